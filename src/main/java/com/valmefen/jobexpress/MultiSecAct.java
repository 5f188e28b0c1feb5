/*
 * Multi-choice picker over one cached dictionary list: industries when the "type" extra is 0 (the
 * default), skills otherwise. setupView fills a checkable list with the dictionary titles and
 * pre-checks the entries whose ids appear in the comma-separated "selected" extra. The save button
 * gathers the checked rows' ids and titles, in list order, into two parallel string lists and
 * returns them with result code 200.
 */
package com.valmefen.jobexpress;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.data.cache.IndustryInfo;
import com.valmefen.jobexpress.data.cache.SkillInfo;
import com.valmefen.jobexpress.object.TreeElement;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** 多选列表：type 0 行业，1 技能；保存时返回 200 与 ids、names */
public class MultiSecAct extends BaseAct {
	private ListView mListView;
	private List<TreeElement> mData = new ArrayList<TreeElement>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_sec_list);
	}

	@Override
	protected void setupView() {
		boolean industry = getIntent().getIntExtra("type", 0) == 0;
		initTitle(industry ? "选择行业" : "选择技能");
		initLeftBtn(R.drawable.img_back, closeListener, true);
		initRightBtn(R.drawable.img_save_new, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				save();
			}
		}, true);
		try {
			// The cache's own list object replaces the empty default. If the lookup throws, the
			// empty list stays and the screen shows no rows.
			mData = industry ? IndustryInfo.getInstance().mData : SkillInfo.getInstance().mData;
		} catch (Exception e) {
			e.printStackTrace();
		}
		List<String> names = new ArrayList<String>();
		for (TreeElement e : mData) {
			names.add(e.getTitle());
		}
		mListView = (ListView) findViewById(R.id.list_view);
		mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
		mListView.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_multiple_choice, names));
		String selected = getIntent().getStringExtra("selected");
		if (selected != null) {
			// Ids are matched as exact strings. "3,12" checks ids 3 and 12, but " 12" with a space
			// does not match 12. An empty extra splits to one empty string and checks nothing.
			List<String> ids = Arrays.asList(selected.split(","));
			for (int i = 0; i < mData.size(); i++) {
				mListView.setItemChecked(i, ids.contains(String.valueOf(mData.get(i).getId())));
			}
		}
	}

	private void save() {
		ArrayList<String> ids = new ArrayList<String>();
		ArrayList<String> names = new ArrayList<String>();
		// The adapter was built from mData, so index i means the same entry in both. Positions
		// that were never touched read false.
		SparseBooleanArray checked = mListView.getCheckedItemPositions();
		for (int i = 0; i < mData.size(); i++) {
			if (checked.get(i)) {
				ids.add(String.valueOf(mData.get(i).getId()));
				names.add(mData.get(i).getTitle());
			}
		}
		Intent it = new Intent();
		it.putStringArrayListExtra("ids", ids);
		it.putStringArrayListExtra("names", names);
		setResult(200, it);
		finish();
	}
}
