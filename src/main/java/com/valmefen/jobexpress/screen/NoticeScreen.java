/*
 * Shows the "title" and "content" intent extras as a titled, scrollable text page, with a back
 * button and no right button.
 */
package com.valmefen.jobexpress.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseAct;

public class NoticeScreen extends BaseAct {

	private TextView mContentView;
	/**
	 * The empty default gives setText a value when no content extra is passed.
	 */
	private String mContent = "";
	private String mTitle = "";
	
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_notice);
	}
	
	@Override
	protected void setupView() {
		Intent intent = getIntent();
		// The title is read only when content is present; otherwise both stay empty.
		if(intent != null && intent.getStringExtra("content") != null){
			mContent = intent.getStringExtra("content");
			mTitle = intent.getStringExtra("title");
		}
		initTitle(mTitle);
		initLeftBtn(R.drawable.img_back, closeListener, true);
		initRightBtn(-1, null, false);
		mContentView=(TextView) findViewById(R.id.tv_content);
		mContentView.setText(mContent);
		mContentView.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

}
