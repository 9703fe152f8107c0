package com.evbetor.app.common.bus;

import com.squareup.otto.Bus;

/**
 * The app's one event bus.
 */
public class AppEventBus {
    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }
}
