/*
 * Second job-intention settings screen: it only inflates its layout, and both setupView and
 * onClick have empty bodies, so the screen sets no title buttons and handles no clicks.
 */
package com.valmefen.jobexpress.screen;

import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;

public class JobIntentSetting2Screen extends BaseAct implements OnClickListener, ISubPage {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.intent_job_setting_2);
	}
	@Override
	protected void setupView() {
	}

	@Override
	public void onClick(View v) {
	}
}
