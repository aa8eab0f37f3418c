/*
 * Keeps one cached User in a static field, backed by the user's JSON saved through SPHelper under
 * "user"/"userinfo" and a login flag under USER_LOGIN. Login writes both values and then parses
 * the JSON into the cache. getInstance(Context) and saveInstance rebuild the cache from the stored
 * JSON when it is null. Logout clears the cache and resets both stored values. ifLogin reads only
 * the stored flag, not the cache.
 */
package com.calvito.circle.base.userdata;

import android.content.Context;

import com.calvito.circle.utils.SPHelper;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import de.greenrobot.daoexample.model.User;

import org.json.JSONObject;

public class UserDataHelper {
    public static final String USER_LOGIN = "userlogin";
    /**
     * Null until first loaded or after Logout; once set, getInstance(Context) returns it without
     * reading storage again.
     */
    private static User user;

    public static synchronized User getInstance(Context context) {
        if (user == null) {
            init(context);
        }
        return user;
    }

    public static synchronized User getInstance() {
        if (user == null) {
            // Without a context nothing can be read, so a blank User is cached; later
            // getInstance(Context) calls then return it instead of the stored one.
            user = new User();
        }
        return user;
    }

    public static synchronized Boolean Login(JSONObject json, Context context) {
        SPHelper.putString(context, "user", "userinfo", json.toString());
        SPHelper.putBoolean(context, USER_LOGIN, true);
        Gson gson = new Gson();
        user = gson.fromJson(json.toString(), new TypeToken<User>() {
        }.getType());
        // Always true; a parse failure surfaces as a Gson exception, and by then both values are
        // already stored.
        return true;
    }

    private static void init(Context mContext) {
        // With nothing stored, "{}" parses to a User with every field at its default.
        String json = SPHelper.getString(mContext, "user", "userinfo", "{}");
        Gson gson = new Gson();
        user = gson.fromJson(json, new TypeToken<User>() {
        }.getType());
    }

    public static void Logout(Context context) {
        if (context == null) {
            return;
        }
        user = null;
        SPHelper.putString(context, "user", "userinfo", "{}");
        SPHelper.putBoolean(context, USER_LOGIN, false);
    }

    public static Boolean ifLogin(Context context) {
        if (context == null) {
            return false;
        }
        return SPHelper.getBoolean(context, USER_LOGIN, false);
    }

    public static synchronized void saveInstance(Context context) {
        if (user == null) {
            init(context);
        }
    }
}
