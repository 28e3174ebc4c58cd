/*
 * Stand-in for the indexing platform's class of this name, which cannot be had: only what this
 * library and its example call.
 */
package pl.edu.sybeto.yadda.bwmeta.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A metadata record: its id and its relations, the list that the element holds.
 */
public class YElement {

	private final String id;

	private final List<YRelation> relations = new ArrayList<YRelation>();

	public YElement(String id) {
		this.id = id;
	}

	public String getId() {
		return id;
	}

	public List<YRelation> getRelations() {
		return relations;
	}
}
