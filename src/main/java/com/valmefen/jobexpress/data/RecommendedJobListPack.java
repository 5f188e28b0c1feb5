/*
 * Pages through the job list with optional time, scale and nature filters, and can be passed
 * between Android components as a Parcelable. encodeKVs turns the current page, the fixed limit
 * and any set filters into request parameters. setPage or setRequestPage moves to another page
 * before the next encode.
 */
package com.valmefen.jobexpress.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class RecommendedJobListPack extends AbsListPacket implements Parcelable {

    private int mLimit = 15;
    private int mPage = 1;
    /**
     * -1 marks a filter as unset; encodeKVs sends a filter only when it is above zero, so 0 is
     * left out too.
     */
    private int mTime = -1;
    private int mScale = -1;
    private int mNature = -1;

    /**
     * Uses the fixed list URL with all three filters unset.
     */
    public RecommendedJobListPack(int page) {
        super(true, true, PacketId.ID_RECOMMENDED_JOB_LIST,
                "http://jobs.campus.example/api/job/list");
        mPage = page;
    }

    public RecommendedJobListPack(int page, String url, int timeId, int scaleId, int natureId) {
        super(true, true, PacketId.ID_RECOMMENDED_JOB_LIST,
                url);
        mPage = page;
        mTime = timeId;
        mScale = scaleId;
        mNature = natureId;
    }

    public void setRequestPage(int pageNum) {
        mPage = pageNum;
    }

    @Override
    public void encodeKVs() {
        params.add(new BasicNameValuePair("page", "" + mPage));
        params.add(new BasicNameValuePair("limit", "" + mLimit));
        // Example: page 2, time 3 and the other filters at -1 give page=2, limit=15, time=3.
        if (mTime > 0) {
            params.add(new BasicNameValuePair("time", "" + mTime));
        }
        if (mScale > 0) {
            params.add(new BasicNameValuePair("scale", "" + mScale));
        }
        if (mNature > 0) {
            params.add(new BasicNameValuePair("nature", "" + mNature));
        }
    }

    @Override
    public int getPage() {
        return mPage;
    }

    @Override
    public void setPage(int pageIndex) {
        mPage = pageIndex;
    }

    public static final Parcelable.Creator<RecommendedJobListPack> CREATOR =
            new Creator<RecommendedJobListPack>() {
                @Override
                public RecommendedJobListPack createFromParcel(Parcel source) {
                    // Reads the fields in exactly the order writeToParcel wrote them, so the URL
                    // string is read after the four ints; mLimit is not carried and falls back to
                    // 15.
                    int page = source.readInt();
                    int time = source.readInt();
                    int scale = source.readInt();
                    int nature = source.readInt();
                    return new RecommendedJobListPack(page, source.readString(), time, scale, nature);
                }

                @Override
                public RecommendedJobListPack[] newArray(int size) {
                    return null;
                }
            };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(mPage);
        dest.writeInt(mTime);
        dest.writeInt(mScale);
        dest.writeInt(mNature);
        dest.writeString(mRequestUrl);
    }
}
