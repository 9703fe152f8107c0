package com.evbetor.app;

import com.evbetor.server.EvbetorServer;

import java.io.IOException;
import java.io.UncheckedIOException;

/**
 * The application as Robolectric runs it in tests (it picks "Test" + the manifest's application):
 * the replacement server starts first, so the app's addresses and its HTTPDNS look-up are on this
 * machine.
 */
public class TestEvbetorApp extends EvbetorApp {
    @Override
    public void onCreate() {
        try {
            EvbetorServer.start();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        super.onCreate();
    }
}
