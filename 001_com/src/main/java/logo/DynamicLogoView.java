/*
 * Shows one logo as an image view inside a parent container laid over video. prepare() starts an
 * asynchronous download that sets the bitmap when it succeeds. addLogo, removeLogo and the update
 * and setParentView methods all lock on this object and share the added flag and the size fields.
 * While the logo is added, each change calls flush(), which computes the size and the right and
 * top margins from the video size, view size, scale mode and logo info, then re-adds the view to
 * the parent on the main thread. Nothing is laid out until a parent and all four positive sizes
 * have been supplied, in any order.
 */
package logo;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.qqlive.tvkplayer.plugin.logo.ui.TVKLogoImageView;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import logo2.LogoDownloadTask;
import util.LogUtil;
import threadpool.ThreadManager2;

/**
 * 负责一个TVKLogoInfo的加载，展示，布局与移除
 */
public class DynamicLogoView implements LogoLayer{

    private static final String TAG = "TVKDynamicsLogo[TVKDynamicLogoImageView]";

    private TVKLogoInfo logoInfo;
    private TVKLogoImageView logoView;
    private ViewGroup parentView;
    private Context context;
    /**
     * Video and view sizes start at 0, which makes flush() return false until each has been set;
     * scale divides the shorter video side in computeLayout.
     */
    private int videoWidth, videoHeight, viewHeight, viewWidth, scaleMode = 0, scale;
    //LogoLayer是否追加到视图中标志位
    public boolean added = false;

    /**
     * @param context logo依赖的上下文
     * @param tvkLogoInfo 当前logo的配置信息
     * @param scale 当前logo的缩放比例
     * @throws IllegalArgumentException 参数错误
     */
    public DynamicLogoView(Context context, TVKLogoInfo tvkLogoInfo, int scale) throws IllegalArgumentException {
        // A null info is rejected up front because logging, the download and the layout all read
        // from it.
        if(tvkLogoInfo == null) {
            throw new IllegalArgumentException();
        } else {
            LogUtil.e(TAG, tvkLogoInfo.toString());
        }
        this.context = context;
        logoInfo = tvkLogoInfo;
        // The image view is created once and reused; flush() moves this same instance between
        // parents rather than creating a new one.
        logoView = new TVKLogoImageView(context);
        this.scale = scale;
    }

    @Override
    public void prepare() throws IllegalStateException {
        LogUtil.e(TAG, "TVKDynamicLogoImageView prepare.");
        // Success sets the bitmap whether or not the logo is currently added, and a failure is
        // only logged.
        new LogoDownloadTask(context, new LogoDownloadTask.LogoDownloadListener() {
            @Override
            public void onSuccess(Bitmap bitmap) {
                LogUtil.e(TAG, "dynamic logo download onSuccess, "+logoInfo.toString());
                try {
                    // Both the custom setter and the standard ImageView setter receive the bitmap;
                    // any exception from either is caught and logged, so the callback itself does
                    // not throw.
                    logoView.setBitmap(bitmap);
                    logoView.setImageBitmap(bitmap);
                } catch (Throwable throwable) {
                    LogUtil.e(TAG, "dynamic logo download onSuccess, throwable: "+throwable.getStackTrace());
                }
            }

            @Override
            public void onFailure(int code) {
                LogUtil.e(TAG, "dynamic logo download onFailure, "+logoInfo.toString());
            }
        }).execute(logoInfo.e(), logoInfo.d(), logoInfo.f(), String.valueOf(logoInfo.c()));
    }

    @Override
    public void addLogo() {
        synchronized (this) {
            // Repeated addLogo calls are ignored, so flush runs only on the change from removed to
            // added.
            if(added) {
                return;
            }
            added = true;

            LogUtil.e(TAG, "addLogo, "+logoInfo.toString());
            // If a parent or any size is still missing, flush returns false and nothing is shown;
            // whichever setter supplies it later will flush, because added is now true.
            flush();
        }
    }

    @Override
    public void updateVideoSize(int width, int height) {
        synchronized (this) {
            // Unchanged sizes return early to avoid a redundant relayout.
            if(videoHeight == height && videoWidth == width) {
                return;
            }
            videoHeight = height;
            videoWidth = width;
            // While not added the size is only stored, and addLogo picks it up through flush.
            if(added) {
                LogUtil.e(TAG, "updateVideoWH, width:"+width+", height:"+height);
                flush();
            }
        }
    }

    @Override
    public void updateViewSize(final int viewWidth, final int viewHeight) {
        synchronized (this) {
            if(this.viewHeight == viewHeight && this.viewWidth == viewWidth) {
                return;
            }
            this.viewHeight = viewHeight;
            this.viewWidth = viewWidth;
            if(added) {
                // The logo is hidden first so it is not seen at its old size while the view
                // relayouts; the posted task then recomputes the layout and makes the logo visible
                // again.
                hideLogo();
                ThreadManager2.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        // The task re-checks added under the same lock, since removeLogo may have
                        // run before it executes; visibility is restored either way.
                        synchronized (DynamicLogoView.this) {
                            if(added) {
                                LogUtil.e(TAG, "updateViewWH flush");
                                flush();
                            }
                            logoView.setVisibility(View.VISIBLE);
                        }
                    }
                });
            }
        }
    }

    @Override
    public void updateScaleMode(int scaleMode) {
        synchronized (this) {
            if(this.scaleMode == scaleMode) {
                return;
            }
            this.scaleMode = scaleMode;
            if(added) {
                LogUtil.e(TAG, "updatePlayerSurfaceScaleMode flush");
                flush();
            }
        }
    }

    @Override
    public void setParentView(ViewGroup parentView) {
        synchronized (this) {
            ViewGroup prev = this.parentView;
            if(prev == parentView) {
                return;
            }
            // When not added only the reference changes; the view is attached later by the flush
            // in addLogo.
            if(!added) {
                this.parentView = parentView;
                return;
            }
            // While added, the view is taken out of the old parent before switching, and a null
            // new parent leaves it detached.
            if(prev != null) {
                removeLogoView();
            }
            this.parentView = parentView;
            if(parentView == null) {
                return;
            }
            flush();
        }
    }

    /**
     * 从容器中移除当前logo
     */
    @Override
    public void removeLogo() {
        synchronized (this) {
            if(!added) {
                return;
            }
            // added is cleared before the view removal so a relayout already posted by
            // updateViewSize sees it and skips flush.
            added = false;
            LogUtil.e(TAG, "removeLogo, "+logoInfo.toString());
            removeLogoView();
        }
    }

    /**
     * 移除logoView
     */
    private void removeLogoView() {
        // The field is copied so a posted removal targets the parent current at call time even if
        // setParentView changes it later.
        final ViewGroup parentView = this.parentView;
        if(parentView == null) {
            return;
        }
        // View tree changes run directly on the main thread and are posted to it from any other
        // thread.
        if(Looper.getMainLooper() == Looper.myLooper()) {
            parentView.removeView(logoView);
        } else {
            ThreadManager2.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    parentView.removeView(logoView);
                }
            });
        }
    }

    /**
     * 根据参数、尺寸信息更新当前logo大小
     * @return 是否重设大小
     */
    public boolean flush() {
        final ViewGroup parentView = this.parentView;
        LogUtil.e(TAG, "flush, vg:"+parentView+", mVideoW:"+videoWidth+", mVideoH:"+videoHeight+", mViewH:"+viewHeight+", mViewW:"+viewWidth);
        // Any missing parent or non-positive size means no layout, and the false return tells the
        // caller nothing was attached.
        if(parentView == null || videoWidth <= 0 || videoHeight <= 0 || viewHeight <= 0 || viewWidth <= 0) {
            return false;
        } else {
            final LogoLayout layout = computeLayout(logoInfo, scale);
            final FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) layout.width, (int) layout.height);
            // Only the top and right margins are set and the gravity anchors the view to the
            // top-right corner, so marginRight is the distance from the container's right edge.
            params.setMargins(0, (int)layout.marginTop, (int)layout.marginRight, 0);
            params.gravity = Gravity.RIGHT | Gravity.TOP;
            LogUtil.e(TAG, "logoW="+layout.width+"::logoH"+layout.height+"x="+layout.marginRight+"y="+layout.marginTop);
            if(Looper.getMainLooper() == Looper.myLooper()) {
                // Android refuses to add a view that already has a parent, so the view is first
                // removed from wherever it currently is, which may be a different container than
                // parentView.
                if(logoView.getParent() != null) {
                    ((ViewGroup)logoView.getParent()).removeView(logoView);
                    parentView.addView(logoView, params);
                } else {
                    parentView.removeView(logoView);
                    parentView.addView(logoView, params);
                }
            } else {
                ThreadManager2.getInstance().postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if(logoView.getParent() != null) {
                            ((ViewGroup)logoView.getParent()).removeView(logoView);
                            parentView.addView(logoView, params);
                        } else {
                            parentView.removeView(logoView);
                            parentView.addView(logoView, params);
                        }
                    }
                });
            }
            // True means a relayout was performed or posted, not that a posted one has already
            // run.
            return true;
        }
    }

    /**
     * 展示当前logo
     */
    public void showLogo() {
        // Does nothing before a parent is set; otherwise the visibility change runs on the main
        // thread, posted when called from elsewhere.
        if(parentView == null) {
            return;
        }
        if(Looper.getMainLooper() == Looper.myLooper()) {
            logoView.setVisibility(View.VISIBLE);
        } else {
            ThreadManager2.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    logoView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * 隐藏当前logo
     */
    private void hideLogo() {
        // Called from updateViewSize while the lock is held; when posted, the change runs after
        // that method has returned.
        if(parentView == null) {
            return;
        }
        if(Looper.getMainLooper() == Looper.myLooper()) {
            logoView.setVisibility(View.INVISIBLE);
        } else {
            ThreadManager2.getInstance().postToMain(new Runnable() {
                @Override
                public void run() {
                    logoView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * 根据当前logo方位信息、缩放模式计算显示大小、方位
     * @param info logo数据信息
     * @param scale logo缩放系数
     * @return 根据设置的信息计算后的类型映射，包含宽高、方位
     */
    private LogoLayout computeLayout(TVKLogoInfo info, int scale) {
        LogoLayout layoutInfo = new LogoLayout();
        int gravity = 0;
        float margin_horizontal = 0.0F;
        float margin_vertical = 0.0F;
        float width = 0.0F;
        float height = 0.0F;
        if(videoHeight > 0 && videoWidth > 0 && info != null) {
            // These are the factors that stretch the video to the view's width and to its height.
            // baseScale below is the shorter video side divided by scale, for example 720 / 360 =
            // 2.
            float scaleWidth = (float)viewWidth / (float)videoWidth;
            float scaleHeight = (float)viewHeight / (float)videoHeight;
            //视频宽高中的较小值与缩放系数之比
            float baseScale = (float)(videoHeight > videoWidth?videoWidth:videoHeight) / (float)scale;
            // When scaleWidth exceeds scaleHeight by more than 0.001 the view is relatively wider
            // than the video, leaving empty bands left and right of a height-fitted picture.
            // Example: view 1920x1080 and video 1080x1080 give scaleWidth about 1.78 and
            // scaleHeight 1, so the last branch sets margin_horizontal to (1920 - 1080) / 2 = 420
            // plus info.i() scaled by scaleHeight and baseScale.
            if(scaleWidth - scaleHeight > 0.001) {
                gravity = info.a();
                if(scaleMode == 6) {
                    // fitRatio simplifies to videoHeight / videoWidth, so videoWidth * scaleHeight
                    // * fitRatio equals viewHeight and the band becomes (viewWidth - viewHeight) /
                    // 2. Example: view 1920x1080 and video 960x1080 give scaleHeight 1, fitRatio
                    // 1.125 and a band of 420.
                    float fitRatio = (float)viewHeight / ((float)videoWidth / videoHeight * (float)viewHeight);
                    width = scaleHeight * info.h() * baseScale * fitRatio;
                    height = info.b() * scaleHeight * baseScale * fitRatio;
                    margin_horizontal = (viewWidth - videoWidth * scaleHeight * fitRatio) / 2.0F + info.i() * scaleHeight * baseScale * fitRatio;
                    margin_vertical = info.j() * scaleHeight * baseScale * fitRatio;
                } else if(scaleMode == 2) {
                    // Scale mode 2 uses scaleWidth for all four values and adds no band offset.
                    width = scaleWidth * info.h() * baseScale;
                    height = info.b() * scaleWidth * baseScale;
                    margin_horizontal = info.i() * scaleWidth * baseScale;
                    margin_vertical = info.j() * scaleWidth * baseScale;
                } else {
                    //统一取scaleHeight来缩放
                    width = scaleHeight * info.h() * baseScale;
                    height = info.b() * scaleHeight * baseScale;
                    margin_horizontal = (viewWidth - videoWidth * scaleHeight) / 2.0F + info.i() * scaleHeight * baseScale;
                    margin_vertical = info.j() * scaleHeight * baseScale;
                }
            } else {
                //统一取scaleWidth来缩放
                width = scaleWidth * info.h() * baseScale;
                height = info.b() * scaleWidth * baseScale;
                gravity = info.a();
                margin_horizontal = info.i() * scaleWidth * baseScale;
                margin_vertical = (viewHeight - videoHeight * scaleWidth) / 2.0F + info.j() * scaleWidth * baseScale;
            }
        }
        layoutInfo.gravity = gravity;
        layoutInfo.height = height;
        layoutInfo.width = width;
        layoutInfo.marginRight = margin_horizontal;
        layoutInfo.marginTop = margin_vertical;
        return layoutInfo;
    }

    /**
     * logo布局信息
     */
    private static class LogoLayout {
        public float marginRight = 0.0F;
        public float marginTop = 0.0F;
        public float width = 0.0F;
        public float height = 0.0F;
        public int gravity = 100;

        private LogoLayout() {
        }
    }
}
