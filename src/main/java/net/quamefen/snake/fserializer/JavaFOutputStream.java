/*
 * Adds to FOutputStream a faster path for inlined Koloboke int collections. Their ints are written
 * with writeInt32 through a single reusable consumer instead of one writeObject call per element.
 * Every other collection goes to the inherited writeCollection.
 */
package net.quamefen.snake.fserializer;

import net.openhft.koloboke.collect.IntCollection;
import net.openhft.koloboke.function.IntConsumer;

import java.util.Collection;

import net.quamefen.snake.common.GwtIncompatible;

@GwtIncompatible
public class JavaFOutputStream extends FOutputStream {

    /**
     * Created once per stream and shared by every call, so no consumer is allocated per
     * collection.
     */
    private final IntConsumer intWriter = new IntConsumer() {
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
        // Only inlined IntCollections take this path. The length is written first, then the ints
        // produced through forEach.
        if (inlineClass != null && collection instanceof IntCollection) {
            writeLength(collection.size());
            ((IntCollection) collection).forEach(intWriter);
        } else {
            super.writeCollection(collection, inlineClass);
        }
    }

}
