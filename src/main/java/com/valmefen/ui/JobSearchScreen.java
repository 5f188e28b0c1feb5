/*
 * Collects job search criteria: a free-text title, city, industry, skill and category. Picker
 * results are stored on the matching TextView as display text plus a tag of comma-joined ids, and
 * submit() builds a JobSearchPacket from those tags. When the launching intent has a "bundle"
 * extra, origin() is true. In that case the category row is hidden, the packet's type comes from
 * the bundle and the packet is returned to the caller. Otherwise the packet is passed to
 * JobSearchListScreen as its "request" extra.
 */
package com.valmefen.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TableRow;
import android.widget.TextView;

import com.valmefen.jobexpress.MultiSecAct;
import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.SingleSecAct;
import com.valmefen.jobexpress.TreeMultiSecAct;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.data.JobSearchPacket;
import com.valmefen.jobexpress.object.ConfigSift;
import com.valmefen.util.Utils;

import java.util.ArrayList;
import java.util.Map;

public class JobSearchScreen extends BaseAct implements View.OnClickListener,ISubPage {

	/**
	 * Request codes that onActivityResult uses to decide which field a picker result belongs to.
	 */
	private static final int REQ_CITY = 100;
	private static final int REQ_INDUSTRY = 101;
	private static final int REQ_SKILL = 102;
	private static final int REQ_CATEGORY = 106;

	private Button btnSearch;
	private EditText etSearch;
	private TextView tvCity, tvIndustry, tvSkill, tvCategory;

	private TableRow trCategory;
	private View vCategory;

	private Map<String, ConfigSift.ConfigSiftItem> mSiftJob;

	private static final String TAG = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_job_search);
		mSiftJob = MyApplication.getApplication().getGlobeSearch(MainConst.Type.JOB);
		etSearch = (EditText) findViewById(R.id.et_search);
		btnSearch = (Button) findViewById(R.id.btn_search);
		btnSearch.setOnClickListener(this);
		tvCity = (TextView) findViewById(R.id.tv_city);
		tvIndustry = (TextView) findViewById(R.id.tv_career);
		tvSkill = (TextView) findViewById(R.id.tv_job);
		tvCategory = (TextView) findViewById(R.id.tv_category);
		trCategory = (TableRow) findViewById(R.id.tr_job_category);
		vCategory = findViewById(R.id.v_job_category);

		if (origin()) {
			trCategory.setVisibility(View.GONE);
			vCategory.setVisibility(View.GONE);
		}

		tvCity.setOnClickListener(this);
		tvIndustry.setOnClickListener(this);
		tvSkill.setOnClickListener(this);
		tvCategory.setOnClickListener(this);
	}

	/**
	 * Re-reads the intent on every call. The result decides whether the category row is shown,
	 * where the type comes from and what the search button does.
	 */
	public boolean origin() {
		Bundle bundle = null;
		if ((bundle = getIntent().getBundleExtra("bundle")) != null) {
			return true;
		}
		return false;
	}

	@Override
	protected void setupView() {
		initLeftBtn(R.drawable.img_back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Finishing with this distinct result code lets a caller tell a back press apart
				// from RESULT_OK.
				setResult(-1111111);
				finish();

			}
		}, true);

		initTitle(R.string.title_job_search);
		initRightBtn(-1, null, false);
	}

	@Override
	public void onClick(View v) {
		Intent it = null;
		int reqCode = -1;
		// Each picker case only prepares the intent and the request code, which are started after
		// the switch. The search button returns early instead.
		switch (v.getId()) {
		case R.id.tv_city:
			// city
			it = new Intent(JobSearchScreen.this, TreeMultiSecAct.class);
			if (tvCity.getTag() != null) {
				it.putExtra("selected", tvCity.getTag().toString());
			}
			reqCode = REQ_CITY;
			break;
		case R.id.tv_career:
			// industry
			it = new Intent(JobSearchScreen.this, MultiSecAct.class);
			it.putExtra("type", 0);
			if (tvIndustry.getTag() != null) {
				it.putExtra("selected", tvIndustry.getTag().toString());
			}
			reqCode = REQ_INDUSTRY;
			break;
		case R.id.tv_job:
			// skill
			it = new Intent(JobSearchScreen.this, MultiSecAct.class);
			it.putExtra("type", 1);
			if (tvSkill.getTag() != null) {
				it.putExtra("selected", tvSkill.getTag().toString());
			}
			reqCode = REQ_SKILL;
			break;
		case R.id.tv_category:
			it = new Intent(JobSearchScreen.this, SingleSecAct.class);
			it.putExtra("type", 4);
			reqCode = REQ_CATEGORY;
			if (tvCategory.getTag() != null) {
				it.putExtra("selected", tvCategory.getTag().toString());
			}
			break;
		case R.id.btn_search:
			// In this mode the packet is returned to the caller under "data" with RESULT_OK; the
			// packet put there is the one from the second submit() call.
			if (origin()) {
				Intent intent = new Intent();
				submit();
				intent.putExtra("data", submit());
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				// JobSearchListScreen requires the "request" extra to be present.
				Intent it1 = new Intent(JobSearchScreen.this, JobSearchListScreen.class);
				JobSearchPacket packet = submit();
				it1.putExtra("request", packet);
				startActivity(it1);
			}
			return;
		default:
			break;
		}
		if (it != null) {
			startActivityForResult(it, reqCode);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Code 200 comes from the multi-choice pickers. ids is indexed by the names loop, so it
		// must be at least as long as names. For example, ids "11" and "12" give the tag "11,12".
		// An empty list leaves the text and tag empty rather than null, so submit() still sends
		// the empty tag.
		if (resultCode == 200) {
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
			switch (requestCode) {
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
			}
		} else if (resultCode == 201) {
			String id = data.getStringExtra("id");
			String name = data.getStringExtra("name");
			switch (requestCode) {
			case REQ_CATEGORY:
				tvCategory.setText(name);
				tvCategory.setTag(id);
				break;
			}
		}
	}

	/**
	 * Copies only the criteria that were set: non-empty title text and non-null tags. Category and
	 * type are exclusive; the type is taken from the bundle only in origin() mode.
	 * setProgressShowMode(1) runs on every call, including calls whose packet is not used.
	 */
	private JobSearchPacket submit() {
		JobSearchPacket packet = new JobSearchPacket();

		if (!TextUtils.isEmpty(etSearch.getText().toString())) {
			packet.setTitle(etSearch.getText().toString());
		}
		if (tvCity.getTag() != null) {
			packet.setCity(tvCity.getTag().toString());
		}
		if (tvIndustry.getTag() != null) {
			packet.setIndustry(tvIndustry.getTag().toString());
		}
		if (tvSkill.getTag() != null) {
			packet.setSkill(tvSkill.getTag().toString());
		}
		if (origin()) {
			packet.setType(getIntent().getBundleExtra("bundle").getString("data"));
		} else {
			if (tvCategory.getTag() != null) {
				packet.setCategory(tvCategory.getTag().toString());
			}
		}

		setProgressShowMode(1);
		return packet;
	}

}
