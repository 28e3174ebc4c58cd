/*
 * Expects reverse to turn the URN form into the plain id and the plain id back into the URN.
 */
package eu.quavaza.common;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class IdentifierTypeConverterTest {

	@Test
	public void reverseSwitchesBetweenUrnAndPlainId() {
		assertEquals("42", IdentifierTypeConverter.reverse("urn:quavaza:doc:42"));
		assertEquals("urn:quavaza:doc:42", IdentifierTypeConverter.reverse("42"));
	}
}
