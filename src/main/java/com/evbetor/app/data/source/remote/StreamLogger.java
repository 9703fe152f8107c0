/*
 * Adapts OkHttp's logging callback to a PrintStream, printing each log message on its own line;
 * ApiClient builds one over System.out.
 */
package com.evbetor.app.data.source.remote;

import java.io.PrintStream;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * 自定义日志的输出方式 okhttp logger
 */
final class StreamLogger implements HttpLoggingInterceptor.Logger {
    private final PrintStream stream;

    private StreamLogger(PrintStream stream) {
        this.stream = stream;
    }

    static HttpLoggingInterceptor.Logger create(PrintStream stream) {
        return new StreamLogger(stream);
    }

    @Override
    public void log(String message) {
        stream.println(message);
    }
}
