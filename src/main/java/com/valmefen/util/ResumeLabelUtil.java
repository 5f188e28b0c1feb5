/*
 * Keeps label texts keyed by id for two languages, each in a lazily loaded singleton JSON object.
 * decode compares server version numbers with the ones saved in preferences and raises a
 * per-language update flag. cacheDataZh and cacheDataEn then write the new JSON to a file, clear
 * the flag and swap the live data, so getLabel sees the new labels without a reload.
 */
package com.valmefen.util;

import com.valmefen.jobexpress.application.MyApplication;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class ResumeLabelUtil {
	
	private JSONObject mData;
	
	private static ResumeLabelUtil mInstance;
	private static ResumeLabelUtil mEnInstance;
	
	private static final String CACHE_NAME_ZH = "MUI";
	private static final String CACHE_NAME_EN = "MUI_EN";
	
	private static final long DEFALUT_ZH = 1367120438L;
	private static final long DEFALUT_EN = 1367120438L;
	
	private static boolean needUpdate = false;
	private static boolean needUpdate_en = false;
	
	public static ResumeLabelUtil getInstance(int languageType) throws IOException, JSONException{
		// 0 selects the zh data and any other value the en data; the first call for a language
		// loads its JSON and throws if that is not a valid object.
		if (languageType == 0) {
			if (mInstance == null) {
				String json = Utils.getCache(MyApplication.getApplication().getPackageName(), CACHE_NAME_ZH,
						MyApplication.getApplication().getAssets());
				mInstance = new ResumeLabelUtil(json);
			}
			return mInstance;
		} else {
			if (mEnInstance == null) {
				String json = Utils.getCache(MyApplication.getApplication().getPackageName(), CACHE_NAME_EN,
						MyApplication.getApplication().getAssets());
				mEnInstance = new ResumeLabelUtil(json);
			}
			return mEnInstance;
		}
	}
	
	
	private ResumeLabelUtil(String json) throws JSONException{
		mData = new JSONObject(json);
	}
	
	
	private synchronized void updateJson(String json) throws JSONException{
		mData = new JSONObject(json);
	}
	
	/**
	 * Returns null for an unknown id.
	 */
	public synchronized String getLabel(String id){
		if (mData.has(id)) {
			return mData.optString(id);
		}
		return null;
	}
	
	
	public static void decode(JSONObject json) throws JSONException{
		long zh_latest = json.getLong("zh");
		long zh_last = PreferenceUtil.getLongWithDefault(MyApplication.getApplication(), CACHE_NAME_ZH, DEFALUT_ZH);
		long en_latest = json.getLong("en");
		long en_last = PreferenceUtil.getLongWithDefault(MyApplication.getApplication(), CACHE_NAME_EN, DEFALUT_EN);
		
		// A raised flag is left alone until caching clears it, and the new version is saved at
		// once. For example, with 5 saved and 7 from the server the flag goes true and 7 is
		// stored; a later decode with 8 skips the check, so 7 stays stored.
		if (!needUpdate) {
			needUpdate = zh_latest > zh_last;
			if (needUpdate) {
				PreferenceUtil.setLong(MyApplication.getApplication(), CACHE_NAME_ZH, zh_latest);
			}
		}
		if (!needUpdate_en) {
			needUpdate_en = en_latest > en_last;
			if (needUpdate_en) {
				PreferenceUtil.setLong(MyApplication.getApplication(), CACHE_NAME_EN, en_latest);
			}
		}
	}
	
	
	public static void cacheDataZh(String content){
		try {
			cacheData(content, CACHE_NAME_ZH);
			// Reached only if the file write succeeded; if the content is not valid JSON the flag
			// is already cleared, but the instance keeps its old data and the exception is only
			// printed.
			needUpdate = false;
			if (mInstance != null) {
				mInstance.updateJson(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void cacheDataEn(String content){
		try {
			cacheData(content, CACHE_NAME_EN);
			needUpdate_en = false;
			if (mEnInstance != null) {
				mEnInstance.updateJson(content);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public static void cacheData(String content,String name) throws IOException{
		// The file is replaced as a whole; the same name is the preference key used in decode.
		String path = "data/data/" + MyApplication.getApplication().getPackageName() + "/" + name +".json";
		File file = new File(path);
		if (file.exists()) {
			file.delete();
		}
		FileWriter fr = new FileWriter(file);
		fr.write(content);
		fr.close();
	}
	
	public static boolean needUpdate(){
		return needUpdate;
	}
	
	public static boolean needUpdateEn(){
		return needUpdate_en;
	}
	
}
