/*
 * Presents a 320 by 180 film-list poster with text over the picture. showLoadingPlaceholder clears
 * the highlight and ties the playing and animation state to state flag 3. onRefreshData relays out
 * the component at its design size, sets the content description, and builds the third text line.
 * That line joins the first corner text and thirdaryText into one coloured, sized span string.
 */
package poster3;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lanvenex.video.data.jce.tvVideoSuper.PosterViewInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.ResourceIds;
import com.tencent.qqlivetv.arch.asyncmodel.component.poster.FilmListPosterTextOnPicComponent;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.utils.MainThreadChecker;


import app.poster.PosterHiveViewModel;

public class FilmListPosterTextOnPicPresenter extends PosterHiveViewModel<FilmListPosterTextOnPicComponent> {

    @Override
    public FilmListPosterTextOnPicComponent createComponent() {
        FilmListPosterTextOnPicComponent filmListPosterTextOnPicComponent = new FilmListPosterTextOnPicComponent();
        filmListPosterTextOnPicComponent.setDeferred(true);
        return filmListPosterTextOnPicComponent;
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        setViewSize(320, 180);
    }

    public boolean isFocusable()
    {
        return true;
    }

    @Override
    protected void showLoadingPlaceholder() {
        FilmListPosterTextOnPicComponent component = getComponent();
        component.setHighlighted(false);
        // Playing and animation-playing always take the same value, taken from state flag 3.
        if (getStateFlag(3)) {
            component.setPlaying(true);
            component.setAnimationPlaying(true);
        } else {
            component.setPlaying(false);
            component.setAnimationPlaying(false);
        }
    }

    @Override
    protected void onRefreshData(PosterViewInfo data) {
        super.onRefreshData(data);

        FilmListPosterTextOnPicComponent component = getComponent();
        // With no component there is nothing to update, so the refresh stops after the superclass
        // call.
        if (component == null) {
            return;
        }

        // The clip workaround is on only when the refresh runs off the main thread.
        component.setClipWorkaround(!MainThreadChecker.isMainThread());
        // Relayout uses the component's own design width and height, not the view size.
        component.relayout(component.getDesignWidth(), component.getDesignHeight());
        component.setContentDesc(data.mainText);
        // Passing true lets thirdaryText take part in the text below.
        component.setThirdText(buildCornerAndTagText(data, true));
    }

    /**
     * Builds the styled third line in one of three forms. Example, corner "A" and thirdary "B":
     * the text is "A | B", so en=1, linkstart=4 and ts=5. Span 0-1 gets the secondary colour, 1-4
     * the subtitle colour, and 4-5 the normal text colour at 24 design sp. Thirdary alone is
     * normal colour at 24 sp over its whole length. Corner alone gets only the secondary colour.
     * With neither, the result is empty.
     */
    private SpannableStringBuilder buildCornerAndTagText(PosterViewInfo item, boolean showThirdary) {
        final SpannableStringBuilder builder = new SpannableStringBuilder();
        final int sp_24 = AutoDesignUtils.designsp2px(24f);
        // Only the first corner text is used; a null or empty list counts as no corner text.
        String cornerText = item.cornerTexts != null && item.cornerTexts.size() > 0 ? item.cornerTexts.get(0).text : "";
        if (showThirdary && !TextUtils.isEmpty(item.thirdaryText) && !TextUtils.isEmpty(cornerText)) {
            builder.append(cornerText);
            final int en = builder.length();
            builder.append(" | ");
            final int linkstart = builder.length();
            builder.append(item.thirdaryText);
            final int ts = builder.length();
            final ForegroundColorSpan spany = new ForegroundColorSpan(ColorUtils.getSecondaryColor());
            final ForegroundColorSpan lineSpanny = new ForegroundColorSpan(ColorUtils.getSubtitleColor());
            final ForegroundColorSpan secspanny = new ForegroundColorSpan(
                    app.colors.ColorUtils.getColor(getRootView().getContext(), ResourceIds.textNormal));
            final AbsoluteSizeSpan sizespan_tag = new AbsoluteSizeSpan(sp_24);
            // INCLUSIVE_EXCLUSIVE spans widen if text is inserted at their start but not at their
            // end.
            builder.setSpan(spany, 0, en, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(lineSpanny, en, linkstart, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(secspanny, linkstart, ts, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(sizespan_tag, linkstart, ts, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (showThirdary && !TextUtils.isEmpty(item.thirdaryText)) {
            builder.append(item.thirdaryText);
            final int ts = builder.length();
            final AbsoluteSizeSpan sizespan_tag = new AbsoluteSizeSpan(sp_24);
            final ForegroundColorSpan secspanny = new ForegroundColorSpan(
                    app.colors.ColorUtils.getColor(getRootView().getContext(), ResourceIds.textNormal));
            builder.setSpan(secspanny, 0, ts, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            builder.setSpan(sizespan_tag, 0, ts, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(cornerText)) {
            builder.append(cornerText);
            final int en = builder.length();
            final ForegroundColorSpan spany = new ForegroundColorSpan(ColorUtils.getSecondaryColor());
            builder.setSpan(spany, 0, en, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
