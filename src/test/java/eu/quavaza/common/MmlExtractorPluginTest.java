/*
 * Checks that MmlExtractorPlugin collects every math element from the full texts into the
 * element's formula list, and that it adds nothing when extraction from full text is off.
 */
package eu.quavaza.common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.search.model.SElement;

public class MmlExtractorPluginTest {

	/**
	 * Both formulas span several lines; one is unprefixed and one uses the mml prefix with its
	 * namespace declaration.
	 */
	private static final String LINES = "<math>\n<mi>x</mi>\n<mo>+</mo>\n<mn>1</mn>\n</math>";
	private static final String MML = "<mml:math xmlns:mml=\"http://www.w3.org/1998/Math/MathML\">\n<mml:mi>z</mml:mi>\n</mml:math>";

	private final EnrichedPayload<YElement> payload = new EnrichedPayload<YElement>(new YElement("1"));

	private static SElement element() {
		SElement element = new SElement("1");
		element.getFulltexts().add("see " + LINES + " here <math><mi>y</mi></math>");
		element.getFulltexts().add("and " + MML + " <b>end</b>");
		return element;
	}

	@Test
	public void addsFormulaeFoundInFulltexts() {
		SElement element = element();
		new MmlExtractorPlugin().process(payload, element);

		// Formulas are expected verbatim, newlines and namespace declaration included, in order of
		// full text and then of position; the bold element is not collected.
		assertEquals(Arrays.asList(LINES, "<math><mi>y</mi></math>", MML), element.getMathFormulae());
	}

	@Test
	public void extractionSwitchedOffAddsNone() {
		MmlExtractorPlugin plugin = new MmlExtractorPlugin();
		plugin.setExtractFromFulltext(false);
		SElement element = element();
		plugin.process(payload, element);

		assertEquals(Collections.emptyList(), element.getMathFormulae());
	}
}
