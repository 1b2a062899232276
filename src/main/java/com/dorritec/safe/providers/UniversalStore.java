/*
 * Holds the names both providers share: the two authorities, the table column names and the
 * content URIs and MIME types built from them. The providers build their URI matchers, CREATE
 * TABLE statements and insert defaults from these constants, so a changed value changes both
 * routing and schema at once.
 */
package com.dorritec.safe.providers;

import android.net.Uri;
import android.provider.BaseColumns;

public final class UniversalStore {

    /**
     * Must equal the authority the contacts provider is registered under, since its matcher
     * patterns are keyed on this string.
     */
    public static final String UNIVERSAL_CONTACTS_AUTHORITY = "com.dorritec.safe.providers.Contacts";

    /**
     * Base for every contacts content URI; getContentUri appends a path such as contacts to it.
     */
    public static final String CONTENT_UNIVERSAL_CONTACTS_AUTHORITY_SLASH = "content://"
            + UNIVERSAL_CONTACTS_AUTHORITY + "/";

    /**
     * Authority the people matcher is keyed on; the slash constant below forms the base for people
     * URIs.
     */
    public static final String UNIVERSAL_PEOPLE_AUTHORITY = "com.dorritec.safe.providers.People";

    public static final String CONTENT_UNIVERSAL_PEOPLE_AUTHORITY_SLASH = "content://"
            + UNIVERSAL_PEOPLE_AUTHORITY + "/";


    /**
     * 组织机构联系人数据***********************************************************************************************
     */
    public static final class People {

        /**
         * Column names of the people table; _ID comes from BaseColumns as the integer primary key.
         */
        public interface PeopleColumns extends BaseColumns {
            public static final String LOGINID = "loginId";

            public static final String USERID = "userId";

            public static final String USERNAME = "userName";

            public static final String DEPTID = "deptId";

            public static final String DEPTNAME = "deptName";

            public static final String CELLPHONE = "cellphone";

            public static final String MAIL = "mail";

            public static final String TELEPHONE1 = "telephone1";

            public static final String TELEPHONE2 = "telephone2";

            public static final String TELEPHONE3 = "telephone3";

            public static final String COMPANYID = "companyId";

            public static final String COMPANYNAME = "companyName";

            public static final String PHOTO = "photo";

            public static final String USERCODE = "userCode";

            public static final String USERDUTY = "userDuty";

            public static final String GENDER = "gender";

            public static final String INSERT_DATE = "insert_date";
        }

        public static final class Media implements PeopleColumns {

            /**
             * Whole-table URI that the provider matches as PEOPLE_ALL; row URIs are this with a
             * numeric id appended, as insert builds them.
             */
            public static final Uri CONTENT_URI = getContentUri("people");

            public static final Uri CONTENT_URI_ITEM = getContentUri("people/#");

            /**
             * getType returns the dir type for the whole table and the item type for one row.
             */
            public static final String CONTENT_TYPE = "vnd.android.cursor.dir/people";

            public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/people";

            /**
             * Prefixes level with the people base URI, e.g. people gives the whole-table URI.
             */
            public static Uri getContentUri(String level) {
                return Uri.parse(CONTENT_UNIVERSAL_PEOPLE_AUTHORITY_SLASH + level);
            }

        }

    }

    /**
     * 外部联系人数据************************************************************************************************
     */
    public static final class Contacts {

        /**
         * Column names of the contacts table; the provider stores three of them as integer flags
         * and the rest as text.
         */
        public interface ContactsColumns extends BaseColumns {
            public static final String NAME = "name";

            public static final String TYPE = "type";

            public static final String POSITION = "position";

            public static final String MAIL = "mail";

            public static final String CELLPHONE = "cellphone";

            public static final String TELEPHONE = "telephone";

            public static final String GENDER = "gender";

            public static final String BIRTHDAY = "birthday";

            public static final String BIRTHPLACE = "birthplace";

            public static final String USERCODE = "userCode";

            public static final String DEPARTMENT = "department";

            public static final String HASCHILDREN = "hasChildren";

            public static final String ISEXPANDED = "isExpanded";

            public static final String LEVEL = "level";

            /**
             * Stored as id, a separate column from the _id primary key supplied by BaseColumns.
             */
            public static final String NODEID = "id";

            public static final String PARENTID = "parentId";

        }

        public static final class Media implements ContactsColumns {

            /**
             * Whole-table URI matched as CONTACTS_ALL; insert appends the new row id to it.
             */
            public static final Uri CONTENT_URI = getContentUri("contacts");

            public static final Uri CONTENT_URI_ITEM = getContentUri("contacts/#");

            public static final Uri CONTENT_URI_NAME_ITEM = getContentUri("contacts/name/#");

            public static final String CONTENT_TYPE = "vnd.android.cursor.dir/contacts";

            public static final String CONTENT_TYPE_ITEM = "vnd.android.cursor.item/contacts";

            /**
             * Prefixes level with the contacts base URI, e.g. contacts gives the whole-table URI.
             */
            public static Uri getContentUri(String level) {
                return Uri.parse(CONTENT_UNIVERSAL_CONTACTS_AUTHORITY_SLASH + level);
            }

        }

    }

}
