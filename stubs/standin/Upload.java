/*
 * Stand-in for the picture upload service that the app's QiniuUtil client posts to: takes a
 * multipart/form-data post with the fields "token" and "key" and the part "file", and keeps the
 * picture in the Store when the token is one the server gave out and the key fits its prefix.
 */
package standin;

import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

class Upload {

	static JSONObject receive(CircleServer server, String contentType, byte[] body) throws Exception {
		Map<String, byte[]> parts = parts(contentType, body);
		String token = text(parts.get("token"));
		String key = text(parts.get("key"));
		String prefix = server.store.uploadTokens.get(token);
		if (prefix == null || key == null || !key.startsWith(prefix) || parts.get("file") == null) {
			return new JSONObject().put("error", "bad token or key");
		}
		server.store.files.put(key, parts.get("file"));
		StringBuilder hash = new StringBuilder();
		// The hash here is the hex MD5 of the file, unlike Qiniu, which returns its own SHA-1
		// based etag in URL-safe Base64.
		for (byte b : MessageDigest.getInstance("MD5").digest(parts.get("file"))) {
			hash.append(String.format("%02x", b));
		}
		return new JSONObject().put("key", key).put("hash", hash.toString());
	}

	private static String text(byte[] bytes) {
		return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
	}

	/** Splits a multipart body into its parts by their form names. */
	private static Map<String, byte[]> parts(String contentType, byte[] body) {
		Map<String, byte[]> parts = new HashMap<String, byte[]>();
		byte[] boundary = ("--" + contentType.substring(contentType.indexOf("boundary=") + 9))
				.getBytes(StandardCharsets.ISO_8859_1);
		int start = indexOf(body, boundary, 0);
		while (start >= 0) {
			int headersStart = start + boundary.length + 2;
			int next = indexOf(body, boundary, headersStart);
			if (next < 0) {
				break;
			}
			int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
			String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
			int nameAt = headers.indexOf("name=\"") + 6;
			String name = headers.substring(nameAt, headers.indexOf('"', nameAt));
			byte[] value = new byte[next - 2 - (headersEnd + 4)];
			System.arraycopy(body, headersEnd + 4, value, 0, value.length);
			parts.put(name, value);
			start = next;
		}
		return parts;
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
