/*
 * Edits one work-experience entry of a resume, in Chinese (mResumeType 0) or English (1) labels
 * and messages. onCreate picks the language from the "cv_type" extra, relabels the layout through
 * ResumeLabelUtil, and asks the server for an existing entry when the "id" extra is positive.
 * handleResult fills the form from the loaded ResumeWorkExpInfo, or records the saved entry's id.
 * Date and city rows keep their machine values (second stamps, city id) in view tags beside the
 * shown text. Saving validates the visible text, then sends those tags and texts in an
 * UpdateResumeItemPacket.
 */
package com.valmefen.jobexpress.screen.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.TreeMultiSecAct;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.resume.GetResumeItemPacket;
import com.valmefen.jobexpress.data.resume.UpdateResumeItemPacket;
import com.valmefen.jobexpress.data.resume.responese.ResumeWorkExpInfo;
import com.valmefen.jobexpress.widget.ScrollButton;
import com.valmefen.util.ResumeLabelUtil;
import com.alverel.httpoperation.HandledResult;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 工作经历编辑
 */
public class ResumeWorkExpScreen extends BaseAct implements View.OnClickListener {
	private View btnStartTime, btnEndTime, btnWorkPlace;
	private TextView tvStartTime, tvEndTime, tvWorkPlace, tvCompName, tvJob,
			tvDesc;
	private ScrollButton sbWorkType;

	/**
	 * Last entry received from either the load or the save response.
	 */
	private ResumeWorkExpInfo mInfo;
	/**
	 * mId stays -1 for a new entry until a save response assigns the server id, so later saves go
	 * to that same entry; mType is passed through unchanged to both packets.
	 */
	private int mId, mType;
	private int mResumeId;
	/**
	 * Set from "cv_type" first, then overwritten by the loaded entry's resumeType; it picks the
	 * language of toasts, the save button and date pickers.
	 */
	private int mResumeType;

	private static final int REQ_WORK_PLACE = 100;

	private ResumeLabelUtil mLabelUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// When there is no intent or "cv_type" is not exactly "EN", the Chinese label set (0) is
		// used and mResumeType keeps its default 0.
		try {
			Intent it = getIntent();
			if (it != null) {
				String type = it.getStringExtra("cv_type");
				if (type != null && type.equals("EN")) {
					mResumeType = 1;
					mLabelUtil = ResumeLabelUtil.getInstance(1);
				} else {
					mLabelUtil = ResumeLabelUtil.getInstance(0);
				}
			} else {
				mLabelUtil = ResumeLabelUtil.getInstance(0);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The content view must be set and mLabelUtil chosen before initLabel, which looks up
		// views and labels.
		setContentView(R.layout.layout_resume_work_exp);

		initLabel();

		btnStartTime = findViewById(R.id.row_start_time);
		btnStartTime.setOnClickListener(this);

		btnEndTime = findViewById(R.id.row_end_time);
		btnEndTime.setOnClickListener(this);

		btnWorkPlace = findViewById(R.id.row_work_place);
		btnWorkPlace.setOnClickListener(this);

		tvStartTime = (TextView) findViewById(R.id.tv_start_time);
		tvEndTime = (TextView) findViewById(R.id.tv_end_time);
		tvCompName = (TextView) findViewById(R.id.tv_comp_name);
		tvJob = (TextView) findViewById(R.id.tv_job_position);
		tvDesc = (TextView) findViewById(R.id.tv_work_desc);
		tvWorkPlace = (TextView) findViewById(R.id.tv_work_place);

		// Runs after all views are bound, because a load response fills them through inflateView.
		initData();
	}

	private void initLabel() {
		try {
			initLabel(R.id.label_company_name);
			initLabel(R.id.label_job_name);
			initLabel(R.id.label_work_type);
			initLabel(R.id.label_work_place);
			initLabel(R.id.label_start_time);
			initLabel(R.id.label_end_time);
			initLabel(R.id.label_work_describe);

			sbWorkType = (ScrollButton) findViewById(R.id.toggle_work_type);
			sbWorkType.setLeftText(mLabelUtil.getLabel(sbWorkType.getLeftText()));
			sbWorkType.setRightText(mLabelUtil.getLabel(sbWorkType.getRightText()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The label's layout tag is the lookup key; a null result keeps the layout's own text.
	 */
	private void initLabel(int id) throws JSONException {
		TextView label = (TextView) findViewById(id);
		String txt = mLabelUtil.getLabel(label.getTag().toString());
		if (txt != null) {
			label.setText(txt);
		}
	}

	private void initData() {
		mResumeId = getIntent().getIntExtra("resumeid", -1);
		mId = getIntent().getIntExtra("id", -1);
		mType = getIntent().getIntExtra("type", -1);

		// Only a positive id loads an entry; a missing id (-1) or 0 opens an empty form for a new
		// entry.
		if (mId > 0) {
			GetResumeItemPacket packet = new GetResumeItemPacket(mType, mId,
					mResumeId);
			doRequest(packet);
		}
	}

	@Override
	protected void handleResult(long id, Bundle reqdata, HandledResult result) {
		if (id == PacketId.ID_GET_RESUME_WORK_EXP_ITEM) {
			mInfo = (ResumeWorkExpInfo) result.obj;
			// The server-side language of the entry takes over from the "cv_type" extra.
			mResumeType = mInfo.resumeType;
			inflateView();
		} else if (id == PacketId.ID_UPDATE_RESUME_WORK_EXP) {
			mInfo = (ResumeWorkExpInfo) result.obj;
			mId = mInfo.id;

			if (mResumeType == 0) {
				showToastMsg("保存成功!");
			} else {
				showToastMsg("Save Complete!");
			}
		}
	}

	/**
	 * Dates keep their stamps and the city keeps its id as tags, since saving and the pickers read
	 * tags, not the shown text.
	 */
	private void inflateView() {
		tvStartTime.setText(mInfo.start_time);
		tvStartTime.setTag(mInfo.stamp_start);
		tvEndTime.setText(mInfo.end_time);
		tvEndTime.setTag(mInfo.stamp_end);
		tvCompName.setText(mInfo.company_name);
		tvJob.setText(mInfo.job_name);
		tvDesc.setText(mInfo.desc);
		tvWorkPlace.setText(mInfo.city_name);
		tvWorkPlace.setTag(mInfo.city_id);
		sbWorkType.setInitialSelectedSide(mInfo.job_type_id);
	}

	/**
	 * Uses mLabelUtil and mResumeType, so it depends on onCreate having set them.
	 */
	@Override
	protected void setupView() {
		initTitle(mLabelUtil.getLabel("experience"));
		initLeftBtn(R.drawable.img_back, closeListener, true);

		if (mResumeType == 0) {
			initRightBtn("保存", this, true);
		} else {
			initRightBtn("Save", this, true);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.row_start_time:
			// The tag holds seconds; 0 or no tag opens the picker with no preset date.
			Long stamp = (Long) tvStartTime.getTag();
			Calendar calendar = null;
			if (stamp != null && stamp != 0) {
				// Seconds to milliseconds for Calendar, e.g. 1500000000 becomes 1500000000000.
				stamp *= 1000;
				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(stamp);
			}
			showDatePicker(tvStartTime, calendar, mResumeType, false);
			break;
		case R.id.row_end_time:
			stamp = (Long) tvEndTime.getTag();
			calendar = null;
			if (stamp != null && stamp != 0) {
				stamp *= 1000;
				calendar = Calendar.getInstance();
				calendar.setTimeInMillis(stamp);
			}
			showDatePicker(tvEndTime, calendar, mResumeType, true);
			break;
		case R.id.row_work_place:
			Intent it = new Intent(this, TreeMultiSecAct.class);
			it.putExtra("type", TreeMultiSecAct.TYPE_CITY);
			it.putExtra("mode", TreeMultiSecAct.MODE_SINGLE);
			// The picker gets the current city id as a string so it can mark it selected.
			it.putExtra("resume_type", mResumeType);
			// 已经选中的值
			if (tvWorkPlace.getTag() != null)
				it.putExtra("selected", tvWorkPlace.getTag() + "");

			startActivityForResult(it, REQ_WORK_PLACE);
			break;
		case R.id.btn_right:
			if (verifyData()) {
				Bundle args = new Bundle();
				// The toggle's side index is sent as the job type, the counterpart of job_type_id
				// used when loading.
				args.putString("job_type", sbWorkType.getSidePosition() + "");
				args.putString("job_name", tvJob.getText().toString());
				args.putString("city", tvWorkPlace.getTag().toString());
				args.putString("company_name", tvCompName.getText().toString());
				args.putString("description", tvDesc.getText().toString());
				args.putString("starttime", tvStartTime.getTag().toString());
				args.putString("endtime", tvEndTime.getTag().toString());

				UpdateResumeItemPacket packet = new UpdateResumeItemPacket(
						mType, mId, mResumeId, args);
				doRequest(packet);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The city picker reports success with code 201, not RESULT_OK; other codes leave the
		// place unchanged.
		if (resultCode == 201) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			if (requestCode == REQ_WORK_PLACE) {
				tvWorkPlace.setText(name);
				// After this the tag is the picked id as a String, which the save step converts
				// with toString.
				tvWorkPlace.setTag(id);
			}
		}

	}

	/**
	 * Checks fields in form order and stops at the first empty one, showing one localized message;
	 * it checks only shown text, not the tags read on save.
	 */
	private boolean verifyData() {
		// 公司名称
		if (TextUtils.isEmpty(tvCompName.getText())) {
			if (mResumeType == 1) {
				showToastMsg("the \"Company\" cannot be empty!");
			} else {
				showToastMsg("公司名称不能为空");
			}
			return false;
		}

		// 职位
		if (TextUtils.isEmpty(tvJob.getText())) {
			if (mResumeType == 1) {
				showToastMsg("the \"Job Title\" cannot be empty!");
			} else {
				showToastMsg("职位不能为空");
			}
			return false;
		}

		// 地点
		if (TextUtils.isEmpty(tvWorkPlace.getText())) {
			if (mResumeType == 1) {
				showToastMsg("the \"Working Place\" cannot be empty!");
			} else {
				showToastMsg("工作地点不能为空");
			}
			return false;
		}

		// 开始时间
		if (TextUtils.isEmpty(tvStartTime.getText())) {
			if (mResumeType == 1) {
				showToastMsg("the \"Start Time\" cannot be empty!");
			} else {
				showToastMsg("开始时间不能为空");
			}
			return false;
		}

		// 结束时间
		if (TextUtils.isEmpty(tvEndTime.getText())) {
			if (mResumeType == 1) {
				showToastMsg("the \"End Time\" cannot be empty!");
			} else {
				showToastMsg("结束时间不能为空");
			}
			return false;
		}

		// 工作描述
		if (TextUtils.isEmpty(tvDesc.getText())) {
			if (mResumeType == 1) {
				showToastMsg("the \"Description\" cannot be empty!");
			} else {
				showToastMsg("描述不能为空");
			}
			return false;
		}

		return true;
	}

}
