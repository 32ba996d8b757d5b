/*
 * Decides which classes, fields and enum constants exist in a protocol Version by reading
 * AddedSince and RemovedSince, and keeps the current request's version per thread. An element is
 * included from its AddedSince version on, and excluded from its RemovedSince version on. Enum
 * ordinals are positions among the included constants only, so they can shift between versions.
 * The request-version helpers read REQUEST_VERSION, which must be set on the calling thread first.
 */
package net.quamefen.snake.protocol;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.quamefen.snake.common.BadException;
import net.quamefen.snake.common.GwtIncompatible;

@GwtIncompatible
public class ProtocolHelper {

    public static ThreadLocal<Version> REQUEST_VERSION = new ThreadLocal<>();

    public static ThreadLocal<Integer> CLIENT_VERSION = new ThreadLocal<>();

    public static boolean classIncludedInVersion(Version version, Class<?> domainClass) {
        AddedSince added = domainClass.getAnnotation(AddedSince.class);
        RemovedSince removed = domainClass.getAnnotation(RemovedSince.class);
        // An added version later than the removed one gives an empty range, which is thrown as a
        // configuration error instead of silently dropping the class.
        if (added !=null && removed != null) {
            if (added.value().compareTo(removed.value()) > 0) {
                throw BadException.die("Wrong configuration parameters. The class '{0}' can't be removed, if it not exists", domainClass.getSimpleName());
            }
        }
        return includeInVersion(version, added, removed);
    }

    public static <T extends Enum<T>> List<T> enumValuesIncludedInVersion(Version version, Class<T> clazz) {

        if (!clazz.isEnum()) {
            return Collections.emptyList();
        }

        List<T> result = new ArrayList<>();
        // getField finds the public field behind each constant, where its annotations sit; a
        // constant whose field is not found is left out.
        for (T e : clazz.getEnumConstants()) {
            try {
                Field field = clazz.getField(e.name());
                if (fieldIncludedInVersion(version, field)) {
                    result.add(e);
                }
            } catch (NoSuchFieldException ignored) {
            }
        }

        return result;
    }

    public static boolean fieldIncludedInVersion(Version version, Field field) {
        AddedSince added = field.getAnnotation(AddedSince.class);
        RemovedSince removed = field.getAnnotation(RemovedSince.class);
        if (added !=null && removed != null) {
            if (added.value().compareTo(removed.value()) > 0) {
                throw BadException.die("Wrong configuration parameters. The field '{0}.{1}' can't be removed, if it not exists", field.getDeclaringClass().getSimpleName(), field.getName());
            }
        }
        return includeInVersion(version, added, removed);
    }

    public static Version getCurrentRequestVersion() {
        return REQUEST_VERSION.get();
    }

    private static boolean includeInVersion(Version version, AddedSince added, RemovedSince removed) {
        boolean result = true;
        if (added != null) {
            result = added.value().compareTo(version) <= 0;
        }

        if (removed != null) {
            // Example: added V0_2 and removed V1_4_16 include V0_3 but exclude V1_4_16; with
            // neither annotation, every version is included.
            result &= removed.value().compareTo(version) > 0;
        }

        return result;
    }

    public static boolean isCurrentRequestVersionEqualsOrNewer(Version version) {
        // Compares declaration order, not protocolVersion; if REQUEST_VERSION is unset on this
        // thread, the null lookup throws NullPointerException.
        return version.ordinal() <= getCurrentRequestVersion().ordinal();
    }

    public static boolean isCurrentRequestVersionOlder(Version version) {
        return version.ordinal() > getCurrentRequestVersion().ordinal();
    }

    public static <T extends Enum<T>> int ordinal(T enumValue, Version version) {
        // Example: with constants A, B and C, and B not included in this version, C gets ordinal 1
        // instead of 2.
        int i = enumValuesIncludedInVersion(version, enumValue.getDeclaringClass()).indexOf(enumValue);
        if (i == -1) {
            throw BadException.die("Not found enum value: {0} in {1}. May be wrong protocol version", enumValue, version);
        }
        return i;
    }

    public static <T extends Enum<T>> Set<T> supportedEnumValuesSet(Class<T> clazz) {
        return new HashSet<>(enumValuesIncludedInVersion(getCurrentRequestVersion(), clazz));
    }

}
