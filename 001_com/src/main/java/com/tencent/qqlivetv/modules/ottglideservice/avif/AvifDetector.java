package com.tencent.qqlivetv.modules.ottglideservice.avif;

import com.bumptech.glide.util.ByteBufferUtil;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tells AVIF images from their ISO-BMFF "ftyp" box: the major brand "avif" (still picture) or
 * "avis" (image sequence) marks an AVIF file; a file whose major brand is another one (such as
 * "mif1") but that lists an AVIF brand among its compatible brands is AVIF-compatible.
 */
public final class AvifDetector {
    private static final String BRAND_AVIF = "avif";
    private static final String BRAND_AVIS = "avis";
    // An ftyp box larger than this is not an image header.
    private static final int MAX_FTYP_SIZE = 4096;

    private AvifDetector() {
    }

    /**
     * The brands read from an ftyp box.
     */
    public static final class AvifHeaderInfo {
        public final String majorBrand;
        public final List<String> compatibleBrands;

        AvifHeaderInfo(String majorBrand, List<String> compatibleBrands) {
            this.majorBrand = majorBrand;
            this.compatibleBrands = Collections.unmodifiableList(compatibleBrands);
        }

        public boolean isSequence() {
            return BRAND_AVIS.equals(majorBrand);
        }
    }

    /**
     * Reads the leading ftyp box; returns null when the stream does not start with one. The
     * stream is consumed; callers that need it again mark and reset it around this call.
     */
    public static AvifHeaderInfo readHeader(InputStream is) throws IOException {
        byte[] head = new byte[16];
        if (readFully(is, head, 16) < 16) {
            return null;
        }
        long size = readUInt32(head, 0);
        if (!"ftyp".equals(fourCC(head, 4)) || size < 16 || size > MAX_FTYP_SIZE) {
            return null;
        }
        String majorBrand = fourCC(head, 8);
        int brandBytes = (int) size - 16;
        byte[] brands = new byte[brandBytes];
        int read = readFully(is, brands, brandBytes);
        List<String> compatible = new ArrayList<>();
        for (int i = 0; i + 4 <= read; i += 4) {
            compatible.add(fourCC(brands, i));
        }
        return new AvifHeaderInfo(majorBrand, compatible);
    }

    /**
     * Reads the leading ftyp box from a view of the buffer, so the buffer's position is left
     * alone.
     */
    public static AvifHeaderInfo readHeader(ByteBuffer data) throws IOException {
        ByteBuffer view = data.duplicate();
        view.rewind();
        return readHeader(ByteBufferUtil.toStream(view));
    }

    public static boolean isAvif(AvifHeaderInfo info) {
        return info != null && (BRAND_AVIF.equals(info.majorBrand) || BRAND_AVIS.equals(info.majorBrand));
    }

    public static boolean isAvifCompatible(AvifHeaderInfo info) {
        return info != null && (info.compatibleBrands.contains(BRAND_AVIF)
                || info.compatibleBrands.contains(BRAND_AVIS));
    }

    private static int readFully(InputStream is, byte[] buffer, int length) throws IOException {
        int total = 0;
        while (total < length) {
            int n = is.read(buffer, total, length - total);
            if (n < 0) {
                break;
            }
            total += n;
        }
        return total;
    }

    private static long readUInt32(byte[] b, int offset) {
        return ((b[offset] & 0xFFL) << 24) | ((b[offset + 1] & 0xFFL) << 16)
                | ((b[offset + 2] & 0xFFL) << 8) | (b[offset + 3] & 0xFFL);
    }

    private static String fourCC(byte[] b, int offset) {
        char[] chars = new char[4];
        for (int i = 0; i < 4; i++) {
            chars[i] = (char) (b[offset + i] & 0xFF);
        }
        return new String(chars);
    }
}
