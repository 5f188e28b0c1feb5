/*
 * Sends a partial user profile update: each setter fills one field, and encodeKVs always sends
 * submit=true followed only by the fields that were set.
 */
package com.valmefen.jobexpress.data;

import android.text.TextUtils;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.apache.http.message.BasicNameValuePair;

/**
 * 用户信息更新数据包
 *
 */
public class UserInfoUpdatePacket extends BasePacket {
    private String mEmail = "";
    /**
     * -1 means no status change; any value of 0 or above is sent as status.
     */
    private int mJobStatue = -1;
    private String mTel = "";
    private byte[] mImgBytes = null;

    public UserInfoUpdatePacket() {
        super(false, true, PacketId.ID_USER_INFO_WRITE,
                "http://jobs.campus.example/api/user/avatar");
    }

    public void setImageBytes(byte[] imgBytes) {
        this.mImgBytes = imgBytes;
    }

    public void setEmail(String email) {
        this.mEmail = email;
    }

    public void setJobStatue(int statue) {
        this.mJobStatue = statue;
    }

    public void setPhoneNum(String tel) {
        this.mTel = tel;
    }

    @Override
    public void encodeKVs() {
        params.add(new BasicNameValuePair("submit", "true"));
        if (mJobStatue >= 0) {
            params.add(new BasicNameValuePair("status", mJobStatue + ""));
        }
        // TextUtils.isEmpty treats null and "" alike, so either one leaves email out, and the same
        // holds for tel below.
        if (!TextUtils.isEmpty(mEmail)) {
            params.add(new BasicNameValuePair("email", mEmail));
        }
        if (!TextUtils.isEmpty(mTel)) {
            params.add(new BasicNameValuePair("tel", mTel));
        }
        if (mImgBytes != null) {
            try {
                // The image bytes are decoded as UTF-8 text, and that text is URL-encoded. If
                // UTF-8 is reported as unsupported, the stack trace is printed and avatar is left
                // out while the other fields are still sent.
                params.add(new BasicNameValuePair("avatar", URLEncoder.encode(new String(mImgBytes, "UTF-8"))));
                Logger.LogStdOuput("Avatar update...");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }
}
