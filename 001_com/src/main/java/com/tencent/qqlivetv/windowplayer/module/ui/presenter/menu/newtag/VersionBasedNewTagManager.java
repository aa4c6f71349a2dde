/*
 * Decides when new-tag badges in a parent and child tree may show or hide, keyed by tag id in the
 * relationships map. A leaf tag shows while unseen; a parent shows when at least one bound child
 * manages to show, and it can hide only when no child shows. Hiding a child asks the parent's
 * presenter to dismiss, and a tag is marked seen once all its children are seen. For a parent P
 * with children A and B, dismissing A marks A seen and asks P to dismiss; P stays up because
 * tryShow on B succeeds, until B is dismissed too.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu.newtag;

import android.text.TextUtils;

import com.lanvenex.utils.log.TVCommonLog;

import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

public class VersionBasedNewTagManager {
    private static class NewTagRelationship {
        private String parentId;
        private HashSet<String> childIds;
        private VersionBasedNewTagPresenter presenter;

        public Set<String> getChildIds() {
            if (childIds == null) {
                return Collections.emptySet();
            }
            return Collections.unmodifiableSet(childIds);
        }

        public String getParentId() {
            return parentId;
        }

        public VersionBasedNewTagPresenter getPresenter() {
            return presenter;
        }
    }

    private final VersionBasedNewTagStateStorage stateStorage;
    private final HashMap<String, NewTagRelationship> relationships;

    public VersionBasedNewTagManager(VersionBasedNewTagStateStorage stateStorage) {
        this.stateStorage = stateStorage;
        this.relationships = new HashMap<>();
    }

    /**
     * Unknown ids cannot be dismissed; a leaf always can, and a parent only when storage says
     * every child is seen.
     */
    private boolean canDismiss(String tagId) {
        NewTagRelationship relationship = relationships.get(tagId);
        if (relationship == null) {
            TVCommonLog.e("VersionBasedNewTagManager", "canDismiss: unknown id: " + tagId);
            return false;
        }

        if (relationship.getChildIds().isEmpty()) {
            return true;
        }

        for (String childId : relationship.getChildIds()) {
            if (!stateStorage.isTagSeen(childId)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否能够在显示的item中隐藏自己
     */
    public boolean canHide(String tagId) {
        // Empty ids, disabled storage, unknown ids and leaves all allow hiding.
        if (TextUtils.isEmpty(tagId)) {
            TVCommonLog.e("VersionBasedNewTagManager", "canHide: tag id: " + tagId + " is empty");
            return true;
        }

        if (!stateStorage.isEnabled()) {
            return true;
        }

        NewTagRelationship relationship = relationships.get(tagId);
        if (relationship == null || relationship.getChildIds().isEmpty()) {
            return true;
        }

        // Calling tryShow on each child has a side effect: it shows or hides that child's badge.
        // The loop stops at the first child that shows, and children without a bound presenter are
        // skipped.
        for (String childId : relationship.getChildIds()) {
            NewTagRelationship childRelationship = relationships.get(childId);
            if (childRelationship == null || childRelationship.getPresenter() == null) {
                TVCommonLog.e("VersionBasedNewTagManager", "canHide: child presenter is not bound, childId: " + childId + ", parentId: " + tagId);
                continue;
            }
            if (childRelationship.getPresenter().tryShow()) {
                return false;
            }
        }
        return true;
    }

    /**
     * 是否能在Item中显示自己
     */
    public boolean canShow(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            TVCommonLog.e("VersionBasedNewTagManager", "canShow: tag id: " + tagId + " is empty");
            return false;
        }

        if (!stateStorage.isEnabled()) {
            return false;
        }

        // A tag already marked seen never shows, whatever its children's state.
        if (stateStorage.isTagSeen(tagId)) {
            return false;
        }

        NewTagRelationship relationship = relationships.get(tagId);
        if (relationship == null) {
            TVCommonLog.e("VersionBasedNewTagManager", "canShow: unknown id: " + tagId);
            return false;
        }

        // A known tag with no children shows as long as it is unseen.
        if (relationship.getChildIds().isEmpty()) {
            return true;
        }

        // As in canHide, children are refreshed through tryShow and the method returns at the
        // first one that shows, so later children are not asked.
        for (String childId : relationship.getChildIds()) {
            NewTagRelationship childRelationship = relationships.get(childId);
            if (childRelationship == null || childRelationship.getPresenter() == null) {
                TVCommonLog.e("VersionBasedNewTagManager", "canShow: child presenter is not bound, childId: " + childId + ", parentId: " + tagId);
                continue;
            }
            if (childRelationship.getPresenter().tryShow()) {
                return true;
            }
        }
        // Also reached when every child is unbound, so a parent with only unbound children stays
        // hidden.
        return false;
    }

    public VersionBasedNewTagPresenter getPresenter(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            return null;
        }

        NewTagRelationship relationship = relationships.get(tagId);
        if (relationship == null) {
            return null;
        }

        return relationship.presenter;
    }

    /**
     * 隐藏ChildItem时，通知ParentItem隐藏
     */
    public void propagateHide(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            TVCommonLog.e("VersionBasedNewTagManager", "propagateHide: tag id: " + tagId + " is empty");
            return;
        }

        if (!stateStorage.isEnabled()) {
            return;
        }

        NewTagRelationship relationship = relationships.get(tagId);
        if (relationship == null) {
            return;
        }

        // A top-level tag has no parent, so hiding stops here.
        if (TextUtils.isEmpty(relationship.getParentId())) {
            return;
        }

        NewTagRelationship parentRelationship = relationships.get(relationship.getParentId());
        if (parentRelationship == null || parentRelationship.getPresenter() == null) {
            TVCommonLog.e("VersionBasedNewTagManager", "propagateHide: parent presenter is not bound, block. child: " + tagId + ", parent: " + relationship.getParentId());
            return;
        }

        // The parent's dismiss runs its own canHide and propagation, so one hide can climb several
        // levels.
        parentRelationship.getPresenter().dismiss();
    }

    /**
     * 子标签都已看过时，将自己标记为已看过
     */
    public void propagateDismiss(String tagId) {
        if (TextUtils.isEmpty(tagId)) {
            TVCommonLog.e("VersionBasedNewTagManager", "propagateDismiss: tag id: " + tagId + " is empty");
            return;
        }

        if (!stateStorage.isEnabled()) {
            return;
        }

        // A leaf is marked seen right away; a parent waits until all of its children are seen.
        if (canDismiss(tagId)) {
            stateStorage.markTagSeen(tagId);
        }
    }
}
