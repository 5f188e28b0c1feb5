/*
 * Shows a company's details from a CompDetailInfo. The first copy is parsed from a JSON string in
 * the launching Intent's "content" extra. A later result for PacketId.ID_COMP_INFO replaces it.
 * Both routes go through inflateData, which copies the fields into text views and renders the HTML
 * introduction in a WebView.
 */
package com.valmefen.jobexpress.screen.detail;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.response.CompDetailInfo;
import com.valmefen.util.CssStyleManager;
import com.alverel.httpoperation.HandledResult;

import org.json.JSONException;
import org.json.JSONObject;

public class CompDetailScreen extends BaseAct{
	private WebView wvCompIntro;
	private TextView tvCompName,tvIndustry, tvCompType, tvCompScale, tvAddress, 
						tvZipCode, tvCompPhone, tvWebSite;
	private CompDetailInfo mData;
	/**
	 * This stays -1 when the Intent has no "id" extra.
	 */
	private int mId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_comp_detail);
		tvCompName = (TextView)findViewById(R.id.tv_comp_name);
		tvIndustry = (TextView)findViewById(R.id.tv_industry_type);
		tvCompType = (TextView)findViewById(R.id.tv_comp_type);
		tvCompScale = (TextView)findViewById(R.id.tv_comp_scale);
		tvAddress = (TextView)findViewById(R.id.tv_comp_address);
		tvZipCode = (TextView)findViewById(R.id.tv_comp_zip);
		tvCompPhone = (TextView)findViewById(R.id.tv_comp_phone);
		tvWebSite = (TextView)findViewById(R.id.tv_comp_websit);
		wvCompIntro = (WebView)findViewById(R.id.wv_comp_intro);
		// This must run after the views are found, because inflateData writes into them.
		initData();
	}
	
	@Override
	protected void setupView() {
		initTitle(R.string.title_comp_detail);
		initLeftBtn(R.drawable.img_back,closeListener,true);
		initRightBtn(-1, null, false);
	}
	
	private void initData(){
		Intent it = getIntent();
		mId = it.getIntExtra("id", -1);
		String json = it.getStringExtra("content");
		try {
			mData = new CompDetailInfo(new JSONObject(json));
			inflateData();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void inflateData(){
		// The guard covers a failed parse and a result whose obj is null.
		if (mData == null) {
			return;
		}
		tvCompName.setText(mData.name);
		tvIndustry.setText(mData.industry);
		tvCompType.setText(mData.nature);
		tvCompScale.setText(mData.scale);
		tvAddress.setText(mData.address);
		tvZipCode.setText(mData.zipcode);
		tvCompPhone.setText(mData.link_tel);
		tvWebSite.setText(mData.website);
		if (!TextUtils.isEmpty(mData.info)) {
			// Prepending the link changes mData.info, so rendering again would add a second copy.
			mData.info = "<link rel=\"stylesheet\" type=\"text/css\" href=\"mobile.css\" />" + mData.info;
			wvCompIntro.loadDataWithBaseURL(CssStyleManager
					.getBaseUrl(getPackageName()), mData.info, "text/html",
					"UTF-8", null);
		}
	
	}

	@Override
	protected void handleResult(long protocol, Bundle extras, HandledResult result) {
		// Results for other protocols are ignored. The cast assumes this protocol always carries a
		// CompDetailInfo.
		if (protocol == PacketId.ID_COMP_INFO) {
			mData = (CompDetailInfo)result.obj;
			inflateData();
		}
	}

}
