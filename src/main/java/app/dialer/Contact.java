/*
 * Plain holder for a contact's display name, phone number and photo URI.
 */
package app.dialer;

public class Contact {
	public String name, number, photoUri;
}
