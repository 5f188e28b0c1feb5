/*
 * Builds the config check GET, attaching the stored timestamps for the msg, chance and server
 * sections so the endpoint can compare them. It keeps the Context only so that encodeKVs() can
 * open the database helper.
 */
package com.valmefen.jobexpress.data;

import android.content.Context;

import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.db.SQLiteHelper;
import com.valmefen.util.Utils;

import org.apache.http.message.BasicNameValuePair;

public class ConfigCheckPacket extends BasePacket {
	

	private Context context;
	
	public  ConfigCheckPacket(Context context) {
		super(true, true, PacketId.ID_CONFIG_CHECK, "http://jobapp.school.example/api/config/all");
		this.context=context;
	}

	@Override
	public void encodeKVs() {
		// Each key is added only when a stored time exists; a null result leaves that key out of
		// the request.
		String time = Utils.getTime(SQLiteHelper.getInstance(context), "msg");
		if (time!=null) {
			params.add(new BasicNameValuePair("msg", String.valueOf(time)));
		}
		time = Utils.getTime(SQLiteHelper.getInstance(context), "chance");
		if (time!=null) {
			params.add(new BasicNameValuePair("chance", String.valueOf(time)));
		}
		time = Utils.getTime(SQLiteHelper.getInstance(context), "server");
		if (time!=null) {
			params.add(new BasicNameValuePair("server", String.valueOf(time)));
		}
	}

	
}
