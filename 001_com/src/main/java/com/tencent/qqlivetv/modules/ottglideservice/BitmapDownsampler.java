/*
 * Decodes an encoded image held in a byte array into a downsampled Bitmap for Glide, using an AVIF
 * frame decoder when one is created for the data. decodeResource borrows a temp buffer, a
 * BitmapFactory.Options and that decoder, and its finally block always hands them back.
 * decodeDownsampled first reads only the bounds. applyDownsampling then picks a power-of-two
 * inSampleSize and a density ratio, and configureBitmapConfig picks the pixel config. A pooled
 * bitmap may be attached for reuse before decodeBitmap does the real decode, and the result may be
 * dithered down to RGB_565 and rotated per EXIF. Bitmaps dropped along the way go back to the
 * BitmapPool, and static switches shared by every instance control reuse, jitter and RGB_565
 * reuse.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.util.DisplayMetrics;

import com.bumptech.glide.integration.webp.WebpBitmapFactory;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.ImageHeaderParser;
import com.bumptech.glide.load.bitmap.BitmapAllocator;
import com.bumptech.glide.load.ImageHeaderParserUtils;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.HardwareConfigState;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;
import com.bumptech.glide.util.LogTime;
import com.bumptech.glide.util.Preconditions;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.modules.ottglideservice.avif.AvifFrameDecoder;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class BitmapDownsampler {
    /**
     * Static switch that lets decodeDownsampled attach a pooled bitmap as inBitmap; false means
     * every decode allocates a new bitmap.
     */
    private static boolean samplingEnabled = true;
    /**
     * Static switch: when true and both sizes are requested and above 50, the target size is
     * shrunk by a random amount of up to about a fifth of its longer side.
     */
    private static boolean sizeJitterEnabled = false;
    /**
     * On API 23 and below, images with these MIME types skip sampling and decode with inSampleSize
     * 1.
     */
    private static final Set<String> legacyMimeTypes = Collections.unmodifiableSet(new HashSet<>(Arrays.asList("image/vnd.wap.wbmp", "image/x-ico")));
    /**
     * No-op callbacks used by decode(), for callers that don't need the bounds or completion
     * hooks.
     */
    private static final Downsampler.DecodeCallbacks emptyCallback = new Downsampler.DecodeCallbacks() {
        @Override
        public void onDecodeComplete(BitmapPool pool, Bitmap downsampled) {

        }

        @Override
        public void onObtainBounds() {

        }
    };

    /**
     * Before API 19, only these image types may decode into a reused bitmap (see supportsType).
     */
    private static final Set<ImageHeaderParser.ImageType> typesBeforeApi19 = Collections.unmodifiableSet(EnumSet.of(
            ImageHeaderParser.ImageType.JPEG, ImageHeaderParser.ImageType.PNG_A, ImageHeaderParser.ImageType.PNG));
    /**
     * Decides whether a HARDWARE bitmap config may be used for a given target size.
     */
    private final HardwareConfigState sampleHelper = HardwareConfigState.getInstance();

    /**
     * Source of the random seed for size jitter; only read when sizeJitterEnabled is true.
     */
    private final Random random = new Random();
    /**
     * Screen size that the requested sizes are relative to; logIfTooLarge is the only reader and
     * rescales requests from it to 1920x1080.
     */
    private float referenceWidth = 1920f;
    private float referenceHeight = 1080f;

    /**
     * Supplies the 64 KiB decode temp buffer and scratch arrays for header parsing.
     */
    private final ArrayPool byteArrayPool;
    /**
     * Supplies and takes back the BitmapFactory.Options, decides whether a bitmap can be reused,
     * and performs the plain decode when neither the AVIF nor the WebP path applies.
     */
    private final BitmapAllocator optionsPool;
    private final DisplayMetrics displayMetrics;
    private final BitmapPool bitmapPool;
    private final List<ImageHeaderParser> parsers;
    /**
     * Dithering paint used when drawing an ARGB_8888 decode into an RGB_565 bitmap.
     */
    private final Paint paint;
    /**
     * Static switch: when the preferred config is RGB_565, reuse a pooled RGB_565 bitmap even
     * though the bounds decode reported another config.
     */
    private static boolean preferRgb565Enabled = false;
    /**
     * Set on a request to decode its RGB_565 images as ARGB_8888 and dither them down to RGB_565.
     */
    public static final Option<Boolean> PREFER_ARGB_8888_DECODE =
            Option.memory("com.tencent.qqlivetv.modules.ottglideservice.BitmapDownsampler.PreferArgb8888Decode", false);


    /**
     * Every argument except parsers is null-checked; the parsers list is used as given when
     * reading the image type and orientation.
     */
    public BitmapDownsampler(List<ImageHeaderParser> parsers, DisplayMetrics displayMetrics, BitmapPool bitmapPool,
                             ArrayPool byteArrayPool, BitmapAllocator optionsPool) {
        this.parsers = parsers;
        this.displayMetrics = Preconditions.checkNotNull(displayMetrics);
        this.bitmapPool = Preconditions.checkNotNull(bitmapPool);
        this.byteArrayPool = Preconditions.checkNotNull(byteArrayPool);
        this.optionsPool = Preconditions.checkNotNull(optionsPool);
        this.paint = new Paint();
        this.paint.setDither(true);
    }

    /**
     * Turns a scale factor into an inTargetDensity to pair with scaleToDensityInt's inDensity. The
     * ratio is computed, checked against the rounded result and corrected once. Example 0.5:
     * density 1073741824, target 536870912, actual ratio 0.5, so the corrected target stays
     * 536870912.
     */
    private static int scaleToDensity(double densityMultiplier) {
        int density = scaleToDensityInt(densityMultiplier);
        int targetDensity = roundToInt(density * densityMultiplier);
        double actualMultiplier = (float)targetDensity / (float)density;
        targetDensity = roundToInt(densityMultiplier / actualMultiplier * (double)targetDensity);
        return targetDensity;
    }

    /**
     * Picks an inDensity as large as fits in an int so the integer density ratio keeps its
     * precision. Factors up to 1 scale Integer.MAX_VALUE down, and larger factors use their
     * reciprocal; for example 0.5 gives round(1073741823.5) = 1073741824.
     */
    private static int scaleToDensityInt(double densityMultiplier) {
        if (densityMultiplier <= 1.0D) {
            densityMultiplier *= 2.147483647E9D;
        } else {
            densityMultiplier = 1.0D / densityMultiplier * 2.147483647E9D;
        }

        return (int)Math.round(densityMultiplier);
    }

    /**
     * Decodes with no-op callbacks; see decodeResource.
     */
    public Resource<Bitmap> decode(byte[] data, int length, int outWidth, int outHeight, Options options) throws IOException {
        return this.decodeResource(data, length, outWidth, outHeight, options, emptyCallback);
    }

    /**
     * Reads the Glide options, borrows the decode resources and wraps the downsampled bitmap in a
     * pooled BitmapResource. The finally block releases the AVIF decoder, options and temp buffer
     * whether the decode succeeds or throws.
     */
    public Resource<Bitmap> decodeResource(byte[] data, int length, int outWidth, int outHeight, Options options, Downsampler.DecodeCallbacks callbacks) throws IOException {
        DecodeFormat decodeFormat = options.get(Downsampler.DECODE_FORMAT);
        DownsampleStrategy downsampleStrategy = options.get(DownsampleStrategy.OPTION);
        String requestUrl = options.get(TvGlide.debugUrlOption);
        // Whether the output should be fixed to the requested dimensions; it limits the reuse-size
        // recalculation below.
        boolean centered = Boolean.TRUE.equals(options.get(Downsampler.FIX_BITMAP_SIZE_TO_REQUESTED_DIMENSIONS));
        boolean isHardwareConfigRequired = Boolean.TRUE.equals(options.get(Downsampler.ALLOW_HARDWARE_CONFIG));
        byte[] bytesForOptions = null;
        BitmapFactory.Options bitmapFactoryOptions = null;
        AvifFrameDecoder avifFrameDecoder = null;
        try {
            bytesForOptions = this.byteArrayPool.get(65536, byte[].class);
            bitmapFactoryOptions = optionsPool.acquireOptions();
            // The 64 KiB pooled array becomes BitmapFactory's scratch buffer, so the decoder
            // doesn't allocate its own.
            bitmapFactoryOptions.inTempStorage = bytesForOptions;
            avifFrameDecoder = AvifFrameDecoder.create(data, this.bitmapPool);
            boolean preferArbg8888 = Boolean.TRUE.equals(options.get(PREFER_ARGB_8888_DECODE));
            return BitmapResource.obtain(decodeDownsampled(data, length, bitmapFactoryOptions, downsampleStrategy, decodeFormat, isHardwareConfigRequired, outWidth, outHeight, centered, callbacks, requestUrl, avifFrameDecoder, preferArbg8888), this.bitmapPool);
        } finally {
            if (avifFrameDecoder != null) {
                avifFrameDecoder.release();
            }
            if (bitmapFactoryOptions != null) {
                this.optionsPool.releaseOptions(bitmapFactoryOptions);
            }

            if (bytesForOptions != null) {
                this.byteArrayPool.put(bytesForOptions);
            }

        }
    }

    public void setReferenceSize(float w, float h) {
        this.referenceWidth = w;
        this.referenceHeight = h;
    }

    private Bitmap decodeDownsampled(byte[] data, int length, BitmapFactory.Options options, DownsampleStrategy downsampleStrategy,
                                     DecodeFormat decodeFormat, boolean isHardwareConfigurationRequired, int outWidth, int outHeight, boolean centered,
                                     Downsampler.DecodeCallbacks callbacks, String requestUrl, AvifFrameDecoder avifFrameDecoder, boolean preferArbg8888) throws IOException {
        // Only the bounds are decoded first, which fills outWidth, outHeight, outMimeType and
        // outConfig (-1 sizes if unknown).
        long startTime = LogTime.getLogTime();
        decodeBounds(data, length, options, this.bitmapPool, avifFrameDecoder);
        int originalWidth = options.outWidth;
        int originalHeight = options.outHeight;
        // True only when both source sizes are known and hardware config is allowed; passed on as
        // the hardware permission to configureBitmapConfig.
        boolean isExactSampleSizeDecodingEnabled = originalWidth != -1 && originalHeight != -1 && isHardwareConfigurationRequired;
        // Integer.MIN_VALUE means the original size was requested, so the source size is used.
        int requestedWidth = outWidth == Integer.MIN_VALUE ? originalWidth : outWidth;
        int requestedHeight = outHeight == Integer.MIN_VALUE ? originalHeight : outHeight;
        int targetWidth;
        int targetHeight;
        // 超过50的图片做抖动
        if (sizeJitterEnabled && outWidth != Integer.MIN_VALUE && outHeight != Integer.MIN_VALUE
                && requestedHeight > 50 && requestedWidth > 50) {
            int seed = random.nextInt();
            if (requestedWidth <= requestedHeight) {
                int jitter = requestedHeight / 10;
                // seed % jitter lies in [-(jitter-1), jitter-1], so the new height lies between
                // requestedHeight - 2*(jitter-1) and requestedHeight. Example: height 200 gives
                // jitter 20 and a height in 162..200; the width is scaled by the same ratio.
                targetHeight = seed % jitter + requestedHeight - (jitter - 1);
                targetWidth = (int) (requestedWidth * ((float) targetHeight / requestedHeight));
            } else {
                int jitter = requestedWidth / 10;
                targetWidth = seed % jitter + requestedWidth - (jitter - 1);
                targetHeight = (int) (requestedHeight * ((float) targetWidth / requestedWidth));
            }
        } else {
            targetWidth = requestedWidth;
            targetHeight = requestedHeight;
        }
        ByteArrayInputStream inputStream = new ByteArrayInputStream(data, 0, length);
        // The image type drives the sampling rounding and bitmap reuse, and the orientation drives
        // the scale axes and the final rotation.
        ImageHeaderParser.ImageType imageType = ImageHeaderParserUtils.getType(this.parsers, inputStream, this.byteArrayPool);
        int orientation = ImageHeaderParserUtils.getOrientation(this.parsers, inputStream, this.byteArrayPool);

        // false is passed for EXIF orientation, so applyDownsampling never takes its EXIF size
        // branch from here.
        applyDownsampling(imageType, false, data, length, bitmapPool, downsampleStrategy, orientation, originalWidth, originalHeight, targetWidth, targetHeight, options, avifFrameDecoder);
        configureBitmapConfig(imageType.hasAlpha(), decodeFormat, isExactSampleSizeDecodingEnabled, orientation, options, targetWidth, targetHeight);
        boolean isKitKatOrGreater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT;
        Bitmap rotated;
        boolean isJellyBeanMr1 = Build.VERSION.SDK_INT == Build.VERSION_CODES.JELLY_BEAN_MR1;
        boolean checkRgb565 = false;
        // On API 17 an ARGB_8888 choice is forced to RGB_565, and bitmap reuse is also skipped on
        // that version (see the reuse check below).
        if (isJellyBeanMr1 && options.inPreferredConfig == Bitmap.Config.ARGB_8888) {
            options.inPreferredConfig = Bitmap.Config.RGB_565;
        } else if (options.inPreferredConfig == Bitmap.Config.RGB_565 && preferArbg8888) {
            // decoded as ARGB_8888 and converted back to RGB_565 with dithering below
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            checkRgb565 = true;
        }
        // Before KitKat a bitmap can only be reused when the image isn't subsampled.
        boolean sampleSizeAllowsReuse = options.inSampleSize == 1 || isKitKatOrGreater;

        if (!isJellyBeanMr1 && samplingEnabled && sampleSizeAllowsReuse && avifFrameDecoder == null && this.supportsType(imageType) && this.optionsPool.canReuseBitmap(options)) {
            // Unless the output is fixed to the requested size on KitKat or later with known
            // bounds, the reusable bitmap is sized to what the decoder will produce. Example:
            // 1920x1080 with sample size 2 and density ratio 0.75 gives 960x540, then 720x405.
            if (originalWidth < 0 || originalHeight < 0 || !centered || !isKitKatOrGreater) {
                float densityMultiplier = isDensityScaled(options) ? (float) options.inTargetDensity / (float) options.inDensity : 1.0F;
                int sampleSize = options.inSampleSize;
                int downsampledWidth = (int) Math.ceil((float) originalWidth / (float) sampleSize);
                int downsampledHeight = (int) Math.ceil((float) originalHeight / (float) sampleSize);
                targetWidth = Math.round((float) downsampledWidth * densityMultiplier);
                targetHeight = Math.round((float) downsampledHeight * densityMultiplier);
                TVCommonLog.isLogEnable(0);
            }

            // A reuse bitmap is only requested for positive sizes; otherwise the decoder
            // allocates.
            if (targetWidth > 0 && targetHeight > 0) {
                assignReusableBitmap(options, this.bitmapPool, targetWidth, targetHeight);
            }
        }

        rotated = decodeBitmap(data, length, options, bitmapPool, avifFrameDecoder);
        // If the decoder produced a new bitmap instead of filling inBitmap, the unused pooled
        // bitmap is returned and cleared, so it isn't held past this decode.
        Bitmap inBitmap = options.inBitmap;
        if (inBitmap != null && rotated != inBitmap) {
            bitmapPool.put(inBitmap);
            options.inBitmap = null;
        }

        Bitmap downsampled;
        // Only when RGB_565 was swapped for ARGB_8888 via PREFER_ARGB_8888_DECODE and the decoder
        // really returned ARGB_8888: the image is drawn with the dithering paint into a pooled
        // RGB_565 bitmap of the same size and density, and the ARGB_8888 bitmap goes back to the
        // pool.
        if (checkRgb565 && rotated != null && rotated.getConfig() == Bitmap.Config.ARGB_8888) {
            Bitmap tmp = this.bitmapPool.get(rotated.getWidth(), rotated.getHeight(), Bitmap.Config.RGB_565);
            tmp.setDensity(rotated.getDensity());
            (new Canvas(tmp)).drawBitmap(rotated, 0.0F, 0.0F, this.paint);
            bitmapPool.put(rotated);
            downsampled = tmp;
            options.inBitmap = null;
        } else {
            downsampled = rotated;
        }
        callbacks.onDecodeComplete(this.bitmapPool, downsampled);
        logIfTooLarge(originalWidth, originalHeight, outWidth, outHeight, requestUrl);
        if (TVCommonLog.isLogEnable(0)) {
            logTiming(originalWidth, originalHeight, options, downsampled, outWidth, outHeight, startTime);
        }

        // A null decode result is passed to the callbacks and logging and returned as null.
        if (downsampled != null) {
            // Density is set to the display's before rotation. rotateImageExif may return the same
            // bitmap; a new one means the unrotated copy is pooled.
            downsampled.setDensity(this.displayMetrics.densityDpi);
            Bitmap resultBitmap = TransformationUtils.rotateImageExif(this.bitmapPool, downsampled, orientation);
            if (downsampled != resultBitmap) {
                this.bitmapPool.put(downsampled);
            }
            return resultBitmap;
        }
        return null;
    }

    /**
     * Chooses inPreferredConfig in order: HARDWARE if the helper allows it (and then not mutable);
     * else ARGB_8888 on any SDK but 17 when ARGB_8888 is preferred or the SDK is 16; else
     * ARGB_8888 for images with alpha and dithered RGB_565 without. On API 17 only the alpha rule
     * applies.
     */
    private void configureBitmapConfig(boolean hasAlpha, DecodeFormat decodeFormat, boolean isHardwareConfigAllowed, int orientation,
                                       BitmapFactory.Options options, int targetWidth, int targetHeight) {
        if (sampleHelper.isHardwareConfigAllowed(targetWidth, targetHeight, isHardwareConfigAllowed,
                TransformationUtils.isExifOrientationRequired(orientation))) {
            options.inPreferredConfig = Bitmap.Config.HARDWARE;
            options.inMutable = false;
            return;
        }
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt != 17 && (decodeFormat == DecodeFormat.PREFER_ARGB_8888 || sdkInt == 16)) {
            options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            return;
        }
        Bitmap.Config config = hasAlpha ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        options.inPreferredConfig = config;
        if (config == Bitmap.Config.RGB_565) {
            options.inDither = true;
        }
    }

    /**
     * Logs an error when the decoded source is much larger than asked for. The first pair are the
     * original sizes and the second pair the requested sizes. Without a request the limits are 960
     * wide and 540 high; with one, the request is rescaled from the reference size to 1920x1080
     * and the limit is 1.5 times that. Example: reference width 1280 and request 400 give
     * 400/1280*1920*1.5 = 900, so a 1000-wide source is logged. Either side over its limit
     * triggers the log.
     */
    private void logIfTooLarge(int outWidth, int outHeight, int outWidth1, int outHeight1, String url) {
        boolean inWidthTooLarge = false;
        boolean inHeightTooLarge = false;
        if (outWidth1 == Integer.MIN_VALUE) {
            inWidthTooLarge = outWidth > 960;
        } else {
            inWidthTooLarge = outWidth > outWidth1 / referenceWidth * 1920 * 1.5F;
        }

        if (outHeight1 == Integer.MIN_VALUE) {
            inHeightTooLarge = outHeight > 540.0F;
        } else {
            inHeightTooLarge = outHeight > outHeight1 / referenceHeight * 1080 * 1.5F;
        }

        if (inWidthTooLarge || inHeightTooLarge) {
            TVCommonLog.e("Downsampler", "The image is too large for url:" + url
                    + ", request:[" + outWidth1 + ", " + outHeight1 + "], actualSize:[" + outWidth + ", " + outHeight + "]");
        }

    }

    private static void logTiming(int outWidth, int outHeight, BitmapFactory.Options options, Bitmap result, int requestedWidth, int requestedHeight, long startTime) {

    }

    /**
     * Formats a bitmap as "[WxH] config", adding the allocation byte count on API 19 and later;
     * null gives null.
     */
    @TargetApi(19)
    private static String describeBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        } else {
            String result = "";
            if (Build.VERSION.SDK_INT >= 19) {
                result = " (" + bitmap.getAllocationByteCount() + ")";
            }

            return "[" + bitmap.getWidth() + "x" + bitmap.getHeight() + "] " + bitmap.getConfig() + result;
        }
    }

    /**
     * Runs one decode (bounds-only or full, per inJustDecodeBounds) while holding Glide's bitmap
     * drawable lock. The AVIF decoder wins when present; otherwise the WebP factory or the
     * allocator decodes. The pre-decode sizes and MIME type are captured first so a failure
     * message reports them.
     */
    private Bitmap decodeBitmap(byte[] bytes, int length, BitmapFactory.Options bitmapFactoryOptions, BitmapPool bitmapPool, AvifFrameDecoder avifFrameDecoder) throws IOException {
        int initialWidth = bitmapFactoryOptions.outWidth;
        int initialHeight = bitmapFactoryOptions.outHeight;
        String imageType = bitmapFactoryOptions.outMimeType;
        TransformationUtils.getBitmapDrawableLock().lock();
        try {
            Bitmap result;
            if (avifFrameDecoder != null) {
                result = avifFrameDecoder.decode(bitmapFactoryOptions);
                return result;
            }
            if (com.bumptech.glide.integration.webp.b_2.b()) {
                result = WebpBitmapFactory.decodeByteArray(bytes, 0, length, bitmapFactoryOptions);
            } else {
                result = this.optionsPool.decodeBitmap(bytes, 0, length, bitmapFactoryOptions);
            }
            return result;
        } catch (IllegalArgumentException e) {
            IOException decodeException = createDecodeException(e, initialWidth, initialHeight, imageType, bitmapFactoryOptions);
            if (TVCommonLog.isLogEnable(1)) {
                TVCommonLog.isDebug();
            }
            // Without a reused bitmap there is nothing to retry, so the failure surfaces as an
            // IOException.
            if (bitmapFactoryOptions.inBitmap == null) {
                throw decodeException;
            }

            // retry without the reused bitmap
            try {
                // The rejected inBitmap goes back to the pool and the decode is repeated once
                // without it. Since inBitmap is then null, a second IllegalArgumentException
                // throws instead of recursing again, and the first exception is what the caller
                // sees.
                bitmapPool.put(bitmapFactoryOptions.inBitmap);
                bitmapFactoryOptions.inBitmap = null;
                return decodeBitmap(bytes, length, bitmapFactoryOptions, bitmapPool, avifFrameDecoder);

            } catch (IOException ex) {
                throw decodeException;
            }
        } finally {
            TransformationUtils.getBitmapDrawableLock().unlock();
        }
    }

    /**
     * Attaches a pooled bitmap of the given size as the decode target. On API 26 and later,
     * HARDWARE decodes get none, and the config comes from outConfig of the bounds decode, falling
     * back to inPreferredConfig. getDirty returns uncleared pixels, which the decode overwrites.
     */
    @TargetApi(26)
    private static void assignReusableBitmap(BitmapFactory.Options options, BitmapPool pool,
                                             int width, int height) {
        Bitmap.Config targetConfig = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (options.inPreferredConfig == Bitmap.Config.HARDWARE) {
                return;
            }
            targetConfig = options.outConfig;
        }

        if (targetConfig == null) {
            targetConfig = options.inPreferredConfig;
        }

        if (preferRgb565Enabled && targetConfig != null && targetConfig != options.inPreferredConfig && options.inPreferredConfig == Bitmap.Config.RGB_565) {
            targetConfig = options.inPreferredConfig;
        }
        options.inBitmap = pool.getDirty(width, height, targetConfig);
    }

    public static void setSamplingEnabled(boolean enable) {
        samplingEnabled = enable;
    }

    public static void setPreferRgb565Enabled(boolean enable) {
        preferRgb565Enabled = enable;
    }

    public static void setSizeJitterEnabled(boolean sizeJitterEnabled) {
        BitmapDownsampler.sizeJitterEnabled = sizeJitterEnabled;
    }

    /**
     * Reuse works for every type from API 19 on; before that only JPEG and PNG are allowed.
     */
    private boolean supportsType(ImageHeaderParser.ImageType type) {
        return Build.VERSION.SDK_INT >= 19 || typesBeforeApi19.contains(type);
    }

    /**
     * Scaling by density only applies when both densities are set and differ.
     */
    private static boolean isDensityScaled(BitmapFactory.Options options) {
        return options.inTargetDensity > 0 && options.inDensity > 0 && options.inTargetDensity != options.inDensity;
    }

    private static IOException createDecodeException(IllegalArgumentException cause, int outWidth, int outHeight, String outMimeType, BitmapFactory.Options options) {
        return new IOException("Exception decoding bitmap, outWidth: " + outWidth + ", outHeight: " + outHeight + ", outMimeType: " + outMimeType + ", inBitmap: " + describeInBitmap(options), cause);
    }

    private static String describeInBitmap(BitmapFactory.Options options) {
        return describeBitmap(options.inBitmap);
    }

    /**
     * Rounds half up by adding 0.5 and truncating, e.g. 2.5 gives 3; the int cast clamps values
     * beyond the int range.
     */
    private static int roundToInt(double d) {
        return (int) (d + 0.5D);
    }

    /**
     * Bounds-only decode: fills the out fields without allocating pixels, then clears the flag so
     * the next decode produces a bitmap.
     */
    private void decodeBounds(byte[] bytes, int length, BitmapFactory.Options bitmapFactoryOptions, BitmapPool bitmapPool, AvifFrameDecoder avifFrameDecoder) throws IOException {
        bitmapFactoryOptions.inJustDecodeBounds = true;
        decodeBitmap(bytes, length, bitmapFactoryOptions, bitmapPool, avifFrameDecoder);
        bitmapFactoryOptions.inJustDecodeBounds = false;
    }

    /**
     * Sets inSampleSize, then a density ratio that scales the sampled image the rest of the way to
     * the target. Nothing is set when the source size is unknown or not positive.
     */
    private void applyDownsampling(ImageHeaderParser.ImageType imageType, boolean isExifOrientationRequired, byte[] bytes, int length, BitmapPool bitmapPool,
                                   DownsampleStrategy downsampleStrategy, int orientation, int sourceWidth, int sourceHeight, int outWidth, int outHeight,
                                   BitmapFactory.Options options, AvifFrameDecoder avifFrameDecoder) throws IOException {
        if (sourceWidth > 0 && sourceHeight > 0) {
            float exactScaleFactor;
            int powerOfTwoSampleSize;
            int degreesToRotate = TransformationUtils.getExifOrientationDegrees(orientation);
            // For 90 or 270 degree rotations the source sides are swapped, so the scale is
            // measured against the image as it will be displayed.
            if (degreesToRotate != 90 && degreesToRotate != 270) {
                exactScaleFactor = downsampleStrategy.getScaleFactor(sourceWidth, sourceHeight, outWidth, outHeight);
            } else {
                exactScaleFactor = downsampleStrategy.getScaleFactor(sourceHeight, sourceWidth, outWidth, outHeight);
            }

            if (exactScaleFactor <= 0.0F) {
                throw new IllegalArgumentException("Cannot scale with factor: " + exactScaleFactor + " from: " + downsampleStrategy + ", source: [" + sourceWidth + "x" + sourceHeight + "], target: [" + outWidth + "x" + outHeight + "]");
            } else {
                DownsampleStrategy.SampleSizeRounding rounding = downsampleStrategy.getSampleSizeRounding(sourceWidth, sourceHeight, outWidth, outHeight);
                if (rounding == null) {
                    throw new IllegalArgumentException("Cannot round with null rounding");
                } else {
                    // Example: 4000x3000 source with factor 0.3 scales to 1200x900. The integer
                    // ratios are 3 and 3, and highestOneBit gives 2. MEMORY rounding doubles that
                    // to 4 because 2 < 1/0.3, while QUALITY keeps 2. Note powerOfTwoSampleSize
                    // briefly holds the scaled height here.
                    int outWidthScaled = roundToInt((double)(exactScaleFactor * (float)sourceWidth));
                    powerOfTwoSampleSize = roundToInt((double)(exactScaleFactor * (float)sourceHeight));
                    int widthScaleFactor = sourceWidth / outWidthScaled;
                    int heightScaleFactor = sourceHeight / powerOfTwoSampleSize;
                    int scaleFactor = rounding == DownsampleStrategy.SampleSizeRounding.MEMORY ? Math.max(widthScaleFactor, heightScaleFactor) : Math.min(widthScaleFactor, heightScaleFactor);
                    if (Build.VERSION.SDK_INT <= 23 && legacyMimeTypes.contains(options.outMimeType)) {
                        powerOfTwoSampleSize = 1;
                    } else {
                        powerOfTwoSampleSize = Math.max(1, Integer.highestOneBit(scaleFactor));
                        if (rounding == DownsampleStrategy.SampleSizeRounding.MEMORY && (float)powerOfTwoSampleSize < 1.0F / exactScaleFactor) {
                            powerOfTwoSampleSize <<= 1;
                        }
                    }
                    options.inSampleSize = powerOfTwoSampleSize;

                    int inOptions;
                    int inDecodeHeight;
                    int inDecodeWidth;
                    // Estimates the size the decoder will really produce with this sample size,
                    // since formats round differently.
                    if (isExifOrientationRequired) {
                        inDecodeWidth = Math.round((float)sourceWidth / (float)powerOfTwoSampleSize);
                        inDecodeHeight = Math.round((float)sourceHeight / (float)powerOfTwoSampleSize);
                    } else if (imageType == ImageHeaderParser.ImageType.JPEG) {
                        // JPEG decoders sample by at most 8 natively, and larger sizes are divided
                        // further. Example: 4000x3000 at 16 gives ceil(4000/8)=500 and 375, then
                        // halved to 250x187.
                        inOptions = Math.min(powerOfTwoSampleSize, 8);
                        inDecodeWidth = (int)Math.ceil((double)((float)sourceWidth / (float)inOptions));
                        inDecodeHeight = (int)Math.ceil((double)((float)sourceHeight / (float)inOptions));
                        int extraScale = powerOfTwoSampleSize / 8;
                        if (extraScale > 0) {
                            inDecodeWidth /= extraScale;
                            inDecodeHeight /= extraScale;
                        }
                    } else if (imageType != ImageHeaderParser.ImageType.PNG && imageType != ImageHeaderParser.ImageType.PNG_A) {
                        if (imageType != ImageHeaderParser.ImageType.WEBP && imageType != ImageHeaderParser.ImageType.WEBP_A) {
                            // For other formats, when the source isn't evenly divisible, the exact
                            // size is read by a second bounds decode that uses the inSampleSize
                            // already set.
                            if (sourceWidth % powerOfTwoSampleSize != 0 || sourceHeight % powerOfTwoSampleSize != 0) {
                                decodeBounds(bytes, length, options, bitmapPool, avifFrameDecoder);
                                inDecodeWidth = options.outWidth;
                                inDecodeHeight = options.outHeight;
                            } else {
                                inDecodeWidth = sourceWidth / powerOfTwoSampleSize;
                                inDecodeHeight = sourceHeight / powerOfTwoSampleSize;
                            }
                        } else if (Build.VERSION.SDK_INT >= 24) {
                            inDecodeWidth = Math.round((float)sourceWidth / (float)powerOfTwoSampleSize);
                            inDecodeHeight = Math.round((float)sourceHeight / (float)powerOfTwoSampleSize);
                        } else {
                            inDecodeWidth = (int)Math.floor((double)((float)sourceWidth / (float)powerOfTwoSampleSize));
                            inDecodeHeight = (int)Math.floor((double)((float)sourceHeight / (float)powerOfTwoSampleSize));
                        }
                    } else {
                        inDecodeWidth = (int)Math.floor((double)((float)sourceWidth / (float)powerOfTwoSampleSize));
                        inDecodeHeight = (int)Math.floor((double)((float)sourceHeight / (float)powerOfTwoSampleSize));
                    }

                    // The remaining factor from the sampled size to the target becomes an
                    // inTargetDensity/inDensity pair on API 19 and later.
                    double exactScaleFactorx = downsampleStrategy.getScaleFactor(inDecodeWidth, inDecodeHeight, outWidth, outHeight);
                    if (Build.VERSION.SDK_INT >= 19) {
                        options.inTargetDensity = scaleToDensity(exactScaleFactorx);
                        options.inDensity = scaleToDensityInt(exactScaleFactorx);
                    }

                    if (isDensityScaled(options)) {
                        options.inScaled = true;
                    } else {
                        // Equal or unset densities are zeroed so BitmapFactory does no density
                        // scaling.
                        options.inTargetDensity = 0;
                        options.inDensity = 0;
                    }

                    TVCommonLog.isLogEnable(0);
                }
            }
        } else {
            if (TVCommonLog.isLogEnable(1)) {
                TVCommonLog.isDebug();
            }
        }

    }

}
