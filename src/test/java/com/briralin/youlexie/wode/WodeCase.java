/*
 * Helpers for the "my" screens' tests. login stores a session through the inherited logIn and adds
 * the display name and picture under the "user" preferences. table reads a list straight out of
 * the server object's private db map by reflection.
 */
package com.briralin.youlexie.wode;

import android.content.Context;

import com.briralin.youlexie.ShopTestCase;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/** The "my" screens' tests: a user logged in as DengluMainActivity saves it, and the server's state read back. */
abstract class WodeCase extends ShopTestCase {

	static void login(String userId, String token, String name, String pic) {
		logIn(userId, token);
		// commit writes before it returns, so a screen built right after reads these values.
		app().getSharedPreferences("user", Context.MODE_PRIVATE).edit().putString("userName", name).putString("pic", pic).commit();
	}

	/** A table of the stand-in's data, for what no call reads back. */
	@SuppressWarnings("unchecked")
	List<JSONObject> table(String name) throws Exception {
		java.lang.reflect.Field db = server.getClass().getDeclaredField("db");
		db.setAccessible(true);
		// Gives null when the map holds no list under that name, so callers must allow for it.
		return ((Map<String, List<JSONObject>>) db.get(server)).get(name);
	}
}
