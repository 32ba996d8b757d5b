/*
 * Protocol versions, each with a display name and a protocolVersion number; ProtocolHelper
 * compares them by declaration order, so newer constants belong at the end, where getLast finds
 * them.
 */
package net.quamefen.snake.protocol;

public enum Version {

    V0_1(1),


    V0_2(2),

    V0_3(3),

    V1_4_16(2546042206L),
    V1_4_17(457441156L),
    V1_4_18(457441156L),
    V1_4_19(457441156L),
    V1_4_20(457441156L),
    V1_4_21(457441156L),
    V1_4_22(457441156L),
    V1_4_23(457441156L),
    ;

    private static final Version last = Version.values()[Version.values().length - 1];

    public final String displayName;
    public final long protocolVersion;


    Version(long protocolVersion) {
        // V1_4_16 gives 1.4.16: the leading V is dropped and each underscore becomes a dot.
        this.displayName = name().substring(1).replaceAll("_", ".");
        this.protocolVersion = protocolVersion;
    }

    @Override
    public String toString() {
        return "Version " + displayName + " {protocolVersion=" + protocolVersion + "}";
    }

    public static Version getLast() {
        return last;
    }
}
