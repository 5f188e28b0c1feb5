/*
 * Vertical menu that inflates a fixed layout of five rows, reports row clicks to a
 * MenuItemClickListener as MenuId ordinals, and in onLayout places the rows itself. The rows are
 * spread at equal gaps over the available height, or stacked from the top when needStretch is set.
 * The order of ids fixes both the click mapping and the vertical order of the rows.
 */
package com.valmefen.jobexpress.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.listener.MenuItemClickListener;

import java.util.ArrayList;

public class CustomVerticalLayout extends LinearLayout implements View.OnClickListener{
    private Context mContext;
    /**
     * Only the length of this array (five) is used here, to size mTxts.
     */
    private String[] ITEM_NAMES = {"职位收藏夹", "职位申请记录", "我的关注", "简历管理", "设置"};
    /**
     * Read from the first attribute of the CustomVerticalLayout styleable. When true, onLayout
     * uses a zero gap.
     */
    private boolean needStretch = false;
    private ArrayList<LinearLayout> mTxts;
    private int minInterval = 10;
    private MenuItemClickListener mListener; 
    
    public void setMenuClickListener(
            MenuItemClickListener listener)
    {
        mListener = listener;
    }
    
    public CustomVerticalLayout(Context context) {
        this(context, null);
    }
    
    public CustomVerticalLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomVerticalLayout);
        // Index 0 is the first attribute declared in the styleable.
        needStretch = typedArray.getBoolean(0, false);
        typedArray.recycle();
        init();
    }

    private void init() {
    	
        setOrientation(LinearLayout.VERTICAL);
        
        LayoutInflater.from(mContext).inflate(R.layout.ui_main_func_content, this);
        
        final int cnt = ITEM_NAMES.length;
        mTxts = new ArrayList<LinearLayout>(cnt);
        
        // Each id must exist in the inflated layout, or findViewById returns null and the click
        // setup throws. The array order becomes the top-to-bottom order used in onLayout.
        ids = new int[]{R.id.row_job_collection,R.id.row_job_applied,R.id.row_attention,R.id.row_cv_setting,R.id.row_setting};
        
        for (int i = 0; i < ids.length; i++) {
        	LinearLayout linear = (LinearLayout) findViewById(ids[i]);
        	linear.setOnClickListener(this);
        	mTxts.add(linear);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The LinearLayout measurement supplies the row heights that onLayout reads.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        
        int mode = View.MeasureSpec.getMode(heightMeasureSpec);        
                int height = View.MeasureSpec.getSize(heightMeasureSpec);
        
    }
    
    @Override
    protected void onLayout(boolean changed,  int l, int t, int r, int b) {
        // Rows are repositioned only when the bounds change; otherwise they keep their previous
        // positions.
        if (mTxts != null && changed) {
            final ViewGroup tv = mTxts.get(0);
            // All rows are assumed to be as tall as the first.
            final int txtHeight = tv.getMeasuredHeight();
            Log.i("onLayout", "actually sigle height: " + txtHeight);
            final int count = mTxts.size();
            int interval = 0;
            if (!needStretch) {
                // The leftover height is split into count + 1 equal gaps: with a height of 500,
                // rows of 60 and 5 rows, (500 - 300) / 6 = 33.
                interval = (b - t - txtHeight * count) / (count + 1);
                Log.i("onLayout", "actually interval: " + interval);
                // When the rows overflow, the gap is clamped to 1 pixel instead of going negative.
                interval = Math.max(interval, 1);
            }
            for (int i = 0; i < count; i++) {
                ViewGroup tv1 = mTxts.get(i);
                // Top of row i is (i + 1) * interval + i * rowHeight; with the numbers above, rows
                // start at 33, 126, 219 and so on, each spanning the full width.
                tv1.layout(0, (i + 1) * interval + i * txtHeight, r - l, (i + 1) * interval + (i + 1) * txtHeight);
            }
        }
    }
    
    private int[] ids;
    
    @Override
    public void onClick(View v) {
    	// Clicks are dropped until setMenuClickListener has been called.
    	if (mListener != null) {
    		switch(v.getId()){
    		case R.id.row_job_collection:
    			mListener.onMenuItemClicked(MenuItemClickListener.MenuId.MENU_ITEM_JOB_COLLECTION.ordinal());
    			break;
    		case R.id.row_job_applied:
    			mListener.onMenuItemClicked(MenuItemClickListener.MenuId.MENU_ITEM_JOB_RECORD.ordinal());
    			break;
    		case R.id.row_attention:
    			mListener.onMenuItemClicked(MenuItemClickListener.MenuId.MENU_ITEM_ATTENTION.ordinal());
    			break;
    		case R.id.row_cv_setting:
    			mListener.onMenuItemClicked(MenuItemClickListener.MenuId.MENU_ITEM_CV_MGR.ordinal());
    			break;
    		case R.id.row_setting:
    			mListener.onMenuItemClicked(MenuItemClickListener.MenuId.MENU_ITEM_SETTING.ordinal());
    			break;
    		}
    	}
	}
}
