package strategy;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.component.TipsViewW978H444Component;

import app.obrolio.BroadcastObroLioUtils;

/**
 * Incentive ad tips of adTipsType 1 (materialType 5, the large card): the ad's name and
 * description, the tips text and its second line beside the ad badge, the poster, and the
 * countdown in the bottom text.
 */
public class TypeOneStrategy extends TipsViewStrategy<TipsViewW978H444Component> {

    @Override
    protected TipsViewW978H444Component createComponent() {
        return new TipsViewW978H444Component();
    }

    @Override
    public void setData(PushMsgItem data) {
        if (component == null || data == null) {
            return;
        }
        component.setTitleText(data.adName);
        component.setSubtitleText(data.adText);
        component.setFirstLineText(data.titleTips);
        component.setSecondLineText(BroadcastObroLioUtils.getHighlightText(data.commTips));
        loadImage(data.adLogo, component.getBadgeImage(), component::setBadgeDrawable);
        loadImage(data.picUrl, component.getPosterImage(), component::setPosterDrawable);
    }

    @Override
    public void updateCountdown(int second) {
        if (component == null) {
            return;
        }
        component.setBottomText(BroadcastObroLioUtils.getFormattedText(second, R.string.incentive_ad_countdown_format));
    }
}
