/*
 * Requests the user's resume view from a fixed endpoint; the request carries no parameters of its
 * own because encodeKVs is empty.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

/**
 * 请求用户基本信息的数据包 (用户的简历数据)
 *
 */
public class UserBaseInfoPacket extends BasePacket {

    public UserBaseInfoPacket() {
        super(false, true, PacketId.ID_USER_BASE_INFO,
                "http://jobs.campus.example/api/resume/view");
    }

    @Override
    public void encodeKVs() {
        //do nothing
    }
}
