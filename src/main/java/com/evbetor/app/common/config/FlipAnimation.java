package com.evbetor.app.common.config;

/**
 * Page-turn animations of the reader; the settings dialog and the reader's controller list them
 * in this order and pass the ordinal.
 */
public enum FlipAnimation {
    OVERLAY("覆盖"),
    TRANSLATION("平移"),
    TRANSLATION_VERTICAL("上下滚动");

    private final String desc;

    FlipAnimation(String desc) {
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
}
