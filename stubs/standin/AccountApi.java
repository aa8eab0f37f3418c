/*
 * Stand-in backend, accounts: sign-in (email or Weibo), captcha and sign-up, sign-out, profile
 * changes, avatar uploads and the user lookups that other screens use.
 */
package standin;

import static standin.CircleServer.fail;
import static standin.CircleServer.ok;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;
import java.util.Random;
import java.util.UUID;

class AccountApi {

	static final int REFUSED = 0;
	static final int NEED_LOGIN = 4000;

	private final CircleServer server;
	private final Store store;
	private final Random random = new Random();

	AccountApi(CircleServer server, final Store store) {
		this.server = server;
		this.store = store;
		server.route("getLogin", p -> {
			JSONObject account = store.find("accounts", "email", p.optString("user"));
			if (account == null) {
				return fail(REFUSED, "该邮箱还没有注册");
			}
			if (!account.optString("password").equals(p.optString("pass"))) {
				return fail(REFUSED, "密码错误");
			}
			return ok(signIn(account));
		});
		server.route("getSina", p -> {
			JSONObject account = store.find("accounts", "weibo_uid", p.optString("unid"));
			return account == null ? fail(REFUSED, "这个微博还没有绑定账号") : ok(signIn(account));
		});
		server.route("getVerify", p -> captcha(p.optString("univer")));
		server.route("getRegister", this::register);
		server.route("getLogout", p -> {
			store.tokens.remove(p.optString("token"));
			return ok("logout success");
		});
		server.route("getChangeName", p -> change(p, "uname", p.optString("nickname")));
		server.route("modifyUserInfo", p -> change(p, "self_intro", p.optString("self_intro")));
		server.route("getChangeGender", p -> change(p, "sex", p.optString("sex")));
		server.route("getChangeAddr", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			account.put("location", place(p.optString("province"), p.optString("city")));
			return ok("modify success");
		});
		server.route("getUserHeadUploader", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			String prefix = "avatar/" + account.getString("uid") + "/" + UUID.randomUUID();
			return ok(uploader(prefix).put("cloud_prefix", prefix));
		});
		server.route("getAddAvatar", p -> {
			JSONObject account = store.account(p);
			if (account == null) {
				return fail(NEED_LOGIN, "请先登录");
			}
			// the upload token whose pictures are all up is used up by recording them
			for (Map.Entry<String, String> upload : store.uploadTokens.entrySet()) {
				String big = upload.getValue() + "/big.jpg";
				if (upload.getValue().startsWith("avatar/" + account.getString("uid") + "/")
						&& store.files.containsKey(big)) {
					store.uploadTokens.remove(upload.getKey());
					account.put("avatar", server.fileUrl(big));
					return ok("success");
				}
			}
			return fail(REFUSED, "头像还没有上传");
		});
		server.route("getUserInfo", p -> {
			JSONArray users = new JSONArray();
			for (String uid : p.optString("uids").replaceAll("[\\[\\]\" ]", "").split(",")) {
				JSONObject account = store.find("accounts", "uid", uid);
				if (account != null) {
					users.put(new JSONObject().put("uid", uid).put("uname", account.optString("uname"))
							.put("avatar", account.optString("avatar")));
				}
			}
			return ok(users);
		});
		server.route("getMineInfo", p -> {
			JSONObject account = store.account(p);
			return account == null ? fail(NEED_LOGIN, "请先登录") : ok(profile(account));
		});
	}

	/** An upload token that allows keys under the prefix. */
	JSONObject uploader(String prefix) throws Exception {
		String token = UUID.randomUUID().toString();
		store.uploadTokens.put(token, prefix);
		return new JSONObject().put("cloud_upToken", token);
	}

	/** What the app keeps of the signed-in user: the public profile with a fresh token. */
	private JSONObject signIn(JSONObject account) throws Exception {
		String token = UUID.randomUUID().toString().replace("-", "");
		store.tokens.put(token, account.getString("uid"));
		return profile(account).put("token", token);
	}

	/** An account's public profile: everything but its email, password and Weibo link. */
	JSONObject profile(JSONObject account) throws Exception {
		JSONObject profile = new JSONObject(account.toString());
		profile.remove("email");
		profile.remove("password");
		profile.remove("weibo_uid");
		int unasked = 0;
		JSONArray asks = store.list("asks");
		for (int i = 0; i < asks.length(); i++) {
			JSONObject ask = asks.getJSONObject(i);
			if (ask.optString("ouid").equals(account.getString("uid")) && !ask.has("answer")) {
				unasked++;
			}
		}
		return profile.put("unasked", String.valueOf(unasked));
	}

	private Object change(JSONObject p, String field, String value) throws Exception {
		JSONObject account = store.account(p);
		if (account == null) {
			return fail(NEED_LOGIN, "请先登录");
		}
		if (field.equals("uname") && store.find("accounts", "uname", value) != null) {
			return fail(REFUSED, "这个昵称已经有人用了");
		}
		account.put(field, value);
		return ok("modify success");
	}

	/** The place names of a province and city code, from the app's location table. */
	private String place(String provinceCode, String cityCode) throws Exception {
		JSONArray provinces = new JSONArray(new String(CircleServer.readAll(
				Store.class.getResourceAsStream("location.json")), "UTF-8"));
		JSONObject province = null;
		for (int i = 0; i < provinces.length(); i++) {
			if (provinces.getJSONObject(i).optString("code").equals(provinceCode)) {
				province = provinces.getJSONObject(i);
			}
		}
		if (province == null) {
			return "";
		}
		JSONArray cities = province.optJSONArray("children");
		for (int i = 0; cities != null && i < cities.length(); i++) {
			if (cities.getJSONObject(i).optString("code").equals(cityCode)) {
				return province.getString("name") + " " + cities.getJSONObject(i).getString("name");
			}
		}
		return province.getString("name");
	}

	private Object register(JSONObject p) throws Exception {
		String code = store.captchas.get(p.optString("univer"));
		if (code == null || !code.equalsIgnoreCase(p.optString("verify"))) {
			return fail(REFUSED, "验证码错误");
		}
		if (store.find("accounts", "email", p.optString("email")) != null) {
			return fail(REFUSED, "这个邮箱已经注册过了");
		}
		if (store.find("accounts", "uname", p.optString("nickname")) != null) {
			return fail(REFUSED, "这个昵称已经有人用了");
		}
		JSONObject account = new JSONObject().put("uid", store.nextId("accounts", "uid"))
				.put("uname", p.optString("nickname")).put("email", p.optString("email"))
				.put("password", p.optString("password")).put("avatar", "").put("sex", "0")
				.put("self_intro", "").put("location", "");
		if (p.has("unid")) {
			account.put("weibo_uid", p.getString("unid"));
		}
		store.list("accounts").put(account);
		store.captchas.remove(p.optString("univer"));
		return ok(signIn(account));
	}

	/** Draws a new four-digit code for the captcha id. */
	private byte[] captcha(String univer) throws Exception {
		String code = String.format("%04d", random.nextInt(10000));
		store.captchas.put(univer, code);
		return Pictures.digits(code);
	}
}
