/*
 * Reduces XML and rich text to plain text plus MathML markup. The string methods parse the input
 * with XmlEdit, select nodes by XPath, with the prefix mml bound to the MathML namespace, and
 * delete or replace them. They call reparse between passes so that each pass searches the document
 * as rebuilt after the earlier edits. The YRichText methods walk the part tree through
 * writeWithOmitting. It copies escaped text, writes tags only for whitelisted namespaces, and
 * drops deleted tags or namespaces together with their whole subtree.
 */
package eu.quavaza.common;

import com.ximpleware.AutoPilot;
import com.ximpleware.VTDException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import pl.edu.sybeto.yadda.bwmeta.model.YRichText;
import pl.edu.sybeto.yadda.bwmeta.model.YTagList;

public final class XmlFilterUtils {

	/**
	 * Matches an empty or whitespace-only string; such leaves are dropped unless they sit directly
	 * inside a kept tag.
	 */
	private static final Pattern blankText = Pattern.compile("\\s*");
	
	private static final String MML_NAMESPACE = "http://www.w3.org/1998/Math/MathML";

	/**
	 * Lets the XPath expressions below write mml:math for elements in the MathML namespace.
	 */
	private static Map<String, String> mmlNS = XmlEdit.createNamespaceURI(
			new String[] { "mml" }, new String[] { MML_NAMESPACE });

	/**
	 * Usuwa niepotrzebne otagowanie inline-formula/alternatives/mml:math
	 * 
	 * @param editor
	 * @return
	 * @throws VTDException 
	 * @throws IOException 
	 */
	private static XmlEdit _removeInlineAlternativesOuterTag(XmlEdit editor) throws VTDException, IOException {

		AutoPilot innerNodes = XmlEdit
				.prepareXPath(
						"//inline-formula/alternatives/mml:math", mmlNS);

		AutoPilot outerNodes = XmlEdit
				.prepareXPath(
						"//inline-formula/alternatives/mml:math/../..", mmlNS);
		
		// Pairs the math strings with the outer inline-formula elements by order, so each
		// inline-formula must hold exactly one alternatives/mml:math; with fewer strings,
		// replacements.next() throws NoSuchElementException.
		List<String> list = editor.findAllString(innerNodes);

		Iterator<String> replacements = list.iterator();

		// Each step of the loop moves the navigator back to the stored inline-formula, so
		// replaceElement puts the math text after that element and removes it; the edits stay
		// pending until the result is written.
		for(XmlEdit.FindIterator i: editor.find(outerNodes)) {
			i.replaceElement(replacements.next());
		}
		
		return editor;
	}

	/**
	 * Usuwa niepotrzebne otagowanie disp-formula/alternatives/mml:math
	 * 
	 * @param editor
	 * @return
	 * @throws VTDException 
	 * @throws IOException 
	 */
	private static XmlEdit _removeDisplayOuterTag(XmlEdit editor) throws VTDException, IOException {

		AutoPilot innerNodes = XmlEdit
				.prepareXPath(
						"//disp-formula/alternatives/mml:math", mmlNS);

		AutoPilot outerNodes = XmlEdit
				.prepareXPath(
						"//disp-formula/alternatives/mml:math/../..", mmlNS);
		
		// Relies on the same one-to-one pairing as the inline case, here for disp-formula.
		List<String> list = editor.findAllString(innerNodes);

		Iterator<String> replacements = list.iterator();

		for(XmlEdit.FindIterator i: editor.find(outerNodes)) {
			i.replaceElement(replacements.next());
		}
		
		return editor;
	}
	
	public static String removeInlineAlternativesOuterTag(String src) throws VTDException, IOException {
		XmlEdit editor = new XmlEdit(src);
		return _removeInlineAlternativesOuterTag(editor).getResultString();
	}

	public static String removeDisplayOuterTag(String src) throws VTDException, IOException {
		XmlEdit editor = new XmlEdit(src);
		return _removeDisplayOuterTag(editor).getResultString();
	}

	/**
	 * Czysci tekst 
	 * 
	 * @param src
	 *            wejście
	 * @return Wyczyszczone z xml'a teks. W doatku mml bez otagowania i inline
	 */
	public static String removeExceptTextMml(String src, boolean isXmlFragment) throws VTDException, IOException {

		XmlEdit editor = isXmlFragment ? XmlEdit.prepareFromTxt(src) : new XmlEdit(src);

		// Selects each child of the root that is not one of the listed elements; deleteAll removes
		// it with its subtree. For example, under DOC a p child stays and a table child goes.
		AutoPilot noInline = XmlEdit
				.prepareXPath("/*/*[not(self::inline-formula) and not(self::disp-formula) and not(self::math) and not(self::mml:math) and not(self::list) and not(self::list-item) and not(self::label) and not(self::p)]", mmlNS);
		editor.deleteAll(noInline);

		// The formula passes must search the pruned document, not the bytes from before the
		// deletions.
		editor.reparse();

		_removeInlineAlternativesOuterTag(editor);

		editor.reparse();

		_removeDisplayOuterTag(editor);

		// No reparse follows the last pass; getResultString writes the modifier's pending edits
		// directly.
		String result = editor.getResultString();
		
		return isXmlFragment ? XmlEdit.removeHederFooter(result) : result;
	}

	/**
	 * Czysci tekst 
	 * 
	 * @param src
	 *            wejście
	 * @return Wyczyszczone z xml'a teks. W doatku mml bez otagowania i inline
	 */
	public static String removeExceptTextMmlAlter(String src, boolean isXmlFragment) throws VTDException,
			IOException {

		XmlEdit editor = isXmlFragment ? XmlEdit.prepareFromTxt(src) : new XmlEdit(src);
		
		// The relative path is evaluated from the outer element that findAP has just reached, so
		// it picks that element's own alternatives/mml:math.
		AutoPilot innerNodes = XmlEdit
				.prepareXPath(
						"alternatives/mml:math", mmlNS);
		// The union handles inline and display formulas in a single replaceAll pass.
		AutoPilot outerNodes = XmlEdit
				.prepareXPath(
						"//inline-formula/alternatives/mml:math/../.. | //disp-formula/alternatives/mml:math/../..", mmlNS);
		editor.replaceAll(outerNodes, innerNodes);

		editor.reparse();
		// The namespace is tested by its URI, so after the formula unwrapping only top-level
		// MathML elements survive.
		AutoPilot noMml = XmlEdit
				.prepareXPath("/*/*[not(namespace-uri()='http://www.w3.org/1998/Math/MathML')]");
		editor.deleteAll(noMml);
		
		String result = editor.getResultString();

		return isXmlFragment ? XmlEdit.removeHederFooter(result) : result;

	}

	/**
	 * Escapes &amp;, &lt; and &gt;; returns the input unchanged when no escaping is needed.
	 * 
	 */
	public static String escapeXml(String text) {
		// Characters are read by code point, and the offset moves by 1 or 2, so surrogate pairs
		// are copied whole. For example, "a<b" gives "a&lt;b"; when nothing is escaped, the same
		// input instance is returned.
		StringBuffer sb = new StringBuffer((int) (text.length() * 1.5));
		int len = text.length();
		boolean changed = false;

		for (int offset = 0; offset < len;) {
			int c = text.codePointAt(offset);

			switch (c) {
			case '&':
				sb.append("&amp;");
				changed = true;
				break;
			case '<':
				sb.append("&lt;");
				changed = true;
				break;
			case '>':
				sb.append("&gt;");
				changed = true;
				break;
			default:
				sb.appendCodePoint(c);
				break;
			}
			offset += Character.charCount(c);
		}
		return changed ? sb.toString() : text;
	}

	/**
	 * Escapes &amp;, &lt;, &gt; and &quot; for use inside a double-quoted attribute value.
	 */
	private static String escapeXmlAttribute(String text) {
		// Quotes are escaped after escapeXml. Reversing the order would turn &quot; into
		// &amp;quot;.
		return escapeXml(text).replace("\"", "&quot;");
	}

	/**
	 * Zapisuje tekst, pomijając usuwane tagi i przestrzenie nazw; otagowanie
	 * zachowuje tylko dla przestrzeni nazw z białej listy.
	 * 
	 * @param p
	 * @param whiteNSSet
	 * @param deleteNSSet
	 * @param deleteSet
	 * @param nsContext
	 * @param inGoodTag
	 * @param sb
	 * @return StringBuilder
	 */
	private static StringBuilder writeWithOmitting(YRichText.Part p, Set<String> whiteNSSet,
			Set<String> deleteNSSet, Set<String> deleteSet, String nsContext, boolean inGoodTag, StringBuilder sb) {

		if (p instanceof YRichText.Leaf) {
			String text = escapeXml(p.toPlainText());
			// With inGoodTag false, the text " \n" is dropped and "x" is kept, so whitespace
			// between dropped tags does not pile up.
			if (inGoodTag || ! blankText.matcher(text).matches()) {
				sb.append(text);
			}

		} else if (p instanceof YRichText.Node) {
			YRichText.Node n = (YRichText.Node) p;
			String tag = n.getTag();
			String ns = n.getNS();
			// A deleted tag or namespace drops the whole subtree. A node that is neither deleted
			// nor whitelisted is unwrapped: its tag is skipped but its children are still written.
			if (!deleteSet.contains(tag) && !deleteNSSet.contains(ns)) {
				boolean goodTag = whiteNSSet.contains(ns);
				if (goodTag) {
					sb.append("<").append(tag);
					// xmlns is written only when the namespace differs from the parent's, so in a
					// MathML math element with an mi child, only math gets the declaration.
					if (!ns.isEmpty() && !nsContext.equals(ns))
						sb.append(" ").append("xmlns=\"").append(escapeXmlAttribute(ns)).append("\"");
					for (YRichText.Attr attr : n.getAttributes())
						sb.append(" ").append(attr.getKey()).append("=\"").append(escapeXmlAttribute(attr.getValue()))
								.append("\"");
					sb.append(">");
				}
				// Children get this node's namespace as their context and goodTag as inGoodTag,
				// even when this node's tag itself is not written.
				for (YRichText.Part part : n.getParts())
					writeWithOmitting(part, whiteNSSet, deleteNSSet, deleteSet, ns, goodTag, sb);
				if (goodTag)
					sb.append("</").append(tag).append(">");
			}
		}

		return sb;
	}

	private static final String[] whiteNSList = { MML_NAMESPACE };
	private static final String[] deleteTagsList = { "tex-math" };
	
	public static String onlyTextAndMML(YRichText yrt) {
		if (yrt==null) {
			return "";
		}
		Set<String> whiteNSs = new HashSet<String>(Arrays.asList(whiteNSList));
		Set<String> deleteTags = new HashSet<String>(Arrays.asList(deleteTagsList));
		StringBuilder sb = new StringBuilder();

		// Top-level parts start with an empty namespace context and outside any kept tag.
		for (YRichText.Part p : yrt.toParts())
			writeWithOmitting(p, whiteNSs, new HashSet<String>(), deleteTags, "", false, sb);

		return sb.toString();
	}
	
	public static List<String> onlyTextAndMML(YTagList ytl) {
		List<YRichText> richTextList = ytl.getRichValues();
		List<String> result = new ArrayList<String>(richTextList.size());
		for (YRichText richKeyword : richTextList) {
			result.add(onlyTextAndMML(richKeyword));
		}
		return result;
	}
	
	public static String onlyText(YRichText yrt) {
		if (yrt==null) {
			return "";
		}
		// Nothing is whitelisted, so no tags are written, and every MathML-namespace subtree is
		// removed along with its text.
		Set<String> blackNSs = new HashSet<String>(Arrays.asList(new String[] { MML_NAMESPACE }));
		StringBuilder sb = new StringBuilder();

		for (YRichText.Part p : yrt.toParts())
			writeWithOmitting(p, new HashSet<String>(), blackNSs, new HashSet<String>(), "", false, sb);

		return sb.toString();
	}
	
	public static String removeMMLAndNoTags(YRichText yrt) {
		if (yrt==null) {
			return "";
		}
		// A tag named math is removed in any namespace; no tags are written.
		Set<String> blackTags = new HashSet<String>(Arrays.asList(new String[] { "math" }));
		StringBuilder sb = new StringBuilder();

		for (YRichText.Part p : yrt.toParts())
			writeWithOmitting(p, new HashSet<String>(), new HashSet<String>(), blackTags, "", false, sb);

		return sb.toString();
	}
	
	public static List<String> removeMMLAndNoTags(YTagList ytl) {
		List<YRichText> richTextList = ytl.getRichValues();
		List<String> result = new ArrayList<String>(richTextList.size());
		for (YRichText richKeyword : richTextList) {
			result.add(removeMMLAndNoTags(richKeyword));
		}
		return result;
	}
	
	/**
	 * The reluctant match runs from each < to the nearest >, so each tag is removed on its own;
	 * entities are left escaped.
	 */
	private static Pattern TAGS_PATTERN = Pattern.compile("<.*?>");
	
	public static String removeMMLAndNoTags(String src) throws VTDException, IOException {
		XmlEdit editor = XmlEdit.prepareFromTxt(src);
		
		AutoPilot mml = XmlEdit
				.prepareXPath("//mml:math", mmlNS);
		// The mml:math elements are removed before the tags are stripped, so their text is gone
		// too; the text of every other element stays.
		editor.deleteAll(mml);
		String result =  XmlEdit.removeHederFooter(editor.getResultString());
		result = TAGS_PATTERN.matcher(result).replaceAll("");
		return result;		
	}
	
}
