/*
 * Stand-in backend, messages (counts and lists of what happened to the signed-in user).
 */
package standin;

class MessageApi {

	MessageApi(final CircleServer server, final Store store) {
	}
}
