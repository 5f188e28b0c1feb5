/*
 * Holds a job search query and encodes it as paged form pairs for the job search endpoint. It can
 * also be carried between components as a Parcelable. Callers fill the filters through setters and
 * move through results with setPage, and encodeKVs then sends only the filters that are set. A
 * string filter counts as unset when it is null, and a numeric filter counts as unset when it is
 * not positive, which is why the constructor starts the numeric ones at -1.
 */
package com.valmefen.jobexpress.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.valmefen.jobexpress.base.PacketId;

import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class JobSearchPacket extends AbsListPacket implements Parcelable {

	private String title;
	private String industry;
	private String skill;
	private String city;
	private String category;
	private String type;
	private int nature;
	private int scale;
	private int time;
	/**
	 * Fixed page size. It is not parcelled, so a rebuilt packet keeps 15.
	 */
	private int limit = 15;
	private int page = 1;

	public JobSearchPacket() {
		super(true, true, PacketId.ID_JOB_SEARCH, "http://jobs.campus.example/api/job/search");
		nature = -1;
		scale = -1;
		time = -1;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setIndustry(String industry) {
		this.industry = industry;
	}

	public void setSkill(String skill) {
		this.skill = skill;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	public void setTime(int time) {
		this.time = time;
	}

	public void setScale(int scale) {
		this.scale = scale;
	}

	public void setNature(int nature) {
		this.nature = nature;
	}

	public String getIndustry() {
		return industry;
	}

	public String getSkill() {
		return skill;
	}

	public String getCity() {
		return city;
	}

	public String getCategory() {
		return category;
	}

	public String getTitle() {
		return title;
	}

	public int getNature() {
		return this.nature;
	}

	public int getScale() {
		return scale;
	}

	public int getTime() {
		return time;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	@Override
	public int getPage() {
		return page;
	}

	@Override
	public void setPage(int page) {
		this.page = page;
	}

	@Override
	public void encodeKVs() {
		// Page and limit are always sent. With the defaults this gives page 1 and limit 15,
		// followed by any filters that are set.
		params.add(new BasicNameValuePair("page", page + ""));
		params.add(new BasicNameValuePair("limit", limit + ""));
		if (title != null) {
			params.add(new BasicNameValuePair("title", title));
		}
		if (industry != null) {
			params.add(new BasicNameValuePair("d_industry", industry));
		}
		if (skill != null) {
			params.add(new BasicNameValuePair("d_skill", skill));
		}
		if (city != null) {
			// Unlike the other string filters, the city goes under the plain key city rather than
			// a key with a d_ prefix.
			params.add(new BasicNameValuePair("city", city));
		}
		if (category != null) {
			params.add(new BasicNameValuePair("d_category", category));
		}
		if (type != null) {
			params.add(new BasicNameValuePair("d_type", type));
		}
		// Zero counts as unset, just as -1 does. For example, setScale(0) sends no scale pair,
		// while setScale(3) sends scale 3.
		if (nature > 0) {
			params.add(new BasicNameValuePair("nature", nature + ""));
		}
		if (scale > 0) {
			params.add(new BasicNameValuePair("scale", scale + ""));
		}
		if (time > 0) {
			params.add(new BasicNameValuePair("time", time + ""));
		}
	}

	/**
	 * Replaces the inherited params list as a whole. encodeKVs then appends to whatever list is in
	 * place.
	 */
	public void setParams(ArrayList<NameValuePair> params) {
		this.params = params;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The ten fields are written in a fixed order, and createFromParcel must read them in
		// exactly that order. Neither the params list nor the limit is written.
		dest.writeString(title);
		dest.writeString(industry);
		dest.writeString(skill);
		dest.writeString(city);
		dest.writeString(category);
		dest.writeString(type);
		dest.writeInt(nature);
		dest.writeInt(scale);
		dest.writeInt(time);
		dest.writeInt(page);
	}

	public static final Parcelable.Creator<JobSearchPacket> CREATOR = new Parcelable.Creator<JobSearchPacket>() {
		@Override
		public JobSearchPacket createFromParcel(Parcel source) {
			// Starting from the default constructor restores the URL, the packet id and the -1
			// defaults. Each field is then overwritten from the parcel in the order it was
			// written.
			JobSearchPacket searchPacket = new JobSearchPacket();
			searchPacket.title = source.readString();
			searchPacket.industry = source.readString();
			searchPacket.skill = source.readString();
			searchPacket.city = source.readString();
			searchPacket.category = source.readString();
			searchPacket.type = source.readString();
			searchPacket.nature = source.readInt();
			searchPacket.scale = source.readInt();
			searchPacket.time = source.readInt();
			searchPacket.page = source.readInt();
			return searchPacket;
		}

		@Override
		public JobSearchPacket[] newArray(int size) {
			return null;
		}
	};
}
