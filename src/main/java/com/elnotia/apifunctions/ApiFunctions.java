package com.elnotia.apifunctions;

import com.elnotia.activities.FiaApplication;
import com.elnotia.database.DBConnect;
import com.elnotia.global.Global;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Posts the web API's actions and writes the content of an update download into the database.
 */
public class ApiFunctions {

	public static Map<String, String> getResponseString(String action) throws InterruptedException, IOException {
		return getResponseString(action, new ArrayList<NameValuePair>(), true);
	}

	/**
	 * Posts params as a form to Api.MainUrl + action and returns the body under
	 * Api.ResponseString and the HTTP status under Api.ResponseCode. With checkNetwork set and no
	 * network it throws before calling.
	 */
	public static Map<String, String> getResponseString(String action, List<NameValuePair> params, boolean checkNetwork)
			throws InterruptedException, IOException {
		if (checkNetwork && !Global.isNetworkAvailable(FiaApplication.appContext)) {
			throw new InterruptedException("No network");
		}
		FormBody.Builder form = new FormBody.Builder();
		for (NameValuePair pair : params) {
			form.add(pair.getName(), pair.getValue() == null ? "" : pair.getValue());
		}
		OkHttpClient client = new OkHttpClient.Builder()
				.connectTimeout(Api.ConnectionTimeout, TimeUnit.MILLISECONDS)
				.readTimeout(Api.ConnectionSoTimeout, TimeUnit.MILLISECONDS).build();
		Request request = new Request.Builder().url(Api.MainUrl + action)
				.header(Api.HeaderName, Api.HeaderValue).post(form.build()).build();
		Map<String, String> responseMap = new HashMap<String, String>();
		try (Response response = client.newCall(request).execute()) {
			responseMap.put(Api.ResponseString, response.body().string());
			responseMap.put(Api.ResponseCode, String.valueOf(response.code()));
		}
		return responseMap;
	}

	/**
	 * Writes the rows of a download answer, {"updates": {table: [row, ...]}}, into the database,
	 * keyed by DBConnect.myKeyDictionary: a row with isDeleted "1" is deleted, a known row is
	 * updated and a new one inserted.
	 */
	public static void processUpdate(String data) throws JSONException {
		JSONObject updates = new JSONObject(data).optJSONObject("updates");
		if (updates == null) {
			return;
		}
		Iterator<String> tables = updates.keys();
		while (tables.hasNext()) {
			String table = tables.next();
			JSONArray rows = updates.getJSONArray(table);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				if ("1".equals(row.optString("isDeleted"))) {
					DBConnect.deleteJSON(table, row);
				} else if (DBConnect.updateJSON(table, row) < 1) {
					DBConnect.insertJSON(table, row);
				}
			}
		}
	}
}
