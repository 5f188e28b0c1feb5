/*
 * Shows the signed-in user's profile page: a header with name, school and avatar above a list
 * whose rows open other screens. The layout is inflated into mRoot, and the views are looked up
 * from it. The database helper and list adapter are created once the activity exists. Each
 * onResume refreshes the header from the application's account cache. It either starts a
 * GetAvatarTask that reports back through onLoadFinished, or decodes the avatar bytes already
 * stored in the database.
 */
package com.valmefen.ui.stub;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseStub;
import com.valmefen.jobexpress.db.AccountCache;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.jobexpress.screen.CollectionScreen;
import com.valmefen.jobexpress.screen.SettingScreen;
import com.valmefen.jobexpress.screen.resume.ResumeManagerScreen;
import com.valmefen.ui.adapater.MineAdapter;
import com.valmefen.ui.base.IStub;
import com.valmefen.util.GetAvatarTask;
import com.valmefen.util.PreferenceUtil;
import com.valmefen.util.Utils;

public class MineFragment extends BaseStub implements
		AdapterView.OnItemClickListener, IStub, GetAvatarTask.Entry {
	private View mRoot;
	private ListView mListView;
	private MineAdapter mAdapter;

	private TextView tvName;
	private TextView tvCollege;
	private ImageView mAvatar;
	private SQLiteHelper mSqliteHelper;

	@Override
	protected void getContentView(LayoutInflater inflater, ViewGroup container) {
		// mRoot is the view that every lookup in initSetup reads from, so it must be set before
		// initSetup runs.
		mRoot = inflater.inflate(R.layout.stub_mine_page, container);
	}

	@Override
	protected void initSetup() {
		mListView = (ListView) mRoot.findViewById(R.id.listview);
		mListView.setOnItemClickListener(this);
		tvName = (TextView) mRoot.findViewById(R.id.tv_name);
		tvCollege = (TextView) mRoot.findViewById(R.id.tv_college);
		mAvatar = (ImageView) mRoot.findViewById(R.id.img_avatar);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// mSqliteHelper is first set here. refreshAvatar and the avatar task started in onResume
		// both read it, which works because a fragment's onActivityCreated runs before its
		// onResume.
		mSqliteHelper = SQLiteHelper.getInstance(mParentAct);
		mAdapter = new MineAdapter(mParentAct);
		mListView.setAdapter(mAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every return to the page, so account changes made on other screens show up in
		// the header.
		initTopUserInfo();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Row positions map to fixed targets: 0, 1, 3 and 4 open CollectionScreen with type 0, 1,
		// 3 and 2 respectively, 2 opens ResumeManagerScreen and 5 opens SettingScreen; any other
		// position does nothing.
		if (position == 0) {
			Bundle extras = new Bundle();
			extras.putInt("type", 0);
			Utils.startActivity(mParentAct, CollectionScreen.class,
					extras);
		} else if (position == 1) {
			Bundle extras = new Bundle();
			extras.putInt("type", 1);
			Utils.startActivity(mParentAct, CollectionScreen.class,
					extras);
		} else if (position == 2) {
			Utils.startActivity(mParentAct,
					ResumeManagerScreen.class);
		}else if (position == 3) {
			Bundle extras = new Bundle();
			extras.putInt("type", 3);
			Utils.startActivity(mParentAct, CollectionScreen.class,
					extras);
		}else if (position == 4) {
			Bundle extras = new Bundle();
			extras.putInt("type", 2);
			Utils.startActivity(mParentAct, CollectionScreen.class,
					extras);
		} else if (position == 5) {
			Utils.startActivity(mParentAct,
					SettingScreen.class);
		}
	}

	@Override
	public void inflateTitle(FrameLayout title, LayoutInflater inflater) {
		inflater.inflate(R.layout.ui_toolbar, title);
		((TextView) title.findViewById(R.id.tv_title))
				.setText(R.string.title_mine);
		// The buttons are made INVISIBLE rather than GONE, so they keep their space in the toolbar
		// layout.
		title.findViewById(R.id.btn_left).setVisibility(View.INVISIBLE);
		title.findViewById(R.id.btn_right).setVisibility(View.INVISIBLE);
	}

	private void initTopUserInfo() {
		AccountCache account = MyApplication.getApplication()
				.getAccountCache();
		tvName.setText(account.getUserInfo().name);
		tvCollege.setText(account.getUserInfo().school);
		// When the cached account says the avatar needs updating, the task gets the avatar URL and
		// its timestamp as string arguments and hands the bitmap to onLoadFinished; otherwise the
		// stored copy is shown.
		boolean needUpdateAvatar =  account.isAvatarRequiredUpdate();
		if(needUpdateAvatar){
			// update avatar
			new GetAvatarTask(mParentAct, this, mSqliteHelper)
					.execute(account.getUserInfo().avatar_url,
							account.getUserInfo().avatar_time+"");
		}else{
			refreshAvatar();
		}
	}
	private void refreshAvatar(){
		// Avatar bytes are keyed by the user domain joined directly to the account name. When no
		// row exists, the image view keeps whatever it showed before.
		byte[] imgSrc = mSqliteHelper.fetchUserAvatar(PreferenceUtil
				.getUserDomain(mParentAct)
				+ PreferenceUtil.getUserAccount(mParentAct));
		if (imgSrc != null) {
			mAvatar.setImageBitmap(BitmapFactory.decodeByteArray(
					imgSrc, 0, imgSrc.length));
		}
	}
	@Override
	public void onLoadFinished(Bitmap bmp) {
		// Callback from GetAvatarTask through the Entry interface, carrying the fetched bitmap.
		mAvatar.setImageBitmap(bmp);
	}
}
