/*
 * Decodes the search-filter configuration into a ConfigSift by reflection. Each key under "data"
 * names a ConfigSift field, and that field receives a map from sub-key to ConfigSiftItem. On
 * success the object goes into the result, with its "updatetime" in extras, and is also written to
 * the disk cache. parseTreeElement converts a KeyValue list into unchecked TreeElements in the
 * same order.
 */
package com.valmefen.jobexpress.data.decoder;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.valmefen.jobexpress.file.ObjectCacheManager;
import com.valmefen.jobexpress.object.ConfigSift;
import com.valmefen.jobexpress.object.ConfigSift.ConfigSiftItem;
import com.valmefen.jobexpress.object.ConfigSift.KeyValue;
import com.valmefen.jobexpress.object.TreeElement;
import com.alverel.httpoperation.HandledResult;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ConfigSearchDecoder {
    public static HandledResult handleJson(JSONObject json) {
        HandledResult result = new HandledResult();
        try {
            ConfigSift configSift = new ConfigSift();
            long updatetime = json.getLong("updatetime");
            JSONObject items = json.getJSONObject("data");
            // If a data key has no matching declared field, NoSuchFieldException is thrown and the
            // rest of the decode is abandoned.
            JSONArray keys = items.names();
            for (int i = 0; i < keys.length(); i++) {
                Field f = ConfigSift.class.getDeclaredField(keys
                        .optString(i));
                HashMap<String, ConfigSiftItem> map = new HashMap<String, ConfigSiftItem>();
                // The map is attached before it is filled. The entries added below still reach the
                // field because the same reference is stored.
                f.set(configSift, map);

                JSONObject tmp = items.optJSONObject(keys.optString(i));
                JSONArray keys2 = tmp.names();
                for (int j = 0; j < keys2.length(); j++) {
                    String key = keys2.optString(j);
                    JSONObject item = tmp.getJSONObject(key);
                    ConfigSiftItem itemObject = new ConfigSiftItem();
                    // Only a "use" of 1 enables the item, and a missing key counts as 0.
                    itemObject.setUse(item.optInt("use", 0) == 1 ? true
                            : false);
                    // Falls back to -1 when the key is absent.
                    itemObject.setDefalut(item.optInt("default", -1));
                    itemObject.setName(item.optString("name"));
                    ArrayList<KeyValue> values = (ArrayList<KeyValue>) JSON
                            .parseArray(item.optString("values"),
                                    KeyValue.class);

                    itemObject.setValues(values);
                    map.put(key, itemObject);
                }
            }
            result.obj = configSift;
            result.extras = new Bundle();
            result.extras.putLong("updatetime", updatetime);
            // Runs after obj and extras are set, so if caching fails the result is still returned
            // filled.
            ObjectCacheManager.getInstance().cacheOnDish(configSift,
                    "CONFIG_SEARCH");
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public static List<TreeElement> parseTreeElement(List<KeyValue> source) {
        List<TreeElement> data = new ArrayList<TreeElement>();
        for (int i = 0; i < source.size(); i++) {
            String title = source.get(i).getName();
            int id = source.get(i).getId();
            TreeElement item = new TreeElement(id, title, false, false, -1,
                    0);
            data.add(item);
        }
        return data;
    }
}
