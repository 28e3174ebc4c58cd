/*
 * Builds the three inputs that the indexing plug-ins take from a record file and optional
 * full-text files, runs the plug-ins, and prints what they leave. Record lines are gathered into a
 * map from field name to its values. The metadata element gets one relation that holds every
 * reference. The search element gets the text fields, list fields and full texts, and the
 * similarity document gets the name, description and keywords. All four plug-ins get the same
 * payload, and three of them edit the one search element in turn, so each sees the changes of the
 * one before.
 */
package eu.quavaza.common.example;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import eu.quavaza.common.MmlConverterPlugin;
import eu.quavaza.common.MmlExtractorPlugin;
import eu.quavaza.common.SimilarityConverterPlugin;
import eu.quavaza.common.refsIds.ReferencesIdsConverterPlugin;
import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.bwmeta.model.YRelation;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.search.model.SElement;
import pl.edu.sybeto.yadda.service2.similarity.SimilarityDocument;

/**
 * Plays the indexing platform's part: fills the documents from a record file of "field: value"
 * lines (the list fields may repeat) and from full-text files, runs the plug-ins on them and
 * prints the result.
 * <p>
 * Usage: ConvertRecord record-file [full-text-file ...]
 */
public class ConvertRecord {

	public static void main(String[] args) throws IOException {
		// Field names and values are trimmed, and a field given on several lines keeps every value
		// in file order.
		Map<String, List<String>> record = new HashMap<String, List<String>>();
		// args[0] must be given, or an ArrayIndexOutOfBoundsException is thrown;
		// Files.readAllLines decodes the file as UTF-8.
		for (String line : Files.readAllLines(Paths.get(args[0]))) {
			int colon = line.indexOf(':');
			// Only the first colon splits a line, so "name: a:b" stores "a:b" under "name". A line
			// with no colon, or one that starts with a colon and so has no field name, is skipped.
			if (colon > 0) {
				record.computeIfAbsent(line.substring(0, colon).trim(), k -> new ArrayList<String>())
						.add(line.substring(colon + 1).trim());
			}
		}
		// Null when the record has no id line; single fields take their first value only.
		String id = first(record, "id");

		YElement element = new YElement(id);
		YRelation relation = new YRelation();
		// Every reference goes on the one relation under the same key; with no reference lines the
		// relation is still added, empty.
		for (String reference : all(record, "reference")) {
			relation.addAttribute("reference-parsed-id-quavaza", reference);
		}
		element.getRelations().add(relation);
		EnrichedPayload<YElement> payload = new EnrichedPayload<YElement>(element);

		SElement sElement = new SElement(id);
		sElement.setDefaultName(first(record, "name"));
		sElement.setDefaultDescription(first(record, "description"));
		// An absent list field becomes an empty array, while an absent single field such as name
		// is passed on as null.
		sElement.setOtherNames(all(record, "otherName").toArray(new String[0]));
		sElement.setOtherDescsriptions(all(record, "otherDescription").toArray(new String[0]));
		sElement.setKeywords(all(record, "keyword").toArray(new String[0]));
		sElement.setAllField(all(record, "allField").toArray(new String[0]));
		sElement.getAncestorNames().addAll(all(record, "ancestorName"));
		// Each argument after the record file is read whole, as UTF-8, into one full text, in
		// argument order.
		for (int i = 1; i < args.length; i++) {
			sElement.getFulltexts().add(Files.readString(Paths.get(args[i])));
		}

		SimilarityDocument similarity = new SimilarityDocument();
		similarity.setName(first(record, "name"));
		similarity.setText(first(record, "description"));
		similarity.setValues(all(record, "keyword"));

		// The extractor goes first: it reads the full texts before they are converted.
		new MmlExtractorPlugin().process(payload, sElement);
		new MmlConverterPlugin().process(payload, sElement);
		new ReferencesIdsConverterPlugin().process(payload, sElement);
		new SimilarityConverterPlugin().process(payload, similarity);

		System.out.println("SElement " + sElement.getExtId());
		System.out.println("  defaultName: " + sElement.getDefaultName());
		System.out.println("  defaultDescription: " + sElement.getDefaultDescription());
		// Arrays.asList is used because an array's own toString shows no elements.
		System.out.println("  otherNames: " + Arrays.asList(sElement.getOtherNames()));
		System.out.println("  otherDescriptions: " + Arrays.asList(sElement.getOtherDescsriptions()));
		System.out.println("  keywords: " + Arrays.asList(sElement.getKeywords()));
		System.out.println("  allField: " + Arrays.asList(sElement.getAllField()));
		System.out.println("  ancestorNames: " + sElement.getAncestorNames());
		System.out.println("  fulltexts: " + sElement.getFulltexts());
		System.out.println("  mathFormulae: " + sElement.getMathFormulae());
		System.out.println("  referencesIds: " + sElement.getReferencesIds());
		System.out.println("SimilarityDocument");
		System.out.println("  name: " + similarity.getName());
		System.out.println("  text: " + similarity.getText());
		System.out.println("  values: " + similarity.getValues());
	}

	/**
	 * Returns the list held in the map, or a new empty list that is not stored, so the result is
	 * not null.
	 */
	private static List<String> all(Map<String, List<String>> record, String field) {
		return record.getOrDefault(field, new ArrayList<String>());
	}

	private static String first(Map<String, List<String>> record, String field) {
		List<String> values = all(record, field);
		return values.isEmpty() ? null : values.get(0);
	}
}
