/*
 * Builds a vertical list of rows, one for each "msg" column (type 2) that the application returns,
 * each with a label and a toggle button whose starting state is read from the per-message-type
 * push preference. Each toggle carries its ColumnInfo as its tag, and onCheckedChanged passes that
 * ColumnInfo to the registered ToggleBtnListener as open or close. pushOff records each type's
 * stored setting while the rows are built, and this class writes to it only in initView.
 */
package com.valmefen.jobexpress.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomToggleBtn extends LinearLayout implements CompoundButton.OnCheckedChangeListener{

	private static final String TAG = CustomToggleBtn.class.getSimpleName();
	
	/**
	 * Rows are added in the order of this list, and each row's toggle keeps its ColumnInfo as the
	 * tag that onCheckedChanged reads back.
	 */
	private List<ColumnInfo> msgColumns;
	private ToggleBtnListener toggleBtnListener;
	/**
	 * Keyed by msg_type. A duplicate type keeps only the setting of its last column.
	 */
	private Map<String,Boolean> pushOff = new HashMap<String,Boolean>();
	private Context context;

	public CustomToggleBtn(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public CustomToggleBtn(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView();
	}
	@SuppressLint("NewApi")
	public CustomToggleBtn(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}
	
	/**
	 * Called from every constructor. It adds views without removing any, so each extra call
	 * appends another full set of rows.
	 */
	public void initView(){
		msgColumns = new ArrayList<ColumnInfo>();
		msgColumns.addAll(MyApplication.getApplication().getColumnMenusByType("msg", 2));
		setOrientation(LinearLayout.VERTICAL);
		// An empty column list adds no rows and leaves the layout empty.
		if(msgColumns!=null&&msgColumns.size()!=0){
			for(int i =0;i<msgColumns.size();i++){
				ColumnInfo msg = msgColumns.get(i);
				RelativeLayout toggleLayout = new RelativeLayout(context);
				TextView lable = new TextView(context);
				lable.setText(msg.getName());
				lable.setTextSize(16);
				lable.setTextColor(getResources().getColor(R.color.gray_font));
				ToggleButton tb = new ToggleButton(context);
				tb.setBackgroundResource(R.drawable.btn_toggle);
				// The listener is attached before setChecked, so the starting state also reaches
				// onCheckedChanged. During construction toggleBtnListener is still null, so no
				// open or close is reported.
				tb.setOnCheckedChangeListener(this);
				tb.setTag(msg);
				tb.setChecked(PreferenceUtil.getSinglePushSettings(getContext(), String.valueOf(msg.getMsg_type())));
				pushOff.put(msg.getMsg_type(), PreferenceUtil.getSinglePushSettings(getContext(), String.valueOf(msg.getMsg_type())));
				ImageView line = new ImageView(context);
				line.setBackgroundResource(R.drawable.contact_divide_line);
				/**
				 * layout parmas
				 */
				RelativeLayout.LayoutParams toggleLayoutP = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
				LinearLayout.LayoutParams lineP = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.separator_height));
				RelativeLayout.LayoutParams lableP = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				lableP.addRule(RelativeLayout.CENTER_VERTICAL);
				lableP.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
				lableP.leftMargin = getResources().getDimensionPixelSize(R.dimen.padding_row_hor);
				RelativeLayout.LayoutParams tbP = new RelativeLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.dip46), getResources().getDimensionPixelSize(R.dimen.dip16));
				tbP.addRule(RelativeLayout.CENTER_VERTICAL);
				tbP.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
				tbP.rightMargin = getResources().getDimensionPixelSize(R.dimen.padding_row_hor);
				toggleLayout.setPadding(0, getResources().getDimensionPixelSize(R.dimen.dip10), 0, getResources().getDimensionPixelSize(R.dimen.dip10));
				addView(toggleLayout,toggleLayoutP);
				// Dividers go only between rows: with three columns the order is row, line, row,
				// line, row.
				if(i!=msgColumns.size()-1) addView(line,lineP);
				toggleLayout.addView(lable,lableP);
				toggleLayout.addView(tb,tbP);
			}
		}
	}
	/**
	 * Returns the map itself, so callers see and share the same instance.
	 */
	public Map<String,Boolean> getPushOffKV(){
		return pushOff;
	}
	
	/**
	 * Only toggle changes made after this call reach the listener.
	 */
	public void setCheckedChanged(ToggleBtnListener toggleBtnListener){
		this.toggleBtnListener = toggleBtnListener;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The tag was set to the row's ColumnInfo in initView.
		ColumnInfo column = (ColumnInfo) buttonView.getTag();
		if(toggleBtnListener!=null){
			if(isChecked){
				toggleBtnListener.open(column);
			}else{
				toggleBtnListener.close(column);
			}
		}
	}
	
	public interface ToggleBtnListener{
		public void open(ColumnInfo column);
		public void close(ColumnInfo column);
	}

}
