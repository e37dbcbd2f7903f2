// Stand-in for the JPush push SDK: there is no push server here. It keeps the alias and tags in memory and reports each
// alias/tag operation to the app's JPushMessageReceiver by a broadcast to the app's own package, as the SDK does.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.Set;

import cn.jpush.android.service.JPushMessageReceiver;

public class JPushInterface {
    private static boolean debug;
    private static boolean initialized;
    private static String alias;
    private static final Set<String> tags = new LinkedHashSet<>();

    public static void setDebugMode(boolean enable) { debug = enable; }

    public static void init(Context context) { initialized = true; }

    public static boolean isInitialized() { return initialized; }

    public static String getAlias() { return alias; }

    public static void setAlias(Context context, int sequence, String newAlias) {
        alias = newAlias;
        report(context, JPushMessageReceiver.OP_ALIAS, sequence);
    }

    public static void deleteAlias(Context context, int sequence) {
        alias = null;
        report(context, JPushMessageReceiver.OP_ALIAS, sequence);
    }

    public static void setTags(Context context, int sequence, Set<String> newTags) {
        tags.clear();
        if (newTags != null) tags.addAll(newTags);
        report(context, JPushMessageReceiver.OP_TAGS, sequence);
    }

    private static void report(Context context, String op, int sequence) {
        if (context == null) return;
        Intent intent = new Intent(JPushMessageReceiver.ACTION).setPackage(context.getPackageName());
        intent.putExtra("op", op);
        intent.putExtra("sequence", sequence);
        intent.putExtra("errorCode", initialized ? 0 : 6001);
        intent.putExtra("alias", alias);
        intent.putStringArrayListExtra("tags", new ArrayList<>(tags));
        context.sendBroadcast(intent);
    }
}
