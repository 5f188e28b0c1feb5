/*
 * Fetches an avatar image from a URL in the background and decodes it into a Bitmap. On success,
 * onPostExecute stores the bitmap as PNG bytes in the database under the current user's id with
 * the given avatar time. It then notifies the optional Entry and sets the AccountCache update flag
 * to false. On failure, it sets that flag to true.
 */
package com.valmefen.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.valmefen.jobexpress.db.AccountCache;
import com.valmefen.jobexpress.db.SQLiteHelper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GetAvatarTask extends AsyncTask<String, Void, Object> {

	private Activity mActivity;
	private SQLiteHelper mSqLiteHelper;
	private long mAvatarTime;
	private Entry mEntry;

	public GetAvatarTask(Activity activity, Entry entry, SQLiteHelper sqLiteHelper) {
		this.mActivity = activity;
		this.mSqLiteHelper = sqLiteHelper;
		this.mEntry = entry;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Object doInBackground(String... params) {
		// params[0] is the image URL and params[1] is the avatar time as a decimal long; a
		// non-numeric value throws NumberFormatException before any network access.
		String url = params[0];
		mAvatarTime = Long.parseLong(params[1]);
		FlushedInputStream fis = null;
		HttpURLConnection conn = null;
		try {
			URL imgUrl = new URL(url);
			conn = (HttpURLConnection) imgUrl.openConnection();
			fis = new FlushedInputStream(conn.getInputStream());
			// decodeStream returns null when the bytes are not a decodable image, and
			// onPostExecute treats that as a failure.
			return BitmapFactory.decodeStream(fis);
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			Utils.closeStream(fis);
			if (conn != null) {
				conn.disconnect();
			}
		}
		return null;
	}

	@Override
	protected void onPostExecute(Object result) {
		if (result != null) {
			// The uid is the user domain followed directly by the account, so domain "d" and
			// account "u" give "du".
			String uid = PreferenceUtil.getUserDomain(mActivity)
					+ PreferenceUtil.getUserAccount(mActivity);
			Bitmap bmp = (Bitmap) result;
			updateAvatorInDb(uid, mAvatarTime, bmp);
			if(mEntry != null){
				mEntry.onLoadFinished(bmp);
			}
			Logger.LogI("Avatar task", "pic loaded successful");
			// update successful.
			AccountCache.getInstance(mActivity).setAvatarRequiredUpdate(false);
		} else {
			Logger.LogI("Avatar task", "pic loaded failed");
			// failed and this flag will make user ImageTask work next time
			AccountCache.getInstance(mActivity).setAvatarRequiredUpdate(true);
		}
	}

	/**
	 * Compresses to PNG and hands the byte array, with the uid and time, to the database helper; a
	 * null bitmap writes nothing.
	 */
	private void updateAvatorInDb(String uid, long avatar_time, Bitmap bmp) {
		if (bmp != null) {
			ByteArrayOutputStream os = new ByteArrayOutputStream();
			bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
			mSqLiteHelper.updateUserAvatar(uid, avatar_time, os.toByteArray());
			Utils.closeStream(os);
		}
	}
	
	public interface Entry{
		public void onLoadFinished(Bitmap avatar);
	}
}
