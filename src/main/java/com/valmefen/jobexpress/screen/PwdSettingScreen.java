/*
 * Password-change form that checks that all three fields are filled and that the new password
 * matches its confirmation, then sends a PwdUpdatePacket. On the result it toasts the returned
 * text, clears the fields, stops the dispatcher service, sets RSP_PWD_CHANGED as the result and
 * moves to LoginScreen.
 */
package com.valmefen.jobexpress.screen;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.PwdUpdatePacket;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationDispatcher;

public class PwdSettingScreen extends BaseAct implements ISubPage {
    private Button mConfirm;
    private EditText mOldPwd;
    private EditText mNewPwd;
    private EditText mConfirmedNewPwd;
    /**
     * Result code given to the caller after a password change.
     */
    public static final int RSP_PWD_CHANGED = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_pwd);
    }

    @Override
    protected void setupView() {
        initTitle(R.string.tab_pwd_setting);
        initLeftBtn(R.drawable.img_back, closeListener, true);
        initRightBtn(-1, null, false);
        mOldPwd = (EditText) findViewById(R.id.tv_old_pwd);
        mNewPwd = (EditText) findViewById(R.id.tv_new_pwd);
        mConfirmedNewPwd = (EditText) findViewById(R.id.tv_confirm_new_pwd);
        mConfirm = (Button) findViewById(R.id.button_confirm);
        mConfirm.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String oldPwd = mOldPwd.getText().toString();
                String newPwd = mNewPwd.getText().toString();
                String confirmedPwd = mConfirmedNewPwd.getText().toString();
                // The empty check comes first; a mismatch clears both new-password fields but
                // keeps the old one.
                if (TextUtils.isEmpty(oldPwd) || TextUtils.isEmpty(newPwd) || TextUtils.isEmpty(confirmedPwd)) {
                    getToast().setText("输入的密码不能为空， "+"请重新输入。");
                    getToast().show();
                } else if (!newPwd.equals(confirmedPwd)) {
                    getToast().setText("输入的新密码和确认密码不一致， 请重新输入。");
                    getToast().show();
                    mConfirmedNewPwd.setText("");
                    mNewPwd.setText("");
                } else {
                    doRequest(new PwdUpdatePacket(mOldPwd.getText().toString(), mNewPwd.getText().toString()));
                }
            }
        });

    }

    @Override
    protected void handleResult(long id, Bundle extras, HandledResult result) {
        // Every result with this packet id takes the same path, and result.obj is shown as the
        // message text.
        if (id == PacketId.ID_PWD_UPDATE) {
            getToast().setText((String)result.obj);
            getToast().show();
            mConfirmedNewPwd.setText("");
            mNewPwd.setText("");
            mOldPwd.setText("");
            // getInstance is null-checked before stopping its service.
            if(OperationDispatcher.getInstance() != null){
                OperationDispatcher.getInstance().stopServiceNow();
            }
            setResult(RSP_PWD_CHANGED);
            Utils.startActivityAndFinishSelf(this, LoginScreen.class);
            finish();
        }
    }

}
