/*
 * Collects MathML formula markup from the full texts of a search index element and adds it to that
 * element's math formulae. process asks extractMathFormulasFromMetadata for the list, which scans
 * each full text with one regular expression and keeps every match whole, in text order. A null
 * target makes the helper throw a checked exception that process catches and logs, after which the
 * list it passes on is the empty one it started with.
 */
package eu.quavaza.common;

import java.rmi.UnexpectedException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.common.index.converters.ConverterPlugin;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Extracts MathML formulae from full texts.
 * 
 * 
 */
public class MmlExtractorPlugin extends MmlTagsConverter implements ConverterPlugin<SElement> {

	private static final Logger log = LoggerFactory.getLogger(MmlExtractorPlugin.class);

	/**
	 * When false, no full text is scanned and an empty list is added.
	 */
	private boolean extractFromFulltexts = true;

	@Override
	public void process(EnrichedPayload<YElement> source, SElement target) {
		List<String> mathFormulae = new ArrayList<String>();

		try {
			mathFormulae = extractMathFormulasFromMetadata(source, target);
		} catch (UnexpectedException e) {
			log.debug("wrong input data: target is null");
		}

		target.addMathFormulae(mathFormulae);
	}

	private List<String> extractMathFormulasFromMetadata(EnrichedPayload<YElement> enrichedPayload, SElement target)
			throws UnexpectedException {
		List<String> result = new ArrayList<String>();
		if (target == null) {
			throw new UnexpectedException("Target should not be null!");
		}

		List<String> fulltexts = target.getFulltexts();

		// A null full-text list also gives an empty result, which is still passed to
		// addMathFormulae.
		if (fulltexts != null) {

			if (extractFromFulltexts) {

				for (String fulltext : fulltexts) {
					// This matches either an mml:math or a plain math element, taking the shortest
					// body. With DOTALL, "." crosses line breaks, so a formula split over lines is
					// found whole. For "a <math><mi>x</mi></math> b" the whole
					// "<math><mi>x</mi></math>" is added, tags included.
					String patt = "(<mml:math.*?>)(\\s*)(.+?)(\\s*)(</mml:math>)|(<math.*?>)(\\s*)(.+?)(\\s*)(</math>)";

					Pattern pattern = Pattern.compile(patt, Pattern.DOTALL);
					Matcher matcher = pattern.matcher(fulltext);

					while (matcher.find()) {
						result.add(matcher.group());
					}
				}
				// The payload may be null, so the element id is looked up only when one is given;
				// only the log message differs.
				if (enrichedPayload != null) {
					log.debug("For element with id {} extracted from full-texts following mml tags: {}",
							enrichedPayload.getObject().getId(), result);
				} else {
					log.debug("For tested element extracted from full-texts following mml tags: {}", result);
				}
			}
		}
		return result;
	}

	public void setExtractFromFulltext(boolean extractFromFulltexts) {
		this.extractFromFulltexts = extractFromFulltexts;
	}

}
