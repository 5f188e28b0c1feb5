/*
 * One shared, non-cancelable dialog that says there is no network and offers the network settings
 * or quitting.
 */
package com.valmefen.jobexpress.widget;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

import com.valmefen.jobexpress.R;

/** 没有网络时的提示：去设置网络，或退出 */
public class NoNetDialog extends DialogFragment {
	private static NoNetDialog mInstance;

	/**
	 * Creates the single instance lazily; setCancelable(false) means the back key or a touch
	 * outside cannot dismiss it, only the buttons can.
	 */
	public static NoNetDialog getInstance() {
		if (mInstance == null) {
			mInstance = new NoNetDialog();
			mInstance.setCancelable(false);
		}
		return mInstance;
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		return new AlertDialog.Builder(getActivity()).setTitle(R.string.tip).setMessage(R.string.network_error)
				.setPositiveButton(R.string.tab_setting, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Opens the system wireless settings screen.
						startActivity(new Intent(Settings.ACTION_WIRELESS_SETTINGS));
					}
				}).setNegativeButton(R.string.dialog_update_btn_quit, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Finishes only the host activity.
						getActivity().finish();
					}
				}).create();
	}

	/** 每次回到前台都会调用，已显示时不再添加 */
	@Override
	public void show(FragmentManager manager, String tag) {
		if (!isAdded()) {
			super.show(manager, tag);
		}
	}
}
