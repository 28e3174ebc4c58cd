/*
 * Stand-in for the indexing platform's class of this name, which cannot be had: only what this
 * library and its example call.
 */
package pl.edu.sybeto.yadda.bwmeta.model;

import java.util.List;

/**
 * A list of rich text values, such as keywords.
 */
public class YTagList {

	private final List<YRichText> richValues;

	public YTagList(List<YRichText> richValues) {
		this.richValues = richValues;
	}

	public List<YRichText> getRichValues() {
		return richValues;
	}
}
