/*
 * Stand-in backend, my profile tab (my likes, the novel series I follow; my timeline is PostApi's).
 */
package standin;

import static standin.AccountApi.NEED_LOGIN;
import static standin.CircleServer.fail;
import static standin.CircleServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class MineApi {

	/** Series in one page of the followed list. */
	static final int SERIES_PAGE = 10;

	private final Store store;

	MineApi(final CircleServer server, final Store store) {
		this.store = store;
		server.route("getZanInfo", p -> {
			JSONObject account = store.account(p);
			return account == null ? fail(NEED_LOGIN, "请先登录") : ok(liked(account.getString("uid"), p));
		});
		server.route("getFocuesNovelSet", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			JSONArray followed = store.all("subscriptions", "uid", account.getString("uid"));
			JSONArray page = new JSONArray();
			int from = (Math.max(p.optInt("p", 1), 1) - 1) * SERIES_PAGE;
			for (int i = from; i < followed.length() && i < from + SERIES_PAGE; i++) {
				JSONObject set = store.find("novel_sets", "wns_id", followed.getJSONObject(i).getString("wns_id"));
				if (set != null) {
					page.put(series(set));
				}
			}
			return ok(page);
		});
	}

	/** The posts of one kind ("sub") that the user liked, latest like first, page p of limit. */
	private JSONArray liked(String uid, JSONObject p) throws Exception {
		String type = p.optString("sub").equals("coser") ? "300" : p.optString("sub").equals("drawer") ? "301"
				: p.optString("sub").equals("daily") ? "302" : p.optString("sub").equals("writer") ? "306" : "";
		JSONArray likes = store.all("likes", "uid", uid);
		List<JSONObject> posts = new ArrayList<JSONObject>();
		for (int i = likes.length() - 1; i >= 0; i--) {
			String[] key = likes.getJSONObject(i).getString("post").split(":");
			JSONObject post = store.find("posts", key[0], key[1]);
			if (post != null && post.optString("type").equals(type)) {
				posts.add(post);
			}
		}
		int limit = p.optInt("limit", 10);
		int from = (Math.max(p.optInt("p", 1), 1) - 1) * limit;
		JSONArray page = new JSONArray();
		for (int i = from; i < posts.size() && i < from + limit; i++) {
			page.put(type.equals("306") ? chapter(posts.get(i)) : picture(posts.get(i)));
		}
		return page;
	}

	/** A liked picture or daily post as the liked grid shows it (ZanListItem). */
	private JSONObject picture(JSONObject post) throws Exception {
		JSONArray multi = post.optJSONArray("multi");
		JSONObject item = new JSONObject().put("type", post.getString("type")).put("uid", post.getString("uid"))
				.put("ctime", post.optString("ctime")).put("title", post.optString("title"))
				.put("plain", post.optString("plain")).put("work", post.optString("work"))
				.put("pic_num", String.valueOf(multi == null ? 0 : multi.length()))
				.put("img_src", multi == null || multi.length() == 0 ? "" : multi.getJSONObject(0).getString("path"))
				.put("reply_count", String.valueOf(store.all("comments", "post", Store.key(post)).length()));
		for (String id : new String[] {"rp_id", "cp_id", "dp_id", "ud_id"}) {
			if (post.has(id)) {
				item.put(id, post.getString(id));
			}
		}
		return item;
	}

	/** A liked novel chapter as the novel list shows it (Novel). */
	private JSONObject chapter(JSONObject post) throws Exception {
		JSONObject set = post.has("wns_id") ? store.find("novel_sets", "wns_id", post.getString("wns_id")) : null;
		return new JSONObject().put("uid", post.getString("uid")).put("rp_id", post.getString("rp_id"))
				.put("wp_id", post.getString("wp_id")).put("title", post.optString("title"))
				.put("intro", post.optString("intro")).put("ctime", post.optString("ctime"))
				.put("work", post.optString("work")).put("post_tags", post.optJSONArray("post_tags"))
				.put("post_in_set", set != null).put("set_end", set != null && set.optBoolean("set_end"));
	}

	/** A followed series with its chapters (oldest first) and latest chapter, as SeriesItem reads it. */
	private JSONObject series(JSONObject set) throws Exception {
		List<JSONObject> chapters = Store.sorted(store.all("posts", "wns_id", set.getString("wns_id")), "ctime");
		Collections.reverse(chapters);
		JSONObject author = store.find("accounts", "uid", set.getString("uid"));
		JSONArray rpIds = new JSONArray();
		int words = 0;
		int likes = 0;
		for (JSONObject chapter : chapters) {
			rpIds.put(chapter.getString("rp_id"));
			words += chapter.optInt("word_count");
			likes += store.likeCount(Store.key(chapter));
		}
		JSONObject item = new JSONObject().put("wns_id", set.getString("wns_id")).put("uid", set.getString("uid"))
				.put("uname", author == null ? "" : author.optString("uname")).put("title", set.optString("title"))
				.put("cover", set.optString("cover")).put("set_end", String.valueOf(set.optBoolean("set_end")))
				.put("mtime", set.optString("mtime")).put("count", String.valueOf(chapters.size()))
				.put("subscribe_num", String.valueOf(store.all("subscriptions", "wns_id", set.getString("wns_id")).length()))
				.put("ding_num", String.valueOf(likes)).put("set_word_count", String.valueOf(words))
				.put("set_posts", rpIds);
		if (!chapters.isEmpty()) {
			JSONObject latest = chapters.get(chapters.size() - 1);
			item.put("wp_id", latest.getString("wp_id")).put("mtime", latest.optString("ctime"))
					.put("post", new JSONObject().put("rp_id", latest.getString("rp_id")).put("title", latest.optString("title")));
		}
		return item;
	}
}
