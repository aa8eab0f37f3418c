/*
 * A Volley error listener that falls back to the request queue's cache. On failure it looks up a
 * cached body on a background thread. If a cached body exists, it goes to the success listener;
 * otherwise the original error goes to the wrapped error listener.
 */
package com.calvito.circle.base.net;

import android.content.Context;
import android.os.AsyncTask;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.nio.charset.Charset;
import java.util.Map;

public class OnErrorProxy implements Response.ErrorListener {
	private Response.ErrorListener error;
	private Response.Listener<String> succ;
	private String url;
	private Context context;
	private Map<String, String> map;

	public OnErrorProxy(Response.ErrorListener error,Response.Listener<String> succ, String url,
                        Context context, Map<String, String> map) {
		super();
		this.error = error;
		this.succ=succ;
		this.url = url;
		this.context = context;
		this.map = map;
	}

	@Override
	public void onErrorResponse(final VolleyError errors) {

		new AsyncTask<String, String, String>() {

			@Override
			protected String doInBackground(String... params) {
				RequestQueue queue=VolleyQueue.getRquest(context);
				String temp=url;
				String temp2=url;
				if (map!=null) {
					for(Map.Entry<String, String> entry:map.entrySet()){
						// Appends each pair with no separator. For example, url "u?" with entries
						// a=1 and b=2 gives "u?a=1b=2", in the map's iteration order.
						temp+=entry.getKey()+"="+entry.getValue();
					}
				}
				 // Looks up the parameterised key first, then the bare url.
				 if (queue.getCache().get(temp) != null) {
					 return new String(queue.getCache().get(temp).data, Charset.defaultCharset());
				 } else if (queue.getCache().get(temp2) != null) {
					 return new String(queue.getCache().get(temp2).data, Charset.defaultCharset());
				 }else {
					 // "-1" marks a cache miss, so a cached body that is exactly "-1" also goes to
					 // the error path.
					 return "-1";
				}
			}
			@Override
			protected void onPostExecute(String result) {
				if (result.equals("-1")) {
					error.onErrorResponse(errors);
				} else {
					succ.onResponse(result);
				}
			}
		}.execute();

	}

}
