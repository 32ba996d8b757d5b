/*
 * Serializable parameters holding one boolean flag, false unless set.
 */
package net.quamefen.snake.config.ads;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

@GameSerializable
public class AdinplayAdParams extends AdParams {

    public boolean rewardWhenSkip;
}
