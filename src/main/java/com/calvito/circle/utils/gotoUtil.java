/*
 * Starts activities from a Context, optionally with one or two extras under fixed keys and
 * optionally with a transition animation. The replace variants also finish the calling activity,
 * so the new screen takes its place and back does not return to it.
 */
package com.calvito.circle.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

/**
 * 打开界面；参数放在 extra "valueone" / "valuetwo" 里。
 */
public class gotoUtil {

    public static void gotoAct(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
    }

    public static void gotoAct(Context context, Class<?> cls, String valueone) {
        Intent intent = new Intent(context, cls);
        // The receiving screen must read valueone with the getter of the matching type: String
        // here, int in the int overload, boolean in replaceAct.
        intent.putExtra("valueone", valueone);
        context.startActivity(intent);
    }

    public static void gotoAct(Context context, Class<?> cls, String valueone, String valuetwo) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("valueone", valueone);
        intent.putExtra("valuetwo", valuetwo);
        context.startActivity(intent);
    }

    public static void gotoAct(Context context, Class<?> cls, int valueone) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("valueone", valueone);
        context.startActivity(intent);
    }

    public static void gotoActAmin(Context context, Class<?> cls, int enterAnim, int exitAnim) {
        context.startActivity(new Intent(context, cls));
        // overridePendingTransition has to follow startActivity directly; with a non-Activity
        // context no animation is applied.
        if (context instanceof Activity) {
            ((Activity) context).overridePendingTransition(enterAnim, exitAnim);
        }
    }

    /**
     * 打开新界面并关闭当前界面
     */
    public static void replaceAct(Context context, Class<?> cls) {
        context.startActivity(new Intent(context, cls));
        ((Activity) context).finish();
    }

    public static void replaceAct(Context context, Class<?> cls, boolean valueone, String valuetwo) {
        Intent intent = new Intent(context, cls);
        intent.putExtra("valueone", valueone);
        intent.putExtra("valuetwo", valuetwo);
        context.startActivity(intent);
        ((Activity) context).finish();
    }

    public static void replaceActAmin(Activity activity, Class<?> cls, int enterAnim, int exitAnim) {
        activity.startActivity(new Intent(activity, cls));
        // The override sits between start and finish, so the given animations replace the default
        // ones for this switch.
        activity.overridePendingTransition(enterAnim, exitAnim);
        activity.finish();
    }
}
