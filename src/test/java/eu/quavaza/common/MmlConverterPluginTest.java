/*
 * Checks that MmlConverterPlugin cuts each text field of a search element down to text and MathML,
 * and that each of its eight flags, when switched off, leaves its field as it was. It also checks
 * that input which is not well-formed markup comes back as given.
 */
package eu.quavaza.common;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.search.model.SElement;

public class MmlConverterPluginTest {

	static final String MML = "<mml:math xmlns:mml=\"http://www.w3.org/1998/Math/MathML\"><mml:mi>x</mml:mi></mml:math>";
	/**
	 * RAW wraps MathML in an inline-formula with a TeX alternative and adds a bold element. CLEAN
	 * is what should remain: "a ", the MathML, and the space, with the TeX alternative and the
	 * bold element, text included, gone.
	 */
	static final String RAW = "a <inline-formula><alternatives>" + MML
			+ "<tex-math>x</tex-math></alternatives></inline-formula> <b>b</b>";
	static final String CLEAN = "a " + MML + " ";

	private final EnrichedPayload<YElement> payload = new EnrichedPayload<YElement>(new YElement("1"));

	/**
	 * Each call builds new arrays and collections, so the second test can compare the processed
	 * element with an untouched copy.
	 */
	private static SElement element() {
		SElement element = new SElement("1");
		element.setDefaultDescription("<p>x <b>y</b></p>");
		element.setDefaultName(RAW);
		element.setOtherDescsriptions(new String[] { RAW });
		element.setOtherNames(new String[] { RAW, "plain" });
		element.setKeywords(new String[] { RAW });
		element.setAllField(new String[] { RAW });
		element.getAncestorNames().add(RAW);
		element.getFulltexts().addAll(Arrays.asList("Text <b>bold</b> end", "More <i>x</i>"));
		return element;
	}

	@Test
	public void stripsEveryFieldToTextAndMml() {
		SElement element = element();
		new MmlConverterPlugin().process(payload, element);

		// The paragraph tag is expected to stay while the bold element and its text "y" go; the
		// same rule turns "Text <b>bold</b> end" into "Text  end", with two spaces.
		assertEquals("<p>x </p>", element.getDefaultDescription());
		assertEquals(CLEAN, element.getDefaultName());
		assertArrayEquals(new String[] { CLEAN }, element.getOtherDescsriptions());
		// A value without markup, "plain", is expected unchanged and in its place.
		assertArrayEquals(new String[] { CLEAN, "plain" }, element.getOtherNames());
		assertArrayEquals(new String[] { CLEAN }, element.getKeywords());
		assertArrayEquals(new String[] { CLEAN }, element.getAllField());
		// Ancestor names are a set, so the one cleaned name is compared with a singleton.
		assertEquals(Collections.singleton(CLEAN), element.getAncestorNames());
		assertEquals(Arrays.asList("Text  end", "More "), element.getFulltexts());
	}

	/**
	 * All eight flags are turned off. The keyword setter is spelled setreplaceKeywords.
	 */
	@Test
	public void flagSetToFalseLeavesItsField() {
		MmlConverterPlugin plugin = new MmlConverterPlugin();
		plugin.setReplaceDefaultDescription(false);
		plugin.setReplaceDefaultName(false);
		plugin.setReplaceOtherDescriptions(false);
		plugin.setReplaceOtherNames(false);
		plugin.setreplaceKeywords(false);
		plugin.setReplaceAllField(false);
		plugin.setReplaceAncestorNames(false);
		plugin.setReplaceFulltext(false);
		SElement element = element();
		plugin.process(payload, element);

		SElement original = element();
		assertEquals(original.getDefaultDescription(), element.getDefaultDescription());
		assertEquals(RAW, element.getDefaultName());
		assertArrayEquals(original.getOtherDescsriptions(), element.getOtherDescsriptions());
		assertArrayEquals(original.getOtherNames(), element.getOtherNames());
		assertArrayEquals(original.getKeywords(), element.getKeywords());
		assertArrayEquals(original.getAllField(), element.getAllField());
		assertEquals(original.getAncestorNames(), element.getAncestorNames());
		assertEquals(original.getFulltexts(), element.getFulltexts());
	}

	/**
	 * "3 < 4 & 5" is not well-formed markup; the plug-in is expected to return it unchanged rather
	 * than throw.
	 */
	@Test
	public void fieldNeitherXmlNorTextComesBackUnchanged() {
		SElement element = new SElement("1");
		element.setDefaultName("3 < 4 & 5");
		new MmlConverterPlugin().process(payload, element);

		assertEquals("3 < 4 & 5", element.getDefaultName());
	}
}
