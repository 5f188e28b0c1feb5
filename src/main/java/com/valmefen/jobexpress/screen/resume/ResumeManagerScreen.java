/*
 * Lists three fixed kinds of resume (Chinese, English, web) and routes each to its screen.
 * onCreate sends a ResumeLanguageMuiTimePacket through the shared OperationDispatcher, with null
 * as the second argument, and counts it in mTaskNum. Tapping the web row, or the QR-code button in
 * the title bar, opens the QR scanner. The Chinese or English row opens ResumeIndexScreen with
 * "cv_type" set to "CN" or "EN" and "resume_type" set to 0 or 1.
 */
package com.valmefen.jobexpress.screen.resume;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.data.resume.ResumeLanguageMuiTimePacket;
import com.valmefen.jobexpress.data.resume.responese.ResumeManagerInfo;
import com.alverel.httpoperation.OperationDispatcher;
import com.zxing.ScanResumeQRCodeActivity;

import java.util.List;

public class ResumeManagerScreen extends BaseAct implements ISubPage{
	private ResumeAdapter mAdapter;
	private ListView mList;
	private ResumeManagerInfo mListInfo;
	private int mTaskNum = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_cv_info_mgr);
		ResumeLanguageMuiTimePacket packet = new ResumeLanguageMuiTimePacket();
		OperationDispatcher.getInstance().request(packet, null);
		mTaskNum += 1;
	}
	@Override
	protected void setupView() {

		initLeftBtn(R.drawable.img_back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		},true);
		
		initRightBtn(R.drawable.icon_qr_code, new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				startActivity(new Intent(ResumeManagerScreen.this, ScanResumeQRCodeActivity.class));
			}
		}, false);
		
		initTitle(R.string.cv_mgr_txt);
		
		mList = (ListView)findViewById(R.id.listview_cv_info);
		mAdapter = new ResumeAdapter(this);
		
		fillData();		
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	
	/**
	 * The row count comes from the fixed name table and not from any data source, so there are
	 * always three rows; positions 0, 1 and 2 map to types 0, 1 and 2.
	 */
	class ResumeAdapter extends BaseAdapter{
		private LayoutInflater mInflator;
		private List<ResumeManagerInfo.ResumeItem> mListInfo;
		private Context mContext;
		
		private String[] cvNames;
		private int[] cvTypes;
		public ResumeAdapter(Context ctx){
			mContext = ctx;
			mInflator = LayoutInflater.from(ctx);
			cvNames = new String[3];
			cvNames[0] = mContext.getString(R.string.cv_chinese);
			cvNames[1] = mContext.getString(R.string.cv_english);
			cvNames[2] = mContext.getString(R.string.cv_web);
			cvTypes = new int[3];
			cvTypes[0] = 0;
			cvTypes[1] = 1;
			cvTypes[2] = 2;
		}
		
		public void setDataSource(List<ResumeManagerInfo.ResumeItem> resumeListInfo){
			mListInfo = resumeListInfo;
		}
		
		public int getCount() {
			return cvNames.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}
		
		/**
		 * Maps a row position to its type for the click handler; valid only for positions 0 to 2.
		 */
		public int getItemType(int pos){
			return cvTypes[pos];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		
		@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View containerView = convertView;
				
				if(containerView == null){
					// A row is inflated only when no convertView is given, and reused otherwise;
					// only the name text is set here.
					containerView = mInflater.inflate(R.layout.ui_resume_mgr_item, null);
				}
				
				TextView txt = (TextView)containerView.findViewById(R.id.textview_cv_type);
				txt.setText(this.cvNames[position]);
				
				TextView updateTimeView = (TextView)containerView.findViewById(R.id.textview_cv_update_time);
				
				TextView defaultView = (TextView)containerView.findViewById(R.id.textview_cv_default);
				TextView completeView = (TextView)containerView.findViewById(R.id.textview_cv_complete);
				return containerView;
			}
	}
	private void fillData(){
		mList.setAdapter(mAdapter);
		mList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// 网络简历进入扫码界面，其余进入简历首页
				if(mAdapter.getItemType(position) == 2){
					startActivity(new Intent(ResumeManagerScreen.this, ScanResumeQRCodeActivity.class));
				}else{
					Intent i = new Intent(ResumeManagerScreen.this, ResumeIndexScreen.class);
					i.putExtra("cv_type", mAdapter.getItemType(position) == 1 ? "EN" : "CN");
					i.putExtra("resume_type", mAdapter.getItemType(position));
					
					startActivity(i);
				}
			}
			
		});
	}
}
