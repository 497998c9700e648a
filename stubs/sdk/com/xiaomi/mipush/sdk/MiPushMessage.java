/*
 * Stand-in for the Xiaomi push SDK (not served by any registry): a push message as the app reads
 * it (content, topic, alias). It travels as a Serializable intent extra ("key_message").
 */
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private String content;
    private String topic;
    private String alias;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTopic() {
        return topic;
    }

    public String getAlias() {
        return alias;
    }
}
