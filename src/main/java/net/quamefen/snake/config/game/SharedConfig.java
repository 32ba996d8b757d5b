/*
 * Keeps one signed SharedConfigMeta per thread in a ThreadLocal. A thread must call assign before
 * i, get or signed, or those calls throw. Passing a null Signed to assign clears the slot for the
 * current thread.
 */
package net.quamefen.snake.config.game;

import net.quamefen.snake.common.util.Signed;

public class SharedConfig {

    private static final ThreadLocal<Signed<SharedConfigMeta>> INSTANCE = new ThreadLocal<>();


    public static void assign(Signed<SharedConfigMeta> config) {
        // The caller's Signed object is not stored; its value and signature are copied into this
        // thread's own holder.
        if (config != null) assign(config.value, config.signature);
        else INSTANCE.remove();
    }

    public static SharedConfigMeta i() {
        //noinspection unchecked
        return signed().value;
    }

    public static boolean isAssigned() {
        return INSTANCE.get() != null;
    }

    public static Signed<SharedConfigMeta> signed() {
        Signed<SharedConfigMeta> i = INSTANCE.get();
        if (i == null) throw new RuntimeException("SharedConfig is not assigned: check calling thread");

        return i;
    }

    public static void assign(SharedConfigMeta config, String signature) {
        ThreadLocal<Signed<SharedConfigMeta>> local = INSTANCE;

        Signed<SharedConfigMeta> sc = local.get();
        // The holder is made once per thread and then updated in place, so a Signed returned
        // earlier by signed() sees later assignments.
        if (sc == null) {
            sc = new Signed<>();
            local.set(sc);
        }

        sc.signature = signature;
        sc.value = config;
    }

    /**
     * The same as i(): this thread's config.
     */
    public static SharedConfigMeta get() {
        return i();
    }
}
