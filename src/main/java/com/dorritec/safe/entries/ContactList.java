/*
 * Server reply with two Contact lists, topcontacts and contacts.
 */
package com.dorritec.safe.entries;

import java.util.List;

public class ContactList extends Result {
	public List<Contact> topcontacts;
	public List<Contact> contacts;
}
