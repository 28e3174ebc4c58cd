/*
 * Checks that ReferencesIdsConverterPlugin collects the reference attribute of every relation in
 * order into the search element. Plain ids get the URN prefix, ids already in URN form stay as
 * they are, and other attributes are ignored.
 */
package eu.quavaza.common.refsIds;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YRelation;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.search.model.SElement;

public class ReferencesIdsConverterPluginTest {

	@Test
	public void addsPrefixedReferenceIdsOfAllRelations() {
		YElement element = new YElement("1");
		element.getRelations().add(new YRelation().addAttribute("reference-parsed-id-quavaza", "777")
				.addAttribute("other", "555"));
		element.getRelations().add(new YRelation().addAttribute("reference-parsed-id-quavaza", "urn:quavaza:doc:888"));
		SElement target = new SElement("1");
		new ReferencesIdsConverterPlugin().process(new EnrichedPayload<YElement>(element), target);

		assertEquals(Arrays.asList("urn:quavaza:doc:777", "urn:quavaza:doc:888"), target.getReferencesIds());
	}
}
