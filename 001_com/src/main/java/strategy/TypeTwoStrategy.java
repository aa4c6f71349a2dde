package strategy;

import com.lanvenex.msg.lib.item.PushMsgItem;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.arch.component.TipsViewW943H160Component;

import app.obrolio.BroadcastObroLioUtils;

/**
 * Tips of materialType 2 (943x160): the picture across the card, the tips text and its second
 * line, and the countdown in the tag.
 */
public class TypeTwoStrategy extends TipsViewStrategy<TipsViewW943H160Component> {

    @Override
    protected TipsViewW943H160Component createComponent() {
        return new TipsViewW943H160Component();
    }

    @Override
    public void setData(PushMsgItem data) {
        if (component == null || data == null) {
            return;
        }
        component.setTitleText(data.titleTips);
        component.setSubtitleText(BroadcastObroLioUtils.getHighlightText(data.commTips));
        loadImage(data.picUrl, component.getPosterImage(), component::setPosterDrawable);
    }

    @Override
    public void updateCountdown(int second) {
        if (component == null) {
            return;
        }
        component.setTagText(BroadcastObroLioUtils.getFormattedString(second, R.string.countdown_format));
    }
}
