/*
 * Saves and loads four cached objects as single files in local storage: the user profile, the
 * top-10 map, the signed shared config and the signed i18 strings. Each is written with the mobile
 * game serializer. Every file holds the serializer's protocol version as a 32-bit int followed by
 * one serialized object. load returns null when the file is missing, the version differs or
 * reading fails, so callers see null as no cache. Read and write errors are logged rather than
 * thrown.
 */
package net.quamefen.snake.client.mobile;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.utils.StreamUtils;

import java.io.DataOutputStream;
import java.io.InputStream;
import java.util.Map;

import net.quamefen.snake.client.util.Debug;
import net.quamefen.snake.common.util.Signed;
import net.quamefen.snake.config.game.SharedConfigMeta;
import net.quamefen.snake.fserializer.FInputStream;
import net.quamefen.snake.fserializer.FOutputStream;
import net.quamefen.snake.fserializer.Serializer;
import net.quamefen.snake.fserializer.java.JavaBinaryOutputStream;
import net.quamefen.snake.fserializer.java.JavaSerializer;
import net.quamefen.snake.game.command.FUserProfile;

public class LocalFileStorage {

    /**
     * File names under local storage, one for each cached object.
     */
    private static final String USER_PROFILE = "user_profile";
    private static final String TOP_10 = "top_10";
    private static final String CONFIG_CACHED = "config_cached";
    private static final String I18_CACHED = "i18_cached";

    private LocalFileStorage() {
    }

    private static void deleteFile(String key) {
        deleteFile(getFile(key));
    }

    public static void deleteUserProfile() {
        deleteFile(USER_PROFILE);
    }

    private static FileHandle getFile(String key) {
        String path = Gdx.files.getLocalStoragePath();
        return Gdx.files.local(path + key);
    }

    public static boolean hasUserProfile() {
        FileHandle file = getFile(USER_PROFILE);
        // This only checks that the file exists; its content can still fail the version check in
        // load.
        return file != null && file.exists();
    }

    @SuppressWarnings("unchecked")
    private static <T> T load(String key) {
        FileHandle file = getFile(key);
        if (file == null || !file.exists()) {
            return null;
        }
        JavaSerializer serializer = MobileGameSerializer.get();

        InputStream inputStream = null;
        try {
            inputStream = file.read();
            FInputStream in = serializer.createInputStream(inputStream);
            // A version mismatch discards the cache instead of decoding it with a different
            // protocol.
            if ((int) serializer.getProtocolVersion() != in.readInt32()) {
                return null;
            }
            return (T) in.readObject();
        } catch (Throwable t) {
            Debug.log("LocalFileStorage.load(): " + t);
        } finally {
            // The stream is closed on every path, including the early return on a version
            // mismatch.
            StreamUtils.closeQuietly(inputStream);
        }
        return null;
    }

    public static FUserProfile loadUserProfile() {
        return load(USER_PROFILE);
    }

    public static Map<String, Float> loadTop10() {
        return load(TOP_10);
    }

    public static Signed<SharedConfigMeta> loadConfig() {
        return load(CONFIG_CACHED);
    }

    public static Signed<Map<String, String>> loadI18() {
        return load(I18_CACHED);
    }

    private static void save(Object value, String key) {
        FileHandle file = getFile(key);
        if (file == null) {
            return;
        }
        Serializer serializer = MobileGameSerializer.get();

        FOutputStream out = null;
        try {
            // file.write(false) replaces any previous content. The version is written first so
            // that load's check matches.
            out = new FOutputStream(serializer, new JavaBinaryOutputStream(new DataOutputStream(file.write(false))));
            out.writeInt32((int) serializer.getProtocolVersion());
            out.writeObject(value);
        } catch (Throwable t) {
            Debug.log("LocalFileStorage.save(): " + t);
        } finally {
            // out stays null if building the stream failed, leaving nothing to close.
            if (out != null) {
                out.close();
            }
        }
    }

    public static void saveUserProfile(FUserProfile userProfile) {
        save(userProfile, USER_PROFILE);
    }

    public static void saveTop10(Map<String, Float> top10map) {
        save(top10map, TOP_10);
    }

    public static void saveConfig(Signed<SharedConfigMeta> config) {
        save(config, CONFIG_CACHED);
    }

    public static void saveI18(Signed<Map<String, String>> i18) {
        save(i18, I18_CACHED);
    }

    /**
     * Deleting a missing file is a no-op, and errors are logged.
     */
    private static void deleteFile(FileHandle file) {
        try {
            if (file.exists()) {
                file.delete();
            }
        } catch (Throwable t) {
            Debug.log("LocalFileStorage.deleteFile(): " + t);
        }
    }
}
