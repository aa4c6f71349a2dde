/*
 * Shows one episode cell, either a number or a wider title, built as a focusable frame that holds
 * a HiveView of NumEpisodeItemComponent. updateViewData sizes and fills the component from Info,
 * loads or cancels the tag image and resizes the root view. updateFocusState repaints colours and
 * backgrounds whenever focus, state or data changes. onFocusChange switches between marquee and
 * end ellipsis and decides whether the normal or trailer hint is shown. initView must run before
 * updateViewData and onFocusChange, which use the component without a null check.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import app.config2.PlayerUtils;
import ad2.TVMediaPlayerUtils;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.BOSquareTag;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.util.DrawableGetter;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.utils.QQLiveUtils;
import com.tencent.qqlivetv.arch.viewmodels.CssViewModel;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.detail.view.NumEpisodeItemComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

public class NumEpisodeItemViewModel extends CssViewModel<NumEpisodeItemViewModel.Info> {
    private final String logTag = PlayerUtils.describeWithName("NumEpisodeItemViewModel", this);
    /**
     * Created in initView; updateViewData and onFocusChange dereference it directly.
     */
    private NumEpisodeItemComponent detailComponent;
    private Info currentInfo;
    /**
     * Trailer hint from the last bound data; onFocusChange shows it only when
     * TVMediaPlayerUtils.shouldShowTrailerBubble allows.
     */
    private String trailerHintText = "";
    // 正常剧集提示文案，hint 和 name 都可能会变成预告片提示，这里保存一下正常的提示文案
    private String hintText = "";

    public static final class Info extends JceStruct {
        public String text;
        public BOSquareTag tag;
        public String hint;
        public String trailerHint;
        public boolean isFreeOrPaid;
        public int itemType;
        public boolean doubleRowStyle;

        /**
         * Style 1 gives 36; style 2 or 5, or text that QQLiveUtils.isNumeric accepts, gives 40;
         * anything else gives 28.
         */
        public static float getTextSize(int style, String text) {
            if (style == 1) {
                return 36f;
            } else if (style == 2 || style == 5 || QQLiveUtils.isNumeric(text)) {
                return 40f;
            } else {
                return 28f;
            }
        }

        /**
         * Type 1 is a fixed 512 wide, types 2 and 5 take their width from the title text, and
         * every other type is 156 in double-row style or 160 otherwise.
         */
        public int getWidth() {
            if (itemType == 1) {
                return 512;
            } else if (itemType == 2 || itemType == 5) {
                return NumEpisodeItemComponent.calcTitleWidth(text);
            } else {
                return doubleRowStyle ? 156 : 160;
            }
        }

        /**
         * Height depends only on the row style: 116 for double-row, 101 otherwise.
         */
        public int getHeight() {
            return doubleRowStyle ? 116 : 101;
        }

        public float getTextSize() {
            return getTextSize(itemType, text);
        }

        /**
         * Same type split as getWidth: 431 for type 1, 400 for types 2 and 5, 140 for the rest.
         */
        public int getMaxTextWidth() {
            if (itemType == 1) {
                return 431;
            } else if (itemType == 2 || itemType == 5) {
                return 400;
            } else {
                return 140;
            }
        }

        /**
         * Any type other than 1, 2 or 5 counts as normal; updateViewData gives normal items the
         * larger 1.10 focus scale.
         */
        public boolean isNormalItem() {
            return !(itemType == 1 || itemType == 2 || itemType == 5);
        }

        /**
         * Empty strings rather than nulls, so writeTo emits every string tag for such an Info.
         */
        public static Info buildEmptyInfo(boolean doubleRowStyle) {
            Info info = new Info();
            info.text = "";
            info.hint = "";
            info.tag = null;
            info.isFreeOrPaid = false;
            info.trailerHint = "";
            info.itemType = 0;
            info.doubleRowStyle = doubleRowStyle;
            return info;
        }

        /**
         * Tags 0 to 6 follow field order; every read is optional, and primitive reads keep the
         * current value as default when a tag is absent.
         */
        @Override
        public void readFrom(JceInputStream jceInputStream) {
            text = jceInputStream.readString(0, false);
            tag = (BOSquareTag) jceInputStream.read(cache_tag, 1, false);
            hint = jceInputStream.readString(2, false);
            trailerHint = jceInputStream.readString(3, false);
            isFreeOrPaid = jceInputStream.read(isFreeOrPaid, 4, false);
            itemType = jceInputStream.read(itemType, 5, false);
            doubleRowStyle = jceInputStream.read(doubleRowStyle, 6, false);
        }

        @Override
        public void writeTo(JceOutputStream jceOutputStream) {
            if (text != null) {
                jceOutputStream.write(text, 0);
            }
            if (tag != null) {
                jceOutputStream.write(tag, 1);
            }
            if (hint != null) {
                jceOutputStream.write(hint, 2);
            }
            if (trailerHint != null) {
                jceOutputStream.write(trailerHint, 3);
            }
            jceOutputStream.write(isFreeOrPaid, 4);
            jceOutputStream.write(itemType, 5);
            jceOutputStream.write(doubleRowStyle, 6);
        }

        /**
         * Prototype struct used by readFrom to decode tag 1.
         */
        static BOSquareTag cache_tag = new BOSquareTag();

    }

    /**
     * Before the component exists the root wraps its content; afterwards it takes the item size
     * last set on the component.
     */
    private void updateLayoutParams() {
        if (getRootView() == null) {
            return;
        }
        if (detailComponent != null) {
            getRootView().setLayoutParams(new ViewGroup.LayoutParams(detailComponent.getItemWidth(), detailComponent.getItemHeight()));
        } else {
            getRootView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    private void updateFocusState() {
        if (detailComponent != null && detailComponent.isCreated()) {
            // findFocus returns non-null when the root or any descendant holds focus.
            boolean hasFocus = getRootView().findFocus() != null;
            if (hasFocus) {
                detailComponent.setTitleColor(getRootView().getResources().getColor(UiTypeCompat.getFocusTextColorRes(getUiType())));
                detailComponent.setBackgroundDrawable(
                        DrawableGetter.getDrawable(UiTypeCompat.getTextColorForType(getUiType())));

            } else {
                detailComponent.setBackgroundDrawable(DrawableGetter.getDrawable(R.drawable.normalEpisodeBackground));
                // State flag 1 is drawn with the selected text colour when the cell is unfocused.
                if (getStateFlag(1)) {
                    detailComponent.setTitleColor(getRootView().getResources().getColor(UiTypeCompat.getSelectedTextColorRes(getUiType())));
                } else {
                    detailComponent.setTitleColor(getRootView().getResources().getColor(R.color.normalText));
                }
            }

            // 无焦点状态下，时长标识不需要显示
            detailComponent.setNameVisible(hasFocus);
            // The focus animation follows state flag 1, not focus.
            detailComponent.setFocusAnimationVisible(getStateFlag(1));
            detailComponent.invalidate();
        }
    }

    @Override
    public void onDataChanged(String str, UiType uiType, String str2, String str3) {
        super.onDataChanged(str, uiType, str2, str3);
        updateFocusState();
    }

    public void refreshComponent() {
        if (isBound() && detailComponent != null) {
            detailComponent.refresh();
        }
    }

    @Override
    public void updateViewData(Info data) {
        super.updateViewData(data);
        currentInfo = data;
        detailComponent.setItemSize(data.getWidth(), data.getHeight());
        detailComponent.setTitleTextSize(data.getTextSize());
        detailComponent.setTitleMaxWidth(data.getMaxTextWidth());
        detailComponent.setTitle(data.text);
        detailComponent.setName(data.hint);
        // Cleared so a previous tag image does not stay when the new data has none or while a new
        // one loads.
        detailComponent.setCoverDrawable(null);
        detailComponent.setInScrollList(data.doubleRowStyle);

        setFocusScale(data.isNormalItem() ? 1.10f : 1.05f);

        if (data.tag != null && !TextUtils.isEmpty(data.tag.strPicUrl)) {
            TVCommonLog.i(logTag, "updateViewData: text=" + data.text + ", tagPicUrl=" + data.tag.strPicUrl);
            detailComponent.setCoverBounds(data.tag.width, data.tag.height);
            GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService()
                    .with(this).load(data.tag.strPicUrl).sizeMultiplier(1.0f), detailComponent.getCoverView());
        } else {
            TVCommonLog.i(logTag, "updateViewData: cancel tag");
            GlideServiceHelper.getGlideService().cancel(getRootView(), detailComponent.getCoverView());
        }
        detailComponent.setMarkVisible(data.isFreeOrPaid);
        // Saved so onFocusChange can switch between the normal and trailer hint without the Info.
        hintText = data.hint; // 正常提示
        trailerHintText = data.trailerHint;
        updateLayoutParams();
        updateFocusState();
    }

    @Override
    public void initView(ViewGroup parent) {
        // The outer frame takes focus and clicks; the inner HiveView is made unfocusable so focus
        // always lands on the frame.
        FrameLayout container = new TVCompatFrameLayout(parent.getContext());
        container.setClipChildren(false);
        container.setClipToPadding(false);
        container.setFocusable(true);
        container.setFocusableInTouchMode(true);
        container.setClickable(true);
        onViewCreated(container);

        detailComponent = new NumEpisodeItemComponent();
        ViewGroup detailView = HiveView.createWithLifecycle(parent.getContext(), detailComponent, getLifecycleOwner());
        detailView.setFocusable(false);
        detailView.setFocusableInTouchMode(false);
        detailView.setClickable(false);
        detailComponent.setAnchorView(detailView);

        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Anchored to the bottom, so when the root is taller than the content the extra space sits
        // above it.
        lp.gravity = Gravity.BOTTOM;
        container.addView(detailView, lp);

        updateLayoutParams();
        updateFocusState();
    }

    @Override
    public void setItemInfo(ItemInfo itemInfo) {
        super.setItemInfo(itemInfo);
        if (itemInfo == null) {
            return;
        }

        String eid = "";
        // eid stays empty when report info or its map is missing, so the put below runs only when
        // that map exists.
        if (itemInfo.dtReportInfo != null && itemInfo.dtReportInfo.reportData != null) {
            eid = itemInfo.dtReportInfo.reportData.get("eid");
        }
        if (TextUtils.equals(eid, "poster")) {
            // Writes into the ItemInfo's own report map in place.
            itemInfo.dtReportInfo.reportData.put("poster_type_tv", "txt");
        }
    }

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        updateFocusState();
    }

    @Override
    public void onFocusChange(View parent, boolean gainFocus) {
        super.onFocusChange(parent, gainFocus);
        updateFocusState();
        if (gainFocus) {
            detailComponent.setTitleEllipsize(TextUtils.TruncateAt.MARQUEE);
            // A non-empty trailer hint is shown only when shouldShowTrailerBubble allows, and each
            // showing increments that bubble count; otherwise the normal hint is used.
            if (!TextUtils.isEmpty(trailerHintText)) {
                if (TVMediaPlayerUtils.shouldShowTrailerBubble()) {
                    TVMediaPlayerUtils.incrementTrailerBubbleCount();
                    detailComponent.setName(trailerHintText);
                } else {
                    detailComponent.setName(hintText);
                }
            } else {
                detailComponent.setName(hintText);
            }
        } else {
            // On focus loss the title ellipsizes at the end and the name is cleared, matching
            // updateFocusState hiding it.
            detailComponent.setTitleEllipsize(TextUtils.TruncateAt.END);
            detailComponent.setName("");
        }
        detailComponent.setFocusedState(gainFocus);
    }

    @Override
    protected String getReportKey() {
        // Same key scheme as the payment item: class name, ItemInfo identity hash (empty if none),
        // then this.hashCode().
        if (hasRefreshInfo()) {
            return super.getReportKey();
        }
        ItemInfo itemInfo = getItemInfo();
        String itemInfoKey = "";
        if (itemInfo != null) {
            itemInfoKey = itemInfoKey + System.identityHashCode(itemInfo);
        }
        return this.getClass().getSimpleName() + "_" + itemInfoKey + "_" + this.hashCode();
    }
}
