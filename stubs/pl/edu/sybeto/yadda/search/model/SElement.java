/*
 * Stand-in for the indexing platform's class of this name, which cannot be had: only what this
 * library and its example call.
 */
package pl.edu.sybeto.yadda.search.model;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The document that is indexed for search. The getters hand back the array, set or list that the
 * element holds, not a copy.
 */
public class SElement {

	private final String extId;
	private String defaultDescription;
	private String defaultName;
	private String[] otherDescsriptions;
	private String[] otherNames;
	private String[] keywords;
	private String[] allField;
	private final Set<String> ancestorNames = new LinkedHashSet<String>();
	private final List<String> fulltexts = new ArrayList<String>();
	private final List<String> mathFormulae = new ArrayList<String>();
	private final List<String> referencesIds = new ArrayList<String>();

	public SElement(String extId) {
		this.extId = extId;
	}

	public String getExtId() {
		return extId;
	}

	public String getDefaultDescription() {
		return defaultDescription;
	}

	public void setDefaultDescription(String defaultDescription) {
		this.defaultDescription = defaultDescription;
	}

	public String getDefaultName() {
		return defaultName;
	}

	public void setDefaultName(String defaultName) {
		this.defaultName = defaultName;
	}

	public String[] getOtherDescsriptions() {
		return otherDescsriptions;
	}

	public void setOtherDescsriptions(String[] otherDescsriptions) {
		this.otherDescsriptions = otherDescsriptions;
	}

	public String[] getOtherNames() {
		return otherNames;
	}

	public void setOtherNames(String[] otherNames) {
		this.otherNames = otherNames;
	}

	public String[] getKeywords() {
		return keywords;
	}

	public void setKeywords(String[] keywords) {
		this.keywords = keywords;
	}

	public String[] getAllField() {
		return allField;
	}

	public void setAllField(String[] allField) {
		this.allField = allField;
	}

	public Set<String> getAncestorNames() {
		return ancestorNames;
	}

	public List<String> getFulltexts() {
		return fulltexts;
	}

	public List<String> getMathFormulae() {
		return mathFormulae;
	}

	public void addMathFormulae(List<String> formulae) {
		mathFormulae.addAll(formulae);
	}

	public List<String> getReferencesIds() {
		return referencesIds;
	}

	public void addReferencesId(String id) {
		referencesIds.add(id);
	}
}
