/*
 * Holds the contract for the dictionary cache table as parallel arrays: the name of each
 * server-synced dictionary, the packet id used to fetch it, and its starting update marker. The
 * private constructor keeps the class from being instantiated.
 */
package com.valmefen.jobexpress.db;

import android.provider.BaseColumns;

import com.valmefen.jobexpress.base.PacketId;

/**
 * 数据库约定：需要与服务器同步的字典
 */
public final class JobHelperContract {

	private JobHelperContract() {
	}

	/** 表 cache 中的字典：名称、对应的包编号与初始版本（md5） */
	public static abstract class CacheEntry implements BaseColumns {
		/**
		 * NAMES, PACKET_ID and INIT_UPDATETIME are read together by index, so a new dictionary
		 * must go at the same position in both hand-written arrays; each holds 19 entries now.
		 */
		public static final String[] NAMES = { "DataIndustry", "DataNature", "DataSalary", "DataDistrict",
				"DataDistrict_en", "DataScale", "DataSkill", "DataEducation", "DataEducation_en", "DataCategory",
				"DataLanguage", "DataLanguagerank", "DataLanguagerank_en", "DataCert", "DataCert_en", "DataItskill",
				"DataItskill_en", "DataJyyx", "DataDistrict_hot" };
		public static final int[] PACKET_ID = { PacketId.ID_DATA_INDUSTRY, PacketId.ID_DATA_NATURE,
				PacketId.ID_DATA_SALARY, PacketId.ID_DATA_DISTRICT, PacketId.ID_DATA_DISTRICT_EN,
				PacketId.ID_DATA_COMP_SCALE, PacketId.ID_DATA_SKILL, PacketId.ID_DATA_EDUCATION,
				PacketId.ID_DATA_EDUCATION_EN, PacketId.ID_DATA_CATEGORY, PacketId.ID_DATA_LANGUAGE,
				PacketId.ID_DATA_LANGUAGERANK, PacketId.ID_DATA_LANGUAGERANK_EN, PacketId.ID_DATA_CERT,
				PacketId.ID_DATA_CERT_EN, PacketId.ID_DATA_IT_SKILLS, PacketId.ID_DATA_IT_SKILLS_EN,
				PacketId.ID_DATA_JYYX, PacketId.ID_DATA_DISTRICT_HOT };
		/**
		 * Sized from NAMES, which must stay declared above this line so that it is already set
		 * when this initializer runs; every entry starts as "0".
		 */
		public static final String[] INIT_UPDATETIME = new String[NAMES.length];
		static {
			java.util.Arrays.fill(INIT_UPDATETIME, "0");
		}
	}
}
