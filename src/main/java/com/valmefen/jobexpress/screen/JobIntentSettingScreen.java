/*
 * Edits the user's job intention: city, industry, skill and category. On create it fetches the
 * saved intention and fills each field with a name as text and ids as the view tag. Tapping a
 * field opens a picker with the current tag passed as "selected", and the result rewrites that
 * field's text and tag. The tags are the screen's working state: submit sends every non-null tag,
 * and the back button compares them with mInfo to decide whether to offer saving. finish() always
 * reports RESULT_OK.
 */
package com.valmefen.jobexpress.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.jobexpress.MultiSecAct;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.SingleSecAct;
import com.valmefen.jobexpress.TreeMultiSecAct;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.IntentionContentPacket;
import com.valmefen.jobexpress.data.IntentionUpdatePacket;
import com.valmefen.jobexpress.data.response.IntentionInfo;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;

import java.util.ArrayList;

/**
 * 就业意向设置。
 */
public class JobIntentSettingScreen extends BaseAct implements OnClickListener, ISubPage {

	/**
	 * Each view's tag holds the comma-joined ids of the current choice, and its text holds the
	 * shown names.
	 */
	private TextView tvCity, tvIndustry, tvSkill, tvCategory;
	/**
	 * Request codes tell onActivityResult which picker has returned.
	 */
	private static final int REQ_CITY = 100;
	private static final int REQ_INDUSTRY = 101;
	private static final int REQ_SKILL = 102;
	private static final int REQ_NATURE = 103;
	private static final int REQ_SCALE = 104;
	private static final int REQ_SALARY = 105;
	private static final int REQ_CATEGORY = 106;
	private IntentionInfo mInfo;
	/**
	 * Set only by the save dialog, so a successful update closes the screen; the title-bar save
	 * button leaves it false and the screen stays open.
	 */
	private boolean mNeedClose = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.intent_job_setting);
		tvCity = (TextView)this.findViewById(R.id.tv_city);
		tvIndustry = (TextView)this.findViewById(R.id.tv_career);
		tvSkill = (TextView)this.findViewById(R.id.tv_job);
		tvCategory = (TextView)this.findViewById(R.id.tv_category);
		tvCity.setOnClickListener(this);
		tvIndustry.setOnClickListener(this);
		tvSkill.setOnClickListener(this);
		tvCategory.setOnClickListener(this);
		initData();
	}
	
	private void initData() {
		IntentionContentPacket packet = new IntentionContentPacket();
		doRequest(packet);
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		switch((int)id) {
		//意向内容
		case PacketId.ID_INTENTION_INFO:
			mInfo = (IntentionInfo) result.obj;
			// A null field leaves its view at the layout default with no tag, so submit omits it
			// and the back check ignores it.
			if(mInfo.industry != null) {
				tvIndustry.setText(mInfo.industry);
				tvIndustry.setTag(mInfo.industry_id);
			}
			if(mInfo.skill != null) {
				tvSkill.setText(mInfo.skill);
				tvSkill.setTag(mInfo.skill_id);
			}
			if(mInfo.city != null) {
				tvCity.setText(mInfo.city);
				tvCity.setTag(mInfo.city_id);
			}
			if(mInfo.category != null) {
				tvCategory.setText(mInfo.category);
				tvCategory.setTag(mInfo.category_id);
			}
			break;
		//意向更新
		case PacketId.ID_INTENTION_UPDATE:
			Toast.makeText(this, R.string.intention_update_success, Toast.LENGTH_SHORT).show();
			// Later back-button checks compare against this response rather than the first load.
			mInfo = (IntentionInfo) result.obj;
			if(mNeedClose) {
				finish();
			}
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void setupView() {
		initLeftBtn(R.drawable.img_back, backListener, true);
		initTitle(R.string.job_intent_setting);
		initRightBtn(R.drawable.img_save_new, finishListener, true);
	}
	
	@Override
	public void onClick(View v) {
		Intent it = null;
		int reqCode = -1;
		// Each case picks the picker class and its "type" extra; the city picker gets no type.
		switch(v.getId()) {
		case R.id.tv_city:
			it = new Intent(this, TreeMultiSecAct.class);
			if(tvCity.getTag() != null) {
				it.putExtra("selected", tvCity.getTag().toString());
			}
			reqCode = REQ_CITY;
			break;
		case R.id.tv_career:
			it = new Intent(this, MultiSecAct.class);
			it.putExtra("type", 0);
			if(tvIndustry.getTag() != null) {
				it.putExtra("selected", tvIndustry.getTag().toString());
			}
			reqCode = REQ_INDUSTRY;
			break;
		case R.id.tv_job:
			it = new Intent(this, MultiSecAct.class);
			it.putExtra("type", 1);
			if(tvSkill.getTag() != null) {
				it.putExtra("selected", tvSkill.getTag().toString());
			}
			reqCode = REQ_SKILL;
			break;
		case R.id.tv_category:
			it = new Intent(this, SingleSecAct.class);
			it.putExtra("type", 4);
			reqCode = REQ_CATEGORY;
			if(tvCategory.getTag() != null) {
				it.putExtra("selected", tvCategory.getTag().toString());
			}
			break;
		default:
			break;
		}
		// it stays null for a view id not listed above, and then nothing is started.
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
			// Only city, industry and skill take multi-select results; category arrives through
			// code 201.
			switch(requestCode) {
			case REQ_CITY:
				tvCity.setText(content.toString());
				tvCity.setTag(id);
				break;
			case REQ_INDUSTRY:
				tvIndustry.setText(content.toString());
				tvIndustry.setTag(id);
				break;
			case REQ_SKILL:
				tvSkill.setText(content.toString());
				tvSkill.setTag(id);
				break;
			default:
				break;
			}
		//单选结果
		} else if(resultCode == 201) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			switch(requestCode) {
			case REQ_CATEGORY:
				tvCategory.setText(name);
				tvCategory.setTag(id);
				break;
			default:
				break;
			}
		}
	}
	
	private void submit() {
		IntentionUpdatePacket packet = new IntentionUpdatePacket();
		if(tvCity.getTag() != null) {
			packet.setCity(tvCity.getTag().toString());
		}
		if(tvIndustry.getTag() != null) {
			packet.setIndustry(tvIndustry.getTag().toString());
		}
		if(tvSkill.getTag() != null) {
			packet.setSkill(tvSkill.getTag().toString());
		}
		if(tvCategory.getTag() != null) {
			packet.setCategory(tvCategory.getTag().toString());
		}
		// The dialog progress mode is set before the request so the upload shows a dialog.
		setProgressShowMode(SHOW_DIALOG);
		doRequest(packet);
	}

	protected OnClickListener finishListener = new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			submit();
		}
	};
	
	protected OnClickListener backListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// If the saved intention has not loaded yet, the screen closes without any check.
			if(mInfo != null) {
				// A field counts as changed only when it has a tag whose string differs from the
				// saved id.
				if(tvCity.getTag() != null && !tvCity.getTag().toString().equals(mInfo.city_id)) {
					showSaveDialog();
					return;
				}
				if(tvIndustry.getTag() != null && !tvIndustry.getTag().toString().equals(mInfo.industry_id)) {
					showSaveDialog();
					return;
				}
				if(tvSkill.getTag() != null && !tvSkill.getTag().toString().equals(mInfo.skill_id)) {
					showSaveDialog();
					return;
				}
				if(tvCategory.getTag() != null && !tvCategory.getTag().toString().equals(mInfo.category_id)) {
					showSaveDialog();
					return;
				}
			}
			finish();
		}
		
	};

	/**
	 * Save submits and sets mNeedClose, so the screen closes once the update reply arrives; Cancel
	 * closes at once without saving.
	 */
	private void showSaveDialog() {
		new AlertDialog.Builder(this)  
		.setTitle(R.string.tip)
		.setMessage(R.string.wether_save)
		.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialogInterface, int i) {  
				submit();
				mNeedClose = true;
			}  
		})  
		.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {  
			@Override  
			public void onClick(DialogInterface dialogInterface, int i) {  
				finish();
			}
		})  
		.show();
	}

	@Override
	public void finish() {
		// Every exit path reports RESULT_OK, including cancel and a back press with no changes.
		setResult(RESULT_OK);
		super.finish();
	}
}
