package strategy;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.component.TipsViewW534H160Component;

import app.obrolio.BroadcastObroLioUtils;

/**
 * Tips of materialType 4 (534x160), text only: the tips text, its description below, and the
 * countdown in the tag.
 */
public class TypeFourStrategy extends TipsViewStrategy<TipsViewW534H160Component> {

    @Override
    protected TipsViewW534H160Component createComponent() {
        return new TipsViewW534H160Component();
    }

    @Override
    public void setData(PushMsgItem data) {
        if (component == null || data == null) {
            return;
        }
        component.setTitleText(data.titleTips);
        component.setDescText(BroadcastObroLioUtils.getHighlightText(data.commTips));
    }

    @Override
    public void updateCountdown(int second) {
        if (component == null) {
            return;
        }
        component.setTagText(BroadcastObroLioUtils.getFormattedString(second, R.string.countdown_format));
    }
}
