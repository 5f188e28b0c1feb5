/*
 * Job-intention registration form. The name comes from the cached account and is locked, phone and
 * email are typed, and the employment intent is chosen in EmployIntentScreen, with its ids kept as
 * the field's tag. The register button validates the input and then sends a RegisterPacket.
 * Success marks the user as registered in preferences, opens MainScreen and closes this screen.
 * Going back, by title button or back key, clears the caches and exits the app instead of
 * returning.
 */
package com.valmefen.jobexpress.screen;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.RegisterPacket;
import com.valmefen.jobexpress.db.AccountCache;
import com.valmefen.jobexpress.db.CleanCache;
import com.valmefen.ui.MainScreen;
import com.valmefen.util.OtherUtil;
import com.valmefen.util.PreferenceUtil;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;

import java.util.ArrayList;

public class JobIntentionRegisterScreen extends BaseAct implements OnClickListener {

	private EditText mEditorName;
	private EditText mEditorTel;
	private EditText mEditorMail;
	private static final String TAG = null;
	private Button btnRegister;
	private static final int REQ_EMPLOY = 103;
	private TextView tvEmploy;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.job_intent_register);
		mEditorName = (EditText) findViewById(R.id.et_name);
		mEditorTel = (EditText) findViewById(R.id.et_tel);
		mEditorMail = (EditText) findViewById(R.id.et_email);
		
		// Email and number input types are set only when the SDK is above 11; otherwise the
		// layout's input types remain.
		if(OtherUtil.getSdkVersion() > 11) {
			mEditorMail.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
			mEditorTel.setInputType(InputType.TYPE_CLASS_NUMBER);
		}
		
		AccountCache cache = MyApplication.getApplication().getAccountCache();
		// Requires the cached account to hold user info; the field is then locked against editing.
		mEditorName.setText(cache.getUserInfo().name);
		mEditorName.setEnabled(false);
		
		tvEmploy = (TextView) findViewById(R.id.tv_employment_intent);
		
		btnRegister=(Button)findViewById(R.id.btn_register);

		tvEmploy.setOnClickListener(this);
		btnRegister.setOnClickListener(registerListener);
	}

	@Override
	protected void setupView() {
		initTitle(R.string.intention_register);
		initLeftBtn(R.drawable.img_back, new OnClickListener() {

			@Override
			public void onClick(View v) {
				onPerformExit();
			}
		}, true);
		initRightBtn(-1, null, false);
	}
	
	protected OnClickListener registerListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// Nothing is sent unless every check in isValidInput passes.
			if (isValidInput()) {
				RegisterPacket packet = new RegisterPacket();
				String tel = mEditorTel.getText().toString().trim();
				String email = mEditorMail.getText().toString().trim();
				packet.setEmail(email);
				packet.setTel(tel);
				if(tvEmploy.getTag() != null) {
					packet.setEmploy(tvEmploy.getTag().toString());
				}
				setProgressShowMode(SHOW_DIALOG);
				doRequest(packet);
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isHandled = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			onPerformExit();
			isHandled = true;
			break;
		}
		// The back key is always consumed here; other keys go to the base class.
		return isHandled ? isHandled : super.onKeyDown(keyCode, event);
	}

	/**
	 * 退出的相关处理。
	 */
	protected void onPerformExit() {
		// Every cache is cleared before the app exits, so leaving this screen discards cached
		// data.
		CleanCache.getInstance(this).cleanAll();
		MyApplication.getApplication().exitApp();
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		//意向登记
		if(id == PacketId.ID_REGISTER) {
			getToast().setText("登记成功！");
			getToast().show();
			// The registered flag is stored before MainScreen is opened.
			PreferenceUtil.setRegistered(this, true);
			Utils.startActivity(this, MainScreen.class);
			finish();
		}
	}
	
	@Override
	public void onClick(View v) {
		Intent it = null;
		int reqCode = -1;
		switch(v.getId()) {
		case R.id.tv_employment_intent:
			it = new Intent(this, EmployIntentScreen.class);
			reqCode = REQ_EMPLOY;
			break;
		}
		if(it != null) {
			startActivityForResult(it, reqCode);
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		//多选结果
		if(resultCode == 200) {
			ArrayList<String> ids = data.getStringArrayListExtra("ids");
			ArrayList<String> names = data.getStringArrayListExtra("names");
			StringBuilder content = new StringBuilder();
			String id = "";
			for (int i = 0; i < names.size(); i++) {
				content.append(Utils.subString(names.get(i), 3));
				id += ids.get(i);
				if (i != names.size() - 1) {
					content.append(",");
					id += ",";
				}
			}
			switch(requestCode) {
			case REQ_EMPLOY:
				tvEmploy.setText(content.toString());
				tvEmploy.setTag(id);
				break;
			}
		} 
	}

	/**
	 * Checks run in order and the first failure shows its toast: with a valid email and a chosen
	 * intent, a 10-digit phone fails only the last check. The phone is checked for length only.
	 */
	private boolean isValidInput() {
		boolean isValid = false;
		String tel = mEditorTel.getText().toString().trim();
		String email = mEditorMail.getText().toString().trim();

		if (TextUtils.isEmpty(email) || TextUtils.isEmpty(tel)) {
			showToastMsg("注册信息输入不能为空。");
		} else if (!Utils.isValidEmail(email)) {
			showToastMsg("请输入合法的邮件地址。");
		} else if(tvEmploy.getTag() == null) {
			showToastMsg("请选择就业意向");
		} else if (tel.length() != 11) {
			showToastMsg("请输入11位手机号码。");
		} else {
			isValid = true;
		}
		return isValid;
	}
}
