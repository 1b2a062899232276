/*
 * Serves one SQLite people table through the content-provider interface, the same way as the
 * contacts provider but with only two URI shapes, the whole table and one row by numeric id. The
 * helper creates the table on first open and drops and recreates it on any upgrade. Every data
 * method runs only when accept finds external storage mounted; otherwise query and insert return
 * null, and delete and update return 0. Inserts notify the new row URI, while deletes and updates
 * notify the URI passed in, reaching cursors registered in query.
 */
package com.dorritec.safe.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.util.HashMap;

public class PeopleProvider extends ContentProvider {

    private static final String DATABASE_NAME = "people.db";

    /**
     * At 3, a database stored at version 1 or 2 goes through onUpgrade, which drops the table with
     * all its rows before recreating it.
     */
    private static final int DATABASE_VERSION = 3;

    private static final String PEOPLE_TABLE_NAME = "people";

    private static HashMap<String, String> projectionMap;

    /**
     * people gives 1 and people/9 gives 2; a non-numeric last segment or any other path gives
     * NO_MATCH and throws in every method.
     */
    private static final int PEOPLE_ALL = 1;

    private static final int PEOPLE_ID = 2;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(UniversalStore.UNIVERSAL_PEOPLE_AUTHORITY, PEOPLE_TABLE_NAME, PEOPLE_ALL);
        uriMatcher.addURI(UniversalStore.UNIVERSAL_PEOPLE_AUTHORITY, PEOPLE_TABLE_NAME + "/#", PEOPLE_ID);

        // Identity map of all columns; a plain column name not listed here is rejected by the
        // query builder, and a null projection selects every listed column.
        projectionMap = new HashMap<String, String>();
        projectionMap.put(UniversalStore.People.Media._ID, UniversalStore.People.Media._ID);
        projectionMap.put(UniversalStore.People.Media.LOGINID, UniversalStore.People.Media.LOGINID);
        projectionMap.put(UniversalStore.People.Media.USERID, UniversalStore.People.Media.USERID);
        projectionMap.put(UniversalStore.People.Media.USERNAME, UniversalStore.People.Media.USERNAME);
        projectionMap.put(UniversalStore.People.Media.DEPTID, UniversalStore.People.Media.DEPTID);
        projectionMap.put(UniversalStore.People.Media.DEPTNAME, UniversalStore.People.Media.DEPTNAME);
        projectionMap.put(UniversalStore.People.Media.CELLPHONE, UniversalStore.People.Media.CELLPHONE);
        projectionMap.put(UniversalStore.People.Media.MAIL, UniversalStore.People.Media.MAIL);
        projectionMap.put(UniversalStore.People.Media.TELEPHONE1, UniversalStore.People.Media.TELEPHONE1);
        projectionMap.put(UniversalStore.People.Media.TELEPHONE2, UniversalStore.People.Media.TELEPHONE2);
        projectionMap.put(UniversalStore.People.Media.TELEPHONE3, UniversalStore.People.Media.TELEPHONE3);
        projectionMap.put(UniversalStore.People.Media.COMPANYID, UniversalStore.People.Media.COMPANYID);
        projectionMap.put(UniversalStore.People.Media.COMPANYNAME, UniversalStore.People.Media.COMPANYNAME);
        projectionMap.put(UniversalStore.People.Media.PHOTO, UniversalStore.People.Media.PHOTO);
        projectionMap.put(UniversalStore.People.Media.USERCODE, UniversalStore.People.Media.USERCODE);
        projectionMap.put(UniversalStore.People.Media.USERDUTY, UniversalStore.People.Media.USERDUTY);
        projectionMap.put(UniversalStore.People.Media.GENDER, UniversalStore.People.Media.GENDER);
        projectionMap.put(UniversalStore.People.Media.INSERT_DATE, UniversalStore.People.Media.INSERT_DATE);
    }

    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // LOGINID and INSERT_DATE are INTEGER columns and the rest besides _ID are TEXT; names
            // come from UniversalStore, so renaming one needs a version raise before existing
            // tables match.
            db.execSQL("CREATE TABLE " + PEOPLE_TABLE_NAME + " ("
                    + UniversalStore.People.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + UniversalStore.People.Media.LOGINID + " INTEGER, "
                    + UniversalStore.People.Media.USERID + " TEXT, "
                    + UniversalStore.People.Media.USERNAME + " TEXT,"
                    + UniversalStore.People.Media.DEPTID + " TEXT, "
                    + UniversalStore.People.Media.DEPTNAME + " TEXT, "
                    + UniversalStore.People.Media.CELLPHONE + " TEXT,"
                    + UniversalStore.People.Media.MAIL + " TEXT,"
                    + UniversalStore.People.Media.TELEPHONE1 + " TEXT,"
                    + UniversalStore.People.Media.TELEPHONE2 + " TEXT,"
                    + UniversalStore.People.Media.TELEPHONE3 + " TEXT , "
                    + UniversalStore.People.Media.COMPANYID + " TEXT, "
                    + UniversalStore.People.Media.COMPANYNAME + " TEXT, "
                    + UniversalStore.People.Media.PHOTO + " TEXT, "
                    + UniversalStore.People.Media.USERCODE + " TEXT, "
                    + UniversalStore.People.Media.USERDUTY + " TEXT, "
                    + UniversalStore.People.Media.GENDER + " TEXT,"
                    + UniversalStore.People.Media.INSERT_DATE + " INTEGER"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Same drop-and-create for every version pair; nothing from the old table is carried
            // over.
            db.execSQL("DROP TABLE IF EXISTS " + PEOPLE_TABLE_NAME);
            onCreate(db);
        }
    }

    private DatabaseHelper databaseHelper;

    @Override
    public boolean onCreate() {
        Context context = getContext();
        databaseHelper = new DatabaseHelper(context);
        // Creating the helper does not open the file; the first getReadableDatabase or
        // getWritableDatabase call does.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        // When storage is not mounted no query runs and the null cursor is returned to the caller.
        if (accept()){
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(PEOPLE_TABLE_NAME);

            switch (uriMatcher.match(uri)) {
                case PEOPLE_ALL:
                    qb.setProjectionMap(projectionMap);
                    break;

                case PEOPLE_ID:
                    qb.setProjectionMap(projectionMap);
                    // For people/9 the segments are people and 9, giving the clause _id=9, which
                    // the builder places before the caller's selection.
                    qb.appendWhere(UniversalStore.People.Media._ID + "=" + uri.getPathSegments().get(1));
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            SQLiteDatabase db = databaseHelper.getReadableDatabase();
            cursor = qb.query(
                    db,
                    projection,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    sortOrder
            );

            // Registration covers this URI and those below it, so a later notice for people/12
            // after an insert also reaches a cursor over the whole table.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        String type;
        switch (uriMatcher.match(uri)) {
            case PEOPLE_ALL:
                type = UniversalStore.People.Media.CONTENT_TYPE;
                break;

            case PEOPLE_ID:
                type = UniversalStore.People.Media.CONTENT_TYPE_ITEM;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri contactUri = null;
        if (accept()) {
            // Rows can be added only through the whole-table URI; people/9 or any other shape
            // throws.
            if (uriMatcher.match(uri) != PEOPLE_ALL) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            ContentValues cv;
            if (initialValues != null) {
                // Works on a copy so the defaults added below stay out of the caller's object.
                cv = new ContentValues(initialValues);
            } else {
                cv = new ContentValues();
            }
            // Ten columns get defaults when absent, 0 for LOGINID and INSERT_DATE and an empty
            // string for the text ones; DEPTNAME, COMPANYID, COMPANYNAME, PHOTO, USERCODE,
            // USERDUTY and GENDER get none, so an omitted one is stored as NULL.
            if (!cv.containsKey(UniversalStore.People.Media.LOGINID)) {
                cv.put(UniversalStore.People.Media.LOGINID, 0);
            }
            if (!cv.containsKey(UniversalStore.People.Media.USERID)) {
                cv.put(UniversalStore.People.Media.USERID, "");
            }
            if (!cv.containsKey(UniversalStore.People.Media.USERNAME)) {
                cv.put(UniversalStore.People.Media.USERNAME, "");
            }
            if (!cv.containsKey(UniversalStore.People.Media.DEPTID)) {
                cv.put(UniversalStore.People.Media.DEPTID, "");
            }
            if (!cv.containsKey(UniversalStore.People.Media.CELLPHONE)) {
                cv.put(UniversalStore.People.Media.CELLPHONE, "");
            }
            if (!cv.containsKey(UniversalStore.People.Media.MAIL)) {
                cv.put(UniversalStore.People.Media.MAIL, "");
            }
            if (!cv.containsKey(UniversalStore.People.Media.TELEPHONE1)) {
                cv.put(UniversalStore.People.Media.TELEPHONE1, "");
            }
            if (!cv.containsKey(UniversalStore.People.Media.TELEPHONE2)) {
                cv.put(UniversalStore.People.Media.TELEPHONE2, "");
            }
            if (!cv.containsKey(UniversalStore.People.Media.TELEPHONE3)) {
                cv.put(UniversalStore.People.Media.TELEPHONE3, "");
            }
            if (!cv.containsKey(UniversalStore.People.Media.INSERT_DATE)) {
                cv.put(UniversalStore.People.Media.INSERT_DATE, 0);
            }

            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // insert reports failure as -1 rather than throwing; ids from AUTOINCREMENT start at
            // 1, so rowId above 0 means success.
            long rowId = db.insert(PEOPLE_TABLE_NAME, "", cv);
            if (rowId > 0) {
                // The returned and notified URI is People CONTENT_URI with the id appended, e.g.
                // row 12 gives people/12.
                contactUri = ContentUris.withAppendedId(UniversalStore.People.Media.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(contactUri, null);
            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        }
        return contactUri;
    }

    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        if (accept()) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            switch (uriMatcher.match(uri)) {
                case PEOPLE_ALL:
                    count = db.delete(PEOPLE_TABLE_NAME, where, whereArgs);
                    break;

                case PEOPLE_ID:
                    String contactId = uri.getPathSegments().get(1);
                    // For people/9 and where userName=? the clause is _id=9 AND (userName=?), with
                    // whereArgs bound only to the caller's placeholders; an empty where leaves
                    // only the id test.
                    count = db.delete(PEOPLE_TABLE_NAME, UniversalStore.People.Media._ID + "=" + contactId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            // Notifies the passed URI whether or not any row was removed.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        if (accept()) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            switch (uriMatcher.match(uri)) {
                case PEOPLE_ALL:
                    count = db.update(PEOPLE_TABLE_NAME, values, where, whereArgs);
                    break;

                case PEOPLE_ID:
                    String contactId = uri.getPathSegments().get(1);
                    count = db.update(PEOPLE_TABLE_NAME, values, UniversalStore.People.Media._ID + "=" + contactId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    private boolean accept() {
        // True only for the exact MEDIA_MOUNTED state; read-only and other states make every data
        // method a no-op.
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
