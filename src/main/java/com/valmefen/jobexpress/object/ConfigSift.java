/*
 * Serializable search filter config with one map per section (job, jobfair, campus, teachin) from
 * a filter key to a ConfigSiftItem, whose values are id and name pairs. Every nested type is
 * Serializable, so the whole tree can be written with Java serialization.
 */
package com.valmefen.jobexpress.object;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

/** 搜索筛选配置，字段名即服务器 data 的键，由 ConfigSearchDecoder 反射赋值 */
public class ConfigSift implements Serializable {
	private static final long serialVersionUID = 1L;

	public HashMap<String, ConfigSiftItem> job;
	public HashMap<String, ConfigSiftItem> jobfair;
	public HashMap<String, ConfigSiftItem> campus;
	public HashMap<String, ConfigSiftItem> teachin;

	/** 单个筛选项 */
	public static class ConfigSiftItem implements Serializable {
		private static final long serialVersionUID = 1L;
		/**
		 * These fields are bound by fastjson through their setters, so renaming a setter changes
		 * the JSON key it reads.
		 */
		private boolean use;
		private int defalut;
		private String name;
		private ArrayList<KeyValue> values;

		public boolean isUse() {
			return use;
		}

		public void setUse(boolean use) {
			this.use = use;
		}

		public int getDefalut() {
			return defalut;
		}

		public void setDefalut(int defalut) {
			this.defalut = defalut;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public ArrayList<KeyValue> getValues() {
			return values;
		}

		public void setValues(ArrayList<KeyValue> values) {
			this.values = values;
		}

		/** 默认选项的 id */
		public String getDefaultKey() {
			// For example, defalut 3 gives "3", and an unset defalut gives "0".
			return String.valueOf(defalut);
		}

		/** 默认选项的名称，找不到时用筛选项名称 */
		public String getDefaultValue() {
			// Returns the name of the first value whose id equals defalut. For example, values {1
			// "A", 2 "B"} with defalut 2 give "B"; with defalut 5, or with null values, it falls
			// back to the item's own name.
			if (values != null) {
				for (KeyValue kv : values) {
					if (kv.getId() == defalut) {
						return kv.getName();
					}
				}
			}
			return name;
		}
	}

	/** 筛选项的取值（fastjson 解析） */
	public static class KeyValue implements Serializable {
		private static final long serialVersionUID = 1L;
		private int id;
		private String name;

		public int getId() {
			return id;
		}

		public void setId(int id) {
			this.id = id;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}
}
