/*
 * Checked exception carrying only a caller-supplied message, so callers must catch or declare it.
 */
package eu.quavaza.common.MSC;

public class WrongMSCFormatException extends Exception {

	private static final long serialVersionUID = -1171806985237292454L;

	public WrongMSCFormatException(String msg){
		super(msg);
	}

}
