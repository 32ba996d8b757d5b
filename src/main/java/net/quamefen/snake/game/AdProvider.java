/*
 * Data holder for one ad source; only adTagUrl and param1 carry the @Serialized mark.
 */
package net.quamefen.snake.game;

import net.quamefen.clans.fserializer.annotation.Serialized;
import net.quamefen.snake.Keep;

@Keep
public class AdProvider {
    public AdProviderType type;
    public String adType;
    @Serialized public String adTagUrl;
    @Serialized public String param1;

    @Override
    public String toString() {
        // Null fields print as the text null.
        return "AdProvider{type='" + type + "', adType='" + adType + "', adTagUrl=" + adTagUrl + ", param1=" + param1 + "}";
    }
}
