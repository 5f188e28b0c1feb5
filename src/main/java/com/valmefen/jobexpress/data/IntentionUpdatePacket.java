/*
 * Collects optional intention fields through setters and turns them into form pairs for the
 * intention update endpoint. Callers set any subset of the fields before encoding, and a field
 * left null is not sent at all.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

public class IntentionUpdatePacket extends BasePacket {
	private String mIndustry, mSkill, mCity, mNature, mScale, mSalary, mCategory;

	public void setIndustry(String industry) {
		this.mIndustry = industry;
	}

	public void setSkill(String skill) {
		this.mSkill = skill;
	}

	public void setCity(String city) {
		this.mCity = city;
	}

	public void setNature(String nature) {
		this.mNature = nature;
	}

	public void setScale(String scale) {
		this.mScale = scale;
	}

	public void setSalary(String salary) {
		this.mSalary = salary;
	}

	public void setCategory(String category) {
		this.mCategory = category;
	}

	public IntentionUpdatePacket() {
		super(false, true, PacketId.ID_INTENTION_UPDATE, "http://jobs.campus.example/api/intention/update");
	}

	/**
	 * The submit flag is always sent first. After it come only the non-null fields, each under a
	 * key with a d_ prefix. An empty string is not null, so it is sent as an empty value.
	 */
	@Override
	public void encodeKVs() {
		params.add(new BasicNameValuePair("submit", "true"));
		if (mIndustry != null) {
			params.add(new BasicNameValuePair("d_industry", mIndustry));
		}
		if (mSkill != null) {
			params.add(new BasicNameValuePair("d_skill", mSkill));
		}
		if (mCity != null) {
			params.add(new BasicNameValuePair("d_city", mCity));
		}
		if (mNature != null) {
			params.add(new BasicNameValuePair("d_nature", mNature));
		}
		if (mScale != null) {
			params.add(new BasicNameValuePair("d_scale", mScale));
		}
		if (mSalary != null) {
			params.add(new BasicNameValuePair("d_salary", mSalary));
		}
		if (mCategory != null) {
			params.add(new BasicNameValuePair("d_category", mCategory));
		}
	}
}
