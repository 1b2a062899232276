/*
 * Holds a lazily created singleton that stores contacts in the contacts content provider. It first
 * deletes all existing rows, then inserts one row per contact with a single bulk call.
 */
package com.dorritec.safe.core;

import android.content.ContentResolver;
import android.content.ContentValues;

import com.dorritec.safe.MainApplication;
import com.dorritec.safe.entries.Contact;
import com.dorritec.safe.providers.UniversalStore;

import java.util.List;

/**
 * Writes downloaded data into the app's content providers.
 */
public final class ProviderManager {
	private static ProviderManager instance;

	/**
	 * Synchronized, so threads calling at the same time all get the same instance.
	 */
	public static synchronized ProviderManager instance() {
		if (instance == null) {
			instance = new ProviderManager();
		}
		return instance;
	}

	private ProviderManager() {
	}

	/**
	 * Replaces the stored contact tree with the given flattened contacts.
	 */
	public void insertContacts(List<Contact> contacts) {
		ContentResolver resolver = MainApplication.getContext().getContentResolver();
		// Deleting with no selection removes every row, so an empty list leaves the table empty.
		resolver.delete(UniversalStore.Contacts.Media.CONTENT_URI, null, null);

		// One ContentValues per contact, kept in list order.
		ContentValues[] rows = new ContentValues[contacts.size()];
		for (int i = 0; i < rows.length; i++) {
			Contact contact = contacts.get(i);
			ContentValues values = new ContentValues();
			values.put(UniversalStore.Contacts.Media.NODEID, contact.id);
			values.put(UniversalStore.Contacts.Media.PARENTID, contact.parentId);
			values.put(UniversalStore.Contacts.Media.NAME, contact.value);
			values.put(UniversalStore.Contacts.Media.TYPE, contact.type);
			values.put(UniversalStore.Contacts.Media.MAIL, contact.mail);
			values.put(UniversalStore.Contacts.Media.CELLPHONE, contact.cellphone);
			values.put(UniversalStore.Contacts.Media.TELEPHONE, contact.telephone);
			values.put(UniversalStore.Contacts.Media.LEVEL, contact.level);
			// The boolean is stored as 1 or 0.
			values.put(UniversalStore.Contacts.Media.HASCHILDREN, contact.hasChildren ? 1 : 0);
			rows[i] = values;
		}
		resolver.bulkInsert(UniversalStore.Contacts.Media.CONTENT_URI, rows);
	}
}
