/*
 * Exposes the ELianOpenHelper database through a ContentProvider. The first URI path segment names
 * the table, and an optional second segment is a row id. Each call turns the URI into a table,
 * selection and arguments with SqlArguments and runs them on the helper's database. Changes notify
 * observers of the URI, and query registers its cursor on that same URI so those notifications
 * reach it.
 */
package com.galvanor.launcher.provider;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import com.galvanor.launcher.CommUtil.LogUtils;
import com.galvanor.launcher.db.ELianOpenHelper;

public class ELianProvider extends ContentProvider {
	private ELianOpenHelper dbHelper;

	@Override
	public boolean onCreate() {
		// The helper comes from a shared getInstance, and every operation below asks it for a
		// writable database.
		dbHelper = ELianOpenHelper.getInstance(getContext());
		return true;
	}

	@Override
	public String getType(Uri uri) {
		// No MIME type is reported for any URI.
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		// Only a bare table URI is accepted here; a URI with an id segment makes SqlArguments
		// throw IllegalArgumentException.
		SqlArguments args = new SqlArguments(uri);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		long rowId = db.insertOrThrow(args.table, null, values);

		// insertOrThrow raises SQLException itself on a failed insert; a rowId of 0 or less still
		// ends in the SQLException below.
		if (rowId > 0) {
			Uri temp = ContentUris.withAppendedId(uri, rowId);

			// Observers are told about the new row's URI, which is the table URI with /5 appended
			// for row 5.
			getContext().getContentResolver().notifyChange(temp, null);
			return temp;
		}
		throw new SQLException("Failed to insert row into " + uri);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		int count = db.delete(args.table, args.selection, args.selectionArgs);
		// Observers are notified even when nothing matched and count is 0.
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);
		int count = db.update(args.table, values, args.selection, args.selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return count;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {

		SqlArguments args = new SqlArguments(uri, selection, selectionArgs);

		SQLiteDatabase db = dbHelper.getWritableDatabase();
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		qb.setTables(args.table);
		Cursor cursor = qb.query(db, projection, args.selection, args.selectionArgs, null, null,
				sortOrder);
		LogUtils.logDebug("checkDB", "ELianProvider===query===uri===" + uri);
		LogUtils.logDebug("checkDB", "ELianProvider===query===projection===" + projection);
		LogUtils.logDebug("checkDB", "ELianProvider===query===selection===" + selection);
		LogUtils.logDebug("checkDB", "ELianProvider===query===selectionArgs===" + selectionArgs);
		LogUtils.logDebug("checkDB", "ELianProvider===query===sortOrder===" + sortOrder);
		LogUtils.logDebug("checkDB", "ELianProvider===query===cursor.getCount()===" + cursor.getCount());
		LogUtils.logDebug("checkDB", "ELianProvider===query===args.where===" + args.selection);
		LogUtils.logDebug("checkDB", "ELianProvider===query===args.args===" + args.selectionArgs);
		// Binds the cursor to the query URI, so the notifyChange calls in update and delete on
		// that URI make it report changes.
		cursor.setNotificationUri(getContext().getContentResolver(), uri);
		return cursor;
	}

	static class SqlArguments {
		public final String table;
		public final String selection;
		public final String[] selectionArgs;

		/**
		 * With one segment, the caller's selection passes through unchanged. With two segments,
		 * such as a path of /notes/7, the table is notes and the selection becomes _id=7, but only
		 * when the caller gave no selection; a non-numeric id throws from ContentUris.parseId. Any
		 * other segment count is rejected.
		 */
		SqlArguments(Uri url, String selection, String[] selectionArgs) {
			table = url.getPathSegments().get(0);
			if (url.getPathSegments().size() == 1) {
				this.selection = selection;
				this.selectionArgs = selectionArgs;
			} else if (url.getPathSegments().size() != 2) {
				throw new IllegalArgumentException("Invalid URI: " + url);
			} else if (!TextUtils.isEmpty(selection)) {
				throw new UnsupportedOperationException("WHERE clause not supported: " + url);
			} else {
				this.selection = "_id=" + ContentUris.parseId(url)
						+ (!TextUtils.isEmpty(selection) ? " AND (" + selection + ")" : "");
				this.selectionArgs = selectionArgs;
			}
		}

		/**
		 * Form used by insert: it requires exactly one segment and carries no selection.
		 */
		SqlArguments(Uri url) {
			if (url.getPathSegments().size() == 1) {
				table = url.getPathSegments().get(0);
				selection = null;
				selectionArgs = null;
			} else {
				throw new IllegalArgumentException("Invalid URI: " + url);
			}
		}
	}
}
