/*
 * Turns a job-intention response of dictionary ids into display text by looking each id up in the
 * cached dictionaries. Industry, skill and city hold comma-separated id lists and become
 * comma-joined titles. Category, nature and scale are optional single ids. The first use of a
 * dictionary may load it, so JSON and IO failures propagate to the caller.
 */
package com.valmefen.jobexpress.data.response;

import com.valmefen.jobexpress.data.cache.CategoryInfo;
import com.valmefen.jobexpress.data.cache.DistrictInfo;
import com.valmefen.jobexpress.data.cache.IndustryInfo;
import com.valmefen.jobexpress.data.cache.NatureInfo;
import com.valmefen.jobexpress.data.cache.ScaleInfo;
import com.valmefen.jobexpress.data.cache.SkillInfo;
import com.valmefen.jobexpress.object.TreeElement;
import com.valmefen.util.Utils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class IntentionInfo
{
	public String industry_id;
	public String industry = "";
	public String skill_id;
	public String skill = "";
	public String city_id;
	public String city = "";
	public String salary_id;
	public String salary;
	public String category;
	public String category_id;
	public String nature;
	public String nature_id;
	public String scale;
	public String scale_id;

	public IntentionInfo(JSONObject json) throws JSONException, IOException
	{
		this.industry_id = json.getString("d_industry");
		// An empty string splits into one empty element, which Long.parseLong rejects with
		// NumberFormatException.
		String[] idStr = industry_id.split(",");
		for(int i = 0; i < idStr.length; i++)
		{
			IndustryInfo dataIndustry = IndustryInfo.getInstance();
			for(TreeElement e : dataIndustry.mData)
			{
				if(e.getId() == Long.parseLong(idStr[i]))
				{
					industry += Utils.subString(e.getTitle(), 3);
					break;
				}
			}
			
			// The comma is appended even when an id found no match. For ids "3,99" with 99
			// unknown, the result is the title for 3 followed by a trailing comma.
			if(i != idStr.length - 1)
			{
				industry += ",";
			}
		}
		this.skill_id = json.getString("d_skill");
		idStr = skill_id.split(",");
		for(int i = 0; i < idStr.length; i++)
		{
			SkillInfo dataSkill = SkillInfo.getInstance();
			for(TreeElement e : dataSkill.mData)
			{
				if(e.getId() == Long.parseLong(idStr[i]))
				{
					skill += Utils.subString(e.getTitle(), 3);
					break;
				}
			}
			
			if(i != idStr.length - 1)
			{
				skill += ",";
			}
		}
		this.city_id = json.getString("d_city");
		idStr = city_id.split(",");
		// Searches mAllData and skips any entry titled 全部 that shares the id, so the next matching
		// entry is used instead.
		DistrictInfo dataCity = DistrictInfo.getInstance();
		for(int i = 0; i < idStr.length; i++)
		{
			for(TreeElement e : dataCity.mAllData)
			{
				if((e.getId() == Long.parseLong(idStr[i]))&&(!e.getTitle().equals("全部")))
				{
					city += e.getTitle();
					break;
				}
			}
			if(i != idStr.length - 1)
			{
				city += ",";
			}
		}
		// The lookup loop has no break, so if several entries share the id the last one's title
		// wins. With no match the field stays null.
		if(json.has("d_category"))
		{
			this.category_id = json.getString("d_category");
			CategoryInfo dataCategory = CategoryInfo.getInstance();
			for(TreeElement e : dataCategory.mData)
			{
				if(e.getId() == Long.parseLong(category_id))
				{
					category = e.getTitle();
				}
			}
		}
		if(json.has("d_nature"))
		{
			this.nature_id = json.getString("d_nature");
			NatureInfo dataNature = NatureInfo.getInstance();
			for(TreeElement e : dataNature.mData)
			{
				if(e.getId() == Long.parseLong(nature_id))
				{
					nature = e.getTitle();
				}
			}
		}
		if(json.has("d_scale"))
		{
			this.scale_id = json.getString("d_scale");
			ScaleInfo dataScale = ScaleInfo.getInstance();
			for(TreeElement e : dataScale.mData)
			{
				if(e.getId() == Long.parseLong(scale_id))
				{
					scale = e.getTitle();
				}
			}
		}
	}
}
