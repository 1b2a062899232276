/*
 * Downloads a company's contact tree by POST. On a success code it saves the raw JSON to a
 * per-company file, flattens the tree into Contact objects, stores them through ProviderManager
 * and returns them in a ContactList. getAllContacts walks the nested "datas"/"childs" arrays
 * without recursion. It uses two stacks that stay in step: one holds pending child arrays, the
 * other the depth each array belongs to. The same walk run with getTopOnly yields just the
 * first-level entries for topcontacts.
 */
package com.dorritec.safe.engines;

import com.dorritec.safe.core.ProviderManager;
import com.dorritec.safe.entries.Contact;
import com.dorritec.safe.entries.ContactList;
import com.dorritec.safe.search.Type;
import com.dorritec.safe.search.WebSearchPerformer;
import com.dorritec.safe.utils.FileUtils;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ContactsSearchPerformer extends WebSearchPerformer {

	private static final String TAG = "ContactsSearchPerformer";
	/**
	 * Joined to the company name to form the file name, so "north" gives "north_tmpnew.json".
	 */
	public static final String CONTACT_TEMP_FILE_SUFFIX = "_tmpnew.json";

	private String companyName;

	public ContactsSearchPerformer(String params, String companyName) {
		super(0, params, Type.TYPE_POST);
		this.companyName = companyName;
	}

	@Override
	protected String getUrl(String params) {
		return "https://server.example:7070/V0102/GetContact/2J.do" + params;
	}

	@Override
	protected ContactList searchPage(String content) {
		ContactList result = JsonUtils.toObject(content, ContactList.class);
		try {
			// Only a code of 0 triggers saving, storing and filling the lists. Other codes return
			// the parsed result with those fields untouched.
			if (result.code == 0) {
				FileUtils.copyJsonFile(content, companyName + CONTACT_TEMP_FILE_SUFFIX);
				List<Contact> contacts = getAllContacts(content);
				// Contacts are stored before the result is filled. A failure here therefore leaves
				// the saved file in place while the method returns null.
				ProviderManager.instance().insertContacts(contacts);

				// The JSON is parsed a second time with getTopOnly set, giving only the level-0
				// entries.
				result.topcontacts = getAllContacts(content, true);
				result.contacts = contacts;
			}
		} catch (Exception e) {
			Logger.w(TAG, "json convert error", e);
			result = null;
		}

		return result;
	}

	public List<Contact> getAllContacts(String json) throws JSONException {
		return getAllContacts(json, false);
	}

	/**
	 * Entries come out grouped by sibling array, not in tree order. For a top array [A(a1,a2),
	 * B(b1)] the list is A, B, b1, a1, a2, because the last pushed child array is popped first.
	 * Each entry's level is its depth, with 0 at the top.
	 */
	public List<Contact> getAllContacts(String json, boolean getTopOnly) throws JSONException {
		JSONObject root = new JSONObject(json);
		JSONArray temp = root.getJSONArray("datas");

		List<Contact> result = new ArrayList<Contact>();
		Stack<JSONArray> dirs = new Stack<JSONArray>();
		Stack<Integer> levels = new Stack<Integer>();
		int level = 0;

		while (temp != null && temp.length() > 0) {
			for (int i = 0; i < temp.length(); i++) {
				Contact contact = new Contact();

				JSONObject object = temp.optJSONObject(i);

				contact.id = object.optString("id");
				contact.parentId = object.optString("parentId");
				contact.type = object.optString("type");
				contact.value = object.optString("value");

				JSONObject attr = object.optJSONObject("attr");
				if (attr != null) {
					contact.mail = attr.optString("mail");
					contact.cellphone = attr.optString("cellphone");
					contact.telephone = attr.optString("telephone");
					contact.telephone1 = attr.optString("telephone1");
					contact.telephone2 = attr.optString("telephone2");
					contact.telephone3 = attr.optString("telephone3");
				}

				contact.level = level;

				// org.json's getJSONArray throws when "childs" is missing or not an array. Every
				// node must therefore carry that key, even if it is empty.
				JSONArray array = object.getJSONArray("childs");
				if (array != null && array.length() > 0) {
					contact.hasChildren = true;
					result.add(contact);
					dirs.push(array);
					levels.push(level + 1);
				} else {
					contact.hasChildren = false;
					result.add(contact);
				}
			}

			// Clearing temp ends the loop once no child arrays are left on the stack.
			temp = null;

			if (!dirs.isEmpty()) {
				temp = dirs.pop();
				level = levels.pop();
			}

			// With getTopOnly the walk stops after the first array. Entries there keep
			// hasChildren, but their children are never read.
			if (getTopOnly) {
				break;
			}
		}

		return result;
	}

}
