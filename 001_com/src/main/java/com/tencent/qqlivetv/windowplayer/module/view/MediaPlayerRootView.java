/*
 * Hosts every player module's view in one black frame and keeps those views stacked in the order
 * of the module list. parseModules turns the "ui" array of a layout JSON into WindowHost stubs,
 * reusing old stubs by class name. inflateModules (or updateModules, or parseViewModules for stubs
 * laid out in XML) then binds a presenter to each module and releases the presenters the new
 * player type no longer uses. addModuleView and reorderChildren place module views so child order
 * follows module index. Focus and the back key are handled differently in full screen and windowed
 * mode.
 */
package com.tencent.qqlivetv.windowplayer.module.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.ViewUtils;
import com.tencent.qqlivetv.modules.ottglideservice.TvGlide;
import com.tencent.qqlivetv.uikit.widget.safeinvalidate.SafeInvalidateFrameLayout;
import com.tencent.qqlivetv.utils.TvVideoUtils;
import com.tencent.qqlivetv.widget.OptimizeViewStub;
import com.tencent.qqlivetv.windowplayer.factory.PresenterFactory;
import com.tencent.qqlivetv.windowplayer.base.Presenter;
import com.tencent.qqlivetv.windowplayer.core.WindowPlayerConstants;
import com.tencent.qqlivetv.windowplayer.core.ModuleStub;
import com.tencent.qqlivetv.windowplayer.core.WindowHost;
import com.tencent.qqlivetv.windowplayer.module.presenter.AdPlayerPresenter;
import com.tencent.qqlivetv.windowplayer.module.presenter.VideoViewPresenter;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 全局的ViewGroup，负责装载播放器所有模块的View。
 * 会根据PlayerType动态控制ViewGroup的子布局，按照优先级从底层到上层进行排列，
 * 这里用WindowHost来进行装载。
 */

public class MediaPlayerRootView extends SafeInvalidateFrameLayout {
    /**
     * The hash code tells apart the log lines of several root views alive at once.
     */
    private final String logTag = "MediaPlayerRootView_" + hashCode();
    /**
     * Starts true, so focus and the back-key listener work until setWindowType says otherwise.
     */
    private boolean fullScreen = true;

    private boolean initialized = false;

    /**
     * Keyed by module name, in the order of the hosts the map was built from; getPresenter and the
     * ad and video helpers look presenters up here by class simple name.
     */
    protected LinkedHashMap<String, Presenter> modulePresenters;

    /**
     * Compared with the incoming type to decide whether presenters and stubs can be reused or
     * stale presenters must be released.
     */
    private String playerType;

    /**
     * 装配到RootView的模块列表
     */
    private LinkedList<WindowHost> moduleStubs;

    /**
     * Asked only for a full-screen back key whose down and up both went unhandled by the children.
     */
    private OnKeyBackListener keyBackListener;

    public MediaPlayerRootView(Context context) {
        super(context);
        this.setBackgroundColor(Color.BLACK);
        initGlide(context);
    }

    public MediaPlayerRootView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.setBackgroundColor(Color.BLACK);
        initGlide(context);
    }

    public MediaPlayerRootView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        this.setBackgroundColor(Color.BLACK);
        initGlide(context);
    }

    private void initGlide(Context context) {
        // The Glide request manager is bound to the application context and stored as a view tag,
        // so it does not hold the activity.
        setTag(R.id.av_glide_request_manager_tag, TvGlide.getContextRequestManager(context.getApplicationContext()));
    }

    /**
     * Computes where a module's view goes among the current children so that child order follows
     * module index. Stubs are walked in list order while counting attached ones; the first stub
     * whose index is at least the host's ends the walk. If that stub is attached, the view goes at
     * its position, otherwise right after the attached stubs counted so far. Example: stubs 0 to 3
     * with 0 and 2 attached (two children), inserting index 1: stub 0 gives count 1, stub 1 is
     * unattached with index 1, so the result is 1, between the two children.
     */
    private int findInsertIndex(WindowHost host) {
        int index= host.getIndex();
        int childCount = 0;

        if (moduleStubs == null || moduleStubs.isEmpty()) {
            TVCommonLog.e(logTag, "mModuleStubList is Empty!!!!!!!!! " );
        } else {
            for (Iterator<WindowHost> iterator = moduleStubs.iterator(); iterator.hasNext(); ) {
                WindowHost windowStub = iterator.next();

                if (windowStub != null && windowStub.isAttachedTo((ViewParent) this)) {
                    childCount++;

                    // Once every current child belongs to an attached stub already counted,
                    // nothing further can lie above, so the view is appended.
                    if (childCount >= getChildCount()) {
                        index = childCount;
                        break;
                    }
                }

                if (windowStub != null && windowStub.getIndex() >= index) {
                    if (windowStub.isAttachedTo((ViewParent) this)) {
                        index = windowStub.getIndexInParent();
                    } else {
                        index = childCount;
                    }

                    break;
                }
            }
        }

        // Clamping keeps addView from throwing when the host's own index is used with an empty or
        // stale stub list.
        if (index > getChildCount()) {
            TVCommonLog.e(logTag, "inflate mIndex >>> child count " + "mIndex = " + index + "childCount = " + getChildCount());
            index = getChildCount();
        } else if (index < 0) {
            index = 0;
        }

        return index;
    }

    @Override
    public View focusSearch(View v, int direction) {
        return super.focusSearch(v, direction);
    }

    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public int getDescendantFocusability() {
        if (TVCommonLog.isDebug()) {
            TVCommonLog.d(logTag, "getDescendantFocusability " + "hasFocus() = " + hasFocus());
        }
        // In windowed mode children cannot take focus, so keys reach the root view itself; in full
        // screen the root tries focus before its children.
        return fullScreen ? FOCUS_BEFORE_DESCENDANTS : FOCUS_BLOCK_DESCENDANTS;
    }

    public void setWindowType(WindowPlayerConstants.WindowType type) {
        // Any type other than FULL counts as windowed.
        fullScreen = (type == WindowPlayerConstants.WindowType.FULL);
    }

    public boolean isFullScreen() {
        return fullScreen;
    }

    /**
     * 解析Player的播放模块，不需要关心模块具体的显示顺序，playerType用来区分Player类型，
     * 也用来统一区分该Root的播放性质，也可以用
     * ModuleInfo.index 来区分具体模块
     */
    public LinkedList<WindowHost> parseModules(String playerType, JSONObject jsonObject) {
        if (playerType == null || jsonObject == null) {
            return null;
        }
        JSONArray jsonArray = jsonObject.optJSONArray("ui");
        // A missing "ui" array is not guarded here, so the JSON must carry one.
        int size = jsonArray.length();
        if (moduleStubs != null && !moduleStubs.isEmpty()) {
            // Reuse is judged only by player type and module count; the class names in the array
            // are not compared.
            if (TextUtils.equals(playerType, this.playerType) && moduleStubs.size() == size) {
                // Player type not changed, return old
                return moduleStubs;
            } else {
                // tryReuse old stub
                LinkedList<WindowHost> list = new LinkedList<WindowHost>();

                for (int index = 0; index < size; index++) {
                    JSONObject obj = jsonArray.optJSONObject(index);
                    String moduleName = obj.optString("class");
                    // Taking a stub removes it from the old list, so a class listed twice gets two
                    // different stubs, and the second is new if only one old one existed.
                    WindowHost moduleStub = takeStubByClass(moduleName);
                    if (moduleStub != null) {
                        // A reused stub is given its new position so later insertions and
                        // reordering use the new layout.
                        moduleStub.setIndex(index);
                    } else {
                        moduleStub = new WindowHost(moduleName, this, index);
                    }

                    list.add(moduleStub);
                }

                // Old stubs that no class in the array claimed are dropped here.
                moduleStubs.clear();
                moduleStubs = list;
            }
        } else {
            moduleStubs = new LinkedList<WindowHost>();

            for (int i = 0; i < size; ++i) {
                JSONObject obj = jsonArray.optJSONObject(i);
                String moduleName = obj.optString("class");
                WindowHost host = new WindowHost(moduleName, this, i);
                moduleStubs.add(host);
            }

        }
        return moduleStubs;
    }

    /**
     * Returns and removes the first stub with the given module name, or null when none matches;
     * parseModules depends on this removal.
     */
    private WindowHost takeStubByClass(String moduleName) {
        if (moduleStubs != null && !moduleStubs.isEmpty()) {
            for (int i = 0; i < moduleStubs.size(); ++i) {
                WindowHost host = moduleStubs.get(i);
                if (host != null && TextUtils.equals(host.getModuleName(), moduleName)) {
                    moduleStubs.remove(i);
                    return host;
                }
            }
        }
        return null;
    }

    /**
     * 更新Presenter
     */
    public LinkedHashMap<String, Presenter> inflateModules(String playerType, LinkedList<WindowHost> hosts) {
        // The given hosts replace the stub list before any branch, so reorderChildren and later
        // insertions use them.
        moduleStubs = hosts;
        int moduleNum = hosts.size();

        // Same non-empty type and same count: presenters are returned unchanged, without checking
        // the module names match.
        if (!TextUtils.isEmpty(this.playerType) && TextUtils.equals(this.playerType, playerType) &&
                modulePresenters != null && modulePresenters.size() == moduleNum) {
            TVCommonLog.e(logTag, "inflateModules   return mModulePresenters~~");
            return modulePresenters;
        } else if (modulePresenters == null || modulePresenters.isEmpty()) {
            this.playerType = playerType;

            if (getChildCount() > 0) {
                removeAllViews();
            }

            modulePresenters = new LinkedHashMap<String, Presenter>();

            for (Iterator<WindowHost> iterator = hosts.iterator(); iterator.hasNext(); ) {
                WindowHost host = iterator.next();
                String moduleName = host.getModuleName();
                Presenter presenter = PresenterFactory.getInstance().createPresenter(playerType, host, moduleName);
                modulePresenters.put(moduleName, presenter);
            }
        } else {
            LinkedHashMap<String, Presenter> presenters = new LinkedHashMap<String, Presenter>();

            Presenter presenter = null;
            for (Iterator<WindowHost> iterator = hosts.iterator(); iterator.hasNext(); ) {
                WindowHost host = iterator.next();
                String moduleName = host.getModuleName();
                presenter = modulePresenters.get(moduleName);
                // A presenter of the same module name is kept if it accepts the new host;
                // otherwise a new one is made.
                if (presenter == null || !presenter.tryReuse(host)) {
                    presenter = PresenterFactory.getInstance().createPresenter(playerType, host, moduleName);
                }

                if (presenter != null) {
                    // The host gets the presenter's content view so reorderChildren can find it
                    // among the children.
                    host.setView(presenter.getContentView());
                    presenters.put(moduleName, presenter);
                }
            }

            // Old presenters must be released before modulePresenters is replaced, since this call
            // compares the old map with the new one.
            releaseStalePresenters(this.playerType, playerType, modulePresenters, presenters);

            reorderChildren();

            // The type and map change only after release and reordering.
            this.playerType = playerType;
            modulePresenters = presenters;
        }

        return modulePresenters;
    }

    public void updateModules(String playerType, LinkedList<WindowHost> hosts, LinkedHashMap<String, Presenter> presenterMap) {

        // Any difference in type, map identity or list identity replaces the state; identical
        // references are a no-op.
        if (TextUtils.isEmpty(this.playerType) || !TextUtils.equals(this.playerType, playerType) ||
                modulePresenters != presenterMap || moduleStubs != hosts) {

            // Uses the old type and map, so it has to run before the fields are overwritten.
            releaseStalePresenters(this.playerType, playerType, modulePresenters, presenterMap);

            this.playerType = playerType;

            moduleStubs = hosts;
            modulePresenters = presenterMap;

        } else {
            TVCommonLog.i(logTag, "updateModules  return ``` " + "playerType = " + playerType);
            return;
        }
    }

    private void releaseStalePresenters(String oldType, String newType,
                                        LinkedHashMap<String, Presenter> oldPresenters,
                                        LinkedHashMap<String, Presenter> newPresenters) {
        // Nothing is released when the type stays the same, even if the module set changed.
        if (TextUtils.equals(oldType, newType) || oldPresenters == null) {
            return;
        }
        TVCommonLog.i(logTag, "updateModules  CHECK START last = " + oldType + "new = " + newType);

        for (Map.Entry<String, Presenter> entry : oldPresenters.entrySet()) {
            String moduleName = entry.getKey();
            // A null new map releases nothing; otherwise each presenter whose module name is
            // absent from it is released.
            if (newPresenters != null && !newPresenters.containsKey(moduleName)) {
                Presenter presenter = oldPresenters.get(moduleName);
                if (presenter != null) {
                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.d(logTag, "updateModules  CHECK presenter " + presenter);
                    }
                    presenter.release();
                }
            }
        }

        // Drops views still held for removal animations so removed modules leave no trace on
        // screen.
        clearDisappearingChildren();
    }

    /**
     * Rearranges children so each attached module view sits at its position in list order. Each
     * child in front of the expected view is moved to the end until the view reaches that slot.
     * Example: children [B, A], list [A, B]: B goes to the front of the stacking order, giving [A,
     * B], and both slots then match. Children that belong to no module end up above the module
     * views.
     */
    private void reorderChildren() {
        int zIndex = 0;
        for (Iterator<WindowHost> iterator = moduleStubs.iterator(); iterator.hasNext(); ) {
            WindowHost windowStub = iterator.next();
            View view = windowStub.getView();
            if (view != null && view.getParent() == this) {
                // Ends because the view is a child of this layout and moves one slot down each
                // time a child before it is brought forward.
                while (getChildAt(zIndex) != view) {
                    bringChildToFront(getChildAt(zIndex));
                }
                zIndex++;
            }
        }
    }

    /**
     * 向RootView中加入子View， 处理带View的播放器
     */
    public void addModuleView(View childView, WindowHost windowHost) {
        // Without a host there is no index to honour, so the view is placed on top.
        if (windowHost == null) {
            addView(childView);
        } else {
            int childIndex = findInsertIndex(windowHost);
            if(TVCommonLog.isDebug()) {
                TVCommonLog.d(logTag, "addView index = " + childIndex + "view = " + childView);
            }
            addView(childView, childIndex);
        }
    }

    /**
     * 判断当前Module是否已经加入
     */
    public boolean isModuleReady(String moduleName) {
        if (modulePresenters != null && modulePresenters.containsKey(moduleName)) {
            Presenter presenter = modulePresenters.get(moduleName);
            // Having a presenter is not enough; the module counts as ready only once its presenter
            // reports it is inflated.
            if (presenter != null && presenter.isInflated()) {
                return true;
            }
        }
        return false;
    }



    /**
     * The presenters of the module placeholders laid out in this root view, for a player type:
     * each direct child that is a view stub stands for one module, is keyed by its view id name
     * and is handed to the module's presenter as the stub that places the module at its index.
     * The map becomes this root's module presenters.
     */
    public LinkedHashMap<String, Presenter> parseViewModules(String playerType) {
        LinkedHashMap<String, Presenter> presenters = new LinkedHashMap<String, Presenter>();
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            if (view instanceof OptimizeViewStub) {
                String viewName = TvVideoUtils.getViewNameById(getContext(), view);
                // The child position is given as the stub index so the module is placed back where
                // the layout put it.
                ModuleStub stub = new ModuleStub(null, this, i);
                stub.setView(view);
                presenters.put(viewName, PresenterFactory.getInstance().getModulePresenter(playerType, stub, viewName));
            }
        }
        // Replaces the type and presenters without releasing the previous ones.
        this.playerType = playerType;
        modulePresenters = presenters;
        return presenters;
    }

    /**
     * The player leaves this root view for good: every module presenter is released and the
     * module lists are dropped.
     */
    public void onDestory() {
        if (modulePresenters != null) {
            for (Presenter presenter : modulePresenters.values()) {
                if (presenter != null) {
                    presenter.release();
                }
            }
            // Cleared so a later inflate starts from scratch.
            modulePresenters = null;
        }
        moduleStubs = null;
        playerType = null;
    }

    /**
     * Names are module names, which the helpers below supply as presenter class simple names.
     */
    public Presenter getPresenter(String presenterName) {
        if (modulePresenters != null && modulePresenters.containsKey(presenterName)) {
            return modulePresenters.get(presenterName);
        }
        return null;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (TVCommonLog.isDebug() && (event != null) ) {
            if (TVCommonLog.isDebug()) {
                TVCommonLog.d(logTag, "dispatchKeyEvent: event = [" + event.getKeyCode() + "], focus = [" + getFocusedChild() + "]");
            }
        }

        // Key code 4095 skips the children and is reported unhandled.
        if(event != null && event.getKeyCode() == 4095) {
            if(TVCommonLog.isDebug()) {
                TVCommonLog.d(logTag, "dispatchKeyEvent: handled: false,event = [" + event + "]");
            }
            return false;
        }

        // Children get the event first; the back-key logic below runs only for events none of them
        // consumed.
        if (super.dispatchKeyEvent(event)) {
            return true;
        }

        // Any unhandled event clears the pending flag, so the listener fires only if the very next
        // unhandled event is the back-key up.
        if (backKeyPending) {
            backKeyPending = false;
            if (fullScreen && event != null &&
                    event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                    event.getAction() == KeyEvent.ACTION_UP){
                if (keyBackListener!= null && keyBackListener.onKeyBack()) {
                    return true;
                }
            }
        } else if (fullScreen && keyBackListener != null && event != null &&
                event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            // A down with a listener set arms the flag but is not consumed, so it still reaches
            // the window and activity.
            backKeyPending = true;
        }
        return false;
    }

    private boolean backKeyPending = false; // true - if back key down but not handled yet

    public void setOnKeyBackListener(OnKeyBackListener listener) {
        keyBackListener = listener;
    }

    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        TVCommonLog.i(logTag, "onViewAdded: child = [" + (child == null ? null : child.getClass().getSimpleName()) + "], " +
                "visibility = [" + (child != null ? ViewUtils.getVisibilityName(child.getVisibility()) : null) + "]");
    }

    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        TVCommonLog.i(logTag, "onViewRemoved: child = [" + (child == null ? null : child.getClass().getSimpleName() + "]"));
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        if (changedView == this) {
            TVCommonLog.i(logTag, "onVisibilityChanged: visibility = [" + ViewUtils.getVisibilityName(visibility) + "]");
        }
    }

    /**
     * Moves the view into the video presenter's content view, taking it from any other parent
     * first; nothing happens without a video presenter or if it is already there.
     */
    public void attachToVideoLayer(View view) {
        VideoViewPresenter videoViewPresenter = (VideoViewPresenter) getPresenter(VideoViewPresenter.class.getSimpleName());
        if (videoViewPresenter != null) {
            ViewGroup videoViewLayer = (ViewGroup)videoViewPresenter.getContentView();
            // The given view must not be null.
            ViewGroup parentViewGroup = (ViewGroup) view.getParent();
            if (parentViewGroup == videoViewLayer) {
                return;
            } else if (parentViewGroup != null) {
                parentViewGroup.removeView(view);
            }
            videoViewLayer.addView(view);
        }
    }

    /**
     * Null when no ad presenter is registered.
     */
    public View getIvbAdView() {
        AdPlayerPresenter adPlayerPresenter = (AdPlayerPresenter) getPresenter(AdPlayerPresenter.class.getSimpleName());
        if (adPlayerPresenter != null) {
            return adPlayerPresenter.getIvbAdView();
        }
        return null;
    }

    public ViewGroup getAdPauseView() {
        AdPlayerPresenter adPlayerPresenter = (AdPlayerPresenter)getPresenter(AdPlayerPresenter.class.getSimpleName());
        if (adPlayerPresenter != null) {
            // The cast assumes the ad presenter's pause view is a ViewGroup.
            return (ViewGroup) adPlayerPresenter.getAdPauseView();
        }
        return null;
    }

    public void clearAdPauseView() {
        ViewGroup adPauseViewGroup = getAdPauseView();
        // Only views inside the pause container are removed; the container stays.
        if (adPauseViewGroup != null && adPauseViewGroup.getChildCount() > 0) {
            adPauseViewGroup.removeAllViews();
        }
    }

    /**
     * Return true to consume the back key.
     */
    public interface OnKeyBackListener {
        boolean onKeyBack ();
    }
}
