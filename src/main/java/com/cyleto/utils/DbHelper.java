/*
 * Stores one row per received file in a single SQLite table of title, type and path, and lets
 * callers add rows, list the rows of one type and delete a row by all three values. Each method
 * opens the database, does its work and closes it again, so no connection is held between calls.
 */
package com.cyleto.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the files that were received: their title, type and path.
 */
public class DbHelper extends SQLiteOpenHelper {

	public DbHelper(Context context) {
		// Version 1 with the default cursor factory; since onUpgrade does nothing, raising this
		// number would leave the existing table as it is.
		super(context, "SavedFiles.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file is first created; the table has no key or unique
		// column, so the same file can be stored more than once.
		db.execSQL("CREATE TABLE SavedFiles (Title TEXT, Type TEXT, Path TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertAFile(String path, String type, String name) {
		ContentValues values = new ContentValues();
		values.put("Title", name);
		values.put("Type", type);
		values.put("Path", path);
		SQLiteDatabase db = getWritableDatabase();
		db.insert("SavedFiles", null, values);
		db.close();
	}

	/**
	 * The files of one type, matched without regard to case, each as a map with "Title", "Type"
	 * and "Path".
	 */
	public ArrayList<HashMap<String, String>> getSavedFiles(String type) {
		ArrayList<HashMap<String, String>> files = new ArrayList<HashMap<String, String>>();
		SQLiteDatabase db = getReadableDatabase();
		Cursor cursor = db.query("SavedFiles", new String[] { "Title", "Type", "Path" },
				"Type = ? COLLATE NOCASE", new String[] { type }, null, null, null);
		while (cursor.moveToNext()) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("Title", cursor.getString(0));
			map.put("Type", cursor.getString(1));
			map.put("Path", cursor.getString(2));
			files.add(map);
		}
		cursor.close();
		db.close();
		return files;
	}

	public void RemoveRow(String title, String type, String path) {
		SQLiteDatabase db = getWritableDatabase();
		// All three columns must match, and every matching row, duplicates included, is deleted.
		db.delete("SavedFiles", "Title = ? AND Type = ? AND Path = ?", new String[] { title, type, path });
		db.close();
	}
}
