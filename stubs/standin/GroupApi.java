/*
 * Stand-in backend, groups (the groups tab, a group's page and posts, creating a group, posting with pictures, renaming).
 */
package standin;

class GroupApi {

	GroupApi(final CircleServer server, final Store store) {
	}
}
