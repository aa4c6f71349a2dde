/*
 * Shows a poster card whose text sizes and focus scale depend on posterType. onBindData chooses
 * the style, then sets the content description, corner tags, a combined sub text and footer text,
 * and rounds only the top corners.
 */
package poster3;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.kit.RoundType;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.CPPosterCalleLorComponent;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.poster.PosterCard;
import poster.PosterPresenter;

public class CPPosterCalleLorViewModel extends PosterCard<CPPosterCalleLorComponent, PosterPresenter<CPPosterCalleLorComponent>> {
    public boolean isFocusEnabled() {
        return true;
    }

    /**
     * Matches the 1.05 scale that applyPosterTypeStyle sets for every poster type except 25.
     */
    public float getDefaultFocusScale() {
        return 1.05f;
    }


    @Override
    protected PosterPresenter<CPPosterCalleLorComponent> createBinding() {
        return new PosterPresenter<>();
    }

    @Override
    public CPPosterCalleLorComponent createComponent() {
        CPPosterCalleLorComponent component = new CPPosterCalleLorComponent();
        // The component is made deferred, the same as the other poster components built in these
        // classes.
        component.setDeferred(true);
        return component;
    }

    @Override
    protected void onBind(TVLifecycleOwner owner) {
        super.onBind(owner);
    }

    @Override
    protected void onUnbind(TVLifecycleOwner owner) {
        super.onUnbind(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    public void initView(View parent) {
        super.initView(parent);
        // Size preset 4 is applied once when the view is created, not per item.
        applyPosterSize(4);
    }

    @Override
    protected boolean onUpdateUI(PosterViewInfo info) {
        super.onUpdateUI(info);
        return true;
    }

    @Override
    protected void onBindData(PosterViewInfo data) {
        super.onBindData(data);

        // Runs first, so the text sizes are already in place before the texts below are set.
        applyPosterTypeStyle(data.posterType);

        getComponent().setContentDesc(data.mainText);

        getComponent().setCornerTags(data.cornerTexts);
        // With no secondary text, only the sub secondary text is shown; with no sub secondary
        // text, only the secondary text is shown; otherwise the two are joined as
        // "secondary/subSecondary".
        if (TextUtils.isEmpty(data.secondaryText)) {
            getComponent().setSubText(data.subSecondaryText);
        } else if (TextUtils.isEmpty(data.subSecondaryText)) {
            getComponent().setSubText(data.secondaryText);
        } else {
            getComponent().setSubText(data.secondaryText + "/" + data.subSecondaryText);
        }
        getComponent().setFooterText(data.thirdaryText);

        // Both arguments are TOP, so only the top corners are rounded for every item this card
        // binds.
        setRoundType(RoundType.TOP, RoundType.TOP);
    }

    /**
     * posterType 25 gets text sizes 20, 20, 22 and a 1.10 focus scale. Types 1, 4 and any other
     * value fall through to sizes 22, 24, 28 and a 1.05 scale; for example, posterType 7 gets the
     * same style as 1.
     */
    private void applyPosterTypeStyle(int posterType) {
        switch (posterType) {
            case 25:
                getComponent().setTextSizes(20, 20, 22);
                setFocusScale(1.10f);
                break;
            case 1:
            case 4:
            default:
                getComponent().setTextSizes(22, 24, 28);
                setFocusScale(1.05f);
                break;
        }
    }

}
