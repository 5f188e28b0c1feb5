/*
 * Shows and edits one school-reward entry of a resume. onCreate picks the label language from the
 * "cv_type" extra, binds the views and, when the "id" extra is positive, requests the stored
 * entry; handleResult shows it through inflateView. The time row opens a date picker seeded from
 * the timestamp in the time view's tag. The school row opens SingleSecAct and takes the chosen
 * name back in onActivityResult. The right title button runs verifyData and then sends the four
 * fields in an UpdateResumeItemPacket. mResumeType picks English (1) or Chinese (0) button text
 * and messages and is replaced by the loaded entry's resumeType.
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
import com.valmefen.jobexpress.data.resume.responese.ResumeSchoolRewardsInfo;
import com.valmefen.util.ResumeLabelUtil;
import com.alverel.httpoperation.HandledResult;

import java.util.Calendar;

import org.json.JSONException;

/**
 * 校园奖励内容显示页面
 *
 */
public class ResumeSchoolRewardScreen extends BaseAct implements View.OnClickListener {

    /**
     * Request code for the school picker, matched again in onActivityResult to route the returned
     * name.
     */
    private static final int REQ_SCHOOL = 100;
    /**
     * Holds the shown reward date as text and its timestamp in seconds as tag; only the tag is
     * sent on save.
     */
    private TextView tvRewardTime;
    private TextView tvRewardName;
    /**
     * Filled either from the loaded entry or from the picker's result; its text is what the save
     * request sends as "college".
     */
    private TextView tvSchool;
    private TextView tvDesc;
    private View btnRewardTime;
    private View btnRewardSchool;
    /**
     * Last entry returned by the server, from either the load response or the save response.
     */
    private ResumeSchoolRewardsInfo mInfo;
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
                	// The label util has to be set before initLabel below reads every label
                	// through it.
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
        setContentView(R.layout.layout_resume_school_reward);
        // Labels are found by id in the layout, so this must follow setContentView.
        initLabel();

        btnRewardSchool = findViewById(R.id.row_reward_school);
        btnRewardSchool.setOnClickListener(this);

        btnRewardTime = findViewById(R.id.row_reward_time);
        btnRewardTime.setOnClickListener(this);

        tvRewardTime = (TextView) findViewById(R.id.tv_reward_time);
        tvRewardName = (TextView) findViewById(R.id.tv_reward_name);
        tvSchool = (TextView) findViewById(R.id.tv_reward_school);
        tvDesc = (TextView) findViewById(R.id.tv_reward_desc);

        initData();
    }

    private void initLabel(){
    	try {
			initLabel(R.id.label_reward_name);
			initLabel(R.id.label_reward_mark);
			initLabel(R.id.label_reward_time);
			initLabel(R.id.label_school);
    	} catch (JSONException e) {
    		e.printStackTrace();
    	}
    }
    
    /**
     * The label view's tag is the lookup key; a null lookup keeps the layout text, and a
     * JSONException skips the remaining labels of initLabel().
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
        if (flag == PacketId.ID_GET_RESUME_SCHOOL_REWARDS_ITEM) {
            // item details loaded
            mInfo = (ResumeSchoolRewardsInfo) result.obj;
            mResumeType = mInfo.resumeType;
            inflateView();
        } else if (flag == PacketId.ID_UPDATE_RESUME_SCHOOL_REWARDS) {
            // item saved
            mInfo = (ResumeSchoolRewardsInfo) result.obj;
            // Keeping the returned id makes later saves from this screen target the entry just
            // saved.
            mId = mInfo.id;
            if(mResumeType == 0)
            	showToastMsg("保存成功!");
            else
            	showToastMsg("Save Complete!");
        }
    }

    private void inflateView() {
        tvRewardTime.setText(mInfo.reward_time);
        // Storing the timestamp in the tag lets the picker and the save request read it later.
        tvRewardTime.setTag(mInfo.stamp_time);
        tvRewardName.setText(mInfo.reward_name);
        tvSchool.setText(mInfo.college);
        tvDesc.setText(mInfo.desc);
    }

    @Override
    protected void setupView() {
        initTitle(mLabelUtil.getLabel("reward"));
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
                data.putString("reward_name", tvRewardName.getText().toString());
                // The tag is sent, so the value is the stored timestamp, not the shown date text.
                data.putString("reward_time", tvRewardTime.getTag().toString());
                data.putString("college", tvSchool.getText().toString());
                data.putString("description", tvDesc.getText().toString());

                UpdateResumeItemPacket packet = new UpdateResumeItemPacket(
                        mType, mId, mResumeId, data);
                doRequest(packet);
            }
            break;
        case R.id.row_reward_school:
            // The picker is told the resume id and language, and type 9 is passed as it stands.
            Intent it = new Intent(this, SingleSecAct.class);
            it.putExtra("type", 9);
            it.putExtra("resumeid", this.mResumeId);
            it.putExtra("resume_type", mResumeType);
            startActivityForResult(it, REQ_SCHOOL);
            break;
        case R.id.row_reward_time:
            {
                Long stamp_start = (Long) tvRewardTime.getTag();
                Calendar calendar = null;
                // A missing or 0 tag passes a null calendar; otherwise seconds become
                // milliseconds, e.g. 1,500,000,000 becomes 1,500,000,000,000 ms.
                if (stamp_start != null && stamp_start != 0) {
                    long ts = stamp_start * 1000;
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(ts);	
                }
                // The last argument is false, as for the start rows of the other resume screens.
                showDatePicker(tvRewardTime, calendar, mResumeType, false);
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 201: a selection was returned by the picker screen
        if (resultCode == 201) {
            // The name is written into tvSchool only for REQ_SCHOOL; any other result code leaves
            // the school text unchanged.
            String name = data.getStringExtra("name");
            switch (requestCode) {
            case REQ_SCHOOL:
                tvSchool.setText(name);
                break;
            }
        }
    }

    /**
     * Checks name, time, school and description in that order and shows a message only for the
     * first empty one; returns true only when all four have text. The time is checked by its text
     * while the save sends its tag.
     */
    private boolean verifyData() {
        if (TextUtils.isEmpty(tvRewardName.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Name of reward\" cannot be empty!");
        	else
        		showToastMsg("奖励名称不能为空");
        } else if (TextUtils.isEmpty(tvRewardTime.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Date Received\" cannot be empty!");
        	else
        		showToastMsg("获奖时间不能为空");
        } else if (TextUtils.isEmpty(tvSchool.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"School\" cannot be empty!");
        	else
        		showToastMsg("学校不能为空");
        } else if (TextUtils.isEmpty(tvDesc.getText())) {
        	if(mResumeType == 1)
        		showToastMsg("the \"Explain\" cannot be empty!");
        	else
        		showToastMsg("描述不能为空");
        } else {
            return true;
        }
        return false;
    }
}
