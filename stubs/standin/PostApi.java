/*
 * Stand-in backend, posts and novel chapters (details, comments, likes, sharing and deleting, pictures, someone's profile and timeline, novel series).
 */
package standin;

class PostApi {

	PostApi(final CircleServer server, final Store store) {
	}
}
