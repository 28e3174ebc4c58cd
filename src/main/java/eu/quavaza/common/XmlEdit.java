package eu.quavaza.common;

import com.ximpleware.AutoPilot;
import com.ximpleware.ModifyException;
import com.ximpleware.NavException;
import com.ximpleware.ParseException;
import com.ximpleware.TranscodeException;
import com.ximpleware.VTDException;
import com.ximpleware.VTDGen;
import com.ximpleware.VTDNav;
import com.ximpleware.XMLByteOutputStream;
import com.ximpleware.XMLModifier;
import com.ximpleware.XPathEvalException;
import com.ximpleware.XPathParseException;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;

/**
 * {@code public boolean exist(AutoPilot ap)}<br>
 * - sprawdza czy istnieją
 * <br><br>
 * {@code public FindIterator find(AutoPilot ap)}<br>
 * FindIterator.next() - ustawia na następny
 * <br> -wyszukuje wszystkie i tworzy listę dla Iteratora
 * <br><br>
 * {@code public XmlEdit deleteFirst(AutoPilot ap)}<br>
 * - usuwa
 * <br><br>
 * {@code public XmlEdit deleteAll(AutoPilot ap)}<br>
 * - usuwa wszystkie wystąpienia
 * <br><br>
 * 
 * {@code public XmlEdit replaceFirst(AutoPilot findAP, AutoPilot replaceAP) throws XPathEvalException, NavException, ModifyException}<br>
 * podmienia zgodnie z {@link AutoPilot} pierwsze wystąpienie <br>
 * <br><br>
 * {@code public XmlEdit replaceFirst(AutoPilot findAP, String str) throws XPathEvalException, NavException, ModifyException}<br>
 * podmienia całą zawartość tagu na dana(String)
 * <br><br>
 * {@code public XmlEdit replaceAll(AutoPilot findAP, AutoPilot replaceAP) throws XPathEvalException, NavException, ModifyException}<br>
 * podmienia wszystkie wystąpienia<br>
 * UWAGA !!!!! w przypadku używania AutoPilot w replaceAll tag musi wystąpić <br>
 * dla każdego wystąpienia find.<br>
 * przykład //test - znajdzie wszystkie i podmienie na //test/@y <br>
 * przykład //test[@a]/@b - nie podmieni żadnego
 * <br><br>
 * {@code public byte[] getArray()}<br>
 * - zwraca tablicę bajtów
 */
public class XmlEdit {

	/**
	 * Wraps a fragment in a single root so that several top-level elements or bare text can still
	 * be parsed. removeHederFooter later cuts exactly this many characters back off.
	 */
	private static final String XML_HEADER = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><DOC>";

	private static final String XML_FOOTER = "</DOC>";

	// dlugosc w bajtach (naglowek zawiera tylko znaki ASCII)
	private static final int HEADER_LENGTH = XML_HEADER.length();

	// dlugosc w bajtach (stopka zawiera tylko znaki ASCII)
	private static final int FOOTER_LENGTH = XML_FOOTER.length();
	/**
	 * VTDGen {@link com.ximpleware.VTDGen}
	 */
	private VTDGen vtdGen = null;

	/**
	 * VTDNav {@link com.ximpleware.VTDNav}
	 */
	private VTDNav vtdNav = null;

	/**
	 * XMLModifier {@link com.ximpleware.XMLModifier}
	 */
	private XMLModifier xmlModifier = null;

	/**
	 * licznik wygenerowanych operacji
	 */
	private int count = 0;

	/**
	 * Dokument xml
	 */
	private byte[] docBytes = null;

	/**
	 * Offset and length are byte positions in the docBytes that existed when the match was found.
	 * They no longer point at the same content after reparse() replaces the array.
	 */
	public class Position {
		public final int offset;

		public final int length;

		Position(int offset, int length) {
			this.offset = offset;
			this.length = length;
		}

		/**
		 * The array must be the one the position came from. Bytes are decoded as UTF-8.
		 */
		String asString(byte[] array) {
			return new String(array, offset, length, StandardCharsets.UTF_8);
		}
	}

	public XmlEdit(String text) throws VTDException {
		// Encodes as UTF-8, the parser's default and the header's encoding, and getResultString()
		// decodes with the same charset.
		docBytes = text.getBytes(StandardCharsets.UTF_8);

		init();
	}

	public XmlEdit(File file) throws IOException, VTDException {

		docBytes = FileUtils.readFileToByteArray(file);

		init();
	}

	public XmlEdit(InputStream stream) throws IOException, VTDException {
		docBytes = IOUtils.toByteArray(stream);

		init();
	}

	public XmlEdit(byte[] byteArray) throws VTDException {
		docBytes = byteArray;

		init();
	}

	private void init() throws VTDException {
		vtdGen = new VTDGen();
		vtdGen.setDoc(docBytes);
		// Namespace-aware parsing is required for prefixed XPaths such as mml:math to match.
		vtdGen.parse(true);
		vtdNav = vtdGen.getNav();
		// The modifier only queues edits against the current bytes. docBytes and the navigator
		// stay unchanged until reparse().
		xmlModifier = new XMLModifier(vtdNav);

	}

	/**
	 * Robi z tekstu znacznik xml. Dodaje tag główny ...
	 * 
	 * @param text
	 * @return
	 * @throws VTDException
	 */
	public static XmlEdit prepareFromTxt(String text) throws VTDException {
		return new XmlEdit(new StringBuffer().append(XML_HEADER).append(text)
				.append(XML_FOOTER).toString());
	}

	/**
	 * Wczytuje z pliku text. Dodaje tag główny ...
	 * 
	 * @param file
	 * @return
	 * @throws IOException
	 * @throws VTDException
	 */
	public static XmlEdit prepareFromTxt(File file) throws IOException,
			VTDException {

		FileInputStream fis = new FileInputStream(file);
		try {
			long length = file.length();

			if (length > Integer.MAX_VALUE)
				throw new IOException("File to big.");

			// Reads the file straight into the gap between header and footer. For a 10-byte file
			// the content occupies indices HEADER_LENGTH to HEADER_LENGTH+9.
			byte[] content = new byte[(int) length + HEADER_LENGTH + FOOTER_LENGTH];

			System.arraycopy(XML_HEADER.getBytes(), 0, content, 0, HEADER_LENGTH);

			System.arraycopy(XML_FOOTER.getBytes(), 0, content,
					HEADER_LENGTH + (int) length, FOOTER_LENGTH);
			// zawartosc pliku konczy sie przed stopka
			int end = HEADER_LENGTH + (int) length;
			int offset = HEADER_LENGTH;
			int numRead = 0;
			// read() may return fewer bytes than asked for, so the loop repeats. A return of -1
			// stops it early if the file shrank after its length was taken.
			while (offset < end
					&& (numRead = fis.read(content, offset, end - offset)) >= 0) {
				offset += numRead;
			}

			// Ensure all the bytes have been read in
			if (offset < end) {
				throw new IOException("Could not completely read file "
						+ file.getName());
			}

			return new XmlEdit(content);
		} finally {
			fis.close();
		}
	}

	/**
	 * Wczytuje tekst ze strumienia. Dodaje tag główny ...
	 * 
	 * @param stream
	 * @return
	 * @throws IOException
	 * @throws VTDException
	 */
	public static XmlEdit prepareFromTxt(InputStream stream)
			throws VTDException, IOException {

		byte[] content = IOUtils.toByteArray(stream);

		return prepareFromTxt(content);
	}

	/**
	 * Dodaje tag główny ...
	 * 
	 * @param byteArray
	 * @return
	 * @throws VTDException
	 */
	public static XmlEdit prepareFromTxt(byte[] byteArray) throws VTDException {

		byte[] combine = new byte[HEADER_LENGTH + byteArray.length
				+ FOOTER_LENGTH];

		System.arraycopy(XML_HEADER.getBytes(), 0, combine, 0, HEADER_LENGTH);

		System.arraycopy(byteArray, 0, combine, HEADER_LENGTH, byteArray.length);

		System.arraycopy(XML_FOOTER.getBytes(), 0, combine, HEADER_LENGTH
				+ byteArray.length, FOOTER_LENGTH);

		return new XmlEdit(combine);
	}

	/*
	 * Usunietecie naglowka
	 */
	public static String removeHederFooter(String text) {
		// Cuts by character count, so the text must still start with the header and end with the
		// footer exactly as written. A string shorter than both together throws
		// StringIndexOutOfBoundsException.
		return text.substring(HEADER_LENGTH, text.length() - FOOTER_LENGTH);
	}

	/*
	 * tworzy mape
	 */
	public static Map<String, String> createNamespaceURI(String[] prefix,
			String[] uri) {
		// Extra entries in the longer array are ignored. With a duplicate prefix, the last uri
		// wins.
		int len = Math.min(prefix.length, uri.length);

		Map<String, String> result = new HashMap<String, String>();

		for (int i = 0; i < len; i++)
			result.put(prefix[i], uri[i]);

		return result;
	}

	/*
	 * tworzy AutoPilot
	 */
	public static AutoPilot prepareXPath(String xpath)
			throws XPathParseException {
		AutoPilot ap = new AutoPilot();
		ap.selectXPath(xpath);

		return ap;
	}

	/*
	 * tworzy AutoPilot
	 */
	public static AutoPilot prepareXPath(String xpath, Map<String, String> ns)
			throws XPathParseException {
		AutoPilot ap = new AutoPilot();

		// Prefixes are declared before selectXPath so they are known when the expression is
		// compiled.
		for (Map.Entry<String, String> entry : ns.entrySet())
			ap.declareXPathNameSpace(entry.getKey(), entry.getValue());

		ap.selectXPath(xpath);

		return ap;
	}

	/*
	 * tworzy AutoPilot
	 */
	public static AutoPilot prepareXPath(String xpath, String[] prefix,
			String[] uri) throws XPathParseException {
		AutoPilot ap = new AutoPilot();

		int len = Math.min(prefix.length, uri.length);
		for (int i = 0; i < len; i++)
			ap.declareXPathNameSpace(prefix[i], uri[i]);

		ap.selectXPath(xpath);

		return ap;
	}

	/**
	 * @param os
	 * @return this klasa
	 * @throws IOException
	 * @throws ModifyException
	 * @throws TranscodeException
	 */
	public XmlEdit output(OutputStream os) throws IOException,
			ModifyException, TranscodeException {
		// Writes the document with all pending edits applied. This object is not reparsed and
		// keeps the old state.
		xmlModifier.output(os);

		return this;
	}

	/**
	 * @return gotowy xml po zmianach.(ByteArrayOutputStream
	 * @throws IOException
	 * @throws ModifyException
	 * @throws TranscodeException
	 */
	public ByteArrayOutputStream getResult() throws IOException,
			ModifyException, TranscodeException {
		ByteArrayOutputStream os = new ByteArrayOutputStream();
		xmlModifier.output(os);

		return os;
	}

	/**
	 * @return gotowy xml po zmianach.(String)
	 * @throws IOException
	 * @throws ModifyException
	 * @throws TranscodeException
	 */
	public String getResultString() throws IOException, ModifyException,
			TranscodeException {
		// Decodes as UTF-8.
		return getResult().toString(StandardCharsets.UTF_8);
	}

	/**
	 * 
	 * Metoda przepisuje byte[] ze zmianami i buduje VTDGen i VTDNav ponownie
	 * umozliwiajac dalsze zmiany <br>
	 * UWAGA!!!!! musi byc recznie wywolana po kazdej zmianie
	 * 
	 * @return this
	 * @throws TranscodeException
	 * @throws ModifyException
	 * @throws IOException
	 * @throws ParseException
	 */
	public XmlEdit reparse() throws TranscodeException, ModifyException,
			IOException, ParseException {

		// The buffer is sized to the final document so output does not have to grow it.
		XMLByteOutputStream xbos = new XMLByteOutputStream(
				xmlModifier.getUpdatedDocumentSize());
		xmlModifier.output(xbos);

		vtdGen = new VTDGen();

		docBytes = xbos.getXML();

		vtdGen.setDoc(docBytes);
		vtdGen.parse(true);

		vtdNav = vtdGen.getNav();

		// Binds the same modifier to the new navigator so that later edits use offsets in the new
		// docBytes.
		xmlModifier.bind(vtdNav);

		count = 0;

		return this;
	}

	/**
	 * usuniecie pierwszego wystąpienia <br>
	 * UWAGA!!!!! musi byc recznie wywolana po kazdej zmianie
	 * 
	 * @param ap
	 * @return this
	 * @throws VTDException
	 */
	public XmlEdit deleteFirst(AutoPilot ap) throws VTDException {
		// Rebinding on every call lets one AutoPilot be reused across reparse(). resetXPath at the
		// end allows the next evaluation to start over.
		ap.bind(vtdNav);

		count = 0;

		if (ap.evalXPath() != -1) {
			count = 1;
			// Removes the node the navigator cursor is on, which is the match.
			xmlModifier.remove();
		}
		ap.resetXPath();

		return this;
	}

	/**
	 * usuniecie wszystktch wystąpień <br>
	 * UWAGA!!!!! musi byc recznie wywolana po kazdej zmianie
	 * 
	 * @param ap
	 * @return this
	 * @throws VTDException
	 */
	public XmlEdit deleteAll(AutoPilot ap) throws VTDException {

		ap.bind(vtdNav);

		count = 0;

		while (ap.evalXPath() != -1) {
			// count ends as 1 when anything matched, not as the number of removals.
			count = 1;
			xmlModifier.remove();
		}
		ap.resetXPath();

		return this;
	}

	/**
	 * znalezienie pierwszego wystąpnienia (tylko ten pierwszy element na liscie)
	 * 
	 * @param ap
	 * @return
	 * @throws XPathEvalException
	 * @throws NavException
	 * @throws ModifyException
	 */
	public XmlEdit findFirst(AutoPilot ap) throws XPathEvalException,
			NavException, ModifyException {

		ap.bind(vtdNav);

		count = 0;

		if (ap.evalXPath() != -1) {
			count = 1;
		}
		ap.resetXPath();

		return this;
	}

	/**
	 * Wyszukuje płożenia wszystkiego i zostawia je w iteratorze.
	 * <br><br>
	 * poleceną typu FInd it.next()
	 * 
	 * @param ap
	 * @return
	 * @throws XPathEvalException
	 * @throws NavException
	 */
	public FindIterator find(AutoPilot ap) throws XPathEvalException,
			NavException {

		List<Integer> list = new ArrayList<Integer>();

		int result = -1;

		ap.bind(vtdNav);

		count = 0;

		// Stores token indexes of all matches before any iteration. The iterator therefore walks a
		// fixed list, even though edits are queued in between.
		while ((result = ap.evalXPath()) != -1) {
			list.add(result);
			count++;
		}
		ap.resetXPath();

		// The iterator keeps this docBytes array and shares the navigator and modifier. Its edits
		// stay pending until reparse().
		return new FindIterator(docBytes, vtdNav, xmlModifier, list);
	}

	/**
	 * Wyszukuje i zwraca listę geberowanych pozycji z tablicy
	 * 
	 * @param ap
	 * @return
	 * @throws NavException
	 * @throws XPathEvalException
	 */
	public List<String> findAllString(AutoPilot ap) throws NavException,
			XPathEvalException {

		List<String> list = new ArrayList<String>();

		ap.bind(vtdNav);

		count = 0;

		while (ap.evalXPath() != -1) {
			// The long packs length in the upper 32 bits and offset in the lower 32. For example,
			// 0x0000000500000010 gives len 5 and off 16.
			long fragment = vtdNav.getElementFragment();
			int len = (int) (fragment >> 32);
			int off = (int) fragment;
			list.add(new String(docBytes, off, len, StandardCharsets.UTF_8));
			count++;
		}
		ap.resetXPath();

		return list;
	}

	/**
	 * Wyszukuje pozycje wystąpień
	 * 
	 * @param ap
	 * @return
	 * @throws XPathEvalException
	 * @throws NavException
	 */
	public List<Position> findAll(AutoPilot ap) throws XPathEvalException,
			NavException {

		List<Position> list = new ArrayList<Position>();

		ap.bind(vtdNav);

		count = 0;

		while (ap.evalXPath() != -1) {
			long fragment = vtdNav.getElementFragment();
			int len = (int) (fragment >> 32);
			int off = (int) fragment;
			list.add(new Position(off, len));
			count++;
		}
		ap.resetXPath();

		return list;
	}

	/**
	 * Zwraca edytowaną do tablicę bajtów
	 * <br><br>
	 * UWAGA!!!!! musi byc recznie wywolana (
	 * {@link #reparse()}) po kazdej zmianie żeby nie stracić operacji.
	 * 
	 * @return
	 */
	public byte[] getArray() {
		// Pending edits are not included until reparse() has run.
		return docBytes;
	}

	/**
	 * Podmieniene pierwszego wystąpienia elementu na podany {@link AutoPilot}.
	 * <br>
	 * UWAGA!!!!! musi byc recznie wywolana po kazdej zmianie
	 * 
	 * @param findAP
	 * @param replaceAP
	 * @return
	 * @throws XPathEvalException
	 * @throws NavException
	 * @throws ModifyException
	 * @throws UnsupportedEncodingException
	 */
	public XmlEdit replaceFirst(AutoPilot findAP, AutoPilot replaceAP)
			throws XPathEvalException, NavException, ModifyException,
			UnsupportedEncodingException {

		int findResult = -1;

		findAP.bind(vtdNav);

		count = 0;

		if ((findResult = findAP.evalXPath()) != -1) {
			// replaceAP is evaluated from the cursor at the found node, so a relative path is
			// resolved against that node.
			replaceAP.bind(vtdNav);
			if (replaceAP.evalXPath() != -1) {
				long fragment = vtdNav.getElementFragment();
				int len = (int) (fragment >> 32);
				int offset = (int) fragment;

				// Evaluating replaceAP moved the cursor. It is put back on the found node because
				// insert and remove act on the cursor.
				vtdNav.recoverNode(findResult);

				// Copies the replacement slice from the unmodified docBytes, so it may lie inside
				// the element being removed. The insertion is queued before the removal of the
				// same element.
				xmlModifier.insertAfterElement(docBytes, offset, len);
				xmlModifier.remove();

				count = 1;
			}
			replaceAP.resetXPath();
		}

		findAP.resetXPath();

		return this;
	}

	/**
	 * Podmieniene pierwszego wystąpienia elementu <br>
	 * Ciąg jako argument nie moze być plikiem. <br>
	 * UWAGA!!!!! musi byc recznie wywolana po kazdej zmianie
	 * 
	 * @param findAP
	 * @param replace
	 * @return
	 * @throws XPathEvalException
	 * @throws NavException
	 * @throws ModifyException
	 * @throws UnsupportedEncodingException
	 */
	public XmlEdit replaceFirst(AutoPilot findAP, String replace)
			throws XPathEvalException, NavException, ModifyException,
			UnsupportedEncodingException {

		findAP.bind(vtdNav);

		count = 0;

		if (findAP.evalXPath() != -1) {

			xmlModifier.insertAfterElement(replace);
			xmlModifier.remove();

			count = 1;
		}

		findAP.resetXPath();

		return this;
	}

	/**
	 * podmienia wszystkie wystąpienia z zastrzeżeniem. <br>
	 * UWAGA!!!!! musi być tyle samo w find i replace. W przypadku jak nie bedzie
	 * wyszuka pierwszy i zwroci pusty
	 * <br><br>
	 * UWAGA!!!!! musi byc recznie wywolana po kazdej zmianie
	 * 
	 * @param findAP
	 * @param replaceAP
	 * @return
	 * @throws XPathEvalException
	 * @throws NavException
	 * @throws ModifyException
	 * @throws UnsupportedEncodingException
	 */
	public XmlEdit replaceAll(AutoPilot findAP, AutoPilot replaceAP)
			throws XPathEvalException, NavException, ModifyException,
			UnsupportedEncodingException {

		int findResult = -1;

		findAP.bind(vtdNav);

		// Bound once, then reset after each match so it is re-evaluated relative to every found
		// node.
		replaceAP.bind(vtdNav);

		count = 0;
		while ((findResult = findAP.evalXPath()) != -1) {
			if (replaceAP.evalXPath() != -1) {
				long fragment = vtdNav.getElementFragment();
				int len = (int) (fragment >> 32);
				int offset = (int) fragment;

				vtdNav.recoverNode(findResult);

				xmlModifier.insertAfterElement(docBytes, offset, len);
				xmlModifier.remove();

				// Matches for which replaceAP finds nothing are left unchanged and not counted.
				count++;
			}

			replaceAP.resetXPath();
		}

		findAP.resetXPath();

		return this;
	}

	/***
	 * Sprawdza czy istnieją
	 * 
	 * @param ap
	 * @return
	 * @throws XPathEvalException
	 * @throws NavException
	 */
	public boolean exist(AutoPilot ap) throws XPathEvalException, NavException {

		ap.bind(vtdNav);
		if (ap.evalXPath() != -1) {
			ap.resetXPath();
			return true;
		}

		ap.resetXPath();

		return false;
	}

	/**
	 * licznik
	 * 
	 * @return
	 */
	public int getCounter() {
		// Number of matches for find, findAll, findAllString and replaceAll. 0 or 1 for the
		// single-match methods and deleteAll. Reset to 0 by reparse().
		return count;
	}

	/**
	 * Returns itself from iterator(), so one find() result can only be walked once. A second
	 * for-each continues where the first stopped.
	 */
	public class FindIterator implements Iterator<FindIterator>,
			Iterable<FindIterator> {
		private int result = -1;

		private int count = 0;

		private byte[] docBytes = null;

		private VTDNav vtdNav = null;

		private XMLModifier xmlModifier = null;

		/**
		 * zapamietane pozycje paterów
		 */
		private List<Integer> results = null;

		/**
		 * iterator
		 */
		private Iterator<Integer> iterator = null;


		/**
		 * @param docBytes
		 * @param vtdNav
		 * @param xmlModifier
		 * @param results
		 */
		public FindIterator(byte[] docBytes, VTDNav vtdNav,
				XMLModifier xmlModifier, List<Integer> results) {
			this.docBytes = docBytes;
			this.vtdNav = vtdNav;
			this.xmlModifier = xmlModifier;
			this.results = results;

			iterator = results.iterator();
		}

		/**
		 * @return licznik
		 */
		public int counter() {
			return count;
	
		}

		/**
		 * @return ilość patternów
		 */
		public int length() {
			return results.size();
		}

		/**
		 * @return Nazwa pozycji lub dane {@link VTDNav#toString(int)}
		 */
		public String getName() {
			try {
				// Before the first next(), result is -1. A NavException gives "".
				return vtdNav.toString(result);
			} catch (NavException e) {
				return "";
			}
		}

		/**
		 * @return zwraca typ tokenu {@link VTDNav#getTokenType(int)}
		 */
		public int getType() {
			return vtdNav.getTokenType(result);
		}

		/**
		 * @return Zwraca klase Position wysukanego Patternu
		 * @throws NavException
		 */
		public Position getResult() throws NavException {
				// Measures the element at the current cursor, which is the current match after
				// next().
				long fragment = vtdNav.getElementFragment();
				int len = (int) (fragment >> 32);
				int off = (int) fragment;
				return new Position(off, len);
		}

		/**
		 * @return Zwraca String wysukanego Patternu
		 * @throws NavException
		 */
		public String getStringResult() throws NavException {
			long fragment = vtdNav.getElementFragment();
			int len = (int) (fragment >> 32);
			int off = (int) fragment;
			return new String(docBytes, off, len, StandardCharsets.UTF_8);
		}

		/**
		 * @param replace
		 * @throws ModifyException
		 * @throws UnsupportedEncodingException
		 * @throws NavException
		 */
		public void replaceElement(String replace) throws ModifyException,
				UnsupportedEncodingException, NavException {
			// The string is inserted as raw markup without escaping. It must be well-formed for a
			// later reparse() to succeed.
			xmlModifier.insertAfterElement(replace);
			xmlModifier.remove();
		}

		/**
		 * Podmienia pierwsze wystąpienie patternu
		 * <br> replaceAP pownien zawierać ścieżkę do zamiany w odniesieniu do pierwszego. 
		 * @param replaceAP
		 * @return boolean
		 * @throws NavException
		 * @throws XPathEvalException
		 * @throws ModifyException
		 * @throws UnsupportedEncodingException
		 */
		public boolean replaceElement(AutoPilot replaceAP) throws NavException,
				XPathEvalException, ModifyException,
				UnsupportedEncodingException {

			// Evaluated from the cursor at the current match, so a relative path is expected.
			replaceAP.bind(vtdNav);

			if (replaceAP.evalXPath() != -1) {

				long fragment = vtdNav.getElementFragment();
				int len = (int) (fragment >> 32);
				int offset = (int) fragment;

				vtdNav.recoverNode(result);

				xmlModifier.insertAfterElement(docBytes, offset, len);
				xmlModifier.remove();

				replaceAP.resetXPath();

				return true;
			}

			replaceAP.resetXPath();

			return false;

		}

		@Override
		public boolean hasNext() {
			return iterator.hasNext();
		}

		@Override
		public FindIterator next() {
			result = iterator.next();

			try {
				// Moves the shared navigator cursor to the stored match, so the other methods act
				// on it.
				vtdNav.recoverNode(result);
				return this;
			} catch (NavException e) {
				throw new NoSuchElementException(e.getMessage());
			}

		}

		@Override
		public void remove() {
		}

		@Override
		public FindIterator iterator() {

			return this;
		}

	}
}
