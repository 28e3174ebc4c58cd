/*
 * Rewrites the text fields of a search index element by passing each one through the inherited
 * stripNonMmlTags, so only what that filter keeps reaches the indexer. process runs eight update
 * steps in a fixed order, one per field, and never reads the source payload. Each step skips a
 * field that is null or whose replace flag is false. Single strings go back through the target's
 * setters, arrays are rewritten slot by slot in the array the getter returned, and the set and
 * list are edited in place.
 */
package eu.quavaza.common;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import pl.edu.sybeto.yadda.bwmeta.model.YElement;
import pl.edu.sybeto.yadda.process.common.index.converters.ConverterPlugin;
import pl.edu.sybeto.yadda.process.model.EnrichedPayload;
import pl.edu.sybeto.yadda.search.model.SElement;

/**
 * Replace all fields for indexer.
 * 
 * 
 */
public class MmlConverterPlugin extends MmlTagsConverter implements ConverterPlugin<SElement> {

	private static final Logger log = LoggerFactory.getLogger(MmlTagsConverter.class);

	/**
	 * All eight flags start true; a false flag leaves the matching field as it is. They change
	 * only through the setters at the end of the class.
	 */
	private boolean replaceDefaultDescription = true;
	private boolean replaceDefaultName = true;
	private boolean replaceOtherDescriptions = true;
	private boolean replaceOtherNames = true;
	private boolean replaceKeywords = true;
	private boolean replaceAllField = true;
	private boolean replaceAncestorNames = true;
	private boolean replaceFulltext = true;

	/**
	 * The source argument is not used; all input comes from fields already filled in on the
	 * target.
	 */
	@Override
	public void process(EnrichedPayload<YElement> source, SElement target) {

		updateDefaultDescription(target);
		updateDefaultName(target);
		updateOtherDescriptions(target);
		updateOtherNames(target);
		updateKeywords(target);
		updateAllField(target);
		updateAncestorNames(target);
		updateFulltext(target);
	}

	private void updateDefaultDescription(SElement target) {
		String defaultDescription = target.getDefaultDescription();
		if (defaultDescription != null) {
			if (replaceDefaultDescription) {
				target.setDefaultDescription(stripNonMmlTags(defaultDescription));
			}
		}
	}

	private void updateDefaultName(SElement target) {
		String defaultName = target.getDefaultName();
		if (defaultName != null) {
			if (replaceDefaultName) {
				target.setDefaultName(stripNonMmlTags(defaultName));
			}
		}
	}

	private void updateOtherDescriptions(SElement target) {
		// No setter follows: each converted string is written into the same array the getter
		// returned, replacing the entry at its index. A null entry is passed to stripNonMmlTags as
		// it is.
		String[] otherDescr = target.getOtherDescsriptions();
		if (otherDescr != null) {
			if (replaceOtherDescriptions) {
				for (int i = 0; i < otherDescr.length; i++) {
					log.debug("updateAncestorName before: " + otherDescr[i]);
					String convertedDescr = stripNonMmlTags(otherDescr[i]);
					log.debug("updateAncestorName before: " + convertedDescr);
					otherDescr[i] = convertedDescr;
				}
			}
		}
	}

	private void updateOtherNames(SElement target) {
		String[] otherNames = target.getOtherNames();
		if (otherNames != null) {
			if (replaceOtherNames) {
				for (int i = 0; i < otherNames.length; i++) {
					log.debug("updateOtherName before: " + otherNames[i]);
					String convertedName = stripNonMmlTags(otherNames[i]);
					log.debug("updateOtherName before: " + convertedName);
					otherNames[i] = convertedName;
				}
			}
		}
	}

	/**
	 * As with the other arrays, entries are replaced by index in the array the getter returned.
	 */
	private void updateKeywords(SElement target) {
		String[] keywords = target.getKeywords();
		if (keywords != null) {
			if (replaceKeywords) {
				for (int i = 0; i < keywords.length; i++) {
					log.debug("updateKeywords before: " + keywords[i]);
					String converted = stripNonMmlTags(keywords[i]);
					log.debug("updateKeywords before: " + converted);
					keywords[i] = converted;
				}
			}
		}
	}

	private void updateAllField(SElement target) {
		String[] allField = target.getAllField();
		if (allField != null) {
			if (replaceAllField) {
				for (int i = 0; i < allField.length; i++) {
					log.debug("updateAllField before: " + allField[i]);
					String converted = stripNonMmlTags(allField[i]);
					log.debug("updateAllField before: " + converted);
					allField[i] = converted;
				}
			}
		}
	}

	private void updateAncestorNames(SElement target) {
		// Each name is removed and its converted form added. Because this is a set, two names that
		// convert to the same string leave a single entry, so the set can shrink.
		Set<String> ancestorNames = target.getAncestorNames();
		if (ancestorNames != null) {
			if (replaceAncestorNames) {
				// iterate over a copy, the set itself is modified in the loop
				for (String old : new ArrayList<String>(ancestorNames)) {
					log.debug("updateAncestorName before: " + old);
					String converted = stripNonMmlTags(old);
					log.debug("updateAncestorName after: " + converted);
					ancestorNames.remove(old);
					ancestorNames.add(converted);
				}
			}
		}
	}

	private void updateFulltext(SElement target) {
		// remove(old) drops the first equal entry and add appends the result, so for [a, b, c] the
		// list passes through [b, c, a'], then [c, a', b'], and ends as [a', b', c'] in the
		// starting order. Duplicates stay duplicated: [x, x] ends as [x', x'].
		List<String> fulltext = target.getFulltexts();
		if (fulltext != null) {
			if (replaceFulltext) {
				// iterate over a copy, the list itself is modified in the loop
				for (String old : new ArrayList<String>(fulltext)) {
					log.debug("updateFulltext before: " + old);
					String converted = stripNonMmlTags(old);
					log.debug("updateFulltext after: " + converted);
					fulltext.remove(old);
					fulltext.add(converted);
				}
			}
		}
	}

	/**
	 * Plain setters for the replace flags; a new value applies to elements processed after the
	 * call.
	 */
	public void setReplaceDefaultDescription(boolean replaceDefaultDescription) {
		this.replaceDefaultDescription = replaceDefaultDescription;
	}

	public void setReplaceDefaultName(boolean replaceDefaultName) {
		this.replaceDefaultName = replaceDefaultName;
	}

	public void setReplaceOtherDescriptions(boolean replaceOtherDescriptions) {
		this.replaceOtherDescriptions = replaceOtherDescriptions;
	}

	public void setReplaceOtherNames(boolean replaceOtherNames) {
		this.replaceOtherNames = replaceOtherNames;
	}

	public void setreplaceKeywords(boolean replaceKeywords) {
		this.replaceKeywords = replaceKeywords;
	}

	public void setReplaceAncestorNames(boolean replaceAncestorNames) {
		this.replaceAncestorNames = replaceAncestorNames;
	}
	
	public void setReplaceFulltext(boolean replaceFulltext) {
		this.replaceFulltext = replaceFulltext;
	}
	
	public void setReplaceAllField(boolean replaceAllField) {
		this.replaceAllField = replaceAllField;
	}
}
