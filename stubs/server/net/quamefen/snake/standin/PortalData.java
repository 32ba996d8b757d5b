// Stand-in for the portal's data: the shared config and the English text, read from the JSON files kept with the main code.
package net.quamefen.snake.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import net.quamefen.snake.common.Algorithms;
import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.config.abtest.AbTest;
import net.quamefen.snake.config.ads.AdParams;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.config.game.offers.OfferTemplate;

/**
 * src/main/resources/portal/shared_config.json and i18_en.json, signed with the md5 of their text.
 * A field of an abstract type names its class in "class", a simple name in the base type's package.
 */
public class PortalData {
    public final Signed<SharedConfigMeta> config;
    public final Signed<Map<String, String>> i18;

    public PortalData() {
        Gson gson = new GsonBuilder()
                .registerTypeAdapter(OfferTemplate.class, byClassName(OfferTemplate.class))
                .registerTypeAdapter(AdParams.class, byClassName(AdParams.class))
                .registerTypeAdapter(AbTest.class, byClassName(AbTest.class))
                .create();
        String configText = read("portal/shared_config.json");
        String i18Text = read("portal/i18_en.json");
        config = new Signed<>(gson.fromJson(configText, SharedConfigMeta.class), Algorithms.md5(configText));
        i18 = new Signed<>(gson.fromJson(i18Text, new TypeToken<HashMap<String, String>>() { }.getType()), Algorithms.md5(i18Text));
    }

    private static JsonDeserializer<Object> byClassName(Class<?> base) {
        return (json, type, context) -> {
            try {
                String name = json.getAsJsonObject().get("class").getAsString();
                return context.deserialize(json, Class.forName(base.getPackage().getName() + "." + name));
            } catch (ClassNotFoundException e) {
                throw new IllegalArgumentException(e);
            }
        };
    }

    private static String read(String resource) {
        try (InputStream in = PortalData.class.getClassLoader().getResourceAsStream(resource)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException(resource, e);
        }
    }
}
