/*
 * Seven fixed priority levels, with the UI levels listed before the background ones.
 */
package com.talnevio.xutils.task;

/**
 * 内置的几种优先级
 */
public enum Priority {
    UI_TOP,
    UI_NORMAL,
    UI_LOW,
    DEFAULT,
    BG_TOP,
    BG_NORMAL,
    BG_LOW
}
