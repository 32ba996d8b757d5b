/*
 * Serializable enum of seven constants; declaration order fixes each ordinal().
 */
package net.quamefen.snake.config.ads;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public enum AdApi {
    IMA,
    GPT,
    ADINPLAY,
    ADMOB,
    GDX,
    WEBVIEW,
    VIDEO,
}
