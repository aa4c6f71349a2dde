package strategy;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.component.TipsViewH238Component;

import app.obrolio.BroadcastObroLioUtils;

/**
 * Incentive ad tips of adTipsType 2 to 7 (materialType 5, 238 high): the ad's logo, name and
 * description, the tips text as detail, and the countdown in the footer.
 */
public class TypeTwoToSevenStrategy extends TipsViewStrategy<TipsViewH238Component> {

    @Override
    protected TipsViewH238Component createComponent() {
        return new TipsViewH238Component();
    }

    @Override
    public void setData(PushMsgItem data) {
        if (component == null || data == null) {
            return;
        }
        component.setTitleText(data.adName);
        component.setSubtitleText(data.adText);
        component.setDetailText(BroadcastObroLioUtils.getHighlightText(data.titleTips));
        loadImage(data.adLogo, component.getIconImage(), component::setIconDrawable);
    }

    @Override
    public void updateCountdown(int second) {
        if (component == null) {
            return;
        }
        component.setFooterText(BroadcastObroLioUtils.getFormattedString(second, R.string.incentive_ad_countdown_format));
    }
}
