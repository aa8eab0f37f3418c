/*
 * Lazily creates one shared Volley RequestQueue and returns it on every later call; only the first
 * caller's context is used.
 */
package com.calvito.circle.base.net;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

public class VolleyQueue {
	
	private VolleyQueue(){}
	
	private static RequestQueue requestQueue;
	
	public static RequestQueue getRquest(Context context){
		if (requestQueue!=null) {
			return requestQueue;
		}else {
			requestQueue=Volley.newRequestQueue(context);
			return requestQueue;
		}
	}

}
