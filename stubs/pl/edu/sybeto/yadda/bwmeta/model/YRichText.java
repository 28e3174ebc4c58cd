/*
 * Stand-in for the indexing platform's class of this name, which cannot be had: only what this
 * library and its example call.
 */
package pl.edu.sybeto.yadda.bwmeta.model;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Text with inline XML markup.
 */
public class YRichText {

	private final String text;

	public YRichText(String text) {
		this.text = text;
	}

	/**
	 * Parses the text, wrapped in one root, with the JDK's namespace-aware parser.
	 * 
	 * @throws IllegalArgumentException
	 *             when the text is not well-formed markup
	 */
	public List<Part> toParts() {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setNamespaceAware(true);
			org.w3c.dom.Element root = factory.newDocumentBuilder()
					.parse(new InputSource(new StringReader("<root>" + text + "</root>"))).getDocumentElement();
			return partsOf(root.getChildNodes());
		} catch (Exception e) {
			throw new IllegalArgumentException("not well-formed rich text: " + text, e);
		}
	}

	private static List<Part> partsOf(NodeList nodes) {
		List<Part> parts = new ArrayList<Part>();
		for (int i = 0; i < nodes.getLength(); i++) {
			org.w3c.dom.Node node = nodes.item(i);
			if (node instanceof org.w3c.dom.Element) {
				parts.add(new Node((org.w3c.dom.Element) node));
			} else if (node instanceof org.w3c.dom.Text) {
				parts.add(new Leaf(node.getNodeValue()));
			}
		}
		return parts;
	}

	public abstract static class Part {
		public abstract String toPlainText();
	}

	public static class Leaf extends Part {
		private final String text;

		Leaf(String text) {
			this.text = text;
		}

		@Override
		public String toPlainText() {
			return text;
		}
	}

	public static class Node extends Part {
		private final String tag;
		private final String ns;
		private final List<Attr> attributes = new ArrayList<Attr>();
		private final List<Part> parts;

		Node(org.w3c.dom.Element element) {
			tag = element.getLocalName();
			ns = element.getNamespaceURI() == null ? "" : element.getNamespaceURI();
			NamedNodeMap map = element.getAttributes();
			for (int i = 0; i < map.getLength(); i++) {
				org.w3c.dom.Attr attr = (org.w3c.dom.Attr) map.item(i);
				if (!XMLConstants.XMLNS_ATTRIBUTE_NS_URI.equals(attr.getNamespaceURI())) {
					attributes.add(new Attr(attr.getName(), attr.getValue()));
				}
			}
			parts = partsOf(element.getChildNodes());
		}

		public String getTag() {
			return tag;
		}

		public String getNS() {
			return ns;
		}

		public List<Attr> getAttributes() {
			return attributes;
		}

		public List<Part> getParts() {
			return parts;
		}

		@Override
		public String toPlainText() {
			StringBuilder sb = new StringBuilder();
			for (Part part : parts) {
				sb.append(part.toPlainText());
			}
			return sb.toString();
		}
	}

	public static class Attr {
		private final String key;
		private final String value;

		Attr(String key, String value) {
			this.key = key;
			this.value = value;
		}

		public String getKey() {
			return key;
		}

		public String getValue() {
			return value;
		}
	}
}
