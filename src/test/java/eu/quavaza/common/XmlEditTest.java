/*
 * Exercises XmlEdit: reading from each kind of source, XPath search with and without namespaces,
 * repeated queries, and edits made through the match iterator and through XPath. Every expected
 * result is compared as exact text.
 */
package eu.quavaza.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.ximpleware.AutoPilot;
import com.ximpleware.VTDNav;

public class XmlEditTest {

	/**
	 * Two a elements, each with an id and a b child, followed by an empty c.
	 */
	private static final String DOC = "<r><a id=\"1\"><b>one</b></a><a id=\"2\"><b>two</b></a><c/></r>";

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Test
	public void readsEverySource() throws Exception {
		File file = folder.newFile();
		Files.write(file.toPath(), DOC.getBytes());
		// One compiled XPath is reused for all eight editors, so it is expected to work again on
		// each new document.
		AutoPilot b = XmlEdit.prepareXPath("//b");
		for (XmlEdit editor : Arrays.asList(new XmlEdit(DOC), new XmlEdit(file), new XmlEdit(DOC.getBytes()),
				new XmlEdit(new ByteArrayInputStream(DOC.getBytes())), XmlEdit.prepareFromTxt(DOC),
				XmlEdit.prepareFromTxt(file), XmlEdit.prepareFromTxt(DOC.getBytes()),
				XmlEdit.prepareFromTxt(new ByteArrayInputStream(DOC.getBytes())))) {
			assertEquals(Arrays.asList("<b>one</b>", "<b>two</b>"), editor.findAllString(b));
		}
		// Text with no single root, mixing words and a namespaced element, is expected back
		// exactly after getResultString and removeHederFooter.
		assertEquals("t <m:a xmlns:m=\"urn:m\">u</m:a>",
				XmlEdit.removeHederFooter(XmlEdit.prepareFromTxt("t <m:a xmlns:m=\"urn:m\">u</m:a>").getResultString()));
		// Polish letters and a math symbol must survive the same round trip.
		assertEquals("zażółć ∑", XmlEdit.removeHederFooter(XmlEdit.prepareFromTxt("zażółć ∑").getResultString()));
	}

	@Test
	public void findsByXPathWithNamespaces() throws Exception {
		XmlEdit editor = XmlEdit.prepareFromTxt("<m:a xmlns:m=\"urn:m\">u</m:a><a/>");
		// The XPath prefix q differs from the document's m; the match goes by the namespace URI,
		// so m:a is found and the unprefixed a is not.
		AutoPilot byMap = XmlEdit.prepareXPath("//q:a", XmlEdit.createNamespaceURI(new String[] { "q" }, new String[] { "urn:m" }));
		AutoPilot byArrays = XmlEdit.prepareXPath("//q:a", new String[] { "q" }, new String[] { "urn:m" });

		// The match is returned with its own xmlns declaration.
		assertEquals(Collections.singletonList("<m:a xmlns:m=\"urn:m\">u</m:a>"), editor.findAllString(byMap));
		assertEquals(1, editor.findAll(byArrays).size());
	}

	@Test
	public void existAndFindFirstCanBeAskedAgain() throws Exception {
		XmlEdit editor = new XmlEdit("<r><a/></r>");
		AutoPilot a = XmlEdit.prepareXPath("//a");

		assertTrue(editor.exist(a));
		// The second exist with the same AutoPilot must also be true, and findFirst after it must
		// still find the element, so each query is expected to start from the top.
		assertTrue(editor.exist(a));
		assertFalse(editor.exist(XmlEdit.prepareXPath("//z")));
		assertEquals(1, editor.findFirst(a).getCounter());
	}

	@Test
	public void findIteratorReadsAndReplacesEachMatch() throws Exception {
		XmlEdit editor = new XmlEdit(DOC);
		for (XmlEdit.FindIterator i : editor.find(XmlEdit.prepareXPath("//a"))) {
			assertEquals("a", i.getName());
			assertEquals(VTDNav.TOKEN_STARTING_TAG, i.getType());
			assertEquals(i.getStringResult(), i.getResult().asString(editor.getArray()));
			// The relative XPath "b" replaces each a with its own b child; the call returns true,
			// and the editor counts the two replacements.
			assertTrue(i.replaceElement(XmlEdit.prepareXPath("b")));
		}
		assertEquals(2, editor.getCounter());
		assertEquals("<r><b>one</b><b>two</b><c/></r>", editor.getResultString());

		editor = new XmlEdit(DOC);
		for (XmlEdit.FindIterator i : editor.find(XmlEdit.prepareXPath("//a"))) {
			i.replaceElement("<x/>");
		}
		assertEquals("<r><x/><x/><c/></r>", editor.getResultString());
	}

	@Test
	public void deletesAndReplacesByXPath() throws Exception {
		AutoPilot a = XmlEdit.prepareXPath("//a");
		AutoPilot b = XmlEdit.prepareXPath("b");

		// reparse comes before getArray and before the next XPath edit, so both work on the
		// document without the first a.
		XmlEdit editor = new XmlEdit(DOC).deleteFirst(a).reparse();
		assertEquals("<r><a id=\"2\"><b>two</b></a><c/></r>", new String(editor.getArray()));
		// Deleting the b leaves an a with separate start and end tags, not a self-closed one.
		assertEquals("<r><a id=\"2\"></a><c/></r>", editor.deleteAll(XmlEdit.prepareXPath("//b")).getResultString());
		assertEquals("<r><b>one</b><a id=\"2\"><b>two</b></a><c/></r>",
				new XmlEdit(DOC).replaceFirst(a, b).getResultString());
		assertEquals("<r><y/><a id=\"2\"><b>two</b></a><c/></r>",
				new XmlEdit(DOC).replaceFirst(a, "<y/>").getResultString());
		// replaceAll counts two replacements, and output and getResult are expected to give the
		// same text.
		editor = new XmlEdit(DOC).replaceAll(a, b);
		assertEquals(2, editor.getCounter());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		editor.output(out);
		assertEquals("<r><b>one</b><b>two</b><c/></r>", out.toString());
		assertEquals(out.toString(), editor.getResult().toString());
	}
}
