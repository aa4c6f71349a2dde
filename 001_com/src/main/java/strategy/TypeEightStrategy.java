package strategy;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.component.TipsViewW590H238Component;

import app.obrolio.BroadcastObroLioUtils;

/**
 * Incentive ad tips of adTipsType 8 (materialType 5, 590x238, no subtitle): the ad's logo and
 * name, the tips text as detail, and the countdown in the footer strip.
 */
public class TypeEightStrategy extends TipsViewStrategy<TipsViewW590H238Component> {

    @Override
    protected TipsViewW590H238Component createComponent() {
        return new TipsViewW590H238Component();
    }

    @Override
    public void setData(PushMsgItem data) {
        if (component == null || data == null) {
            return;
        }
        component.setTitleText(data.adName);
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
