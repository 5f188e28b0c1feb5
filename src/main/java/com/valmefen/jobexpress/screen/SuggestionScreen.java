/*
 * Feedback form: the right title button sends the trimmed text of the edit field as a
 * FeedbackPacket through the inherited doRequest. handleResult then shows the reply text in a
 * toast for the feedback request id.
 */
package com.valmefen.jobexpress.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.FeedbackPacket;
import com.alverel.httpoperation.HandledResult;

public class SuggestionScreen extends BaseAct implements ISubPage {

    private EditText mContent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.layout_suggestion);
    }

    @Override
    protected void setupView() {
        initTitle(R.string.suggestion);
        initLeftBtn(R.drawable.img_back, this.closeListener, true);
        initRightBtn(R.drawable.img_mail_send, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                performSendingFeedback();
            }
        }, true);

        // Bound in setupView, so performSendingFeedback relies on setupView having run first.
        mContent = (EditText) findViewById(R.id.tv_suggestion);

    }

    protected void performSendingFeedback() {
        final String body = mContent.getText().toString().trim();
        // Blank or whitespace-only text shows a prompt instead of sending.
        if (TextUtils.isEmpty(body)) {
            getToast().setText("请输入反馈信息内容。");
            getToast().show();
            return;
        } else {
            doRequest(new FeedbackPacket(body));
        }
    }

    @Override
    protected void handleResult(long requestFlag, Bundle requestInfo, HandledResult result) {
        // 1024: feedback request id
        if (requestFlag == PacketId.ID_FEEDBACK) {
            // A null result or null obj shows nothing; obj is cast to String, so it must hold
            // text.
            if (result != null && result.obj != null) {
                getToast().setText((String) result.obj);
                getToast().show();
            }
        }
    }

}
