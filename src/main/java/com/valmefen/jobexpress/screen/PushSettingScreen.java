/*
 * Edits push settings: per-column on/off switches through CustomToggleBtn and a polling interval
 * in minutes through a spinner. Changes collect in pushUpdateVal and raise settingChanged. The
 * save button, or confirming the exit dialog, sends an UpdatePushSettingPacket. On a 200 code,
 * handleResult saves the values to preferences and restarts MsgPushService with the new interval.
 * The back button and back key both go through onPerformExit, which prompts when there are unsaved
 * changes.
 */
package com.valmefen.jobexpress.screen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

import com.valmefen.jobexpress.R;
import com.valmefen.jobexpress.base.BaseAct;
import com.valmefen.jobexpress.base.ISubPage;
import com.valmefen.jobexpress.base.PacketId;
import com.valmefen.jobexpress.data.UpdatePushSettingPacket;
import com.valmefen.jobexpress.data.cache.ColumnInfo;
import com.valmefen.jobexpress.service.MsgPushService;
import com.valmefen.jobexpress.widget.CustomToggleBtn;
import com.valmefen.util.PreferenceUtil;
import com.valmefen.util.Utils;
import com.alverel.httpoperation.HandledResult;

import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class PushSettingScreen extends BaseAct implements ISubPage {

    /**
     * Interval choices in minutes, mapped to spinner positions 0, 1 and 2.
     */
    public static final int INTERVAL_1 = 10;
    public static final int INTERVAL_2 = 20;
    public static final int INTERVAL_3 = 30;

    private CustomToggleBtn listToggle;
    private Spinner mSpinnerInterval;

    /**
     * Keys are message types as strings, with true meaning push is on; the map starts from the
     * toggle's current values.
     */
    private Map<String, Boolean> pushUpdateVal;
    /**
     * Set by any toggle or spinner change and cleared by performUpdate; it decides whether exiting
     * prompts.
     */
    private boolean settingChanged = false;

    private int interval = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_setting_push);
        pushUpdateVal = listToggle.getPushOffKV();
    }

    @Override
    protected void setupView() {
        initTitle(R.string.notify_service_setting);
        initLeftBtn(R.drawable.img_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onPerformExit();
            }
        }, true);
        initRightBtn(R.drawable.img_save_new, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performUpdate();
            }
        }, true);
        listToggle = (CustomToggleBtn) findViewById(R.id.list_toggle);
        listToggle.setCheckedChanged(new CustomToggleBtn.ToggleBtnListener() {

            @Override
            public void open(ColumnInfo msg) {
                pushUpdateVal.put(String.valueOf(msg.getMsg_type()), true);
                settingChanged = true;
            }

            @Override
            public void close(ColumnInfo msg) {
                pushUpdateVal.put(String.valueOf(msg.getMsg_type()), false);
                settingChanged = true;
            }
        });
        mSpinnerInterval = (Spinner) findViewById(R.id.spinner_interval);
        interval = PreferenceUtil.getInterval(this);
        // A stored interval other than the three choices leaves the spinner's selection unchanged.
        switch (interval) {
            case INTERVAL_1:
                mSpinnerInterval.setSelection(0);
                break;
            case INTERVAL_2:
                mSpinnerInterval.setSelection(1);
                break;
            case INTERVAL_3:
                mSpinnerInterval.setSelection(2);
                break;
            default:
                break;
        }
        mSpinnerInterval.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            // skips the callback fired by the initial selection
            boolean isInit = true;

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The first callback after the listener is attached counts as the initial
                // selection, not a user change.
                if (isInit) {
                    isInit = !isInit;
                } else {
                    switch (position) {
                        case 0:
                            interval = INTERVAL_1;
                            break;
                        case 1:
                            interval = INTERVAL_2;
                            break;
                        case 2:
                            interval = INTERVAL_3;
                            break;
                        default:
                            break;
                    }
                    // The interval is written to preferences right away, and written again in
                    // handleResult once the server returns 200.
                    PreferenceUtil.setInterval(PushSettingScreen.this, interval);
                    settingChanged = true;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }

    protected void performUpdate() {
        if (settingChanged) {
            // The interval is sent in seconds, e.g. 20 minutes becomes 1200.
            UpdatePushSettingPacket pack = new UpdatePushSettingPacket(interval * 60, pushUpdateVal);
            doRequest(pack);
        }
        // Cleared even when nothing was sent, so a later exit finishes without prompting.
        settingChanged = false;
    }

    @Override
    protected void handleResult(long id, Bundle extras, HandledResult result) {
        if (id == PacketId.ID_UPDATE_PUSH_SETTING_INFO) {
            // The raw response under "html" is parsed for "code" and "msg"; msg is toasted for any
            // code, and a parse failure is only printed, so nothing is saved.
            String json = result.extras.getString("html");
            try {
                JSONObject oj = new JSONObject(json);
                int code = oj.getInt("code");
                String msg = oj.getString("msg");
                if (code == 200) {
                    PreferenceUtil.setInterval(this, interval);
                    Set<String> keys = pushUpdateVal.keySet();
                    // Each toggled message type is stored as its own preference.
                    for (String key : keys) {
                        PreferenceUtil.setPush(this, key, pushUpdateVal.get(key));
                    }
                    Utils.startMsgPushService(this, interval, MsgPushService.class,
                            "com.trisee.service.action_getcount");
                }
                getToast().setText(msg);
                getToast().show();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean handled;
        // Back goes through the unsaved-changes prompt instead of the default finish.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            onPerformExit();
            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    private void onPerformExit() {
        if (settingChanged) {
            AlertDialog dlg = new AlertDialog.Builder(this).setMessage("设置有修改，确认保存吗？")
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            performUpdate();
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).create();
            dlg.show();
        } else {
            finish();
        }
    }
}
