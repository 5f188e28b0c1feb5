/*
 * Expands and collapses rows of a tree list by editing, in place, the visible list it shares with
 * the caller, then notifying the adapter. mAllData holds every element and mUiData the rows on
 * screen, and clicks on rows without children do nothing.
 */
package com.valmefen.jobexpress.listener;

import android.view.View;
import android.widget.AdapterView;

import com.valmefen.jobexpress.adapter.TreeViewAdapter;
import com.valmefen.jobexpress.object.TreeElement;

import java.util.ArrayList;
import java.util.List;

/**
 * 树型列表交互
 * @see {@link TreeViewAdapter}
 */
public class TreeItemClickListener implements AdapterView.OnItemClickListener {

	private List<TreeElement> mAllData;
	private List<TreeElement> mUiData;
	private TreeViewAdapter mAdapter;

	public TreeItemClickListener(List<TreeElement> allData, List<TreeElement> uiData,
			TreeViewAdapter adapter) {
		super();
		mAllData = allData;
		mUiData = uiData;
		mAdapter = adapter;

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		clickItem(position);

	}

	public void clickItem(int position) {
		if (mUiData.get(position).hasChild() == true) {
			TreeElement clickedElement;
			if (mUiData.get(position).isExpanded() == true) {
				mUiData.get(position).setExpanded(false);
				clickedElement = mUiData.get(position);
				ArrayList<TreeElement> temp = new ArrayList<TreeElement>();
				// Removes the run of deeper rows after the clicked one: clicking a level-0 row at
				// position 2 removes rows 3 to 5 at levels 1, 2, 1, and the scan stops at the next
				// level-0 row.
				for (int i = position + 1; i < mUiData.size()
						&& clickedElement.getLevel() < mUiData.get(i)
								.getLevel(); i++) {
					temp.add(mUiData.get(i));
				}
				mUiData.removeAll(temp);
				mAdapter.notifyDataSetChanged();
			} else {

				mUiData.get(position).setExpanded(true);
				int level = mUiData.get(position).getLevel();
				int j = 1;
				// Inserts only direct children, matched by parent id, after the clicked row in
				// mAllData order, each one level deeper and collapsed.
				for (TreeElement element : mAllData) {
					if (element.getParent() == mUiData.get(position).getId()) {
						int nextLevel = level + 1;
						element.setLevel(nextLevel);
						element.setExpanded(false);
						mUiData.add(position + j, element);
						j++;
					}
				}
				mAdapter.notifyDataSetChanged();
			}
		}

	}
}
