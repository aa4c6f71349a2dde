/*
 * Presents a row title. bindData sets text, font size and color by titleViewType, height by type,
 * tag and title visibility, bold state, typed tags and an optional left picture. Layout width
 * follows the item index, and index 0 is in compact mode. createCssData fetches a badge
 * (leftPicInfo) and a default style (styleInfo) from StyleManager. onDataChanged later uses them
 * to recolor the title and reload the left picture. Tag visibility depends on a config whitelist
 * of title types, loaded in initView and reloaded while empty.
 */
package app.viewmodel2;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.target.Target;
import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoSuper.TitleViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.logic.config.ConfigManager;
import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.component.TitleComponent;
import com.tencent.qqlivetv.arch.yjviewutils.ColorUtils;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MaskTransformation;

import app.cardstyle.CssColorHelper;
import app.cardstyle.ImageCard;

import app.detail2.ListUtils;

import app.style.CardStyle;
import app.style.ObservableBadge;
import app.style.StyleManager;

import jq.ColorParser;
import app.ui.TypedTagHelper;
import app.ui.holder.BaseComponentBinder;

import java.util.Arrays;
import java.util.List;

public class TitleViewModel extends GenericBindingPresenter<TitleViewInfo, TitleComponent, BaseComponentBinder<TitleComponent, TitleViewInfo>>
{
    /**
     * Badge style found from the item's line_index in createCssData; its label serves as a
     * left-picture URL and turns tags off.
     */
    private ObservableBadge leftPicInfo;
    /**
     * Default style from createCssData; when set and parseable, its highlight color overrides the
     * title color in onDataChanged.
     */
    private CardStyle styleInfo;
    private List<String> supportedTagTypes;// UI侧控制标签种类的配置
    private int titleHeightDp;// 标题View的高度, 默认56
    private boolean compactTitle;// 紧凑样式标题

    @Override
    protected Class<TitleViewInfo> getDataClass()
    {
        return TitleViewInfo.class;
    }

    @Override
    public int getViewId()
    {
        return R.id.titleView;
    }

    @Override
    protected BaseComponentBinder<TitleComponent, TitleViewInfo> createBinding() {
        return new BaseComponentBinder<>();
    }

    @Override
    public TitleComponent createComponent()
    {
        return new TitleComponent();
    }

    @Override
    protected boolean bindData(TitleViewInfo data)
    {
        super.bindData(data);

        // bindData时检查小标题样式
        int titleViewType = data.titleViewType;
        // Set before updateLayoutSize and then passed to setBold; onStop resets it.
        compactTitle = titleViewType == 10;
        setTitleHeightByType(titleViewType);
        // Layout is recomputed because the height may change with the type.
        updateLayoutSize(getItemIndex());

        boolean hasColor = !TextUtils.isEmpty(data.titleColor);
        // Fallback color for types 0, 4, 6 and 7 only; the elder UI replaces it with opaque white.
        int defaultTitleColor = DrawableGetter.getColor(ResourceIds.titleDefault);
        if (getUiType() == UiType.UI_ELDER) {
            defaultTitleColor = 0xffffffff;
        }

        // Each type picks a size and a fallback color, and a non-empty titleColor always wins.
        // Example: type 3 without titleColor gets 40 with the secondary color, type 4 gets 28 with
        // the default title color, and an unlisted type such as 15 gets 48 in white.
        if (data.titleViewType == 1) {
            getComponent().setTitle(data.title, 48f, hasColor ? ColorParser.parseColor(data.titleColor) : 0xffffffff);
        } else if (data.titleViewType == 2) {
            getComponent().setTitle(data.title, 60f, hasColor ? ColorParser.parseColor(data.titleColor) : 0xffffffff);
        } else if (data.titleViewType == 3) {
            getComponent().setTitle(data.title, 40f, hasColor ? ColorParser.parseColor(data.titleColor) : DrawableGetter.getColor(ResourceIds.titleSecondary));
        } else if (data.titleViewType == 4 || data.titleViewType == 7) {
            getComponent().setTitle(data.title, 28f, hasColor ? ColorParser.parseColor(data.titleColor) : defaultTitleColor);
        } else if (data.titleViewType == 0) {
            getComponent().setTitle(data.title, 40f, hasColor ? ColorParser.parseColor(data.titleColor) : defaultTitleColor);
        } else if (data.titleViewType == 6) {
            getComponent().setTitle(data.title, 36f, hasColor ? ColorParser.parseColor(data.titleColor) : defaultTitleColor);
        } else if (data.titleViewType == 8) {
            getComponent().setTitle(data.title, 32f, hasColor ? ColorParser.parseColor(data.titleColor) : 0xffffffff);
        } else if (data.titleViewType == 9) {
            getComponent().setTitle(data.title, 44f, hasColor ? ColorParser.parseColor(data.titleColor) : 0xffffffff);
        }  else if (data.titleViewType == 5) {
            getComponent().setTitle(data.title, 56f, hasColor ? ColorParser.parseColor(data.titleColor) : 0xffffffff);
        }  else if (data.titleViewType == 10) {
            getComponent().setTitle(data.title, 40f, hasColor ? ColorParser.parseColor(data.titleColor) : 0xffffffff);
        }  else if (data.titleViewType == 20) {
            getComponent().setTitle(data.title, 40f, hasColor ? ColorParser.parseColor(data.titleColor) : 0xffffffff);
        }  else if (data.titleViewType == 23) {
            getComponent().setTitle(data.title, 24f, hasColor ? ColorParser.parseColor(data.titleColor) : 0xffffffff);
        }
        else {
            getComponent().setTitle(data.title, 48f, hasColor ? ColorParser.parseColor(data.titleColor) : 0xffffffff);
        }

        // Tags show only for whitelisted types with typed text tags, and are enabled only when
        // there is no leftPic; types 10 and 11 hide the title text.
        getComponent().setTagVisible(isTagTypeSupported(data));
        getComponent().setTagEnabled(TextUtils.isEmpty(data.leftPic));
        getComponent().setTitleVisible(isNormalTitleType(data.titleViewType));
        getComponent().setBold(compactTitle);
        getComponent().setLayoutMode(data.layoutType);
        int maxWidth = ColorUtils.getTitleOpacityAlpha(data);
        getComponent().setTitleMaxWidth(maxWidth);

        // Runs after setTitle, so in the elder UI its size 56 replaces the per-type size.
        updateBoldStyle(getUiType(), data.bold);

        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("TitleViewModel", "updateViewData title=" + data.title + "," + data.titleViewType + "," + data.bold);
        }
        TypedTagHelper.loadTagTexts(this, data.typedTags, getComponent()::setTags, getComponent()::clearTags);

        // Nothing loads when leftPic is empty.
        loadLeftPic(data.leftPic, data.picWidth, data.picHeight);
        return true;
    }

    private boolean isTagTypeSupported(TitleViewInfo info)
    {
        // A missing or empty whitelist is reloaded on each call, so a config that was empty at
        // initView can still take effect later.
        if (ListUtils.isEmpty(supportedTagTypes))
        {
            supportedTagTypes = loadTagTypeWhiteList();
        }
        if (ListUtils.isEmpty(supportedTagTypes))
        {
            return false;
        }
        // Types are matched as strings: with a whitelist of "0+4", only types 0 and 4 can show
        // tags.
        return TypedTagHelper.hasTypeTextTags(info.typedTags) && supportedTagTypes.contains("" + info.titleViewType);
    }

    private List<String> loadTagTypeWhiteList()
    {
        String config = ConfigManager.getInstance().getConfig("title_tags_view_type_white_list", "0");
        TVCommonLog.i("TitleViewModel", "getSupportTagsTitleTypes: config = " + config);
        if (TextUtils.isEmpty(config))
        {
            return null;
        }
        // Entries are split on plus signs, e.g. "0+4+7" gives ["0", "4", "7"]; the result of
        // Arrays.asList is fixed-size.
        return Arrays.asList(config.split("\\+"));
    }

    /**
     * 更新标题View的高度
     */
    public void setTitleHeightByType(int titleViewType)
    {
        // Only types 10 and 11 change the height; every other type, unknown ones included, uses
        // 56.
        switch (titleViewType)
        {
            case 10:
                titleHeightDp = 64;
                break;
            case 11:
                titleHeightDp = 110;
                break;
            default:
                titleHeightDp = 56;
                break;
        }
    }

    @Override
    public void onDataChanged(String key, UiType uiType, String pageType, String pageCode)
    {
        super.onDataChanged(key, uiType, pageType, pageCode);
        if (getItemIndex() == 2)
        {//title不处理第三个扩展位
            return;
        }

        int titleColor;
        // Recoloring needs both a default style and a UI type; the resource color is chosen from
        // the UI type's pair.
        if (styleInfo != null && uiType != null) {
            titleColor = getRootView().getResources().getColor(uiType.selectPair(ResourceIds.titleNormal, ResourceIds.titleAlternate));
            if (!TextUtils.isEmpty(styleInfo.mainTextHighlightColor)) {
                // A highlight color that fails to parse falls back to the resource color instead
                // of failing the update.
                try {
                    titleColor = CssColorHelper.parseColor(styleInfo.mainTextHighlightColor);
                } catch (Exception e) {
                    titleColor = getRootView().getResources().getColor(uiType.selectPair(ResourceIds.titleNormal, ResourceIds.titleAlternate));
                }
            }
            TitleViewInfo data = getBinding().getData();
            if (data != null) {
                TVCommonLog.i("TitleViewModel", "onStyleChanged title=" + data.title + "," + titleColor + "," + uiType);
                // Rebuilds the title text with the chosen color, together with the data's own
                // titleColor and its opacity alpha.
                getComponent().setTitleText(ColorParser.buildColorText(data.title, titleColor, ColorUtils.parseColorWithAlpha(data.titleColor, -1, ColorUtils.getTitleOpacityAlpha(data))));
                updateBoldStyle(uiType, data.bold);
            }
        }
        // This reloads the left picture from the style badge, once data has been bound. It passes
        // width then height, as loadLeftPic takes them.
        if (leftPicInfo != null && !TextUtils.isEmpty(leftPicInfo.label) && getBinding().getData() != null
                && getBinding().getData().leftPicType != 2) {
            loadLeftPic(leftPicInfo.label, leftPicInfo.width, leftPicInfo.height);
        }
    }

    /**
     * The width of a title at index 0: 0, so the row's layout gives the width (as
     * MultiTitlePresenter sizes its mode 0), and the title is compact.
     */
    protected int getItemWidth()
    {
        return 0;
    }

    @Override
    public void updateLayoutSize(int i)
    {
        super.updateLayoutSize(i);
        // Index 1 is 1600 wide and index 2 is 1460 wide. Any other index uses getItemWidth, which
        // is 0 here. All of them use the height for the current type.
        if (getItemIndex() ==1) {
            setViewSize(1600, titleHeightDp);
        } else if (getItemIndex() ==2) {
            setViewSize(1460,  titleHeightDp);
        }
        else
        {
            setViewSize(getItemWidth(),  titleHeightDp);
        }
        // Since getItemWidth returns 0 here, index 0 is always compact; a subclass returning a
        // positive width turns this off.
        setCompactMode(getItemIndex() == 0 && getItemWidth() <= 0);
    }

    @Override
    public void initView(View view)
    {
        super.initView(view);
        // Titles cannot take focus by key or by touch.
        getRootView().setFocusable(false);
        getRootView().setFocusableInTouchMode(false);
        updateLayoutSize(getItemIndex());
        // Loaded once per view here; isTagTypeSupported reloads it only while it is empty.
        supportedTagTypes = loadTagTypeWhiteList();
    }

    private void loadLeftPic(String url, int w, int h)
    {
        // An empty URL leaves any earlier picture untouched.
        if (TextUtils.isEmpty(url)) {
            return;
        }

        RequestBuilder<Drawable> temp = GlideServiceHelper.getGlideService()
                                                          .with(getRootView())
                                                          .asDrawable()
                                                          .load(url);
        // Reads leftPicType from the bound data, so data must already be bound; onDataChanged
        // checks this before calling. Type 2 goes to the badge view as a circle, and other types
        // go to the icon view.
        if (getBinding().getData().leftPicType == 2)
        {
            RequestBuilder<Drawable> builder = temp.circleCrop();
            GlideServiceHelper.getGlideService().into(this, builder, getComponent().getBadgeView(), getComponent()::setBadgeDrawable);
        } else {
            RequestBuilder<Drawable> builder;
            // Both sizes must be positive: 120x48 gives icon style 1 and a 120x48 load, while 0x48
            // gives style 0 at the image's own size.
            if (w > 0 && h > 0) {
                setLeftPicMode(1);
                builder = temp.override(w, h);
            } else {
                setLeftPicMode(0);
                builder = temp.override(Target.SIZE_ORIGINAL);
            }

            if (getBinding().getData().leftPicType == 3) {//带上蒙层，并且做crop
                TVCommonLog.i("TitleViewModel", "requestLogo: " + w + ", " + h + ", " + url);

                // The image is center-cropped to the requested size first, then the mask drawable
                // is applied.
                builder = builder.centerCrop().transform(new MaskTransformation(R.drawable.titleIconMask));
            }

            GlideServiceHelper.getGlideService().into(this, builder, getComponent().getIconView(), getComponent()::setIconDrawable);

        }
    }

    private void updateBoldStyle(UiType uiType, boolean bold) {
        // The elder UI forces size 56 and bold whatever the data says; other UIs follow the data's
        // bold flag and keep the size set earlier.
        if (uiType == UiType.UI_ELDER) {
            getComponent().setTitleSize(56);
            getComponent().setTitleBold(true);
        } else {
            getComponent().setTitleBold(bold);
        }
    }
    public void setLeftPicMode(int style)
    {
        getComponent().setIconStyle(style);
    }

    public void setCompactMode(boolean compact)
    {
        getComponent().setLayoutOnChange(compact);
    }

    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
    }

    @Override
    protected void onStop(TVLifecycleOwner parent)
    {
        // Cleared on stop; the next bindData sets it again from the type.
        compactTitle = false;
        super.onStop(parent);
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    public boolean isNormalTitleType(int titleType) {
        // These two types hide the plain title text in bindData.
        if (titleType == 11 || titleType == 10) {
            return false;
        }
        return true;
    }

    @Override
    public ImageCard createCssData()
    {
        // line_index selects which badge StyleManager returns; without it, leftPicInfo keeps any
        // earlier value.
        if (getItemInfo() != null && getItemInfo().extraData != null) {
            Value value = getItemInfo().extraData.get("line_index");
            if (value != null) {
                leftPicInfo = StyleManager.getInstance().createEmptyStyleAt(getPageType(), getDataKey(), (int) value.intVal);
                // Tags stay enabled only when the badge has no label, because that label becomes
                // the left picture.
                getComponent().setTagEnabled(leftPicInfo == null || TextUtils.isEmpty(leftPicInfo.label));
            }
        }
        // Refreshed on every call; no card style object is returned, and onDataChanged reads
        // styleInfo instead.
        styleInfo = StyleManager.getInstance().createDefaultStyle(getPageType(), getDataKey(), "", getStyleId(), getStyleFallback());
        return null;
    }
}
