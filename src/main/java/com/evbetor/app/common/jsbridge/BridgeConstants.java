package com.evbetor.app.common.jsbridge;

import com.evbetor.app.common.config.AppConfig;

public class BridgeConstants {
    /**
     * Host of the app's own web pages (UrlConfig.hairUrl); their links open in SearchableWebActivity.
     */
    public static final String HOST = AppConfig.host;
}
