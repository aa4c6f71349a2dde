package com.tencent.qqlivetv.tvplayer.model.previewimage;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.lanvenex.tencent.volley.VolleyError;
import com.lanvenex.tencent.volley.toolbox.ImageCGIQualityReportListener;
import com.lanvenex.tencent.volley.toolbox.ImageLoader;
import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.tvplayer.TVMediaPlayerThread;

/**
 * preview image view
 */
public class PreviewImageView extends ImageView {
    /**
     * log tag
     */
    private static String TAG = "PreviewImageView";
    /**
     * corresponding url
     */
    private String mUrl;
    /**
     * default drawable id
     */
    private int mDefaultImageId;
    /**
     * default drawable
     */
    private Drawable mDefaultDrawable;
    /**
     * error drawable id
     */
    private int mErrorImageId;
    /**
     * error drawable
     */
    private Drawable mErrorDrawable;
    /**
     * image loader
     */
    private ImageLoader mImageLoader;
    /**
     * image container
     */
    private ImageLoader.ImageContainer mImageContainer;
    /**
     * image loaded listener
     */
    private OnImageLoadedListener mImageLoadedListener;

    /**
     * image loaded interface
     */
    public interface OnImageLoadedListener {
        /**
         * call when the image is loaded
         *
         * @param bitmap the bitmap
         */
        void onLoaded(Bitmap bitmap);
    }

    /**
     * Message code the player thread sends once a preview item has been cut; obj carries the cut
     * bitmap, or null if every attempt failed.
     */
    private static final int MSG_BITMAP_SUCCESS = 0x10001;

    private ImageCGIQualityReportListener mReportListener;


    /**
     * sets cgi report listener
     *
     * @param c result listener
     */
    public void setCGIReportListener(final ImageCGIQualityReportListener c) {
        mReportListener = c;
    }

    private int position;
    private PreviewData previewData;
    private int mCutGeneration;
    /**
     * a ui callback of the view
     */
    private Handler.Callback mUiCallback = new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {
            // Runs on the thread that created mUiHandler, so the view is touched only from there.
            // Returning false lets a Handler's own handleMessage also see the message.
            switch (msg.what) {
            case MSG_BITMAP_SUCCESS:
                if (msg.arg1 != mCutGeneration) {
                    break;
                }
                Bitmap bitmap = (Bitmap) msg.obj;
                if (bitmap != null) {
                    setImageBitmap(bitmap);

                    if (mImageLoadedListener != null) {

                        mImageLoadedListener.onLoaded(bitmap);
                    }
                } else {
                    // A null bitmap means all cut attempts failed. The resource id is checked
                    // before the drawable, matching the order used in loadImageIfNecessary.
                    if (mDefaultImageId != 0) {
                        setImageResource(mDefaultImageId);
                    } else if (mDefaultDrawable != null) {
                        setImageDrawable(mDefaultDrawable);
                    } else {
                        TVCommonLog.i(TAG, "mUiCallback DefaultImage = null");
                    }
                }
                break;
            default:
                break;
            }
            return false;
        }
    };
    /**
     * handler for view's render operation
     */
    private Handler mUiHandler = new Handler(mUiCallback);

    /**
     * Instantiates a new preview image view.
     *
     * @param context the context
     */
    public PreviewImageView(Context context) {
        this(context, null);
    }

    /**
     * Instantiates a new preview image view.
     *
     * @param context the context
     * @param attrs   the attributes of the XML tag that is inflating the view.
     */
    public PreviewImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Instantiates a new preview image view.
     *
     * @param context      the context
     * @param attrs        the attributes of the XML tag that is inflating the view.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a style resource that supplies default values
     *                     for the view. Can be 0 to not look for defaults.
     */
    public PreviewImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * <p>Sets url to view.</p>  set the url to the view  note: This method should be called from the UI thread.
     *
     * @param position     the position of the preview item
     * @param previewData  the preview data
     * @param url          The url of the remote image. if url is null or empty, the default image is shown
     * @param imageLoader  the image loader that will be used for the request
     */
    public void setImageUrl(int position, PreviewData previewData, String url, ImageLoader imageLoader) {
        this.position = position;
        this.previewData = previewData;
        mCutGeneration++;
        mUrl = url;
        mImageLoader = imageLoader;
        // The URL has potentially changed. See if we need to load it.
        loadImageIfNecessary(false);
    }

    /**
     * sets the default drawable
     *
     * @param defaultImage Drawable to show if the request fails or if the image is null.
     */
    public void setDefaultImageResId(int defaultImage) {
        mDefaultImageId = defaultImage;
    }

    /**
     * sets the default drawable
     *
     * @param drawable Drawable to show if the request fails or if the image is null.
     */
    public void setDefaultImageDrawable(Drawable drawable) {
        mDefaultDrawable = drawable;
    }

    /**
     * sets the default error drawable
     *
     * @param errorImage Drawable to show if the request fails.
     */
    public void setErrorImageResId(int errorImage) {
        mErrorImageId = errorImage;
    }

    /**
     * sets the default error drawable
     *
     * @param drawable Drawable to show if the request fails.
     */
    public void setErrorImageDrawable(Drawable drawable) {
        mErrorDrawable = drawable;
    }

    /**
     * isInLayoutPass is true only when called from onLayout. It decides whether an immediate cache
     * hit must be deferred with post() instead of being applied at once.
     */
    private void loadImageIfNecessary(final boolean isInLayoutPass) {
        int width = getWidth();
        int height = getHeight();

        // if the view's bounds aren't known yet, hold off on loading the image.
        if (width == 0 && height == 0) {
            return;
        }

        // if url is empty, just show the default image if needed.
        if (TextUtils.isEmpty(mUrl)) {
            // Drops any request still in flight so a late response cannot overwrite the default
            // image.
            if (mImageContainer != null) {
                mImageContainer.cancelRequest();
                mImageContainer = null;
            }
            if (mDefaultImageId != 0) {
                setImageResource(mDefaultImageId);
            } else if (mDefaultDrawable != null) {
                setImageDrawable(mDefaultDrawable);
            } else {
                setImageBitmap(null);
            }
            return;
        }

        // if there was an old request in this view, check if it needs to be canceled.
        if (mImageContainer != null && mImageContainer.getRequestUrl() != null) {
            // Same URL means the earlier request stands. Repeated onLayout calls rely on this to
            // avoid reloading.
            if (mImageContainer.getRequestUrl().equals(mUrl)) {
                // if the request is from the same URL, return.
                return;
            } else {
                // if there is a pre-existing request, cancel it
                // if it's fetching a different URL.
                mImageContainer.cancelRequest();
                // set default before request a new image.
                if (mDefaultImageId != 0) {
                    setImageResource(mDefaultImageId);
                } else if (mDefaultDrawable != null) {
                    setImageDrawable(mDefaultDrawable);
                } else {
                    setImageBitmap(null);
                }
            }
        }

        // The pre-existing content of this view didn't match the current URL.
        // Load the new image from the network.
        mImageContainer = mImageLoader.get(mUrl,
                new ImageLoader.ImageListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // With neither error image set, the view keeps whatever it showed before
                        // the failure.
                        if (mErrorImageId != 0) {
                            setImageResource(mErrorImageId);
                        } else if (mErrorDrawable != null) {
                            setImageDrawable(mErrorDrawable);
                        }
                    }

                    @Override
                    public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                        // If this was an immediate response that was delivered inside of a layout
                        // pass do not set the image immediately as it will trigger a requestLayout
                        // inside of a layout. Instead, defer setting the image by posting back to
                        // the main thread.
                        if (isImmediate && isInLayoutPass) {
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    // Re-entered with isImmediate false, so the deferred call goes
                                    // straight on to handle the bitmap.
                                    onResponse(response, false);
                                }
                            });
                            return;
                        }

                        // The full bitmap is not shown directly. It is passed to the player
                        // thread, which cuts out the item for this position.
                        if (null != response.getBitmap()) {
                            TVCommonLog.i(TAG, "onResponse success");
                            SyncImageRunnable img = new SyncImageRunnable(response.getBitmap());
                            TVMediaPlayerThread.getInstance().getThreadHandler().post(img);

                        } else if (mDefaultImageId != 0) {
                            setImageResource(mDefaultImageId);
                        } else if (mDefaultDrawable != null) {
                            setImageDrawable(mDefaultDrawable);
                        }
                    }
                }, null, mReportListener);
    }

    /**
     * Cuts the preview item out of the loaded bitmap on the player thread and hands it to the UI handler.
     */
    public class SyncImageRunnable implements Runnable {
        /**
         * Holds the whole loaded image; run() cuts the item for the current position out of it.
         */
        Bitmap mBitmap = null;
        private final int mPosition;
        private final PreviewData mPreviewData;
        private final int mGeneration;

        public SyncImageRunnable(final Bitmap b) {
            mBitmap = b;
            mPosition = position;
            mPreviewData = previewData;
            mGeneration = mCutGeneration;
        }

        @Override
        public void run() {

            // position and previewData are taken when the runnable is created, so a later
            // setImageUrl call does not change which item gets cut.
            final int position = mPosition;
            final PreviewData previewData = mPreviewData;
            if (previewData != null) {
                TVCommonLog.i(TAG, "SyncImageRunnable position=" + position + ",ImageTotal="
                        + (previewData != null ? previewData.getImageTotal() : 0));
                // Up to three cut attempts on the same bitmap. A result of null after all three
                // still goes to the UI handler, which then shows the default image.
                int retryremain = 3;
                Bitmap bitmap = null;
                while (bitmap == null && retryremain > 0 && previewData != null) {
                    // The modulo wraps position onto the image's items, e.g. position 13 with 10
                    // items cuts item 3. An image total of zero would throw ArithmeticException.
                    bitmap = PreviewImageUtils.getPreviewItemImage(previewData, mBitmap, position % previewData.getImageTotal());
                    if (bitmap == null) {
                        TVCommonLog.e(TAG, "SyncImageRunnable getPreviewItemImage bitmap=null, retryremain=" + retryremain);
                    }
                    retryremain--;
                }

                if (mUiHandler != null) {
                    Message m = mUiHandler.obtainMessage();
                    m.what = MSG_BITMAP_SUCCESS;
                    m.arg1 = mGeneration;
                    m.obj = bitmap;
                    mUiHandler.sendMessage(m);
                }
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The first call where width and height are known starts the load that setImageUrl skipped
        // while the size was zero.
        loadImageIfNecessary(true);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Clearing mImageContainer makes the next load after reattach issue a fresh request
        // instead of matching the old URL.
        if (mImageContainer != null) {
            // If the view was bound to an image request, cancel it and clear
            // out the image from the view.
            mImageContainer.cancelRequest();
            setImageBitmap(null);
            // also clear out the container so we can reload the image if necessary.
            mImageContainer = null;
        }
        mCutGeneration++;
        super.onDetachedFromWindow();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        invalidate();
    }

    /**
     * sets the image load listener
     *
     * @param listener the image load interface
     */
    public void setImageLoadedListener(final OnImageLoadedListener listener) {
        mImageLoadedListener = listener;
    }

    /**
     * This method must be called on UI thread only.
     * Use setImageUrl instead.
     */
    @Override
    @Deprecated
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
    }
}
