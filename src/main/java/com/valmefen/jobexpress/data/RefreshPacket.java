/*
 * Requests a new token using the stored refresh token, and encodes in its own packet id which
 * earlier packet hit the token error.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.util.PreferenceUtil;

import org.apache.http.message.BasicNameValuePair;

/**
 * 刷新token 数据包
 */
public class RefreshPacket extends BasePacket {

    public RefreshPacket(int invalidPacketId) {
        super(true, false, 0,
                "http://jobs.campus.example/api/auth/refresh");
        // Passing packet X yields ID_REFRESH + X, which getInvalidPacketId turns back into X by
        // subtracting ID_REFRESH.
        mPackId = PacketId.ID_REFRESH + invalidPacketId;
    }

    @Override
    public void encodeKVs() {
        // The refresh token is read from preferences when the packet is encoded, not when it is
        // constructed.
        params.add(new BasicNameValuePair("refresh_token", PreferenceUtil.getRefreshToken(MyApplication.getApplication())));
        params.add(new BasicNameValuePair("login", "true"));
        params.add(new BasicNameValuePair("client_id", "YOUR_CLIENT_ID"));
    }

    /**
     * 此处的packId 经过处理用于用户计算存在 token 验证错误的 packet id
     */
    public static int getInvalidPacketId(int packId) {
        return packId - PacketId.ID_REFRESH;
    }
}
