/*
 * Applies the manager's rules to one holder. tryShow sets the badge from canShow and reports
 * whether it is now visible. dismiss hides a visible badge when canHide allows, then marks it seen
 * and notifies the parent.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag;

public class VersionBasedNewTagPresenter implements NewTagContract.NewTagPresenter {

    private final VersionBasedNewTagManager tagManager;

    protected VersionBasedNewTagHolder holder;

    public VersionBasedNewTagPresenter(VersionBasedNewTagManager tagManager, VersionBasedNewTagHolder holder) {
        this.tagManager = tagManager;
        this.holder = holder;
    }

    public VersionBasedNewTagHolder getHolder() {
        return holder;
    }

    /**
     * 是否能在界面上展示
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * 隐藏自己
     */
    public final void dismiss() {
        String tagId = holder.getTagId();
        if (holder.isVisible() && tagManager.canHide(tagId)) {
            // The tag is marked seen before the parent is told, because the parent's canHide calls
            // tryShow on this child; if it were still unmarked, the child would show itself again
            // and block the parent.
            holder.hide();
            tagManager.propagateDismiss(tagId);
            tagManager.propagateHide(tagId);
        }
    }

    /**
     * 尝试显示自己
     *
     * @return 如果显示了自己，返回true，否则返回false
     */
    public final boolean tryShow() {
        if (isEnabled() && tagManager.canShow(holder.getTagId())) {
            holder.show();
            return true;
        } else {
            holder.hide();
            return false;
        }
    }
}
