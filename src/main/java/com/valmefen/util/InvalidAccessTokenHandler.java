/*
 * Retries requests that fail with HTTP 401 by first requesting a token refresh, then replaying the
 * cached authenticated requests once new tokens arrive. The owner feeds its listener's results and
 * failures into onResult and onNotOkay and registers outgoing requests with setCachePacket.
 * mRefreshingAccessToken keeps a single refresh in flight. When the refresh or an auto-login fails
 * with 400, stored tokens and queued requests are dropped and the login screen opens.
 */
package com.valmefen.util;

import android.app.Activity;
import android.os.Bundle;
import android.util.SparseArray;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.RefreshPacket;
import com.valmefen.jobexpress.screen.InitScreen;
import com.valmefen.jobexpress.screen.LoginScreen;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;
import com.alverel.httpoperation.OperationListener;

import org.json.JSONException;
import org.json.JSONObject;

public class InvalidAccessTokenHandler {
	private Activity mActivity;
	private OperationListener mListener;

	/**
	 * Pending requests that need an auth key, keyed by packet id; a later packet with the same id
	 * replaces the earlier one.
	 */
	private SparseArray<BasePacket> mCachePacket;
	protected boolean mRefreshingAccessToken = false;

	public InvalidAccessTokenHandler(Activity context, OperationListener listener) {
		mActivity = context;
		mListener = listener;
		mCachePacket = new SparseArray<BasePacket>();
	}

	public InvalidAccessTokenHandler(OperationListener listener) {
		this(null, listener);
	}

	public boolean onResult(long opId, Bundle result, HandledResult ret) {
		boolean isExecuted = false;

		// Ids above PacketId.ID_REFRESH are taken as refresh responses; any other id is a finished
		// request and leaves the cache.
		if (opId > PacketId.ID_REFRESH) {
			isExecuted = true;
			String loginResult = ret.extras.getString("login_result");
			try {
				JSONObject json = new JSONObject(loginResult);
				PreferenceUtil.setAuthToken(MyApplication.getApplication(), json.getString("access_token"));
				PreferenceUtil.setRefreshToken(MyApplication.getApplication(), json.getString("refresh_token"));

				// Cached packets are resent but not removed here; each leaves the cache when a
				// result with its id reaches the else branch.
				for (int i = 0; i < mCachePacket.size(); i++) {
					int packId = mCachePacket.keyAt(i);
					BasePacket packet = mCachePacket.get(packId);
					OperationDispatcher.getInstance().request(packet, mListener);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Cleared even when parsing fails, so a later 401 can start a new refresh.
			mRefreshingAccessToken = false;
		} else {
			mCachePacket.delete((int) opId);
		}

		return isExecuted;
	}

	public boolean onNotOkay(long opId, Bundle extras, int code, String message) {
		boolean isExecuted = false;
		// The failing request's opId goes into the RefreshPacket; further 401s arriving while a
		// refresh is pending match no branch and return false.
		if (code == 401 && !mRefreshingAccessToken) {
			isExecuted = true;

			RefreshPacket packet = new RefreshPacket((int) opId);
			OperationDispatcher.getInstance().request(packet, mListener);
			mRefreshingAccessToken = true;
		} else if (code == 400 && opId > PacketId.ID_REFRESH && mRefreshingAccessToken) {
			isExecuted = true;
			mRefreshingAccessToken = false;

			PreferenceUtil.cleanToken(MyApplication.getApplication());
			mCachePacket.clear();

			Bundle bundle = new Bundle();
			bundle.putBoolean("enterMainBoard", false);
			if (mActivity != null) {
				Utils.startActivity(mActivity, LoginScreen.class, bundle);
				mActivity.finish();
			}

		} else if (code == 400 && mActivity instanceof InitScreen && opId == PacketId.ID_AUTO_LOGIN_PACKET) {
			isExecuted = true;
			mRefreshingAccessToken = false;

			PreferenceUtil.cleanToken(mActivity);
			mCachePacket.clear();

			Utils.startActivity(mActivity, LoginScreen.class);
			mActivity.finish();
		}

		return isExecuted;
	}

	public boolean isRefreshingAccessToken() {
		return mRefreshingAccessToken;
	}

	public void setCachePacket(BasePacket packet) {
		if (packet.isNeedAuthedKey()) {
			mCachePacket.put(packet.getPackId(), packet);
		}
	}
}
