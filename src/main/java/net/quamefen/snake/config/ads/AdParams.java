/*
 * Empty abstract base shared by the ad parameter classes here.
 */
package net.quamefen.snake.config.ads;

abstract public class AdParams {
}
