/*
 * Null-safe emptiness checks for JSONArray. allEmpty stops at the first non-empty array and
 * returns true when called with no arrays.
 */
package app.util;

import org.json.JSONArray;

public class JsonUtil {

	public static boolean isEmptyArray(JSONArray jsonArray){
		return jsonArray==null ? true : (jsonArray.length()==0? true : false );
	}
	
	public static boolean allEmpty(JSONArray... jsonArrays){
		boolean result = true;
		for (JSONArray jsonArray : jsonArrays) {
			if (!isEmptyArray(jsonArray)) {
				result = false;
				break;
			}
		}
		return result;
	}
}
