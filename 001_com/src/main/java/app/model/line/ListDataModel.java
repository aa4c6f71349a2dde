/*
 * Single-child group that, when asked for ContainerContent, joins its children's units and layouts
 * into one list. A ListHelper may rework that list, and the result is returned as a single
 * ContainerContent. On events, after base handling, the helper can ask for a refresh, which calls
 * notifyChanged. Without a helper the joined list is returned unchanged and events never refresh.
 */
package app.model.line;

import app.data.DataNode;
import app.listdata.AbstractItemLayout;
import app.listdata.ListData2;
import app.refresh.Unit2;
import app.search3.ContainerContent;
import datamodel.SingleDataModelGroup;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 列表数据模型，可通过ListHelper校验和变更子节点的数据
 * @param <M> internal model
 */
public class ListDataModel<M extends DataNode> extends SingleDataModelGroup<M> {
    private final ListHelper helper; //用于校验和修改数据
    private boolean enabled = true;

    public ListDataModel(String name, ListHelper helper) {
        super(name);
        this.helper = helper;
    }

    /**
     * The wrapper takes the wrapped model's name.
     */
    public static <K extends DataNode> ListDataModel<K> create(K model, ListHelper helper) {
        ListDataModel<K> wrapper = new ListDataModel<>(model.name, helper);
        wrapper.setModel(model);
        return wrapper;
    }

    /**
     * 收集子节点的ContainerContent数据，经Helper处理后合并成一个ContainerContent加入cards
     *
     * @param cards 输出的集合
     */
    private boolean appendFirstPageUnits(Collection<ContainerContent> cards) {
        ArrayList<ContainerContent> child = new ArrayList<>();
        // Calls the base collector directly, because the overridden one would route back into this
        // method.
        super.collectDataNodes(child, ContainerContent.class);
        ArrayList<Unit2> units = new ArrayList<>();
        ArrayList<AbstractItemLayout> layouts = new ArrayList<>();
        // Units and layouts are appended in child order, so each child's items stay together in
        // the joined list.
        for (ContainerContent item : child) {
            units.addAll(item.getItems());
            layouts.addAll(item.getCards());
        }
        ListData2 tmp = new ListData2(units, layouts);
        // Whatever the helper returns passes through ListData2.orEmpty before use.
        ListData2 data = helper != null ? ListData2.orEmpty(helper.migrateUnits(tmp)) : tmp;
        //将组件的数据，放到ContainerContent里面
        cards.add(new ContainerContent() {
            @Override
            public List<Unit2> getItems() {
                return data.units;
            }

            @Override
            public List<AbstractItemLayout> getCards() {
                return data.layouts;
            }
        });
        // Always true, so while enabled, collectDataNodes never falls back to the base collection
        // for ContainerContent.
        return true;
    }

    @Override
    public void handleEvent(int event, int unit, int len, Unit2 model) {
        super.handleEvent(event, unit, len, model);
        if (!enabled) {
            return;
        }
        // 事件拦截器，有需要的话，组件可以通过这个方法进行里面数据的刷新
        if (helper != null && helper.shouldIntercept(event, unit, len, model)) {
            notifyChanged();
        }
    }

    public void enable() {
        enabled = true;
    }

    @Override
    public M getModel() {
        return super.getModel();
    }

    /**
     * 收集各个Node的数据
     */
    @Override
    public <T> void collectDataNodes(Collection<T> output, Class<T> type) {
        // Other types, or a disabled model, use the base collection.
        if (type == ContainerContent.class && enabled && appendFirstPageUnits((Collection<ContainerContent>) output)) {
            return;
        }
        super.collectDataNodes(output, type);
    }

    /**
     * 校验和变更数据
     */
    public interface ListHelper {
        //校验，返回true时刷新
        boolean shouldIntercept(int event, int unit, int len, Unit2 model);

        //重构第一页数据的行为
        ListData2 migrateUnits(ListData2 data);
    }

}
