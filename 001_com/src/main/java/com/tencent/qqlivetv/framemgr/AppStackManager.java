/*
 * Keeps an ordered record of open pages in a copy-on-write list whose last entry is the top. Each
 * entry is a plain activity (type 0), a fragment with its host activity (type 1) or a
 * fragment-container activity (type 2), plus a page id. Lookups scan by activity identity, page id
 * or class, mostly from the top down. The removal, popping, trimming and limiting methods take
 * entries out of the list first and then pass them to finishStack, which finishes type 0
 * activities or asks a PageManager2 host to drop a type 1 fragment. Before an activity is added or
 * removed, the class name of the top live activity is saved in mPreActivityName.
 */
package com.tencent.qqlivetv.framemgr;

import android.app.Activity;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;

import com.lanvenex.utils.log.TVCommonLog;
import com.tencent.qqlivetv.activity.TvBaseActivity;

import app.ixvaren.PageManager2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Stack;
import java.util.concurrent.CopyOnWriteArrayList;

public class AppStackManager {
    private static final String TAG = "AppStackManager";
    /**
     * Page records in push order: index 0 is the bottom and the last index is the top. Being
     * copy-on-write, every add or remove copies the backing array, and iterators see a snapshot.
     */
    private final CopyOnWriteArrayList<ActionStack> mActionStack;
    /**
     * Holds the class name of the top live activity, captured just before the latest
     * addNormalActivity or removeSingleActivity call. It is empty when no live activity was found
     * and after finishAllActivity.
     */
    private String mPreActivityName;

    /**
     * Compares the exact runtime class name, so a subclass of that launcher activity does not
     * match. onStrictTrimMemory uses this to spare the launcher.
     */
    private boolean isLauncherAppActivity(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            return TextUtils.equals("com.lanvenex.launcher.activity.LauncherAppActivity", activity.getClass().getName());
        } catch (Exception e) {
            TVCommonLog.e(TAG, "isLauncherAppActivity error: " + e.getMessage());
            return false;
        }
    }

    /**
     * True when the exact class is one of two fixed plugin activity names, or its direct
     * superclass has a fixed plugin base name. Any exception during these checks yields false.
     * onStrictTrimMemory uses this to spare plugin activities.
     */
    private boolean isKtPlugin(Activity activity) {
        if (activity == null) {
            return false;
        }
        try {
            return TextUtils.equals("com.tencent.qqlivetv.dynamicload.core.DLProxyFragmentActivity", activity.getClass().getName()) || TextUtils.equals("com.lanvenex.video.activity.DLAPKLaunchActivity", activity.getClass().getName()) || TextUtils.equals("com.tencent.qqlivetv.dynamicload.core.DLBasePluginFragmentActivity", activity.getClass().getSuperclass().getName());
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public AppStackManager() {
        this.mActionStack = new CopyOnWriteArrayList<>();
        this.mPreActivityName = "";
    }

    /**
     * recordPreActivity runs before the push, so the saved name belongs to the activity that was
     * on top before this one. A null activity skips the recording but still pushes an entry with a
     * null activity.
     */
    public void addNormalActivity(Activity activity, String pageId) {
        TVCommonLog.i(TAG, "addNormalActivity pageId = " + pageId);
        if (activity != null) {
            recordPreActivity();
        }
        addFrameStack(activity, null, pageId, 0);
    }

    /**
     * Type 1 entries pair a fragment with its host activity. getPageGeneric and getTopFragment
     * return the fragment for them, and finishStack requires the host to be a PageManager2.
     */
    public void addFragment(Activity activity, Fragment fragment, String pageId) {
        addFrameStack(activity, fragment, pageId, 1);
    }

    /**
     * Type 2 marks an activity that hosts fragment pages; onStrictTrimMemory never trims such
     * entries.
     */
    public void addFragmentContainer(Activity activity, String pageId) {
        addFrameStack(activity, null, pageId, 2);
    }

    /**
     * type is 0, 1 or 2, as chosen by the three public add methods. A null or empty pageId is
     * stored as "", so mPageId is never null and the equals() calls on it cannot throw. Duplicates
     * are not checked, so the same activity or page id can be pushed more than once.
     */
    private void addFrameStack(Activity activity, Fragment fragment, String pageId, int type) {
        ActionStack actionStack = new ActionStack();
        actionStack.mActivity = activity;
        actionStack.mFragment = fragment;
        actionStack.mType = type;
        actionStack.mPageId = TextUtils.isEmpty(pageId) ? "" : pageId;
        this.mActionStack.add(actionStack);
        TVCommonLog.i(TAG, "stack size = " + this.mActionStack.size());
    }

    /**
     * Goes through topActivityNotNull, so entries with a null or finishing activity are passed
     * over. For example, with [A, B(finishing)] the saved name is A's class.
     */
    private void recordPreActivity() {
        Activity activity = topActivityNotNull();
        if (activity != null) {
            this.mPreActivityName = activity.getClass().getName();
        } else {
            this.mPreActivityName = "";
        }
    }

    public String getPreActivityName() {
        return this.mPreActivityName;
    }

    /**
     * Copies the list into a Stack, then walks from the top down and returns the first non-null
     * activity that is not finishing. Returns null when nothing qualifies, including on an empty
     * list.
     */
    public Activity topActivityNotNull() {
        Stack<ActionStack> sItems = new Stack<>();
        sItems.addAll(this.mActionStack);
        for (int i = sItems.size() - 1; i >= 0; i--) {
            ActionStack tmp = sItems.get(i);
            if (tmp != null && tmp.mActivity != null && !tmp.mActivity.isFinishing()) {
                return tmp.mActivity;
            }
        }
        return null;
    }

    /**
     * Can be null even when the list is not empty, because an entry may hold a null activity.
     */
    public Activity bottomActivity() {
        if (this.mActionStack.size() > 0) {
            return this.mActionStack.get(0).mActivity;
        }
        return null;
    }

    /**
     * Returns the activity of the second entry from the top, whatever its type, so a fragment
     * entry yields its host activity. Null with fewer than two entries.
     */
    public Activity preActivity() {
        ActionStack preStack = getPreStack();
        if (preStack != null) {
            return preStack.mActivity;
        }
        return null;
    }

    /**
     * Saves the pre-activity name first, then removes only the topmost entry holding this exact
     * instance. Other entries for the same activity, such as its fragments, stay, and the activity
     * is not finished here.
     */
    public void removeSingleActivity(Activity activity) {
        ActionStack currentAS = null;
        if (activity != null) {
            recordPreActivity();
            int i = this.mActionStack.size() - 1;
            while (true) {
                if (i >= 0) {
                    ActionStack as = this.mActionStack.get(i);
                    if (as.mActivity != null && as.mActivity == activity) {
                        currentAS = as;
                        break;
                    }
                    i--;
                } else {
                    break;
                }
            }
            if (currentAS != null) {
                this.mActionStack.remove(currentAS);
            }
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "removeActivity = " + activity + ", stack size = " + this.mActionStack.size());
        }
    }

    /**
     * Snapshots and clears the list before any finish() call, so the records are already gone when
     * lifecycle callbacks run. It then finishes each non-null activity that is not finishing, from
     * bottom to top.
     */
    public void finishAllActivity() {
        TVCommonLog.i(TAG, "finishAllActivity");
        Stack<ActionStack> sItems = new Stack<>();
        sItems.addAll(this.mActionStack);
        this.mActionStack.clear();
        this.mPreActivityName = "";
        for (int i = 0; i < sItems.size(); i++) {
            ActionStack tempStack = sItems.get(i);
            if (!(tempStack == null || tempStack.mActivity == null)) {
                if (!tempStack.mActivity.isFinishing()) {
                    tempStack.mActivity.finish();
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i(TAG, "finishAllActivity activity = " + tempStack.mActivity);
                    }
                }
            }
        }
    }

    /**
     * Rebuilds the list from the entries keepList contains, in their original order, and passes
     * every other entry to finishStack with force true. Matching uses ActionStack equality, so
     * keepList must hold entry objects taken from this manager. A null keepList throws at the
     * first log line.
     */
    public void clearStackExceptKeep(List<ActionStack> keepList) {
        TVCommonLog.i(TAG, "clearStackExceptKeep, before: " + this.mActionStack.size() + ", skipped: " + keepList.size());
        if (this.mActionStack.isEmpty()) {
            return;
        }
        // Copies and then clears, so finishStack callbacks that read the manager see only the
        // entries kept so far.
        ArrayList<ActionStack> stacks = new ArrayList<>();
        stacks.addAll(this.mActionStack);
        this.mActionStack.clear();
        if (stacks.isEmpty()) {
            TVCommonLog.i(TAG, "clearStack stack empty");
            return;
        }
        for (ActionStack frm : stacks) {
            if (keepList.contains(frm)) {
                this.mActionStack.add(frm);
            } else {
                finishStack(frm, true);
            }
        }
        TVCommonLog.i(TAG, "stackSize after: " + this.mActionStack.size());
    }

    /**
     * Keeps entries whose live activity is in skipActivities and finishes the other live
     * activities. Entries with a null or finishing activity are dropped without any call, and
     * fragment entries are acted on only through their host activity.
     */
    @Deprecated
    public void clearStack(List<Activity> skipActivities) {
        TVCommonLog.i(TAG, "clearStack before: " + this.mActionStack.size() + ", skipped: " + skipActivities.size());
        if (this.mActionStack.isEmpty()) {
            return;
        }
        ArrayList<ActionStack> stacks = new ArrayList<>();
        stacks.addAll(this.mActionStack);
        this.mActionStack.clear();
        if (stacks.isEmpty()) {
            TVCommonLog.i(TAG, "clearStack stack empty");
            return;
        }
        for (ActionStack frm : stacks) {
            if (!(frm.mActivity == null || frm.mActivity.isFinishing())) {
                if (skipActivities.contains(frm.mActivity)) {
                    this.mActionStack.add(frm);
                } else {
                    frm.mActivity.finish();
                }
            }
        }
        TVCommonLog.i(TAG, "stackSize after: " + this.mActionStack.size());
    }

    /**
     * Scans from the bottom up and returns the oldest activity whose exact class equals
     * activityClass; subclasses do not match.
     */
    public Activity getActivity(Class<?> activityClass) {
        Iterator it = this.mActionStack.iterator();
        while (it.hasNext()) {
            ActionStack tempStack = (ActionStack) it.next();
            if (tempStack.mActivity != null && tempStack.mActivity.getClass().equals(activityClass)) {
                return tempStack.mActivity;
            }
        }
        return null;
    }

    /**
     * Searches below the topmost entry of currentActivity, from just under it down to the bottom.
     * When currentActivity is absent, the whole list is searched from the top. Example: for [A, B,
     * A2 of class A, C] with currentActivity C at index 3, a search for class A scans indexes 2,
     * 1, 0 and returns A2.
     */
    public Activity getPreActivity(Class<?> activityClass, Activity currentActivity) {
        int currentIndex = getStackIndex(currentActivity);
        int searchEnd = currentIndex >= 0 ? currentIndex : this.mActionStack.size();
        for (int i = searchEnd - 1; i >= 0; i--) {
            ActionStack tempStack = this.mActionStack.get(i);
            if (tempStack.mActivity != null && tempStack.mActivity.getClass().equals(activityClass)) {
                return tempStack.mActivity;
            }
        }
        return null;
    }

    /**
     * Uses the same matching as getActivity but returns the bottom-most entry itself rather than
     * its activity.
     */
    public ActionStack getFirstStackByActivityClass(Class<?> activityClass) {
        Iterator it = this.mActionStack.iterator();
        while (it.hasNext()) {
            ActionStack actionStack = (ActionStack) it.next();
            if (actionStack.mActivity != null && actionStack.mActivity.getClass().equals(activityClass)) {
                return actionStack;
            }
        }
        return null;
    }

    public boolean isEmptyStack() {
        return this.mActionStack.size() == 0;
    }

    /**
     * Finds the topmost entry holding this exact activity through getStackIndex. When fragment
     * entries of that activity sit above its own entry, the result is one of those fragment
     * entries.
     */
    public ActionStack getStack(Activity activity) {
        TVCommonLog.i(TAG, "getStack Activity = " + activity);
        int index = getStackIndex(activity);
        if (index > -1) {
            return this.mActionStack.get(index);
        }
        return null;
    }

    /**
     * Finds the topmost entry with this page id. A null id matches nothing; an empty id matches
     * entries that were added without an id.
     */
    public ActionStack getStack(String pageId) {
        TVCommonLog.i(TAG, "getStack pageId = " + pageId);
        int index = getStackIndex(pageId);
        if (index > -1) {
            return this.mActionStack.get(index);
        }
        return null;
    }

    /**
     * Bounds-checked, so any index below 0 or at or beyond size gives null instead of throwing.
     */
    public ActionStack getStack(int index) {
        TVCommonLog.i(TAG, "getStack index = " + index);
        if (index <= -1 || index >= this.mActionStack.size()) {
            return null;
        }
        return this.mActionStack.get(index);
    }

    /**
     * Returns the entry directly below the topmost entry with this page id. Null when the id is
     * absent or sits at index 0.
     */
    public ActionStack getPreStack(String pageId) {
        TVCommonLog.i(TAG, "getPreStack pageId = " + pageId);
        int index = getStackIndex(pageId);
        if (index > 0) {
            return this.mActionStack.get(index - 1);
        }
        return null;
    }

    /**
     * Second entry from the top; for example, size 3 gives index 1.
     */
    public ActionStack getPreStack() {
        if (this.mActionStack.size() > 1) {
            return this.mActionStack.get(this.mActionStack.size() - 2);
        }
        return null;
    }

    public ActionStack getTopStack() {
        if (!this.mActionStack.isEmpty()) {
            return this.mActionStack.get(this.mActionStack.size() - 1);
        }
        return null;
    }

    public int getStackSize() {
        return this.mActionStack.size();
    }

    /**
     * Same result as getTopStack, but also logs the top activity.
     */
    public ActionStack lastActionStack() {
        ActionStack lastStack = null;
        TVCommonLog.i(TAG, "lastActionStack");
        if (this.mActionStack.size() > 0) {
            lastStack = this.mActionStack.get(this.mActionStack.size() - 1);
        }
        if (lastStack != null) {
            TVCommonLog.i(TAG, "lastActionStack stack.activity =" + lastStack.mActivity);
        }
        return lastStack;
    }

    /**
     * Walks from the top and returns the activity of the first entry whose activity differs from
     * the given one, so fragment entries of that activity are skipped. Example: for [X, A, A's
     * fragment] with activity A, it returns X. The result can be null if that entry holds no
     * activity.
     */
    public Activity preNormalTaskActivity(Activity activity) {
        if (this.mActionStack.size() > 0) {
            for (int i = this.mActionStack.size() - 1; i >= 0; i--) {
                ActionStack stack = this.mActionStack.get(i);
                if (!(stack == null || stack.mActivity == activity)) {
                    return stack.mActivity;
                }
            }
            return null;
        }
        return null;
    }

    /**
     * Matches the activity by identity, or the page id when pageId is non-empty. Passing null or
     * "" as pageId checks only the activity, and a null activity checks only the page id.
     */
    public boolean hasStack(Activity activity, String pageId) {
        int leng = this.mActionStack.size();
        for (int i = leng - 1; i >= 0; i--) {
            ActionStack as = this.mActionStack.get(i);
            if (as != null && ((as.mActivity != null && as.mActivity == activity) || (!TextUtils.isEmpty(pageId) && as.mPageId.equals(pageId)))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Removes only the topmost entry with this page id and finishes nothing. A null or empty id
     * does nothing.
     */
    public void removeStack(String pageId) {
        ActionStack currentAS = null;
        if (!TextUtils.isEmpty(pageId)) {
            int index = this.mActionStack.size() - 1;
            while (true) {
                if (index >= 0) {
                    ActionStack tempAS = this.mActionStack.get(index);
                    if (tempAS.mPageId.equals(pageId)) {
                        currentAS = tempAS;
                        break;
                    }
                    index--;
                } else {
                    break;
                }
            }
            if (currentAS != null) {
                this.mActionStack.remove(currentAS);
            }
        }
        TVCommonLog.i(TAG, "removeStack pageId = " + pageId + " , stack size = " + this.mActionStack.size());
    }

    /**
     * An entry must match the activity, the fragment and the page id together, and a null fragment
     * does nothing. Only the list entry is removed; the fragment itself is not touched.
     */
    public void removeFragment(Activity activity, Fragment fragment, String pageId) {
        ActionStack currentAS = null;
        if (fragment != null) {
            int i = this.mActionStack.size() - 1;
            while (true) {
                if (i >= 0) {
                    ActionStack as = this.mActionStack.get(i);
                    // TextUtils.equals treats null and "" as different, and stored ids are never
                    // null, so a null pageId never matches.
                    if (as.mActivity != null && as.mActivity == activity && as.mFragment == fragment && TextUtils.equals(as.mPageId, pageId)) {
                        currentAS = as;
                        break;
                    }
                    i--;
                } else {
                    break;
                }
            }
            if (currentAS != null) {
                this.mActionStack.remove(currentAS);
            }
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i(TAG, "removeFragment = " + fragment + ", stack size = " + this.mActionStack.size());
        }
    }

    /**
     * Only a type 1 top entry yields a fragment; activity and container entries give null.
     */
    public Fragment getTopFragment() {
        ActionStack stack = getTopStack();
        return (stack == null || stack.mType != 1) ? null : stack.mFragment;
    }

    public Object getTopPageGeneric() {
        return getPageGeneric(getTopStack());
    }

    public Object getPrePageGeneric() {
        return getPageGeneric(getPreStack());
    }

    /**
     * Returns the fragment class for a type 1 entry with a fragment, otherwise the activity class,
     * otherwise null. A type 1 entry with a null fragment falls back to its host activity here,
     * while getPageGeneric returns null for it.
     */
    public Class<?> getTopPageClass() {
        ActionStack actionStack = getTopStack();
        if (actionStack == null) {
            return null;
        }
        if (actionStack.mType == 1 && actionStack.mFragment != null) {
            return actionStack.mFragment.getClass();
        }
        if (actionStack.mActivity != null) {
            return actionStack.mActivity.getClass();
        }
        return null;
    }

    public String getTopPageName() {
        return getPageName(getTopStack());
    }

    public String getPrePageName() {
        return getPageName(getPreStack());
    }

    /**
     * Uses the same selection as getTopPageClass but returns the class name.
     */
    private String getPageName(ActionStack actionStack) {
        if (actionStack == null) {
            return null;
        }
        if (actionStack.mType == 1 && actionStack.mFragment != null) {
            return actionStack.mFragment.getClass().getName();
        }
        if (actionStack.mActivity != null) {
            return actionStack.mActivity.getClass().getName();
        }
        return null;
    }

    /**
     * The page nearest the top of the stack that is an instance of the class, or null.
     */
    public <T> T getTopPage(Class<T> tClass) {
        for (int i = this.mActionStack.size() - 1; i >= 0; i--) {
            Object page = getPageGeneric(this.mActionStack.get(i));
            if (tClass.isInstance(page)) {
                return tClass.cast(page);
            }
        }
        return null;
    }

    /**
     * Type 1 entries yield their fragment, possibly null; every other type yields its activity.
     */
    private Object getPageGeneric(ActionStack actionStack) {
        if (actionStack == null) {
            return null;
        }
        if (actionStack.mType == 1) {
            return actionStack.mFragment;
        }
        return actionStack.mActivity;
    }

    /**
     * If more than num entries match classname, removes and finishes the bottom-most match, so at
     * most one entry goes per call. Type 1 compares fragment classes; any other type compares
     * activity classes. Example: with num 2 and matches at indexes 1, 4 and 6, index 1 is removed
     * and two remain. An empty list, num of 0 or less, or an empty classname does nothing.
     */
    void checkPageLimited(String classname, int num, int type) {
        TVCommonLog.i(TAG, "checkActivityLimited classname = " + classname + " maxNum = " + num);
        if (this.mActionStack.isEmpty()) {
            return;
        }
        if (num <= 0 || TextUtils.isEmpty(classname)) {
            return;
        }
        int same_count = 0;
        for (ActionStack actionStack : this.mActionStack) {
            if (isSameClass(classname, actionStack, type)) {
                same_count++;
            }
        }
        if (same_count > num) {
            ActionStack currentStack = null;
            int i = 0;
            while (true) {
                if (i >= this.mActionStack.size()) {
                    break;
                }
                ActionStack tempStack = this.mActionStack.get(i);
                if (isSameClass(classname, tempStack, type)) {
                    currentStack = tempStack;
                    break;
                }
                i++;
            }
            if (currentStack != null) {
                this.mActionStack.remove(currentStack);
                finishStack(currentStack);
            }
        }
    }

    /**
     * Compares exact class names, so subclasses of classname are not counted.
     */
    private boolean isSameClass(String classname, ActionStack actionStack, int type) {
        if (actionStack == null) {
            return false;
        }
        if (type == 1) {
            if (actionStack.mFragment == null || !TextUtils.equals(actionStack.mFragment.getClass().getName(), classname)) {
                return false;
            }
            return true;
        } else if (actionStack.mActivity == null || !TextUtils.equals(actionStack.mActivity.getClass().getName(), classname)) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Moves the topmost entry of this activity to the top and keeps the order of the others;
     * nothing changes if it is absent or already on top. Example: [A, B, C] with A becomes [B, C,
     * A].
     */
    public void resumeToTop(Activity activity) {
        int i = getStackIndex(activity);
        if (i != -1 && i != this.mActionStack.size() - 1) {
            ActionStack actionStack = getStack(i);
            if (actionStack != null) {
                this.mActionStack.remove(actionStack);
                this.mActionStack.add(actionStack);
            }
        }
    }

    /**
     * Does the same reordering, with the entry found by page id instead of by activity.
     */
    public void resumeToTop(String pageId) {
        int i = getStackIndex(pageId);
        if (i != -1 && i != this.mActionStack.size() - 1) {
            ActionStack actionStack = getStack(i);
            if (actionStack != null) {
                this.mActionStack.remove(actionStack);
                this.mActionStack.add(actionStack);
            }
        }
    }

    /**
     * Scans from the top down so the newest entry of the activity wins; returns -1 when it is
     * absent or the activity is null.
     */
    private int getStackIndex(Activity activity) {
        TVCommonLog.i(TAG, "getStackIndex activity = " + activity);
        for (int i = this.mActionStack.size() - 1; i >= 0; i--) {
            if (!(this.mActionStack.get(i) == null || this.mActionStack.get(i).mActivity == null || this.mActionStack.get(i).mActivity != activity)) {
                return i;
            }
        }
        return -1;
    }

    private int getStackIndex(String pageId) {
        TVCommonLog.i(TAG, "getStackIndex pageId = " + pageId);
        for (int i = this.mActionStack.size() - 1; i >= 0; i--) {
            if (!(this.mActionStack.get(i) == null || !this.mActionStack.get(i).mPageId.equals(pageId))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * With more than two entries, walks from top to bottom, skips the bottom and top entries, and
     * takes out middle entries that hold an activity and are not type 2. A TvBaseActivity is taken
     * only when below RESUMED and isProtectFromStricMemoty is false; any other activity is taken
     * unless it is a plugin or launcher activity. The taken entries are finished only after the
     * scan ends.
     */
    public void onStrictTrimMemory() {
        TVCommonLog.i(TAG, "onStrictTrimMemory");
        if (this.mActionStack.size() > 2) {
            ArrayList<ActionStack> activityList = new ArrayList<>();
            int lastActivity = this.mActionStack.size() - 1;
            // Walking downward means removing index i does not shift the indexes still to be
            // visited.
            for (int i = lastActivity; i >= 0; i--) {
                if (!(i == 0 || i == lastActivity)) {
                    ActionStack actionStack = this.mActionStack.get(i);
                    // Reduces to: the entry is non-null, is not type 2, and holds an activity.
                    // Type 1 fragment entries can be taken, and finishStack then asks their host
                    // to drop the fragment.
                    if ((actionStack == null || actionStack.mType != 2) && actionStack != null && actionStack.mActivity != null) {
                        Activity activity = actionStack.mActivity;
                        if (activity instanceof TvBaseActivity) {
                            TvBaseActivity theActivity = (TvBaseActivity) activity;
                            if (!theActivity.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.RESUMED) && !theActivity.isProtectFromStricMemoty()) {
                                activityList.add(actionStack);
                                this.mActionStack.remove(i);
                            }
                        } else if (!isKtPlugin(activity) && !isLauncherAppActivity(actionStack.mActivity)) {
                            activityList.add(actionStack);
                            this.mActionStack.remove(i);
                        }
                    }
                }
            }
            if (activityList.size() > 0) {
                Iterator it = activityList.iterator();
                while (it.hasNext()) {
                    ActionStack actionStack2 = (ActionStack) it.next();
                    if (actionStack2.mActivity != null) {
                        finishStack(actionStack2);
                    }
                }
            }
        }
        TVCommonLog.i(TAG, "stack size = " + this.mActionStack.size());
    }

    /**
     * Pops every entry above the topmost entry of this activity and finishes them, leaving that
     * entry on top; it returns early when hasStack finds nothing. Passing "" makes hasStack check
     * only the activity. Example: [A, B, C, D] with B removes D then C and finishes them in that
     * order.
     */
    public void popStackFromActivity(Activity activity) {
        TVCommonLog.i(TAG, "popStackFromActivity activity = " + activity);
        if (!hasStack(activity, "")) {
            TVCommonLog.i(TAG, "popStackFromActivity return");
            return;
        }
        ArrayList<ActionStack> actionStacks = new ArrayList<>();
        while (!this.mActionStack.isEmpty()) {
            int i = this.mActionStack.size() - 1;
            ActionStack actionStack = this.mActionStack.get(i);
            // The add methods never push null entries, but any null found here is dropped without
            // finishing.
            if (actionStack == null) {
                this.mActionStack.remove(i);
            } else if (actionStack.mActivity != null && actionStack.mActivity == activity) {
                break;
            } else {
                this.mActionStack.remove(actionStack);
                actionStacks.add(actionStack);
            }
        }
        // Finishing starts only after all removals, top entry first, so callbacks see the
        // already-trimmed list.
        if (!actionStacks.isEmpty()) {
            Iterator it = actionStacks.iterator();
            while (it.hasNext()) {
                finishStack((ActionStack) it.next());
            }
        }
        TVCommonLog.i(TAG, "stack size = " + this.mActionStack.size());
    }

    /**
     * Stops at the topmost entry with this page id. A null or empty id makes hasStack(null, id)
     * false, so nothing is popped.
     */
    public void popStackFromActivity(String pageId) {
        TVCommonLog.i(TAG, "popStackFromActivity pageId = " + pageId);
        if (!hasStack(null, pageId)) {
            TVCommonLog.i(TAG, "popStackFromActivity return");
            return;
        }
        ArrayList<ActionStack> actionStacks = new ArrayList<>();
        while (!this.mActionStack.isEmpty()) {
            int i = this.mActionStack.size() - 1;
            ActionStack actionStack = this.mActionStack.get(i);
            if (actionStack == null) {
                this.mActionStack.remove(i);
            } else if (actionStack.mPageId.equals(pageId)) {
                break;
            } else {
                this.mActionStack.remove(actionStack);
                actionStacks.add(actionStack);
            }
        }
        if (!actionStacks.isEmpty()) {
            Iterator it = actionStacks.iterator();
            while (it.hasNext()) {
                finishStack((ActionStack) it.next());
            }
        }
        TVCommonLog.i(TAG, "stack size = " + this.mActionStack.size());
    }

    /**
     * Non-forced finish, used by trimming, limiting and popping.
     */
    private void finishStack(ActionStack actionStack) {
        finishStack(actionStack, false);
    }

    /**
     * A type 0 entry finishes its activity unless it is already finishing. A type 1 entry asks its
     * host, which must be a PageManager2, to remove the fragment, passing force through. Type 2
     * entries and entries without an activity are left alone. A type 1 host that is not a
     * PageManager2 throws IllegalArgumentException, after the caller has already taken the entry
     * out of the list.
     */
    private void finishStack(ActionStack actionStack, boolean force) {
        if (actionStack != null && actionStack.mActivity != null) {
            if (actionStack.mType == 0) {
                if (!actionStack.mActivity.isFinishing()) {
                    actionStack.mActivity.finish();
                    TVCommonLog.i(TAG, "finish page = " + actionStack.mActivity);
                }
            } else if (actionStack.mType == 1) {
                if (actionStack.mActivity instanceof PageManager2) {
                    ((PageManager2) actionStack.mActivity).removeFragmentPage(actionStack.mFragment, false, force);
                } else {
                    throw new IllegalArgumentException("finish fragment: container activity not OnePage!");
                }
            }
        }
    }
}
