/*
 * Keeps one signed SharedConfigMeta per thread in a ThreadLocal, so each thread must call assign
 * before i() or signed(), which throw otherwise. assign reuses the thread's existing Signed holder
 * and overwrites its value and signature in place. Passing null to the Signed overload clears the
 * thread's config.
 */
package net.quamefen.snake.game;

import net.quamefen.snake.common.util.Signed;

public class SharedConfig {
    public static final ThreadLocal<Signed<SharedConfigMeta>> INSTANCE = new ThreadLocal<>();

    public static boolean isAssigned() {
        return INSTANCE.get() != null;
    }

    public static void assign(SharedConfigMeta value, String signature) {
        Signed<SharedConfigMeta> signed = INSTANCE.get();
        // The first assign on a thread creates the holder.
        if (signed == null) {
            signed = new Signed<>();
            INSTANCE.set(signed);
        }
        // The holder is reused, so a Signed obtained earlier from signed() shows the new values
        // too.
        signed.signature = signature;
        signed.value = value;
    }

    public static void assign(Signed<SharedConfigMeta> value) {
        if (value != null) {
            assign(value.value, value.signature);
        } else {
            INSTANCE.set(null);
        }
    }

    public static SharedConfigMeta i() {
        return signed().value;
    }

    public static Signed<SharedConfigMeta> signed() {
        Signed<SharedConfigMeta> signed = INSTANCE.get();
        if (signed == null) {
            throw new RuntimeException("SharedConfig is not assigned");
        }
        return signed;
    }
}
