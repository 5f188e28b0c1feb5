/*
 * Fills the complex row with a title, one info line, the address and the time. The marker shows
 * when state is exactly 1. ComplexElementAdapter reuses this binding.
 */
package com.valmefen.jobexpress.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.object.ComplexListElement;

import java.util.List;

/** 职位列表适配器：职位名、单位、城市、时间与已读标记 */
public class JobElementAdapter extends ListBaseAdapter<ComplexListElement> {

	public JobElementAdapter(Context ctx, List<ComplexListElement> data) {
		super(ctx, data);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.ui_item_complex, parent, false);
		}
		ComplexListElement element = mData.get(position);
		// Company is used whenever it is non-null, even if it is empty. Only a null company falls
		// back to extra, so company "" with any extra leaves the info line blank.
		String info = element.getCompany() != null ? element.getCompany() : element.getExtra();
		((TextView) convertView.findViewById(R.id.tv_title)).setText(element.getTitle());
		TextView tvInfo = (TextView) convertView.findViewById(R.id.tv_info);
		tvInfo.setText(info);
		// The line is hidden when the text is null or empty, so the row does not keep a blank gap.
		tvInfo.setVisibility(TextUtils.isEmpty(info) ? View.GONE : View.VISIBLE);
		((TextView) convertView.findViewById(R.id.tv_address)).setText(element.getAddress());
		((TextView) convertView.findViewById(R.id.tv_time)).setText(element.getTime());
		convertView.findViewById(R.id.tv_state).setVisibility(element.getState() == 1 ? View.VISIBLE : View.GONE);
		return convertView;
	}
}
