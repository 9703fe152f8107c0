/*
 * Returns value unchanged when it is non-null, else throws NullPointerException carrying message.
 */
package com.evbetor.app.util;

public class Checks {

    public static <T> T checkNotNull(T value, String message) {
        if (value == null) {
            throw new NullPointerException(message);
        }
        return value;
    }
}
