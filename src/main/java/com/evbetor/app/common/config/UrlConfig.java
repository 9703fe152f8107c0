package com.evbetor.app.common.config;

public class UrlConfig {

    public static final String appUrl = "http://app.reader.example/";

    public static final String appHost = "app.reader.example";

    public static final String hairUrl = "http://hai.reader.example/";

    public static final String placeholder = "";
}
