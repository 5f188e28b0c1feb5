/*
 * Lets the user tick entries from a list of JyyxInfo items and sends the ticked ones back to the
 * caller. The items are loaded into a static list by getItems and shared with EmployIntentAdapter;
 * check-all, invert, cancel and item clicks change each item's checked flag and then refresh the
 * adapter. The back key, the back button and the save button all go through
 * returnJobIntentRegister, which gathers vals and names of checked items into two parallel lists
 * and finishes with result code 200.
 */
package com.valmefen.jobexpress.screen;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.adapter.EmployIntentAdapter;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.data.cache.JyyxInfo;
import com.alverel.httpoperation.HandledResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;

public class EmployIntentScreen extends BaseAct implements ISubPage,
		AdapterView.OnItemClickListener, View.OnClickListener {
	private static final String TAG = EmployIntentScreen.class.getSimpleName();
	/**
	 * Static, so checked flags persist between openings; getItems runs only when the list is null
	 * or empty.
	 */
	private static List<JyyxInfo> items;// 存放这个list出来，和Adapter中的一样
	private int checkNum;// 用一个全局变量来记录选中的checkbox的个数
	private EmployIntentAdapter adapter;// 自定义adapter
	private TextView tvCheckAll, tvInvert, tvCancel;// 全选、反选、取消
	private ListView lvIntent;

	private ArrayList<String> ids;
	private ArrayList<String> content;
	
	public static final int RESULT_OK = 123;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_employintent);
	}

	@Override
	protected void setupView() {
		initTitle(R.string.employment_intent);
		initLeftBtn(R.drawable.img_back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnJobIntentRegister();
			}
		}, true);
		initRightBtn(R.drawable.img_save_new, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				returnJobIntentRegister();
			}
		}, true);
		initView();
	}

	private void initView() {
		lvIntent = (ListView) findViewById(R.id.lv_employ_intent);
		tvCheckAll = (TextView) findViewById(R.id.checkAll);
		tvInvert = (TextView) findViewById(R.id.Invert);
		tvCancel = (TextView) findViewById(R.id.cancel);
		lvIntent.setOnItemClickListener(this);
		tvCheckAll.setOnClickListener(this);
		tvInvert.setOnClickListener(this);
		tvCancel.setOnClickListener(this);
		// Loading is skipped when a previous opening already filled the static list.
		if (items == null || items.size() == 0) {
			getItems();// 获取所有数据
		}
		if (items == null) {// 数据读不出来：提示后返回，登记页上已选的不变
			showToastMsg("未能读取就业意向数据。");
			finish();
			return;
		}
		adapter = new EmployIntentAdapter(items, this);
		lvIntent.setAdapter(adapter);// 设置适配器显示
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			returnJobIntentRegister();
		}
		return super.onKeyDown(keyCode, event);
	}

	private void returnJobIntentRegister() {
		// Rebuilt on every call; ids and names stay index-aligned, both in list order of the
		// checked items.
		ids = new ArrayList<String>();
		content = new ArrayList<String>();
		for (JyyxInfo jyyxInfo : items) {
			if (jyyxInfo.isChecked()) {
				String val = jyyxInfo.getVal();
				String name = jyyxInfo.getName();
				ids.add(val);
				content.add(name);
			}
		}
		Intent data = new Intent();
		data.putStringArrayListExtra("ids", ids);
		data.putStringArrayListExtra("names", content);
		setResult(200, data);
		finish();
	}

	public void getItems() {
		try {
			// On JSONException or IOException the stack trace is printed and items keeps its
			// previous value, which may be null.
			items = JyyxInfo.getInstance().getResult();
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void handleResult(long id, Bundle extras, HandledResult result) {
		super.handleResult(id, extras, result);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.checkAll:
			for (int i = 0; i < items.size(); i++) {
				items.get(i).setChecked(true);
			}
			// Check-all sets the count to the list size; invert and cancel change it one item at a
			// time.
			checkNum = items.size();
			dataChanged();
			break;
		case R.id.Invert:
			for (int i = 0; i < items.size(); i++) {
				JyyxInfo item = items.get(i);
				if (item.isChecked()) {
					item.setChecked(false);
					checkNum--;
				} else {
					item.setChecked(true);
					checkNum++;
				}
			}
			dataChanged();
			break;
		case R.id.cancel:
			for (int i = 0; i < items.size(); i++) {
				JyyxInfo item = items.get(i);
				if (item.isChecked()) {
					item.setChecked(false);
					checkNum--;
				}
			}
			dataChanged();
			break;
		}
	}

	/**
	 * 条目点击事件
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		EmployIntentAdapter.ViewHolder holder = (EmployIntentAdapter.ViewHolder) view.getTag();
		// After toggling the clicked box, every other item is unchecked and the clicked one
		// checked, so a click leaves exactly one item checked in the data.
		holder.cb.toggle();
		for (int i = 0; i < items.size(); i++) {
			if (i != position) {
				items.get(i).setChecked(false);
			} else {
				items.get(i).setChecked(true);
			}
		}
		dataChanged();
		if (holder.cb.isChecked()) {
			checkNum++;
		} else {
			checkNum--;
		}
	}

	private void dataChanged() {
		adapter.notifyDataSetChanged();
	}
}
