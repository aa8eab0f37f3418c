/*
 * Stand-in backend, posts and novel chapters (details, comments, likes, sharing and deleting, pictures, someone's profile and timeline, novel series).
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

class PostApi {

	static final int NO_DATA = 140;
	/** Items in one page of someone's timeline. */
	static final int TIMELINE_PAGE = 3;

	private final Store store;

	PostApi(final CircleServer server, final Store store) {
		this.store = store;
		String[] types = {"300", "301", "302", "303", "306"};
		String[][] names = {
				// detail, comments, comment, like a comment, delete a comment
				{"getCosDetail", "getCosReply", "getCosDoReply", "doCoserReplyDing", "getCosDelReply"},
				{"getIllustDetail", "getIllustReply", "getIllustDoReply", "doIllustReplyDing", "getIllustDelReply"},
				{"getDailyDetail", "getDailyReply", "getDailyDoReply", "doDailyReplyDing", "getDailyDelReply"},
				{"getGroupPostDetail", "getGroupGetReply", "getGroupDoReply", "doGroupReplyDing", "getGroupDelReply"},
				{"getNovelDetail", "getNovelReplys", "getNovelReply", "doNovelReplyDing", "delNovelReply"}};
		for (int i = 0; i < types.length; i++) {
			final String type = types[i];
			server.route(names[i][0], p -> detail(type, p));
			server.route(names[i][1], p -> comments(type, p));
			server.route(names[i][2], p -> reply(type, p));
			server.route(names[i][3], p -> likeComment(type, p));
			server.route(names[i][4], p -> deleteComment(type, p));
		}
		// likes of group posts are the groups' (GroupApi)
		String[][] likes = {{"300", "getCosZan", "undoCosZan"}, {"301", "getIllustZan", "undoIllustZan"},
				{"302", "getDailyDing", "undoDailyDing"}, {"306", "doNovelZan", "undoNovelZan"}};
		for (final String[] like : likes) {
			server.route(like[1], p -> like(like[0], p, true));
			server.route(like[2], p -> like(like[0], p, false));
		}
		server.route("getDailyDelPost", p -> deletePost("302", p));
		server.route("getGroupDelPost", p -> deletePost("303", p));
		server.route("getSetDetail", this::series);
		server.route("getSubscribe", p -> subscribe(p, true));
		server.route("getUnSubscribe", p -> subscribe(p, false));
		server.route("imageDownLoad", this::original);
		server.route("getUserSpace", p -> {
			JSONObject account = store.find("accounts", "uid", p.optString("uid"));
			if (account == null) {
				return fail(NO_DATA, "用户不存在");
			}
			JSONObject profile = new JSONObject(account.toString());
			profile.remove("email");
			profile.remove("password");
			profile.remove("weibo_uid");
			return ok(profile);
		});
		server.route("getDownPull", this::timeline);
		server.route("getUpPull", this::timeline);
	}

	/** The post a request names: a chapter by its rp_id (chapters of a series share the wp_id sent), others by their id field. */
	private JSONObject post(String type, JSONObject p) {
		if (type.equals("306")) {
			JSONObject chapter = store.find("posts", "rp_id", p.optString("rp_id"));
			return chapter != null && chapter.optString("type").equals("306") ? chapter : null;
		}
		return store.post(type, p);
	}

	/** The ids that name a post (and its group or series), for notifications. */
	private static JSONObject ids(JSONObject post) throws Exception {
		JSONObject ids = new JSONObject();
		for (String field : new String[] {"rp_id", "cp_id", "dp_id", "ud_id", "gid", "post_id", "wp_id", "wns_id"}) {
			if (post.has(field)) {
				ids.put(field, post.getString(field));
			}
		}
		return ids;
	}

	private static String kind(String type, String cos, String illust, String daily, String group, String novel) {
		switch (type) {
		case "300":
			return cos;
		case "301":
			return illust;
		case "302":
			return daily;
		case "303":
			return group;
		default:
			return novel;
		}
	}

	private Object detail(String type, JSONObject p) throws Exception {
		JSONObject post = post(type, p);
		if (post == null) {
			return fail(NO_DATA, "内容不存在");
		}
		String viewer = store.uid(p);
		boolean own = post.optString("uid").equals(viewer);
		if (post.optBoolean("locked") && !own) {
			return fail(4050, "作品已被锁定");
		}
		JSONObject author = store.find("accounts", "uid", post.optString("uid"));
		JSONObject profile = new JSONObject().put("uid", author.optString("uid"))
				.put("uname", author.optString("uname")).put("avatar", author.optString("avatar"));
		if (post.optBoolean("fans_only") && !own
				&& (viewer == null || store.find2("fans", "uid", author.optString("uid"), "fan", viewer) == null)) {
			return fail(4010, new JSONObject().put("profile", profile).put("ctime", post.optString("ctime")));
		}
		JSONObject detail = Timelines.post(store, post, viewer).getJSONObject("detail").put("profile", profile);
		// the picture that sharing shows
		detail.put("shareImage", detail.getString("img_src"));
		if (!detail.has("properties")) {
			detail.put("properties", new JSONObject().put("character", new JSONArray()));
		}
		if (post.has("wns_id")) {
			detail.put("set_data", setData(post, viewer));
		}
		return ok(detail);
	}

	/** A series' chapters, oldest first. */
	private List<JSONObject> chapters(String wnsId) {
		List<JSONObject> chapters = new ArrayList<JSONObject>();
		JSONArray found = store.all("posts", "wns_id", wnsId);
		for (int i = 0; i < found.length(); i++) {
			chapters.add(found.optJSONObject(i));
		}
		chapters.sort((a, b) -> a.optString("ctime").compareTo(b.optString("ctime")));
		return chapters;
	}

	/** Where a chapter stands in its series, as WorkDetailActivity reads it. */
	private JSONObject setData(JSONObject chapter, String viewer) throws Exception {
		String wnsId = chapter.getString("wns_id");
		JSONObject set = store.find("novel_sets", "wns_id", wnsId);
		List<JSONObject> chapters = chapters(wnsId);
		int pos = chapters.indexOf(chapter);
		return new JSONObject().put("wns_id", wnsId).put("title", set.optString("title"))
				.put("set_end", set.optBoolean("set_end")).put("count", chapters.size()).put("post_pos", pos + 1)
				.put("subscribe_num", store.all("subscriptions", "wns_id", wnsId).length())
				.put("subscribed", viewer != null && store.find2("subscriptions", "wns_id", wnsId, "uid", viewer) != null)
				.put("set_post_prev", pos > 0 ? chapters.get(pos - 1).optString("rp_id") : "0")
				.put("set_post_next", pos < chapters.size() - 1 ? chapters.get(pos + 1).optString("rp_id") : "0");
	}

	private Object series(JSONObject p) throws Exception {
		JSONObject set = store.find("novel_sets", "wns_id", p.optString("wns_id"));
		if (set == null) {
			return fail(NO_DATA, "连载不存在");
		}
		String viewer = store.uid(p);
		JSONObject author = store.find("accounts", "uid", set.optString("uid"));
		JSONArray posts = new JSONArray();
		int words = 0;
		int likes = 0;
		String wpId = "";
		String mtime = set.optString("mtime");
		for (JSONObject chapter : chapters(set.getString("wns_id"))) {
			posts.put(new JSONObject().put("rp_id", chapter.optString("rp_id")).put("wp_id", chapter.optString("wp_id"))
					.put("title", chapter.optString("title")).put("content", chapter.optString("intro"))
					.put("word_count", chapter.optString("word_count")));
			words += chapter.optInt("word_count");
			likes += store.likeCount(Store.key(chapter));
			wpId = wpId.isEmpty() ? chapter.optString("wp_id") : wpId;
			mtime = chapter.optString("ctime");
		}
		return ok(new JSONObject(set.toString()).put("set_posts", posts).put("set_word_count", String.valueOf(words))
				.put("ding_num", String.valueOf(likes)).put("uname", author.optString("uname")).put("mtime", mtime)
				.put("work", posts.length() == 0 ? "" : chapters(set.getString("wns_id")).get(0).optString("work"))
				.put("subscribe_num", store.all("subscriptions", "wns_id", set.getString("wns_id")).length())
				.put("subscribed", viewer != null
						&& store.find2("subscriptions", "wns_id", set.getString("wns_id"), "uid", viewer) != null)
				.put("wp_id", wpId));
	}

	private Object subscribe(JSONObject p, boolean on) throws Exception {
		String viewer = store.uid(p);
		if (viewer == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		JSONObject set = store.find("novel_sets", "wns_id", p.optString("wns_id"));
		if (set == null) {
			return fail(NO_DATA, "连载不存在");
		}
		boolean subscribed = store.find2("subscriptions", "wns_id", set.getString("wns_id"), "uid", viewer) != null;
		if (on == subscribed) {
			return fail(REFUSED, on ? "已经订阅过了" : "还没有订阅");
		}
		if (on) {
			store.list("subscriptions").put(new JSONObject().put("wns_id", set.getString("wns_id")).put("uid", viewer));
			store.notify(set.optString("uid"), viewer, "novel_set_subscribe",
					new JSONObject().put("wns_id", set.getString("wns_id")).put("event", set.optString("title")));
		} else {
			store.remove("subscriptions", "wns_id", set.getString("wns_id"), "uid", viewer);
		}
		return ok(on ? "subscribe success" : "unsubscribe success");
	}

	/** A page of a post's comments, newest first, with the viewer's likes. */
	private Object comments(String type, JSONObject p) throws Exception {
		JSONObject post = post(type, p);
		if (post == null) {
			return fail(NO_DATA, "内容不存在");
		}
		String viewer = store.uid(p);
		JSONArray all = store.all("comments", "post", Store.key(post));
		int limit = p.optInt("limit", 20);
		int from = (Math.max(p.optInt("p", 1), 1) - 1) * limit;
		JSONArray page = new JSONArray();
		for (int i = all.length() - 1 - from; i >= 0 && page.length() < limit; i--) {
			JSONObject comment = all.getJSONObject(i);
			page.put(new JSONObject().put("id", comment.getString("id")).put("uid", comment.getString("uid"))
					.put("content", comment.getString("content")).put("ctime", comment.getString("ctime"))
					.put("ding_num", store.all("comment_likes", "comment", comment.getString("id")).length())
					.put("have_ding", viewer != null
							&& store.find2("comment_likes", "comment", comment.getString("id"), "uid", viewer) != null));
		}
		return ok(page);
	}

	private Object reply(String type, JSONObject p) throws Exception {
		String viewer = store.uid(p);
		if (viewer == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		JSONObject post = post(type, p);
		if (post == null) {
			return fail(NO_DATA, "内容不存在");
		}
		String content = p.optString("data").trim();
		if (content.isEmpty()) {
			return fail(REFUSED, "评论内容不能为空");
		}
		JSONObject comment = new JSONObject().put("id", store.nextId("comments", "id")).put("post", Store.key(post))
				.put("uid", viewer).put("content", content)
				.put("ctime", String.valueOf(System.currentTimeMillis() / 1000));
		store.list("comments").put(comment);
		store.notify(post.optString("uid"), viewer,
				kind(type, "coser_replyme", "drawer_replyme", "daily_replyme", "group_topic_reply", "writer_replyme"),
				ids(post).put("event", content));
		return ok(comment);
	}

	/** The comment a request names (by reply_id or id) on a post of the type, or null. */
	private JSONObject comment(String type, String id) {
		JSONObject comment = store.find("comments", "id", id);
		return comment != null && comment.optString("post").startsWith(Store.idField(type) + ":") ? comment : null;
	}

	private Object likeComment(String type, JSONObject p) throws Exception {
		String viewer = store.uid(p);
		if (viewer == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		JSONObject comment = comment(type, p.optString("reply_id"));
		if (comment == null) {
			return fail(NO_DATA, "评论不存在");
		}
		if (store.find2("comment_likes", "comment", comment.getString("id"), "uid", viewer) != null) {
			return fail(REFUSED, "已经赞过了");
		}
		store.list("comment_likes").put(new JSONObject().put("comment", comment.getString("id")).put("uid", viewer));
		JSONObject post = store.find("posts", Store.idField(type), comment.getString("post").split(":")[1]);
		store.notify(comment.getString("uid"), viewer, kind(type, "coser_reply_ding", "drawer_reply_ding",
				"user_daily_reply_ding", "group_post_reply_ding", "writer_reply_ding"),
				ids(post).put("event", comment.getString("content")));
		return ok("ding success");
	}

	private Object deleteComment(String type, JSONObject p) throws Exception {
		String viewer = store.uid(p);
		if (viewer == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		JSONObject comment = comment(type, p.optString("id"));
		if (comment == null) {
			return fail(NO_DATA, "评论不存在");
		}
		if (!comment.getString("uid").equals(viewer)) {
			return fail(REFUSED, "只能删除自己的评论");
		}
		store.remove("comments", "id", comment.getString("id"));
		store.remove("comment_likes", "comment", comment.getString("id"));
		return ok("delete success");
	}

	private Object like(String type, JSONObject p, boolean on) throws Exception {
		String viewer = store.uid(p);
		if (viewer == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		JSONObject post = post(type, p);
		if (post == null) {
			return fail(NO_DATA, "内容不存在");
		}
		String key = Store.key(post);
		if (on == store.likes(key, viewer)) {
			return fail(REFUSED, on ? "已经赞过了" : "还没有赞过");
		}
		if (on) {
			store.list("likes").put(new JSONObject().put("post", key).put("uid", viewer));
			store.notify(post.optString("uid"), viewer,
					kind(type, "coser_ding", "drawer_ding", "user_daily_ding", "group_post_ding", "writer_ding"),
					ids(post).put("event", post.optString("title", post.optString("plain"))));
		} else {
			store.remove("likes", "post", key, "uid", viewer);
		}
		return ok(on ? "ding success" : "undo success");
	}

	private Object deletePost(String type, JSONObject p) throws Exception {
		String viewer = store.uid(p);
		if (viewer == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		JSONObject post = post(type, p);
		if (post == null) {
			return fail(NO_DATA, "内容不存在");
		}
		if (!post.optString("uid").equals(viewer)) {
			return fail(REFUSED, "只能删除自己的帖子");
		}
		String key = Store.key(post);
		store.remove("posts", Store.idField(type), post.getString(Store.idField(type)));
		store.remove("likes", "post", key);
		JSONArray comments = store.all("comments", "post", key);
		for (int i = 0; i < comments.length(); i++) {
			store.remove("comment_likes", "comment", comments.getJSONObject(i).getString("id"));
		}
		store.remove("comments", "post", key);
		return ok("delete success");
	}

	/** The original of a post's picture, for saving (ViewPictureActivity). */
	private Object original(JSONObject p) throws Exception {
		if (store.uid(p) == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		String type = p.optString("type");
		JSONObject post = type.equals("daily") ? store.find("posts", "ud_id", p.optString("id"))
				: type.equals("group_post") ? store.find("posts", "post_id", p.optString("id"))
				: store.find("posts", "rp_id", p.optString("id"));
		JSONArray multi = post == null ? null : post.optJSONArray("multi");
		for (int i = 0; multi != null && i < multi.length(); i++) {
			if (multi.getJSONObject(i).optString("path").equals(p.optString("url"))) {
				return ok(new JSONObject().put("cover", p.optString("url")));
			}
		}
		return fail(NO_DATA, "图片不存在");
	}

	/** Someone's own posts, answered questions and created groups, newest first, a page at a time after the item "since" names. */
	private Object timeline(JSONObject p) throws Exception {
		String viewer = store.uid(p);
		List<JSONObject> items = new ArrayList<JSONObject>();
		JSONArray posts = store.all("posts", "uid", p.optString("uid"));
		for (int i = 0; i < posts.length(); i++) {
			items.add(Timelines.post(store, posts.getJSONObject(i), viewer));
		}
		JSONArray asks = store.all("asks", "ouid", p.optString("uid"));
		for (int i = 0; i < asks.length(); i++) {
			if (asks.getJSONObject(i).has("answer")) {
				items.add(Timelines.ask(store, asks.getJSONObject(i), viewer));
			}
		}
		JSONArray groups = store.all("groups", "uid", p.optString("uid"));
		for (int i = 0; i < groups.length(); i++) {
			items.add(Timelines.group(store, groups.getJSONObject(i)));
		}
		items.sort((a, b) -> b.optString("ctime").compareTo(a.optString("ctime")));
		int from = 0;
		if (p.has("since")) {
			from = items.size();
			for (int i = 0; i < items.size(); i++) {
				if (items.get(i).optString("tl_id").equals(p.optString("since"))) {
					from = i + 1;
				}
			}
		}
		return ok(new JSONArray(items.subList(from, Math.min(items.size(), from + TIMELINE_PAGE))));
	}
}
