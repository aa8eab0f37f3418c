/*
 * Stand-in backend, questions and answers (someone's Q&A page, asking, answering, refusing, deleting, liking answers).
 * An ask is {ua_id, uid (asker), ouid (owner), content, anonymous, ctime[, answer {content, atime}]}; likes of
 * answers are ask_likes {ua_id, uid}; owners who take no anonymous questions are in ask_settings {uid, anonymous}.
 */
package standin;

import static standin.AccountApi.NEED_LOGIN;
import static standin.AccountApi.REFUSED;
import static standin.CircleServer.fail;
import static standin.CircleServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

class AskApi {

	private final Store store;

	AskApi(final CircleServer server, final Store store) {
		this.store = store;
		server.route("getAskIndex", p -> {
			String ouid = p.optString("ouid");
			JSONObject account = store.account(p);
			JSONObject setting = store.find("ask_settings", "uid", ouid);
			return ok(new JSONObject()
					.put("is_author", account != null && account.optString("uid").equals(ouid))
					.put("ask_count", String.valueOf(asks(ouid, false).size()))
					.put("answer_count", String.valueOf(asks(ouid, true).size()))
					.put("anonymous", setting == null ? "1" : setting.optString("anonymous")));
		});
		server.route("getAskListask", p -> {
			JSONObject account = store.account(p);
			JSONArray page = new JSONArray();
			for (JSONObject ask : page(asks(p.optString("ouid"), true), p)) {
				String key = ask.getString("ua_id");
				page.put(item(ask).put("atime", ask.getJSONObject("answer").optString("atime"))
						.put("answer", new JSONObject().put("content", ask.getJSONObject("answer").optString("content")))
						.put("ding_num", String.valueOf(store.all("ask_likes", "ua_id", key).length()))
						.put("have_ding", account != null
								&& store.find2("ask_likes", "ua_id", key, "uid", account.getString("uid")) != null));
			}
			return ok(page);
		});
		server.route("getAnswer", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			JSONArray page = new JSONArray();
			for (JSONObject ask : page(asks(account.getString("uid"), false), p)) {
				page.put(item(ask));
			}
			return ok(page);
		});
		server.route("getDoAsk", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			String ouid = p.optString("ouid");
			JSONObject setting = store.find("ask_settings", "uid", ouid);
			boolean anonymous = p.optString("anonymous").equals("1");
			if (store.find("accounts", "uid", ouid) == null) {
				return fail(REFUSED, "用户不存在");
			}
			if (anonymous && setting != null && !setting.optString("anonymous").equals("1")) {
				return fail(REFUSED, "对方不接受匿名提问");
			}
			String uaId = store.nextId("asks", "ua_id");
			store.list("asks").put(new JSONObject().put("ua_id", uaId).put("uid", account.getString("uid"))
					.put("ouid", ouid).put("content", p.optString("content")).put("anonymous", anonymous ? "1" : "0")
					.put("ctime", now()));
			store.notify(ouid, anonymous ? "" : account.getString("uid"), anonymous ? "ask_newaskanonymous" : "ask_newask",
					new JSONObject().put("ua_id", uaId).put("event", p.optString("content")));
			return ok(uaId);
		});
		server.route("getDoAnswer", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			JSONObject ask = owned(account, p.optString("ua_id"));
			if (ask == null) {
				return fail(REFUSED, "问题不存在");
			}
			if (ask.has("answer")) {
				return fail(REFUSED, "这个问题已经回答过了");
			}
			ask.put("answer", new JSONObject().put("content", p.optString("content")).put("atime", now()));
			store.notify(ask.getString("uid"), account.getString("uid"), "ask_answerme",
					new JSONObject().put("ua_id", ask.getString("ua_id")).put("event", p.optString("content")));
			return ok(ask.getString("ua_id"));
		});
		server.route("getAskDel", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			if (owned(account, p.optString("ua_id")) == null) {
				return fail(REFUSED, "问题不存在");
			}
			store.remove("asks", "ua_id", p.optString("ua_id"));
			store.remove("ask_likes", "ua_id", p.optString("ua_id"));
			return ok(p.optString("ua_id"));
		});
		server.route("getAskDing", p -> like(p, true));
		server.route("undoAskZan", p -> like(p, false));
	}

	/** A like or unlike of an answer by the signed-in user. */
	private Object like(JSONObject p, boolean like) throws Exception {
		JSONObject account = store.account(p);
		if (account == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		String uaId = p.optString("ua_id");
		String uid = account.getString("uid");
		JSONObject ask = store.find("asks", "ua_id", uaId);
		if (ask == null || !ask.has("answer")) {
			return fail(REFUSED, "回答不存在");
		}
		boolean liked = store.find2("ask_likes", "ua_id", uaId, "uid", uid) != null;
		if (like == liked) {
			return fail(REFUSED, like ? "已经赞过了" : "还没有赞过");
		}
		if (like) {
			store.list("ask_likes").put(new JSONObject().put("ua_id", uaId).put("uid", uid));
			store.notify(ask.getString("ouid"), uid, "ask_ding",
					new JSONObject().put("ua_id", uaId).put("event", ask.getString("content")));
		} else {
			store.remove("ask_likes", "ua_id", uaId, "uid", uid);
		}
		return ok(String.valueOf(store.all("ask_likes", "ua_id", uaId).length()));
	}

	/** The ask of the id that the account owns (was asked), or null. */
	private JSONObject owned(JSONObject account, String uaId) {
		JSONObject ask = store.find("asks", "ua_id", uaId);
		return ask != null && ask.optString("ouid").equals(account.optString("uid")) ? ask : null;
	}

	/** The owner's answered (newest answer first) or pending (newest question first) asks. */
	private List<JSONObject> asks(String ouid, boolean answered) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray all = store.all("asks", "ouid", ouid);
		for (int i = 0; i < all.length(); i++) {
			if (all.optJSONObject(i).has("answer") == answered) {
				found.add(all.optJSONObject(i));
			}
		}
		found.sort((a, b) -> Long.compare(time(b, answered), time(a, answered)));
		return found;
	}

	private static long time(JSONObject ask, boolean answered) {
		return Long.parseLong(answered ? ask.optJSONObject("answer").optString("atime") : ask.optString("ctime"));
	}

	/** Page "p" (from 1) of "limit" items. */
	private static List<JSONObject> page(List<JSONObject> items, JSONObject p) {
		int limit = p.optInt("limit", 20);
		int from = Math.min(items.size(), (Math.max(p.optInt("p", 1), 1) - 1) * limit);
		return items.subList(from, Math.min(items.size(), from + limit));
	}

	/** What both lists show of a question: its text, time and asker (hidden when anonymous). */
	private JSONObject item(JSONObject ask) throws Exception {
		boolean anonymous = ask.optString("anonymous").equals("1");
		JSONObject asker = anonymous ? null : store.find("accounts", "uid", ask.optString("uid"));
		return new JSONObject().put("ua_id", ask.getString("ua_id")).put("content", ask.optString("content"))
				.put("ctime", ask.optString("ctime")).put("anonymous", ask.optString("anonymous"))
				.put("cuname", asker == null ? "" : asker.optString("uname"))
				.put("cavatar", asker == null ? "" : asker.optString("avatar"));
	}

	private static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}
}
