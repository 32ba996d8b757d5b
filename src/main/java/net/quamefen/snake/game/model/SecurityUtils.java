package net.quamefen.snake.game.model;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;

import javax.crypto.Cipher;

import net.quamefen.snake.common.BadException;

/**
 * RSA with the server's public key: the client sends its device id encrypted so that only the server
 * reads it.
 */
public class SecurityUtils {

    private SecurityUtils() {
    }

    /**
     * An X.509 RSA public key from its Base64 text.
     */
    public static PublicKey getPublicKeyFromBase64(String base64) {
        try {
            return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(base64)));
        } catch (GeneralSecurityException e) {
            throw BadException.die(e);
        }
    }

    /**
     * The text's UTF-8 bytes encrypted with RSA (PKCS#1 padding), as Base64.
     */
    public static String encrypt(String text, PublicKey key) {
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (GeneralSecurityException e) {
            throw BadException.die(e);
        }
    }
}
