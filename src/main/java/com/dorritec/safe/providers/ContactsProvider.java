/*
 * Serves one SQLite contacts table through the content-provider interface. A static UriMatcher
 * routes each URI to the whole table, one row by numeric id, or rows whose name matches a path
 * segment. The nested helper creates the table on first open and rebuilds it empty on a version
 * change. Every data method first calls accept and does nothing unless external storage reports
 * mounted, returning null or 0. Writes send change notices that reach the cursors registered in
 * query.
 */
package com.dorritec.safe.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;

import java.util.HashMap;

public class ContactsProvider extends ContentProvider {

    /**
     * File name of the database; changing it opens a new, empty database rather than renaming the
     * existing one.
     */
    private static final String DATABASE_NAME = "contacts.db";

    /**
     * Raising this number triggers onUpgrade, which discards every stored contact.
     */
    private static final int DATABASE_VERSION = 1;

    private static final String CONTACTS_TABLE_NAME = "contacts";

    /**
     * Identity map of every column; once set on the query builder, a plain column name missing
     * from it is rejected with IllegalArgumentException, and a null projection returns all mapped
     * columns.
     */
    private static HashMap<String, String> projectionMap;

    /**
     * Match codes: contacts gives 1, contacts/7 gives 2 and contacts/name/Li gives 3; any other
     * URI yields UriMatcher.NO_MATCH and reaches the default branch of each switch.
     */
    private static final int CONTACTS_ALL = 1;

    private static final int CONTACTS_ID = 2;

    private static final int CONTACTS_NAME = 3;

    private static final UriMatcher uriMatcher;

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(UniversalStore.UNIVERSAL_CONTACTS_AUTHORITY, CONTACTS_TABLE_NAME, CONTACTS_ALL);
        // # accepts only a numeric segment, so contacts/abc matches nothing, while * in the next
        // pattern accepts any text as the name.
        uriMatcher.addURI(UniversalStore.UNIVERSAL_CONTACTS_AUTHORITY, CONTACTS_TABLE_NAME + "/#", CONTACTS_ID);
        uriMatcher.addURI(UniversalStore.UNIVERSAL_CONTACTS_AUTHORITY, CONTACTS_TABLE_NAME + "/name" + "/*", CONTACTS_NAME);

        projectionMap = new HashMap<String, String>();
        projectionMap.put(UniversalStore.Contacts.Media._ID, UniversalStore.Contacts.Media._ID);
        projectionMap.put(UniversalStore.Contacts.Media.NAME, UniversalStore.Contacts.Media.NAME);
        projectionMap.put(UniversalStore.Contacts.Media.TYPE, UniversalStore.Contacts.Media.TYPE);
        projectionMap.put(UniversalStore.Contacts.Media.POSITION, UniversalStore.Contacts.Media.POSITION);
        projectionMap.put(UniversalStore.Contacts.Media.MAIL, UniversalStore.Contacts.Media.MAIL);
        projectionMap.put(UniversalStore.Contacts.Media.CELLPHONE, UniversalStore.Contacts.Media.CELLPHONE);
        projectionMap.put(UniversalStore.Contacts.Media.TELEPHONE, UniversalStore.Contacts.Media.TELEPHONE);
        projectionMap.put(UniversalStore.Contacts.Media.GENDER, UniversalStore.Contacts.Media.GENDER);
        projectionMap.put(UniversalStore.Contacts.Media.BIRTHDAY, UniversalStore.Contacts.Media.BIRTHDAY);
        projectionMap.put(UniversalStore.Contacts.Media.BIRTHPLACE, UniversalStore.Contacts.Media.BIRTHPLACE);
        projectionMap.put(UniversalStore.Contacts.Media.USERCODE, UniversalStore.Contacts.Media.USERCODE);
        projectionMap.put(UniversalStore.Contacts.Media.DEPARTMENT, UniversalStore.Contacts.Media.DEPARTMENT);
        projectionMap.put(UniversalStore.Contacts.Media.HASCHILDREN, UniversalStore.Contacts.Media.HASCHILDREN);
        projectionMap.put(UniversalStore.Contacts.Media.ISEXPANDED, UniversalStore.Contacts.Media.ISEXPANDED);
        projectionMap.put(UniversalStore.Contacts.Media.LEVEL, UniversalStore.Contacts.Media.LEVEL);
        projectionMap.put(UniversalStore.Contacts.Media.NODEID, UniversalStore.Contacts.Media.NODEID);
        projectionMap.put(UniversalStore.Contacts.Media.PARENTID, UniversalStore.Contacts.Media.PARENTID);
    }

    /**
     * SQLiteOpenHelper calls onCreate when the file is new and onUpgrade when the stored version
     * is lower than DATABASE_VERSION.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
        public DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Column names come from UniversalStore, so renaming a constant there changes this
            // schema, but an existing table keeps its old columns until a version change rebuilds
            // it.
            db.execSQL("CREATE TABLE " + CONTACTS_TABLE_NAME + " ("
                    + UniversalStore.Contacts.Media._ID + " INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + UniversalStore.Contacts.Media.NAME + " TEXT, "
                    + UniversalStore.Contacts.Media.TYPE + " TEXT,"
                    + UniversalStore.Contacts.Media.POSITION + " TEXT,"
                    + UniversalStore.Contacts.Media.MAIL + " TEXT,"
                    + UniversalStore.Contacts.Media.CELLPHONE + " TEXT,"
                    + UniversalStore.Contacts.Media.TELEPHONE + " TEXT,"
                    + UniversalStore.Contacts.Media.GENDER + " TEXT,"
                    + UniversalStore.Contacts.Media.BIRTHDAY + " TEXT,"
                    + UniversalStore.Contacts.Media.BIRTHPLACE + " TEXT,"
                    + UniversalStore.Contacts.Media.USERCODE + " TEXT,"
                    + UniversalStore.Contacts.Media.DEPARTMENT + " TEXT,"
                    + UniversalStore.Contacts.Media.HASCHILDREN + " INTEGRE,"
                    + UniversalStore.Contacts.Media.ISEXPANDED + " INTEGRE,"
                    + UniversalStore.Contacts.Media.LEVEL + " INTEGRE,"
                    + UniversalStore.Contacts.Media.NODEID + " TEXT,"
                    + UniversalStore.Contacts.Media.PARENTID + " TEXT"
                    + ");");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Ignores oldVersion and newVersion: the same drop-and-create runs for any jump, with
            // no column migration.
            db.execSQL("DROP TABLE IF EXISTS " + CONTACTS_TABLE_NAME);
            onCreate(db);
        }
    }

    private DatabaseHelper databaseHelper;

    /**
     * Only builds the helper; the database file is not opened until a query or write asks for it.
     */
    @Override
    public boolean onCreate() {
        Context context = getContext();
        databaseHelper = new DatabaseHelper(context);
        return true;
    }

    /**
     * Returns null without touching the database when accept is false, so callers must handle a
     * null cursor.
     */
    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = null;
        if (accept()) {
            SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
            qb.setTables(CONTACTS_TABLE_NAME);

            switch (uriMatcher.match(uri)) {
                case CONTACTS_ALL:
                    qb.setProjectionMap(projectionMap);
                    break;

                case CONTACTS_ID:
                    qb.setProjectionMap(projectionMap);
                    // For contacts/42 the path segments are contacts and 42, so the clause becomes
                    // _id=42; the matched # guarantees the segment is digits.
                    qb.appendWhere(UniversalStore.Contacts.Media._ID + "=" + uri.getPathSegments().get(1));
                    break;

                case CONTACTS_NAME:
                    qb.setProjectionMap(projectionMap);
                    // Segment 2 is the name, bound ahead of the caller's selection arguments.
                    qb.appendWhere(UniversalStore.Contacts.Media.NAME + " like ?");
                    // For contacts/name/Li% the segments are contacts, name and Li%, so Li% is the
                    // LIKE pattern; no wildcards are added here, so any must come in the segment
                    // itself.
                    String[] name = {uri.getPathSegments().get(2)};
                    // The builder places the appendWhere clause before the caller's selection, so
                    // the name must be the first argument; with selectionArgs null the name is the
                    // only one.
                    selectionArgs = selectionArgs == null ? name : DatabaseUtils.appendSelectionArgs(name, selectionArgs);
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

            // Registers for notices on this URI and the URIs below it, so the row URI that insert
            // notifies also refreshes a whole-table cursor.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    /**
     * Runs without the storage check; only the whole-table and single-row shapes have a MIME type,
     * so a contacts/name URI falls to default and throws.
     */
    @Override
    public String getType(Uri uri) {
        String type;
        switch (uriMatcher.match(uri)) {
            case CONTACTS_ALL:
                type = UniversalStore.Contacts.Media.CONTENT_TYPE;
                break;

            case CONTACTS_ID:
                type = UniversalStore.Contacts.Media.CONTENT_TYPE_ITEM;
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return type;
    }

    /**
     * Accepts only the whole-table URI; returns null when storage is not mounted, otherwise the
     * new row's URI.
     */
    @Override
    public Uri insert(Uri uri, ContentValues initialValues) {
        Uri contactUri = null;
        if (accept()) {
            if (uriMatcher.match(uri) != CONTACTS_ALL) {
                throw new IllegalArgumentException("Unknown URI " + uri);
            }
            ContentValues cv;
            if (initialValues != null) {
                // Copies the caller's values so the defaults added below never alter the caller's
                // object.
                cv = new ContentValues(initialValues);
            } else {
                cv = new ContentValues();
            }
            // Each absent column gets a default, an empty string for text and 0 for the three
            // integer columns; a key present with a null value is kept as null.
            if (!cv.containsKey(UniversalStore.Contacts.Media.NAME)) {
                cv.put(UniversalStore.Contacts.Media.NAME, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.TYPE)) {
                cv.put(UniversalStore.Contacts.Media.TYPE, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.POSITION)) {
                cv.put(UniversalStore.Contacts.Media.POSITION, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.MAIL)) {
                cv.put(UniversalStore.Contacts.Media.MAIL, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.CELLPHONE)) {
                cv.put(UniversalStore.Contacts.Media.CELLPHONE, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.TELEPHONE)) {
                cv.put(UniversalStore.Contacts.Media.TELEPHONE, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.GENDER)) {
                cv.put(UniversalStore.Contacts.Media.GENDER, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.BIRTHDAY)) {
                cv.put(UniversalStore.Contacts.Media.BIRTHDAY, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.BIRTHPLACE)) {
                cv.put(UniversalStore.Contacts.Media.BIRTHPLACE, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.USERCODE)) {
                cv.put(UniversalStore.Contacts.Media.USERCODE, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.DEPARTMENT)) {
                cv.put(UniversalStore.Contacts.Media.DEPARTMENT, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.HASCHILDREN)) {
                cv.put(UniversalStore.Contacts.Media.HASCHILDREN, 0);
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.ISEXPANDED)) {
                cv.put(UniversalStore.Contacts.Media.ISEXPANDED, 0);
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.LEVEL)) {
                cv.put(UniversalStore.Contacts.Media.LEVEL, 0);
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.NODEID)) {
                cv.put(UniversalStore.Contacts.Media.NODEID, "");
            }
            if (!cv.containsKey(UniversalStore.Contacts.Media.PARENTID)) {
                cv.put(UniversalStore.Contacts.Media.PARENTID, "");
            }

            SQLiteDatabase db = databaseHelper.getWritableDatabase();
            // SQLiteDatabase.insert returns -1 on failure instead of throwing, which the else
            // branch turns into SQLException; AUTOINCREMENT ids start at 1, so any success is
            // above 0.
            long rowId = db.insert(CONTACTS_TABLE_NAME, "", cv);
            if (rowId > 0) {
                // The result is CONTENT_URI with the new id appended, e.g. row 5 gives contacts/5,
                // and that row URI is notified rather than the one passed in.
                contactUri = ContentUris.withAppendedId(UniversalStore.Contacts.Media.CONTENT_URI, rowId);
                getContext().getContentResolver().notifyChange(contactUri, null);
            } else {
                throw new SQLException("Failed to insert row into " + uri);
            }
        }

        return contactUri;
    }

    /**
     * Returns the number of rows removed, or 0 when storage is not mounted; the whole-table form
     * passes where straight through, so a null where removes every row.
     */
    @Override
    public int delete(Uri uri, String where, String[] whereArgs) {
        int count = 0;
        if (accept()) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            switch (uriMatcher.match(uri)) {
                case CONTACTS_ALL:
                    count = db.delete(CONTACTS_TABLE_NAME, where, whereArgs);
                    break;

                case CONTACTS_ID:
                    String contactId = uri.getPathSegments().get(1);
                    // For contacts/7 with where name=? the clause becomes _id=7 AND (name=?), and
                    // whereArgs bind only the caller's placeholders; an empty where leaves the id
                    // filter alone.
                    count = db.delete(CONTACTS_TABLE_NAME, UniversalStore.Contacts.Media._ID + "=" + contactId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }

            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    /**
     * Same routing and counting as delete, with values applied to the matched rows; the
     * whole-table form with a null where updates every row.
     */
    @Override
    public int update(Uri uri, ContentValues values, String where, String[] whereArgs) {
        int count = 0;
        if (accept()) {
            SQLiteDatabase db = databaseHelper.getWritableDatabase();

            switch (uriMatcher.match(uri)) {
                case CONTACTS_ALL:
                    count = db.update(CONTACTS_TABLE_NAME, values, where, whereArgs);
                    break;

                case CONTACTS_ID:
                    String contactId = uri.getPathSegments().get(1);
                    count = db.update(CONTACTS_TABLE_NAME, values, UniversalStore.Contacts.Media._ID + "=" + contactId
                            + (!TextUtils.isEmpty(where) ? " AND (" + where + ')' : ""), whereArgs);
                    break;

                default:
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // The notice goes to the passed URI even when count is 0.
            getContext().getContentResolver().notifyChange(uri, null);
        }

        return count;
    }

    /**
     * True only when the storage state equals MEDIA_MOUNTED, so read-only or removed storage
     * blocks all reads and writes in this provider.
     */
    private boolean accept(){
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

}
