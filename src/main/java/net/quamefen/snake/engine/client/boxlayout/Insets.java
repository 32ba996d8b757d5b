/*
 * Holds four edge distances that never change after construction, with value equality and a hash
 * that is computed lazily and cached.
 */
package net.quamefen.snake.engine.client.boxlayout;

public class Insets {
    public static final Insets EMPTY = new Insets(0f, 0f, 0f, 0f);

    /**
     * 0 means not yet computed, so an Insets whose real hash is 0 recomputes it on every call; the
     * fields never change, so a cached value stays valid.
     */
    private int hash = 0;
    private float top, right, bottom, left;

    public Insets(float top) {
        this.top = this.right = this.bottom = this.left = top;
    }

    public Insets(float top, float right, float bottom, float left) {
        this.top = top;
        this.right = right;
        this.bottom = bottom;
        this.left = left;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) return true;
        if (!(obj instanceof Insets)) return false;
        final Insets other = (Insets) obj;
        // Compares the floats exactly, with no tolerance.
        return this.top == other.top && this.right == other.right && this.bottom == other.bottom && this.left == other.left;
    }

    public final float getBottom() {
        return bottom;
    }
    public final float getLeft() {
        return left;
    }
    public final float getRight() {
        return right;
    }
    public final float getTop() {
        return top;
    }

    @Override
    public int hashCode() {
        if (hash == 0) {
            long bits = 17L;
            bits = bits * 37L + Float.floatToIntBits(top);
            bits = bits * 37L + Float.floatToIntBits(right);
            bits = bits * 37L + Float.floatToIntBits(bottom);
            bits = bits * 37L + Float.floatToIntBits(left);
            // Folds the 64-bit accumulator into an int by XOR-ing its two halves.
            hash = (int) (bits ^ (bits >> 32));
        }
        return hash;
    }

    public boolean isEmpty() {
        // True only when all four sides compare equal to 0.
        return equals(EMPTY);
    }

    @Override
    public String toString() {
        return "Insets [top=" + top + ", right=" + right
               + ", bottom=" + bottom + ", left=" + left + "]";
    }
}
