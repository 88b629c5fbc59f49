package org.drabetec.messenger;

import java.util.HashMap;

/**
 * Stand-in for the messenger core's phone-book sync: the phone-book numbers (to names). The sync is not rebuilt;
 * a run fills the map.
 */
public class ContactsController {
	private static final ContactsController instance = new ContactsController();
	public HashMap<String, String> contactsBookSPhones = new HashMap<String, String>();

	public static ContactsController getInstance() {
		return instance;
	}
}
