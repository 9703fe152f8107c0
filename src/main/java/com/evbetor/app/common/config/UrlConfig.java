package com.evbetor.app.common.config;

public class UrlConfig {

    public static final String appUrl = System.getProperty("evbetor.server", "https://app.reader.example/");

    public static final String appHost = java.net.URI.create(appUrl).getHost();

    public static final String hairUrl = System.getProperty("evbetor.server", "https://hai.reader.example/");

    public static final String placeholder = "";
}
