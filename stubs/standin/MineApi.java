/*
 * Stand-in backend, my profile tab (my likes, the novel series I follow).
 */
package standin;

class MineApi {

	MineApi(final CircleServer server, final Store store) {
	}
}
