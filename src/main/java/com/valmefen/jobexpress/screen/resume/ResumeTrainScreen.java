/*
 * Shows and edits one training entry of a resume. onCreate picks the label language from the
 * "cv_type" extra, binds the views and, when the "id" extra is positive, requests the stored
 * entry; handleResult shows it through inflateView. The start and end rows open a date picker
 * seeded from the timestamp in each time view's tag. The right title button runs verifyData and
 * then sends course, organization, content and both timestamps in an UpdateResumeItemPacket.
 * mResumeType picks English (1) or Chinese (0) button text and messages and is replaced by the
 * loaded entry's resumeType.
 */
package com.valmefen.jobexpress.screen.resume;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.resume.GetResumeItemPacket;
import com.valmefen.jobexpress.data.resume.UpdateResumeItemPacket;
import com.valmefen.jobexpress.data.resume.responese.ResumeTrainingInfo;
import com.valmefen.util.ResumeLabelUtil;
import com.alverel.httpoperation.HandledResult;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 培训内容显示页面
 *
 */
public class ResumeTrainScreen extends BaseAct implements View.OnClickListener {

    /**
     * Each time view holds the shown date as text and its timestamp in seconds as tag; the save
     * request sends the tags.
     */
    private TextView tvStartTime;
    private TextView tvEndTime;
    private TextView tvName;
    private TextView tvOrganization;
    private TextView tvDesc;
    private View btnStartTime;
    private View btnEndTime;
    /**
     * Last entry returned by the server, from either the load response or the save response.
     */
    private ResumeTrainingInfo mInfo;
    private ResumeLabelUtil mLabelUtil;
    /**
     * Copied from the intent extras in initData, each defaulting to -1; a save response replaces
     * mId with the saved entry's id.
     */
    private int mResumeId;
    private int mId;
    private int mType;
    /**
     * 1 only when "cv_type" equals "EN", otherwise 0, until a loaded entry overrides it.
     */
    private int mResumeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            if (intent != null) {
                String type = intent.getStringExtra("cv_type");
                if (type != null && type.equals("EN")) {
                	mResumeType = 1;
                	// initLabel below reads every label through this util, so it has to be chosen
                	// first.
                	mLabelUtil = ResumeLabelUtil.getInstance(1);
                } else {
                	mLabelUtil = ResumeLabelUtil.getInstance(0);
                }
            }else {
            	mLabelUtil = ResumeLabelUtil.getInstance(0);
            }
        } catch (Exception e) {
        	e.printStackTrace();
        }
        setContentView(R.layout.layout_resume_train);
        // Labels are looked up by id in the layout, so this must follow setContentView.
        initLabel();

        btnStartTime = findViewById(R.id.row_start_time);
        btnStartTime.setOnClickListener(this);

        btnEndTime = findViewById(R.id.row_end_time);
        btnEndTime.setOnClickListener(this);

        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvName = (TextView) findViewById(R.id.tv_train_name);
        tvOrganization = (TextView) findViewById(R.id.tv_train_organization);
        tvDesc = (TextView) findViewById(R.id.tv_description);

        initData();
    }

    private void initLabel(){
    	try {
			initLabel(R.id.label_training_name);
			initLabel(R.id.label_training_organization);
			initLabel(R.id.label_start_time);
			initLabel(R.id.label_end_time);
			initLabel(R.id.label_training_content);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * The label view's tag is the lookup key; a null result keeps the layout text, and a
     * JSONException skips the labels after it in initLabel().
     */
    private void initLabel(int id) throws JSONException{
    	TextView label = (TextView)findViewById(id);
    	String txt = mLabelUtil.getLabel(label.getTag().toString());
    	if (txt != null)
    		label.setText(txt);
    }
    
    private void initData() {
        mResumeId = getIntent().getIntExtra("resumeid", -1);
        mId = getIntent().getIntExtra("id", -1);
        mType = getIntent().getIntExtra("type", -1);
        // An id of 0 or below, including the -1 default, skips the request and leaves the form
        // empty; the first save then sends that value as the item id.
        if (mId > 0) {
            GetResumeItemPacket packet = new GetResumeItemPacket(mType, mId,
                    mResumeId);
            doRequest(packet);
        }
    }

    @Override
    protected void handleResult(long flag, Bundle info, HandledResult result) {
        // The loaded entry's resumeType replaces the language chosen from the intent.
        if (flag == PacketId.ID_GET_RESUME_TRAINING_ITEM) {
            // item details loaded
            mInfo = (ResumeTrainingInfo) result.obj;
            mResumeType = mInfo.resumeType;
            inflateView();
        } else if (flag == PacketId.ID_UPDATE_RESUME_TRAINING) {
            // item saved
            mInfo = (ResumeTrainingInfo) result.obj;
            // Keeping the returned id makes a second save from this screen target the entry just
            // saved.
            mId = mInfo.id;
            if(mResumeType == 0)
            	showToastMsg("保存成功!");
            else
            	showToastMsg("Save Complete!");
        }
    }

    private void inflateView() {
        tvStartTime.setText(mInfo.start_time);
        // The timestamps go into the tags so that the picker and the save request can read them
        // later.
        tvStartTime.setTag(mInfo.stamp_start);
        tvEndTime.setText(mInfo.end_time);
        tvEndTime.setTag(mInfo.stamp_end);

        tvName.setText(mInfo.train_name);
        tvOrganization.setText(mInfo.organization);
        // The entry's content field fills the description view and is sent back under "content".
        tvDesc.setText(mInfo.content);
    }

    @Override
    protected void setupView() {
        initTitle(mLabelUtil.getLabel("training"));
        initLeftBtn(R.drawable.img_back, closeListener, true);
        if(mResumeType == 0)
        	initRightBtn("保存", this, true);
        else
        	initRightBtn("Save", this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btn_right:
            if (verifyData()) {
                Bundle data = new Bundle();
                data.putString("train_name", tvName.getText().toString());
                data.putString("organization", tvOrganization.getText()
                        .toString());
                data.putString("content", tvDesc.getText().toString());
                // The tags, not the displayed dates, are sent as the start and end times.
                data.putString("starttime", tvStartTime.getTag().toString());
                data.putString("endtime", tvEndTime.getTag().toString());
                UpdateResumeItemPacket packet = new UpdateResumeItemPacket(
                        mType, mId, mResumeId, data);
                doRequest(packet);
            }
            break;
        case R.id.row_start_time:
            {
                Long stamp_start = (Long) tvStartTime.getTag();
                Calendar calendar = null;
                // A missing or 0 tag gives a null calendar; otherwise seconds become milliseconds,
                // e.g. 1,500,000,000 becomes 1,500,000,000,000 ms.
                if (stamp_start != null && stamp_start != 0) {
                    long ts = stamp_start * 1000;
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(ts);	
                }
                showDatePicker(tvStartTime, calendar, mResumeType, false);
            }
            break;
        case R.id.row_end_time:
            {
                Long stamp_end = (Long) tvEndTime.getTag();
                Calendar calendar = null;
                if (stamp_end != null && stamp_end != 0) {
                    long ts = stamp_end * 1000;
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(ts);	
                }
                // The end row passes true as the last argument, while the start row passes false.
                showDatePicker(tvEndTime, calendar, mResumeType, true);
            }
            break;
        default:
            break;
        }
    }

    /**
     * Checks start, end, course, organization and description in that order and shows a message
     * only for the first empty one, so with both times empty only the start message appears.
     * Returns true only when all five have text; the times are checked by text while the save
     * reads their tags.
     */
    private boolean verifyData() {
        if (TextUtils.isEmpty(tvStartTime.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Start Time\" cannot be empty!");
        	else
        		showToastMsg("开始时间不能为空");
        } else if (TextUtils.isEmpty(tvEndTime.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"End Time\" cannot be empty!");
        	else
        		showToastMsg("结束时间不能为空");
        } else if (TextUtils.isEmpty(tvName.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Course\" cannot be empty!");
        	else
        		showToastMsg("培训名称不能为空");
        } else if (TextUtils.isEmpty(tvOrganization.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Institution\" cannot be empty!");
        	else
        		showToastMsg("培训机构不能为空");
        } else if (TextUtils.isEmpty(tvDesc.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Description\" cannot be empty!");
        	else
        		showToastMsg("描述不能为空");
        } else {
            return true;
        }
        return false;
    }
}
