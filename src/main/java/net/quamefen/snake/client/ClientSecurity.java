package net.quamefen.snake.client;

import java.security.PublicKey;

import net.quamefen.snake.game.model.SecurityUtils;

public class ClientSecurity {
    /**
     * The key's Base64 text. The pieces are constants, so the compiler joins them into one string;
     * the split only keeps the lines short.
     */
    public static final String PUBLIC_KEY_STRING =
            "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwcupLvxPztEJnvRGPfEgN" +
                    "j9/odd2h9ywqc0Bat03+UmJdAd+HhdXCYqCNuXatO8A70vA9mikjnZp6n1d/sXQdLGCP" +
                    "d5KB9TJTVz8SoZoW+Ikp1juoR49H/ZERX48hsKtzBJuHDwl/eOe/GOplQdCBmEMRMAGc" +
                    "uDmqcuHVTvp591vjByP45xph8BZ/ziZnU3JRjBY+wp7IZa43YcWq00pK0Bzhe3ZPORGYf" +
                    "RlfNXq7Z5/5uMRF/j0/YNASvCmec+uYJP3zaGKEuHDkbkGFTZYDe5oWwgjwxL0EA3Q252" +
                    "gUnDyeNzlWG0NDDlIyVib4bcX/Xz+YTfJYQWfkY+MsLq/xQIDAQAB";
    /**
     * Parsed once through SecurityUtils when the class initialises, so callers reuse this object
     * instead of parsing the text again.
     */
    public static final PublicKey PUBLIC_KEY = SecurityUtils.getPublicKeyFromBase64(PUBLIC_KEY_STRING);
}
