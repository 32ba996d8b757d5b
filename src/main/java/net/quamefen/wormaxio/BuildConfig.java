package net.quamefen.wormaxio;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
