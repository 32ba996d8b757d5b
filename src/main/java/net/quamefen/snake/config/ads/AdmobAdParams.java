package net.quamefen.snake.config.ads;

import net.quamefen.snake.fserializer.annotations.GameSerializable;

/**
 * Parameters of an AdMob ad source; the protocol knows the class, and no caller reads a member.
 */
@GameSerializable
public class AdmobAdParams extends AdParams {
}
