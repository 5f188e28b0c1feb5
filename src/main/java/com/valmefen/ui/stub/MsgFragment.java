/*
 * Opens a native message column as its message list, passing along the column's name, message type
 * and URL; the column list and web columns come from the base class.
 */
package com.valmefen.ui.stub;

import android.content.Intent;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseCons;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.ui.MsgListScreen;

/** 消息页：列出消息栏目，点开进入该栏目的消息列表或网页 */
public class MsgFragment extends ColumnFragment {

	public MsgFragment() {
		// Menu type 2 picks the message columns from the column store.
		super(MainConst.NavType.MSG.getValue(), 2, R.string.title_msg);
	}

	/** 原生栏目：该栏目的消息列表 */
	@Override
	protected Intent getNativeIntent(ColumnInfo ci) {
		Intent intent = new Intent(mParentAct, MsgListScreen.class);
		intent.putExtra(BaseCons.MsgCons.INTENT_KEY_NAME, ci.getName());
		intent.putExtra(BaseCons.MsgCons.INTENT_KEY_MSG_TYPE, ci.getMsg_type());
		intent.putExtra(BaseCons.MsgCons.INTENT_KEY_URL, ci.getUrl());
		return intent;
	}
}
