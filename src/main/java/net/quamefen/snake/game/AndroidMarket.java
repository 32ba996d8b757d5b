/*
 * Holds two public client ID string constants, a current one and an old one.
 */
package net.quamefen.snake.game;

public class AndroidMarket {
    public static final String CLIENT_ID = "YOUR_CLIENT_ID.apps.googleusercontent.com";
    public static final String CLIENT_ID_OLD = "YOUR_OLD_CLIENT_ID.apps.googleusercontent.com";

}
