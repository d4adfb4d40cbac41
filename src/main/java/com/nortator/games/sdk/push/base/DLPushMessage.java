/*
 * Mutable holder that a push receiver fills through setters and passes to the default arrival and
 * click callbacks, which only log it. There are no getters, so toString is the only way its
 * content leaves the object, and unset fields print as null.
 */
package com.nortator.games.sdk.push.base;

/**
 * @描述 各推送平台的通知消息
 */
public class DLPushMessage {
    private String platform;
    private String title;
    private String description;
    private String payload;

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setPayload(String payload) {
        this.payload = payload;
    }

    @Override
    public String toString() {
        return "DLPushMessage{platform=" + platform + ", title=" + title + ", description=" + description
                + ", payload=" + payload + "}";
    }
}
