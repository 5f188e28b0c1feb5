package com.valmefen.jobexpress.db;

import android.provider.BaseColumns;

/**
 * 数据库约定：需要与服务器同步的字典
 */
public final class JobHelperContract {

	private JobHelperContract() {
	}

	/** 表 cache 中的字典：名称、对应的包编号与初始版本（md5） */
	public static abstract class CacheEntry implements BaseColumns {
		public static final String[] NAMES = { "DataIndustry", "DataNature", "DataSalary", "DataDistrict",
				"DataDistrict_en", "DataScale", "DataSkill", "DataEducation", "DataEducation_en", "DataCategory",
				"DataLanguage", "DataLanguagerank", "DataLanguagerank_en", "DataCert", "DataCert_en", "DataItskill",
				"DataItskill_en", "DataJyyx", "DataDistrict_hot" };
		public static final int[] PACKET_ID = { 2000, 2002, 2004, 2010, 2024, 2006, 2008, 2013, 2014, 2015, 2017,
				2021, 2025, 2022, 2026, 2023, 2027, 2028, 2050 };
		public static final String[] INIT_UPDATETIME = new String[NAMES.length];
		static {
			java.util.Arrays.fill(INIT_UPDATETIME, "0");
		}
	}
}
