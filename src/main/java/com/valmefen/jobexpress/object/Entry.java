/*
 * Carries an id and type pair used to page between detail pages. Entries are built in bulk from
 * list rows and passed between screens as a Parcelable.
 */
package com.valmefen.jobexpress.object;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmefen.jobexpress.base.MainConst;

import java.util.List;

/** 详情页翻页用的条目：id 与类型 */
public class Entry implements Parcelable {
	private int mId;
	private int mType;

	public Entry(int id, int type) {
		mId = id;
		mType = type;
	}

	/** list 为 ComplexListElement 或 SimpleListElement（及其子类）的列表 */
	public static Entry[] getEntries(List<?> list, MainConst.Type type) {
		// Every element must be a ComplexListElement or a SimpleListElement, or the cast throws
		// ClassCastException; all entries share the one type value.
		Entry[] entries = new Entry[list.size()];
		for (int i = 0; i < entries.length; i++) {
			Object element = list.get(i);
			int id = element instanceof ComplexListElement ? ((ComplexListElement) element).getId()
					: ((SimpleListElement) element).getId();
			entries[i] = new Entry(id, type.getValue());
		}
		return entries;
	}

	public static Entry[] getEntries(List<CollectionListElement> list) {
		Entry[] entries = new Entry[list.size()];
		for (int i = 0; i < entries.length; i++) {
			// Here each entry takes its own row's type instead of one shared value.
			entries[i] = new Entry(list.get(i).getId(), list.get(i).getType());
		}
		return entries;
	}

	public int getId() {
		return mId;
	}

	public int getType() {
		return mType;
	}

	public static final Parcelable.Creator<Entry> CREATOR = new Creator<Entry>() {
		@Override
		public Entry createFromParcel(Parcel source) {
			// Java evaluates arguments left to right, so the first readInt is the id, which
			// matches the write order.
			return new Entry(source.readInt(), source.readInt());
		}

		@Override
		public Entry[] newArray(int size) {
			return new Entry[size];
		}
	};

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order must stay id then type to match createFromParcel.
		dest.writeInt(mId);
		dest.writeInt(mType);
	}
}
