/*
 * Binds Info (main text, secondary text, optional tag image, time range) to
 * NewTextPaymentEpisodeItemComponent. onUpdateUI sets the texts, shows a formatted time range in
 * place of the secondary text when the range is valid, loads or cancels the tag image, then
 * recolours. Focus, state, data and view-init callbacks all call refreshTextColors, so colours
 * follow focus and selection and are skipped until the component is created. Info serialises its
 * fields under JCE tags 0 to 4.
 */
package com.tencent.qqlivetv.detail.vm;

import android.text.TextUtils;
import android.view.View;

import app.viewmodel2.BaseComponentViewModel;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.baseCommObj.BOSquareTag;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.util.DrawableGetter;
import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlivetv.arch.yjviewutils.UiTypeCompat;
import com.tencent.qqlivetv.detail.view.NewTextPaymentEpisodeItemComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.utils.ThemeResUtils;

public class NewTextPaymentEpisodeItemViewModel extends BaseComponentViewModel<NewTextPaymentEpisodeItemViewModel.Info, NewTextPaymentEpisodeItemComponent> {

    /**
     * Fields map to JCE tags in declaration order: mainText 0, secondText 1, tag 2, startTime 3,
     * endTime 4.
     */
    public static final class Info extends JceStruct {

        public String mainText; // 主文案
        public String secondText; // 从文案
        public BOSquareTag tag; // 标签图标
        public int startTime; // 开始时间 单位为ms
        public int endTime; // 结束时间 单位为ms

        /**
         * Prototype passed to read so the stream knows which struct type to decode for tag 2.
         */
        static BOSquareTag cache_tag = new BOSquareTag();

        @Override
        public void readFrom(JceInputStream jceInputStream) {
            // All fields are read as optional (required = false); the int reads pass the current
            // value as the default when a tag is absent.
            mainText = jceInputStream.readString(0, false);
            secondText = jceInputStream.readString(1, false);
            tag = (BOSquareTag) jceInputStream.read((JceStruct) cache_tag, 2, false);
            startTime = jceInputStream.read(startTime, 3, false);
            endTime = jceInputStream.read(endTime, 4, false);
        }

        @Override
        public void writeTo(JceOutputStream jceOutputStream) {
            // Null strings and a null tag are left out of the stream; the two times are always
            // written.
            if (mainText != null) {
                jceOutputStream.write(mainText, 0);
            }

            if (secondText != null) {
                jceOutputStream.write(secondText, 1);
            }

            if (tag != null) {
                jceOutputStream.write(tag, 2);
            }

            jceOutputStream.write(startTime, 3);
            jceOutputStream.write(endTime, 4);
        }
    }

    @Override
    protected Class<Info> getDataClass() {
        return Info.class;
    }

    @Override
    public NewTextPaymentEpisodeItemComponent createComponent() {
        return new NewTextPaymentEpisodeItemComponent();
    }

    @Override
    protected boolean onUpdateUI(Info data) {
        super.onUpdateUI(data);

        getComponent().setMainText(data.mainText);

        String timeText = formatTimeRange(data);
        // An invalid range yields an empty string, so secondText is shown instead.
        if (TextUtils.isEmpty(timeText)) {
            getComponent().setSecondText(data.secondText);
        } else {
            getComponent().setSecondText(timeText);
        }

        // Cleared first so the previous tag does not stay while a new image loads or when the new
        // data has no tag.
        getComponent().setTagDrawable(null);

        if (data.tag != null && !TextUtils.isEmpty(data.tag.strPicUrl)) {
            // Size is set before the load so the tag view has its bounds when the image arrives.
            getComponent().setTagSize(data.tag.width, data.tag.height);
            GlideServiceHelper.getGlideService().into(this, GlideServiceHelper.getGlideService().with(this).load(data.tag.strPicUrl).sizeMultiplier(1.0f), getComponent().getTagView());
        } else {
            GlideServiceHelper.getGlideService().cancel(getRootView(), getComponent().getTagView());
        }
        refreshTextColors();
        return true;
    }

    @Override
    public void onDataChanged(String str, UiType uiType, String str2, String str3) {
        super.onDataChanged(str, uiType, str2, str3);
        refreshTextColors();
    }

    @Override
    protected String getReportKey() {
        // Without refresh info the key is class name, identity hash of the ItemInfo (empty if
        // none) and this.hashCode(), e.g. "NewTextPaymentEpisodeItemViewModel__12345" when no
        // ItemInfo is set.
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

    @Override
    protected void onStateChanged(int i) {
        super.onStateChanged(i);
        refreshTextColors();
    }

    @Override
    public void onFocusChange(View view, boolean z) {
        super.onFocusChange(view, z);
        refreshTextColors();
    }

    @Override
    protected void onStop2() {
        super.onStop2();
    }

    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        setViewSize(408, 150);
        refreshTextColors();
    }

    @Override
    public float getFocusScale() {
        return 1.05f;
    }

    /**
     * Takes milliseconds: 3725000 gives 3725 s, shown as "1:02:05"; 65000 gives "1:05" because a
     * zero hour is omitted. Hours wrap at 24.
     */
    private static String formatTime(long time) {
        long time_s = time / 1000;
        int second = (int) time_s % 60;
        int minute = (int) ((time_s / 60) % 60);
        int hour = (int) ((time_s / 3600) % 24);
        if (hour != 0) {
            return String.format("%d:%02d:%02d", hour, minute, second);
        }
        return String.format("%d:%02d", minute, second);
    }

    /**
     * 格式化时间
     *
     * @param data 数据信息
     * @return 时间段文本
     */
    private String formatTimeRange(Info data) {
        // A negative start, or a start not before the end (e.g. 0 to 0), means no time range.
        if (data.startTime < 0 || data.startTime >= data.endTime) {
            return "";
        }

        return formatTime(data.startTime) + " - " + formatTime(data.endTime);
    }

    /**
     * Priority is focus, then state flag 1 (passed to setItemSelected), then normal colours; the
     * focus background is set in every case.
     */
    private void refreshTextColors() {
        if (getComponent() == null || !getComponent().isCreated()) {
            return;
        }

        getComponent().setItemSelected(getStateFlag(1));
        if (getRootView().hasFocus()) {
            getComponent().setMainTextColor(getRootView().getResources().getColor(getUiType().selectPair(R.color.focusedMainText, R.color.focusedMainTextAlt)));
            getComponent().setSecondTextColor(getRootView().getResources().getColor(getUiType().selectPair(ThemeResUtils.getFocusedSubTextColorRes(), R.color.focusedSubTextAlt)));
        } else if (getStateFlag(1)) {
            getComponent().setMainTextColor(getRootView().getResources().getColor(R.color.selectedText));
            getComponent().setSecondTextColor(getRootView().getResources().getColor(R.color.selectedText));
        } else {
            getComponent().setMainTextColor(getRootView().getResources().getColor(R.color.normalText));
            getComponent().setSecondTextColor(getRootView().getResources().getColor(R.color.normalText));
        }
        getComponent().setFocusBackground(DrawableGetter.getDrawable(UiTypeCompat.getTextColorForType(getUiType())));
    }
}
