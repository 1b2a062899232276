/*
 * Shows two lists: people dialled before, kept by PeopleManager, and the company directory as a
 * collapsible tree. The tree is first filled from the copy cached in the content provider. A
 * network fetch through LocalSearchEngine then replaces it when the fragment becomes visible for a
 * company not loaded yet. contacts holds every node flat, expanded holds the ids of open
 * departments, and showTree rebuilds the visible rows from both after each change. Clicking a
 * department toggles it; clicking a person records them as recent and opens the dialer.
 */
package com.dorritec.safe.fragments;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dorritec.safe.R;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.ContactsSearchPerformer;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.engines.PeopleManager;
import com.dorritec.safe.entries.Contact;
import com.dorritec.safe.entries.ContactList;
import com.dorritec.safe.entries.People;
import com.dorritec.safe.providers.UniversalStore;
import com.dorritec.safe.search.SearchManagerListener;
import com.dorritec.safe.search.SearchPerformer;
import com.dorritec.safe.utils.JsonUtils;
import com.dorritec.safe.utils.NetworkManager;
import com.dorritec.safe.views.AbstractFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 通讯录: 企业组织机构与最近联系人
 */
public class ContactFragment extends AbstractFragment implements AdapterView.OnItemClickListener {

	/**
	 * Recent list; its rows are People only.
	 */
	private ListView listRecent;
	/**
	 * Directory list; its rows are Contact only, so each adapter sees just one row type.
	 */
	private ListView listDirectory;
	private RowAdapter recentAdapter;
	private RowAdapter directoryAdapter;
	/**
	 * Cached in initComponents; the search callbacks use it to reach the UI thread, and the cache
	 * read uses it for the content resolver.
	 */
	private Activity activity;
	/** 全部节点 */
	private List<Contact> contacts = new ArrayList<Contact>();
	/** 已展开的部门 */
	private Set<String> expanded = new HashSet<String>();
	/**
	 * Company id of the last successful network load; -1 stands for none loaded. Example: with -1
	 * here and 42 in the preferences, becoming visible fetches; once the reply sets 42, later
	 * visibility changes skip the fetch until the company changes.
	 */
	private long loadedCompanyId = -1;

	public ContactFragment() {
		super(R.layout.fragment_contact);
	}

	@Override
	protected void initComponents(View v) {
		activity = getActivity();
		listRecent = findView(v, R.id.fragment_contact_list_recent);
		listDirectory = findView(v, R.id.fragment_contact_list_directory);
		recentAdapter = new RowAdapter();
		directoryAdapter = new RowAdapter();
		listRecent.setAdapter(recentAdapter);
		listDirectory.setAdapter(directoryAdapter);
		listRecent.setOnItemClickListener(this);
		listDirectory.setOnItemClickListener(this);

		// The recent list and the cached tree show at once, before any network answer. The fetch
		// starts here only if the fragment is already visible; otherwise setUserVisibleHint starts
		// it later.
		showRecent();
		showContacts(getCachedContacts());
		if (getUserVisibleHint()) {
			getContactsTask();
		}
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// The listDirectory check skips calls that arrive before initComponents has built the
		// views. The company comparison refetches only when the company changed since the last
		// successful load.
		if (isVisibleToUser && listDirectory != null
				&& loadedCompanyId != ConfigurationManager.instance().getLong("safe.prefs.companyid")) {
			getContactsTask();
		}
	}

	private void getContactsTask() {
		// When offline, a toast shows and the tree already shown stays.
		if (!NetworkManager.instance().isDataUp()) {
			showShortToast(R.string.toast_error_not_connected);
			return;
		}
		Map<String, String> map = new HashMap<String, String>();
		map.put("loginId", "" + ConfigurationManager.instance().getLong("safe.prefs.userid"));
		map.put("companyId", "" + ConfigurationManager.instance().getLong("safe.prefs.companyid"));
		// The listener is registered before the search starts so that the reply is delivered here.
		LocalSearchEngine.instance().registerListener(listener);
		// The request body is JSON with loginId and companyId; the company name is passed
		// separately.
		LocalSearchEngine.instance().performSearch(new ContactsSearchPerformer(JsonUtils.toJson(map),
				ConfigurationManager.instance().getString("safe.prefs.company.name")));
	}

	/**
	 * 上次下载并存入ContactsProvider的组织机构
	 */
	private List<Contact> getCachedContacts() {
		List<Contact> list = new ArrayList<Contact>();
		// Rows are ordered by _ID, which sets the order in which siblings appear in the tree.
		Cursor cursor = activity.getContentResolver().query(UniversalStore.Contacts.Media.CONTENT_URI,
				null, null, null, UniversalStore.Contacts.Media._ID);
		// A null cursor gives an empty tree instead of an error.
		if (cursor == null) {
			return list;
		}
		while (cursor.moveToNext()) {
			Contact c = new Contact();
			c.id = cursor.getString(cursor.getColumnIndex(UniversalStore.Contacts.Media.NODEID));
			c.parentId = cursor.getString(cursor.getColumnIndex(UniversalStore.Contacts.Media.PARENTID));
			c.type = cursor.getString(cursor.getColumnIndex(UniversalStore.Contacts.Media.TYPE));
			c.value = cursor.getString(cursor.getColumnIndex(UniversalStore.Contacts.Media.NAME));
			c.mail = cursor.getString(cursor.getColumnIndex(UniversalStore.Contacts.Media.MAIL));
			c.cellphone = cursor.getString(cursor.getColumnIndex(UniversalStore.Contacts.Media.CELLPHONE));
			// telephone1 to telephone3 are not read from the cache, so for cached people toPeople
			// falls back to telephone.
			c.telephone = cursor.getString(cursor.getColumnIndex(UniversalStore.Contacts.Media.TELEPHONE));
			c.level = cursor.getInt(cursor.getColumnIndex(UniversalStore.Contacts.Media.LEVEL));
			// The flag is stored as an int, and only 1 counts as true.
			c.hasChildren = cursor.getInt(cursor.getColumnIndex(UniversalStore.Contacts.Media.HASCHILDREN)) == 1;
			list.add(c);
		}
		cursor.close();
		return list;
	}

	private void showRecent() {
		// The recent list is rebuilt whole each time; a null result leaves it empty.
		List<People> peoples = PeopleManager.instance().getAllPeoples();
		recentAdapter.rows.clear();
		if (peoples != null) {
			recentAdapter.rows.addAll(peoples);
		}
		recentAdapter.notifyDataSetChanged();
	}

	private void showContacts(List<Contact> list) {
		// A new tree replaces the old one and starts fully collapsed, because ids opened in an
		// earlier tree may not match it.
		contacts = list;
		expanded.clear();
		showTree();
	}

	private void showTree() {
		// Rows are rebuilt from scratch on every toggle. A root is any node whose parentId is not
		// the id of a node in the list, including a null parentId. Example: nodes 1 (parent 0), 2
		// (parent 1) and 3 (parent 2): only 1 is a root; with 1 expanded the rows are 1 and 2, and
		// 3 appears only once 2 is expanded too.
		directoryAdapter.rows.clear();
		Set<String> ids = new HashSet<String>();
		for (Contact c : contacts) {
			ids.add(c.id);
		}
		for (Contact c : contacts) {
			if (!ids.contains(c.parentId)) {
				addRows(c);
			}
		}
		directoryAdapter.notifyDataSetChanged();
	}

	/**
	 * Depth-first. A node's row is followed by its children's rows, in list order, only when the
	 * node is in expanded. Collapsing a parent hides its whole subtree but keeps the ids of open
	 * descendants in expanded, so reopening the parent shows them open again. Each expanded node
	 * scans every contact, so the cost grows with the number of expanded nodes times the size of
	 * the list.
	 */
	private void addRows(Contact contact) {
		directoryAdapter.rows.add(contact);
		if (expanded.contains(contact.id)) {
			for (Contact c : contacts) {
				if (contact.id.equals(c.parentId)) {
					addRows(c);
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Both lists share this handler: a Contact comes from the directory, and a People comes
		// from the recent list.
		Object row = parent.getItemAtPosition(position);
		if (row instanceof Contact) {
			Contact contact = (Contact) row;
			if (contact.hasChildren) {
				// remove returns false when the id was not open, so one click opens a closed
				// department and closes an open one.
				if (!expanded.remove(contact.id)) {
					expanded.add(contact.id);
				}
				showTree();
				return;
			}
			// A person in the tree is converted so it can be stored with the recent people, like a
			// recent-list row.
			row = toPeople(contact);
		}
		People people = (People) row;
		// The picked person goes to PeopleManager, and the recent list is redrawn before dialling.
		PeopleManager.instance().insertPeople(people);
		showRecent();
		// The cellphone is used when it is non-empty; otherwise telephone1. ACTION_DIAL only opens
		// the dialer with the number filled in; it does not place the call.
		String phone = people.cellphone != null && people.cellphone.length() > 0 ? people.cellphone : people.telephone1;
		startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
	}

	/**
	 * Builds the People record kept in the recent list from a directory node.
	 */
	private People toPeople(Contact contact) {
		People people = new People();
		people.userId = contact.id;
		people.userName = contact.value;
		people.deptId = contact.parentId;
		// deptName comes from the node whose id equals this node's parentId; the loop does not
		// stop at the first match, so the last match wins.
		for (Contact c : contacts) {
			if (c.id.equals(contact.parentId)) {
				people.deptName = c.value;
			}
		}
		people.cellphone = contact.cellphone;
		people.mail = contact.mail;
		// telephone1 falls back to the node's telephone when it is null or empty, which is always
		// the case for nodes read from the cache.
		people.telephone1 = contact.telephone1 != null && contact.telephone1.length() > 0 ? contact.telephone1 : contact.telephone;
		people.telephone2 = contact.telephone2;
		people.telephone3 = contact.telephone3;
		// The company fields come from the current company's preferences, not from the node.
		people.companyId = "" + ConfigurationManager.instance().getLong("safe.prefs.companyid");
		people.companyName = ConfigurationManager.instance().getString("safe.prefs.company.name");
		return people;
	}

	private final SearchManagerListener listener = new SearchManagerListener() {

		@Override
		public void onResults(SearchPerformer performer, final Object obj) {
			// Results are handed to the UI thread with runOnUiThread before any view is touched.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					if (obj instanceof ContactList) {
						ContactList result = (ContactList) obj;
						// Only a ContactList with code 0 replaces the tree; other results leave
						// the shown tree as it is.
						if (result.code == 0) {
							// The company id is read when the answer arrives; this marks that
							// company as loaded, so setUserVisibleHint stops refetching.
							loadedCompanyId = ConfigurationManager.instance().getLong("safe.prefs.companyid");
							showContacts(result.contacts);
						}
					}
				}
			});
		}

		@Override
		public void onFinished(long token) {
		}

		@Override
		public void onErrored() {
			// An error only shows a toast; the tree already shown stays visible.
			activity.runOnUiThread(new Runnable() {
				public void run() {
					showShortToast(R.string.toast_error_net);
				}
			});
		}
	};

	/**
	 * 联系人行: 按Contact.level缩进, 人员显示姓名与电话
	 */
	private final class RowAdapter extends BaseAdapter {

		/**
		 * Holds Contact rows for the directory adapter and People rows for the recent adapter.
		 */
		private final List<Object> rows = new ArrayList<Object>();

		@Override
		public int getCount() {
			return rows.size();
		}

		@Override
		public Object getItem(int position) {
			return rows.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids change whenever the rows are rebuilt.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The root of simple_list_item_1 is a TextView, so both a reused view and a new one
			// can be cast.
			TextView text = (TextView) (convertView != null ? convertView
					: activity.getLayoutInflater().inflate(android.R.layout.simple_list_item_1, parent, false));
			Object row = rows.get(position);
			// The right padding is never changed here, so it serves as the indent unit even on a
			// reused view whose left padding was set for another level. Example: right padding 16
			// px and level 2 give a left padding of 16 × 3 = 48 px.
			int padding = text.getPaddingRight();
			if (row instanceof Contact) {
				Contact c = (Contact) row;
				// Departments show only their name; people also show their cellphone, or nothing
				// when it is null.
				text.setText(c.hasChildren ? c.value : c.value + "  " + (c.cellphone != null ? c.cellphone : ""));
				text.setPadding(padding * (1 + c.level), text.getPaddingTop(), padding, text.getPaddingBottom());
			} else {
				People p = (People) row;
				// Recent rows keep the layout's padding. Each list recycles only its own views, so
				// a recent row never carries a tree indent.
				text.setText(p.userName + "  " + (p.cellphone != null ? p.cellphone : ""));
			}
			return text;
		}
	}
}
