/*
 * Finds the view holder that holds focus in a RecyclerView tree and turns its view model's action
 * into the action to report. getFocusedAction and getFocusedActionInfo recurse through nested
 * RecyclerViews (and, for the first, a TvRecycleTiledLayout) until they reach a
 * ComponentViewHolder. getHolderAction then maps an action with id 1 and arguments to a cover
 * action carrying its cover id and the isrec and islock flags, and maps any other action to the
 * fixed default action. The info variants skip that mapping and return the raw action with its
 * extra data. Lookups return null when no focused child or view model is found.
 */
package app.action;

import android.text.TextUtils;
import android.view.View;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tvVideoComm.Action;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.widget.ItemViewHolder;
import com.lanvenex.video.widget.TvRecycleTiledLayout;
import com.tencent.qqlivetv.arch.viewmodels.ComponentViewHolder;
import com.tencent.qqlivetv.arch.viewmodels.ItemViewModel;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.RecyclerView;

import app.detail2.DetailPageUtils;
import app.search4.ListUnitViewModel;

import java.util.HashMap;
import java.util.Map;

public class FocusActionHelper {

    /**
     * 构造封面的action
     */
    public static Action buildCoverAction(String coverId, String isRec, String isLock) {
        // Starts from the default action, so the cover action keeps extend_type 4 and page_type 1
        // and only adds cover arguments.
        Action action = createDefaultAction();
        // Because createDefaultAction always creates actionArgs, this block runs for every input,
        // so cover_id is put even when coverId is empty or null.
        if (action.actionArgs != null || !TextUtils.isEmpty(coverId)) {
            Value valueCoverId = new Value();
            valueCoverId.strVal = coverId;
            valueCoverId.valueType = 3;
            action.actionArgs.put("cover_id", valueCoverId);
            // isrec and islock are added only when non-empty; the empty default used by
            // getHolderAction's lookups leaves the key out.
            if (!TextUtils.isEmpty(isRec)) {
                Value valueIsRec = new Value();
                valueIsRec.strVal = isRec;
                valueIsRec.valueType = 3;
                action.actionArgs.put("isrec", valueIsRec);
            }
            if (!TextUtils.isEmpty(isLock)) {
                Value valueIsLock = new Value();
                valueIsLock.strVal = isLock;
                valueIsLock.valueType = 3;
                action.actionArgs.put("islock", valueIsLock);
            }
        }
        return action;
    }

    /**
     * Builds a new action with id 246 and a new mutable argument map holding extend_type 4 and
     * page_type 1 as string values; each call returns a fresh instance, so callers may add
     * arguments without affecting other actions.
     */
    public static Action createDefaultAction() {
        Action action = new Action();
        action.actionId = 246;
        action.actionArgs = new HashMap<>();
        Value value = new Value();
        value.strVal = String.valueOf(4);
        value.valueType = 3;
        action.actionArgs.put("extend_type", value);
        Value value2 = new Value();
        value2.strVal = String.valueOf(1);
        value2.valueType = 3;
        action.actionArgs.put("page_type", value2);
        return action;
    }

    /**
     * 获取平铺布局中焦点项的action
     */
    public static Action getFocusedTiledAction(TvRecycleTiledLayout recyclerView) {
        if (recyclerView == null) {
            return null;
        }
        View view = recyclerView.getFocusedChild();
        if (view == null) {
            return null;
        }
        // Only the directly focused child is checked; unless its holder is a ComponentViewHolder,
        // the result is null.
        ItemViewHolder holder = recyclerView.getViewHolderForView(view);
        if (holder instanceof ComponentViewHolder) {
            return getHolderAction((ComponentViewHolder) holder);
        }
        return null;
    }

    /**
     * 获取组件的action
     */
    public static Action getHolderAction(ComponentViewHolder componentViewHolder) {
        if (componentViewHolder == null) {
            return null;
        }
        // A null holder is handled above; a null view model is handled below.
        ItemViewModel viewModel = componentViewHolder.getViewModel();
        // Items with no view model or with auto bind disabled give null, not the default action.
        if (viewModel == null || !viewModel.isAutoBindEnabled()) {
            return null;
        }
        Action action;
        // List units report the action of their own focused entry instead of the model's action.
        if (viewModel instanceof ListUnitViewModel) {
            action = ((ListUnitViewModel) viewModel).getFocusedAction();
        } else {
            action = viewModel.getAction();
            // Falls back to resolveAction when the model has no stored action.
            if (action == null) {
                action = viewModel.resolveAction();
            }
        }
        // Only an action with id 1 and non-empty arguments becomes a cover action; e.g. id 1 with
        // isrec "1" yields cover_id from getActionText plus isrec "1", while any other id,
        // including a null action, yields the default action.
        if (action != null && action.actionId == 1 && action.actionArgs != null && !action.actionArgs.isEmpty()) {
            // 构造封面的action
            return buildCoverAction(getActionText(action), TvVideoUtils.getStringValue(action.actionArgs, "isrec", ""), TvVideoUtils.getStringValue(action.actionArgs, "islock", ""));
        }
        return createDefaultAction();
    }


    /**
     * 获取该recyclerview（树形结构）当前页面的焦点action
     **/

    public static Action getFocusedAction(RecyclerView recyclerView) {
        // Requires the tree to hold focus, then follows the focused child downward: a component
        // holder ends the search, a nested RecyclerView recurses, and a tiled layout is handed to
        // getFocusedTiledAction.
        if (recyclerView == null || !recyclerView.hasFocus()) {
            return null;
        }
        View view = recyclerView.getFocusedChild();
        if (view == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder instanceof ComponentViewHolder) {
            return getHolderAction((ComponentViewHolder) holder);
        }
        if (view instanceof RecyclerView) {
            return getFocusedAction((RecyclerView) view);
        }
        if (view instanceof TvRecycleTiledLayout) {
            return getFocusedTiledAction((TvRecycleTiledLayout) view);
        }
        return null;
    }

    /**
     * Unlike getHolderAction, returns the item info's action and extra data unmapped; without item
     * info it uses resolveAction and getExtraData from the view model, and returns null only when
     * the holder or model is null.
     */
    public static ActionWithExtra getHolderActionInfo(ComponentViewHolder componentViewHolder) {
        if (componentViewHolder == null) {
            return null;
        }
        ItemViewModel itemViewModel = componentViewHolder.getViewModel();
        ItemInfo itemInfo = itemViewModel == null ? null : itemViewModel.getItemInfo();
        if (itemInfo != null) {
            return new ActionWithExtra(itemInfo.action, itemInfo.extraData);
        } else if (itemViewModel != null) {
            itemInfo = new ItemInfo();
            ActionWithExtra actionWithExtra = new ActionWithExtra(itemViewModel.resolveAction(), itemViewModel.getExtraData());
            itemInfo.extraData = itemViewModel.getExtraData();
            return actionWithExtra;
        }
        return null;
    }

    /**
     * Same descent as getFocusedAction but without the tiled-layout case, so focus inside a
     * TvRecycleTiledLayout yields null.
     */
    public static ActionWithExtra getFocusedActionInfo(RecyclerView recyclerView) {
        if (recyclerView == null || !recyclerView.hasFocus()) {
            return null;
        }
        View view = recyclerView.getFocusedChild();
        if (view == null) {
            return null;
        }
        RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
        if (holder instanceof ComponentViewHolder) {
            return getHolderActionInfo((ComponentViewHolder) holder);
        }
        if (view instanceof RecyclerView) {
            return getFocusedActionInfo((RecyclerView) view);
        }
        return null;
    }

    /**
     * Returns the argument value from DetailPageUtils or an empty string, never null, so
     * buildCoverAction always receives a string.
     */
    private static String getActionText(Action action) {
        if (action.actionArgs == null || action.actionArgs.isEmpty()) {
            return "";
        }
        String actionArg = DetailPageUtils.getActionArgValue(action);
        if (TextUtils.isEmpty(actionArg)) {
            return "";
        }
        return actionArg;
    }
}
