/*
 * Stand-in backend, the home tab (feed, banners, groups, badges, options, hot works, novel series, tags, start cover).
 */
package standin;

class FeedApi {

	FeedApi(final CircleServer server, final Store store) {
	}
}
