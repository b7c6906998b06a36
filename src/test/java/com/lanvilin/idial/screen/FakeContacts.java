/*
 * register installs one instance under the contacts authority and seeds it from alternating name
 * and number arguments. insert follows the two-step raw-contact pattern: an insert into
 * raw_contacts adds an empty row and returns its id, and later data inserts fill in the name or
 * number of the row named by RAW_CONTACT_ID. query answers by the first path segment: phone lookup
 * by exact number, one contact by id, the phone of the contact whose id is the first selection
 * argument, and an empty photo cursor for anything else. delete and update change nothing, so an
 * id always stays its list position plus one.
 */
package com.lanvilin.idial.screen;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the phone's contacts provider in tests: raw contacts with a name and a number,
 * found by phone lookup, by contact uri and by contact id among the phones.
 */
public class FakeContacts extends ContentProvider {

    /** One row a contact, {name, number}; its id is its place in the list plus one. */
    public final List<String[]> contacts = new ArrayList<>();

    public static FakeContacts register(String... nameNumberPairs) {
        FakeContacts provider = Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
        // Arguments are read two at a time; an odd count throws ArrayIndexOutOfBoundsException on
        // the last pair.
        for (int i = 0; i < nameNumberPairs.length; i += 2) {
            provider.contacts.add(new String[]{nameNumberPairs[i], nameNumberPairs[i + 1]});
        }
        return provider;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Returns the raw_contacts uri with the new list size appended, which is the new row's id;
        // with Alice seeded, the next raw contact gets id 2.
        if (uri.getPathSegments().get(0).equals("raw_contacts")) {
            contacts.add(new String[2]);
            return ContentUris.withAppendedId(uri, contacts.size());
        }
        // Any other insert is a data row: RAW_CONTACT_ID 2 picks index 1, and a missing id throws
        // NullPointerException when it is unboxed.
        String[] contact = contacts.get(values.getAsInteger(Phone.RAW_CONTACT_ID) - 1);
        // StructuredName rows set the name; any other mime type is taken to be the phone number.
        if (StructuredName.CONTENT_ITEM_TYPE.equals(values.getAsString(ContactsContract.Data.MIMETYPE))) {
            contact[0] = values.getAsString(StructuredName.DISPLAY_NAME);
        } else {
            contact[1] = values.getAsString(Phone.NUMBER);
        }
        return uri;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
        List<String> path = uri.getPathSegments();
        MatrixCursor rows;
        // Stored numbers are compared exactly with the path's number, so 555123 does not find
        // 5551234.
        if (path.get(0).equals("phone_lookup")) {
            rows = new MatrixCursor(new String[]{ContactsContract.PhoneLookup.DISPLAY_NAME, ContactsContract.PhoneLookup._ID});
            for (int i = 0; i < contacts.size(); i++) {
                if (contacts.get(i)[1].equals(path.get(1))) {
                    rows.addRow(new Object[]{contacts.get(i)[0], i + 1});
                }
            }
        } else if (path.get(0).equals("contacts") && path.size() == 2) {
            // contacts/<id> gives one row, and HAS_PHONE_NUMBER is "1" once a number has been set.
            String[] contact = contacts.get(Integer.parseInt(path.get(1)) - 1);
            rows = new MatrixCursor(new String[]{ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.Contacts.HAS_PHONE_NUMBER});
            rows.addRow(new Object[]{path.get(1), contact[0], contact[1] == null ? "0" : "1"});
        } else if (path.get(0).equals("data") && path.get(1).equals("phones")) {
            rows = new MatrixCursor(new String[]{Phone.NUMBER});
            rows.addRow(new Object[]{contacts.get(Integer.parseInt(args[0]) - 1)[1]});
        } else {
            // Contact photos: none stored.
            rows = new MatrixCursor(new String[]{ContactsContract.Contacts.Photo.PHOTO});
        }
        return rows;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
