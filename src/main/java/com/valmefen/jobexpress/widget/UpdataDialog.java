/*
 * Update prompt whose message and second button depend on whether the stored type equals the
 * compulsory update value; both buttons report to the hosting activity, which must implement
 * NoticeDialogListener. getInstance hands out one shared instance, and the dialog cannot be
 * cancelled by back or outside touch.
 */
package com.valmefen.jobexpress.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.MainConst;

public class UpdataDialog extends DialogFragment implements View.OnClickListener {
    private int type;
    /**
     * Shared across getInstance calls; each call overwrites its type argument.
     */
    private static UpdataDialog mInstance;
    private View view;
    /**
     * 立即更新
     */
    private TextView updateNow;
    /**
     * 退出应用或取消
     */
    private TextView other;

    private NoticeDialogListener noticeDialogListener;

    /**
     * An empty Bundle here lets getInstance put the type without a null check.
     */
    public UpdataDialog() {
        setArguments(new Bundle());
    }

    /**
     * The instance is created on first use only, so setCancelable(false) runs once; later calls
     * reuse it and just replace the type.
     */
    public static UpdataDialog getInstance(int type) {
        if (mInstance == null) {
            mInstance = new UpdataDialog();
            mInstance.setCancelable(false);
        }
        mInstance.getArguments().putInt("type", type);
        return mInstance;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            noticeDialogListener = (NoticeDialogListener) activity;
        } catch (Exception e) {
            throw new ClassCastException("Activity没有实现NoticeDialogListener接口");
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // type is read only when the dialog is built, so a later getInstance call changes nothing
        // until it is built again; a missing value reads as 0.
        type = getArguments().getInt("type");
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        view = inflater.inflate(R.layout.layout_dialog, null);
        TextView content = (TextView) view.findViewById(R.id.dialog_content);
        content.setText(type == MainConst.UpdateType.VERSION_UPDATE_COMPULSORY.getValue()
                ? getActivity().getResources().getString(R.string.dialog_update_important)
                : getActivity().getResources().getString(R.string.dialog_update_msg));
        updateNow = (TextView) view.findViewById(R.id.tv_update_now);
        other = (TextView) view.findViewById(R.id.tv_other_operation);
        updateNow.setOnClickListener(this);
        other.setOnClickListener(this);
        updateNow.setText(getResources().getString(R.string.dialog_update_btn_Immediately));
        other.setText(type == MainConst.UpdateType.VERSION_UPDATE_COMPULSORY.getValue()
                ? getActivity().getResources().getString(R.string.dialog_update_btn_quit)
                : getActivity().getResources().getString(R.string.cancel));
        Dialog dialog = new AlertDialog.Builder(getActivity())
                .setView(view).create();
        return dialog;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_update_now:
                noticeDialogListener.onDialogPositiveClick(this, this.view);
                break;
            case R.id.tv_other_operation:
                noticeDialogListener.onDialogNegativeClick(this);
                break;
            default:
                break;
        }
    }


    /**
     * Implemented by the host activity; the negative callback means quit or cancel depending on
     * the type.
     */
    public interface NoticeDialogListener {
        void onDialogPositiveClick(DialogFragment dialog, View view);

        void onDialogNegativeClick(DialogFragment dialog);
    }
}
