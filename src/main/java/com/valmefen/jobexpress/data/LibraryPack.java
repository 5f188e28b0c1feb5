/*
 * Requests several data libraries in one call by turning a list of packet ids into a single
 * comma-separated name parameter. parse maps each id to a server library name, and the names are
 * joined in list order.
 */
package com.valmefen.jobexpress.data;

import com.valmefen.jobexpress.base.PacketId;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LibraryPack extends BasePacket {
	private List<Integer> mPackIds;

	public LibraryPack(List<Integer> packIds) {
		super(false, false, PacketId.ID_DATA_LIBRARY_MUL, "http://jobs.campus.example/api/library/get");
		this.mPackIds = packIds;
	}

	@Override
	public void encodeKVs() {
		// Commas go only between entries, so the industry and salary ids give
		// DataIndustry,DataSalary. An empty list sends an empty name. An id unknown to parse adds
		// an empty slot, as in DataIndustry, with a trailing comma. A null list throws
		// NullPointerException.
		StringBuilder nameBuilder = new StringBuilder();
		for (int i = 0; i < mPackIds.size(); i++) {
			nameBuilder.append(parse(mPackIds.get(i)));
			if (i != mPackIds.size() - 1)
				nameBuilder.append(",");
		}
		params.add(new BasicNameValuePair("name", nameBuilder.toString()));
	}

	// Maps a library packet id to the library name the server expects; unknown ids give "".
	public static String parse(int packId) {
		String lib = "";
		// Most ids have an _EN twin whose name is the same with an _en suffix; the university,
		// experience, Jyyx and hot district ids have no twin here. Some names differ from their
		// constant, so COMP_SCALE gives DataScale and IT_SKILLS gives DataItskill. Case labels
		// must be distinct constants, so each id maps to exactly one name.
		switch (packId) {
		case PacketId.ID_DATA_INDUSTRY:
			lib = "DataIndustry";
			break;
		case PacketId.ID_DATA_INDUSTRY_EN:
			lib = "DataIndustry_en";
			break;
		case PacketId.ID_DATA_NATURE:
			lib = "DataNature";
			break;
		case PacketId.ID_DATA_NATURE_EN:
			lib = "DataNature_en";
			break;
		case PacketId.ID_DATA_SALARY:
			lib = "DataSalary";
			break;
		case PacketId.ID_DATA_SALARY_EN:
			lib = "DataSalary_en";
			break;
		case PacketId.ID_DATA_COMP_SCALE:
			lib = "DataScale";
			break;
		case PacketId.ID_DATA_COMP_SCALE_EN:
			lib = "DataScale_en";
			break;
		case PacketId.ID_DATA_SKILL:
			lib = "DataSkill";
			break;
		case PacketId.ID_DATA_SKILL_EN:
			lib = "DataSkill_en";
			break;
		case PacketId.ID_DATA_DISTRICT:
			lib = "DataDistrict";
			break;
		case PacketId.ID_DATA_AGE:
			lib = "DataAge";
			break;
		case PacketId.ID_DATA_AGE_EN:
			lib = "DataAge_en";
			break;
		case PacketId.ID_DATA_EDUCATION:
			lib = "DataEducation";
			break;
		case PacketId.ID_DATA_EDUCATION_EN:
			lib = "DataEducation_en";
			break;
		case PacketId.ID_DATA_CATEGORY:
			lib = "DataCategory";
			break;
		case PacketId.ID_DATA_CATEGORY_EN:
			lib = "DataCategory_en";
			break;
		case PacketId.ID_DATA_LANGUAGE:
			lib = "DataLanguage";
			break;
		case PacketId.ID_DATA_LANGUAGE_EN:
			lib = "DataLanguage_en";
			break;
		case PacketId.ID_DATA_UNIVERSITY:
			lib = "DataUniversity";
			break;
		case PacketId.ID_DATA_EXPERIENCE:
			lib = "DataExperience";
			break;
		case PacketId.ID_DATA_LANGUAGERANK:
			lib = "DataLanguagerank";
			break;
		case PacketId.ID_DATA_CERT:
			lib = "DataCert";
			break;
		case PacketId.ID_DATA_IT_SKILLS:
			lib = "DataItskill";
			break;
		case PacketId.ID_DATA_DISTRICT_EN:
			lib = "DataDistrict_en";
			break;
		case PacketId.ID_DATA_LANGUAGERANK_EN:
			lib = "DataLanguagerank_en";
			break;
		case PacketId.ID_DATA_CERT_EN:
			lib = "DataCert_en";
			break;
		case PacketId.ID_DATA_IT_SKILLS_EN:
			lib = "DataItskill_en";
			break;
		case PacketId.ID_DATA_JYYX:
			lib = "DataJyyx";
			break;
		case PacketId.ID_DATA_DISTRICT_HOT:
			lib = "DataDistrict_hot";
			break;
		default:
			break;
		}
		return lib;
	}
}
