// Stand-in for Xiaomi push's message (not served here): content, topic, alias and extras.
package com.xiaomi.mipush.sdk;

import java.util.HashMap;
import java.util.Map;

public class MiPushMessage {
    private String content;
    /**
     * Topic and alias have no setters here, so they stay null, unlike Xiaomi's MiPushMessage,
     * which can set both.
     */
    private String topic;
    private String alias;
    private Map<String, String> extra = new HashMap<>();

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

    public Map<String, String> getExtra() {
        return extra;
    }

    public void setExtra(Map<String, String> extra) {
        this.extra = extra;
    }

    @Override
    public String toString() {
        return "content=" + content + ", topic=" + topic + ", alias=" + alias + ", extra=" + extra;
    }
}
