/*
 * Handles MiPush callbacks for the app. A clicked notification's content is used as the navigation
 * type, and its extras are copied into a Bundle for PushNavigator. A registration result triggers
 * topic subscriptions, with "recommend" following a stored preference. The remaining callbacks
 * only log or defer to the base class.
 */
package com.evbetor.thirdparty.push;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.evbetor.app.data.source.local.AnimatorRenderFactory;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.Map;

public class PushReceiver extends PushMessageReceiver {
    private final static String TAG = "PushReceiver";

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Map<String, String> extra = message.getExtra();
        String uri = message.getContent();
        if (uri != null) {
            Bundle bundle = new Bundle();
            // Extras are copied as strings, which is how PushNavigator's builders read book_id and
            // url.
            for (Map.Entry<String, String> entry : extra.entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            PushNavigator.navigate(context, uri, bundle);
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        super.onCommandResult(context, message);
        Log.d(TAG, "onCommandResult: " + message.toString());
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Log.d(TAG, "onReceivePassThroughMessage: " + message.toString());
        if (!TextUtils.isEmpty(message.getTopic())) {
        } else if (!TextUtils.isEmpty(message.getAlias())) {
        } else {
        }
    }

    @Override
    public void onReceiveMessage(Context context, MiPushMessage message) {
        super.onReceiveMessage(context, message);
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        super.onNotificationMessageArrived(context, message);
        Log.d(TAG, "onNotificationMessageArrived: " + message.toString());
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        // Runs on every registration callback without inspecting the result; "recommend" is added
        // or removed according to isReceivePush, so a change to that setting takes effect at the
        // next registration.
        MiPushClient.subscribe(context, "update", null);
        MiPushClient.subscribe(context, "bookshelf", null);
        if (new AnimatorRenderFactory(context).isReceivePush()) {
            MiPushClient.subscribe(context, "recommend", null);
        } else {
            MiPushClient.unsubscribe(context, "recommend", null);
        }
    }
}
