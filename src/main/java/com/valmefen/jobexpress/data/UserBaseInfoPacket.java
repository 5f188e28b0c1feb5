package com.valmefen.jobexpress.data;

/**
 * 请求用户基本信息的数据包 (用户的简历数据)
 *
 */
public class UserBaseInfoPacket extends BasePacket {

    public UserBaseInfoPacket() {
        super(false, true, 1015,
                "http://jobs.campus.example/api/resume/view");
    }

    @Override
    public void encodeKVs() {
        //do nothing
    }
}
