/*
 * Builds NinePatchDrawable objects at runtime, either from a plain bitmap plus stretch and padding
 * rects or from a bitmap that already carries a nine-patch chunk. buildNinePatchDrawable scales
 * the bitmap and both rects through AutoDesignUtils.designpx2px when that changes the size, then
 * encodes the stretch rect into chunk bytes with createNinePatchTrunk. buildNinePatchDrawableLocal
 * reuses the bitmap's own chunk and reads its padding with readPaddingFromChunk and getInt. Both
 * set the bitmap density to the display's density and the bounds to the scaled size, and return
 * null when the chunk is rejected.
 */
package com.lanvenex.video.util;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.NinePatch;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;

import com.lanvenex.video.kit.AutoDesignUtils;

import threadutil.BuilderThreadLocal;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class NinePatchUtil {

    // 保存临时变量，避免重复创建
    private static BuilderThreadLocal<Rect> sTmp = new BuilderThreadLocal<>(Rect::new);

    /**
     * 通过bitmap动态创建NinePatch
     *
     * @param bitmap ninepatch原图
     * @param padding ninepatch原图里的tag, 含义跟ninepatch.png里的tag是一样的!!!
     *                可通过NinePatchDrawable.getPadding获取NinePatch.9.png的内容区域（tag定义的区域）
     * @param stretchInsets 可拉伸区域
     */
    public static NinePatchDrawable buildNinePatchDrawable(Resources resources,Bitmap bitmap, Rect padding, Rect stretchInsets) {
        // A recycled bitmap can't be scaled or drawn, so the method returns null before reading
        // its size.
        if (bitmap.isRecycled()) {
            return null;
        }

        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        int designedW = AutoDesignUtils.designpx2px(originW);
        int designedH = AutoDesignUtils.designpx2px(originH);

        Bitmap ninePatchBitmap = bitmap;
        Rect ninePatchPadding = padding;
        Rect ninePatchChunk = stretchInsets;

        // 动态适配分辨率
        if (originW != designedW || originH != designedH) {
            // A new Rect keeps the caller's padding argument unchanged while the scaled values are
            // written.
            ninePatchPadding = new Rect();
            // The thread-local Rect is reused per thread to hold the scaled stretch insets.
            ninePatchChunk = sTmp.get();

            ninePatchBitmap = Bitmap.createScaledBitmap(bitmap, designedW, designedH, true);
            ninePatchPadding.top = AutoDesignUtils.designpx2px(padding.top);
            ninePatchPadding.bottom = AutoDesignUtils.designpx2px(padding.bottom);
            ninePatchPadding.left = AutoDesignUtils.designpx2px(padding.left);
            ninePatchPadding.right = AutoDesignUtils.designpx2px(padding.right);

            ninePatchChunk.top = AutoDesignUtils.designpx2px(stretchInsets.top);
            ninePatchChunk.bottom = AutoDesignUtils.designpx2px(stretchInsets.bottom);
            ninePatchChunk.left = AutoDesignUtils.designpx2px(stretchInsets.left);
            ninePatchChunk.right = AutoDesignUtils.designpx2px(stretchInsets.right);
        }

        // The chunk is built from the stretch insets scaled like the bitmap actually drawn, so its
        // divisions match the scaled size.
        byte[] chunk = createNinePatchTrunk(ninePatchChunk);

        // If the encoded bytes are not accepted as a nine-patch chunk, no drawable is built.
        if (NinePatch.isNinePatchChunk(chunk)) {
            ninePatchBitmap.setDensity(resources.getDisplayMetrics().densityDpi);
            NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(resources, ninePatchBitmap, chunk, ninePatchPadding, null);
            // These bounds equal designedW by designedH, the same size as the scaled bitmap.
            ninePatchDrawable.setBounds(0, 0, AutoDesignUtils.designpx2px(originW), AutoDesignUtils.designpx2px(originH));

            return ninePatchDrawable;
        }

        return null;
    }

    public static NinePatchDrawable buildNinePatchDrawableLocal(Resources resources, Bitmap bitmap) {
        int originW = bitmap.getWidth();
        int originH = bitmap.getHeight();
        Rect ninePatchPadding = new Rect();
        // The chunk is taken from the bitmap as it is. Unlike buildNinePatchDrawable, this path
        // never scales the bitmap; only the bounds below go through designpx2px.
        byte[] chunk = bitmap.getNinePatchChunk();
        readPaddingFromChunk(chunk,ninePatchPadding);
        if (NinePatch.isNinePatchChunk(chunk)) {
            bitmap.setDensity(resources.getDisplayMetrics().densityDpi);
            NinePatchDrawable ninePatchDrawable = new NinePatchDrawable(resources, bitmap, chunk, ninePatchPadding, null);
            ninePatchDrawable.setBounds(0, 0, AutoDesignUtils.designpx2px(originW), AutoDesignUtils.designpx2px(originH));

            return ninePatchDrawable;
        }

        return null;
    }


    /**
     * 创建ninepatch的trunk chunk
     *
     * @param stretchInsets 可拉伸区域
     */
    private static byte[] createNinePatchTrunk(Rect stretchInsets) {
        // The stretch region runs from left to right and from top to bottom of the rect, e.g.
        // Rect(60, 20, 140, 90) gives x divs 60 and 140 and y divs 20 and 90.
        int[] mXDivs = new int[2];
        mXDivs[0] = stretchInsets.left;
        mXDivs[1] = stretchInsets.right;

        int[] mYDivs = new int[2];
        mYDivs[0] = stretchInsets.top;
        mYDivs[1] = stretchInsets.bottom;

        // Two divs per axis give one stretchable band per axis, and numColors 9 matches the
        // three-by-three grid those bands cut the image into.
        final int numXDivs = mXDivs.length;
        final int numYDivs = mYDivs.length;
        final int numColors = 9;

        // The size in bytes is 4 count bytes, 28 bytes of seven zero ints, then 4 bytes for each
        // div and each color: 4 + 28 + 8 + 8 + 36 = 84.
        int chunkSize = 4 + 28 + numXDivs * 4 + numYDivs * 4 + numColors * 4;
        ByteBuffer buffer = ByteBuffer.allocate(chunkSize).order(ByteOrder.nativeOrder());
        buffer.put((byte) 0x01);
        buffer.put((byte) numXDivs);
        buffer.put((byte) numYDivs);
        buffer.put((byte) numColors);
        // skip 8 bytes
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        buffer.putInt(0);
        for (int i = 0; i < mXDivs.length; i++) {
            buffer.putInt(mXDivs[i]);
        }
        for (int i = 0; i < mYDivs.length; i++) {
            buffer.putInt(mYDivs[i]);
        }
        for (int i = 0; i < 9; i++) {
            buffer.putInt(1);
        }
        return buffer.array();
    }

    /**
     * Reads four bytes as a little-endian int; for example, bytes 0x10, 0, 0, 0 give 16.
     */
    private static int getInt(byte[] array, int offset) {
        return
                (array[offset + 0] & 0xFF)
                        | ((array[offset + 1] & 0xFF) << 8)
                        | ((array[offset + 2] & 0xFF) << 16)
                        | ((array[offset + 3] & 0xFF) << 24);
    }


    /**
     * Reads the ints at offsets 12, 16, 20 and 24 into left, right, top and bottom. The array must
     * hold at least 28 bytes, or indexing goes out of range.
     */
    public static void readPaddingFromChunk(byte[] chunks, Rect padding) {
        padding.left = getInt(chunks, 12);
        padding.right = getInt(chunks, 16);
        padding.top = getInt(chunks, 20);
        padding.bottom = getInt(chunks, 24);
    }
}
