package com.briralin.youlexie.wode;

import com.briralin.youlexie.ShopTestCase;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** The "my" screens' tests: a user logged in as DengluMainActivity saves it, and the server's state read back. */
abstract class WodeCase extends ShopTestCase {

	static void login(String userId, String token, String name, String pic) {
		app().getSharedPreferences("user", 0).edit().putString("userId", userId).putString("tokentext", token)
				.putString("userName", name).putString("pic", pic).commit();
	}

	static JSONObject get(String call) throws Exception {
		try (InputStream in = new URL("http://app.example:8080/app/" + call).openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** A table of the stand-in's data, for what no call reads back. */
	@SuppressWarnings("unchecked")
	List<JSONObject> table(String name) throws Exception {
		java.lang.reflect.Field db = server.getClass().getDeclaredField("db");
		db.setAccessible(true);
		return ((Map<String, List<JSONObject>>) db.get(server)).get(name);
	}
}
