package util.io;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.SequenceInputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import input.EmptyInputStream;

/**
 * 避免了ByteArrayOutputStream随着扩容变大对前面申请好的内存一直持有的问题
 */
public class ChunkedOutputStream extends OutputStream {

    // Buffer and length
    private final List<byte[]> buffers;
    /**
     * Bytes held in all buffers before currentBuffer; count - bufferOffset is the write position
     * inside it.
     */
    private int bufferOffset;

    private byte[] currentBuffer;
    /**
     * Index of currentBuffer in buffers.
     */
    private int currentIndex;

    /**
     * Total bytes written.
     */
    private int count;

    private boolean open;

    private static final byte[] EMPTY = new byte[0];

    /**
     * Creates a ChunkedOutputStream with default(1024) initial buffer
     * capacity
     */
    public ChunkedOutputStream() {
        this(1024);
    }

    /**
     * Creates a ChunkedOutputStream with the specified initial buffer
     * capacity.
     *
     * @param size the initial buffer size.
     */
    public ChunkedOutputStream(int size) {
        buffers = new ArrayList<>();
        this.open = true;
        if (size < 0) {
            throw new IllegalArgumentException(
                    "Negative initial size: "
                            + size);
        }
        synchronized (this) {
            nextBuffer(size);
        }
    }

    /**
     * Switches to the next buffer
     *
     * @param requestedBufferSize the recommended size for the new buffer
     */
    private void nextBuffer(int requestedBufferSize) {

        // Reuses an already allocated later buffer if there is one; otherwise appends a new one.
        if (currentIndex < buffers.size() - 1) {
            //No need to create a new one from existing. We have one already.
            bufferOffset += currentBuffer.length;
            currentBuffer = buffers.get(++currentIndex);
            return;
        }

        // Example: a full 1024-byte first buffer and request 1025 give max(1025 - 0, 2048) = 2048;
        // a write reaching 5000 bytes gives max(5000, 2048) = 5000.
        int newBufferSize;
        if (currentBuffer == null) {
            bufferOffset = 0;
            newBufferSize = requestedBufferSize;
        } else {
            // at least double the current buffer, or what is still missing of the requested size
            newBufferSize = Math.max(
                    requestedBufferSize - bufferOffset,
                    currentBuffer.length << 1);

            // Updated after the size is computed, since that formula uses the old offset.
            bufferOffset += currentBuffer.length;
        }

        currentIndex = currentIndex + 1;

        currentBuffer = new byte[newBufferSize];

        buffers.add(currentBuffer);
    }

    /**
     * Reads the whole stream into memory; the source is not closed here.
     */
    public static InputStream copyAsInputStream(InputStream in) throws IOException {
        return copyAsInputStreamWithSize(in, 1024);
    }

    public static InputStream copyAsInputStreamWithSize(InputStream in, int bufferSize) throws IOException {
        ChunkedOutputStream cos = new ChunkedOutputStream(bufferSize);
        cos.readFrom(in);
        return cos.toInputStream();
    }

    /**
     * Creates a newly allocated byte array. Its size is the current
     * size of this output stream and the valid contents of the buffer
     * have been copied into it.
     *
     * @return the current contents of this output stream, as a byte array.
     */
    public synchronized byte[] toByteArray() {

        int remaining = count;

        if (remaining == 0) {
            // Shared zero-length array, so nothing can be written into it.
            return EMPTY;
        }

        byte newBuf[] = new byte[remaining];
        int pos = 0;

        for (byte[] buf : buffers) {

            // Buffers fill in order, so whole buffers then a partial last one make exactly count
            // bytes.
            int c = Math.min(buf.length, remaining);

            System.arraycopy(buf, 0, newBuf, pos, c);

            pos += c;
            remaining -= c;

            if (remaining == 0) {
                break;
            }
        }

        return newBuf;
    }

    /**
     * Creates a input stream from the buffers written.
     */
    public synchronized InputStream toInputStream() {

        // No copy: the returned stream reads the buffers directly, limited to the first count
        // bytes.
        int remaining = count;

        if (remaining == 0) {
            return new EmptyInputStream();
        }

        List<InputStream> list = new ArrayList<>(buffers.size());

        for (byte[] b : buffers) {

            int c = Math.min(b.length, remaining);

            list.add(new ByteArrayInputStream(b, 0, c));

            remaining -= c;
            if (remaining == 0) {
                break;
            }
        }

        open = false;

        return new SequenceInputStream(Collections.enumeration(list));
    }

    /**
     * Write the bytes to byte array.
     *
     * @param b   the bytes to write
     * @param off The start offset
     * @param len The number of bytes to write
     */
    @Override
    public void write(byte[] b, int off, int len) {
        // The (off + len) < 0 test catches int overflow.
        if ((off < 0) || (off > b.length) || (len < 0) ||
                ((off + len) > b.length) || ((off + len) < 0)) {
            throw new IndexOutOfBoundsException();
        } else if (len == 0) {
            return;
        }
        synchronized (this) {
            // newcount is the size hint, so a newly allocated buffer always holds the rest of this
            // write in one step.
            final int newcount = count + len;
            int remaining = len;
            int inBufferPos = count - bufferOffset;
            while (remaining > 0) {
                int part = Math.min(remaining, currentBuffer.length - inBufferPos);
                // Source offset is off plus the bytes already copied.
                System.arraycopy(b, off + len - remaining,
                        currentBuffer, inBufferPos, part);
                remaining -= part;
                if (remaining > 0) {
                    nextBuffer(newcount);
                    inBufferPos = 0;
                }
            }
            // Set once at the end, because inBufferPos was derived from the old count.
            count = newcount;
        }
    }

    @Override
    public synchronized void write(int b) {
        int inBufferPos = count - bufferOffset;
        // Switches buffers only when the current one is exactly full.
        if (inBufferPos == currentBuffer.length) {
            nextBuffer(count + 1);
            inBufferPos = 0;
        }
        currentBuffer[inBufferPos] = (byte) b;
        count++;
    }

    /**
     * Streams an input stream to the buffers.
     */
    public synchronized int readFrom(InputStream in) throws IOException {

        // Local total for this call; this.count stays the stream's total.
        int count = 0;

        int bufferPos = this.count - bufferOffset;
        int c = in.read(currentBuffer, bufferPos, currentBuffer.length - bufferPos);

        while (c != -1) {
            count += c;
            bufferPos += c;
            this.count += c;

            if (bufferPos == currentBuffer.length) {
                //then, prepare next buffer
                nextBuffer(currentBuffer.length);
                bufferPos = 0;
            }

            c = in.read(currentBuffer, bufferPos, currentBuffer.length - bufferPos);
        }
        return count;
    }

    /**
     * Does nothing; the data stays in memory.
     */
    @Override
    public void close() throws IOException {
    }

    /**
     * Returns the buffered data as a string
     */
    @Override
    @Deprecated
    public String toString() {
        // uses the default charset
        return new String(toByteArray(), Charset.defaultCharset());
    }

}
