/*
 * Stand-in backend's store: everything the stand-in server keeps, in memory, seeded from the plain
 * data file seed.json beside this class (works, tags, groups, a few accounts and posts).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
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
			// seed pictures are named "{files}seed/...": served by this server
			return new JSONObject(new String(CircleServer.readAll(in), StandardCharsets.UTF_8)
					.replace("{files}", CircleServer.filesBase()));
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

	/** The signed-in uid of a request's "token", or null. */
	public String uid(JSONObject params) {
		JSONObject account = account(params);
		return account == null ? null : account.optString("uid");
	}

	/** The items of a list by a numeric field, largest first. */
	public static List<JSONObject> sorted(JSONArray items, String field) {
		List<JSONObject> list = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			list.add(items.optJSONObject(i));
		}
		list.sort((a, b) -> Long.compare(b.optLong(field), a.optLong(field)));
		return list;
	}

	/** The signed-in account of a request's "token", or null. */
	public JSONObject account(JSONObject params) {
		String uid = tokens.get(params.optString("token"));
		return uid == null ? null : find("accounts", "uid", uid);
	}

	/** The id field that names a post of each type: cos, illustration, daily, group post, chapter. */
	public static String idField(String type) {
		switch (type) {
		case "300":
			return "cp_id";
		case "301":
			return "dp_id";
		case "302":
			return "ud_id";
		case "303":
			return "post_id";
		default:
			return "wp_id";
		}
	}

	/** A post's key in likes and comments: its id field and id, e.g. "cp_id:201". */
	public static String key(JSONObject post) {
		String field = idField(post.optString("type"));
		return field + ":" + post.optString(field);
	}

	/** The post a request names by the id field of its type, or null. */
	public JSONObject post(String type, JSONObject params) {
		String field = idField(type);
		JSONObject post = find("posts", field, params.optString(field));
		return post != null && post.optString("type").equals(type) ? post : null;
	}

	/** Everything in a list whose field has the value. */
	public synchronized JSONArray all(String list, String field, String value) {
		JSONArray found = new JSONArray();
		JSONArray items = list(list);
		for (int i = 0; i < items.length(); i++) {
			if (items.optJSONObject(i).optString(field).equals(value)) {
				found.put(items.optJSONObject(i));
			}
		}
		return found;
	}

	/** Removes the items of a list whose fields have all the values (field, value, field, value...). */
	public synchronized int remove(String list, String... fieldsAndValues) {
		JSONArray items = list(list);
		JSONArray kept = new JSONArray();
		int removed = 0;
		for (int i = 0; i < items.length(); i++) {
			JSONObject item = items.optJSONObject(i);
			boolean match = true;
			for (int f = 0; f < fieldsAndValues.length; f += 2) {
				match &= item.optString(fieldsAndValues[f]).equals(fieldsAndValues[f + 1]);
			}
			if (match) {
				removed++;
			} else {
				kept.put(item);
			}
		}
		try {
			data.put(list, kept);
		} catch (Exception e) {
			throw new IllegalArgumentException(list, e);
		}
		return removed;
	}

	/** Whether the user likes the post (by key), and how many do. */
	public boolean likes(String key, String uid) {
		return find2("likes", "post", key, "uid", uid) != null;
	}

	public int likeCount(String key) {
		return all("likes", "post", key).length();
	}

	/** The first item whose two fields have the two values, or null. */
	public synchronized JSONObject find2(String list, String field, String value, String field2, String value2) {
		JSONArray items = all(list, field, value);
		for (int i = 0; i < items.length(); i++) {
			if (items.optJSONObject(i).optString(field2).equals(value2)) {
				return items.optJSONObject(i);
			}
		}
		return null;
	}

	/** Records something that happened to a user, for the message screens. */
	public void notify(String toUid, String fromUid, String type, JSONObject data) {
		if (toUid.equals(fromUid)) {
			return;
		}
		try {
			list("notifications").put(new JSONObject().put("id", nextId("notifications", "id")).put("uid", toUid)
					.put("from", fromUid).put("type", type).put("ctime", String.valueOf(System.currentTimeMillis() / 1000))
					.put("read", false).put("data", data));
		} catch (Exception e) {
			throw new IllegalArgumentException(type, e);
		}
	}
}
