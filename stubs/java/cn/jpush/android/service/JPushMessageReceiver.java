// Stand-in for the JPush push SDK: the receiver base class. It turns the stand-in's broadcasts (alias/tag results from
// JPushInterface; "message" and "opened" intents a test or tool may send) into the callbacks the app overrides.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.LinkedHashSet;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION = "cn.jpush.android.intent.RECEIVER_MESSAGE";
    public static final String OP_ALIAS = "alias";
    public static final String OP_TAGS = "tags";
    public static final String OP_MESSAGE = "message";
    public static final String OP_OPENED = "opened";

    @Override
    public void onReceive(Context context, Intent intent) {
        String op = intent.getStringExtra("op");
        if (op == null) return;
        switch (op) {
            case OP_ALIAS:
            case OP_TAGS:
                ArrayList<String> tags = intent.getStringArrayListExtra("tags");
                JPushMessage result = new JPushMessage(intent.getStringExtra("alias"),
                        tags == null ? null : new LinkedHashSet<>(tags), intent.getIntExtra("errorCode", 0),
                        intent.getIntExtra("sequence", 0));
                if (OP_ALIAS.equals(op)) onAliasOperatorResult(context, result);
                else onTagOperatorResult(context, result);
                break;
            case OP_MESSAGE:
                // messageId stays null here, as does msgId in the opened branch below, while the
                // SDK fills both with the message's id.
                CustomMessage message = new CustomMessage();
                message.title = intent.getStringExtra("title");
                message.message = intent.getStringExtra("message");
                message.contentType = intent.getStringExtra("contentType");
                message.extra = intent.getStringExtra("extra");
                onMessage(context, message);
                break;
            case OP_OPENED:
                NotificationMessage notification = new NotificationMessage();
                notification.notificationTitle = intent.getStringExtra("title");
                notification.notificationContent = intent.getStringExtra("message");
                notification.notificationExtras = intent.getStringExtra("extras");
                onNotifyMessageOpened(context, notification);
                break;
        }
    }

    public void onMessage(Context context, CustomMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    /**
     * Nothing in this stub calls this, while the SDK calls it when the user taps an in-app
     * message.
     */
    public void onInAppMessageClick(Context context, NotificationMessage message) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage message) {
    }

    public void onTagOperatorResult(Context context, JPushMessage message) {
    }
}
