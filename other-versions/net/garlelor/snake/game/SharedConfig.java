/*
 * Keeps a signed SharedConfigMeta per thread in a ThreadLocal. assign stores or clears it, and i
 * or signed read it back. Each thread must call assign before reading, because signed throws when
 * the slot is empty.
 */
package net.garlelor.snake.game;

import net.garlelor.snake.common.util.Signed;

public class SharedConfig {

    public static final ThreadLocal<Signed<SharedConfigMeta>> INSTANCE = new ThreadLocal<Signed<SharedConfigMeta>>();

    /**
     * A null argument clears the slot, after which isAssigned returns false and i throws.
     */
    public static void assign(Signed<SharedConfigMeta> configSigned) {
        if (configSigned != null) {
            assign(configSigned.value, configSigned.signature);
        } else {
            INSTANCE.set(null);
        }
    }

    /**
     * Reuses the thread's existing Signed holder and overwrites both its fields in place. A holder
     * already obtained from signed() therefore sees the new config and signature.
     */
    public static void assign(SharedConfigMeta config, String signature) {
        Signed<SharedConfigMeta> signed = INSTANCE.get();
        if (signed == null) {
            signed = new Signed<SharedConfigMeta>();
            INSTANCE.set(signed);
        }
        signed.signature = signature;
        signed.value = config;
    }

    public static SharedConfigMeta i() {
        return signed().value;
    }

    public static boolean isAssigned() {
        return INSTANCE.get() != null;
    }

    public static Signed<SharedConfigMeta> signed() {
        Signed<SharedConfigMeta> signed = INSTANCE.get();
        if (signed == null) {
            throw new RuntimeException("SharedConfig is not assigned");
        }
        return signed;
    }

}
