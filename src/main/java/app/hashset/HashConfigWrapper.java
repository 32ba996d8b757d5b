/*
 * Bundles the four size scalers used by the int hash set: growFactor scales a requested size in
 * roundUpCapacity, maxFactor and minFactor bound the power-of-two choice there, and loadFactor
 * turns a new capacity into the threshold in rehash. Hash code and text come from the shared
 * HashSettings.DEFAULT, so every instance hashes and prints alike.
 */
package app.hashset;

import app.hashconfig.HashSettings;
import app.impl.SizeScaler;

public final class HashConfigWrapper
{
    public final SizeScaler maxFactor;
    public final SizeScaler growFactor;
    public final SizeScaler loadFactor;
    public final SizeScaler minFactor;

    public HashConfigWrapper()
    {
        this.maxFactor = SizeScaler.of(3.0D);
        this.growFactor = SizeScaler.of(2.0D);
        this.loadFactor = SizeScaler.of(0.6666666666666666D);
        this.minFactor = SizeScaler.of(1.5D);
        SizeScaler.of(2.0D);
    }

    @Override
    public final boolean equals(Object object)
    {
        if (object == null) return false;
        if (object == this) return true;

        if (!(object instanceof HashConfigWrapper)) return false;

        HashSettings config = HashSettings.DEFAULT;

        if (config.equals(config)) return true;

        return false;
    }

    @Override
    public final int hashCode()
    {
        return HashSettings.DEFAULT.hashCode();
    }

    @Override
    public final String toString()
    {
        return "HashConfigWrapper{config=" + HashSettings.DEFAULT + "}";
    }
}
