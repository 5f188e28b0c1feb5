/*
 * Edits one education entry of a resume. onCreate picks label set 0, or 1 for "EN", relabels the
 * form, wires the rows and reads the "resumeid", "id" and "type" extras. When id is positive it
 * requests the existing entry, and the reply fills the form, keeping stamps and the degree id in
 * view tags. The start and end rows open date pickers, while the degree row opens SingleSecAct,
 * whose result sets the degree text and tag. Save validates the form and sends the tag values and
 * texts, and the reply's id becomes mId so later saves target that entry.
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
import com.valmefen.jobexpress.data.resume.responese.ResumeEducationInfo;
import com.valmefen.util.ResumeLabelUtil;
import com.alverel.httpoperation.HandledResult;

import java.util.Calendar;

import org.json.JSONException;

public class ResumeEduScreen extends BaseAct  implements View.OnClickListener{

    /**
     * At -1 or 0 nothing is loaded and the form starts empty; it is replaced by the id in each
     * save reply.
     */
    private int mId;
    private int mResumeId;
    /**
     * Taken from the intent and passed unchanged to both the load and the update packets.
     */
    private int mType;
    private ResumeEducationInfo mInfo;
    private View btnEducation;
    private View btnEndTime;
    private View btnStartTime;
    private TextView tvEndTime;
    
    private ResumeLabelUtil mLabelUtil;
    private TextView tvMajor;
    private TextView tvSchool;
    private TextView tvEducation;
    private TextView tvStartTime;
    private static final int REQ_EDU = 100;
    /**
     * Set to 0 for Chinese and 1 for English, first from "cv_type" and then from the loaded entry;
     * it picks the language of toasts and the save button.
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
                    mLabelUtil = ResumeLabelUtil.getInstance(mResumeType);
                } else {
                    mLabelUtil = ResumeLabelUtil.getInstance(0);
                }
            } else {
                mLabelUtil = ResumeLabelUtil.getInstance(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        setContentView(R.layout.layout_resume_edu);
        // This needs the layout set above and the mLabelUtil chosen from the intent.
        initLabel();
        btnStartTime = findViewById(R.id.row_start_time);
        btnStartTime.setOnClickListener(this);
        btnEndTime = findViewById(R.id.row_end_time);
        btnEndTime.setOnClickListener(this);
        btnEducation = findViewById(R.id.row_education);
        btnEducation.setOnClickListener(this);
        
        tvStartTime = (TextView) findViewById(R.id.tv_start_time);
        tvEndTime = (TextView) findViewById(R.id.tv_end_time);
        tvSchool = (TextView) findViewById(R.id.tv_school);
        tvEducation = (TextView) findViewById(R.id.tv_education);
        tvMajor = (TextView) findViewById(R.id.tv_major);
        initData();
    }
    
    /**
     * Each label's tag is a key into the label set, and a JSONException stops the remaining
     * labels.
     */
    private void initLabel() {
        try {
            initLabel(R.id.label_start_time);
            initLabel(R.id.label_end_time);
            initLabel(R.id.label_graduate);
            initLabel(R.id.label_degree);
            initLabel(R.id.label_major);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A null lookup keeps the text from the layout.
     */
    private void initLabel(int id) throws JSONException {
        TextView label = (TextView) findViewById(id);
        String text = mLabelUtil.getLabel(label.getTag().toString());
        if (text != null) {
            label.setText(text);
        }
    }

    private void initData(){
        mResumeId = getIntent().getIntExtra("resumeid", -1);
        mId = getIntent().getIntExtra("id", -1);
        mType = getIntent().getIntExtra("type", -1);
        // Only an existing entry is fetched; a missing id of -1, or 0, leaves the form empty.
        if (mId > 0) {
            GetResumeItemPacket packet = new GetResumeItemPacket(mType,mId, mResumeId);
            doRequest(packet);
        }
    }
    
    @Override
    protected void handleResult(long id, Bundle cookie, HandledResult result) {
        // The packet id tells the load reply from the save reply.
        if(id==PacketId.ID_GET_RESUME_EDUCATION_ITEM){
            mInfo = (ResumeEducationInfo) result.obj;
            mResumeType = mInfo.resumeType;
            inflateView();
        }else if (id==PacketId.ID_UPDATE_RESUME_EDUCATION){
            mInfo = (ResumeEducationInfo) result.obj;
            // Taking the id from the reply makes the next save update this entry rather than the
            // original id.
            mId = mInfo.id;
            if(mResumeType == 0)
                showToastMsg("保存成功!");
            else
                showToastMsg("Sava Complete!");
        }
    }

    private void inflateView() {
        tvStartTime.setText(mInfo.start_time);
        // The tags carry the stamps and degree id that the date pickers and the save request read.
        tvStartTime.setTag(mInfo.stamp_start);
        tvEndTime.setText(mInfo.end_time);
        tvEndTime.setTag(mInfo.stamp_end);
        tvSchool.setText(mInfo.college);
        tvEducation.setText(mInfo.degree);
        tvEducation.setTag(mInfo.degree_id);
        tvMajor.setText(mInfo.major);
    }

    @Override
    protected void setupView() {
        initTitle(mLabelUtil.getLabel("education"));
        initLeftBtn(R.drawable.img_back, closeListener, true);
        // The save button reads "保存" for type 0 and "Save" otherwise.
        if(mResumeType==0)
            initRightBtn("保存", this, true);
        else
            initRightBtn("Save", this, true);
    }
    
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.row_start_time:
                Long stamp_start = (Long) tvStartTime.getTag();
                Calendar calendar = null;
                // A stored stamp in seconds is scaled to milliseconds, so 1000 becomes 1000000;
                // with no stamp or a zero stamp, a null calendar is passed.
                if (stamp_start != null  && stamp_start!=0) {
                    long stamp = stamp_start.longValue() * 1000;
                    calendar = Calendar.getInstance();
                    calendar.setTimeInMillis(stamp);
                }
                
                showDatePicker(tvStartTime, calendar,   mResumeType, false);
            break;
        case R.id.row_end_time:
            Long stamp_end = (Long) tvEndTime.getTag();
            calendar = null;
            if (stamp_end != null  && stamp_end!=0) {
                long stamp = stamp_end.longValue() * 1000;
                calendar = Calendar.getInstance();
                calendar.setTimeInMillis(stamp);
            }
            showDatePicker(tvEndTime, calendar, mResumeType, true);
            break;
        case R.id.row_education:
            Intent it = new Intent(this,SingleSecAct.class);
            it.putExtra("resume_type", mResumeType);
            it.putExtra("type", 7);
            startActivityForResult(it, REQ_EDU);
            break;
        case R.id.btn_right:
            // Degree, start and end come from the view tags, so they must have been set by the
            // load, the date pickers or the degree picker; verifyData checks only the shown text.
            if(verifyData()){
                Bundle data = new Bundle();
                data.putString("degree",""+ tvEducation.getTag().toString());
                data.putString("starttime", ""+tvStartTime.getTag().toString());
                data.putString("endtime", ""+tvEndTime.getTag().toString());
                data.putString("college", tvSchool.getText().toString());
                data.putString("major", tvMajor.getText().toString());
                UpdateResumeItemPacket packet = new UpdateResumeItemPacket(mType, mId, mResumeId, data);
                doRequest(packet);
            }
            break;
        default:
            break;
        }
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only code 201 is applied, and the degree id stays a String in the tag, which the save
        // reads with toString.
        if(resultCode==201){
            String name = data.getStringExtra("name");
            String id = data.getStringExtra("id");
            
            tvEducation.setText(name);
            tvEducation.setTag(id);
        }
    }
    
    /**
     * Checks run in form order and only the first empty field is shown as a toast; the result is
     * true only when all five fields are filled.
     */
    private boolean verifyData() {
        boolean success = false;
        if (TextUtils.isEmpty(tvStartTime.getText())) {
            if(mResumeType==1)
                showToastMsg("the \"Start Time\" cannot be empty!");
            else
                showToastMsg("开始时间不能为空。");
        } else if (TextUtils.isEmpty(tvEndTime.getText())) {
            if(mResumeType==1)
                showToastMsg("the \"End Time\" cannot be empty!");
            else
                showToastMsg("结束时间不能为空");
        } else if (TextUtils.isEmpty(tvSchool.getText())) {
            if(mResumeType==1)
                showToastMsg("the \"School\" cannot be empty!");
            else
                showToastMsg("学校不能为空");
        } else if (TextUtils.isEmpty(tvEducation.getText())) {
            if(mResumeType==1)
                showToastMsg("the \"Degree\" cannot be empty!");
            else
                showToastMsg("学历不能为空");
        } else if (TextUtils.isEmpty(tvMajor.getText())) {
            if(mResumeType==1)
                showToastMsg("the \"Major\" cannot be empty!");
            else
                showToastMsg("专业名称不能为空");
        }else {
            success = true;
        }
        return success;
    }
}
