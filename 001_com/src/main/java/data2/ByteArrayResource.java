/*
 * Wraps a byte array as a Glide Resource whose size is the array length; get returns the stored
 * array itself, and recycle releases nothing.
 */
package data2;

import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.util.Preconditions;

/**
 * A {@link com.bumptech.glide.load.engine.Resource} wrapping an byte[].
 */
public class ByteArrayResource implements Resource<byte[]> {
    private final byte[] data;

    public ByteArrayResource(byte[] toWrap) {
        // Preconditions rejects a null array here, so data is never null.
        data = Preconditions.checkNotNull(toWrap);
    }

    @Override
    public Class<byte[]> getResourceClass() {
        return byte[].class;
    }

    @Override
    public byte[] get() {
        return data;
    }

    @Override
    public int getSize() {
        return data.length;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
