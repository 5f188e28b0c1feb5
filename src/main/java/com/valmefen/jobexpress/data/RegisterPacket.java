/*
 * Collects first-time registration details through setters and sends them with submit=true.
 * encodeKVs adds industry, skill, city, email, tel and then the employment intention (d_jyyx), in
 * that order. Each one is added only when its setter was called with a non-null value.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import org.apache.http.message.BasicNameValuePair;

/**
 * 注册的主要实现
 */
public class RegisterPacket extends BasePacket {

	private String mIndustry;

	public void setIndustry(String industry) {
		this.mIndustry = industry;
	}

	public void setEmploy(String employ) {
		this.mEmploy = employ;
	}

	public void setSkill(String skill) {
		this.mSkill = skill;
	}

	public void setCity(String city) {
		this.mCity = city;
	}

	public void setEmail(String mail) {
		this.mEmail = mail;
	}

	public void setTel(String tel) {
		this.mTel = tel;
	}

	// 就业意向
	private String mEmploy;
	// 技能
	private String mSkill;
	// 目标城市
	private String mCity;
	// 邮箱
	private String mEmail;
	// 电话
	private String mTel;

	/**
	 * Every detail field starts null, so an instance with no setters called sends only
	 * submit=true.
	 */
	public RegisterPacket() {
		super(false, true, PacketId.ID_REGISTER,
				"http://jobs.campus.example/api/user/first");
	}

	@Override
	public void encodeKVs() {
		// submit=true is added on every call, before any optional field.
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
		if (mEmail != null) {
			params.add(new BasicNameValuePair("email", mEmail));
		}
		if (mTel != null) {
			params.add(new BasicNameValuePair("tel", mTel));
		}
		// Employment intention goes last even though its setter is declared second.
		if (mEmploy != null) {
			params.add(new BasicNameValuePair("d_jyyx", mEmploy));
		}
	}
}
