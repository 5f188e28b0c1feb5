/*
 * Shows the index page of one resume: a completion percentage, a status text for each of ten
 * sections, and the user's avatar, with labels in Chinese or English chosen by the cv_type extra.
 * Each normal onResume sends a ResumeIndexPacket for the resume type from the intent. The
 * ID_RESUME_INDEX result fills the views through inflateView, which also loads the avatar either
 * with a GetAvatarTask or from the local SQLite store. Tapping a section row opens its detail or
 * list screen with the title, language and resume id. Tapping the avatar starts picture selection,
 * whose result comes back in onActivityResult and skips the next refresh.
 */
package com.valmefen.jobexpress.screen.resume;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.base.ProgressController;
import com.valmefen.jobexpress.data.resume.ResumeIndexPacket;
import com.valmefen.jobexpress.data.resume.responese.ResumeIndexInfo;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.util.GetAvatarTask;
import com.valmefen.util.PictureUtil;
import com.valmefen.util.PreferenceUtil;
import com.valmefen.util.ResumeLabelUtil;
import com.alverel.httpoperation.HandledResult;

import org.json.JSONException;

public class ResumeIndexScreen extends BaseAct implements ISubPage,
        GetAvatarTask.Entry, View.OnClickListener {
    /**
     * True only when the cv_type extra is exactly "EN"; it drives the label set, the title, the
     * state texts from getState, and the cv_type passed on to child screens.
     */
    private boolean isEnResume = false;
    private View mBlockAvatar;
    private ProgressBar mAvatarProgress;
    private ImageView imgAvatar;

    private TextView tvName, tvComplete, tvBasicInfo, tvEduExp, tvTraining,
            tvWorkExp, tvLanguageAbility, tvItSkills, tvCert, tvSchoolRewards,
            tvProExp, tvAddInfo;
    private LinearLayout mRowBasicInfo, mRowEduExp, mRowTraining, mRowWorkExp,
            mRowLanguageAbility, mRowItSkills, mRowCert, mRowSchoolRewards,
            mRowProExp, mRowAddInfo;

    private PictureUtil mPicUtil;
    private ResumeLabelUtil mLabelUtil;
    private ResumeIndexInfo mInfo;
    private SQLiteHelper mSqliteHelper;

    /**
     * Taken from the index response, not from the intent, so it stays 0 until the first response
     * arrives.
     */
    private int mResumeId;
    /**
     * Read from the resume_type extra, 0 when absent, and used only to build the
     * ResumeIndexPacket.
     */
    private int mResumeType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPicUtil = PictureUtil.getInstance(this);
        Intent intent = getIntent();
        try {
            if (intent != null) {
                String type = intent.getStringExtra("cv_type");
                mResumeType = intent.getIntExtra("resume_type", 0);
                // "EN" selects label set 1; any other value, a missing extra or a missing intent
                // selects set 0.
                if (type != null && type.equals("EN")) {
                    isEnResume = true;
                    mLabelUtil = ResumeLabelUtil
                            .getInstance(1);
                } else {
                    mLabelUtil = ResumeLabelUtil.getInstance(0);
                }
            } else {
                mLabelUtil = ResumeLabelUtil.getInstance(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The layout must be set before initLabel and the findViewById calls, which look up views
        // in it.
        setContentView(R.layout.layout_resume_index);
        initLabel();

        mBlockAvatar = findViewById(R.id.block_avatar);
        mBlockAvatar.setOnClickListener(this);
        mAvatarProgress = (ProgressBar) findViewById(R.id.avatar_progress);
        imgAvatar = (ImageView) findViewById(R.id.img_avatar);
        tvName = (TextView) findViewById(R.id.tv_name);
        tvComplete = (TextView) findViewById(R.id.tv_complete);
        tvBasicInfo = (TextView) findViewById(R.id.tv_basic_info);
        tvEduExp = (TextView) findViewById(R.id.tv_edu_exp);
        tvTraining = (TextView) findViewById(R.id.tv_training);
        tvWorkExp = (TextView) findViewById(R.id.tv_work_exp);
        tvLanguageAbility = (TextView) findViewById(R.id.tv_language_ability);
        tvItSkills = (TextView) findViewById(R.id.tv_it_skills);
        tvCert = (TextView) findViewById(R.id.tv_cert);
        tvSchoolRewards = (TextView) findViewById(R.id.tv_school_rewards);
        tvProExp = (TextView) findViewById(R.id.tv_pro_exp);
        tvAddInfo = (TextView) findViewById(R.id.tv_add_info);

        mRowBasicInfo = (LinearLayout) findViewById(R.id.row_basic_info);
        mRowEduExp = (LinearLayout) findViewById(R.id.row_edu_exp);
        mRowTraining = (LinearLayout) findViewById(R.id.row_training);
        mRowWorkExp = (LinearLayout) findViewById(R.id.row_work_exp);
        mRowLanguageAbility = (LinearLayout) findViewById(R.id.row_language_ability);
        mRowItSkills = (LinearLayout) findViewById(R.id.row_it_skills);
        mRowCert = (LinearLayout) findViewById(R.id.row_cert);
        mRowSchoolRewards = (LinearLayout) findViewById(R.id.row_school_rewards);
        mRowProExp = (LinearLayout) findViewById(R.id.row_pro_exp);
        mRowAddInfo = (LinearLayout) findViewById(R.id.row_add_info);

        // All ten rows and the avatar block share this activity as listener, and onClick tells
        // them apart by view id.
        mRowBasicInfo.setOnClickListener(this);
        mRowEduExp.setOnClickListener(this);
        mRowTraining.setOnClickListener(this);
        mRowWorkExp.setOnClickListener(this);
        mRowLanguageAbility.setOnClickListener(this);
        mRowItSkills.setOnClickListener(this);
        mRowCert.setOnClickListener(this);
        mRowSchoolRewards.setOnClickListener(this);
        mRowProExp.setOnClickListener(this);
        mRowAddInfo.setOnClickListener(this);

        mSqliteHelper = SQLiteHelper.getInstance(this);
    }

    /**
     * Cleared by onActivityResult so that returning from avatar picking does not reload the index;
     * the skipped onResume sets it back, so the next resume refreshes again.
     */
    boolean onResumeRefresh = true;

    @Override
    public void onResume() {
        super.onResume();
        if (onResumeRefresh) {
            // Refetches on every normal resume, so section states and completion reflect edits
            // made in the child screens.
            ResumeIndexPacket packet = new ResumeIndexPacket(mResumeType);
            doRequest(packet);
        } else {
            onResumeRefresh = true;
        }
    }

    private void initLabel() {
        // A JSONException from any key stops the remaining labels in this list from being set,
        // since one try wraps them all.
        try {
            initLabel(R.id.label_basic_info);
            initLabel(R.id.label_certificate);
            initLabel(R.id.label_education);
            initLabel(R.id.label_experience);
            initLabel(R.id.label_extras);
            initLabel(R.id.label_it);
            initLabel(R.id.label_language);
            initLabel(R.id.label_protect);
            initLabel(R.id.label_reward);
            initLabel(R.id.label_training);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLabel(int id) throws JSONException {
        // Each label TextView carries its lookup key in its tag, so every listed view needs a tag
        // in the layout.
        TextView label = (TextView) findViewById(id);
        label.setText(mLabelUtil.getLabel(label.getTag().toString()));
    }

    @Override
    protected void setupView() {
        initLeftBtn(R.drawable.img_back, closeListener, true);
        // The right button gets no image or listener and is made unclickable; the title string
        // follows isEnResume.
        initRightBtn(-1, null, false);
        btnRight.setClickable(false);
        initTitle(isEnResume ? R.string.cv_english : R.string.cv_chinese);
    }

    @Override
    protected void handleResult(long id, Bundle extras, HandledResult result) {
        switch ((int) id) {
            // Only the index response is handled; its ResumeIndexInfo is kept in mInfo, and its
            // resumeId is what onClick later forwards.
            case PacketId.ID_RESUME_INDEX:
                mInfo = (ResumeIndexInfo) result.obj;
                mResumeId = mInfo.resumeId;
                inflateView();
                break;
            default:
                break;
        }
    }

    private void inflateView() {
        tvName.setText(mInfo.name);
        String label = mLabelUtil.getLabel("resume_complete");
        // For example, with label L and integrity 80 this shows "L:80%".
        tvComplete.setText(label + ":" + mInfo.integrity + "%");
        // getState turns each section's value into display text in the chosen language.
        tvBasicInfo.setText(ResumeIndexInfo.getState(mInfo.base, isEnResume));
        tvEduExp.setText(ResumeIndexInfo.getState(mInfo.education, isEnResume));
        tvTraining.setText(ResumeIndexInfo.getState(mInfo.train, isEnResume));
        tvWorkExp.setText(ResumeIndexInfo.getState(mInfo.work, isEnResume));
        tvLanguageAbility.setText(ResumeIndexInfo.getState(mInfo.language,
                isEnResume));
        tvItSkills.setText(ResumeIndexInfo.getState(mInfo.inter, isEnResume));
        tvCert.setText(ResumeIndexInfo.getState(mInfo.cert, isEnResume));
        tvSchoolRewards.setText(ResumeIndexInfo.getState(mInfo.reward,
                isEnResume));
        tvProExp.setText(ResumeIndexInfo.getState(mInfo.pro_exp, isEnResume));
        tvAddInfo.setText(ResumeIndexInfo.getState(mInfo.append, isEnResume));

        // When the account cache flags the avatar as needing an update, GetAvatarTask is given the
        // URL and the avatar time as a string and reports back through onLoadFinished; otherwise
        // the stored copy is shown.
        if (MyApplication.getApplication().getAccountCache()
                .isAvatarRequiredUpdate()) {
            new GetAvatarTask(this, this,
                    SQLiteHelper.getInstance(this)).execute(mInfo.avatarUrl, ""
                    + mInfo.avatarTime);
        } else {
            refreshAvatar();
        }
    }

    private void refreshAvatar() {
        // The lookup key is the user domain and account joined with no separator; with no stored
        // bytes the image view keeps whatever it showed before.
        byte[] imgSrc = mSqliteHelper.fetchUserAvatar(PreferenceUtil
                .getUserDomain(this) + PreferenceUtil.getUserAccount(this));
        if (imgSrc != null) {
            imgAvatar.setImageBitmap(BitmapFactory.decodeByteArray(imgSrc, 0,
                    imgSrc.length));
        }
    }

    @Override
    public void onLoadFinished(Bitmap bmp) {
        imgAvatar.setImageBitmap(bmp);
    }

    @Override
    public void onClick(View v) {
        Intent it = null;
        switch (v.getId()) {
            // The avatar block opens picture selection and returns early, so none of the extras
            // below are added.
            case R.id.block_avatar:
                mPicUtil.doSelectAvatar();
                return;
            case R.id.row_basic_info:
                it = new Intent(this, ResumeBaseDetailScreen.class);
                break;
            case R.id.row_edu_exp:
                // Every section except basic info opens ResumeListScreen, told apart by the type
                // extra.
                it = new Intent(this, ResumeListScreen.class);
                it.putExtra("type", ResumeListScreen.TYPE_EDUCATION);
                break;
            case R.id.row_training:
                it = new Intent(this, ResumeListScreen.class);
                it.putExtra("type", ResumeListScreen.TYPE_TRAINING);
                break;
            case R.id.row_work_exp:
                it = new Intent(this, ResumeListScreen.class);
                it.putExtra("type", ResumeListScreen.TYPE_WORK_EXP);
                break;
            case R.id.row_language_ability:
                it = new Intent(this, ResumeListScreen.class);
                it.putExtra("type", ResumeListScreen.TYPE_LANGUAGE);
                break;
            case R.id.row_it_skills:
                it = new Intent(this, ResumeListScreen.class);
                it.putExtra("type", ResumeListScreen.TYPE_IT_SKILLS);
                break;
            case R.id.row_cert:
                it = new Intent(this, ResumeListScreen.class);
                it.putExtra("type", ResumeListScreen.TYPE_CERT);
                break;
            case R.id.row_school_rewards:
                it = new Intent(this, ResumeListScreen.class);
                it.putExtra("type", ResumeListScreen.TYPE_SCHOOL_REWARDS);
                break;
            case R.id.row_pro_exp:
                it = new Intent(this, ResumeListScreen.class);
                it.putExtra("type", ResumeListScreen.TYPE_PRO_EXP);
                break;
            case R.id.row_add_info:
                it = new Intent(this, ResumeListScreen.class);
                it.putExtra("type", ResumeListScreen.TYPE_APP_INFO);
                break;
        }
        if (it != null) {
            // The title is read from the row's first child, so each row layout must start with a
            // TextView holding the already localized label.
            it.putExtra("title",
                    ((TextView) ((ViewGroup) v).getChildAt(0)).getText());
            it.putExtra("cv_type", isEnResume ? "EN"
                    : "CN");
            // Sends the id from the last index response, or 0 if none has arrived yet.
            it.putExtra("resumeid", mResumeId);
            startActivity(it);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // handleActivityResult reports whether a new avatar was chosen and applied to imgAvatar.
        boolean changed = mPicUtil.handleActivityResult(requestCode,
                resultCode, data, imgAvatar);
        // Set on every activity result, not only on avatar changes, so the following onResume
        // skips its reload once.
        onResumeRefresh = false;
        if (changed) {
            // executeTask gets a ProgressController that shows the spinner over the avatar and
            // hides it again.
            mPicUtil.executeTask(new ProgressController() {

                @Override
                public void showProgress() {
                    mAvatarProgress.setVisibility(View.VISIBLE);
                }

                @Override
                public void hideProgress() {
                    mAvatarProgress.setVisibility(View.GONE);
                }

            }, imgAvatar);
        }
    }
}
