/*
 * Keeps a per-login list of recently used people in the People table of UniversalStore, reached
 * through the ContentResolver of the application context. Every query, insert and delete is scoped
 * to the current login by the long stored under safe.prefs.userid, so two accounts on one device
 * keep separate lists. insertPeople acts as an upsert keyed on loginId and userId that refreshes
 * insert_date. getAllPeoples reads rows back newest insert_date first, so the list behaves as most
 * recently added. The single instance is created on the first call to instance().
 */
package com.dorritec.safe.engines;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.dorritec.safe.MainApplication;
import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.entries.People;
import com.dorritec.safe.providers.UniversalStore;

import java.util.ArrayList;
import java.util.List;

public final class PeopleManager {
	/**
	 * Application context, taken once in the constructor, so the manager holds no activity.
	 */
	private Context context = null;
	private static PeopleManager instance;
	/**
	 * Creates the single instance on the first call and returns that same one on every later call.
	 */
	public static PeopleManager instance(){
		if(instance ==null){
			instance = new PeopleManager();
		}
		return instance;
	}
	private PeopleManager(){
		context = MainApplication.getContext();
	}
	//删除人员
	public void removePeople(People people){
		ContentResolver resolver = context.getContentResolver();
		Uri uri = UniversalStore.People.Media.CONTENT_URI;
		// Matches only this person's row under the current login. The login id is sent as its
		// decimal string, for example 42 becomes "42". When no row matches, nothing is deleted.
		String where = "loginId = ?"
				+ " AND " + "userId = ?";
		String[] whereArgs = new String[] {
				"" + ConfigurationManager.instance().getLong("safe.prefs.userid"),
				people.userId};
		resolver.delete(uri, where, whereArgs);
	}
	//添加人员
	public void insertPeople(People people){
		ContentResolver resolver = context.getContentResolver();
		Uri uri = UniversalStore.People.Media.CONTENT_URI;
		/**
		 * 先查询，如果此人员已经存在，则只更新其插入时间
		 */
		String[] projection = new String[]{
				"userId",
				"userName",
				"deptId",
				"cellphone",
				"mail",
				"telephone1",
				"telephone2",
				"telephone3"
		};
		// Uses the same key as removePeople, login id plus userId, so repeated calls for one
		// person keep one row per login instead of adding duplicates.
		String selection = "loginId = ?" 
				+ " AND " + "userId = ?";
		String[] selectionArgs = new String[]{
				"" + ConfigurationManager.instance().getLong("safe.prefs.userid"),
				people.userId
		};
		Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, null);
		// With no cursor from the provider, nothing is written: neither an update nor an insert.
		if (cursor == null) {
			return;
		}
		// Existing row: only insert_date is set to now, which moves the person to the front of
		// getAllPeoples. The stored name, phones and other fields are left as they were.
		if (cursor.moveToFirst()){
			ContentValues values = new ContentValues();
			Long now = Long.valueOf(System.currentTimeMillis());
			values.put("insert_date", now);
			//update people
			resolver.update(uri, values, selection, selectionArgs);
		}else{
			// New row: copies every field of people together with the login id. The login id is
			// stored as a Long here, while the selections pass it as a string.
			ContentValues values = new ContentValues();
			values.put("loginId", Long.valueOf(ConfigurationManager.instance().getLong("safe.prefs.userid")));
			values.put("userId", people.userId);
			values.put("userName", people.userName);
			values.put("deptId", people.deptId);
			values.put("deptName", people.deptName);
			values.put("cellphone", people.cellphone);
			values.put("mail", people.mail);
			values.put("telephone1", people.telephone1);
			values.put("telephone2", people.telephone2);
			values.put("telephone3", people.telephone3);
			values.put("companyId", people.companyId);
			values.put("companyName", people.companyName);
			values.put("photo", people.photo);
			values.put("userCode", people.userCode);
			values.put("userDuty", people.userDuty);
			values.put("gender", people.gender);
			// insert_date holds epoch milliseconds and is the column getAllPeoples sorts on.
			Long now = Long.valueOf(System.currentTimeMillis());
			values.put("insert_date", now);
			//insert people
			resolver.insert(UniversalStore.People.Media.CONTENT_URI, values);
		}
		cursor.close();
	}
	/**
	 * Returns the current login's people, newest insert_date first, at most 10. Returns null, not
	 * an empty list, when the provider gives no cursor or no rows, so callers must check for null.
	 */
	public List<People> getAllPeoples(){
		ContentResolver resolver = context.getContentResolver();
		Uri uri = UniversalStore.People.Media.CONTENT_URI;
		String[] projection = new String[]{
				"userId",
				"userName",
				"deptId",
				"deptName",
				"cellphone",
				"mail",
				"telephone1",
				"telephone2",
				"telephone3",
				"companyId",
				"companyName",
				"photo",
				"userCode",
				"userDuty",
				"gender"
		};
		String selection = "loginId = ?";
		String[] selectionArgs = new String[]{
				ConfigurationManager.instance().getLong("safe.prefs.userid") + ""				
		};
		// The LIMIT is carried in the sort order text because query has no separate limit
		// argument. With 25 stored rows, only the 10 most recent come back.
		String sortOrder = "insert_date" + " DESC " + "LIMIT 10";
		Cursor cursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);
		List<People> pList = null;
		if(cursor != null){
			try{
				// Column indexes are looked up once, before the loop. The cursor starts before the
				// first row, so moveToNext visits every row, including the first.
				if(cursor.getCount() > 0){
					int userIdColumn = cursor.getColumnIndex("userId");
					int userNameColumn = cursor.getColumnIndex("userName");
					int deptIdColumn = cursor.getColumnIndex("deptId");
					int deptNameColumn = cursor.getColumnIndex("deptName");
					int cellphoneColumn = cursor.getColumnIndex("cellphone");
					int mailColumn = cursor.getColumnIndex("mail");
					int telephone1Column = cursor.getColumnIndex("telephone1");
					int telephone2Column = cursor.getColumnIndex("telephone2");
					int telephone3Column = cursor.getColumnIndex("telephone3");
					int companyIdColumn = cursor.getColumnIndex("companyId");
					int compnayNameColumn = cursor.getColumnIndex("companyName");
					int photoColumn = cursor.getColumnIndex("photo");
					int userCodeColumn = cursor.getColumnIndex("userCode");
					int userDutyColumn = cursor.getColumnIndex("userDuty");
					int genderColumn = cursor.getColumnIndex("gender");
					pList = new ArrayList<People>();
					while(cursor.moveToNext()){
						People people = new People();
						people.userId = cursor.getString(userIdColumn);
						people.userName = cursor.getString(userNameColumn);
						people.deptId = cursor.getString(deptIdColumn);
						people.deptName = cursor.getString(deptNameColumn);
						people.cellphone = cursor.getString(cellphoneColumn);
						people.mail = cursor.getString(mailColumn);
						people.telephone1 = cursor.getString(telephone1Column);
						people.telephone2 = cursor.getString(telephone2Column);
						people.telephone3 = cursor.getString(telephone3Column);
						people.companyId = cursor.getString(companyIdColumn);
						people.companyName = cursor.getString(compnayNameColumn);
						people.photo = cursor.getString(photoColumn);
						people.userCode = cursor.getString(userCodeColumn);
						people.userDuty = cursor.getString(userDutyColumn);
						people.gender = cursor.getString(genderColumn);
						pList.add(people);
					}
				}
			}catch(Throwable e){
				if(cursor != null){
					cursor.close();
				}
				throw e;
			}
		}
		if(cursor != null){
			cursor.close();
		}
		return pList;
	}
}
