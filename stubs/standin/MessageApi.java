/*
 * Stand-in backend, messages (counts and lists of what happened to the signed-in user).
 */
package standin;

import static standin.AccountApi.NEED_LOGIN;
import static standin.CircleServer.fail;
import static standin.CircleServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class MessageApi {

	static final int PAGE = 20;
	/** The message screen's lists: comments and mentions, reminders, novel series. */
	static final String COMMENTS = "notify", REMINDS = "remind", NOVELS = "novel_update";

	MessageApi(final CircleServer server, final Store store) {
		server.route("getNoticeCount", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			int comments = 0, reminds = 0, novels = 0;
			JSONArray events = store.all("notifications", "uid", account.getString("uid"));
			for (int i = 0; i < events.length(); i++) {
				JSONObject event = events.getJSONObject(i);
				if (!event.optBoolean("read")) {
					String list = list(event.optString("type"));
					comments += list.equals(COMMENTS) ? 1 : 0;
					reminds += list.equals(REMINDS) ? 1 : 0;
					novels += list.equals(NOVELS) ? 1 : 0;
				}
			}
			return ok(new JSONObject().put(COMMENTS, String.valueOf(comments)).put(REMINDS, String.valueOf(reminds))
					.put(NOVELS, String.valueOf(novels)));
		});
		server.route("getMessageNotify", p -> page(store, p, COMMENTS));
		server.route("getMessageTips", p -> page(store, p, REMINDS));
		server.route("getMessageNovel", p -> page(store, p, NOVELS));
	}

	/** Which list a kind of event shows in: what was written to one, the series, or the rest. */
	static String list(String type) {
		if (type.startsWith("novel_set")) {
			return NOVELS;
		}
		return type.endsWith("replyme") || type.endsWith("atme") || type.equals("group_topic_reply") ? COMMENTS : REMINDS;
	}

	/** A page ("p") of one list, newest first, each item with its sender in "from"; shown means read. */
	private static Object page(Store store, JSONObject p, String list) throws Exception {
		JSONObject account = store.account(p);
		if (account == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		List<JSONObject> events = new ArrayList<JSONObject>();
		JSONArray all = store.all("notifications", "uid", account.getString("uid"));
		for (int i = 0; i < all.length(); i++) {
			if (list(all.getJSONObject(i).optString("type")).equals(list)) {
				events.add(all.getJSONObject(i));
			}
		}
		events.sort((a, b) -> a.optLong("ctime") != b.optLong("ctime") ? Long.compare(b.optLong("ctime"), a.optLong("ctime"))
				: Integer.compare(b.optInt("id"), a.optInt("id")));
		JSONArray items = new JSONArray();
		for (int i = (Math.max(p.optInt("p", 1), 1) - 1) * PAGE; i < events.size() && items.length() < PAGE; i++) {
			JSONObject event = events.get(i);
			event.put("read", true);
			String type = event.optString("type");
			// the app looks every sender up by "from": an anonymous question has an empty one
			String from = type.equals("ask_newaskanonymous") ? "" : event.optString("from");
			JSONObject sender = store.find("accounts", "uid", from);
			JSONObject data = new JSONObject(event.optJSONObject("data") == null ? "{}" : event.getJSONObject("data").toString());
			if (!data.has("ouname")) {
				data.put("ouname", sender == null ? "" : sender.optString("uname"));
			}
			items.put(new JSONObject().put("notify_id", event.optString("id")).put("uid", event.optString("uid"))
					.put("from", from).put("type", type).put("ctime", event.optString("ctime")).put("data", data));
		}
		return ok(items);
	}
}
