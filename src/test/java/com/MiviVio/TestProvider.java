package com.MiviVio;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the device's call log, SMS inbox and contacts: keeps the rows inserted and answers
 * selections of the form "a=? AND b=?".
 */
public class TestProvider extends ContentProvider {
	final List<ContentValues> rows = new ArrayList<ContentValues>();

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		List<ContentValues> found = matching(selection, selectionArgs);
		String[] columns = projection != null ? projection : new String[] { "_id" };
		MatrixCursor cursor = new MatrixCursor(columns);
		for (ContentValues row : found) {
			Object[] values = new Object[columns.length];
			for (int i = 0; i < columns.length; i++) values[i] = row.get(columns[i]);
			cursor.addRow(values);
		}
		return cursor;
	}

	private List<ContentValues> matching(String selection, String[] selectionArgs) {
		List<ContentValues> found = new ArrayList<ContentValues>();
		String[] columns = selection == null ? new String[0] : selection.split(" AND ");
		rows:
		for (ContentValues row : rows) {
			for (int i = 0; i < columns.length; i++) {
				if (!selectionArgs[i].equals(row.getAsString(columns[i].replace("=?", "").trim()))) continue rows;
			}
			found.add(row);
		}
		return found;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		rows.add(new ContentValues(values));
		return uri;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		List<ContentValues> found = matching(selection, selectionArgs);
		for (ContentValues row : found) row.putAll(values);
		return found.size();
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}
}
