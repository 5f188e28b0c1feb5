/*
 * Sends a password change with three parameters in this order: submit=true, the old password as
 * password, and the new one as confirm_password.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

/**
 * 密码更新
 *
 */
public class PwdUpdatePacket extends BasePacket {
    String mOldPwd = "";
    String mNewPwd = "";

    /**
     * Both values are stored as given, so a null argument replaces the empty-string default.
     */
    public PwdUpdatePacket(String oldPwd, String newPwd) {
        super(false, true, PacketId.ID_PWD_UPDATE, "http://jobs.campus.example/api/user/updatepassword");
        mOldPwd = oldPwd;
        mNewPwd = newPwd;
    }

    @Override
    public void encodeKVs() {
        params.add(new BasicNameValuePair("submit", "true"));
        params.add(new BasicNameValuePair("password", mOldPwd));
        params.add(new BasicNameValuePair("confirm_password", mNewPwd));
    }

}
