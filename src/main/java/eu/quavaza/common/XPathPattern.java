/*
 * Declares two package-private static compile overloads that take an expression string, one also
 * taking int flags, and return a regex Pattern.
 */
package eu.quavaza.common;

import java.util.regex.Pattern;

public class XPathPattern {
	
	static Pattern compile(String xpathexp) {
		
		return null;
	}
	
	static Pattern compile(String xpathexp,int flags) {
		return null;
	}
}
