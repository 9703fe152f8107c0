package com.evbetor.app.common.jsbridge;

/**
 * Marks a class whose {@link BridgeMethod} methods BridgeRegistry may register.
 */
public interface IBridge {
}
