/*
 * Sends the push interval and a set of named on/off switches: interval first, then one parameter
 * per map key, with 1 for true and 0 for false.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.message.BasicNameValuePair;

/**
 * 更新时间以及推送设置的数据包
 */
public class UpdatePushSettingPacket extends BasePacket {
	private int interval;
	private Map<String, Boolean> toggleParams;

	public UpdatePushSettingPacket(int i, Map<String, Boolean> params) {
		super(false, true, PacketId.ID_UPDATE_PUSH_SETTING_INFO,
				"http://jobs.campus.example/api/user/clientreceive");
		toggleParams = params;
		interval = i;
	}

	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("interval", String.valueOf(interval)));
		// Parameter order follows the map's key iteration order; every value must be non-null
		// because it is unboxed into a boolean.
		Set<String> keys = toggleParams.keySet();
		for (Iterator<String> iterator = keys.iterator(); iterator.hasNext();) {
			String key = iterator.next();
			boolean state = toggleParams.get(key);
			params.add(new BasicNameValuePair(key, state ? "1" : "0"));
			
		}

	}

}
