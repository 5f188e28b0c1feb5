/*
 * Edits one language entry of a resume: the language, listening and reading levels on two toggles,
 * a graded certificate and a score. An "id" extra above zero loads the entry with
 * GetResumeItemPacket and fills the views; otherwise the form starts empty. Language and
 * certificate are picked in SingleSecAct and returned through onActivityResult, with the chosen
 * ids kept in the views' tags. The right button validates the form and sends an
 * UpdateResumeItemPacket. Its response stores the returned id and shows a save message in Chinese
 * or English depending on mResumeType.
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
import com.valmefen.jobexpress.data.resume.responese.ResumeLanguageInfo;
import com.valmefen.jobexpress.widget.ScrollButton;
import com.valmefen.util.ResumeLabelUtil;
import com.alverel.httpoperation.HandledResult;

import org.json.JSONException;

public class ResumeLanguageScreen extends BaseAct implements View.OnClickListener {
    /**
     * Request codes that tell the two SingleSecAct pickers apart in onActivityResult.
     */
    private static final int REQ_LANGUAGE = 100;
    private static final int REQ_RANK = 101;
    private ResumeLanguageInfo mInfo;
    /**
     * mType, mId and mResumeId come from the "type", "id" and "resumeid" extras and go into both
     * the load and the save packets.
     */
    private int mType;
    private int mId;
    /**
     * 0 selects Chinese messages, anything else English; set to 1 for an "EN" cv_type and
     * overwritten by the loaded entry's resumeType.
     */
    private int mResumeType;
    private ResumeLabelUtil mLabelUtil;

    private View btnLanguage, btnCertRank;
    private ScrollButton sbListening, sbReading;
    private TextView tvLanguage, tvRank, tvScore;
    private int mResumeId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        try {
            if (intent != null) {
                String type = intent.getStringExtra("cv_type");
                mResumeId = intent.getIntExtra("resumeid", -1);
                if (type != null && type.equals("EN")) {
                    mResumeType = 1;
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
        setContentView(R.layout.layout_resume_language);
        initLabel();
        btnLanguage = findViewById(R.id.row_language);
        btnLanguage.setOnClickListener(this);
        btnCertRank = findViewById(R.id.row_cert_rank);
        btnCertRank.setOnClickListener(this);
        tvLanguage = (TextView) findViewById(R.id.tv_language);
        tvRank = (TextView) findViewById(R.id.tv_cert_rank);
        tvScore = (TextView) findViewById(R.id.tv_score);
        // initData runs after the views are found because a loaded entry is written straight into
        // them.
        initData();
    }

    private void initLabel() {
        try {
            initLabel(R.id.label_language_type);
            initLabel(R.id.label_hear_of);
            initLabel(R.id.label_read_write);
            initLabel(R.id.label_grade_examination);
            initLabel(R.id.label_score);
            sbListening = (ScrollButton) findViewById(R.id.toggle_listening);
            // The toggle texts from the layout double as label keys; a null lookup keeps the
            // layout text.
            String left = mLabelUtil.getLabel(sbListening.getLeftText());
            String right = mLabelUtil.getLabel(sbListening.getRightText());
            if (left != null)
                sbListening.setLeftText(left);
            if (right != null)
                sbListening.setRightText(right);
            sbReading = (ScrollButton) findViewById(R.id.toggle_reading);
            left = mLabelUtil.getLabel(sbReading.getLeftText());
            right = mLabelUtil.getLabel(sbReading.getRightText());
            if (left != null)
                sbReading.setLeftText(left);
            if (right != null)
                sbReading.setRightText(right);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void initLabel(int id) throws JSONException {
        TextView label = (TextView) findViewById(id);
        String txt = mLabelUtil.getLabel(label.getTag().toString());
        // Keeps the layout text when the key has no label.
        if (txt != null)
            label.setText(txt);
    }

    private void initData() {
        mResumeId = getIntent().getIntExtra("resumeid", -1);
        mId = getIntent().getIntExtra("id", -1);
        mType = getIntent().getIntExtra("type", -1);
        // Ids of zero or below, including the -1 default, mean a new entry, so nothing is loaded.
        if (mId > 0) {
            GetResumeItemPacket packet = new GetResumeItemPacket(mType, mId,
                    mResumeId);
            doRequest(packet);
        }

    }

    @Override
    protected void handleResult(long id, Bundle extras, HandledResult result) {
        if (id == PacketId.ID_GET_RESUME_LANGUAGE_ITEM) {
            mInfo = (ResumeLanguageInfo) result.obj;
            // The loaded entry's resumeType replaces the one derived from cv_type and decides the
            // language of later messages.
            mResumeType = mInfo.resumeType;
            inflateView();
        } else if (id == PacketId.ID_UPDATE_RESUME_LANGUAGE) {
            mInfo = (ResumeLanguageInfo) result.obj;
            // Keeps the id from the save response so the next save sends it as the item id.
            mId = mInfo.id;
            if (mResumeType == 0) {
                showToastMsg("保存成功!");
            } else {
                showToastMsg("Save Complete!");
            }
        }
    }

    private void inflateView() {
        tvLanguage.setText(mInfo.language);
        tvLanguage.setTag(mInfo.language_id);
        // Stored levels start at 1 and toggle sides at 0, so a stored 2 selects side 1; the save
        // path adds the 1 back.
        sbListening.setInitialSelectedSide(mInfo.listening - 1);
        sbReading.setInitialSelectedSide(mInfo.reading - 1);
        tvRank.setText(mInfo.rank);
        tvRank.setTag(mInfo.rank_id);
        tvScore.setText(mInfo.score);
    }

    @Override
    protected void setupView() {
        initTitle(mLabelUtil.getLabel("language"));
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
            case R.id.row_language:
                Intent it = new Intent(this, SingleSecAct.class);
                it.putExtra("type", 8);
                it.putExtra("resume_type", mResumeType);
                startActivityForResult(it, REQ_LANGUAGE);
                break;
            case R.id.row_cert_rank:
                // The rank picker is given the chosen language id, so it is refused until a
                // language id is in the tag.
                if (tvLanguage.getTag() == null) {
                    showToastMsg("请先选择语言");
                    break;
                }
                it = new Intent(this, SingleSecAct.class);
                it.putExtra("type", 11);
                it.putExtra("resume_type", mResumeType);
                it.putExtra("id", (Integer) tvLanguage.getTag());
                startActivityForResult(it, REQ_RANK);
                break;
            case R.id.btn_right:
                if (verifyData()) {
                    Bundle data = new Bundle();
                    data.putString("language",
                            "" + tvLanguage.getTag().toString());
                    // The certificate is sent only when a rank with a positive id is chosen;
                    // otherwise the key is left out of the bundle.
                    if (tvRank.getTag() != null
                            && (Integer) tvRank.getTag() > 0) {
                        data.putString("rating_certificate", tvRank.getTag()
                                .toString());
                    }
                    // Side 0 is sent as "1" and side 1 as "2".
                    data.putString("listening",
                            "" + (sbListening.getSidePosition() + 1));
                    data.putString("reading",
                            "" + (sbReading.getSidePosition() + 1));
                    data.putString("score", tvScore.getText().toString());
                    UpdateResumeItemPacket packet = new UpdateResumeItemPacket(
                            mType, mId, mResumeId, data);
                    doRequest(packet);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only result code 201 from a picker is acted on; any other code leaves the fields as they
        // were.
        if (resultCode == 201) {
            if (requestCode == REQ_LANGUAGE) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                tvLanguage.setText(name);
                // The id arrives as a string and is stored as an Integer, which the rank picker
                // and the save read back.
                tvLanguage.setTag(Integer.parseInt(id));
                // Picking a language clears the rank, since a rank belongs to the previously
                // chosen language.
                tvRank.setText("");
                tvRank.setTag(null);
            } else if (requestCode == REQ_RANK) {
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                tvRank.setText(name);
                tvRank.setTag(Integer.parseInt(id));
            }
        }
    }

    /**
     * Only the language is required; the message language follows mResumeType, with 1 giving
     * English.
     */
    private boolean verifyData() {
        boolean result = true;
        if (TextUtils.isEmpty(tvLanguage.getText())) {
            if (mResumeType == 1) {
                showToastMsg("the \"Language\" cannot be empty!");
            } else {
                showToastMsg("语言不能为空");
            }
            result = false;
        }
        return result;
    }
}
