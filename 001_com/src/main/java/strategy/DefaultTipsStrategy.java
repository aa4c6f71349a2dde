package strategy;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.component.TipsViewReserveW656H340Component;

import app.obrolio.BroadcastObroLioUtils;

/**
 * Tips of materialType 1 (656x340): poster, the tips text and its second line, the click text
 * beside the key hint, and the countdown in the footer.
 */
public class DefaultTipsStrategy extends TipsViewStrategy<TipsViewReserveW656H340Component> {

    @Override
    protected TipsViewReserveW656H340Component createComponent() {
        return new TipsViewReserveW656H340Component();
    }

    @Override
    public void setData(PushMsgItem data) {
        if (component == null || data == null) {
            return;
        }
        component.setTexts(data.titleTips, data.commTips);
        component.setCornerText(data.clickText);
        loadImage(data.picUrl, component.getPosterImage(), component::setPosterDrawable);
    }

    @Override
    public void updateCountdown(int second) {
        if (component == null) {
            return;
        }
        component.setFooterText(BroadcastObroLioUtils.getFormattedString(second, R.string.countdown_format));
    }
}
