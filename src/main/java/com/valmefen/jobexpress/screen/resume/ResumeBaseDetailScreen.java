/*
 * Shows and edits the basic personal details of one resume. onCreate reads the "cv_type" and
 * "resumeid" extras, picks label set 0, or 1 for "EN", and replaces labels and hints with that
 * set's strings. setupView requests the stored details, and handleResult fills the form when they
 * arrive. Birthday, location and hukou keep their stamp or id in the view tag, which the pickers
 * update. Saving validates the form and sends every field, while back compares the form with mInfo
 * and may ask to save first.
 */
package com.valmefen.jobexpress.screen.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.TreeMultiSecAct;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.resume.ResumeBasePacket;
import com.valmefen.jobexpress.data.resume.UpdateResumeBasePacket;
import com.valmefen.jobexpress.data.resume.responese.ResumeBaseInfo;
import com.valmefen.jobexpress.widget.ScrollButton;
import com.valmefen.util.ResumeLabelUtil;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONException;

public class ResumeBaseDetailScreen extends BaseAct implements ISubPage,
        View.OnClickListener {
    /**
     * Pattern handed to the birthday date picker, so a date of 1 January 1990 is written as
     * 1990-01-01.
     */
    private final static DateFormat customFormat = new SimpleDateFormat(
            "yyyy-MM-dd");
    private ScrollButton mGenderScroller;
    private TextView mBirthday;
    private TextView mLocation;
    private TextView mHukou;
    private EditText mEmail;
    private EditText mPhoneNum;
    private EditText mName;
    /**
     * Last details received from the server, either the loaded ones or those returned by a save;
     * while null, saving does nothing and back closes without asking.
     */
    private ResumeBaseInfo mInfo;
    private ResumeLabelUtil mLabelUtil;
    /**
     * True only for "EN" resumes, and picks English rather than Chinese text for validation and
     * save toasts.
     */
    private boolean mIsEnResume = false;
    private int mResumeId;
    /**
     * Set to 1 from the "EN" extra, then overwritten by the loaded resume_type, and passed on to
     * the date picker and tree picker.
     */
    private int mResumeType = 0;

    /**
     * Request codes by which onActivityResult tells which row a picker result belongs to.
     */
    private static final int REQ_LOCATION = 100;
    private static final int REQ_HUKOU = 200;

    /**
     * Set only when the user confirms saving from the leave dialog, so a successful save reply
     * then finishes the screen; a toolbar save leaves it false and the screen stays open.
     */
    boolean mExit = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no intent, the Chinese set 0 is used and mResumeId stays 0; with an intent but no
        // "resumeid" extra it becomes -1.
        Intent intent = getIntent();
        try {
            if (intent != null) {
                String type = intent.getStringExtra("cv_type");
                mResumeId = intent.getIntExtra("resumeid", -1);
                if (type != null && type.equals("EN")) {
                    mIsEnResume = true;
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
        // The layout must be set before initLabel and the lookups below, which find views in it.
        setContentView(R.layout.cv_content);

        initLabel();

        mName = (EditText) findViewById(R.id.et_name);
        mBirthday = (TextView) findViewById(R.id.et_birthday);
        mPhoneNum = (EditText) findViewById(R.id.et_phone_num);
        mEmail = (EditText) findViewById(R.id.et_email);
        mLocation = (TextView) findViewById(R.id.et_location);
        mHukou = (TextView) findViewById(R.id.et_hukou);

        // The whole rows take the clicks, and onClick dispatches on the row id.
        findViewById(R.id.row_birthday).setOnClickListener(this);
        findViewById(R.id.row_location).setOnClickListener(this);
        findViewById(R.id.row_hukou).setOnClickListener(this);
    }

    /**
     * Each label's tag is a key into the label set and each field gets a fixed hint key; the
     * gender switch uses its current side texts as keys, and a JSONException stops the remaining
     * steps.
     */
    private void initLabel() {
        try {
            initLabel(R.id.label_name);
            initLabel(R.id.label_sex);
            initLabel(R.id.label_birth);
            initLabel(R.id.label_now_live);
            initLabel(R.id.label_household);
            initLabel(R.id.label_mobile);
            initLabel(R.id.label_email);

            initHint(R.id.et_name, "device_name_empty");
            initHint(R.id.et_birthday, "device_birth_empty");
            initHint(R.id.et_location, "device_residency_empty");
            initHint(R.id.et_hukou, "device_hukou_empty");
            initHint(R.id.et_phone_num, "device_num_empty");
            initHint(R.id.et_email, "device_email_empty");

            mGenderScroller = (ScrollButton) findViewById(R.id.scrollButtonGender);
            mGenderScroller.setLeftText(mLabelUtil.getLabel(mGenderScroller
                    .getLeftText()));
            mGenderScroller.setRightText(mLabelUtil.getLabel(mGenderScroller
                    .getRightText()));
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

    /**
     * The parameter comes in as a key and is replaced by the looked-up string; a null result
     * leaves the layout's hint.
     */
    private void initHint(int id, String text) {
        TextView label = (TextView) findViewById(id);
        text = mLabelUtil.getLabel(text);
        if (text != null) {
            label.setHint(text);
        }
    }

    @Override
    protected void setupView() {
        // Back goes through performFinish so edits are not lost silently; the save button reaches
        // onClick under btn_right.
        initLeftBtn(R.drawable.img_back, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performFinish();
            }
        }, true);
        initRightBtn(R.drawable.img_save_new, this, true);
        initTitle(mLabelUtil.getLabel("basic_info"));

        // Loading starts here, and the reply comes back to handleResult under ID_RESUME_BASE.
        ResumeBasePacket packet = new ResumeBasePacket(mResumeId);
        doRequest(packet);
    }
    
    /**
     * Unchanged forms close at once; otherwise confirm saves with mExit set, so the screen closes
     * only after the save reply, and stays open if validation fails. Cancel closes without saving.
     */
    protected void performFinish(){
        if(isUnchanged()){
         ResumeBaseDetailScreen.this.finish();
        }
        else{
            AlertDialog dlg = new AlertDialog.Builder(ResumeBaseDetailScreen.this).setMessage("简历内容有修改，确认保存吗？")
            .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mExit = true;
                    performUpdateResume();
                }
                
            }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener(){

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
                
            }).create();
            dlg.show();
        }
    }
    
    // Returns true when the form still matches the loaded info, or nothing was loaded to compare with.
    private boolean isUnchanged(){
        if(mInfo==null)
            return true;
        // Fields are checked in form order and the first difference returns false; birthday,
        // location and hukou compare the stamp and ids held in the view tags, not the shown text.
        if (!mInfo.name.equals(mName.getText().toString()))
            return false;
        if(mInfo.gender!=mGenderScroller.getSidePosition())
            return false;
        if(mInfo.stamp_birthday!=(Long)mBirthday.getTag())
            return false;
        if(mInfo.area_now_id!=(Integer)mLocation.getTag())
            return false;
        if(mInfo.domicile_place_id!=(Integer)mHukou.getTag())
            return false;
        if(!mInfo.tel.equals(mPhoneNum.getText().toString()))
            return false;
        if(!mInfo.email.equals(mEmail.getText().toString()))
            return false;
        
        return true;
    }

    /**
     * Every value is sent as a string, with location, hukou and birthday taken from the view tags;
     * the reply arrives under ID_RESUME_WRITE.
     */
    protected void performUpdateResume() {
        // Nothing to save against until the info has loaded (show_avatar comes from it).
        if (mInfo != null && isValidInput()) {
            Bundle items = new Bundle();
            items.putString("name", mName.getText().toString());
            // The switch side position becomes a number string, for example 1 is sent as "1".
            items.putString("gender", "" + mGenderScroller.getSidePosition());
            items.putString("area_now", mLocation.getTag().toString());
            items.putString("domicile_place", mHukou.getTag().toString());
            items.putString("email", mEmail.getText().toString());
            items.putString("birthday", mBirthday.getTag().toString());
            items.putString("tel", mPhoneNum.getText().toString());
            items.putString("show_avatar", "" + mInfo.show_avatar_id);
            
            UpdateResumeBasePacket packet = new UpdateResumeBasePacket(
                    mResumeId, items);
            doRequest(packet, true);
        }
    }

    /**
     * Checks run in a fixed order and only the first failure is shown as a toast; the result is
     * true only when every check passes.
     */
    private boolean isValidInput() {
        boolean result = false;
        if (TextUtils.isEmpty(mName.getText())) {
            if (mIsEnResume) {
                showToastMsg("the \"Full name\" cannot be empty!");
            } else {
                showToastMsg("姓名不能为空。");
            }
        } else if (TextUtils.isEmpty(mLocation.getText())) {
            if (mIsEnResume) {
                showToastMsg("the \"Residency\" cannot be empty!");
            } else {
                showToastMsg("当前所在地不能为空。");
            }
        } else if (TextUtils.isEmpty(mHukou.getText())) {
            if (mIsEnResume) {
                showToastMsg("the \"Hukou\" cannot be empty!");
            } else {
                showToastMsg("户口所在地不能为空。");
            }
        } else {
            String tel = mPhoneNum.getText().toString();
            // Only the length is checked, and it must be exactly 11 characters; a 10-character
            // entry fails.
            boolean numValid = tel.length() == 11;
            if (!numValid) {
                if (mIsEnResume) {
                    showToastMsg("Please enter the 11 cell phone number!");
                } else {
                    showToastMsg("请输入11位手机号码。");
                }
            } else {
                boolean isValidInput = Utils
                        .isValidEmail(mEmail.getText().toString().trim());
                if (!isValidInput) {
                    if (mIsEnResume) {
                        showToastMsg("Please enter a legitimate email address!");
                    } else {
                        showToastMsg("请输入合法的邮件地址。");
                    }
                } else {
                    result = true;
                }
            }
        }
        return result;
    }

    @Override
    protected void handleResult(long id, Bundle cookie, HandledResult result) {
        // The packet id tells a load reply from a save reply; other ids are ignored.
        switch ((int) id) {
        case PacketId.ID_RESUME_BASE:
            mInfo = (ResumeBaseInfo) result.obj;
            // The server's resume type replaces the value set from the intent extra.
            mResumeType = mInfo.resume_type;
            inflateView();
            break;
        case PacketId.ID_RESUME_WRITE:
            // The save reply replaces mInfo, so a later back press compares the form with what was
            // saved.
            mInfo = (ResumeBaseInfo) result.obj;
            if (mIsEnResume) {
                showToastMsg("Save Complete!");
            } else {
                showToastMsg("保存成功!");
            }
            if(mExit){
                finish();
            }
            break;
        }
    }

    /**
     * Birthday, location and hukou show text but keep their stamp or id in the tag, which
     * isUnchanged and performUpdateResume read.
     */
    private void inflateView() {
        mName.setText(mInfo.name);
        mBirthday.setText(mInfo.birthday);
        mBirthday.setTag(mInfo.stamp_birthday);
        mGenderScroller.setInitialSelectedSide(mInfo.gender);
        mLocation.setText(mInfo.area_now_text);
        mLocation.setTag(mInfo.area_now_id);
        mHukou.setText(mInfo.domicile_place_text);
        mHukou.setTag(mInfo.domicile_place_id);
        mPhoneNum.setText(mInfo.tel);
        mEmail.setText(mInfo.email);
    }

    @Override
    public void onClick(View v) {
        // One single-choice picker intent serves both location and hukou, and the current id, if
        // any, goes in "selected".
        Intent it = new Intent(this, TreeMultiSecAct.class);
        it.putExtra("mode", TreeMultiSecAct.MODE_SINGLE);
        switch (v.getId()) {
        case R.id.row_birthday:
            Long stamp_birthday = (Long) mBirthday.getTag();
            Calendar calendar = Calendar.getInstance();
            // The default date is 1 January 1990, because the month is zero-based; a non-zero
            // stamp replaces it.
            calendar.set(1990, 0, 1);
            if (stamp_birthday != null && stamp_birthday!=0) {
                // The tag holds seconds and is scaled to milliseconds, so 1000 becomes 1000000.
                long stamp = stamp_birthday.longValue() * 1000;
                calendar.setTimeInMillis(stamp);
            }
            showDatePicker(mBirthday, calendar, customFormat, mResumeType,false);
            break;
        case R.id.row_location:
            if (mLocation.getTag() != null) {
                it.putExtra("selected", mLocation.getTag().toString());
            }
            it.putExtra("resume_type", mResumeType);
            startActivityForResult(it, REQ_LOCATION);
            break;
        case R.id.row_hukou:
            if (mHukou.getTag() != null) {
                it.putExtra("selected", mHukou.getTag().toString());
            }
            it.putExtra("resume_type", mResumeType);
            startActivityForResult(it, REQ_HUKOU);
            break;
        case R.id.btn_right:
            performUpdateResume();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only results with code 201 are applied, and the returned id string is parsed to an
        // Integer so isUnchanged can compare it with the loaded ids.
        if (resultCode == 201) {
            String id = data.getStringExtra("id");
            String name = data.getStringExtra("name");
            if (requestCode == REQ_LOCATION) {
                 mLocation.setText(name);
                 mLocation.setTag(Integer.parseInt(id));
            } else if (requestCode == REQ_HUKOU) {
                mHukou.setText(name);
                mHukou.setTag(Integer.parseInt(id));
            }
        }
    }
}
