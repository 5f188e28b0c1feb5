/*
 * Holds pushed-message data in two forms: a list of saved favourites read from a database cursor,
 * and a per-category tally of new messages parsed from pushed JSON. The JSON constructor walks
 * each keyed message, keeps the id and title of the last one seen, and counts messages per type
 * string. getFmtNotification sums those counts, stores the total for getTotalMsgCount, and builds
 * the status-bar text, so getTotalMsgCount reports 0 until getFmtNotification has run. Type code
 * strings are mapped to MainConst.Type values when favourites are listed.
 */
package com.valmefen.jobexpress.data.response;

import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.text.format.DateFormat;

import com.valmefen.jobexpress.application.MyApplication;
import com.valmefen.jobexpress.base.MainConst;
import com.valmefen.jobexpress.object.CollectionListElement;
import com.valmefen.util.Logger;
import com.valmefen.util.PreferenceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接收推送后保存的信息帮助类
 */
public class PushMsgInfo {
    /**
     * Category codes, compared as strings against the idtype field of both database rows and
     * pushed JSON.
     */
    public static final String TYPE_JOB_GUIDE = "6";
    public static final String TYPE_TEACHIN = "3";
    public static final String TYPE_JOB = "1";
    public static final String TYPE_JOB_FAIRS = "2";
    public static final String TYPE_CAMPUS = "4";
    public static final String TYPE_JOB_LECTURE = "5";

    /**
     * Message count per type code string; filled by the JSON constructor and summed by
     * getFmtNotification.
     */
    private HashMap<String, Integer> mNewItems = new HashMap<String, Integer>();
    /**
     * Stays -1 until a message with an integer tid is parsed; a non-integer tid leaves the
     * previous value in place.
     */
    private int mSingleItemId = -1;
    private String mSingleItemTitle = "";
    /**
     * Total from the last getFmtNotification call; 0 before that call.
     */
    int mMsgNum = 0;

    /**
     * Only the Cursor constructor sets this list; the other constructors leave it null.
     */
    public List<CollectionListElement> mData;

    /**
     * 获取类别名称的方法
     * @param str 类别编号
     * @return 类别文本的显示
     */
    private static String getNameByType(String str) {
        // Code "5" and any unknown code give an empty label; str must not be null because equals
        // is called on it.
        String ret = "";
        if (str.equals(TYPE_JOB_GUIDE)) {
            ret = "就业讲座";
        } else if (str.equals(TYPE_TEACHIN)) {
            ret = "宣讲会";
        } else if (str.equals(TYPE_JOB)) {
            ret = "职位";
        } else if (str.equals(TYPE_JOB_FAIRS)) {
            ret = "招聘会";
        } else if (str.equals(TYPE_CAMPUS)) {
            ret = "招聘公告";
        }

        return ret;
    }

    public PushMsgInfo() {
    }

    // 用于读取收藏列表的信息
    public PushMsgInfo(Cursor cursor) {
        // Columns tid, title, dateline and idtype must exist; an empty cursor leaves mData as an
        // empty list.
        mData = new ArrayList<CollectionListElement>();

        // The count check keeps the do-while from reading a row when there are none.
        if (cursor.getCount() >= 1) {
            cursor.moveToFirst();
            do {
                int id = cursor.getInt(cursor.getColumnIndex("tid"));
                String name = cursor.getString(cursor.getColumnIndex("title"));

                long time = cursor.getLong(cursor.getColumnIndex("dateline"));
                // dateline is in seconds, so it is scaled to milliseconds before formatting; e.g.
                // 1400000000 becomes 1400000000000 ms, printed as a local yyyy-MM-dd date.
                String date = DateFormat.format("yyyy-MM-dd", time * 1000)
                        .toString();

                String typeStr = cursor.getString(cursor.getColumnIndex("idtype"));
                // An unknown or null idtype keeps -1; the constants sit on the left of equals, so
                // a null column value does not throw.
                int type = -1;
                if (TYPE_JOB_FAIRS.equals(typeStr)) {
                    type = MainConst.Type.JOB_FAIRS.getValue();
                } else if (TYPE_TEACHIN.equals(typeStr)) {
                    type = MainConst.Type.TEACHIN.getValue();
                } else if (TYPE_JOB.equals(typeStr)) {
                    type = MainConst.Type.JOB.getValue();
                } else if (TYPE_CAMPUS.equals(typeStr)) {
                    type = MainConst.Type.CAMPUS_RECRUIT.getValue();
                } else if (TYPE_JOB_LECTURE.equals(typeStr)) {
                    type = MainConst.Type.JOB_LECTURE.getValue();
                } else if (TYPE_JOB_GUIDE.equals(typeStr)) {
                    type = MainConst.Type.JOB_GUIDE.getValue();
                }

                CollectionListElement e = new CollectionListElement(id, name, date, type);
                mData.add(e);
            } while (cursor.moveToNext());
        }
    }

    /**
     * 从推送的json数据解析消息
     * @param msgJson json数据
     * @throws org.json.JSONException
     * @throws android.database.sqlite.SQLiteException
     */
    public PushMsgInfo(JSONObject msgJson) throws JSONException, SQLiteException {
        // 获取用户的基本信息
        PreferenceUtil.getMajorId(MyApplication.getApplication());
        PreferenceUtil.getCollegeId(MyApplication.getApplication());
        PreferenceUtil.getUserAccount(MyApplication.getApplication());

        // 循环读取数据
        Iterator iter = msgJson.keys();
        // Each top-level key holds one message object with idtype, tid, dateline and title; a
        // missing field throws JSONException out of the constructor.
        while (iter.hasNext()) {
            String key = (String) iter.next();
            JSONObject msgOb = msgJson.getJSONObject(key);

            String type_str = msgOb.getString("idtype");
            String detail_id = msgOb.getString("tid");
            // Only read, so a message without a numeric dateline fails the whole parse.
            msgOb.getLong("dateline");

            // This result decides only whether a type not yet in the map gets its first count.
            boolean insertRes = isInterestedMsg(type_str);

            // title只取最后一个的值
            mSingleItemTitle = msgOb.getString("title");

            try {
                // A tid that is not an integer is printed and the id from the earlier message
                // stays.
                mSingleItemId = Integer.parseInt(detail_id);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            // 按类别统计消息条数
            if (mNewItems.containsKey(type_str)) {
                Integer count = mNewItems.get(type_str);
                count += 1;
                mNewItems.put(type_str, count);
            } else {
                if (insertRes) {
                    mNewItems.put(type_str, 1);
                }
            }
        }
    }

    public int getSingleItemId() {
        return mSingleItemId;
    }

    public String getSingleItemTitle() {
        return mSingleItemTitle;
    }

    public final HashMap<String, Integer> getNewItemRecords() {
        return mNewItems;
    }

    public int getTotalMsgCount() {
        return mMsgNum;
    }

    /**
     * 获取格式化后的消息内容，可以显示在状态栏上
     * @return
     */
    public String getFmtNotification() {
        // Returns empty text for a total of zero, the last title for one, or a count summary
        // otherwise; e.g. counts {"1":2,"3":1} give "就业消息：3 条新消息".
        StringBuilder str = new StringBuilder();
        int msgNum = 0;
        for (Map.Entry<String, Integer> item: mNewItems.entrySet()) {
            msgNum += item.getValue();
        }
        mMsgNum = msgNum;

        if (msgNum == 0) {
            return "";
        }
        if (msgNum == 1) {
            str.append(getSingleItemTitle());
        } else {
            str.append("就业消息：");
            str.append(msgNum + " 条新消息");
        }

        Logger.LogI("push msg", str.toString());
        return str.toString();
    }

    // 目前对任何消息种类都返回false
    private boolean isInterestedMsg(String idtype) {
        return false;
    }
}
