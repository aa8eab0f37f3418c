/*
 * Stand-in backend, the app itself: the newest release that the update check asks for.
 */
package standin;

import static standin.CircleServer.ok;

import org.json.JSONObject;

class AppApi {

	AppApi(final CircleServer server, final Store store) {
		server.route("getCheckUpdate", p -> {
			JSONObject newest = store.list("releases").optJSONObject(store.list("releases").length() - 1);
			if (newest == null) {
				return ok(new JSONObject());
			}
			return ok(new JSONObject(newest.toString())
					.put("url", server.fileUrl("circle-" + newest.getString("version_name") + ".apk")));
		});
	}
}
