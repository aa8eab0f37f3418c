/*
 * Stand-in backend, the home tab (feed, banners, groups, badges, options, hot works, novel series, tags, start cover).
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

class FeedApi {

	/** How many items one page of a list holds. */
	static final int PAGE = 5;

	private final Store store;

	FeedApi(final CircleServer server, final Store store) {
		this.store = store;
		server.route("getStart", p -> {
			JSONArray covers = store.list("start_covers");
			// no cover: version -1 sends the app back to its own picture
			return ok(covers.length() == 0 ? new JSONObject().put("version", -1) : covers.get(covers.length() - 1));
		});
		server.route("getStartOptions", p -> {
			JSONObject circle = store.find("circles", "id", p.optString("id"));
			return circle == null ? fail(140, "没有这个圈子") : ok(new JSONObject().put("cptags", circle.optBoolean("cptags")));
		});
		server.route("getCircleBanner", p -> ok(store.list("banners")));
		server.route("getCircleWorks", p -> ok(page(posts("wid", p.optString("id"), kinds(p.optString("filter"))), p)));
		server.route("circleHotWorks", p -> {
			List<JSONObject> liked = new ArrayList<JSONObject>();
			for (JSONObject post : posts("wid", p.optString("id"), "300 301 306")) {
				if (store.likeCount(Store.key(post)) > 0) {
					liked.add(post);
				}
			}
			return ok(page(liked, p));
		});
		server.route("getCircleTags", p -> ok(page(posts("tag", p.optString("name"), kinds(p.optString("filter"))), p)));
		server.route("getCircleGroup", p -> {
			List<JSONObject> groups = Store.sorted(store.list("groups"), "ctime");
			JSONArray rows = new JSONArray();
			for (JSONObject group : groups) {
				List<JSONObject> posts = Store.sorted(store.all("posts", "gid", group.getString("gid")), "ctime");
				rows.put(new JSONObject().put("gid", group.getString("gid")).put("name", group.optString("name"))
						.put("post_num", String.valueOf(posts.size()))
						.put("ptime", posts.isEmpty() ? group.optString("ctime") : posts.get(0).optString("ctime")));
			}
			return ok(rows);
		});
		server.route("getNotifyData", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			boolean notify = false, remind = false, novel = false;
			JSONArray events = store.all("notifications", "uid", account.getString("uid"));
			for (int i = 0; i < events.length(); i++) {
				String type = events.getJSONObject(i).optString("type");
				if (events.getJSONObject(i).optBoolean("read")) {
					continue;
				}
				if (type.startsWith("novel_set")) {
					novel = true;
				} else if (type.endsWith("replyme") || type.endsWith("atme") || type.equals("group_topic_reply")) {
					notify = true;
				} else {
					remind = true;
				}
			}
			return ok(new JSONObject().put("notify", notify).put("remind", remind).put("novel_update", novel));
		});
		server.route("getCircleNovelSet", p -> {
			List<JSONObject> sets = new ArrayList<JSONObject>();
			for (JSONObject set : sets(p.optString("wid"))) {
				sets.add(series(set, store.uid(p)));
			}
			sets = sorted(sets, "mtime");
			JSONArray page = new JSONArray();
			int from = (Math.max(p.optInt("p", 1), 1) - 1) * PAGE;
			for (int i = from; i < sets.size() && i < from + PAGE; i++) {
				page.put(sets.get(i));
			}
			return ok(page);
		});
		server.route("getNovelHotWorks", p -> {
			List<JSONObject> sets = new ArrayList<JSONObject>();
			for (JSONObject set : sets(p.optString("id"))) {
				sets.add(new JSONObject().put("wns_id", set.getString("wns_id")).put("name", set.optString("title"))
						.put("cover", set.optString("cover"))
						.put("subscribers", store.all("subscriptions", "wns_id", set.getString("wns_id")).length()));
			}
			return ok(new JSONArray(sorted(sets, "subscribers")));
		});
		server.route("getCpTag", p -> {
			JSONArray tags = new JSONArray();
			List<JSONObject> all = cpTags();
			int from = (Math.max(p.optInt("p", 1), 1) - 1) * PAGE;
			for (int i = from; i < all.size() && i < from + PAGE; i++) {
				tags.put(cpTag(all.get(i), store.uid(p)));
			}
			return ok(tags);
		});
		server.route("getFousedCpTag", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			JSONArray tags = new JSONArray();
			for (JSONObject tag : cpTags()) {
				if (store.find2("tag_follows", "tag_id", tag.getString("tag_id"), "uid", account.getString("uid")) != null) {
					tags.put(cpTag(tag, account.getString("uid")));
				}
			}
			return ok(tags);
		});
		server.route("getTagFollow", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			String tagId = p.optString("tag_id");
			if (store.find("tags", "tag_id", tagId) == null) {
				return fail(REFUSED, "没有这个标签");
			}
			String uid = account.getString("uid");
			store.remove("tag_follows", "tag_id", tagId, "uid", uid);
			if (p.optString("type").equals("follow")) {
				store.list("tag_follows").put(new JSONObject().put("tag_id", tagId).put("uid", uid));
			}
			return ok(p.optString("type") + " success");
		});
	}

	/** The post types a feed filter keeps. */
	private static String kinds(String filter) {
		switch (filter) {
		case "coser":
			return "300";
		case "drawer":
			return "301";
		case "writer":
			return "306";
		case "daily":
			return "302";
		default:
			return "300 301 302 303 306";
		}
	}

	/** The posts of the given types in a circle ("wid") or with a tag ("tag"), newest first. */
	private List<JSONObject> posts(String by, String value, String kinds) throws Exception {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray posts = store.list("posts");
		for (int i = 0; i < posts.length(); i++) {
			JSONObject post = posts.getJSONObject(i);
			boolean match = by.equals("wid") ? post.optString("wid").equals(value) : hasTag(post, value);
			if (match && kinds.contains(post.optString("type"))) {
				found.add(post);
			}
		}
		return sorted(found, "ctime");
	}

	/** One page of timeline items: those older than "since" (a ctime, "0" for the first page). */
	private JSONArray page(List<JSONObject> posts, JSONObject p) throws Exception {
		long since = Long.parseLong(p.optString("since", "0"));
		JSONArray items = new JSONArray();
		for (JSONObject post : posts) {
			if (items.length() < PAGE && (since == 0 || Long.parseLong(post.getString("ctime")) < since)) {
				items.put(Timelines.post(store, post, store.uid(p)));
			}
		}
		return items;
	}

	/** Items by a numeric field, largest first. */
	private static List<JSONObject> sorted(List<JSONObject> items, String field) {
		items.sort((a, b) -> Long.compare(b.optLong(field), a.optLong(field)));
		return items;
	}

	private static boolean hasTag(JSONObject post, String name) {
		JSONArray tags = post.optJSONArray("post_tags");
		for (int i = 0; tags != null && i < tags.length(); i++) {
			if (tags.optJSONObject(i).optString("tag_name").equals(name)) {
				return true;
			}
		}
		return false;
	}

	/** The novel series with a chapter in the circle. */
	private List<JSONObject> sets(String wid) {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray sets = store.list("novel_sets");
		for (int i = 0; i < sets.length(); i++) {
			JSONObject set = sets.optJSONObject(i);
			if (store.find2("posts", "wns_id", set.optString("wns_id"), "wid", wid) != null) {
				found.add(set);
			}
		}
		return found;
	}

	/** A series as the app's SeriesItem reads it: its chapters, counts and latest chapter. */
	private JSONObject series(JSONObject set, String viewer) throws Exception {
		String wnsId = set.getString("wns_id");
		List<JSONObject> chapters = Store.sorted(store.all("posts", "wns_id", wnsId), "ctime");
		JSONArray rpIds = new JSONArray();
		int words = 0, likes = 0;
		for (int i = chapters.size() - 1; i >= 0; i--) {
			rpIds.put(chapters.get(i).getString("rp_id"));
			words += chapters.get(i).optInt("word_count");
			likes += store.likeCount(Store.key(chapters.get(i)));
		}
		JSONObject latest = chapters.get(0);
		JSONObject author = store.find("accounts", "uid", set.optString("uid"));
		return new JSONObject().put("wns_id", wnsId).put("title", set.optString("title"))
				.put("cover", set.optString("cover")).put("uid", set.optString("uid"))
				.put("uname", author == null ? "" : author.optString("uname"))
				.put("set_end", String.valueOf(set.optBoolean("set_end")))
				.put("wp_id", chapters.get(chapters.size() - 1).getString("wp_id"))
				.put("count", String.valueOf(chapters.size())).put("set_posts", rpIds)
				.put("post", new JSONObject().put("title", latest.optString("title")).put("rp_id", latest.getString("rp_id")))
				.put("mtime", latest.optString("ctime"))
				.put("subscribe_num", String.valueOf(store.all("subscriptions", "wns_id", wnsId).length()))
				.put("ding_num", String.valueOf(likes)).put("set_word_count", String.valueOf(words))
				.put("subscribed", viewer != null && store.find2("subscriptions", "wns_id", wnsId, "uid", viewer) != null);
	}

	private List<JSONObject> cpTags() {
		List<JSONObject> found = new ArrayList<JSONObject>();
		JSONArray tags = store.list("tags");
		for (int i = 0; i < tags.length(); i++) {
			if (tags.optJSONObject(i).optBoolean("cp")) {
				found.add(tags.optJSONObject(i));
			}
		}
		return found;
	}

	/** A tag as the app's CpTag reads it: its followers and whether the viewer is one. */
	private JSONObject cpTag(JSONObject tag, String viewer) throws Exception {
		String tagId = tag.getString("tag_id");
		return new JSONObject().put("tag_id", tagId).put("tag_name", tag.optString("tag_name"))
				.put("tf_count", String.valueOf(store.all("tag_follows", "tag_id", tagId).length()))
				.put("tf_status", viewer != null && store.find2("tag_follows", "tag_id", tagId, "uid", viewer) != null);
	}
}
