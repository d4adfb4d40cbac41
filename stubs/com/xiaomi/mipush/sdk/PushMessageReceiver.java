/*
 * Stand-in for the Xiaomi push SDK's receiver base (com.xiaomi.mipush.sdk.PushMessageReceiver). Its onReceive
 * turns a stand-in broadcast into the callbacks: action com.xiaomi.mipush.RECEIVE_MESSAGE with extra "command"
 * (+ "result_code" long, "arguments" String[]) is a command result (onCommandResult, and onReceiveRegisterResult
 * for "register"); with extra "permissions" (String[]) it is onRequirePermissions; else extras "title",
 * "description", "content" and "clicked" (boolean) give onNotificationMessageClicked or, not clicked,
 * onReceivePassThroughMessage. Action com.xiaomi.mipush.MESSAGE_ARRIVED gives onNotificationMessageArrived.
 */
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class PushMessageReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        MiPushMessage message = new MiPushMessage(intent.getStringExtra("title"),
                intent.getStringExtra("description"), intent.getStringExtra("content"));
        if ("com.xiaomi.mipush.MESSAGE_ARRIVED".equals(action)) {
            onNotificationMessageArrived(context, message);
        } else if ("com.xiaomi.mipush.RECEIVE_MESSAGE".equals(action)) {
            if (intent.hasExtra("command")) {
                String[] args = intent.getStringArrayExtra("arguments");
                List<String> arguments = args == null ? Collections.emptyList() : Arrays.asList(args);
                MiPushCommandMessage command = new MiPushCommandMessage(intent.getStringExtra("command"),
                        intent.getLongExtra("result_code", 0L), arguments);
                onCommandResult(context, command);
                if ("register".equals(command.getCommand())) {
                    onReceiveRegisterResult(context, command);
                }
            } else if (intent.hasExtra("permissions")) {
                onRequirePermissions(context, intent.getStringArrayExtra("permissions"));
            } else if (intent.getBooleanExtra("clicked", false)) {
                onNotificationMessageClicked(context, message);
            } else {
                onReceivePassThroughMessage(context, message);
            }
        }
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    public void onCommandResult(Context context, MiPushCommandMessage message) {
    }

    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
    }

    public void onRequirePermissions(Context context, String[] permissions) {
    }
}
