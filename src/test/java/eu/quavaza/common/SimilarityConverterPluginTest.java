/*
 * Checks that SimilarityConverterPlugin strips name, text and values in the same way as
 * MmlConverterPlugin, reusing RAW and CLEAN from that test, and that each of its three flags left
 * off keeps its field raw.
 */
package eu.quavaza.common;

import static eu.quavaza.common.MmlConverterPluginTest.CLEAN;
import static eu.quavaza.common.MmlConverterPluginTest.RAW;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

public class SimilarityConverterPluginTest {

	private final EnrichedPayload<YElement> payload = new EnrichedPayload<YElement>(new YElement("1"));

	private static SimilarityDocument document() {
		SimilarityDocument document = new SimilarityDocument();
		document.setName(RAW);
		document.setText(RAW);
		document.setValues(Arrays.asList(RAW, "plain"));
		return document;
	}

	@Test
	public void stripsNameTextAndValues() {
		SimilarityDocument document = document();
		new SimilarityConverterPlugin().process(payload, document);

		assertEquals(CLEAN, document.getName());
		assertEquals(CLEAN, document.getText());
		// Values are cleaned one by one, keeping their order, with "plain" untouched.
		assertEquals(Arrays.asList(CLEAN, "plain"), document.getValues());
	}

	@Test
	public void flagSetToFalseLeavesItsField() {
		SimilarityConverterPlugin plugin = new SimilarityConverterPlugin();
		plugin.setReplaceName(false);
		plugin.setReplaceText(false);
		plugin.setReplaceValues(false);
		SimilarityDocument document = document();
		plugin.process(payload, document);

		assertEquals(RAW, document.getName());
		assertEquals(RAW, document.getText());
		assertEquals(Arrays.asList(RAW, "plain"), document.getValues());
	}
}
