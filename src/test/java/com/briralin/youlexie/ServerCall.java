package com.briralin.youlexie;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Plain HTTP from a test to the stand-in server (through the app's host names), to see what a job changed there. */
final class ServerCall {
	private ServerCall() {
	}

	static JSONObject get(String pathAndQuery) {
		try (InputStream in = new URL("http://app.example:8080/app/" + pathAndQuery).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The demo user's cart as "itemId×num" pairs, in server order. */
	static String demoCart() {
		StringBuilder b = new StringBuilder();
		JSONArray l = get("orderApp_findCarByUserId?userId=1&tokentext=demo-token-1").optJSONArray("carItemList");
		for (int i = 0; i < l.length(); i++)
			b.append(i == 0 ? "" : ",").append(l.optJSONObject(i).optString("itemId")).append("x").append(l.optJSONObject(i).optInt("num"));
		return b.toString();
	}
}
