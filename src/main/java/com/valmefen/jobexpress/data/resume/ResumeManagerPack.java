/*
 * Requests résumé management info with no parameters.
 */
package com.valmefen.jobexpress.data.resume;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;

public class ResumeManagerPack extends BasePacket {
    public ResumeManagerPack() {
        super(false, true, PacketId.ID_RESUME_MANAGER_INFO, "http://jobapp.example/api/resume/manage");
    }

    @Override
    public void encodeKVs() {
    }

}
