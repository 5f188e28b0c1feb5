/*
 * Reads one md5 string per cache packet from a JSON object keyed by packet name, next to a flag
 * array of the same length that starts all false.
 */
package com.valmefen.jobexpress.data.cache;

import com.valmefen.jobexpress.db.JobHelperContract;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class InitCacheInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String[] md5 = new String[JobHelperContract.CacheEntry.PACKET_ID.length];
    public boolean[] need_update = new boolean[JobHelperContract.CacheEntry.PACKET_ID.length];

    /**
     * Index i of md5 pairs with CacheEntry.NAMES[i], so NAMES needs at least as many entries as
     * PACKET_ID; a missing name or md5 key throws JSONException.
     */
    public InitCacheInfo(JSONObject json) throws JSONException {
        for (int i = 0; i < md5.length; i++) {
            md5[i] = json.getJSONObject(JobHelperContract.CacheEntry.NAMES[i]).getString("md5");
        }
    }

}
