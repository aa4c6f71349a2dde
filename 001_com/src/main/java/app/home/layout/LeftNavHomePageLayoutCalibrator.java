/*
 * Lays out a home page vertically and shows or hides its status bar as focus moves. The
 * constructor registers a target offset for each child, gives the pager a minimum top of 0, and
 * starts with the status bar at top zero. A global focus listener runs handleFocusChange, which
 * reveals the bar when focus lands on it, or when focus moves to a child whose offset is at or
 * below the bar's while the bar's destination top is positive. In rich mode, computeTop keeps the
 * status bar at its current top. onVisibilityChanged turns status-bar range changes into onShown
 * and onHidden calls on the listeners.
 */
package app.home.layout;

import android.animation.TimeInterpolator;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.statusbar.base.rich.RichStatusBarAnimUtils;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 侧边导航主页布局校准
 */
public class LeftNavHomePageLayoutCalibrator extends ListeningLayoutCalibrator {

  // 子菜单宽度
  private static final int MENU_WIDTH = AutoDesignUtils.designpx2px(200.0F);

  /**
   * Used as the target offset of both the search entry and the user entry.
   */
  public static final int SEARCH_WIDTH = AutoDesignUtils.designpx2px(120.0F);
  public static final int STATUS_BAR_OFFSET = AutoDesignUtils.designpx2px(0.0F);
  /**
   * Maps ids to readable names for log lines only; ids missing from it are logged as numbers.
   */
  private static final SparseArray<String> viewNames =
      new SparseArray<>(); // 获取控件名称用于打印日志
  /**
   * While set, computeTop leaves the status bar where it is instead of following the shared
   * offset.
   */
  private final AtomicBoolean richMode = new AtomicBoolean(false);  // 兼容富媒体状态
  private View lastFocusedChild = null;

  static {
    viewNames.put(R.id.STATUS_BAR, "R.id.tv_status_bar");
    viewNames.put(R.id.AD_CONTENT, "R.id.ad_content");
    viewNames.put(R.id.SUB_MENU_LIST_CONTAINER, "R.id.home_sub_menu_list_container");
    viewNames.put(R.id.FOCUS_AD_VIEW, "R.id.home_focus_ad_view");
  }

  public LeftNavHomePageLayoutCalibrator(ViewGroup container) {
    super(container);
    // Every focus change anywhere in the container's view tree reaches handleFocusChange.
    container.getViewTreeObserver().addOnGlobalFocusChangeListener(this::onGlobalFocusChanged);

    final int targetOffset = STATUS_BAR_OFFSET;

    // Registered first: the focus ad's offset below is read from this entry, and an unregistered
    // id would make it start from Integer.MIN_VALUE.
    setTargetOffset(R.id.STATUS_BAR, targetOffset);

    // pager始终与tv_status_bar保持一致
    setOffsets(R.id.PAGER, targetOffset, 0);

    // 搜索入口
    setTargetOffset(R.id.SEARCH_ENTRY, SEARCH_WIDTH);

    // 焦点广告
    setTargetOffset(R.id.FOCUS_AD_VIEW, getTargetOffsetOrNone(R.id.STATUS_BAR) + AutoDesignUtils.designpx2px(65.0F));

    // 用户入口
    setTargetOffset(R.id.USER_ENTRY, SEARCH_WIDTH);

    // 子菜单
    setTargetOffset(R.id.SUB_MENU_LIST_CONTAINER, MENU_WIDTH);
    // 初始偏移使状态栏对齐
    setCurrentOffset(-getTargetOffset(R.id.STATUS_BAR));
  }

  /**
   * Turning the bar GONE makes the next updateChildren pass report it hidden if it was in range.
   */
  private void setStatusBarVisible(boolean visible) {
    View view = findView(R.id.STATUS_BAR);
    if (view != null) {
      view.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
  }

  private void onGlobalFocusChanged(View oldFocus, View newFocus) {
    handleFocusChange();
  }

  /**
   * 进入富媒体模式，富媒体模式下状态栏的位置依赖于富媒体View的位置
   */
  private void enterRichMode() {
    richMode.set(true);
  }

  // 焦点控制
  private void handleFocusChange() {
    View currentFocusChild = container.getFocusedChild();
    // getFocusedChild gives the direct child holding focus, so focus moving inside the same child
    // is ignored.
    if (currentFocusChild != lastFocusedChild) {
      TVCommonLog.i("LeftNavHomePageLayoutCalibrator", "onGlobalFocusChanged: mLastFocusChild = [" + lastFocusedChild + "]");
      TVCommonLog.i("LeftNavHomePageLayoutCalibrator", "onGlobalFocusChanged: currentFocusChild = [" + currentFocusChild + "]");

      if (currentFocusChild != null && currentFocusChild.getId() == R.id.STATUS_BAR) {
        // Focus reaching the status bar with no earlier focused child jumps there without
        // animation.
        boolean now = lastFocusedChild == null;
        showStatusBar(now);
      } else if (currentFocusChild == null || currentFocusChild.getId() != R.id.SECONDARY_FOCUS) {
        if (lastFocusedChild == null || lastFocusedChild.getId() != R.id.SECONDARY_FOCUS) {
          // Given the branches above, this passes only when the new child is non-null, is neither
          // the status bar nor SECONDARY_FOCUS, the previous child is not SECONDARY_FOCUS, and
          // either a previous child existed or the new one is AD_CONTENT.
          if ((lastFocusedChild == null || lastFocusedChild.getId() == R.id.STATUS_BAR
                  || lastFocusedChild.getId() == R.id.SECONDARY_FOCUS || lastFocusedChild.getId() == R.id.AD_CONTENT
                  || currentFocusChild != null)
              && (lastFocusedChild != null || currentFocusChild == null
                  || currentFocusChild.getId() == R.id.STATUS_BAR || currentFocusChild.getId() == R.id.SECONDARY_FOCUS
                  || currentFocusChild.getId() == R.id.AD_CONTENT)
              && currentFocusChild != null) {
            // 判断当前的 View 的 top 是否超过 status bar 的偏移量
            int targetOffset = getTargetOffsetOrNone(currentFocusChild.getId());
            if (targetOffset == Integer.MIN_VALUE) {
              // For an unregistered child, its offset is derived from its current top; a top of
              // 500 at current offset -200 gives 700.
              targetOffset = currentFocusChild.getTop() - getCurrentOffset();
            }
            int statusBarTargetOffset = getTargetOffsetOrNone(R.id.STATUS_BAR);
            // The bar is revealed only if the child sits at or below the bar's offset and the
            // bar's top at the destination offset would be positive.
            boolean belowStatusBar = targetOffset >= statusBarTargetOffset && statusBarTargetOffset > -getCurrentTargetOffset();
            if (belowStatusBar) {
              // 焦点位于状态栏下方，重新显示状态栏
              boolean now = lastFocusedChild == null || lastFocusedChild.getId() == R.id.AD_CONTENT;
              showStatusBar(now);
            }
          }
        }
      }

    }

    // Updated on every call, including when nothing changed.
    lastFocusedChild = currentFocusChild;
  }

  /**
   * 退出富媒体模式，富媒体模式下状态栏的位置依赖于富媒体View的位置，退出后恢复正常的状态栏关闭逻辑
   */
  private void exitRichMode() {
    richMode.set(false);
  }

  @Override
  public void alignContent(boolean now) {
    // 对齐到搜索入口
    show(R.id.SEARCH_ENTRY, true, now, null);
    // Rich mode is cleared and the bar hidden after the alignment has started.
    exitRichMode();
    setStatusBarVisible(false);
    // 确保搜索入口获得焦点
    View searchEntry = findView(R.id.SEARCH_ENTRY);
    // Requesting focus fires the global focus listener, which runs handleFocusChange again.
    if(searchEntry != null && !searchEntry.hasFocus()){
      searchEntry.requestFocus();
    }
  }

  @Override
  public void resetAlignment() {
    // 重置到初始状态
    exitRichMode();
    setStatusBarVisible(false);
    // Unlike alignContent, this always animates to the sub-menu's alignment.
    show(R.id.SUB_MENU_LIST_CONTAINER, true, false, null);
  }

  @Override
  public void alignStatusBar() {
    showStatusBar(false);
  }

  @Override
  public void showStatusBar(boolean now) {
    showStatusBarWithInterpolator(now, null);
  }

  @Override
  public void alignStatusBarInRich2(boolean isRichShowing) {
    TVCommonLog.i("LeftNavHomePageLayoutCalibrator", "alignStatusBarInRich() called with: isRichShowing = [" + isRichShowing + "]");
    enterRichMode();  // 进入富媒体模式

    if (isRichShowing) {
      // Animates to the bar-aligned offset plus a large offset. Because rich mode is now set,
      // computeTop pins the status bar at its current top while the other children move.
      animateTo(-getTargetOffset(R.id.STATUS_BAR) + RichStatusBarAnimUtils.getOffsetLarge(), RichStatusBarAnimUtils.getShortInterpolator(), RichStatusBarAnimUtils.getCompactDelay());
    }
    else {
      // Aligns the status bar after a delay, using the smooth interpolator; rich mode stays on, so
      // the bar itself is still pinned.
      showDelayed(R.id.STATUS_BAR, true, false, RichStatusBarAnimUtils.getSmoothInterpolator(), RichStatusBarAnimUtils.getComplexDelay());
    }
  }

  @Override
  public boolean isStatusBarShown() {
    // Uses the animation destination, so this reports where the bar will end up.
    return isVisibleAt(R.id.STATUS_BAR);
  }

  public void showStatusBarWithInterpolator(boolean now, TimeInterpolator interpolator) {
    // A provider reporting visible vetoes the call before rich mode or visibility change.
    if (visibilityProvider != null && visibilityProvider.isVisible()) {
      TVCommonLog.isDebug();
      return;
    }
    // Rich mode is cleared and the bar made visible before show: a pinned or GONE bar would not
    // follow the offset in updateChildren.
    exitRichMode();
    setStatusBarVisible(true);
    show(R.id.STATUS_BAR, true, now, interpolator);
  }

  @Override
  protected String getViewName(int id) {
    // 获取控件在xml布局文件中时的名称
    String result = viewNames.get(id);
    // Falls back to the numeric id for views not in viewNames.
    return result != null ? result : super.getViewName(id);
  }

  @Override
  protected int computeTop(int viewId, int targetOffset, int currentOffset) {
    // Returning the bar's own top makes updateChildren leave it unmoved; if the view is not found,
    // the normal computation applies.
    if (viewId == R.id.STATUS_BAR && this.richMode.get()) {
      View view = findView(R.id.STATUS_BAR);
      if (view != null) {
        TVCommonLog.isDebug();
        return view.getTop();
      }
    }
    return super.computeTop(viewId, targetOffset, currentOffset);
  }

  @Override
  protected void onVisibilityChanged(int id, boolean available) {
    // Only status-bar changes reach listeners; other ids, and an empty list, produce no calls.
    for (ListenerAdapter listener : listeners) {
      if (id == R.id.STATUS_BAR) {
        if (available) {
          listener.onShown();
        } else {
          listener.onHidden();
        }
      }
    }
  }
}
