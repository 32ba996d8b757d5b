/*
 * Declares an empty class that has no fields, methods or behavior.
 */
package net.quamefen.snake.client.mobile.ui;

public class UIAssetsMobile2 {}
