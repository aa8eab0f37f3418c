package com.calvito.circle.base.net;

import com.android.volley.AuthFailureError;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * 带表单参数的 StringRequest，每个请求都附带 version_name。
 */
public class StringRequestParam extends StringRequest {

    public static String version_name;

    private Map<String, String> params;

    public StringRequestParam(int method, String url, Map<String, String> params,
                              Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
        this.params = params;
    }

    @Override
    protected Map<String, String> getParams() throws AuthFailureError {
        Map<String, String> map = new HashMap<String, String>(params);
        map.put("version_name", version_name);
        return map;
    }
}
