/*
 * Runs one raw SQL query on a background thread through the support AsyncTaskLoader, against a
 * database opened elsewhere.
 */
package com.valmefen.jobexpress.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v4.content.AsyncTaskLoader;

public class SQLiteLoader extends AsyncTaskLoader<Cursor> {
	private SQLiteDatabase mDatabase;
	private String mSql;

	public SQLiteLoader(Context context, String sql, SQLiteDatabase database) {
		super(context);
		mSql = sql;
		mDatabase = database;
	}

	@Override
	protected void onStartLoading() {
		// Each start reruns the query, since no earlier Cursor is kept.
		forceLoad();
	}

	@Override
	public Cursor loadInBackground() {
		// When the database is closed, the result is null.
		return mDatabase.isOpen() ? mDatabase.rawQuery(mSql, null) : null;
	}
}
