package eu.quavaza.common;

public class IdentifierTypeConverter {

	/**
	 * Converts between a URN identifier and its plain form: a URN yields its
	 * last colon-separated segment, anything else gets the "urn:quavaza:doc:" prefix.
	 */
	public static String reverse(String id) {
		if(id.startsWith("urn:")){
			String tokens[] = id.split(":");
			// Split drops trailing empty strings, so "urn:a:b:" yields "b", not "".
			return tokens[tokens.length-1];
		}else{
			return "urn:quavaza:doc:" + id;
		}
	}

}
