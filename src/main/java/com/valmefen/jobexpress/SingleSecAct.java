/*
 * Single-choice picker that returns the tapped row's id and name, both as strings, with result
 * code 201. Rows come from the first source that applies: a serializable "data" list of key-value
 * pairs, then a local dictionary chosen by the "type" extra, or, for types 9 and 10, a server
 * request answered in handleResult. Ids and names sit in two parallel lists that back the adapter.
 * After each fill, showItems checks the row whose id equals the "selected" extra.
 */
package com.valmefen.jobexpress;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.cache.CategoryInfo;
import com.valmefen.jobexpress.data.cache.DistrictHotInfo;
import com.valmefen.jobexpress.data.cache.EducationInfo;
import com.valmefen.jobexpress.data.cache.JobFairsInfo;
import com.valmefen.jobexpress.data.cache.LanguageInfo;
import com.valmefen.jobexpress.data.cache.LanguageRankInfo;
import com.valmefen.jobexpress.data.cache.NatureInfo;
import com.valmefen.jobexpress.data.cache.RangeInfo;
import com.valmefen.jobexpress.data.cache.ScaleInfo;
import com.valmefen.jobexpress.data.cache.TimeInfo;
import com.valmefen.jobexpress.data.resume.ResumeAppendTitlePacket;
import com.valmefen.jobexpress.data.resume.ResumeListPack;
import com.valmefen.jobexpress.data.resume.responese.ResumeAppendInfoTitle;
import com.valmefen.jobexpress.object.ConfigSift;
import com.valmefen.jobexpress.object.TreeElement;
import com.valmefen.util.ResumeLabelUtil;
import com.alverel.httpoperation.HandledResult;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/** 单选列表：按 type 取本地字典，或用传入的 data；选中后返回 201 与 id、name */
public class SingleSecAct extends BaseAct implements AdapterView.OnItemClickListener {
	// 7~11 为简历的 MUI 标签键
	private static final String[] TITLES = {"单位性质", "单位规模", "", "地区", "职位类别", "范围", "时间", "degree",
			"language_type", "school", "extras_type", "grade_examination", "招聘会类型"};

	private ListView mListView;
	private ArrayAdapter<String> mAdapter;
	/**
	 * Parallel to mNames, so one index is one row. Only add() writes to them, which keeps the two
	 * sizes equal.
	 */
	private ArrayList<String> mIds = new ArrayList<String>();
	private ArrayList<String> mNames = new ArrayList<String>();
	private int mType;
	private int mResumeType;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The default 13 is past the last TITLES index and matches no dictionary case. Without
		// "title" and "data" extras, the screen then has no title and no rows.
		mType = getIntent().getIntExtra("type", 13);
		mResumeType = getIntent().getIntExtra("resume_type", 0);
		setContentView(R.layout.layout_sec_list);
		try {
			loadItems();
		} catch (Exception e) {
			e.printStackTrace();
		}
		// This runs even if loadItems threw, so rows added before the failure still show. It needs
		// mAdapter and mListView, which setupView creates.
		showItems();
	}

	@Override
	protected void setupView() {
		initLeftBtn(R.drawable.img_back, closeListener, true);
		initRightBtn(-1, null, false);
		String title = getIntent().getStringExtra("title");
		if (title == null && mType < TITLES.length) {
			title = TITLES[mType];
			// For these types, the label lookup turns the stored key into text for this resume
			// type. If the lookup fails, the raw key is shown.
			if (mType >= 7 && mType <= 11) {
				try {
					title = ResumeLabelUtil.getInstance(mResumeType).getLabel(title);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		initTitle(title);
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		mListView.setOnItemClickListener(this);
		mAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_single_choice, mNames);
		mListView.setAdapter(mAdapter);
	}

	@SuppressWarnings("unchecked")
	private void loadItems() throws Exception {
		ArrayList<ConfigSift.KeyValue> data = (ArrayList<ConfigSift.KeyValue>) getIntent().getSerializableExtra("data");
		// A passed-in list takes priority over every type and also skips the requests of types 9
		// and 10.
		if (data != null) {
			for (ConfigSift.KeyValue kv : data) {
				add(kv.getId(), kv.getName());
			}
			return;
		}
		int resumeId = getIntent().getIntExtra("resumeid", -1);
		List<TreeElement> list = null;
		switch (mType) {
		case 0:
			list = NatureInfo.getInstance().mData;
			break;
		case 1:
			list = ScaleInfo.getInstance().mData;
			break;
		case 3:
			list = DistrictHotInfo.getInstance().mData;
			break;
		case 4:
			list = CategoryInfo.getInstance().mData;
			break;
		case 5:
			list = RangeInfo.getInstance().mData;
			break;
		case 6:
			list = TimeInfo.getInstance().mData;
			break;
		case 7:
			list = EducationInfo.getInstance(mResumeType).mData;
			break;
		case 8:
			list = LanguageInfo.getInstance().mData;
			break;
		// Types 9 and 10 leave list null, so loadItems adds no rows. The rows arrive in
		// handleResult, which calls showItems again.
		case 9:
			// 简历里填过的学校
			doRequest(new ResumeListPack(PacketId.ID_GET_RESUME_SCHOOL_LIST, resumeId));
			break;
		case 10:
			// 该简历还可选的附加信息类别
			doRequest(new ResumeAppendTitlePacket(resumeId, getIntent().getIntExtra("id", -1)));
			break;
		case 11:
			// Ranks depend on the language id passed as "id"; when that extra is absent, -1 is
			// passed.
			list = LanguageRankInfo.getInstance(mResumeType).getData(getIntent().getIntExtra("id", -1));
			break;
		case 12:
			list = JobFairsInfo.getInstance().mData;
			break;
		}
		if (list != null) {
			for (TreeElement e : list) {
				add(e.getId(), e.getTitle());
			}
		}
	}

	private void add(int id, String name) {
		mIds.add(String.valueOf(id));
		mNames.add(name);
	}

	private void showItems() {
		mAdapter.notifyDataSetChanged();
		// Ids are compared as text, so "selected" = "5" matches the row added with id 5. A null or
		// unknown value gives -1, and nothing is checked.
		int pos = mIds.indexOf(getIntent().getStringExtra("selected"));
		if (pos >= 0) {
			mListView.setItemChecked(pos, true);
			mListView.setSelection(pos);
		}
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		if (id == PacketId.ID_GET_RESUME_SCHOOL_LIST) {
			// Server rows get their index as id (0, 1, 2, …), not a server id, so "selected"
			// refers to a position in the returned list.
			JSONArray colleges = (JSONArray) result.obj;
			for (int i = 0; i < colleges.length(); i++) {
				add(i, colleges.optString(i));
			}
		} else if (id == PacketId.ID_APPEND_INFO_TITLE) {
			List<String> titles = ((ResumeAppendInfoTitle) result.obj).mData;
			for (int i = 0; i < titles.size(); i++) {
				add(i, titles.get(i));
			}
		}
		showItems();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent it = new Intent();
		// The id is returned as a string because mIds stores the text form.
		it.putExtra("id", mIds.get(position));
		it.putExtra("name", mNames.get(position));
		setResult(201, it);
		finish();
	}
}
