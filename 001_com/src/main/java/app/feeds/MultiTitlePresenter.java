/*
 * Binds a MultiTitleViewInfo to a CPMultiTitleComponent as a row of titles. onBindData rebuilds
 * one item per title, choosing a text size and fallback color by titleViewType, adding a divider
 * tag between items and loading an optional left picture. createCssData sets the card style and an
 * optional logo style. onDataChanged later reuses them to rebuild each title's text with a
 * highlight color, apply the elder text size and swap left pictures for the logo. Row width and
 * centering follow the item index, not the mode, and are applied from initView and from each mode
 * change.
 */
package app.feeds;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoSuper.MultiTitleViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlivetv.arch.asyncmodel.component.other.CPMultiTitleComponent;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.modules.ottglideservice.ITVGlideService;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MaskTransformation;

import app.ui.SpanHelper;
import jq.ColorParser;
import app.cardstyle.CssColorHelper;
import app.cardstyle.ImageCard;

import app.ui.holder.BaseComponentBinder;
import app.poster.TvBaseViewModel;

import app.style.CardStyle;
import app.style.ObservableBadge;
import app.style.StyleManager;

public class MultiTitlePresenter extends TvBaseViewModel<MultiTitleViewInfo, CPMultiTitleComponent,
        BaseComponentBinder<CPMultiTitleComponent, MultiTitleViewInfo>> {

    private static final String TAG = "MultiTitleViewModel";
    /**
     * Reset on every createCssData and set only when the item carries line_index; onDataChanged
     * uses a non-empty label as the image URL for every title whose leftPicType is not 2.
     */
    private ObservableBadge logoInfo;
    /**
     * Default card style set in createCssData; onDataChanged reads mainTextHighlightColor from it
     * and skips the whole highlight pass while it is null.
     */
    private CardStyle styleInfo;

    /**
     * Returns defaultValue when the caller found titleColor empty, otherwise the parsed
     * titleColor; any parse exception is logged only when debug logging is on and also yields
     * defaultValue, so an unparsable string never stops binding.
     */
    private int resolveTitleColor(boolean isTitleColorEmpty, int defaultValue, TitleViewInfo data) {
        if (isTitleColorEmpty) {
            return defaultValue;
        }
        try {
            return ColorParser.parseColor(data.titleColor);
        } catch (Exception e) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.e(TAG, "getColor error=" + e);
            }
            return defaultValue;
        }
    }

    /**
     * Loads logoUrl into one title item through the Glide service, returning without loading
     * anything when no service is available.
     */
    private void loadTitlePic(String logoUrl, TitleViewInfo data, CPMultiTitleComponent.TitleItem titleObj) {
        ITVGlideService glideSrv = GlideServiceHelper.getGlideService();
        if (glideSrv == null) {
            return;
        }

        RequestBuilder<Drawable> builder = glideSrv.with(getRootView()).asDrawable().load(logoUrl);

        // 2: circle logo, 3: centre-cropped masked logo
        if (data.leftPicType == 2) {
            glideSrv.into(this, builder.circleCrop(), titleObj.getAvatarIcon(), (res)->{ titleObj.setAvatarDrawable(res);});
        } else {
            // Every non-circle type is resized to picWidth by picHeight; type 3 also center-crops
            // and masks, and the result goes to the icon slot, not the avatar slot.
            builder = builder.override(data.picWidth, data.picHeight);
            if (data.leftPicType == 3) {
                TVCommonLog.i(TAG, "requestLogo: " + data.picWidth + ", " + data.picHeight + ", " + logoUrl);
                builder = builder.centerCrop().transform(new MaskTransformation(R.drawable.title_logo_mask));
            }
            glideSrv.into(this, builder, titleObj.getIconImage(), (res)-> { titleObj.setIconDrawable(res);});
        }
    }

    @Override
    public ImageCard createCssData() {
        logoInfo = null;
        if (getItemInfo() != null && getItemInfo().extraData != null) {
            Value lineIndexAttr = getItemInfo().extraData.get("line_index");
            if (lineIndexAttr != null) {
                // A logo override exists only when a line_index attribute is present. Otherwise
                // logoInfo stays null.
                logoInfo = StyleManager.getInstance().createEmptyStyleAt(getPageType(), getDataKey(), (int) lineIndexAttr.intVal);
            }
        }
        styleInfo = StyleManager.getInstance().createDefaultStyle(getPageType(), getDataKey(), "", getStyleId(), getStyleFallback());
        return null;
    }

    @Override
    public void onDataChanged(String cssId, UiType uiType, String tvConfig, String
            alphaTvConfig) {
        super.onDataChanged(cssId, uiType, tvConfig, alphaTvConfig);

        // The row at item index 2 keeps exactly the text and pictures set in onBindData.
        if (getItemIndex() == 2) {
            return;
        }

        if (styleInfo != null && uiType != null) {
            // Starts from the theme resource chosen by uiType, then prefers the style's own
            // highlight color; a parse failure falls back to that same resource color.
            int titleHighlightColor = getRootView().getResources().getColor(uiType.selectPair(ResourceIds.ui_color_lower_b0, ResourceIds.ui_color_lower_d0));
            if (!TextUtils.isEmpty(styleInfo.mainTextHighlightColor)) {
                try {
                    titleHighlightColor = CssColorHelper.parseColor(styleInfo.mainTextHighlightColor);
                } catch (Exception e) {
                    titleHighlightColor = getRootView().getResources().getColor(uiType.selectPair(ResourceIds.ui_color_lower_b0, ResourceIds.ui_color_lower_d0));
                }
            }

            MultiTitleViewInfo multiTitleViewInfo = getBinding().getData();
            if (multiTitleViewInfo != null && multiTitleViewInfo.titleList != null) {
                // Titles and component items are matched by position, as onBindData created them;
                // an index with no item is skipped.
                for (int i = 0; i < multiTitleViewInfo.titleList.size(); ++i) {
                    CPMultiTitleComponent.TitleItem titleItem = getComponent().getItem(i);
                    if (titleItem == null) {
                        continue;
                    }
                    TitleViewInfo tmp = multiTitleViewInfo.titleList.get(i);
                    if (tmp != null) {
                        // Each title's own color is parsed with -1 as fallback and with the same
                        // opacity alpha onBindData applies.
                        titleItem.setTextContent(SpanHelper.buildTextWithHighlight(tmp.title, titleHighlightColor, ColorUtils.parseColorWithAlpha(tmp.titleColor, -1, ColorUtils.getTitleOpacityAlpha(tmp))));
                    }
                    if (uiType == UiType.UI_ELDER) {
                        // Elder mode overrides the size chosen by titleViewType with 56 for every
                        // item.
                        titleItem.setPrimaryTextSize(56);
                    }
                }
            }
        }

        if (logoInfo != null && !TextUtils.isEmpty(logoInfo.label)) {
            MultiTitleViewInfo multiTitleViewInfo = getBinding().getData();
            if (multiTitleViewInfo == null || multiTitleViewInfo.titleList == null) {
                return;
            }

            // Titles with leftPicType 2 keep the circle avatar loaded in onBindData; all others
            // get the logo label as their picture URL.
            for (int i = 0; i < multiTitleViewInfo.titleList.size(); ++i) {
                CPMultiTitleComponent.TitleItem titleItem = getComponent().getItem(i);
                if (titleItem == null) {
                    continue;
                }
                TitleViewInfo tmp = multiTitleViewInfo.titleList.get(i);
                if (tmp.leftPicType != 2) {
                    loadTitlePic(logoInfo.label, tmp, titleItem);
                }
            }
        }
    }

    @Override
    public void onModeChanged(int mode) {
        super.onModeChanged(mode);
        if(getItemIndex() == 1) {
            this.setViewSize(1740, 56);
        } else if (getItemIndex() == 2) {
            this.setViewSize(1460, 56);
        } else {
            this.setViewSize(0, 56);
        }

        this.setCenterAligned(getItemIndex() == 0);
    }

    @Override
    public void initView(View view) {
        // The row never takes focus; calling onModeChanged here sets size and alignment before any
        // mode change arrives.
        super.initView(view);
        getRootView().setFocusable(false);
        getRootView().setFocusableInTouchMode(false);
        onModeChanged(getItemIndex());
    }

    @Override
    protected Class<MultiTitleViewInfo> getDataClass() {
        return MultiTitleViewInfo.class;
    }

    @Override
    public int getViewId() {
        return R.id.multi_title_view;
    }

    @Override
    protected BaseComponentBinder<CPMultiTitleComponent, MultiTitleViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public CPMultiTitleComponent createComponent() {
        return new CPMultiTitleComponent();
    }

    @Override
    protected boolean onUpdateUI(MultiTitleViewInfo data) {
        super.onUpdateUI(data);
        return data.titleList != null && data.titleList.size() > 0;
    }

    @Override
    protected void onBindData(MultiTitleViewInfo data) {
        // Clears and rebuilds every item, one per title in list order.
        super.onBindData(data);
    
        getComponent().clearItems();
        for (TitleViewInfo it : data.titleList) {
            CPMultiTitleComponent.TitleItem t = getComponent().createItem();

            t.setAlignment(data.gravity);
            // The count is taken before this item is added, so only the second and later titles
            // get a divider tag; three titles with divider "|" tag items two and three, and an
            // empty divider still sets tags, with the flag false.
            if(getComponent().getItems().size() > 0) {
                t.setTag(!TextUtils.isEmpty(data.divider), data.divider);
            }

            // Each titleViewType fixes a text size and the fallback color used when titleColor is
            // empty or unparsable: 1 gives 48, 2 gives 60, 0 and 3 give 40, 4 and 7 give 28, 6
            // gives 36, 8 gives 32, 9 gives 44, any other value 48.
            boolean isTitleColorEmpty = TextUtils.isEmpty(it.titleColor);
            if (it.titleViewType == 1) {
                int left = resolveTitleColor(isTitleColorEmpty, -1, it);
                t.setPrimaryText(it.title, 48, left);

            } else if (it.titleViewType == 2) {
                int left = resolveTitleColor(isTitleColorEmpty, -1, it);
                t.setPrimaryText(it.title, 60, left);

            } else if (it.titleViewType == 3) {
                t.setPrimaryText(it.title, 40, resolveTitleColor(isTitleColorEmpty, -855638017, it));

            } else if (it.titleViewType == 4 || it.titleViewType == 7) {
                t.setPrimaryText(it.title, 28, resolveTitleColor(isTitleColorEmpty, -1711276033, it));

            } else if (it.titleViewType == 0) {
                t.setPrimaryText(it.title, 40, resolveTitleColor(isTitleColorEmpty, -1711276033, it));

            } else if (it.titleViewType == 6) {
                t.setPrimaryText(it.title, 36, resolveTitleColor(isTitleColorEmpty, -1711276033, it));

            } else if (it.titleViewType == 8) {
                t.setPrimaryText(it.title, 32, resolveTitleColor(isTitleColorEmpty, -1, it));

            } else if (it.titleViewType == 9) {
                t.setPrimaryText(it.title, 44, resolveTitleColor(isTitleColorEmpty, -1, it));

            } else {
                int left = resolveTitleColor(isTitleColorEmpty, -1, it);
                t.setPrimaryText(it.title, 48, left);

            }

            // Opacity and bold weight are applied after the text, on every title type.
            int left = ColorUtils.getTitleOpacityAlpha(it);
            t.setPrimaryAlpha(left);
            t.setPrimaryBold(it.bold);

            // Every title requests its leftPic before the item is added to the component.
            loadTitlePic(it.leftPic, it, t);

            getComponent().addItem(t);
        }
    }

    /**
     * Switches the component's auto layout; onModeChanged passes true only for item index 0.
     */
    public void setCenterAligned(boolean aligned) {
        this.getComponent().setAutoLayout(aligned);
    }

    @Override
    protected void onAttachLifecycle(TVLifecycleOwner owner) {
        super.onAttachLifecycle(owner);
    }

    @Override
    protected void onDetachLifecycle(TVLifecycleOwner owner) {
        super.onDetachLifecycle(owner);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }
}
