/*
 * Builds one row from up to four optional parts: a title (a single item or a grid of titles), a
 * button grid, a text unit and an image item. Each part setter clears the cached output and calls
 * notifyDataChanged. getItems and getCards then lazily rebuild the ordered unit list and a single
 * GridItemLayout recording where each part sits. Title focus events move the focused child, and
 * setFocusedChild mirrors that index into the title grid's selection state.
 */
package app.detail.model;

import android.view.Gravity;

import app.batch.LineUtils;
import app.data.DataNode;
import app.detail2.DoubleRowPageUtils;
import app.listdata.AbstractItemLayout;
import app.listdata.GridItemLayout;
import app.refresh.GridUnit;
import app.refresh.ItemGroup2;
import app.refresh.RefreshableItem;
import app.refresh.StringUnit;
import app.refresh.Unit2;
import app.refresh.UnitStateHelper;
import app.search3.ContainerContent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.utils.TvVideoUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 由标题、按钮、文案和广告图组成的一行数据模型
 */
public class MultiGroupDataModel2 extends MultiGroupDataModel implements ContainerContent {
    /**
     * This is cached output. ensureOutput refills it only while it is empty, and clearOutput
     * empties it whenever a part changes.
     */
    private final List<Unit2> models;
    private final List<AbstractItemLayout> viewModels;
    private Unit2 mainModel;//标题
    private Unit2 rightGroup;//按钮
    private Unit2 textModel;//文案
    private Unit2 infoModel;//图片广告
    /**
     * A value of 1 places the button group after the text and image; any other value places it
     * right after the title.
     */
    private int buttonAlign;
    /**
     * The flag is read when titles, buttons and the layout are built, so it must be set before
     * those calls to affect them.
     */
    private boolean hasDecoration;//装饰背景样式

    public MultiGroupDataModel2(String name) {
        super(name);
        models = new ArrayList<>();
        viewModels = new ArrayList<>();
        mainModel = null;
        rightGroup = null;
        textModel = null;
        infoModel = null;
        buttonAlign = 0;
        hasDecoration = false;
    }

    /**
     * Fills models in display order and records each part's index for the layout, or -1 when the
     * part is absent. Example: with title, buttons, text and image all present and buttonAlign 1,
     * the order is title 0, text 1, image 2, buttons 3. The layout then gets size 4, main 0, right
     * 3, child1 1 and child2 2. With buttonAlign 0 the buttons take index 1, and text and image
     * shift to 2 and 3.
     */
    private void ensureOutput() {
        // 按钮右对齐时排在文案和广告之后
        final boolean rightWithMain = buttonAlign == 1;
        TVCommonLog.i("UnitMultiGroupDataModel", "ensureOutput: buttonAlignRight: " + buttonAlign);
        if (models.isEmpty()) {
            int mainIndex = -1, child1 = -1, child2 = -1;
            // These are the flattened leaf units: groups contribute their items, so assignGroup
            // sees each title and button on its own.
            List<Unit2> childModels = new ArrayList<>();
            if (mainModel != null) {
                mainIndex = models.size();
                models.add(mainModel);
                if (mainModel instanceof ItemGroup2) {
                    childModels.addAll(((ItemGroup2) mainModel).getItems());
                } else {
                    childModels.add(mainModel);
                }
            }
            int rightIndex = -1;
            if (!rightWithMain && rightGroup != null) {
                rightIndex = models.size();
                models.add(rightGroup);
                if (rightGroup instanceof ItemGroup2) {
                    childModels.addAll(((ItemGroup2) rightGroup).getItems());
                } else {
                    childModels.add(rightGroup);
                }
            }
            if (textModel != null) {
                child1 = models.size();
                models.add(textModel);
                childModels.add(textModel);
            }
            if (infoModel != null) {
                child2 = models.size();
                models.add(infoModel);
                childModels.add(infoModel);
            }
            if (rightWithMain && rightGroup != null) {
                rightIndex = models.size();
                models.add(rightGroup);
                if (rightGroup instanceof ItemGroup2) {
                    childModels.addAll(((ItemGroup2) rightGroup).getItems());
                } else {
                    childModels.add(rightGroup);
                }
            }
            viewModels.clear();
            // With no parts at all, both lists stay empty and the next call tries to build again.
            if (models.isEmpty()) {
                return;
            }
            if (!childModels.isEmpty()) {
                UnitStateHelper.assignGroup(childModels);
            }
            final GridItemLayout viewModel = new GridItemLayout(models.size(), mainIndex, rightIndex, child1, child2, hasDecoration);
            viewModel.setInitialIndex(AutoDesignUtils.designpx2px(56.0F));
            LineUtils.applyTitleLayout(viewModel, hasDecoration);
            // The decoration flag chooses the background drawable and the rect listener; the same
            // flag was also passed to the constructor and to applyTitleLayout.
            if (hasDecoration) {
                viewModel.setBackground(DrawableGetter.getDrawable(R.drawable.decoration_background));
                viewModel.setRectListener(DoubleRowPageUtils.topPaddingApplier);
            } else {
                viewModel.setBackground(null);
                viewModel.setRectListener(null);
            }
            viewModels.add(viewModel);
        }
    }

    private void clearOutput() {
        viewModels.clear();
        models.clear();
    }

    public void setHasDecoration(boolean hasDecoration) {
        this.hasDecoration = hasDecoration;
    }

    /**
     * Events 4 and 5 from the title group pass the child index in scrollOffset2; negative values
     * are ignored. Event 8 requests the sponsor ad (as ComponentGroupPresenter does).
     */
    @Override
    public void handleEvent(int eventType, int scrollOffset1, int scrollOffset2, Unit2 view) {
        super.handleEvent(eventType, scrollOffset1, scrollOffset2, view);
        if (4 == eventType || 5 == eventType) {
            // This is an identity comparison, so only events whose source is the current title
            // unit itself move focus.
            if (mainModel != null && mainModel == view && scrollOffset2 >= 0) {
                focusChild(scrollOffset2);
            }
        } else if (8 == eventType) {
            requestSponsorAd();
        }
    }

    @Override
    public List<Unit2> getItems() {
        ensureOutput();
        return models;
    }

    @Override
    public List<AbstractItemLayout> getCards() {
        ensureOutput();
        return viewModels;
    }

    @Override
    protected void onAdItemReady(ItemInfo data) {
        // The output is cleared first so the next getItems or getCards rebuilds with the new
        // image. A null item removes the image slot.
        clearOutput();
        if (data != null) {
            infoModel = new RefreshableItem(this, data);
        } else {
            infoModel = null;
        }
        notifyDataChanged();
    }

    @Override
    protected void showButtons(List<ItemInfo> buttons, int align) {
        // notifyDataChanged runs once after the old button group is dropped, and again only if at
        // least one non-null button produced a new group. If every entry is null, the row stays
        // without buttons.
        clearOutput();
        buttonAlign = align;
        rightGroup = null;
        notifyDataChanged();
        if (buttons != null && !buttons.isEmpty()) {
            List<Unit2> buttonModels = new ArrayList<>();
            for (ItemInfo data : buttons) {
                if (data == null) {
                    continue;
                }
                buttonModels.add(new RefreshableItem(this, data));
            }
            if (buttonModels.isEmpty()) {
                return;
            }
            GridUnit viewModel = new GridUnit(this, buttonModels);
            viewModel.setHorizontalSpacing(AutoDesignUtils.designpx2px(24.0F));
            viewModel.setSkipAutoMeasure(true);
            viewModel.setKeepFocusOnEdge(false);
            if (hasDecoration) {
                viewModel.setAdvancedClip(true);
            }
            rightGroup = viewModel;
            notifyDataChanged();
        }
    }

    @Override
    protected void onSponsorKey(String key) {
        clearOutput();
        // The key string becomes the text unit, replacing any previous one.
        textModel = new StringUnit(this, key);
        notifyDataChanged();
    }

    @Override
    public <T> void collectDataNodes(Collection<T> result, Class<T> nodeClass) {
        // This is true when the request is for ContainerContent or one of its supertypes. In that
        // case this row is added, followed by whatever its focused child collects.
        if (nodeClass.isAssignableFrom(ContainerContent.class)) {
            result.add((T) this);

            DataNode currentModel = getFocusedChild();
            if (currentModel != null) {
                currentModel.collectDataNodes(result, nodeClass);
            }
        } else {
            super.collectDataNodes(result, nodeClass);
        }
    }

    @Override
    protected void showTitles(List<ItemInfo> titles, boolean v_center) {
        clearOutput();
        // An empty list removes the title. One title without vertical centering becomes a plain
        // item. Several titles, or a single centered title, become a bottom-aligned grid.
        if (titles.isEmpty()) {
            mainModel = null;
        } else if (titles.size() == 1 && !v_center) {
            mainModel = new RefreshableItem(this, titles.get(0));
        } else {
            final List<Unit2> childModels = new ArrayList<>(titles.size() << 1);
            for (int i = 0; i < titles.size(); i++) {
                Unit2 titleModel = new RefreshableItem(this, titles.get(i));
                // Stable ids are the list positions 0 to n-1.
                titleModel.setStableId(childModels.size());
                childModels.add(titleModel);
            }
            UnitStateHelper.assignPrev(childModels);
            final GridUnit viewModel = new GridUnit(this, childModels);
            viewModel.setHorizontalSpacing(AutoDesignUtils.designpx2px(48.0F));
            viewModel.setSkipAutoMeasure(true);
            if (hasDecoration) {
                viewModel.setAdvancedClip(true);
                // With decoration, 32 design px of right padding are added, and the clip padding
                // is set to -32 on the left and +32 on the right.
                viewModel.setPadding(0, 0, AutoDesignUtils.designpx2px(32.0F), 0);
                viewModel.setClipPadding(-AutoDesignUtils.designpx2px(32.0F), 0, AutoDesignUtils.designpx2px(32.0F), 0);
            } else {
                viewModel.setPadding(0, 0, 0, 0);
                viewModel.setClipPadding(0, 0, 0, 0);
            }
            viewModel.setGravity(Gravity.BOTTOM);
            viewModel.setName("UnitMultiGroupDataModel@titles");
            mainModel = viewModel;
        }
        notifyDataChanged();
    }

    @Override
    protected void setFocusedChild(int newFocusPosition, DataNode newModel) {
        TVCommonLog.i("UnitMultiGroupDataModel", "setVisibleModel: " + newFocusPosition);
        super.setFocusedChild(newFocusPosition, newModel);
        // Only a title that is an ItemGroup2 has per-index state to update. The helper for the new
        // index gets the focus flag and is selected with that index.
        ItemGroup2 unitGroup = TvVideoUtils.castIfInstance(mainModel, ItemGroup2.class);
        if (unitGroup != null) {
            UnitStateHelper helper = unitGroup.getViewModelAt(newFocusPosition);
            if (helper != null) {
                // 主动设置焦点
                helper.setFocusedFlag(true);
                // 调整该元素的显示状态
                helper.select(newFocusPosition);
            }
        }
    }
}
