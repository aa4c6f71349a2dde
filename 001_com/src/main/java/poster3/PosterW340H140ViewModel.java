/*
 * Binds a poster of configured size from PosterViewInfo and loads two images through Glide, each
 * with a placeholder used also on error. Image loads must run on the main thread. A call already
 * on it loads at once; otherwise a handler message, what 1 or 2 with the placeholder in arg1 and
 * the URL in obj, replays the load there. The backgroundPic goes into the component's icon image
 * and foregroundPic into its bg image. Stopping removes all pending messages. The view size comes
 * from extra data when both dimensions are set, else from the poster type.
 */
package poster3;

import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterW340H140Component;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import app.glide.GlideUtils;

import app.viewconvert.PosterViewTypeConvert;

import app.poster.TvBaseViewModel;

import app.ui.holder.BaseComponentBinder;

public class PosterW340H140ViewModel extends TvBaseViewModel<PosterViewInfo, CPPosterW340H140Component, BaseComponentBinder<CPPosterW340H140Component, PosterViewInfo>> {
    private final Handler handler;

    public PosterW340H140ViewModel() {
        // Callback-style handler bound to the main looper, so queued loads always run on the UI
        // thread.
        handler = new Handler(Looper.getMainLooper(), this::handleLoadMessage);
    }

    /**
     * The same resource serves as placeholder and error image, so a failed load keeps showing the
     * placeholder.
     */
    private RequestBuilder<Drawable> buildGlideRequest(String picUrl, int placeholderId) {
        return GlideServiceHelper.getGlideService().with(this)
                .asDrawable()
                .load(picUrl)
                .placeholder(placeholderId)
                .error(placeholderId);
    }

    /**
     * Returns true so the handler treats every message as consumed, including unknown what values.
     */
    private boolean handleLoadMessage(Message msg) {
        switch (msg.what) {
            case 1:
                loadBackground((String) msg.obj, msg.arg1);
                break;
            case 2:
                loadForeground((String) msg.obj, msg.arg1);
                break;
            default:
                break;
        }
        return true;
    }

    private void scheduleForegroundLoad(String picUrl, int placeholderId) {
        // Dropping any queued foreground load first keeps only the latest request per slot, so an
        // older URL cannot land after a newer one.
        handler.removeMessages(2);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadForeground(picUrl, placeholderId);
        } else {
            handler.obtainMessage(2, placeholderId, 0, picUrl).sendToTarget();
        }
    }

    private void loadForeground(String picUrl, int placeholderId) {
        GlideServiceHelper.getGlideService().into(this,
                buildGlideRequest(picUrl, placeholderId)
                , getComponent().getBgImage()
                , getComponent()::setBgDrawable
        );
    }

    private void scheduleBackgroundLoad(String picUrl, int placeholderId) {
        handler.removeMessages(1);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            loadBackground(picUrl, placeholderId);
        } else {
            handler.obtainMessage(1, placeholderId, 0, picUrl).sendToTarget();
        }
    }

    private void loadBackground(String picUrl, int placeholderId) {
        GlideServiceHelper.getGlideService().into(this,
                buildGlideRequest(picUrl, placeholderId)
                , getComponent().getIconImage()
                , getComponent()::setIconDrawable
        );
    }

    /**
     * The foreground placeholder switches to the VIP variant when the UI type is UI_VIP.
     */
    private void loadPictures(PosterViewInfo viewInfo) {
        if (viewInfo == null) {
            return;
        }
        // 设置背景图
        final int bg_res = R.drawable.poster_bg_placeholder;
        final int corner_res = getUiType() == UiType.UI_VIP ? R.drawable.poster_fg_placeholder_vip : R.drawable.poster_fg_placeholder;

        scheduleBackgroundLoad(viewInfo.backgroundPic, bg_res);
        scheduleForegroundLoad(viewInfo.foregroundPic, corner_res);
    }

    @Override
    public void reset() {

        // Clears badge, both drawables and extra info before the base reset, so a recycled view
        // shows no stale content.
        getComponent().setBadgeText("");
        getComponent().setIconDrawable(null);
        getComponent().setBgDrawable(null);
        getComponent().setExtraInfo(null);
        super.reset();
    }

    @Override
    public void onDataChanged(String cellType, final UiType uiType, final String style, final String uiStyle) {
        super.onDataChanged(cellType, uiType, style, uiStyle);
        // Reloads images because the placeholder choice depends on the UI type that just changed.
        loadPictures(getBinding().getData());
    }

    @Override
    public void setOnFocusChangeListener(View.OnFocusChangeListener onFocusChangeListener) {
        super.setOnFocusChangeListener(onFocusChangeListener);
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Cancels queued loads so none run after stop.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected BaseComponentBinder<CPPosterW340H140Component, PosterViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public CPPosterW340H140Component createComponent() {
        CPPosterW340H140Component component = new CPPosterW340H140Component();
        component.setDeferred(true);
        return component;
    }


    @Override
    protected void onStateChanged(int viewId) {
        super.onStateChanged(viewId);
        // For state 2, the view is fully opaque when the flag is set and at 0.8 alpha otherwise.
        if(viewId == 2){
            boolean isvip = getStateFlag(2);
            getRootView().setAlpha(isvip ? 1.0f : 0.8f);
        }
    }

    @Override
    protected boolean bindData(PosterViewInfo itemInfo) {
        super.bindData(itemInfo);
        loadPictures(itemInfo);
        return true;
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo data) {
        super.onUpdateUI(data);
        final int specifyWidth = (int) TvVideoUtils.getLongValue(getExtraData(), "specify_width", 0L);
        final int specifyHeight = (int) TvVideoUtils.getLongValue(getExtraData(), "specify_height", 0L);
        // 使用指定尺寸
        if (specifyWidth != 0 && specifyHeight != 0) {
            TVCommonLog.i("CPPosterW340H140ViewModel", "onUpdateUI: using specifySize: w: " + specifyWidth + ",h: " + specifyHeight);
            setViewSize(specifyWidth, specifyHeight);
        } else {
            final int[] posterSize = PosterViewTypeConvert.getPosterSize(data.posterType);
            setViewSize(posterSize[0], posterSize[1]);
        }
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);
    }

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public void onFocusChange(View v, boolean focus) {
        super.onFocusChange(v, focus);
    }
}
