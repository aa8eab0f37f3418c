/*
 * Opens DetailActivity for each post type against the reset store and checks what its views show
 * once loading ends: author, text, roles, tags, list rows, and the fans-only, locked and missing
 * states. It also checks that a site address in an intro becomes a link, and that liking and
 * unliking update both the screen and the store. Its helpers are public so WorkDetailActivityTest
 * reads views with them too.
 */
package com.calvito.circle.circlemain.detail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.calvito.circle.AppTest;
import com.calvito.circle.R;
import com.calvito.circle.base.constans.MyConstants;

import org.junit.Test;
import org.robolectric.Robolectric;

public class DetailActivityTest extends AppTest {

	/** The detail screen of a post of the type, named by extras (key, value, ...). */
	public static DetailActivity open(int type, String... extras) {
		// Extras come as key, value pairs: open(300, RPIDVALUE, "101", CPIDVALUE, "201") adds two
		// string extras, and an odd count makes extras[i + 1] run past the array.
		Intent intent = new Intent().putExtra(MyConstants.TIMELINETYPE, type);
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
	}

	public static boolean loaded(Activity screen) {
		// Tests of the fans-only, locked and missing states wait on their own views with shown
		// instead.
		return screen.findViewById(R.id.progressbar_loading_layout).getVisibility() == View.GONE;
	}

	public static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	public static int children(Activity screen, int id) {
		return ((ViewGroup) screen.findViewById(id)).getChildCount();
	}

	public static boolean shown(Activity screen, int id) {
		return screen.findViewById(id).getVisibility() == View.VISIBLE;
	}

	@Test
	public void opensACosPostWithItsAuthorRolesTagsPicturesAndFirstComments() throws Exception {
		// Type 300 with rp_id 101 and cp_id 201 is the cos post; the next test opens types 301,
		// 302 and 303, each with the ids its type takes.
		DetailActivity screen = open(300, MyConstants.RPIDVALUE, "101", MyConstants.CPIDVALUE, "201");
		await(() -> loaded(screen));
		assertEquals("阿木", text(screen, R.id.detail_name_tv));
		assertEquals("第一次出唐门，请多指教", text(screen, R.id.detail_intro_tv));
		assertEquals(1, children(screen, R.id.ll_charatcter_names));
		assertEquals(1, children(screen, R.id.fv_tag));
		assertEquals("2", text(screen, R.id.tv_likenum));
		assertEquals("2", text(screen, R.id.tv_comment));
		// 2 headers, 2 pictures, a line, 2 comments and the all-comments row
		assertEquals(8, ((ListView) screen.findViewById(R.id.detail_lv)).getAdapter().getCount());
	}

	@Test
	public void opensIllustrationDailyAndGroupPosts() throws Exception {
		DetailActivity illust = open(301, MyConstants.RPIDVALUE, "102", MyConstants.DPIDVALUE, "301");
		await(() -> loaded(illust));
		assertEquals(2, children(illust, R.id.fv_tag));
		assertEquals(1, children(illust, R.id.fv_character));
		DetailActivity daily = open(302, MyConstants.UDIDVALUE, "401");
		await(() -> loaded(daily));
		assertEquals("小七", text(daily, R.id.detail_name_tv));
		assertEquals("今天的日常：下副本", text(daily, R.id.detail_intro_tv));
		DetailActivity group = open(303, MyConstants.GIDVALUE, "11", MyConstants.POSTIDVALUE, "501");
		await(() -> loaded(group));
		assertEquals("大家都用什么笔刷？", text(group, R.id.detail_intro_tv));
		// The expected title ends with the group's name as the store holds it, so the name is not
		// written into the test.
		assertTrue(text(group, R.id.detail_title_tv).endsWith(server.store.find("groups", "gid", "11").getString("name")));
	}

	@Test
	public void fansOnlyLockedAndMissingPostsShowTheirOwnViews() throws Exception {
		// Signed out, post 105 shows the fans-only view yet still names its author; signed in as
		// uid 1, the next test sees the same post's text.
		DetailActivity fansOnly = open(300, MyConstants.RPIDVALUE, "105", MyConstants.CPIDVALUE, "202");
		await(() -> shown(fansOnly, R.id.ll_needfans));
		assertEquals("阿木", text(fansOnly, R.id.detail_name_tv));
		DetailActivity locked = open(301, MyConstants.RPIDVALUE, "106", MyConstants.DPIDVALUE, "302");
		await(() -> shown(locked, R.id.ll_detail_locked));
		assertEquals("作品已被锁定", toast());
		DetailActivity missing = open(302, MyConstants.UDIDVALUE, "999");
		await(() -> shown(missing, R.id.progressbar_failed_layout));
		assertEquals(missing.getString(R.string.content_not_exist), text(missing, R.id.progressbar_failed_tv));
	}

	@Test
	public void aFanSeesAFansOnlyPost() throws Exception {
		signIn("1");
		DetailActivity screen = open(300, MyConstants.RPIDVALUE, "105", MyConstants.CPIDVALUE, "202");
		await(() -> loaded(screen));
		assertEquals("只给粉丝看", text(screen, R.id.detail_intro_tv));
	}

	@Test
	public void linksTheSiteAddressesInAnIntro() throws Exception {
		// The post's plain text is changed in the store before the screen opens; endsWith allows
		// for anything the link's URL gains in front.
		server.store.find("posts", "rp_id", "101").put("plain", "看这里 http://app-site.example/u/2 吧");
		DetailActivity cos = open(300, MyConstants.RPIDVALUE, "101", MyConstants.CPIDVALUE, "201");
		await(() -> loaded(cos));
		TextView intro = (TextView) cos.findViewById(R.id.detail_intro_tv);
		URLSpan[] links = ((Spanned) intro.getText()).getSpans(0, intro.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertTrue(links[0].getURL().endsWith("http://app-site.example/u/2"));
	}

	@Test
	public void likesAndUnlikesPosts() throws Exception {
		signIn("1");
		// uid 1's likes are removed first so the click adds a like rather than taking one back;
		// the count then reads 2 and the author, uid 3, gets a coser_ding notification.
		server.store.remove("likes", "uid", "1");
		DetailActivity cos = open(300, MyConstants.RPIDVALUE, "101", MyConstants.CPIDVALUE, "201");
		await(() -> loaded(cos));
		cos.findViewById(R.id.iv_like).performClick();
		await(() -> "2".equals(text(cos, R.id.tv_likenum)));
		assertTrue(server.store.likes("cp_id:201", "1"));
		assertTrue(server.store.find2("notifications", "uid", "3", "type", "coser_ding") != null);
		DetailActivity daily = open(302, MyConstants.UDIDVALUE, "401");
		await(() -> loaded(daily));
		daily.findViewById(R.id.iv_like).performClick();
		// On the daily post the count view appears with a like and hides again when the like is
		// taken back, leaving no likes stored.
		await(() -> shown(daily, R.id.tv_likenum));
		daily.findViewById(R.id.iv_like).performClick();
		await(() -> !shown(daily, R.id.tv_likenum));
		assertEquals(0, server.store.likeCount("ud_id:401"));
	}
}
