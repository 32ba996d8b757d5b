package net.quamefen.snake.fserializer;

import i.c.a.a.d_2;
import i.c.a.b.b_2;

import java.util.Collection;

import net.quamefen.snake.common.GwtIncompatible;

@GwtIncompatible
public class JavaFOutputStream extends FOutputStream {

    /**
     * Each value handed to this writer goes out as a raw 4-byte int with no id.
     */
    private final b_2 intWriter = new b_2() {
        @Override
        public void accept(int value) {
            JavaFOutputStream.this.writeInt32(value);
        }
    };

    public JavaFOutputStream(Serializer serializer, BinaryOutputStream stream) {
        super(serializer, stream);
    }

    @Override
    public void writeCollection(Collection collection, Class inlineClass) {
        // Only inlined d_2 collections take this path. The length is written first, then the ints
        // produced through k.
        if (inlineClass != null && collection instanceof d_2) {
            writeLength(collection.size());
            ((d_2) collection).k(intWriter);
        } else {
            super.writeCollection(collection, inlineClass);
        }
    }

}
