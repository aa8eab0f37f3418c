/*
 * Stand-in backend, groups (the groups tab, a group's page and posts, creating a group, posting with pictures, renaming).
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
import java.util.UUID;

class GroupApi {

	private static final int PAGE = 20;

	private final CircleServer server;
	private final Store store;

	GroupApi(final CircleServer server, final Store store) {
		this.server = server;
		this.store = store;
		server.route("getHotInGroup", p -> {
			List<JSONObject> groups = groups();
			int limit = p.optInt("limit", PAGE);
			JSONArray page = new JSONArray();
			for (int i = (p.optInt("p", 1) - 1) * limit; i >= 0 && i < groups.size() && page.length() < limit; i++) {
				JSONObject group = groups.get(i);
				List<JSONObject> posts = byTime(store.all("posts", "gid", group.getString("gid")), "ctime");
				JSONArray latest = new JSONArray();
				for (int j = 0; j < posts.size() && j < 2; j++) {
					JSONObject author = store.find("accounts", "uid", posts.get(j).optString("uid"));
					latest.put(new JSONObject().put("uname", author == null ? "" : author.optString("uname"))
							.put("uavatar", author == null ? "" : author.optString("avatar"))
							.put("plain", posts.get(j).optString("plain")).put("multi", posts.get(j).optJSONArray("multi"))
							.put("pic_num", String.valueOf(posts.get(j).optJSONArray("multi").length())));
				}
				page.put(new JSONObject().put("gid", group.getString("gid")).put("name", group.optString("name"))
						.put("post_num", String.valueOf(posts.size())).put("ptime", group.getString("ptime"))
						.put("posts", latest));
			}
			return ok(new JSONObject().put("count", String.valueOf(groups.size())).put("group_data", page));
		});
		server.route("getGroupDetail", p -> {
			JSONObject group = store.find("groups", "gid", p.optString("gid"));
			if (group == null) {
				return fail(140, "小组不存在");
			}
			JSONObject account = store.account(p);
			return ok(new JSONObject().put("gid", group.getString("gid")).put("uid", group.optString("uid"))
					.put("name", group.optString("name")).put("intro", group.optString("intro"))
					.put("img_src", group.optString("img_src")).put("work", group.optString("work"))
					.put("post_num", String.valueOf(store.all("posts", "gid", group.getString("gid")).length()))
					.put("is_creator", account != null && account.getString("uid").equals(group.optString("uid"))));
		});
		server.route("getGroupListPosts", p -> {
			String viewer = store.tokens.get(p.optString("token"));
			List<JSONObject> posts = byTime(store.all("posts", "gid", p.optString("gid")), "ctime");
			JSONArray page = new JSONArray();
			for (int i = (p.optInt("p", 1) - 1) * PAGE; i >= 0 && i < posts.size() && page.length() < PAGE; i++) {
				JSONObject post = posts.get(i);
				String key = Store.key(post);
				page.put(new JSONObject().put("uid", post.optString("uid")).put("post_id", post.getString("post_id"))
						.put("gid", post.getString("gid")).put("ctime", post.optString("ctime"))
						.put("plain", post.optString("plain")).put("multi", post.optJSONArray("multi"))
						.put("pic_num", String.valueOf(post.optJSONArray("multi").length()))
						.put("reply_count", String.valueOf(store.all("comments", "post", key).length()))
						.put("ding_num", String.valueOf(store.likeCount(key)))
						.put("have_ding", viewer != null && store.likes(key, viewer)));
			}
			return ok(page);
		});
		server.route("getChangeGroupName", p -> change(p, "name", p.optString("name").trim()));
		server.route("getChangeGroupIntro", p -> change(p, "intro", p.optString("intro")));
		server.route("getGroupAvatarInfo", p -> {
			Object refused = refuseChange(p);
			if (refused != null) {
				return refused;
			}
			String name = "group/" + p.getString("gid") + "/avatar-" + UUID.randomUUID();
			store.find("groups", "gid", p.getString("gid")).put("avatar_upload", name);
			return ok(uploader(name).put("avatar_name", name));
		});
		server.route("saveGroupAvatar", p -> {
			Object refused = refuseChange(p);
			if (refused != null) {
				return refused;
			}
			JSONObject group = store.find("groups", "gid", p.getString("gid"));
			String name = group.optString("avatar_upload");
			if (!store.files.containsKey(name)) {
				return fail(REFUSED, "头像还没有上传");
			}
			group.put("img_src", server.fileUrl(name));
			return ok("success");
		});
		server.route("verifyName", p -> {
			if (store.account(p) == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			return store.find("groups", "name", p.optString("name").trim()) != null
					? fail(REFUSED, "这个小组名已经有了") : ok("ok");
		});
		server.route("getGroupUploader", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			String prefix = "group/new/" + account.getString("uid") + "/" + UUID.randomUUID() + "/";
			return ok(uploader(prefix).put("cloud_prefix", prefix));
		});
		server.route("getGroupAdd", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			String name = p.optString("name").trim();
			if (name.isEmpty() || name.length() > 30) {
				return fail(REFUSED, "小组名要在1到30字之间");
			}
			if (store.find("groups", "name", name) != null) {
				return fail(REFUSED, "这个小组名已经有了");
			}
			JSONArray multi = pictures(p.optString("paths", "[]"));
			if (multi == null) {
				return fail(REFUSED, "图片还没有上传");
			}
			String gid = store.nextId("groups", "gid");
			String now = String.valueOf(System.currentTimeMillis() / 1000);
			store.list("groups").put(new JSONObject().put("gid", gid).put("name", name).put("intro", p.optString("intro"))
					.put("uid", account.getString("uid")).put("ctime", now).put("work", p.optString("work"))
					.put("multi", multi).put("img_src", multi.length() == 0 ? "" : multi.getJSONObject(0).getString("path")));
			return ok(gid);
		});
		server.route("getGroupGetUploader", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			if (store.find("groups", "gid", p.optString("gid")) == null) {
				return fail(140, "小组不存在");
			}
			String prefix = "post/" + p.getString("gid") + "/" + UUID.randomUUID() + "/";
			return ok(uploader(prefix).put("cloud_prefix", prefix));
		});
		server.route("getGroupNewPost", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			if (store.find("groups", "gid", p.optString("gid")) == null) {
				return fail(140, "小组不存在");
			}
			if (p.optString("content").trim().isEmpty()) {
				return fail(REFUSED, "内容不能为空");
			}
			JSONArray multi = pictures(p.optString("paths", "[]"));
			if (multi == null || multi.length() > 9) {
				return fail(REFUSED, multi == null ? "图片还没有上传" : "最多9张图片");
			}
			String id = store.nextId("posts", "post_id");
			store.list("posts").put(new JSONObject().put("type", "303").put("post_id", id).put("gid", p.getString("gid"))
					.put("uid", account.getString("uid")).put("ctime", String.valueOf(System.currentTimeMillis() / 1000))
					.put("wid", "3789").put("plain", p.getString("content")).put("multi", multi)
					.put("post_tags", new JSONArray()));
			return ok(Integer.parseInt(id));
		});
		server.route("getGroupDoDing", p -> ding(p, true));
		server.route("undoGroupDing", p -> ding(p, false));
	}

	/** Items newest first by a time field. */
	private static List<JSONObject> byTime(JSONArray items, String field) {
		List<JSONObject> sorted = new ArrayList<JSONObject>();
		for (int i = 0; i < items.length(); i++) {
			sorted.add(items.optJSONObject(i));
		}
		sorted.sort((a, b) -> Long.compare(b.optLong(field), a.optLong(field)));
		return sorted;
	}

	/** The groups as the groups tab lists them, each with "ptime": that of its latest post, or its own. */
	private List<JSONObject> groups() throws Exception {
		JSONArray groups = new JSONArray();
		for (int i = 0; i < store.list("groups").length(); i++) {
			JSONObject group = store.list("groups").getJSONObject(i);
			List<JSONObject> posts = byTime(store.all("posts", "gid", group.getString("gid")), "ctime");
			groups.put(new JSONObject(group.toString()).put("ptime",
					posts.isEmpty() ? group.optString("ctime") : posts.get(0).optString("ctime")));
		}
		return byTime(groups, "ptime");
	}

	private JSONObject uploader(String prefix) throws Exception {
		String token = UUID.randomUUID().toString();
		store.uploadTokens.put(token, prefix);
		return new JSONObject().put("cloud_upToken", token);
	}

	/** The uploaded pictures that a JSON array of upload keys names, or null if one is not uploaded. */
	private JSONArray pictures(String paths) throws Exception {
		JSONArray keys = new JSONArray(paths);
		JSONArray multi = new JSONArray();
		for (int i = 0; i < keys.length(); i++) {
			if (!store.files.containsKey(keys.getString(i))) {
				return null;
			}
			multi.put(new JSONObject().put("path", server.fileUrl(keys.getString(i))));
		}
		return multi;
	}

	/** Null when the signed-in user may change the group, else the refusal. */
	private Object refuseChange(JSONObject p) throws Exception {
		JSONObject account = store.account(p);
		if (account == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		JSONObject group = store.find("groups", "gid", p.optString("gid"));
		if (group == null) {
			return fail(140, "小组不存在");
		}
		return account.getString("uid").equals(group.optString("uid")) ? null : fail(REFUSED, "只有组长可以修改小组资料");
	}

	private Object change(JSONObject p, String field, String value) throws Exception {
		Object refused = refuseChange(p);
		if (refused != null) {
			return refused;
		}
		if (field.equals("name")) {
			JSONObject same = store.find("groups", "name", value);
			if (value.isEmpty() || value.length() > 30) {
				return fail(REFUSED, "小组名要在1到30字之间");
			}
			if (same != null && !same.getString("gid").equals(p.getString("gid"))) {
				return fail(REFUSED, "这个小组名已经有了");
			}
		}
		store.find("groups", "gid", p.getString("gid")).put(field, value);
		return ok("modify success");
	}

	private Object ding(JSONObject p, boolean like) throws Exception {
		JSONObject account = store.account(p);
		if (account == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		JSONObject post = store.post("303", p);
		if (post == null) {
			return fail(140, "帖子不存在");
		}
		String key = Store.key(post);
		String uid = account.getString("uid");
		if (like == store.likes(key, uid)) {
			return fail(REFUSED, like ? "已经赞过了" : "还没有赞过");
		}
		if (like) {
			store.list("likes").put(new JSONObject().put("post", key).put("uid", uid));
			store.notify(post.optString("uid"), uid, "group_post_ding", new JSONObject().put("gid", post.optString("gid"))
					.put("post_id", post.getString("post_id")).put("event", post.optString("plain")));
		} else {
			store.remove("likes", "post", key, "uid", uid);
		}
		return ok(like ? "ding success" : "undo success");
	}
}
