/*
 * Handles callbacks from the MiPush SDK's PushMessageReceiver. A pass-through message is logged,
 * wrapped in a TTMessageNotify and handed to TTMsgManager.receiveMessage. A command result stores
 * its first argument in PreferencesManager. When a register command succeeds with a non-empty id,
 * that id is posted to the server through XMPushP. The notification click and arrival callbacks
 * read the topic, or the alias if the topic is empty, and the click callback also writes a log
 * line.
 */
package com.evdazo.f3.android.corea.receiver.xmpush;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.evdazo.f3.android.module.pushcentre.TTMessageNotify;
import com.evdazo.f3.android.module.pushcentre.TTMsgManager;
import com.evdazo.f3.android.util.PreferencesManager;
import com.evdazo.f3.android.util.base.StringUtil;

import java.util.List;

public class XMMessageReceiver extends PushMessageReceiver {

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // First command argument, or null when the list is null or empty.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Result code 0 marks success. The registration id is sent to the server from
            // onCommandResult, not from here.
            if (message.getResultCode() == 0L) {
            }
        }
    }

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        // Topic takes precedence over alias. The value read is not kept.
        if (!TextUtils.isEmpty(message.getTopic())) {
            message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            message.getAlias();
        }

        // Only the message content goes on to TTMsgManager; an empty string and 0 fill
        // TTMessageNotify's other two constructor arguments.
        Log.i("message", "==onReceivePassThroughMessage==");
        // a pushed message names its NMS package by link: it is saved and downloaded (TTBroadcastReceiver, GetMsgTask)
        TTMsgManager.receiveMessage(context, new TTMessageNotify(message.getContent(), "", 0));
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            message.getAlias();
        }
        Log.i("message", "==onNotificationMessageClicked==");
    }

    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
        if (!TextUtils.isEmpty(message.getTopic())) {
            message.getTopic();
        } else if (!TextUtils.isEmpty(message.getAlias())) {
            message.getAlias();
        }
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        // Second argument, or null when fewer than two arguments are present.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        PreferencesManager pm = new PreferencesManager(context);
        // The first argument is written through StringUtil.isStrEmptyInit before the command name
        // is checked.
        pm.setXmRegisterId(StringUtil.isStrEmptyInit(cmdArg1));
        if ("register".equals(command)) {

            // Only on result code 0, and only when the first argument is non-empty, is the id
            // posted through XMPushP and logged.
            if (message.getResultCode() == 0L) {
                if (!StringUtil.isStringEmpty(cmdArg1)) {
                    XMPushP.postXMRegIdToServer(cmdArg1);
                    Log.i("regid","======"+cmdArg1);
                }
            }
        } else if ("set-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        } else if ("accept-time".equals(command)) {
            if (message.getResultCode() == 0L) {
            }
        }
    }
}
