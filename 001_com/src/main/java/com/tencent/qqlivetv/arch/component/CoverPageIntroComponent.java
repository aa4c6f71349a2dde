/*
 * Shows a cover page's intro block, 816 design pixels wide: up to four stacked text rows and a
 * "jump" badge button (background, label, arrow) aligned to the right on the last row.
 * setIntroInfo stores the header data, and refreshContent then runs bindStatus (badge),
 * bindTextRows (text split across rows) and layoutTextRows (badge position) in that order. Later
 * steps depend on the badge width and the text heights set by earlier ones. The badge's bottom
 * edge becomes the component height reported by onMeasure, and focus changes rebuild the badge in
 * its focused look. Before onCreate and after onDestroy the view arrays are empty, so the binding
 * loops do nothing.
 */
package com.tencent.qqlivetv.arch.component;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.lanvenex.video.R;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.view.component.TVBaseComponent;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjviewutils.DesignUIUtils;
import com.tencent.qqlivetv.utils.ThemeResUtils;

import app.ui.text.BaseDrawableView;
import app.ui.text.ImageComponent;
import app.ui.text.MarqueeTextDrawable;
import app.viewstate.DetailHeaderInfo;
import layout.ComponentLayout;
import app.style.ImageSpec;
import app.style.StyleManager;
import app.detail2.ListUtils;

public class CoverPageIntroComponent extends TVBaseComponent {

    private static final MarqueeTextDrawable[] EMPTY_VIEWS = new MarqueeTextDrawable[]{};

    MarqueeTextDrawable titleTextView;
    MarqueeTextDrawable line1TextView;
    MarqueeTextDrawable line2TextView;
    MarqueeTextDrawable line3TextView;
    MarqueeTextDrawable line4TextView;
    ImageComponent iconImage;
    ImageComponent arrowImage;
    /**
     * Component height reported by onMeasure; it follows the badge's bottom edge and starts at
     * 400.
     */
    private int bottomY = 400;//用于与其他子组件对齐

    private DetailHeaderInfo introInfo = null;

    private MarqueeTextDrawable[] textViews;
    /**
     * Both arrays start as the shared empty array, so loops over them are harmless before
     * onCreate.
     */
    private BaseDrawableView[] positionedViews = textViews = EMPTY_VIEWS;

    public boolean isFocusSensitive() {
        return true;
    }

    private void bindStatus() {
        // The badge parts are hidden when there is no info or when the info asks to hide the
        // description. Their layout is still computed, because layoutTextRows needs the badge
        // size.
        boolean itemVisible = introInfo != null && !introInfo.hideDetailDesc;
        iconImage.setVisible(itemVisible);
        line4TextView.setVisible(itemVisible);
        arrowImage.setVisible(itemVisible);

        String btnText = introInfo != null ? introInfo.descButtonText : null;//跳转按钮文本
        if (TextUtils.isEmpty(btnText)) {
            btnText = ApplicationConfig.getAppContext().getString(R.string.intro_jump_button);
        }
        layoutBadge(iconImage, line4TextView, arrowImage, btnText, isFocused());
    }

    /**
     * Builds the badge from the origin. For example, a text 100 wide gives a button 100 + 10 + 7 +
     * 40 = 157 wide and 40 high, and padding (157 - 117) >> 1 = 20 puts the text at x 20 and the
     * arrow at x 130. The arrow sits (40 - 16) >> 1 = 12 down, and the text is centred on the 40
     * height. Because bounds are reset here, bindStatus must run before each layoutTextRows, which
     * adds the final position.
     */
    private static void layoutBadge(ImageComponent iconImage,
                                    MarqueeTextDrawable line4TextView,
                                    ImageComponent arrowImage,
                                    String btnText, boolean isFocused) {
        final int btnHDesign = 40;
        final int arrowHDesign = 16;
        final int textW, textH,
                arrowW = 7, arrowH = arrowHDesign,
                textGap = 10;
        line4TextView.setTextSizeDesign(26.0F);
        line4TextView.setTextColor(DrawableGetter.getColor(isFocused ?
                R.color.button_text_focused : R.color.button_text_normal));
        line4TextView.setTextIfChanged(btnText);
        line4TextView.setMaxLines(1);
        line4TextView.setFakeBold(isFocused);
        textW = line4TextView.getWidthDesign();
        textH = line4TextView.getHeightDesign();
        line4TextView.setVisibleBounds(0, 0, textW, textH);
        arrowImage.setDrawable(DrawableGetter.getDrawable(isFocused ? R.drawable.arrow_focused : R.drawable.arrow_normal));
        arrowImage.setVisibleBounds(0, 0, arrowW, arrowH);

        final int btnW = textW + textGap + arrowW + btnHDesign;
        Drawable btnBgDrawable = DesignUIUtils.createSizedRoundDrawable(btnW,
                btnHDesign,
                isFocused ? TVBaseComponent.resolveColor(ThemeResUtils.getHighlightColorRes()) :
                        TVBaseComponent.resolveColor(R.color.button_background_normal));
        iconImage.setDrawable(btnBgDrawable);
        iconImage.setVisibleBounds(0, 0, btnW, btnHDesign);

        // Focus enlarges only the background by 2%.
        iconImage.setScaleX(isFocused ? 1.020f : 1.0f);
        iconImage.setScaleY(isFocused ? 1.020f : 1.0f);

        final int clientPaddingX = (btnW - (textW + textGap + arrowW)) >> 1;

        line4TextView.offsetX(clientPaddingX);
        arrowImage.offsetX(clientPaddingX + textW + textGap);
        line4TextView.offsetY((btnHDesign - textH) >> 1);
        arrowImage.offsetY((btnHDesign - arrowHDesign) >> 1);
    }

    private void bindTitleText(MarqueeTextDrawable line1TextView, String titleText) {
        line1TextView.setTextSizeDesign(28.0F);
        line1TextView.setTextColor(DrawableGetter.getColor(R.color.secondary_text));
        line1TextView.setMaxWidthDesign(816);
        line1TextView.setFakeBold(false);
        line1TextView.setTextIfChanged(titleText);
        line1TextView.setEllipsize(TextUtils.TruncateAt.END);
        line1TextView.setMaxLines(1);
        line1TextView.setVisibleBounds(0, 0, 816, line1TextView.getHeightDesign());
    }

    /**
     * Joins the update info and the description, with line breaks removed and " ｜ " between them
     * only when both are present; e.g. "Ep 10" and "A story" give "Ep 10 ｜ A story". When both are
     * empty, the app's empty-description string is returned.
     */
    private static String buildDescription(DetailHeaderInfo introInfo) {//构造要显示的描述信息
        if (introInfo == null) {
            return "";
        }
        String updateInfo = introInfo.updateInfo;
        if (!TextUtils.isEmpty(updateInfo)) {
            updateInfo = updateInfo.replaceAll("\n", "");//去除换行
        }
        String semanticLine = introInfo.description;
        if (!TextUtils.isEmpty(semanticLine)) {
            semanticLine = semanticLine.replaceAll("\n", "");//去除换行
        }
        StringBuilder sb = new StringBuilder(updateInfo == null ? "" : updateInfo);
        if (sb.length() > 0 && !TextUtils.isEmpty(semanticLine)) {
            sb.append(" ｜ ");//添加分隔符
        }
        sb.append(semanticLine == null ? "" : semanticLine);
        if (TextUtils.isEmpty(sb)) {
            return ApplicationConfig.getAppContext().getString(R.string.intro_empty_description);
        }
        return sb.toString();
    }

    public void setIntroInfo(DetailHeaderInfo introInfo) {
        // The check is by reference, so passing the same object after changing its fields does not
        // refresh.
        if (this.introInfo == introInfo) {
            return;
        }

        this.introInfo = introInfo;

        if (!isCreated())
            return;

        refreshContent();
        invalidate();
    }

    @Override
    public void onCreate() {
        super.onCreate();

        addElement(titleTextView, line1TextView, line2TextView, line3TextView,
                iconImage, line4TextView, arrowImage);

        textViews = new MarqueeTextDrawable[]{
                titleTextView, line1TextView, line2TextView, line3TextView};
        positionedViews = new BaseDrawableView[]{
                iconImage, line4TextView, arrowImage};

        bottomY = 400;

        refreshContent();
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec, boolean changed, ComponentLayout.LayoutSize selfSize) {
        super.onMeasure(widthSpec, heightSpec, changed, selfSize);
        //整个component的宽高
        selfSize.setSize(816, bottomY);
    }

    @Override
    protected void onFocusChanged(boolean focusGain) {
        super.onFocusChanged(focusGain);
        if (!isCreated())
            return;

        bindStatus();
        layoutTextRows();
    }

    /**
     * Finds the y of the last non-empty row: each row adds its height plus a 20 gap, stopping at
     * the first empty row. The last step is then removed and the 40-high badge is centred on that
     * row. Two rows 40 high give 120 - 60 + 0 = 60, the top of row two.
     */
    private void layoutTextRows() {
        if (introInfo == null)
            return;

        String desc = buildDescription(introInfo);

        int offsetY = 0;

        boolean foundTitle = false;
        int i = 0;
        for (; i < textViews.length; i++) {
            CharSequence text = textViews[i].getText();
            if (!foundTitle && !TextUtils.isEmpty(text) && !desc.contains(text)) {
                offsetY += textViews[i].getHeightDesign() + 20;
                foundTitle = true;
            } else if (!TextUtils.isEmpty(text)) {
                offsetY += textViews[i].getHeightDesign() + 20;
            } else {
                break;
            }
        }
        if (i > 0) {
            offsetY = offsetY - (textViews[i - 1].getHeightDesign() + 20) + ((textViews[i - 1].getHeightDesign() - 40) >> 1);
        }

        //右固定对齐
        setPositions(816 - iconImage.getVisibleRect().width(), offsetY);
        // When the badge bottom moves, the stored height changes and a new layout lets onMeasure
        // report it.
        if (bottomY != iconImage.getVisibleRect().bottom) {
            bottomY = iconImage.getVisibleRect().bottom;

            requestLayout();
        }
    }

    private void setPositions(int offsetX, int offsetY) {
        for (BaseDrawableView positionedView : positionedViews) {
            positionedView.offsetX(offsetX);
            positionedView.offsetY(offsetY);
        }
    }

    private void refreshContent() {
        if (!isCreated()) return;

        bindStatus();
        bindTextRows();
        layoutTextRows();
    }

    private void bindTextRows() {
        for (MarqueeTextDrawable textView : textViews) {
            //清空文本
            textView.setTextIfChanged(null);
        }

        if (introInfo == null) {
            return;
        }

        // countRows can ask for fewer rows than exist; it never gets more than the four text
        // views.
        int count = Math.min(textViews.length, countRows(introInfo));

        int textIndex = 0;
        String desc = introInfo.title;
        final boolean hasTitle = !TextUtils.isEmpty(desc);
        // With a title, the first row shows the update info and the title, and the later rows show
        // only the description. Without one, all rows share the combined description.
        if (hasTitle) {
            String titleText = buildTitleLine(introInfo);
            bindTitleText(textViews[textIndex++], titleText);
        }

        desc = buildDescription(introInfo);
        if (hasTitle) {
            desc = buildSimpleText(introInfo);
        }
        // Fills rows in turn. Each non-last row keeps only the first line of the remaining text,
        // and that many characters are removed before the next row. For example, 100 characters
        // with 40 on the first line leave 60 for the next row. The last row, or any row that
        // already holds everything, is rebound ellipsized and narrowed to leave room for the
        // badge.
        for (; textIndex < count && !TextUtils.isEmpty(desc); textIndex++) {
            boolean isLast = textIndex >= count - 1;
            bindEllipsizedRow(textViews[textIndex], desc, isLast);
            if (isLast) {
                break;
            }
            CharSequence text = textViews[textIndex].getText();
            if (TextUtils.isEmpty(text)) {
                break;
            }
            if (text.length() >= desc.length()) {
                bindEllipsizedRow(textViews[textIndex], desc, true);
                break;
            }
            desc = desc.substring(text.length());
        }

        // Stacks the filled rows from y 0 with a 20 gap, stopping at the first empty one.
        int titleOffsetY = 0;
        for (MarqueeTextDrawable textView : textViews) {

            if (TextUtils.isEmpty(textView.getText())) {
                break;
            }
            textView.offsetY(titleOffsetY - textView.getVisibleTop());
            titleOffsetY += textView.getHeightDesign() + 20;
        }

        invalidate();
    }

    private void bindEllipsizedRow(MarqueeTextDrawable textView, String desc, boolean hasEllipsize) {
        textView.setTextSizeDesign(28.0F);
        textView.setTextColor(DrawableGetter.getColor(R.color.secondary_text));
        if (!hasEllipsize) {
            textView.setMaxWidthDesign(816);
        } else {
            // The ellipsized row leaves the badge width plus 14 free on the right; iconImage
            // bounds come from the bindStatus call that runs first.
            textView.setMaxWidthDesign(816 - (iconImage.getVisibleRect().width()) - 14);
        }
        textView.setFakeBold(false);
        textView.setTextIfChanged(desc);
        if (hasEllipsize) {
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxLines(1);
        } else {
            textView.setEllipsize(null);
            textView.setMaxLines(2);
            //恢复到第一行文本
            textView.setTextIfChanged(textView.getLineText(0));
            textView.setMaxLines(1);
        }
        textView.setVisibleBounds(0, 0, 816, textView.getHeightDesign());
    }

    private static String buildSimpleText(DetailHeaderInfo introInfo) {
        String desc = introInfo.description;
        if (!TextUtils.isEmpty(desc)) {
            desc = desc.replaceAll("\n", "");//去除换行
        }
        StringBuilder sb = new StringBuilder();
        sb.append(desc);
        if (TextUtils.isEmpty(sb)) {
            return ApplicationConfig.getAppContext().getString(R.string.intro_empty_description);
        }
        return sb.toString();
    }

    /**
     * Produces the update info, a space, then the title; the local names hold the opposite fields.
     * The title is checked as non-empty by the only caller.
     */
    private static String buildTitleLine(DetailHeaderInfo introInfo) {
        String updateInfo = introInfo.title;
        if (!TextUtils.isEmpty(updateInfo)) {
            updateInfo = updateInfo.replaceAll("\n", "");//去除换行
        }
        String title = introInfo.updateInfo;
        if (!TextUtils.isEmpty(title)) {
            title = title.replaceAll("\n", "");//去除换行
        }
        StringBuilder sb = new StringBuilder();
        // The update info, when present, comes before the title, separated by a space.
        if (!TextUtils.isEmpty(title)) {
            sb.append(title);
            sb.append(" ");
        }
        sb.append(updateInfo);

        return sb.toString();
    }

    /**
     * One row fewer when the header style has a title image, and one fewer when there are square
     * tags: 4, 3 or 2 rows. Null info gives 1.
     */
    private int countRows(DetailHeaderInfo introInfo) {
        if (introInfo == null) {
            return 1;
        }
        ImageSpec imageSpec = StyleManager.getInstance().getHeaderStyle(introInfo.coverId).titleImage;
        String iconUrl = imageSpec == null ? null : imageSpec.url;
        if (!TextUtils.isEmpty(iconUrl)) {//有图标时少一行
            if (!ListUtils.isEmpty(introInfo.squareTags)) {
                return 2;
            } else {
                return 3;
            }
        }
        if (!ListUtils.isEmpty(introInfo.squareTags)) {
            return 3;
        }
        return 4;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Returning to the empty arrays makes later refreshes and focus changes do nothing.
        positionedViews = textViews = EMPTY_VIEWS;
    }

}
