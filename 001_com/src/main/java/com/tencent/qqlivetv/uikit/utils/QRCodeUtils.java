/*
 * Builds QR code bitmaps with ZXing and can overlay a logo on an existing code image. Each
 * createImage encodes the content as UTF-8 at the requested size. It then passes the matrix
 * through updateBit, which crops it to the area holding set modules and pads that area with a
 * white margin. Because of this, the bitmap size follows the content rather than widthPix and
 * heightPix. Set modules become black and all others white in an RGB_565 bitmap, and any exception
 * or OutOfMemoryError yields null instead of propagating.
 */
package com.tencent.qqlivetv.uikit.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lanvenex.utils.log.TVCommonLog;

import java.util.Hashtable;
import java.util.Map;

/*
 * 二维码生成工具
 */
public class QRCodeUtils {
    private static final String TAG = "QRCodeUtils";

    /**
     * @param source   二维码图片
     * @param logo     叠加在中间的logo
     * @param logoSize 两侧边距，用于计算logo缩放比例
     * @return Bitmap
     */
    public static Bitmap addLogo(Bitmap source, Bitmap logo, int logoSize) {
        if (source == null) {
            return null;
        }

        // A null or zero-sized logo returns the same source instance, not a new bitmap. A
        // zero-sized source returns null.
        if (logo == null) {
            return source;
        }

        // 获取图片的宽高
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        int logoWidth = logo.getWidth();
        int logoHeight = logo.getHeight();

        if (srcWidth == 0 || srcHeight == 0) {
            return null;
        }

        if (logoWidth == 0 || logoHeight == 0) {
            return source;
        }

        // Scales the logo so its width is one fifth of the source width left after removing
        // logoSize from each side. For example, srcWidth 400, logoSize 20 and logoWidth 36 give
        // (400 - 40) / 5 / 36 = 2.0.
        float scaleFactor = (srcWidth - logoSize * 2) * 1.0f / 5 / logoWidth;

        // RGB_565 has no alpha channel, so the result is opaque. The source drawn first covers the
        // whole canvas.
        Bitmap bitmap = Bitmap.createBitmap(srcWidth, srcHeight, Bitmap.Config.RGB_565);

        try {
            // create a canvas with the specified bitmap to draw into
            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(source, 0, 0, null);
            // Scaling pivots on the source center, so a logo centered in unscaled coordinates
            // stays centered after scaling. The +10 on x is multiplied by scaleFactor as well.
            canvas.scale(scaleFactor, scaleFactor, srcWidth / 2, srcHeight / 2);
            canvas.drawBitmap(logo, (srcWidth - logoWidth) / 2 + 10, (srcHeight - logoHeight) / 2,
                    null);
            canvas.save();
            canvas.restore();
        } catch (Exception e) {
            bitmap = null;
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            bitmap = null;
            TVCommonLog.e(TAG, "addLogo oom");
        }

        return bitmap;
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     * @return 二维码图片，失败时为null
     */
    public static Bitmap createImage(int widthPix, int heightPix, String content) {
        if (content == null) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            // 配置参数
            Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            // Encodes non-ASCII content as UTF-8 bytes in the code.
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            // 生成二维码矩阵信息
            BitMatrix encode = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // 去掉白边
            int margin = (widthPix < heightPix) ? widthPix / 20 : (heightPix / 20);
            encode = updateBit(encode, margin);
            // 返回相关内容为空时，直接返回null
            if (null == encode) {
                return null;
            }

            int width = encode.getWidth(); // 二维码像素图片宽度
            int height = encode.getHeight(); // 二维码像素图片高度

            // Row-major buffer: the pixel at column j, row i sits at i * width + j. It is filled
            // in one pass and handed to setPixels at once.
            int[] pixels = new int[width * height];

            for (int i = 0; i < height; i++) {
                for (int j = 0; j < width; j++) {
                    if (encode.get(j, i)) {
                        pixels[i * width + j] = 0xff000000; // Color.BLACK = 0xff000000
                    } else {
                        pixels[i * width + j] = 0xffffffff; // Color.WHITE = 0xffffffff
                    }
                }
            }

            bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        } catch (Exception e) {
            bitmap = null;
            TVCommonLog.e(TAG, "createImage no margin ERR=" + e.getMessage());
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            bitmap = null;
            TVCommonLog.e(TAG, "createImage oom");
        }

        return bitmap;
    }

    /**
     * 去除白边
     *
     * @param matrix      原始二维码矩阵
     * @param marginWidth 保留的边距宽度
     * @return 新矩阵，无内容区域时为null
     */
    private static BitMatrix updateBit(BitMatrix matrix, int marginWidth) {
        // getEnclosingRectangle gives left, top, width and height of the set modules, or null when
        // no module is set.
        int margin = 2 * marginWidth;
        int[] rec = matrix.getEnclosingRectangle();
        if (rec == null || rec.length <= 3) {
            return null;
        }
        // Content is shifted so its top-left lands at (marginWidth, marginWidth). With rec {16,
        // 16, 200, 200} and marginWidth 10, the result is 220 x 220 and source module (16, 16)
        // moves to (10, 10).
        int resWidth = rec[2] + margin;
        int resHeight = rec[3] + margin;
        BitMatrix resMatrix = new BitMatrix(resWidth, resHeight);
        resMatrix.clear();
        for (int i = marginWidth; i < resWidth - marginWidth; i++) {
            for (int j = marginWidth; j < resHeight - marginWidth; j++) {
                if (matrix.get(i - marginWidth + rec[0], j - marginWidth + rec[1])) {
                    resMatrix.set(i, j);
                }
            }
        }
        return resMatrix;
    }

    /**
     * 生成二维码Bitmap
     *
     * @param content   内容
     * @param widthPix  图片宽度
     * @param heightPix 图片高度
     * @param margin    二维码周围白框大小
     * @return 二维码图片，失败时为null
     */
    public static Bitmap createImage(int widthPix, int heightPix, int margin, String content) {
        // Here the caller chooses the margin added on each side of the cropped content, and pixels
        // are written one at a time, column by column.
        TVCommonLog.isDebug();
        if (content == null) {
            return null;
        }

        Bitmap bitmap = null;

        try {
            // 配置参数
            Map<EncodeHintType, Object> hints = new Hashtable<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");

            QRCodeWriter writer = new QRCodeWriter();
            // 生成二维码矩阵信息
            BitMatrix encode = writer.encode(content, BarcodeFormat.QR_CODE, widthPix, heightPix, hints);

            // 去掉白边
            encode = updateBit(encode, margin);

            // 返回相关内容为空时，直接返回null
            if (null != encode) {
                int width = encode.getWidth(); // 二维码像素图片宽度
                int height = encode.getHeight(); // 二维码像素图片高度

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);

                for (int i = 0; i < width; i++) {
                    for (int j = 0; j < height; j++) {
                        bitmap.setPixel(i, j, encode.get(i, j) ? 0xff000000 : 0xffffffff); // Color.BLACK = 0xff000000,
                        // Color.WHITE = 0xffffffff
                    }
                }
            }
        } catch (Exception e) {
            // Only the message is logged on this path; no stack trace is printed.
            TVCommonLog.e(TAG, "createImage:ERR=" + e.getMessage());
            bitmap = null;
        } catch (OutOfMemoryError e) {
            bitmap = null;
            TVCommonLog.e(TAG, "createImage oom");
        }

        return bitmap;
    }

}
