/*
 * Shows and edits one section of a resume, chosen by the "type" extra, for the resume given by
 * "resumeid". The sections are education, training, work, languages, IT skills, certificates,
 * school awards, projects and application info. initData sends a list request, and handleResult
 * appends the reply both to mData, which the adapter displays, and to mOriginalData, a snapshot
 * used to spot changes. Most sections open a per-section detail screen for adding or editing and
 * delete one item per request; IT skills and certificates instead go through a multi-select screen
 * and are saved as one comma-separated id list. A "cv_type" of "EN" switches labels to English and
 * sets the resume type to 1.
 */
package com.valmefen.jobexpress.screen.resume;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.TreeMultiSecAct;
import com.valmefen.jobexpress.adapter.ResumeContentAdapter;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.BasePacket;
import com.valmefen.jobexpress.data.cache.ResumeAppendInfoTypeCache;
import com.valmefen.jobexpress.data.resume.DeleteResumeItemPacket;
import com.valmefen.jobexpress.data.resume.ResumeListPack;
import com.valmefen.jobexpress.data.resume.UpdateResumePacket;
import com.valmefen.jobexpress.data.resume.responese.ResumeAppendInfoListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeCertListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeEducationListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeItSkillsListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeLanguageListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeProExpListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeSchoolRewardsListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeTrainingListInfo;
import com.valmefen.jobexpress.data.resume.responese.ResumeWorkExpListInfo;
import com.valmefen.jobexpress.object.SimpleListElement;
import com.valmefen.jobexpress.widget.TreeListView;
import com.alverel.httpoperation.HandledResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Acts as its own click, item-click and adapter delete listener, so every user action comes back
 * into the methods below, which branch on mDataType.
 */
public class ResumeListScreen extends BaseAct implements View.OnClickListener,
		ResumeContentAdapter.OnItemDeletedListener, AdapterView.OnItemClickListener {
	// 数据类型
	public static final int TYPE_EDUCATION = 0;
	/**
	 * Section codes. mDataType holds one of them, and it selects the request packet in initData
	 * and the screen in toDetailScreen; it is also sent as the type in update and delete packets.
	 */
	public static final int TYPE_TRAINING = 1;
	public static final int TYPE_WORK_EXP = 2;
	public static final int TYPE_LANGUAGE = 3;
	public static final int TYPE_IT_SKILLS = 4;
	public static final int TYPE_CERT = 5;
	public static final int TYPE_SCHOOL_REWARDS = 6;
	public static final int TYPE_PRO_EXP = 7;
	public static final int TYPE_APP_INFO = 8;

	private View btnAddContent;
	
	
	private TreeListView mListView;
	private ResumeContentAdapter mAdapter;
	/**
	 * Backs the adapter and is changed in place by deletions and multi-select results, so it can
	 * drift from mOriginalData.
	 */
	private List<SimpleListElement> mData;
	/**
	 * Rows as first loaded from the server; mFinishListener compares their ids against mData.
	 */
	private List<SimpleListElement> mOriginalData;
	private int mDataType;
	/**
	 * Raw "cv_type" extra, forwarded unchanged to detail screens; it may be null.
	 */
	private String mResumeTag;
	/**
	 * 0 for a Chinese resume, 1 when cv_type is "EN"; passed to the multi-select screen and to the
	 * application-info type cache.
	 */
	private int mResumeType = 0;
	/**
	 * 简历id
	 */
	private int mResumeId;
	
	// 请求的ActId
	public static final int REQ_IT_SKILLS = 100;
	/**
	 * Request codes for startActivityForResult; onActivityResult rebuilds the list only for the
	 * two multi-select codes.
	 */
	public static final int REQ_CERT = 101;
	public static final int REQ_OTHERS=200;

	private boolean isEnResume = false;
	 
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Read first, because the labels chosen in setupView, onClick and the result toasts all
		// depend on isEnResume.
		mResumeTag = getIntent().getStringExtra("cv_type");
		if(mResumeTag != null && mResumeTag.equals("EN")){
			isEnResume = true;
			mResumeType = 1;
		}
		setContentView(R.layout.layout_resume_list);
		// Replies are appended to mData and mOriginalData, which setupView creates, so those lists
		// must exist before any reply arrives.
		initData();
	}

	@Override
	protected void setupView() {

		initLeftBtn(R.drawable.img_back, closeListener,true);
		initRightBtn(isEnResume ? "Edit" :"编辑", this,true);

		btnAddContent = findViewById(R.id.btn_add_content);
		btnAddContent.setOnClickListener(this);

		mListView = (TreeListView) findViewById(R.id.main_lv);
		// Both lists start empty and are filled only by handleResult. mData is handed to the
		// adapter, and this class then changes it directly and calls notifyDataSetChanged.
		mOriginalData = new ArrayList<SimpleListElement>();
		mData = new ArrayList<SimpleListElement>();
		mAdapter = new ResumeContentAdapter(this, mData, this);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(this);

	}

	private void initData() {
		// A missing "resumeid" gives -1, and any id of 0 or less skips the request, which leaves
		// the list empty.
		mResumeId = getIntent().getIntExtra("resumeid", -1);
		mDataType = getIntent().getIntExtra("type", 0);
		String title = getIntent().getStringExtra("title");
		initTitle(title);
		if (mResumeId > 0) {
			BasePacket pack = null;
			// Each section has its own packet id, and the same id comes back in handleResult to
			// pick the matching reply type.
			switch (mDataType) {
			case TYPE_EDUCATION:
				// 教育信息
				pack = new ResumeListPack(PacketId.ID_GET_RESUME_EDUCATION, mResumeId);
				break;
			case TYPE_TRAINING:
				// 培训经历
				pack = new ResumeListPack(PacketId.ID_GET_RESUME_TRAINING, mResumeId);
				break;
			case TYPE_WORK_EXP:
				// 工作经历
				pack = new ResumeListPack(PacketId.ID_GET_RESUME_WORK_EXP, mResumeId);
				break;
			case TYPE_LANGUAGE:
				// 语言技能
				pack = new ResumeListPack(PacketId.ID_GET_RESUME_LANGUAGE, mResumeId);
				break;
			case TYPE_IT_SKILLS:
				// 计算机技能
				pack = new ResumeListPack(PacketId.ID_GET_RESUME_IT_SKILLS, mResumeId);
				break;
			case TYPE_CERT:
				// 证书列表
				pack = new ResumeListPack(PacketId.ID_GET_RESUME_CERT, mResumeId);
				break;
			case TYPE_SCHOOL_REWARDS:
				// 在校奖励
				pack = new ResumeListPack(PacketId.ID_GET_RESUME_SCHOOL_REWARDS, mResumeId);
				break;
			case TYPE_PRO_EXP:
				// 项目经验
				pack = new ResumeListPack(PacketId.ID_GET_RESUME_PRO_EXP, mResumeId);
				break;
			case TYPE_APP_INFO:
				// 应聘信息
				pack = new ResumeListPack(PacketId.ID_GET_RESUME_APPEND_INFO, mResumeId);
				break;
			}
			doRequest(pack);
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Adding passes id -1, which toDetailScreen treats as a new entry and detail screens
		// receive as "id".
		case R.id.btn_add_content:
			// 进入内容界面
			toDetailScreen(-1);

			break;
		// Toggles the adapter between mode 0 and mode 1 and swaps the label between Edit and Done
		// (or the Chinese labels), then redraws so the rows show the new mode.
		case R.id.btn_right:

			if (mAdapter.isDeleteMode()) {
				if(isEnResume)
					initRightBtn("Edit", this,true);
				else
					initRightBtn("编辑", this,true);
				mAdapter.setMode(0);
			} else {
				if(isEnResume)
					initRightBtn("Done", this,true);
				else
					initRightBtn("完成", this,true);
				mAdapter.setMode(1);
			}
			mAdapter.notifyDataSetChanged();
			break;
		}
	}

	/**
	 * Called by the adapter when a row is deleted. The row leaves mData at once, before the server
	 * answers, and the reply is handled by the default branch of handleResult.
	 */
	@Override
	public void deleteItem(SimpleListElement element) {
		setProgressShowMode(SHOW_DIALOG);
		switch (mDataType) {
		// These two sections are saved as a whole id list rather than deleted item by item. For
		// example, ids 3, 7 and 9 with 7 removed send "3,9"; removing the last row sends an empty
		// string.
		case TYPE_IT_SKILLS:
		case TYPE_CERT:
			// 技能 与证书 是多选模式 单独处理
			mData.remove(element);
			String items = "";
			for (int i = 0; i < mData.size(); i++) {
				items += mData.get(i).getId();
				if (i != mData.size() - 1)
					items += ",";
			}
			UpdateResumePacket updatePacket = new UpdateResumePacket(mResumeId, mDataType, items);
			doRequest(updatePacket, true);
			break;

		default:

			// Other sections delete by the element's id, sent as a string with the section type.
			mData.remove(element);

			DeleteResumeItemPacket delPacket = new DeleteResumeItemPacket(mDataType, element.getId() + "");
			doRequest(delPacket, true);
			break;
		}

		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Dispatches replies by packet id: list replies append their rows to both mData and
	 * mOriginalData, and any other id is treated as a finished save or delete.
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {

		switch ((int) id) {
		// Appending instead of replacing relies on onActivityResult clearing both lists before it
		// reloads.
		case PacketId.ID_GET_RESUME_TRAINING:
			// 培训结果出来了
			ResumeTrainingListInfo trainInfo = (ResumeTrainingListInfo) result.obj;
			mData.addAll(trainInfo.mData);
			mOriginalData.addAll(trainInfo.mData);

			break;
		case PacketId.ID_GET_RESUME_WORK_EXP:
			ResumeWorkExpListInfo workExpInfo = (ResumeWorkExpListInfo) result.obj;
			mData.addAll(workExpInfo.mData);
			mOriginalData.addAll(workExpInfo.mData);

			break;
		case PacketId.ID_GET_RESUME_EDUCATION:
			ResumeEducationListInfo eduInfo = (ResumeEducationListInfo) result.obj;
			mData.addAll(eduInfo.mData);
			mOriginalData.addAll(eduInfo.mData);
			break;
		case PacketId.ID_GET_RESUME_CERT:
			ResumeCertListInfo certInfo = (ResumeCertListInfo) result.obj;
			mData.addAll(certInfo.mData);
			mOriginalData.addAll(certInfo.mData);
			break;
		case PacketId.ID_GET_RESUME_IT_SKILLS:
			ResumeItSkillsListInfo itSkillsInfo = (ResumeItSkillsListInfo) result.obj;
			mData.addAll(itSkillsInfo.mData);
			mOriginalData.addAll(itSkillsInfo.mData);
			break;
		case PacketId.ID_GET_RESUME_PRO_EXP:
			ResumeProExpListInfo proExpListInfo = (ResumeProExpListInfo) result.obj;
			mData.addAll(proExpListInfo.mData);
			mOriginalData.addAll(proExpListInfo.mData);
			break;
		case PacketId.ID_GET_RESUME_LANGUAGE:
			ResumeLanguageListInfo languageInfo = (ResumeLanguageListInfo) result.obj;
			mData.addAll(languageInfo.mData);
			mOriginalData.addAll(languageInfo.mData);
			break;
		case PacketId.ID_GET_RESUME_SCHOOL_REWARDS:
			ResumeSchoolRewardsListInfo rewardsListInfo = (ResumeSchoolRewardsListInfo) result.obj;
			// School awards are put in ascending id order before display; the other sections keep
			// the server order.
			Collections.sort(rewardsListInfo.mData, comparator);
			mData.addAll(rewardsListInfo.mData);
			mOriginalData.addAll(rewardsListInfo.mData);

			break;
		case PacketId.ID_GET_RESUME_APPEND_INFO:
			ResumeAppendInfoListInfo appInfo = (ResumeAppendInfoListInfo) result
					.obj;
			mData.addAll(appInfo.mData);
			mOriginalData.addAll(appInfo.mData);
			break;
		// Reached for update and delete replies. For application info, the cache for the current
		// resume type is given mData to sift, and any exception there is only printed.
		default:
			showToastMsg(isEnResume ? "Update Complete!" :"更新成功");
			if (mDataType == TYPE_APP_INFO) {			
				try {
					ResumeAppendInfoTypeCache mcache = ResumeAppendInfoTypeCache.getInstance(mResumeType);
					mcache.siftData(mData);
				} catch (Exception e) {
					e.printStackTrace();
				}						 
			}
			break;
		}
		mAdapter.notifyDataSetChanged();

	}

	/**
	 * Opens the tapped row's detail screen with its id. For IT skills and certificates this does
	 * nothing, since toDetailScreen only acts there when id is below 0.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		SimpleListElement element = mData.get(position);
		toDetailScreen(element.getId());
	}

	/**
	 * An id below 0 means a new entry; otherwise it is the id of the row being edited. Every
	 * screen is started for a result so that returning runs onActivityResult.
	 */
	private void toDetailScreen(int id) {
		Intent it = null;
		switch (mDataType) {
		case TYPE_EDUCATION:
			// 教育信息
			it = new Intent(this, ResumeEduScreen.class);
			break;
		case TYPE_TRAINING:
			// 培训经历
			it = new Intent(this, ResumeTrainScreen.class);
			break;
		case TYPE_WORK_EXP:
			// 工作经历
			it = new Intent(this, ResumeWorkExpScreen.class);
			break;
		case TYPE_LANGUAGE:
			// 语言技能
			it = new Intent(this, ResumeLanguageScreen.class);
			break;

		case TYPE_IT_SKILLS:
			// 计算机技能
			if (id < 0) {

				// Opens the shared multi-select tree with the current ids preselected, for example
				// "3,7", and allows at most 10 choices.
				it = new Intent(this, TreeMultiSecAct.class);
				it.putExtra("type", TreeMultiSecAct.TYPE_IT_SKILLS);
				it.putExtra("mode", TreeMultiSecAct.MODE_MULTI);

				String selected = "";
				for (int i = 0; i < mData.size(); i++) {
					selected += mData.get(i).getId();
					if (i != mData.size() - 1)
						selected += ",";
				}

				it.putExtra("selected", selected);
				it.putExtra("max", 10);
				it.putExtra("resume_type", mResumeType);
				startActivityForResult(it, REQ_IT_SKILLS);
			}
			// Returns here for every id, so the common extras below are never added for these two
			// sections.
			return;
		case TYPE_CERT:
			// 证书列表
			if (id < 0) {
				it = new Intent(this, TreeMultiSecAct.class);
				it.putExtra("type", TreeMultiSecAct.TYPE_CERT);
				it.putExtra("mode", TreeMultiSecAct.MODE_MULTI);

				String selected = "";
				for (int i = 0; i < mData.size(); i++) {
					selected += mData.get(i).getId();
					if (i != mData.size() - 1)
						selected += ",";
				}

				it.putExtra("selected", selected);
				it.putExtra("max", 10);
				it.putExtra("resume_type", mResumeType);
				startActivityForResult(it, REQ_CERT);
			}
			return;
		case TYPE_SCHOOL_REWARDS:
			// 在校奖励
			it = new Intent(this, ResumeSchoolRewardScreen.class);
			break;
		case TYPE_PRO_EXP:
			// 项目经验
			it = new Intent(this, ResumeProExpScreen.class);
			break;
		case TYPE_APP_INFO:
			// 应聘信息 (最多6项)

			if (mData.size() >= 6 && id < 0) {
				// At most 6 application-info entries: with 6 rows, adding is refused, but editing
				// an existing row is still allowed.
				showToastMsg(isEnResume ? "The most complete 6" : "最多填写6项");
				return;
			}

			it = new Intent(this, ResumeAppendInfoScreen.class);
			break;
		}
		if (it != null) {
			// Detail screens get the entry id, the section type, the raw cv_type and the resume
			// id, and all share the request code REQ_OTHERS.
			it.putExtra("id", id);
			it.putExtra("type", mDataType);
			it.putExtra("cv_type", mResumeTag);
			it.putExtra("resumeid", mResumeId);
			startActivityForResult(it, REQ_OTHERS);
		}
	}

	/**
	 * 监听结果回复事件
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Result code 200 is acted on only for the multi-select requests. Any other result code,
		// including a cancelled screen, clears both lists and reloads the section from the server.
		if (resultCode == 200) {

			switch (requestCode) {
			case REQ_IT_SKILLS:
			case REQ_CERT:
				// 请求码 技能列表 和证书 返回 更新
				ArrayList<String> ids = data.getStringArrayListExtra("ids");
				// ids and names are parallel lists. Each pair becomes a row with an empty third
				// field, and these rows replace everything in mData.
				ArrayList<String> names = data.getStringArrayListExtra("names");
				
				mData.clear();
				SimpleListElement element = null;
				for (int i = 0; i < ids.size(); i++) {
					int id = Integer.parseInt(ids.get(i));
					String name = names.get(i);
					element = new SimpleListElement(id, name, "");
					mData.add(element);
				}
				mAdapter.notifyDataSetChanged();

				// The new selection is saved at once as a comma-separated id list; for example,
				// ids 4 and 12 give "4,12". mOriginalData keeps the rows as loaded.
				String items = "";
				for (int i = 0; i < mData.size(); i++) {
					items += mData.get(i).getId();
					if (i != mData.size() - 1)
						items += ",";
				}
				UpdateResumePacket updatePacket = new UpdateResumePacket(mResumeId, mDataType, items);
				doRequest(updatePacket, true);
				break;
			default:
				break;
			}

		} else {
			mData.clear();
			mOriginalData.clear();
			initData();
		}
	}

	private void submit() {
		switch (mDataType) {
		case TYPE_EDUCATION:
			// 教育信息
			break;
		case TYPE_TRAINING:
			// 培训经历
			break;
		case TYPE_WORK_EXP:
			// 工作经历
			break;
		case TYPE_LANGUAGE:
			// 语言技能
			break;
		case TYPE_IT_SKILLS:
			// 计算机技能
			break;
		case TYPE_CERT:
			// 证书列表
			break;
		case TYPE_SCHOOL_REWARDS:
			// 在校奖励
			break;
		case TYPE_PRO_EXP:
			// 项目经验
			break;
		case TYPE_APP_INFO:
			// 应聘信息
			break;
		}
	}

	private View.OnClickListener mFinishListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {
			// 比较排序后的原始数据与当前数据，判断是否有改动
			if (mOriginalData.size() == mData.size()) {
				// When the sizes match, both lists are sorted and compared id by id, so a reorder
				// alone is not a change. Original 5,2 against current 2,5 matches and the screen
				// closes; any id mismatch or size difference asks whether to save. tempData is a
				// copy, so the display order of mData stays as it is.
				Collections.sort(mOriginalData, comparator);
				List<SimpleListElement> tempData = new ArrayList<SimpleListElement>(mData.size());
				tempData.addAll(mData);
				Collections.sort(tempData, comparator);
				
				for (int i = 0; i < mOriginalData.size(); i++) {
					if (mOriginalData.get(i).getId() != tempData.get(i).getId()) {
						showSaveDialog();
						return;
					}
				}
				finish();
			} else {
				showSaveDialog();
			}		 
		}
	};

	/**
	 * Orders rows by ascending id, comparing by the difference of the two ids.
	 */
	private Comparator<SimpleListElement> comparator = new Comparator<SimpleListElement>() {

		@Override
		public int compare(SimpleListElement lhs, SimpleListElement rhs) {
			return lhs.getId() - rhs.getId();
		}

	};
	
	 
	
	/**
	 * Asks whether to save; both buttons call finish and send no request.
	 */
	private void showSaveDialog() {
		new AlertDialog.Builder(this)
				.setTitle(R.string.tip)
				.setMessage(R.string.wether_save)
				.setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}
				}).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						finish();
					}

				}).show();
	}
}
