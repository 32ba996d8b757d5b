package net.quamefen.snake.common.util;

public class SupplierProxy<T> implements Supplier<T> {

    public Supplier<T> supplier;
    public T lastValue = null;
    private boolean isLastValueInitialized = false;
    private double lastAccessTime = 0.0;
    private final double expirationTime;

    public static <V> SupplierProxy<V> create(Supplier<V> supplier, double expirationTime) {
        return new SupplierProxy<>(supplier, expirationTime);
    }

    public SupplierProxy(Supplier<T> supplier, double expirationTime) {
        this.supplier = supplier;
        this.expirationTime = expirationTime;
    }

    @Override
    public T get() {
        // Always queries the supplier and refreshes the cache.
        lastValue = supplier.get();
        isLastValueInitialized = true;
        return lastValue;
    }

    /**
     * The initialized flag is not set here, so each call queries the supplier until get() or
     * isValueModified() has run.
     */
    public T getCachedValue() {
        if(!isLastValueInitialized) {
            lastValue = supplier.get();
        }
        return lastValue;
    }

    public boolean isValueModified() {
        // The first call always reports a change. Two nulls count as unchanged, and anything else
        // is compared with equals.
        T newValue = supplier.get();
        boolean modified;
        if(!isLastValueInitialized) {
            isLastValueInitialized = true;
            modified = true;
        } else {
            modified = lastValue == null && newValue == null ? false :
                !(newValue != null ? newValue.equals(lastValue) : lastValue.equals(newValue));
        }
        lastValue = newValue;
        return modified;
    }

    /**
     * Checks for a modification only on the first call or once the expiration time has passed
     * since the last check; otherwise returns false.
     */
    public boolean isValueModified(double time) {
        // A value of 0.0 means never checked, so a check made at time 0.0 leaves it due again.
        // Example: expiration 5 with a check at 10 means the next real check happens only when
        // time > 15.
        if(lastAccessTime == 0.0 || time > lastAccessTime + expirationTime) {
            // если не NaN, то обновляем время последнего доступа
            if(!Double.isNaN(time)) {
                lastAccessTime = time;
            }
            // если время expired, то смотрим, поменялось ли значение с послежнего раза
            return isValueModified();
        }
        return false;
    }
}
