package com.valmefen.jobexpress.db;

import android.content.Context;
import android.text.TextUtils;

import com.valmefen.jobexpress.data.response.UserInfo;
import com.valmefen.jobexpress.file.IOUtilities;
import com.valmefen.util.Logger;
import com.valmefen.util.Utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Process-wide cache of the signed-in user, serialized to account.dat in app-private storage. It
 * also tracks whether the avatar needs refreshing.
 */
public class AccountCache {
	private final static String TAG = "AccountCache";

	private boolean avatarRequiredUpdate = false;
	private Context mContext;

	private UserInfo mUserInfo;

	private static final String CACHE_FILE_NAME = "account.dat";

	public boolean isAvatarRequiredUpdate() {
		return avatarRequiredUpdate;
	}

	private AccountCache(Context context) {
		this.mContext = context;
	}

	private static AccountCache sCache = null;

	/**
	 * Only the first caller's Context is kept; later arguments are ignored.
	 */
	public static synchronized AccountCache getInstance(Context context) {
		if (sCache == null) {
			sCache = new AccountCache(context);
		}
		return sCache;
	}

	/**
	 * Loads the cached user on first use and throws NullPointerException if account.dat does not
	 * exist. Only a strictly newer avatar time replaces the stored one, persists it and raises the
	 * update flag.
	 */
	public void checkAvatar(long newAvaTime, String avaUrl) {
		if (mUserInfo == null) {
			// 读取用户缓存信息。
			if (checkFileExistance(CACHE_FILE_NAME)) {
				mUserInfo = read();
			} else {
				throw new NullPointerException("the cache user is null");
			}
		}
		// 检查头像更新时间，并更新缓存中的时间。
		if (mUserInfo.avatar_time < newAvaTime) {
			mUserInfo.avatar_time = newAvaTime;
			mUserInfo.avatar_url = avaUrl;
			write(mUserInfo);
			avatarRequiredUpdate = true;
		}
	}

	/**
	 * Same as checkAvatar, except an empty url keeps the old avatar url and the update flag is
	 * left untouched.
	 */
	public void setAvatar(long timeStamp, String url) {
		if (mUserInfo == null) {
			// 读取用户缓存信息。
			if (checkFileExistance(CACHE_FILE_NAME)) {
				mUserInfo = read();
			} else {
				throw new NullPointerException("the cache user is null");
			}
		}
		// 检查头像更新时间，并更新缓存中的时间。
		if (mUserInfo.avatar_time < timeStamp) {
			mUserInfo.avatar_time = timeStamp;
			if (!TextUtils.isEmpty(url)) {
				mUserInfo.avatar_url = url;
			}
			write(mUserInfo);
		}
	}

	public void checkBaseInfo(UserInfo newInfo) {
		avatarRequiredUpdate = check(newInfo);
	}

	public void setAvatarRequiredUpdate(boolean avatarRequiredUpdate) {
		this.avatarRequiredUpdate = avatarRequiredUpdate;
	}

	/**
	 * 判断缓存内的用户和传入的用户是否对应，并返回头像是否需要更新。
	 */
	private boolean check(UserInfo newInfo) {
		// A null newInfo returns false. With no cache file, newInfo is stored and true is
		// returned. Otherwise the result is true when newInfo's avatar time is newer than the
		// cached time or the SQLite stamp.
		boolean result = false;
		if (newInfo != null) {
			if (checkFileExistance(CACHE_FILE_NAME)) {
				mUserInfo = read();
				// unique_tag decides whether this is the same user. An unreadable file counts as a
				// new user.
				if (mUserInfo != null && mUserInfo.unique_tag.equals(newInfo.unique_tag)) {
					if (mUserInfo.avatar_time < newInfo.avatar_time) {
						write(newInfo);
						mUserInfo = newInfo;
						result = true;
						Logger.LogI(TAG,
								"The user's avatar is deprecated, updating now...");
					} else {
						// The cached time is current here, so the result rests on the avatar stamp
						// SQLite holds for this user.
						long updateStamp = SQLiteHelper.getInstance(mContext)
								.fetchUserAvatarUpdateStamp(mUserInfo.unique_tag);
						if (updateStamp < newInfo.avatar_time) {
							result = true;
						} else {
							result = false;
						}
					}
				} else {
					// 来了新的用户（或缓存文件读不出），重新写入用户基本信息。
					write(newInfo);
					mUserInfo = newInfo;
					long updateStamp = SQLiteHelper.getInstance(mContext)
							.fetchUserAvatarUpdateStamp(mUserInfo.unique_tag);
					if (updateStamp < newInfo.avatar_time) {
						result = true;
					} else {
						result = false;
					}
					Logger.LogI(TAG, "A new user detected.");
				}
			} else {
				write(newInfo);
				mUserInfo = newInfo;
				result = true;
			}
		}
		return result;

	}

	/**
	 * Replaces the whole file. Failures are only printed, so the file may be left unchanged.
	 */
	public void write(UserInfo userInfo) {
		FileOutputStream fOutStream = null;
		try {
			fOutStream = mContext.openFileOutput(CACHE_FILE_NAME,
					Context.MODE_PRIVATE);
			ObjectOutputStream objOutStream = new ObjectOutputStream(fOutStream);
			objOutStream.writeObject(userInfo);
			objOutStream.close();
			Logger.LogD("Cache", "serializing UserBaseInfo");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeStream(fOutStream);
		}
	}

	/**
	 * Returns null on any failure, such as a missing file or an incompatible serialized class.
	 */
	private UserInfo read() {
		UserInfo userInfo = null;
		FileInputStream fInStream = null;
		try {
			fInStream = mContext.openFileInput(CACHE_FILE_NAME);
			ObjectInputStream objInStream = new ObjectInputStream(fInStream);
			userInfo = (UserInfo) objInStream.readObject();
			Logger.LogD("Cache", "read UserBaseInfo");
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			Utils.closeStream(fInStream);
		}
		return userInfo;

	}

	/**
	 * May return null when nothing is cached or the file cannot be read.
	 */
	public UserInfo getUserInfo() {
		if (mUserInfo == null) {
			mUserInfo = read();
		}
		return mUserInfo;
	}

	private boolean checkFileExistance(String fileName) {
		File fileStream = mContext.getFileStreamPath(fileName);
		return fileStream.exists();
	}

	public void clean() {
		IOUtilities.cleanOnDish(mContext.getFilesDir().getPath() + "/"
				+ CACHE_FILE_NAME);
	} 

}
