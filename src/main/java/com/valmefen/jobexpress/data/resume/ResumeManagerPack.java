package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.data.BasePacket;

public class ResumeManagerPack extends BasePacket {
    public ResumeManagerPack() {
        super(false, true, 1014, "http://jobapp.example/api/resume/manage");
    }

    @Override
    public void encodeKVs() {
    }

}
