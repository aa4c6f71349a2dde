/*
 * Model for a banner ad row that holds a placeholder until an ad arrives. It starts with one
 * non-focusable card and one widget layout. Event 8 asks the base class for the ad and, if no ad
 * has arrived yet, drops the placeholder. onAdReady rebuilds both lists around the ad item, or
 * leaves them empty for null, and then notifies. getItems and getCards return these same lists,
 * which always change together.
 */
package app.model.line;

import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;

import app.item.CardLayout;
import app.listdata.AbstractItemLayout;
import app.listdata.WidgetItemLayout;
import app.refresh.RefreshableItem;
import app.refresh.ReportableItem;
import app.refresh.Unit2;
import app.search3.ContainerContent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 横幅广告行的 {@link BaseDataModel}
 */
public class StarDetailLineModel extends BannerAdDataModel
        implements ContainerContent {

    private final List<Unit2> renderers = new ArrayList<>();
    private final List<AbstractItemLayout> blocks = new ArrayList<>();
    private ItemInfo currentItem = null;

    public StarDetailLineModel(String logTag) {
        super(logTag);

        renderers.add(new ReportableItem(this,
                new CardLayout(1, 1, Collections.emptyList()).setFocusable(false).build()));

        blocks.add(new WidgetItemLayout(false, 1, Collections.emptyList(), 0, 0, -1, -2));

    }

    private void refreshLayout() {
        requestAd();

        if (currentItem == null) {
            // The placeholder is removed only once; when the lists are already empty, no further
            // change is notified.
            if (renderers.isEmpty()) {
                return;
            }

            // 没有广告数据时移除占位视图
            blocks.clear();
            renderers.clear();
            notifyChanged();
        }
    }

    @Override
    public void handleEvent(int event, int arg1, int arg2, Unit2 renderer) {
        super.handleEvent(event, arg1, arg2, renderer);

        switch (event) {
            case 8:
                refreshLayout();
                break;
        }
    }

    @Override
    protected void onAdReady(ItemInfo itemInfo) {
        this.currentItem = itemInfo;

        blocks.clear();
        renderers.clear();

        if (itemInfo != null) {
            renderers.add(new RefreshableItem(this, itemInfo));

            AbstractItemLayout block = new WidgetItemLayout(
                    false, 1,
                    Collections.emptyList(),
                    0, 0, -1, -2);
            // The ad block gets 90 design pixels of padding on each side and 24 on top, converted
            // to screen pixels.
            block.setPaddingLeft(AutoDesignUtils.designpx2px(90.0F));
            block.setPaddingRight(AutoDesignUtils.designpx2px(90.0F));
            block.setPaddingTop(AutoDesignUtils.designpx2px(24.0F));

            blocks.add(block);
        }

        notifyChanged();
    }

    @Override
    public List<Unit2> getItems() {
        return renderers;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        return blocks;
    }
}
