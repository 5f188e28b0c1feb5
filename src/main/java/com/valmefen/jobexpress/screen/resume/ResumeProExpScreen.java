/*
 * Shows and edits one project-experience entry of a resume. onCreate picks the label language from
 * the "cv_type" extra, binds the views and, when the "id" extra is positive, requests the stored
 * entry; handleResult then writes that entry into the views through inflateView. The start and end
 * rows open a date picker seeded from the timestamp kept in each time view's tag. The right title
 * button runs verifyData and then sends the five fields in an UpdateResumeItemPacket. mResumeType
 * starts from the intent, is replaced by the loaded entry's resumeType, and picks English (1) or
 * Chinese (0) button text and messages.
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
import com.valmefen.jobexpress.data.resume.responese.ResumeProExpInfo;
import com.valmefen.util.ResumeLabelUtil;
import com.alverel.httpoperation.HandledResult;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 项目经验内容显示页面
 *
 */
public class ResumeProExpScreen extends BaseAct implements View.OnClickListener {

    /**
     * Clickable rows; a click on either opens the date picker for the matching time view.
     */
    private View btnStartTime;
    private View btnEndTime;

    /**
     * Besides the shown date, each time view carries the date's timestamp in seconds as its tag,
     * and the save request sends that tag rather than the text.
     */
    private TextView tvStartTime;
    private TextView tvEndTime;

    private TextView tvProName;
    private TextView tvDuty;
    private TextView tvDesc;

    /**
     * Last entry returned by the server, from either the load response or the save response.
     */
    private ResumeProExpInfo mInfo;
    private ResumeLabelUtil mLabelUtil;

    /**
     * Copied from the intent extras in initData, each defaulting to -1; a save response replaces
     * mId with the saved entry's id.
     */
    private int mResumeId;
    private int mId;
    private int mType;
    /**
     * 1 only when the "cv_type" extra equals "EN", otherwise left at 0.
     */
    private int mResumeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            // The label util must be chosen before initLabel runs below, since every label lookup
            // goes through it.
            if (intent != null) {
                String type = intent.getStringExtra("cv_type");
                if (type != null && type.equals("EN")) {
                	mResumeType = 1;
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
        setContentView(R.layout.layout_resume_pro_exp);
        // Labels are found by id in the layout, so this has to follow setContentView.
        initLabel();

        btnStartTime = findViewById(R.id.row_start_time);
        btnStartTime.setOnClickListener(this);

        btnEndTime = findViewById(R.id.row_end_time);
        btnEndTime.setOnClickListener(this);

        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvProName = (TextView) findViewById(R.id.tv_pro_name);
        tvDuty = (TextView) findViewById(R.id.tv_pro_job);
        tvDesc = (TextView) findViewById(R.id.tv_pro_desc);

        // Runs after every view is found, because a loaded entry is later written into them.
        initData();
    }

    private void initLabel(){
    	try {
			initLabel(R.id.label_protect_name);
	    	initLabel(R.id.label_protect_describe);
			initLabel(R.id.label_start_time);
			initLabel(R.id.label_end_time);
			initLabel(R.id.label_duty);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * Uses the label view's tag as the lookup key and keeps the layout's own text when the lookup
     * returns null; a JSONException skips every label after it in initLabel().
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
        // flag tells which request finished; the loaded entry's resumeType overrides the language
        // taken from the intent.
        if (flag == PacketId.ID_GET_RESUME_PRO_EXP_ITEM) {
            // item details loaded
            mInfo = (ResumeProExpInfo) result.obj;
            mResumeType = mInfo.resumeType;
            inflateView();
        } else if (flag == PacketId.ID_UPDATE_RESUME_PRO_EXP) {
            // item saved
            mInfo = (ResumeProExpInfo) result.obj;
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

        tvProName.setText(mInfo.item_name);
        tvDuty.setText(mInfo.duties);
        tvDesc.setText(mInfo.desc);
    }

    @Override
    protected void setupView() {
        initTitle(mLabelUtil.getLabel("protect"));
        initLeftBtn(R.drawable.img_back, closeListener, true);
        if(mResumeType == 0)
        	initRightBtn("保存", this, true);
        else
        	initRightBtn("Save", this, true);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // btn_right is the title button that setupView registers with this activity as listener.
        case R.id.btn_right:
            if (verifyData()) {
                Bundle data = new Bundle();
                data.putString("item_name", tvProName.getText().toString());
                data.putString("duties", tvDuty.getText().toString());

                // The tags, not the displayed dates, are sent as the start and end times.
                data.putString("starttime", tvStartTime.getTag().toString());
                data.putString("endtime", tvEndTime.getTag().toString());
                data.putString("description", tvDesc.getText().toString());
                UpdateResumeItemPacket packet = new UpdateResumeItemPacket(
                        mType, mId, mResumeId, data);
                doRequest(packet);
            }
            break;
        case R.id.row_start_time:
            {
                Long stamp_start = (Long) tvStartTime.getTag();
                Calendar calendar = null;
                // A missing or 0 tag passes a null calendar; otherwise seconds become
                // milliseconds, e.g. a tag of 1,500,000,000 gives 1,500,000,000,000 ms.
                if (stamp_start != null && stamp_start != 0) {
                    long ts = stamp_start * 1000;
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(ts);    	
                }
                // The last argument is false for the start row and true for the end row.
                showDatePicker(tvStartTime,calendar, mResumeType, false);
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
                showDatePicker(tvEndTime, calendar, mResumeType, true);    
            }
            break;
        default:
            break;
        }
    }

    /**
     * Checks name, duty, start, end and description in that order and shows a message only for the
     * first empty one, so with both name and duty empty only the name message appears. Returns
     * true only when all five have text; the time fields are checked by their text while the save
     * reads their tags.
     */
    private boolean verifyData() {
        if (TextUtils.isEmpty(tvProName.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Project Name\" cannot be empty!");
        	else
        		showToastMsg("项目名称不能为空");
        } else if (TextUtils.isEmpty(tvDuty.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Position\" cannot be empty!");
        	else
        		showToastMsg("担任职务不能为空");
        } else if (TextUtils.isEmpty(tvStartTime.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Start Time\" cannot be empty!");
        	else
        		showToastMsg("开始时间不能为空");
        } else if (TextUtils.isEmpty(tvEndTime.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"End Time\" cannot be empty!");
        	else
        		showToastMsg("结束时间不能为空");
        } else if (TextUtils.isEmpty(tvDesc.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Description&Responsiblity\" cannot be empty!");
        	else
        		showToastMsg("简介不能为空");
        } else {
            return true;
        }
        return false;
    }
}
