/*
 * Edits one "extras" item of a resume, made of a title and a description. When it is launched with
 * a positive id, it fetches the item and fills the views. The title is chosen in SingleSecAct and
 * comes back through onActivityResult. The Save button validates both fields, then sends an
 * update, and the reply's id is kept for later saves. mResumeType selects Chinese or English texts
 * and the ResumeLabelUtil label set.
 */
package com.valmefen.jobexpress.screen.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.SingleSecAct;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.resume.GetResumeItemPacket;
import com.valmefen.jobexpress.data.resume.UpdateResumeItemPacket;
import com.valmefen.jobexpress.data.resume.responese.ResumeAppendInfo;
import com.valmefen.util.ResumeLabelUtil;
import com.alverel.httpoperation.HandledResult;

import org.json.JSONException;

public class ResumeAppendInfoScreen extends BaseAct implements View.OnClickListener {
	/**
	 * Request code for the title picker; onActivityResult applies a returned name only under this
	 * code.
	 */
	private static final int REQ_APPEND_INFO_TYPE = 100;

	private View btnTitle;
	private TextView tvTitle;
	private TextView tvContent;
	private ResumeAppendInfo mInfo;
	private int mResumeId;
	private int mId;
	private int mType;
	private ResumeLabelUtil mLabelUtil;
	/**
	 * 0 selects the Chinese messages and button text, and any other value selects English. It is
	 * set to 1 for cv_type "EN" and is later replaced by the fetched item's resumeType.
	 */
	private int mResumeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent it = getIntent();
		try {

			if (it != null) {
				String type = it.getStringExtra("cv_type");
				// Only an exact "EN" switches to English. A null or any other value keeps the
				// default 0, and every branch then loads the label set for that value.
				if (type != null && type.equals("EN")) {
					mResumeType = 1;
					mLabelUtil = ResumeLabelUtil.getInstance(mResumeType);
				} else {
					mLabelUtil = ResumeLabelUtil.getInstance(mResumeType);
				}
			} else {
				mLabelUtil = ResumeLabelUtil.getInstance(mResumeType);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		setContentView(R.layout.layout_resume_append_info);

		// Must come after setContentView, because initLabel looks up views in the inflated layout.
		// It also uses mLabelUtil, which is set above.
		initLabel();
		btnTitle = findViewById(R.id.row_title);
		btnTitle.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_append_info_title);
		tvContent = (TextView) findViewById(R.id.tv_description);

		initData();
	}

	private void initLabel() {
		try {
			initLabel(R.id.label_extras_type);
			initLabel(R.id.label_extra_describe);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void initLabel(int resId) throws JSONException {
		TextView tv = (TextView) findViewById(resId);
		// The view's layout tag is the label key, and when getLabel returns null the layout's own
		// text stays.
		String txt = mLabelUtil.getLabel(tv.getTag().toString());
		if (txt != null) {
			tv.setText(txt);
		}
	}

	private void initData() {
		mResumeId = getIntent().getIntExtra("resumeid", -1);
		mId = getIntent().getIntExtra("id", -1);
		mType = getIntent().getIntExtra("type", -1);
		// Each id defaults to -1 when the extra is absent, so without a positive id no fetch is
		// made and the form starts empty.
		if (mId > 0) {

			GetResumeItemPacket p = new GetResumeItemPacket(mType, mId, mResumeId);
			doRequest(p);
		}
	}

	@Override
	protected void handleResult(long cmd, Bundle extras, HandledResult result) {
		if (cmd == PacketId.ID_GET_RESUME_APPEND_INFO_ITEM) {
			mInfo = (ResumeAppendInfo) result.obj;
			// The language of the fetched item overrides the one taken from cv_type, and it
			// decides the later toasts and validation messages.
			mResumeType = mInfo.resumeType;
			inflateView();
		} else if (cmd == PacketId.ID_UPDATE_RESUME_APPEND_INFO) {
			mInfo = (ResumeAppendInfo) result.obj;
			// Keeping the id from the reply means the next save sends this id instead of the
			// earlier one.
			mId = mInfo.id;
			if (mResumeType == 0) {
				showToastMsg("保存成功!");
			} else {
				showToastMsg("Save Complete!");
			}
		}
	}

	@Override
	protected void setupView() {

		initTitle(mLabelUtil.getLabel("extras"));
		initLeftBtn(R.drawable.img_back, closeListener, true);
		if (mResumeType == 0) {
			initRightBtn("保存", this, true);
		} else {
			initRightBtn("Save", this, true);
		}
	}

	private void inflateView() {
		tvTitle.setText(mInfo.type);
		tvContent.setText(mInfo.description);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.row_title: {
			Intent it = new Intent(this, SingleSecAct.class);
			it.putExtra("type", 10);
			it.putExtra("resumeid", mResumeId);
			it.putExtra("id", mId);
			// The picked title returns through onActivityResult under REQ_APPEND_INFO_TYPE.
			startActivityForResult(it, REQ_APPEND_INFO_TYPE);
			break;
		}

		case R.id.btn_right: {
			if (verifyData()) {
				Bundle extras = new Bundle();
				extras.putString("type", tvTitle.getText().toString());
				extras.putString("description", tvContent.getText().toString());
				// Sends the displayed title and description together with mType, mId and
				// mResumeId, which come from the launching Intent or from the reply to an earlier
				// save.
				UpdateResumeItemPacket p = new UpdateResumeItemPacket(mType, mId, mResumeId, extras);
				doRequest(p);
			}
			break;
		}

		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 201 is handled, and any other code, such as a cancelled picker, leaves
		// the title unchanged.
		if (resultCode == 201) {
			String name = data.getStringExtra("name");

			if (requestCode == REQ_APPEND_INFO_TYPE) {
				tvTitle.setText(name);
			}
		}
	}

	private boolean verifyData() {
		// The title is checked before the description, so only the first empty field's message is
		// shown. The method returns true only when both fields are non-empty.
		if (TextUtils.isEmpty(tvTitle.getText())) {
			String msg = "";
			if (mResumeType == 0) {
				msg = "标题不能为空";
			} else {
				msg = "The \"Title\" cannot be empty";
			}
			showToastMsg(msg);
		} else if (TextUtils.isEmpty(tvContent.getText())) {
			String msg = "";
			if (mResumeType == 0) {
				msg = "描述不能为空";
			} else {
				msg = "The \"Description\" cannot be empty";
			}
			showToastMsg(msg);
		} else {
			return true;
		}
		return false;
	}

}
