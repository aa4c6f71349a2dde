// Stand-in for the Glide fork's byte pool (h1.BytePool): hands out, from the Glide array pool, an encoded blank image (a transparent PNG) of the asked size, which the Dalvik allocator decodes into a purgeable bitmap.
package h1;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.ByteArrayOutputStream;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

public class BytePool {
    private static final byte[] PNG_SIGNATURE = {
            (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'
    };

    private final ArrayPool arrayPool;

    public BytePool(ArrayPool arrayPool) {
        this.arrayPool = arrayPool;
    }

    /**
     * Returns a buffer holding a width x height PNG whose every pixel is transparent; sides are
     * read as unsigned 16-bit values. Give it back with release.
     */
    public byte[] get(short width, short height) {
        int w = width & 0xFFFF;
        int h = height & 0xFFFF;
        byte[] idat = blankPixels(w, h);

        ByteArrayOutputStream png = new ByteArrayOutputStream(64 + idat.length);
        png.write(PNG_SIGNATURE, 0, PNG_SIGNATURE.length);
        byte[] ihdr = new byte[13];
        putInt(ihdr, 0, w);
        putInt(ihdr, 4, h);
        ihdr[8] = 1;  // bit depth
        ihdr[9] = 3;  // indexed colour
        writeChunk(png, "IHDR", ihdr);
        writeChunk(png, "PLTE", new byte[3]);
        writeChunk(png, "tRNS", new byte[1]);  // index 0 is fully transparent
        writeChunk(png, "IDAT", idat);
        writeChunk(png, "IEND", new byte[0]);

        byte[] encoded = png.toByteArray();
        byte[] buffer = arrayPool.get(encoded.length, byte[].class);
        System.arraycopy(encoded, 0, buffer, 0, encoded.length);
        return buffer;
    }

    public void release(byte[] bytes) {
        arrayPool.put(bytes);
    }

    /** Compressed rows of palette index 0, each led by filter type 0. */
    private static byte[] blankPixels(int width, int height) {
        byte[] row = new byte[1 + (width + 7) / 8];
        Deflater deflater = new Deflater(Deflater.BEST_SPEED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        try {
            for (int y = 0; y < height; y++) {
                deflater.setInput(row);
                while (!deflater.needsInput()) {
                    int n = deflater.deflate(chunk);
                    out.write(chunk, 0, n);
                }
            }
            deflater.finish();
            while (!deflater.finished()) {
                int n = deflater.deflate(chunk);
                out.write(chunk, 0, n);
            }
        } finally {
            deflater.end();
        }
        return out.toByteArray();
    }

    private static void writeChunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] header = new byte[8];
        putInt(header, 0, data.length);
        for (int i = 0; i < 4; i++) {
            header[4 + i] = (byte) type.charAt(i);
        }
        CRC32 crc = new CRC32();
        crc.update(header, 4, 4);
        crc.update(data, 0, data.length);
        byte[] crcBytes = new byte[4];
        putInt(crcBytes, 0, (int) crc.getValue());
        out.write(header, 0, header.length);
        out.write(data, 0, data.length);
        out.write(crcBytes, 0, crcBytes.length);
    }

    private static void putInt(byte[] b, int offset, int value) {
        b[offset] = (byte) (value >>> 24);
        b[offset + 1] = (byte) (value >>> 16);
        b[offset + 2] = (byte) (value >>> 8);
        b[offset + 3] = (byte) value;
    }
}
