package com.evbetor.app.common.config;

/**
 * State of a paged list screen.
 */
public enum PageState {
    LOADING, EMPTY, ERROR, COMPLETE
}
