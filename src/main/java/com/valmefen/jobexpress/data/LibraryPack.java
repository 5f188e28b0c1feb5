package com.valmefen.jobexpress.data;

import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class LibraryPack extends BasePacket {
	private List<Integer> mPackIds;

	public LibraryPack(List<Integer> packIds) {
		super(false, false, 2052, "http://jobs.campus.example/api/library/get");
		this.mPackIds = packIds;
	}

	@Override
	public void encodeKVs() {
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
		switch (packId) {
		case 2000:
			lib = "DataIndustry";
			break;
		case 2001:
			lib = "DataIndustry_en";
			break;
		case 2002:
			lib = "DataNature";
			break;
		case 2003:
			lib = "DataNature_en";
			break;
		case 2004:
			lib = "DataSalary";
			break;
		case 2005:
			lib = "DataSalary_en";
			break;
		case 2006:
			lib = "DataScale";
			break;
		case 2007:
			lib = "DataScale_en";
			break;
		case 2008:
			lib = "DataSkill";
			break;
		case 2009:
			lib = "DataSkill_en";
			break;
		case 2010:
			lib = "DataDistrict";
			break;
		case 2011:
			lib = "DataAge";
			break;
		case 2012:
			lib = "DataAge_en";
			break;
		case 2013:
			lib = "DataEducation";
			break;
		case 2014:
			lib = "DataEducation_en";
			break;
		case 2015:
			lib = "DataCategory";
			break;
		case 2016:
			lib = "DataCategory_en";
			break;
		case 2017:
			lib = "DataLanguage";
			break;
		case 2018:
			lib = "DataLanguage_en";
			break;
		case 2019:
			lib = "DataUniversity";
			break;
		case 2020:
			lib = "DataExperience";
			break;
		case 2021:
			lib = "DataLanguagerank";
			break;
		case 2022:
			lib = "DataCert";
			break;
		case 2023:
			lib = "DataItskill";
			break;
		case 2024:
			lib = "DataDistrict_en";
			break;
		case 2025:
			lib = "DataLanguagerank_en";
			break;
		case 2026:
			lib = "DataCert_en";
			break;
		case 2027:
			lib = "DataItskill_en";
			break;
		case 2028:
			lib = "DataJyyx";
			break;
		case 2050:
			lib = "DataDistrict_hot";
			break;
		default:
			break;
		}
		return lib;
	}
}
