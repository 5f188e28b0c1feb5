/*
 * Keeps one shared SQLite database for the app. getInstance hands out a single SQLiteHelper. Its
 * onCreate builds every table and seeds the cache rows, and onUpgrade drops them all and calls
 * onCreate again. The avatar, job-record and cleanup methods each reach the database through the
 * overridden getWritableDatabase or getReadableDatabase, which set write-ahead logging or locking
 * on every call. Job records are trimmed to the newest 100 by dateline right after each insert.
 */
package com.valmefen.jobexpress.db;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Build;

import com.valmefen.jobexpress.data.cache.JobInfo;
import com.valmefen.util.Logger;

public class SQLiteHelper extends SQLiteOpenHelper {

	private static final String sTAG = "SQLiteHelper";
	// Database informations
	private static final int DATABASE_VERSION = 10;

	/**
	 * Created on the first getInstance call and then reused, so it holds whichever Context was
	 * passed that first time.
	 */
	private static SQLiteHelper mInstance = null;

	private static final String TEXT_TYPE = " TEXT";
	private static final String COMMA_SEP = ",";

	/**
	 * The CREATE statements below are run by onCreate, and onUpgrade must drop each of these
	 * tables by name, so any new table needs both a constant here and a matching DROP there.
	 */
	public static final String SQL_CREATE_JOB_GUIDE_ENTRY =
			"CREATE TABLE job_guide(_id INTEGER PRIMARY KEY,id INTEGER,name TEXT,cid INTEGER,time INTEGER,description TEXT,is_intend INTEGER)";

	public static final String SQL_CREATE_JOB_LECTURE_ENTRY = 
			"CREATE TABLE job_lucture(_id INTEGER PRIMARY KEY,id INTEGER,name TEXT,host TEXT,talker TEXT,address TEXT,time INTEGER,description TEXT,is_intend INTEGER)";

	public static final String SQL_CREATE_JOB_FAIR_ENTRY = 
			"CREATE TABLE job_fairs(_id INTEGER PRIMARY KEY,zid INTEGER,name TEXT,type TEXT,address TEXT,city TEXT,time TEXT,updatetime INTEGER,is_intend INTEGER,description TEXT)";

	public static final String SQL_CREATE_RECRUITMENT_NOTICE_ENTRY=
			"CREATE TABLE recruitment_notice(_id INTEGER PRIMARY KEY,rid INTEGER,title TEXT,time TEXT,company_id INTEGER,company_name TEXT,major TEXT,city TEXT,d_industry TEXT,updatetime INTEGER,content TEXT,is_intend INTEGER)";

	public static final String SQL_CREATE_TEACHIN_ENTRY = 
			"CREATE TABLE teachin(_id INTEGER PRIMARY KEY,id INTEGER,company_name TEXT,city TEXT,address TEXT,time TEXT,college TEXT,updatetime INTEGER,is_intend INTEGER,mark TEXT)";

	public static final String SQL_CREATE_CACHE_ENTRY = 
			"CREATE TABLE cache(_id INTEGER PRIMARY KEY,name TEXT,updatetime INTEGER)";

	//userprofile table
	public static final String SQL_CREATE_USER_PROFILE = 
			"CREATE TABLE user_profile(_id INTEGER PRIMARY KEY AUTOINCREMENT,user_account TEXT,user_updatestamp TEXT,user_avatar BLOB )";

	//Job recommended list table
	public static final String SQL_CREATE_JOB_RECOMMENDED_ENTRY = 
			"CREATE TABLE job_recommended(_id INTEGER PRIMARY KEY AUTOINCREMENT,id INTEGER,job_name TEXT,company_name TEXT,city TEXT,dateline TEXT)";

	//Job recommended item table
	public static final String SQL_CREATE_JOB_RECOMMENDED_ITEM_ENTRY =
			"CREATE TABLE job_recommended_item(_id INTEGER PRIMARY KEY AUTOINCREMENT,id TEXT,companyid TEXT,job_name TEXT,company_name TEXT,d_skill TEXT,d_jobtype TEXT,d_salary TEXT,city TEXT,dateline TEXT,d_industry TEXT,d_nature TEXT,d_scale TEXT,is_collect INTEGER,is_apply INTEGER,job_email TEXT,num TEXT,d_age TEXT,d_degree TEXT,d_work_years TEXT,d_lang TEXT,description TEXT,company TEXT )";

	//push message table
	public static final String SQL_CREATE_PUSH_MSG_TABLE =
			"CREATE TABLE push_msg(_id INTEGER PRIMARY KEY AUTOINCREMENT,idtype TEXT,tid TEXT,title TEXT,user TEXT,dateline INTEGER)";

	//config menu
	public static final String SQL_CREATE_CONFIG_MENU=
			"CREATE TABLE config_menu(_id INTEGER PRIMARY KEY AUTOINCREMENT,name TEXT,type INTEGER,msg_type INTEGER,msg_show INTEGER,value TEXT,image_url TEXT,image BLOB,updatetime INTEGER)";
	//config column
	public static final String SQL_CREATE_CONFIG_COLUMN =
			"CREATE TABLE config_column(_id INTEGER PRIMARY KEY autoincrement,id INTEGER, imagefile image, imageadd text, name text, updatetime INTEGER, type INTEGER, url TEXT,value text, category text, msg_type text)";

	public static final String SQL_CREATE_CONFIG_NAV =
			"CREATE TABLE CONFIG_NAV(_ID INTEGER PRIMARY KEY autoincrement,TYPE TEXT,MD5 TEXT,URL TEXT)";

	private static final String SQL_DROP_CACHE_MSG_TABLE="DROP TABLE IF EXISTS CACHE_MSG";

	private static final String SQL_DROP_CACHE_MSG_COUONT_TABLE="DROP TABLE IF EXISTS CACHE_MSG_COUNT";

	/**
	 * The two CACHE_MSG tables are dropped through their own constants in onUpgrade rather than
	 * inline strings.
	 */
	private static final String SQL_CREATE_CACHE_MSG_TABLE="Create  TABLE CACHE_MSG(_id integer Primary key autoincrement,id integer,from_idtype text,type text,from_id text,note text,dateline text,status integer,msg_type text)";
	private static final String SQL_CREATE_CACHE_MSG_COUNT_TABLE="Create  TABLE  CACHE_MSG_COUNT(count integer,msg_type text,_id integer Primary key autoincrement)";

	//  Static member functions
	public static synchronized SQLiteHelper getInstance(Context ctx) {
		// The method is synchronized, so two threads calling at once cannot each build a helper.
		if (mInstance == null) {
			mInstance = new SQLiteHelper(ctx);
		}
		return mInstance;
	}

	private Context mContext;

	//  Private constructor, call it on demand
	private SQLiteHelper(Context ctx) {
		// The file name is the package name with no separator before the suffix, e.g. package
		// "a.b" gives "a.bjob_helper.db".
		super(ctx, ctx.getPackageName()+"job_helper.db", null, DATABASE_VERSION);
		mContext = ctx;
	}

	/**
	 * Please use the singleton {@link #getInstance(Context)} instead.
	 * 
	 */
	private SQLiteHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
		super(context, name, factory, version);
		mContext = context;
	}

	public void updateUserAvatar(String account, long updateStamp, byte[] avatar) {
		// A null avatar returns at once and leaves any stored row unchanged.
		if (avatar == null) {
			return;
		}

		try {
			SQLiteDatabase db = getWritableDatabase();

			ContentValues vals = new ContentValues();
			vals.put("user_avatar", avatar);
			vals.put("user_updatestamp", updateStamp);

			// This is an upsert: update first, and only when no row matched for this account
			// insert a new row, adding user_account to the same values.
			int count = db.update("user_profile", vals, "user_account=?",
					new String[] {account});

			if (count == 0) {
				vals.put("user_account", account);
				db.insert("user_profile", null, vals);

				Logger.LogI(sTAG, "User avatar inserted successfully.");
			} else {
				Logger.LogI(sTAG, "User avatar updated successfully.");
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

	public long fetchUserAvatarUpdateStamp(String account) {
		// The value -1 is returned when no row exists for the account or the query throws.
		long updateStamp = -1;
		Cursor c = null;

		try {
			SQLiteDatabase db = getReadableDatabase();
			c = db.query("user_profile",
					new String[]{"user_updatestamp"},
					"user_account=?",
					new String[] {account}, null, null, null);

			// The result of moveToFirst is not checked; the count > 0 test is what keeps getLong
			// from reading an empty cursor.
			if (c != null) {
				c.moveToFirst();
				int count = c.getCount();
				int index = c.getColumnIndex("user_updatestamp");
				if (count > 0 && index >= 0) {
					updateStamp = c.getLong(index);
				}
			}
		} catch (SQLException e) {
			Logger.LogE(sTAG, "DB can't beopen");
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return updateStamp;
	}

	public byte[] fetchUserAvatar(String account) {
		// This stays null when there is no matching row or the query fails, mirroring
		// fetchUserAvatarUpdateStamp.
		byte[] imageBytes = null;
		Cursor c = null;

		try {
			SQLiteDatabase db = getReadableDatabase();
			c = db.query("user_profile",
					new String[]{"user_avatar"},
					"user_account=?",
					new String[] {account}, null, null, null);

			if (c != null) {
				c.moveToFirst();
				int count = c.getCount();
				int index = c.getColumnIndex("user_avatar");
				if (count > 0 && index >= 0) {
					imageBytes = c.getBlob(index);
				}
			}
		} catch (SQLException e) {
			Logger.LogE(sTAG, "DB can't beopen");
			e.printStackTrace();
		} finally {
			if (c != null) {
				c.close();
			}
		}

		return imageBytes;
	}
	public void gcPushMsgRecord(SQLiteDatabase db){
		// Keeps the 100 rows with the latest dateline and deletes the rest, e.g. 105 rows lose
		// their 5 oldest; the caller supplies an open database.
		String sql = "DELETE FROM push_msg WHERE _id NOT IN  (SELECT _id FROM push_msg";

		sql += " ORDER BY dateline DESC LIMIT 100)";

		db.execSQL(sql);
	}

	/**
	 * Keep the 100 newest records of job_recommended_item, drop the others
	 * 
	 */
	private void gcJobRecord(SQLiteDatabase db){
		// The dateline column here is TEXT, so "newest" means largest by text comparison.
		String sql = "DELETE FROM job_recommended_item WHERE _id NOT IN  (SELECT _id FROM job_recommended_item";

		sql += " ORDER BY dateline DESC LIMIT 100)";

		db.execSQL(sql);
	}

	public void updateSingleJobRecordStatue(JobInfo record){
		if (record != null) {
			try {
				// The id column has no unique constraint, so every row sharing this jobId gets the
				// new flags, and no row is written if none match.
				SQLiteDatabase db = getWritableDatabase();    
				ContentValues values = new ContentValues();
				values.put("is_collect", record.isCollected);
				values.put("is_apply", record.isApplied);
				String whereClause = "id = ?";
				String[] whereArgs = new String[] {record.jobId};
				db.update("job_recommended_item", values, whereClause, whereArgs);
			}catch(SQLiteException e) {  
				e.printStackTrace();
			}
		}
	}

	/**
	 * Insert single job recommended item
	 * @param job
	 */
	public void insertSingleJobRecord(JobInfo job){
		if (job != null) {
			try {
				SQLiteDatabase db = getWritableDatabase();

				ContentValues values = new ContentValues();
				// The is_collect and is_apply columns are not set here, so they start as NULL
				// until updateSingleJobRecordStatue writes them.
				values.put("id", job.jobId);
				values.put("companyid", job.companyId);
				values.put("job_name", job.name);
				values.put("company_name", job.companyName);
				values.put("d_skill", job.jobFunction);

				values.put("d_jobtype", job.jobType);
				values.put("d_salary", job.salary);
				values.put("city", job.location);
				values.put("dateline", job.releaseDate);
				values.put("d_industry", job.companyField);

				values.put("d_nature", job.companyNature);
				values.put("d_scale", job.companyScale);
				values.put("job_email", job.contactEmail);
				values.put("num", job.jobNum);
				values.put("d_age", job.ageRange);

				values.put("d_degree", job.degree);
				values.put("d_work_years", job.worked_years);
				values.put("d_lang", job.languageAbility);
				values.put("description", job.jobDescription);
				values.put("company", job.companyJson);

				db.insert("job_recommended_item", null, values);

				// Trimming right after the insert keeps the table at no more than 100 rows, so the
				// 101st insert removes the oldest by dateline.
				gcJobRecord(db);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Delete all records from DB and initialize them
	 * 
	 */
	public void cleanAll() {
		// Nothing here is caught, so a database error reaches the caller. The tables user_profile,
		// config_column, CONFIG_NAV and both CACHE_MSG tables are not emptied.
		SQLiteDatabase db = getWritableDatabase();
		db.delete("job_lucture", null, null);    
		db.delete("job_guide", null, null);    
		db.delete("job_fairs", null, null);      
		db.delete("recruitment_notice", null, null);     
		db.delete("teachin", null, null);    
		db.delete("job_recommended", null, null);    
		db.delete("push_msg",null,null);
		db.delete("job_recommended_item", null, null);
		db.delete("config_menu", null,null);
		db.delete("cache", null, null);

		// This re-seeds the cache rows exactly as onCreate does, pairing NAMES[i] with
		// INIT_UPDATETIME[i], so the second array must be at least as long as the first.
		for (int i = 0; i < JobHelperContract.CacheEntry.NAMES.length; ++i) {
			ContentValues values = new ContentValues();
			values.put("name", JobHelperContract.CacheEntry.NAMES[i]);
			values.put("updatetime", JobHelperContract.CacheEntry.INIT_UPDATETIME[i]);
			db.insert("cache", null, values);
		}
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Create the tables
		db.execSQL(SQL_CREATE_JOB_GUIDE_ENTRY);
		db.execSQL(SQL_CREATE_JOB_LECTURE_ENTRY);
		db.execSQL(SQL_CREATE_JOB_FAIR_ENTRY);
		db.execSQL(SQL_CREATE_RECRUITMENT_NOTICE_ENTRY);
		db.execSQL(SQL_CREATE_TEACHIN_ENTRY);
		// The cache table must exist before the loop below seeds it.
		db.execSQL(SQL_CREATE_CACHE_ENTRY);

		// Initialize cache rows
		for (int i = 0; i < JobHelperContract.CacheEntry.NAMES.length; ++i) {
			ContentValues values = new ContentValues();
			values.put("name", JobHelperContract.CacheEntry.NAMES[i]);
			values.put("updatetime", JobHelperContract.CacheEntry.INIT_UPDATETIME[i]);
			db.insert("cache", null, values);
		}

		//user profile table
		db.execSQL(SQL_CREATE_USER_PROFILE);

		//job recommended list table
		db.execSQL(SQL_CREATE_JOB_RECOMMENDED_ENTRY);

		//push message table
		db.execSQL(SQL_CREATE_PUSH_MSG_TABLE);
		//recommoded job list
		db.execSQL(SQL_CREATE_JOB_RECOMMENDED_ITEM_ENTRY);

		db.execSQL(SQL_CREATE_CONFIG_MENU);
		db.execSQL(SQL_CREATE_CONFIG_COLUMN);
		db.execSQL(SQL_CREATE_CONFIG_NAV);

		db.execSQL(SQL_CREATE_CACHE_MSG_COUNT_TABLE);
		db.execSQL(SQL_CREATE_CACHE_MSG_TABLE);
		System.out.println("\u8868\u521b\u5efa");
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every table is dropped whatever oldVersion and newVersion are, so all stored data is
		// lost on any version change.
		db.execSQL("DROP TABLE IF EXISTS job_guide");
		db.execSQL("DROP TABLE IF EXISTS job_lucture");
		db.execSQL("DROP TABLE IF EXISTS job_fairs");
		db.execSQL("DROP TABLE IF EXISTS recruitment_notice");
		db.execSQL("DROP TABLE IF EXISTS teachin");
		db.execSQL("DROP TABLE IF EXISTS cache");

		db.execSQL("DROP TABLE IF EXISTS user_profile");
		db.execSQL("DROP TABLE IF EXISTS job_recommended");
		db.execSQL("DROP TABLE IF EXISTS push_msg");
		db.execSQL("DROP TABLE IF EXISTS job_recommended_item");
		db.execSQL("DROP TABLE IF EXISTS config_menu");
		db.execSQL("DROP TABLE IF EXISTS config_column");
		db.execSQL("DROP TABLE IF EXISTS CONFIG_NAV");

		db.execSQL(SQL_DROP_CACHE_MSG_COUONT_TABLE);
		db.execSQL(SQL_DROP_CACHE_MSG_TABLE);
		// Rebuilding through onCreate also restores the seeded cache rows.
		onCreate(db);
	}

	@SuppressLint("NewApi")
	@Override
	public synchronized SQLiteDatabase getWritableDatabase() {
		SQLiteDatabase db = super.getWritableDatabase();
		// API 11 and above get write-ahead logging; older versions fall back to locking. Both are
		// applied again on each call, not once per open.
		if (Build.VERSION.SDK_INT >= 11) {
			db.enableWriteAheadLogging();
		} else {
			db.setLockingEnabled(true);
		}

		return db;
	}

	@SuppressLint("NewApi")
	@Override
	public SQLiteDatabase getReadableDatabase() {
		// Mirrors getWritableDatabase, but this one is not synchronized.
		SQLiteDatabase db = super.getReadableDatabase();
		if (Build.VERSION.SDK_INT >= 11) {
			db.enableWriteAheadLogging();
		} else {
			db.setLockingEnabled(true);
		}

		return db;
	}


}
