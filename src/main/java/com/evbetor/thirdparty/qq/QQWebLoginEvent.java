package com.evbetor.thirdparty.qq;

/**
 * Result of the QQ web login, posted on AppEventBus: SUCCESS carries the login code, FAILED the
 * reason.
 */
public enum QQWebLoginEvent {
    SUCCESS, FAILED;

    private String code;

    public QQWebLoginEvent setCode(String code) {
        this.code = code;
        return this;
    }

    public String getCode() {
        return code;
    }
}
