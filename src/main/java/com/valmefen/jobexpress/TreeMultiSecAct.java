/*
 * Runs a screen for picking entries from a tree list of cities, IT skills, certificates or
 * language ranks, chosen by the "type" extra, in one of three modes from the "mode" extra. In
 * normal and multi mode, picks fill three slots, each with a badge that removes it, and the save
 * button returns "ids" and "names" lists with result code 200. In single mode a tap returns one
 * "id" and "name" with code 201 and closes the screen. A comma-separated "selected" extra is
 * replayed through checkedItem in simulate mode, so rows are expanded and checked before the user
 * acts. The list adapter and the click listener share mUiData and mAllData with this activity.
 */
package com.valmefen.jobexpress;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valmefen.jobexpress.adapter.TreeViewAdapter;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.data.cache.CertInfo;
import com.valmefen.jobexpress.data.cache.DistrictInfo;
import com.valmefen.jobexpress.data.cache.ItSkillsInfo;
import com.valmefen.jobexpress.data.cache.LanguageRankInfo;
import com.valmefen.jobexpress.listener.TreeItemClickListener;
import com.valmefen.jobexpress.object.TreeElement;
import com.valmefen.jobexpress.widget.BadgeView;
import com.valmefen.jobexpress.widget.TreeListView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class TreeMultiSecAct extends BaseAct implements View.OnClickListener,
		TreeViewAdapter.OnItemCheckedListener, ISubPage {
	public static final int TYPE_CITY = 0;
	public static final int TYPE_IT_SKILLS = 1;
	public static final int TYPE_CERT = 2;
	public static final int TYPE_LANGUAGE_RANK= 3;
 
	/**
	 * Placeholder text for a free slot. Slots count as free by comparing their text with it, not
	 * by their tag.
	 */
	private static final String Empty = "\u7a7a";
	private static final int ColorGray = Color.parseColor("#4c4c4c");
	private static final int ColorBlue = Color.parseColor("#0d3d73");
	private TreeListView mListView;
	/**
	 * The three arrays are parallel by slot index. tvSec[i] is tagged with the chosen TreeElement,
	 * or null, and bvSec[i] is tagged with tvSec[i].
	 */
	private TextView[] tvSec = new TextView[3];
	private FrameLayout[] layoutSec = new FrameLayout[3];
	private BadgeView[] bvSec = new BadgeView[3];
	private ViewGroup mBlockMulti;
	private TreeViewAdapter mAdapter;
	private List<TreeElement> mUiData;
	private List<TreeElement> mAllData;
 
	public static final int MODE_NOR = 0;
	public static final int MODE_SINGLE = 1;
	public static final int MODE_MULTI = 2;
	private int mMode = MODE_NOR;
	private int mType = TYPE_CITY;
 
	/**
	 * mSecCount counts leaf picks in multi mode only. mSecCountMax comes from the "max" extra, and
	 * its default of 0 rejects every leaf pick.
	 */
	private int mSecCount;
	private int mSecCountMax;
 
	/**
	 * 右上角完成按钮的点击事件监听
	 */
	protected View.OnClickListener finishListener = new View.OnClickListener() {
 
		@Override
		public void onClick(View v) {
			// The launching intent is reused to carry the result back.
			Intent it = getIntent();
			ArrayList<String> ids = new ArrayList<String>();
			ArrayList<String> names = new ArrayList<String>();
 
			// Normal mode reads picks in slot order from the slot tags. Multi mode takes every
			// checked element in mAllData, including parents and children checked as a group.
			// Single mode leaves both lists empty.
			if (mMode == MODE_NOR) {
				for (int i = 0; i < tvSec.length; i++) {
					if (tvSec[i].getTag() != null) {
						TreeElement item = (TreeElement) tvSec[i].getTag();
						ids.add("" + item.getId());
						names.add(item.getTitle());
					}
				}
			} else if (mMode == MODE_MULTI) {
				for(int i = 0; i < mAllData.size(); i++) {
					TreeElement item = mAllData.get(i);
					if(item.isChecked()) {
						ids.add("" + item.getId());
						names.add(item.getTitle());
					}
				}
			}
			it.putStringArrayListExtra("ids", ids);
			it.putStringArrayListExtra("names", names);
 
			setResult(200, it);
			finish();
		}
	};
 
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_city_sec);
 
		mMode = getIntent().getIntExtra("mode", MODE_NOR);
		mType = getIntent().getIntExtra("type", TYPE_CITY);
 
		mListView = (TreeListView) findViewById(R.id.list_view);
		mBlockMulti = (ViewGroup) findViewById(R.id.block_multi_box);
		tvSec[0] = (TextView) findViewById(R.id.tv_fst);
		tvSec[1] = (TextView) findViewById(R.id.tv_snd);
		tvSec[2] = (TextView) findViewById(R.id.tv_thd);
		layoutSec[0] = (FrameLayout) findViewById(R.id.layout_fst);
		layoutSec[1] = (FrameLayout) findViewById(R.id.layout_snd);
		layoutSec[2] = (FrameLayout) findViewById(R.id.layout_thd);
 
		// Every slot starts as Empty. Cross-tagging the badge with its text view lets onClick
		// resolve the pair from either view.
		for (int i = 0; i < bvSec.length; i++) {
			tvSec[i].setText(Empty);
			bvSec[i] = new BadgeView(this, layoutSec[i]);
			bvSec[i].setTag(tvSec[i]);
			bvSec[i].setBackgroundResource(R.drawable.icon_small_del);
			bvSec[i].setText(R.string.icon_small_del);
			bvSec[i].setOnClickListener(this);
			tvSec[i].setOnClickListener(this);
		}
 
		if (mMode == MODE_SINGLE) {
			mBlockMulti.setVisibility(View.GONE);
			initRightBtn(-1, null, false);
		} else if (mMode == MODE_MULTI) {
			mBlockMulti.setVisibility(View.GONE);
			mSecCountMax = getIntent().getIntExtra("max", 0);
		}
 
		// Errors from initData, such as a non-numeric "selected" id, are only printed, and
		// onCreate still completes.
		try {
			initData();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
 
	private void initData() throws JSONException, IOException {
		switch (mType) {
		case TYPE_CITY: {
			int resumeType = getIntent().getIntExtra("resume_type", 0);
			DistrictInfo dInfo = DistrictInfo.getInstance(resumeType);
			dInfo.clean();
			// In single mode with "need_all", a shared element_all row is put first. It starts
			// checked when "selected" is absent or "0".
			if(mMode == MODE_SINGLE && getIntent().getBooleanExtra("need_all", false)) {
				DistrictInfo.element_all.setChecked(false);
				dInfo.mUiData.add(0, DistrictInfo.element_all);
				if (getIntent().getStringExtra("selected") == null
						|| getIntent().getStringExtra("selected").equals("0")) {
					DistrictInfo.element_all.setChecked(true);
				} 
			}
			
			// These are the very lists held by the cached instance, so checked and expanded flags
			// set here land in that instance's data.
			mUiData = dInfo.mUiData;
			mAllData = dInfo.mAllData;
			// A resume_type of 0 picks the first title, and any other value picks the _en variant.
			initTitle(resumeType == 0 ? R.string.sec_city : R.string.sec_city_en);
		}
			break;
		case TYPE_IT_SKILLS: {
			int resumeType = getIntent().getIntExtra("resume_type", 0);
			ItSkillsInfo itInfo = ItSkillsInfo.getInstance(resumeType);
			itInfo.clean();
			mUiData = itInfo.mUiData;
			mAllData = itInfo.mAllData;
			initTitle(resumeType == 0 ? R.string.it_skills : R.string.it_skills_en);
		}
			break;
		case TYPE_CERT: {
			int resumeType = getIntent().getIntExtra("resume_type", 0);
			CertInfo certInfo = CertInfo.getInstance(resumeType);
			certInfo.clean();
			mUiData = certInfo.mUiData;
			mAllData = certInfo.mAllData;
			initTitle(resumeType == 0 ? R.string.cert : R.string.cert_en);
		}
			break;
		case TYPE_LANGUAGE_RANK:{
			int resumeType = getIntent().getIntExtra("resume_type", 0);
			LanguageRankInfo langRankInfo = LanguageRankInfo.getInstance(resumeType);
			LanguageRankInfo.clean();
			mUiData = langRankInfo.mUiData;
			mAllData = langRankInfo.mAllData;
			initTitle(resumeType == 0 ? R.string.cert_rank : R.string.cert_rank_en);
		}
			break;
		}
 
		// Passing this as the OnItemCheckedListener routes row checks to checkedItem(element).
		mAdapter = new TreeViewAdapter(this, mUiData, this);
		mListView.setAdapter(mAdapter);
		// The listener's clickItem(k) is used below to expand row k programmatically.
		TreeItemClickListener listener = new TreeItemClickListener(mAllData, mUiData, mAdapter);
		mListView.setOnItemClickListener(listener);
 
		// for selected
		String select = getIntent().getStringExtra("selected");
		if (select != null) {
			// Only a string made of commas alone splits to length 0. An empty string gives one
			// empty part, and parseInt then throws.
			String[] selects = select.split(",");
			if (selects.length == 0) {
				return;
			}
			
			for(int i = 0; i < selects.length; i++) {		
				int id = Integer.parseInt(selects[i]);
				boolean isParent;
				// Ids below 100000 are treated as parent ids. For "12,100345", 12 selects its
				// group and 100345 selects that leaf.
				if (id < 100000) {
					isParent = true;
				} else {
					isParent = false;
				}
						
				for (int j = 0; j < mAllData.size(); j++) {
					TreeElement element = mAllData.get(j);
					if(isParent) {
						// A parent id is applied through its child titled "全部". The parent row is
						// expanded first if needed, and that child is then checked.
						if(id == element.getParent() && "全部".equals(element.getTitle())) {
							for (int k = 0; k < mUiData.size(); k++) {
								if(mUiData.get(k).getId() == id) {
									if(mUiData.get(k).isExpanded()) {
										break;
									} else {
										listener.clickItem(k);
									}
								} 
							}
							checkedItem(element, true);
						}
					} else {
						if (id == element.getId()) {
							for (int k = 0; k < mUiData.size(); k++) {
								
								// The leaf's parent row is expanded before the leaf is checked, so
								// the leaf can be shown in mUiData.
								if(mUiData.get(k).getId() == element.getParent()) {
									if(mUiData.get(k).isExpanded()) {
										break;
									} else {
										listener.clickItem(k);
									}
								} 
							}
							checkedItem(element, true);
						}
					}
				} 
			}
			
			// Scrolls to the first checked visible row.
			for(int i = 0; i < mUiData.size(); i++) {
				if(mUiData.get(i).isChecked()) {
					mListView.setSelection(i);
					break;
				}
			}
		}
	}
 
	@Override
	protected void setupView() {
		initLeftBtn(R.drawable.img_back, closeListener, true);
		initRightBtn(R.drawable.img_save_new, finishListener, true);
	}
 
	@Override
	public void onClick(View v) {
		TextView tv = null;
		BadgeView bv = null;
		// A badge tap finds its text view via the tag, and a slot tap finds its badge by identity.
		if (v instanceof BadgeView) {
			tv = (TextView) v.getTag();
			bv = (BadgeView) v;
		} else if (v instanceof TextView) {
			tv = (TextView) v;
			for (int i = 0; i < bvSec.length; i++) {
				if (bvSec[i].getTag() == tv) {
					bv = bvSec[i];
					break;
				}
			}
		}
 
		if (tv != null) {
			// A filled slot's element is already checked, so checkedItem toggles it off and clears
			// the slot. An empty slot only hides its badge.
			TreeElement element = (TreeElement) tv.getTag();
			if (element != null) {
				checkedItem(element);
				mAdapter.notifyDataSetChanged();
			}
 
			if (bv != null) {
				bv.hide();
			}
		}
	}
 
	/**
	 * Toggles an element. Group-like nodes (title "全部", "all" in any case, or with children) act
	 * through their parent node, or through themselves when they have no parent, and stand for the
	 * whole group. Other nodes act alone. With simulate true, single mode marks the element
	 * checked instead of finishing.
	 */
	private void checkedItem(TreeElement element, boolean simulate) {
 
		boolean ischecked = element.isChecked();
		String title = element.getTitle();
       //如果点击的是“全部”、"ALL"或含子项的节点
		if (title.equals("全部") || title.equalsIgnoreCase("all") || element.hasChild()) {
 
			TreeElement parent = element.getParentNode();
			if (parent == null) {
				parent = element;
			} else {
				title = parent.getTitle();
			}
			if (mMode != MODE_SINGLE) {
				// Removal finds the slot whose text equals the group title. It then unchecks the
				// parent and every element in mAllData whose parent is that id. If no slot
				// matches, nothing changes.
				if (ischecked) {
					for (int i = 0; i < tvSec.length; i++) {
						if (tvSec[i].getText().equals(title)) {
							tvSec[i].setText(Empty);
							tvSec[i].setTextColor(ColorGray);
							tvSec[i].setTag(null);
							bvSec[i].hide();
 
							parent.setChecked(!ischecked);
							for (TreeElement child : mAllData) {
								if (child.getParent() == parent.getId()) {
									child.setChecked(!ischecked);
								}
							}
							break;
						}
					}
				} else {
					// Adding a group first frees slots holding any of its children, so the group
					// replaces separate leaf picks. For example, two leaf slots from the same
					// parent collapse into one group slot.
					for (int i = 0; i < tvSec.length; i++) {
						if (tvSec[i].getTag() != null) {
							TreeElement item = (TreeElement) tvSec[i].getTag();
							if (item.getParent() == parent.getId()) {
								tvSec[i].setText(Empty);
								tvSec[i].setTextColor(ColorGray);
								tvSec[i].setTag(null);
								bvSec[i].hide();
							}
						}
					}
					// The first Empty slot takes the group. When all three are full, neither flags
					// nor slots change.
					for (int i = 0; i < tvSec.length; i++) {
						if (tvSec[i].getText().equals(Empty)) {
							tvSec[i].setText(title);
							tvSec[i].setTextColor(ColorBlue);
							tvSec[i].setTag(parent);
							bvSec[i].show();
 
							parent.setChecked(!ischecked);
							for (TreeElement child : mAllData) {
								if (child.getParent() == parent.getId()) {
									child.setChecked(!ischecked);
								}
							}
							break;
						}
					}
				} 
			} else {
				// Single mode returns the parent's id and title with code 201.
				Intent it = getIntent();
				it.putExtra("id", "" + parent.getId());
				it.putExtra("name", parent.getTitle());
 
				setResult(201, it);
				if(!simulate) {
					finish();
				} else {
					element.setChecked(true);
				}
			}
		} else {
			if (mMode != MODE_SINGLE) {
				// Multi mode applies the cap before touching slots. With max 2 and two picks, a
				// third shows the toast and returns unchanged.
				if (mMode == MODE_MULTI) {
					if (ischecked) {
						element.setChecked(false);
						mSecCount--;
					} else {
						if (mSecCount < mSecCountMax) {
							element.setChecked(true);
							mSecCount++;
						} else {
							Toast.makeText(this, "最多只能选择" + mSecCountMax + "个哦",
									Toast.LENGTH_SHORT).show();
							return;
						}
					}
				}
				if (ischecked) {
					// 父节点已在已选栏中时不移除
					for (int i = 0; i < tvSec.length; i++) {
						if (tvSec[i].getTag() != null) {
							TreeElement item = (TreeElement) tvSec[i].getTag();
							if (element.getParent() == item.getId()) {
								return;
							}
						}
					}
					// The slot is matched by title text, and the first match is cleared.
					for (int i = 0; i < tvSec.length; i++) {
						if (tvSec[i].getText().equals(title)) {
							tvSec[i].setText(Empty);
							tvSec[i].setTextColor(ColorGray);
							tvSec[i].setTag(null);
							bvSec[i].hide();
							element.setChecked(!ischecked);
							break;
						}
					}
				} else {
					// A leaf takes the first Empty slot. If none is free, the slots stay as they
					// were.
					for (int i = 0; i < tvSec.length; i++) {
						if (tvSec[i].getText().equals(Empty)) {
							tvSec[i].setText(title);
							tvSec[i].setTextColor(ColorBlue);
							tvSec[i].setTag(element);
							bvSec[i].show();
							element.setChecked(!ischecked);
							break;
						}
					}
				} 
			} else {
				Intent it = getIntent();
				it.putExtra("id", "" + element.getId());
				it.putExtra("name", element.getTitle());
 
				setResult(201, it);
				if(!simulate) {
					finish();
				} else {
					element.setChecked(true);
				}
			}
		}
	}
 
	/**
	 * Called by the adapter for real taps, so single mode finishes at once.
	 */
	@Override
	public void checkedItem(TreeElement element) {
		checkedItem(element, false);
	}
}
