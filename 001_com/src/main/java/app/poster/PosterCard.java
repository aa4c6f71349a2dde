/*
 * Poster card that owns a binding object, which the subclass creates in the constructor. initView
 * attaches the component to the binding. bindData hands the binding the PosterViewInfo and builds
 * a voice string from the main and secondary text. onDataApplied binds the binding with the style
 * data and lays out the component's images, and onStop2 clears the binding. Without view info, the
 * report key falls back to the poster's image URLs.
 */
package app.poster;

import android.text.TextUtils;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import android.view.View;

import androidx.annotation.Nullable;

import app.cardstyle.IconTextPresenter;
import app.cardstyle.ImageCard;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.tencent.qqlivetv.arch.asyncmodel.component.CPPosterComponent;
import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import poster.PosterPresenter;

/**
 * 海报卡片
 * {@link CPPosterComponent}
 */
public abstract class PosterCard<T extends CPPosterComponent, Binding extends PosterPresenter<T>> extends PosterHiveViewModel<T> {
    private final Binding binding;

    protected PosterViewInfo posterInfo;

    public PosterCard() {
        // createBinding runs inside the superclass constructor, before the subclass's field
        // initializers, so implementations must not depend on their own instance fields.
        binding = createBinding();
    }

    @Nullable
    @Override
    public ImageCard createCssData() {
        return new IconTextPresenter();
    }

    protected Binding getBinding(){
        return binding;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        binding.attachComponent(getComponent());
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
    }

    @Override
    protected boolean bindData(PosterViewInfo data) {
        super.bindData(data);
        binding.setData(data);
        posterInfo = data;
        // getReportKey may read posterInfo, so posterInfo is assigned just before this call.
        DatongReportHelper.setElementReuseIdentifier(getRootView(), getReportKey());

        // For example, mainText "A" and secondaryText "B" give "A,B"; an empty mainText gives just
        // "B".
        if (TextUtils.isEmpty(data.mainText)) {
            voiceExtra = data.secondaryText;
        } else {
            voiceExtra = data.mainText + "," + data.secondaryText;
        }
        return true;
    }


    @Override
    protected void onDataApplied(PosterViewInfo viewData) {
        super.onDataApplied(viewData);
        binding.bind(this, getCssData());

        if (getComponent() != null){
            getComponent().layoutImages(getComponent().getLayoutWidth(), getComponent().getLayoutHeight());
            // The focus layout runs only while the component reports ready, and the flag is then
            // cleared, so it runs once per ready signal. The clip workaround is enabled when this
            // runs off the main thread.
            if (getComponent().isReady()){
                getComponent().setClipWorkaround(!MainThreadChecker.isMainThread());
                getComponent().layoutByFocus(getComponent().getLayoutWidth(), getComponent().getDesignHeight(),
                        getComponent().getLayoutHeight());
                getComponent().setReady(false);
            }
        }
    }

    @Override
    protected void onStop2() {
        super.onStop2();
        // Data and style are both cleared so the binding keeps nothing from the stopped card.
        binding.setData(null);
        binding.bind(this, null);
    }

    @Override
    protected String getReportKey() {
        if (getViewInfo() != null) {
            return super.getReportKey();
        } else {
            // Without view info, the id is the first non-empty of the GIF, background and
            // foreground URLs. It is appended to the class name with no separator before the hash,
            // e.g. "MyPoster" + "" + hash.
            String reportId = "";
            if (posterInfo != null) {
                if (!TextUtils.isEmpty(posterInfo.backgroundGif)) {
                    reportId = posterInfo.backgroundGif;
                } else if (!TextUtils.isEmpty(posterInfo.backgroundPic)) {
                    reportId = posterInfo.backgroundPic;
                } else if (!TextUtils.isEmpty(posterInfo.foregroundPic)) {
                    reportId = posterInfo.foregroundPic;
                }
            }
            return getClass().getSimpleName() + "_" + reportId + hashCode();
        }
    }

    @Override
    public boolean isLazyBinding() {
        return true;
    }

    protected abstract Binding createBinding();

}
