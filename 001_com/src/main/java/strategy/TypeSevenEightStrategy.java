package strategy;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.component.TipsViewW680H340AlriTroComponent;

import app.obrolio.BroadcastObroLioUtils;

/**
 * Tips of materialType 7 and 8 (the on-the-hour SVIP welfare message, 680x340): poster, the tips
 * text, its second line and the detail, and the countdown in the bottom tag.
 */
public class TypeSevenEightStrategy extends TipsViewStrategy<TipsViewW680H340AlriTroComponent> {

    @Override
    protected TipsViewW680H340AlriTroComponent createComponent() {
        return new TipsViewW680H340AlriTroComponent();
    }

    @Override
    public void setData(PushMsgItem data) {
        if (component == null || data == null) {
            return;
        }
        component.setTitleText(data.titleTips);
        component.setLine2Text(BroadcastObroLioUtils.getHighlightText(data.commTips));
        component.setLine3Text(data.detail);
        loadImage(data.picUrl, component.getPosterImage(), component::setPosterDrawable);
    }

    @Override
    public void updateCountdown(int second) {
        if (component == null) {
            return;
        }
        component.setBottomTagText(BroadcastObroLioUtils.getFormattedText(second, R.string.countdown_format));
    }
}
