/*
 * Base server URLs, each overridable through the "evbetor.server" system property, plus appHost,
 * the host part of appUrl, which is used for DNS preloading.
 */
package com.evbetor.app.common.config;

import java.net.URI;

public class UrlConfig {

    public static final String appUrl = System.getProperty("evbetor.server", "https://app.reader.example/");

    public static final String appHost = URI.create(appUrl).getHost();

    public static final String hairUrl = System.getProperty("evbetor.server", "https://hai.reader.example/");

    public static final String placeholder = "";
}
