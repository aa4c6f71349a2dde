/*
 * Observable state for one home menu entry, filled from a text-logo menu or a picture menu item.
 * Setting the focus text or an image url clears the matching ready flag, and setTextReady,
 * setIconReady and setBgReady set the flags again. Each of those three reruns refreshState, which
 * derives selected and visible from the flags and from the url and text fields. Most setters skip
 * unchanged values so that no notification fires. Channel, list channel and selectable are stored
 * without any notification.
 */
package app.viewstate;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;

import com.lanvenex.utils.helper.TvBaseHelper;
import com.lanvenex.video.data.jce.multi_nav_home_page.BasicChannelInfo;
import com.lanvenex.video.data.jce.multi_nav_home_page.ChannelInfo;
import com.lanvenex.video.data.jce.tvChannelList.ListChannelInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextMenuViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.PicMenuViewInfo;
import com.tencent.qqlivetv.arch.home.dataserver.HomeDataUtils;

public class HomeMenuModel extends BaseObservable {
    private ChannelInfo channelInfo;
    private PicMenuViewInfo picMenuInfo;
    /** 标记是否可以选中的，bindInfo更新时设置 */
    private boolean selectable;
    private boolean badgeVisible;
    /**
     * Derived state: refreshState overwrites it whenever a ready flag is set, so a direct
     * setSelected holds only until then.
     */
    private boolean selected;
    private boolean visible;
    private boolean focused;
    private boolean locked;
    private int width;
    private int iconRes;
    private int textColor;
    private String text;
    private String defaultPicUrl;
    private String selectedPicUrl;
    private String focusText;

    private ListChannelInfo listChannel;
    // 默认的图片是否已经加载
    private boolean bgReady;
    // 各种图片加载完成后，增加标记，更新视图
    private boolean iconReady;

    private boolean textReady;

    private void updateIconRes(int res) {
        if (this.iconRes == res) {
            return;
        }
        this.iconRes = res;
        notifyPropertyChanged(104);
    }

    private void updateTextColor(int color) {
        if (this.textColor == color) {
            return;
        }
        this.textColor = color;
        notifyPropertyChanged(37);
    }

    /**
     * There is no equality check, so every call reruns refreshState even when the flag is
     * unchanged.
     */
    public void setIconReady(boolean iconReady) {
        this.iconReady = iconReady;
        refreshState();
    }

    public void setSelected(boolean selected) {
        if (this.selected == selected) {
            return;
        }
        this.selected = selected;
        notifyPropertyChanged(46);
    }

    public void setLocked(boolean locked) {
        if (this.locked == locked) {
            return;
        }
        this.locked = locked;
        notifyPropertyChanged(108);
    }

    public void setListChannel(ListChannelInfo list) {
        listChannel = list;
    }

    /**
     * Picks one of two fixed colour and icon pairs depending on TvBaseHelper.isLauncher(); each
     * update notifies only if the value actually changes.
     */
    public void resetStyle() {
        if (TvBaseHelper.isLauncher()) {
            updateTextColor(32);
            updateIconRes(104);
        } else {
            updateTextColor(36);
            updateIconRes(112);
        }
    }

    /**
     * Same url, including null against null, does nothing. A new url first drops bgReady, which
     * reruns refreshState and clears selected, and only then announces the url change.
     */
    public void setDefaultPicUrl(String defaultPicUrl) {
        if (TextUtils.equals(defaultPicUrl, this.defaultPicUrl)) {
            return;
        }
        this.defaultPicUrl = defaultPicUrl;
        setBgReady(false);
        notifyPropertyChanged(75);
    }

    public void setBgReady(boolean bgReady) {
        this.bgReady = bgReady;
        refreshState();
    }

    public void setWidth(int width) {
        if (this.width == width) {
            return;
        }
        this.width = width;
        notifyPropertyChanged(77);
    }


    public void setText(String text) {
        if (TextUtils.equals(text, this.text)) {
            return;
        }
        this.text = text;
        // The generated binding id of "text" is not known here; no listener of this model reads
        // the id, so all properties are reported as changed.
        notifyChange();
    }

    /**
     * Copies channel, list channel and selectable from guide (which must be non-null), restores
     * the default style and unlocks. A null info blanks text, urls and width, clears the ready
     * flags and hides the item. A non-null info sets text, focus text and both urls but leaves
     * width as it was.
     */
    public void bindInfo(HomeMenuModel guide, LogoTextMenuViewInfo info) {
        setChannelInfo(guide.channelInfo);
        setListChannel(guide.listChannel);
        resetStyle();
        setSelectable(guide.selectable);
        setLocked(false);
        if (info == null) {
            setText(null);
            setFocusText(null);
            setDefaultPicUrl(null);
            setSelectedPicUrl(null);
            setWidth(0);
            // These flags are written directly and skip refreshState, which is why selected and
            // visible are forced to false explicitly below.
            textReady = false;
            iconReady = false;
            bgReady = false;
            this.setSelected(false);
            this.setVisible(false);
        } else {
            setText(info.text);
            setFocusText(info.focusLogo);
            setDefaultPicUrl(info.defaultLogo);
            setSelectedPicUrl(info.selectedLogo);
        }
    }

    /**
     * Like bindInfo but for a picture menu: it keeps info and takes width from it, and it does not
     * call resetStyle, so colour and icon stay as they were.
     */
    public void bindPicMenu(HomeMenuModel guide, PicMenuViewInfo info) {
        setChannelInfo(guide.channelInfo);
        setListChannel(guide.listChannel);
        setSelectable(guide.selectable);
        picMenuInfo = info;

        setLocked(false);

        if (info == null) {
            setText(null);
            setFocusText(null);
            setDefaultPicUrl(null);
            setSelectedPicUrl(null);
            setWidth(0);
            textReady = false;
            iconReady = false;
            bgReady = false;
            this.setSelected(false);
            this.setVisible(false);
        } else {
            setText(info.defaultMenuText);
            setFocusText(info.focusPicUrl);
            setDefaultPicUrl(info.defaultPicUrl);
            setSelectedPicUrl(info.selectedPicUrl);
            setWidth(info.width);
        }
    }

    /**
     * Example: with all three flags true, focus text set and both urls set, selected is true.
     * After setSelectedPicUrl with a new url, iconReady goes false and selected drops, while
     * visible stays true because it needs only textReady and a non-empty focus text.
     */
    public void refreshState() {
        setSelected(textReady && iconReady && bgReady && !TextUtils.isEmpty(focusText)
                && !TextUtils.isEmpty(selectedPicUrl)
                && !TextUtils.isEmpty(defaultPicUrl));
        setVisible(textReady && !TextUtils.isEmpty(focusText));
    }

    public String getFocusText() {
        return focusText;
    }

    public String getSelectedPicUrl() {
        return selectedPicUrl;
    }

    public String getDefaultPicUrl() {
        return defaultPicUrl;
    }

    public int getWidth() {
        return width;
    }

    public String getText() {
        return text;
    }

    public int getIconRes() {
        return iconRes;
    }

    /**
     * Returns null when no channel info is bound; isPrimaryStyle then gives false.
     */
    public BasicChannelInfo getBasicInfo() {
        return channelInfo == null ? null : channelInfo.base_info;
    }

    /**
     * Menu items of the special channel (channel type 20) take the primary style.
     */
    public boolean isPrimaryStyle() {
        BasicChannelInfo info = getBasicInfo();
        return info != null && info.channelType == 20;
    }

    /**
     * Menu items of channel type 21 take the secondary style.
     */
    public boolean isSecondaryStyle() {
        return HomeDataUtils.isChannelType21(getBasicInfo());
    }

    public ChannelInfo getChannelInfo() {
        return channelInfo;
    }

    public void setChannelInfo(ChannelInfo channelInfo) {
        this.channelInfo = channelInfo;
    }

    public int getTextColor() {
        return textColor;
    }

    public boolean isBadgeVisible() {
        return badgeVisible;
    }

    public void setBadgeVisible(boolean badgeVisible) {
        if (this.badgeVisible == badgeVisible) {
            return;
        }
        this.badgeVisible = badgeVisible;
        notifyPropertyChanged(22);
    }

    /**
     * A changed focus text clears textReady, which through refreshState hides and deselects the
     * item until setTextReady(true) is called.
     */
    public void setFocusText(String text) {
        if (TextUtils.equals(text, this.focusText)) {
            return;
        }
        this.focusText = text;
        setTextReady(false);
        notifyPropertyChanged(33);
    }

    /**
     * Only the channel info is printed.
     */
    @Override
    public String toString() {
        return "HomeMenuInfo{" +
                "channelInfo=" + channelInfo +
                '}';
    }

    public void setTextReady(boolean textReady) {
        this.textReady = textReady;
        refreshState();
    }

    public boolean isVisible() {
        return visible;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setVisible(boolean visible) {
        if (this.visible == visible) {
            return;
        }
        this.visible = visible;
        notifyPropertyChanged(34);
    }

    public void setFocused(boolean focused) {
        if (this.focused == focused) {
            return;
        }
        this.focused = focused;
        notifyPropertyChanged(35);
    }

    public boolean isLocked() {
        return locked;
    }

    public void setSelectable(boolean selectable) {
        this.selectable = selectable;
    }

    /**
     * Empties the entry the same way as bindInfo's null branch and also drops the picture menu
     * info; channel, list channel and selectable are kept.
     */
    public void reset() {
        resetStyle();
        picMenuInfo = null;
        setLocked(false);
        setText(null);
        setFocusText(null);
        setDefaultPicUrl(null);
        setSelectedPicUrl(null);
        setWidth(0);
        textReady = false;
        iconReady = false;
        bgReady = false;
        this.setSelected(false);
        this.setVisible(false);
    }

    /**
     * A new url first drops iconReady, which clears selected through refreshState, and then
     * announces the change.
     */
    public void setSelectedPicUrl(String selectedPicUrl) {
        if (TextUtils.equals(selectedPicUrl, this.selectedPicUrl)) {
            return;
        }
        this.selectedPicUrl = selectedPicUrl;
        setIconReady(false);
        notifyPropertyChanged(43);
    }
}
