/*
 * Sends form-encoded POST requests and returns the reply as text, or parses it as JSON for the SQL
 * helpers. getJSONArraySql and getStringUrl copy the default fields stored by setDefPostParms into
 * each request, so that method must be called first. The SQL text travels as p_0 to the rows
 * endpoint, and the reply is read as a JSON array from which the scalar helpers take one value of
 * the first row. Failures along the way are logged and turned into null, or into 0 for the numeric
 * helpers.
 */
package briberix.jego1ledger.util;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import briberix.jego1ledger.info.AppInfo;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebUtil {
	private static ArrayList<NameValuePair> defPostParms;
	public  static void setDefPostParms(ArrayList<NameValuePair> parms){ defPostParms = parms; }


	/**
	 * Lines are rejoined with "\n" between them, so the text has no trailing newline; the stream
	 * is closed in finally whether reading succeeds or fails.
	 */
	public static String getResponseToString(String strUrl, ArrayList<? extends NameValuePair> postParms) {
		InputStream is = getInputStream(strUrl, postParms);
		if (is == null)
			return null;

		try {
			// The reply is decoded as EUC-KR, while getInputStream encodes the form fields as
			// UTF-8.
			BufferedReader reader = new BufferedReader(new InputStreamReader(is, "EUC-KR"), 8);
			StringBuilder sb = new StringBuilder();
			sb.append(reader.readLine() );
			String line = null;

			while ((line = reader.readLine() ) != null) {
				sb.append("\n" + line);
			}

			return sb.toString(); // 정상적으로 값을 파싱후

		} catch (Exception e) {
			Log.e("pos_web_util", e.toString());
		} finally {
			try {
				is.close();
			} catch (Exception e) {
				Log.e("pos_web_util", e.toString());
			}
		}
		return null;
	}
	
	/**
	 * A null parameter list becomes an empty one, so the POST still goes out with an empty body;
	 * each call makes a new DefaultHttpClient.
	 */
	private static InputStream getInputStream(String strUrl, ArrayList<? extends NameValuePair> postParms) {
		if (postParms == null)	postParms = new ArrayList<NameValuePair>();
		HttpPost post = new HttpPost(strUrl);

		try {
			post.setEntity(new UrlEncodedFormEntity(postParms, HTTP.UTF_8));
		} catch (Exception e) {
			Log.e("mjpos_web_util", e.toString());
			return null;
		}
		
		HttpClient localClient = new DefaultHttpClient();	

		HttpResponse serverResponse = null;
		try {
			serverResponse = localClient.execute(post);
		} catch (Exception e) {
			Log.e("mjpos_web_util", e.toString());
			return null;
		}

		try {
			return serverResponse.getEntity().getContent();
		} catch (Exception e) {
			Log.e("mjpos_web_util", e.toString());
			return null;
		}
	}

	/**
	 * Returns 0 both when the request or parsing fails and when the value really is 0; the value
	 * is read under the first key that names() lists for the first row.
	 */
	public static int getIntSql(String sql){
		JSONArray jArray = getJSONArraySql(sql);
		if(jArray == null) return 0;
		try {
			JSONObject jObject = jArray.getJSONObject(0);
			return jObject.getInt(jObject.names().getString(0));
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return 0;
	}

	public static double getDoubleSql(String sql){
		JSONArray jArray = getJSONArraySql(sql);
		if(jArray == null) return 0D;
		try {
			JSONObject jObject = jArray.getJSONObject(0);
			return jObject.getDouble(jObject.names().getString(0));
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return 0D;
	}

	public static String getStringSql(String sql){
		JSONArray jArray = getJSONArraySql(sql);
		if(jArray == null) return null;
		try {
			JSONObject jObject = jArray.getJSONObject(0);
			return jObject.getString(jObject.names().getString(0));
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	public static JSONObject getJSONObjectSql(String sql){
		JSONArray jArray = getJSONArraySql(sql);
		if(jArray == null) return null;

		try {
			return jArray.getJSONObject(0);
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}
	public static JSONArray getJSONArraySql(String sql){
		ArrayList<NameValuePair> parms = new ArrayList<NameValuePair>();
		// Starts from a copy of the default fields, so defPostParms itself is never changed; if
		// setDefPostParms hasn't run, addAll(null) throws a NullPointerException.
		parms.addAll(defPostParms);
		parms.add(new BasicNameValuePair("p_0", sql));
		return getJSONArray(AppInfo.URL_SQL_ROWS, parms);
	}

	public  static String getStringUrl(String url, String[] parms) {
		ArrayList<NameValuePair> value = new ArrayList<NameValuePair>();
		value.addAll(defPostParms);
		// Parameters are numbered by position after the defaults: {"a","b"} adds p_0=a and p_1=b.
		for (int i = 0; i < parms.length; i++)
			value.add(new BasicNameValuePair("p_" + String.valueOf(i), parms[i]));

		return  getResponseToString(url, value);
	}

	private static JSONArray getJSONArray(String strUrl, ArrayList<NameValuePair> postParms) {
		String jsonString = getResponseToString(strUrl, postParms);

		// A null or empty reply yields null without a parse attempt; a parse failure logs the body
		// together with the error.
		if (TextUtils.isEmpty(jsonString))
			return null;

		// JSONArray 생성
		try {
			return new JSONArray(jsonString);
		} catch (Exception e) {
			Log.e("pos_web_util", jsonString + " : " + e.toString());
		}
		return null;
	}
}
