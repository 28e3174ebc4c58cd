/*
 * Checks the XmlFilterUtils functions that reduce markup to text and MathML. Covers fragments and
 * whole documents, the Alter variant, unwrapping of inline or display formulas alone, and MathML
 * removal. It then checks the rich-text and tag-list writers and XML escaping.
 */
package eu.quavaza.common;

import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import pl.edu.sybeto.yadda.bwmeta.model.YRichText;
import pl.edu.sybeto.yadda.bwmeta.model.YTagList;

public class XmlFilterUtilsTest {

	private static final String NS = "xmlns:mml=\"http://www.w3.org/1998/Math/MathML\"";
	private static final String MML = "<mml:math " + NS + "><mml:mi>x</mml:mi></mml:math>";
	private static final String INLINE = "<inline-formula><alternatives>" + MML
			+ "<tex-math>x</tex-math></alternatives></inline-formula>";
	private static final String DISPLAY = "<disp-formula><alternatives>" + MML
			+ "<tex-math>x</tex-math></alternatives></disp-formula>";

	@Test
	public void cleansXmlDocumentsAndFragments() throws Exception {
		String fragment = "a " + INLINE + " <b>b</b> " + DISPLAY + " c";
		// With the fragment flag, both formula wrappers and their TeX alternatives go, leaving
		// bare MathML; the bold element goes with its text, leaving two spaces.
		assertEquals("a " + MML + "  " + MML + " c", XmlFilterUtils.removeExceptTextMml(fragment, true));
		assertEquals("a " + MML + " c", XmlFilterUtils.removeExceptTextMml("a " + MML + "<b>b</b> c", true));
		// With the flag false the input is a whole document, and its root r is expected to stay.
		assertEquals("<r>a " + MML + "</r>", XmlFilterUtils.removeExceptTextMml("<r>a <b>b</b>" + INLINE + "</r>", false));
		assertEquals("a " + MML + "  " + MML + " c", XmlFilterUtils.removeExceptTextMmlAlter(fragment, true));
		assertEquals("<r>" + MML + "</r>", XmlFilterUtils.removeExceptTextMmlAlter("<r><p>a</p>" + INLINE + "</r>", false));
		// Only the inline formula is unwrapped, and the display formula stays whole; the next line
		// expects the opposite.
		assertEquals("<r>" + MML + DISPLAY + "</r>", XmlFilterUtils.removeInlineAlternativesOuterTag("<r>" + INLINE + DISPLAY + "</r>"));
		assertEquals("<r>" + INLINE + MML + "</r>", XmlFilterUtils.removeDisplayOuterTag("<r>" + INLINE + DISPLAY + "</r>"));
		// Unlike the functions above, this one keeps the bold text "b" and drops the MathML.
		assertEquals("a  b c", XmlFilterUtils.removeMMLAndNoTags("a " + MML + " <b>b</b> c"));
	}

	@Test
	public void writesRichText() {
		YRichText text = new YRichText("a &amp; <b>b</b> " + MML + " <tex-math>t</tex-math>");
		// The written MathML is expected unprefixed, with a default namespace, although the input
		// used the mml prefix.
		String math = "<math xmlns=\"http://www.w3.org/1998/Math/MathML\"><mi>x</mi></math>";

		// The entity stays escaped, the TeX element and its text go, and the spaces between
		// elements are absent from the result.
		assertEquals("a &amp; b" + math, XmlFilterUtils.onlyTextAndMML(text));
		// Plain text keeps the TeX text "t" and loses the MathML's "x".
		assertEquals("a &amp; bt", XmlFilterUtils.onlyText(text));
		assertEquals("a &amp; bt", XmlFilterUtils.removeMMLAndNoTags(text));
		YTagList list = new YTagList(Arrays.asList(text, new YRichText("<i>k</i>")));
		assertEquals(Arrays.asList("a &amp; b" + math, "k"), XmlFilterUtils.onlyTextAndMML(list));
		assertEquals(Arrays.asList("a &amp; bt", "k"), XmlFilterUtils.removeMMLAndNoTags(list));
		// A null rich text is expected to give the empty string.
		assertEquals("", XmlFilterUtils.onlyText(null));
		// Each character is escaped on its own, so "&&" becomes "&amp;&amp;".
		assertEquals("1 &lt; 2 &amp;&amp; 3 &gt; 2", XmlFilterUtils.escapeXml("1 < 2 && 3 > 2"));
	}
}
