/*
 * Stand-in for the indexing platform's class of this name, which cannot be had: only what this
 * library and its example call.
 */
package pl.edu.sybeto.yadda.bwmeta.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A relation of an element, with its attributes.
 */
public class YRelation {

	private final List<YAttribute> attributes = new ArrayList<YAttribute>();

	public YRelation addAttribute(String key, String value) {
		attributes.add(new YAttribute(key, value));
		return this;
	}

	/**
	 * The relation's attributes with this key, in the order they were added.
	 */
	public List<YAttribute> getAttributes(String key) {
		List<YAttribute> result = new ArrayList<YAttribute>();
		for (YAttribute attribute : attributes) {
			if (attribute.getKey().equals(key)) {
				result.add(attribute);
			}
		}
		return result;
	}
}
