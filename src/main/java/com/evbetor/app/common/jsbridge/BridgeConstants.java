package com.evbetor.app.common.jsbridge;

public class BridgeConstants {
    /**
     * Host of the app's own web pages (UrlConfig.hairUrl); their links open in SearchableWebActivity.
     */
    public static final String HOST = "hai.reader.example";
}
