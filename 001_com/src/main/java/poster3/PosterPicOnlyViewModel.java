/*
 * Shows a picture-only poster whose image or GIF is loaded through an ImageBinder attached to the
 * component in initView. onUpdateUI builds a key, sets it as the reuse identifier on the root
 * view, and getReportKey returns that same key. onBindData starts loading for the current item
 * info, and onStop2 passes null to the same binder to stop it.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.PosterPicOnlyComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import app.image.ImageBinder;

import app.viewmodel2.BaseComponentViewModel;

public class PosterPicOnlyViewModel extends BaseComponentViewModel<PosterViewInfo, PosterPicOnlyComponent> {
    private final ImageBinder<PosterPicOnlyComponent> gifLoader = ImageBinder.create();
    /**
     * The key is null until onUpdateUI has run once, so getReportKey returns null before the first
     * update.
     */
    private String cacheKey = null;

    @Override
    protected Class<PosterViewInfo> getDataClass() {
        return PosterViewInfo.class;
    }

    @Override
    public PosterPicOnlyComponent createComponent() {
        return new PosterPicOnlyComponent();
    }

    @Override
    public void initView(View itemView) {
        super.initView(itemView);
        gifLoader.bindComponent(getComponent());
        setFocusScale(1.02F);
    }

    /**
     * 生成唯一标识并设置到上报信息
     */
    @Override
    protected boolean onUpdateUI(PosterViewInfo posterViewInfo) {
        super.onUpdateUI(posterViewInfo);
        cacheKey = buildCacheKey(this, posterViewInfo);
        DatongReportHelper.setElementReuseIdentifier(getRootView(), cacheKey);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo posterViewInfo) {
        super.onBindData(posterViewInfo);
        // 加载gif/pic
        gifLoader.update(this, getItemInfo());
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // 停止加载gif/pic
        gifLoader.update(this, null);
    }

    protected String getReportKey() {
        return cacheKey;
    }

    public boolean isLoadEnabled() {
        return true;
    }

    /**
     * When report info is present, the key comes from the base class. Otherwise it is built from
     * the simple class name, an underscore, the first non-empty URL in the order backgroundGif,
     * backgroundPic, foregroundPic, and then the hash code, with no separator before the hash.
     */
    private String buildCacheKey(PosterPicOnlyViewModel itemInfo, PosterViewInfo posterViewInfo) {
        if (getReportInfo() != null) {
            // This calls super.getReportKey rather than the override in this class, because the
            // override only returns cacheKey, the value being built here.
            return super.getReportKey();
        }
        String key = "";
        if (posterViewInfo != null) {
            // 优先级为 backgroundGif > backgroundPic > foregroundPic
            if (!TextUtils.isEmpty(posterViewInfo.backgroundGif)) {
                key = posterViewInfo.backgroundGif;
            } else if (!TextUtils.isEmpty(posterViewInfo.backgroundPic)) {
                key = posterViewInfo.backgroundPic;
            } else if (!TextUtils.isEmpty(posterViewInfo.foregroundPic)) {
                key = posterViewInfo.foregroundPic;
            }
        }
        // For example, with an empty backgroundGif and a backgroundPic of "p", the key is
        // "PosterPicOnlyViewModel_p" followed by this instance's hash code. The hash code keeps
        // keys for the same URL apart between instances.
        return itemInfo.getClass().getSimpleName() + "_" + key + itemInfo.hashCode();
    }
}
