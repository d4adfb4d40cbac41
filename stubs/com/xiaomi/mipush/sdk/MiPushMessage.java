/*
 * Stand-in for the Xiaomi push SDK's message (com.xiaomi.mipush.sdk.MiPushMessage):
 * a notification or pass-through message as PushMessageReceiver hands it on.
 */
package com.xiaomi.mipush.sdk;

public class MiPushMessage {
    private final String title;
    private final String description;
    private final String content;

    public MiPushMessage(String title, String description, String content) {
        this.title = title;
        this.description = description;
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getContent() {
        return content;
    }

    @Override
    public String toString() {
        return "MiPushMessage{title=" + title + ", description=" + description + ", content=" + content + "}";
    }
}
