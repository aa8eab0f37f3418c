/*
 * Stand-in backend's timeline items: how a post, a group or an answered question shows in the
 * app's lists (the home feed, a tag, hot works, someone's timeline), as the Timeline model reads it.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONObject;

public class Timelines {

	/** A post as a timeline item, seen by the viewer (null when signed out). */
	public static JSONObject post(Store store, JSONObject post, String viewerUid) throws Exception {
		JSONObject author = store.find("accounts", "uid", post.optString("uid"));
		String key = Store.key(post);
		JSONObject detail = new JSONObject(post.toString());
		JSONArray multi = post.optJSONArray("multi");
		int pictures = multi == null ? 0 : multi.length();
		detail.put("pic_num", String.valueOf(pictures))
				.put("img_src", pictures == 0 ? "" : multi.getJSONObject(0).getString("path"))
				.put("ding_num", String.valueOf(store.likeCount(key)))
				.put("have_ding", viewerUid != null && store.likes(key, viewerUid))
				.put("reply_count", String.valueOf(store.all("comments", "post", key).length()));
		if (post.has("wns_id")) {
			JSONObject set = store.find("novel_sets", "wns_id", post.getString("wns_id"));
			detail.put("post_in_set", true).put("summary", post.optString("intro"))
					.put("cover", set == null ? "" : set.optString("cover"))
					.put("set_end", set != null && set.optBoolean("set_end"));
		}
		if (post.has("gid")) {
			JSONObject group = store.find("groups", "gid", post.getString("gid"));
			detail.put("group", new JSONObject().put("gid", post.getString("gid"))
					.put("name", group == null ? "" : group.optString("name")));
		}
		return item(author, post.optString("type"), post.optString("ctime"), detail)
				.put("tl_id", post.optString("rp_id", key)).put("wid", post.optString("wid"));
	}

	/** An answered question as an item of its owner's timeline, at the answer's time. */
	public static JSONObject ask(Store store, JSONObject ask, String viewerUid) throws Exception {
		JSONObject owner = store.find("accounts", "uid", ask.optString("ouid"));
		String uaId = ask.optString("ua_id");
		JSONObject answer = ask.getJSONObject("answer");
		JSONObject detail = new JSONObject().put("ua_id", uaId).put("ask", ask.optString("content"))
				.put("answer", new JSONObject().put("content", answer.optString("content")))
				.put("cavatar", owner == null ? "" : owner.optString("avatar"))
				.put("ding_num", String.valueOf(store.all("ask_likes", "ua_id", uaId).length()))
				.put("have_ding", viewerUid != null && store.find2("ask_likes", "ua_id", uaId, "uid", viewerUid) != null);
		return item(owner, "305", answer.optString("atime"), detail).put("tl_id", "ua_id:" + uaId);
	}

	/** A group as an item of its creator's timeline, at its creation time. */
	public static JSONObject group(Store store, JSONObject group) throws Exception {
		String gid = group.optString("gid");
		JSONObject detail = new JSONObject().put("gid", gid).put("name", group.optString("name"))
				.put("intro", group.optString("intro")).put("img_src", group.optString("img_src"))
				.put("post_num", String.valueOf(store.all("posts", "gid", gid).length()));
		return item(store.find("accounts", "uid", group.optString("uid")), "310", group.optString("ctime"), detail)
				.put("tl_id", "gid:" + gid);
	}

	/** How the app tells the kinds apart (TimelineFactory.whichType): type, otype_data, otype. */
	private static final String[][] KINDS = {{"300", "post", "coser"}, {"301", "post", "drawer"},
			{"302", "daily", "user"}, {"303", "post", "group"}, {"305", "ask", "user"}, {"306", "post", "writer"},
			{"310", "group", "group"}};

	/** The envelope every timeline item has: its type, time, author and detail. */
	public static JSONObject item(JSONObject author, String type, String ctime, JSONObject detail) throws Exception {
		String uid = author == null ? "" : author.optString("uid");
		String uname = author == null ? "" : author.optString("uname");
		String avatar = author == null ? "" : author.optString("avatar");
		JSONObject item = new JSONObject();
		for (String[] kind : KINDS) {
			if (kind[0].equals(type)) {
				item.put("otype_data", kind[1]).put("otype", kind[2]);
			}
		}
		return item.put("ctime", ctime).put("uid", uid).put("uname", uname)
				.put("avatar", avatar).put("ouid", uid).put("ouname", uname).put("oavatar", avatar)
				.put("detail", detail);
	}
}
