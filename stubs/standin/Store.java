/*
 * Stand-in backend's store: everything the stand-in server keeps, in memory, seeded from the plain
 * data file seed.json beside this class (works, tags, groups, a few accounts and posts).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class Store {

	/** Named lists (accounts, posts, groups, ...), as the seed file gives them. */
	private JSONObject data;
	/** Sign-in token to uid. */
	public final Map<String, String> tokens = new ConcurrentHashMap<String, String>();
	/** Captcha id (the app's "univer") to the code drawn for it. */
	public final Map<String, String> captchas = new ConcurrentHashMap<String, String>();
	/** Upload token to the key prefix it allows. */
	public final Map<String, String> uploadTokens = new ConcurrentHashMap<String, String>();
	/** Uploaded pictures by key. */
	public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
	private final Map<String, Integer> lastIds = new HashMap<String, Integer>();

	public Store(JSONObject data) {
		this.data = data;
	}

	public static Store seeded() {
		return new Store(seed());
	}

	private static JSONObject seed() {
		try {
			InputStream in = Store.class.getResourceAsStream("seed.json");
			return new JSONObject(new String(CircleServer.readAll(in), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new IllegalStateException("seed.json", e);
		}
	}

	/** Back to the seed data, with no one signed in and nothing uploaded. */
	public synchronized void reset() {
		data = seed();
		tokens.clear();
		captchas.clear();
		uploadTokens.clear();
		files.clear();
		lastIds.clear();
	}

	public synchronized JSONArray list(String name) {
		JSONArray items = data.optJSONArray(name);
		if (items == null) {
			items = new JSONArray();
			try {
				data.put(name, items);
			} catch (Exception e) {
				throw new IllegalArgumentException(name, e);
			}
		}
		return items;
	}

	/** The first item of a list whose field has the value, or null. */
	public synchronized JSONObject find(String list, String field, String value) {
		JSONArray items = list(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.optJSONObject(i).optString(field).equals(value)) {
				return items.optJSONObject(i);
			}
		}
		return null;
	}

	/** A new id for a list: one past the largest "field" value it holds. */
	public synchronized String nextId(String list, String field) {
		int last = lastIds.containsKey(list) ? lastIds.get(list) : 0;
		JSONArray items = list(list);
		for (int i = 0; i < items.length(); i++) {
			last = Math.max(last, items.optJSONObject(i).optInt(field));
		}
		lastIds.put(list, last + 1);
		return String.valueOf(last + 1);
	}

	/** The signed-in account of a request's "token", or null. */
	public JSONObject account(JSONObject params) {
		String uid = tokens.get(params.optString("token"));
		return uid == null ? null : find("accounts", "uid", uid);
	}
}
