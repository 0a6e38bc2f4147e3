/*
 * Calls only log here, unlike JPush, which contacts its push service.
 */
package cn.jpush.android.api;

import android.content.Context;
import android.util.Log;

import java.util.Set;

/**
 * Stand-in for the JPush push service's client, which no registry serves for Android. Push
 * delivery is not rebuilt: the calls only log, so the screens that make them run.
 */
public class JPushInterface {

    static final String TAG = "JPushInterface";

    public static void setAliasAndTags(Context context, String alias, Set<String> tags) {
        Log.d(TAG, "alias : " + alias);
    }

    public static void onResume(Context context) {
        Log.d(TAG, "onResume");
    }

    public static void onPause(Context context) {
        Log.d(TAG, "onPause");
    }
}
