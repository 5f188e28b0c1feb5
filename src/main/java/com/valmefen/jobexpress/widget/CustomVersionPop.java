/*
 * Popup dialog offering an app update; whether updateType equals the compulsory value decides the
 * message text and the second button's label. The constructor casts the hosting Activity to
 * CustomVersionPopListener, so an Activity that does not implement it throws ClassCastException.
 * Both button clicks are passed to that Activity together with this popup, and the Activity
 * decides what happens next.
 */
package com.valmefen.jobexpress.widget;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.MainConst;

public class CustomVersionPop  extends PopupWindow implements View.OnClickListener{
	    private View view;
	    private Activity act;
	    private TextView updateNow,other;
	    private CustomVersionPopListener versionPopListener;
	    public CustomVersionPop(final Activity context,int updateType) {
	        super(context);
	        act = context;
	        // Requires the Activity to implement the listener interface.
	        versionPopListener = (CustomVersionPopListener) context;
	        LayoutInflater inflater = (LayoutInflater) context
	                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	        view = inflater.inflate(R.layout.layout_dialog, null);
	        int h = context.getWindowManager().getDefaultDisplay().getHeight();
	        int w = context.getWindowManager().getDefaultDisplay().getWidth();
	        setContentView(view);
	        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
	        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
	        setFocusable(true);
			// Focusable plus outside-touchable lets the back key and taps outside the content
			// interact with the popup.
			setOutsideTouchable(true);
	        
	        update();
	        // A zero colour value gives a fully transparent background behind the inflated layout.
	        ColorDrawable dw = new ColorDrawable(0x000);
	        setBackgroundDrawable(dw);
	        setAnimationStyle(R.style.popup_anim);
	        TextView content = (TextView)view.findViewById(R.id.dialog_content);
	        // Compulsory updates get the "important" message; any other type gets the ordinary
	        // one.
	        content.setText(updateType==MainConst.UpdateType.VERSION_UPDATE_COMPULSORY.getValue()?context.getResources().getString(R.string.dialog_update_important):context.getResources().getString(R.string.dialog_update_msg));
	        updateNow = (TextView)view.findViewById(R.id.tv_update_now);
	        other = (TextView)view.findViewById(R.id.tv_other_operation);
	        updateNow.setOnClickListener(this);
	        other.setOnClickListener(this);
	        updateNow.setText(context.getString(R.string.dialog_update_btn_Immediately));
	        // The second button reads quit for compulsory updates and cancel otherwise, but both
	        // call cancalOrEixt, which must work out which case applies.
	        other.setText(updateType==MainConst.UpdateType.VERSION_UPDATE_COMPULSORY.getValue()?context.getResources().getString(R.string.dialog_update_btn_quit):context.getResources().getString(R.string.cancel));
	    }

	    /**
	     * Acts as a toggle: it shows the popup centred on the parent's window, and if the popup is
	     * already showing it dismisses it instead.
	     */
	    public void showPopupWindow(View parent) {
	        if (!this.isShowing()) {
	            this.showAtLocation(parent, Gravity.CENTER, 0, 0);
	        } else {
	            this.dismiss();
	        }
	    }

	    @Override
	    public void onClick(View v) {
	        switch (v.getId()) {
	        case R.id.tv_update_now:
	             // Passes the popup and its content view so the listener can act on both.
	             versionPopListener.updateNow(this,view);
	            break;
	            case R.id.tv_other_operation:
	            	versionPopListener.cancalOrEixt(this);
	    			break;
	        default:
	            break;
	        }
	    }
	    public interface CustomVersionPopListener{
	    	void updateNow(PopupWindow pop,View view);
	    	void cancalOrEixt(PopupWindow pop);
	    }
}
