/*
 * Wraps a frame layout's child drawing so that a RuntimeException whose message mentions "recycled
 * bitmap" is diagnosed before it is rethrown. dispatchDraw creates the shared static recycleLog.
 * checkRecycledBitmaps then walks every descendant looking for ImageViews that hold a recycled
 * bitmap. buildViewChain and describeView turn each hit into a line naming the view and its
 * ancestors. reportRecycledBitmapError sends that log, with the top activity's class name, as a
 * "bitmap_recycled_error" stat. The log is then set back to null, so it holds text only during
 * that one handling, and the exception is rethrown unchanged.
 */
package com.lanvenex.video.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.logic.stat.NullableProperties;
import com.tencent.qqlivetv.model.stat.UniformStatData;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.model.path.PathRecorder;
import com.tencent.qqlivetv.model.stat.StatUtil;
import com.tencent.qqlivetv.uikit.widget.TVCompatFrameLayout;

import java.util.Properties;

/**
 * 绘制时捕获使用已回收图片的异常，记录并上报出错的View链后重新抛出
 */
public class CatchExceptionFrameLayout extends TVCompatFrameLayout{

    private static final String TAG = "CatchExceptionFrameLayout";
    private static final String TAG_BITMAP_RECYCLE = "CatchBitmapRecycle";
    /**
     * Shared by every instance; it is non-null only between its creation in dispatchDraw and the
     * reset after reporting, and checkRecycledBitmaps appends to it.
     */
    private static StringBuilder recycleLog;

    public CatchExceptionFrameLayout(Context context) {
        super(context);
    }

    public CatchExceptionFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CatchExceptionFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 检测宿主图片是否已经回收
     * @param parent 宿主View
     * @param exception 异常，仅用于记录
     */
    public static void checkRecycledBitmaps(ViewGroup parent, Exception exception) {
        if (parent == null) {
            return;
        }
        // Each nesting level has its own try, so a failure inside one child group ends only that
        // group's scan and the caller's loop moves on to the next sibling.
        try{
            final int childCount = parent.getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = parent.getChildAt(i);
                if (child instanceof ImageView) {
                    Drawable drawable = ((ImageView)child).getDrawable();
                    if (drawable instanceof BitmapDrawable) {
                        Bitmap bitmap = ((BitmapDrawable)drawable).getBitmap();
                        if (bitmap != null && bitmap.isRecycled()) {
                            // One line per recycled bitmap found, visited depth first in
                            // child-index order.
                            recycleLog.append(buildViewChain(child, exception)).append("\n");
                            TVCommonLog.i(TAG_BITMAP_RECYCLE, "checkChildImageView Bitmap: " + bitmap);
                        }
                    }
                } else if (child instanceof ViewGroup) {
                    checkRecycledBitmaps((ViewGroup) child, exception);
                }
            }
        }catch(Exception exp){
            if (TVCommonLog.isDebug()) {
                TVCommonLog.e(TAG, "Exception " + exp);
            }
        }
    }

    private static String buildViewChain(View child, Exception exception) {
        if (child == null) {
            return null;
        }
        Resources resources = ApplicationConfig.getResources();
        // The chain is the exception message, then ":::", then the view and each ancestor
        // separated by "|". For example, an id-less ImageView directly inside this layout, which
        // also has no id, gives "<message>:::ImageView:0|CatchExceptionFrameLayout:0" followed by
        // one "|Class:id" entry per further ancestor.
        StringBuilder result = new StringBuilder(exception == null ? "" : exception.getLocalizedMessage());
        result.append(":::");
        result.append(describeView(child, resources));

        ViewParent parent = child.getParent();
        // Stops at the first parent that is not a View, which for an attached tree is the top of
        // the view hierarchy.
        while (parent instanceof View) {
            result.append("|");
            result.append(describeView((View)parent, resources));
            parent = parent.getParent();
        }
        return result.toString();
    }

    private static String describeView(View view, Resources resources) {
        int id = view.getId();
        // "0" stands both for a view without an id and for an id whose name lookup fails;
        // otherwise getResourceName gives the "package:type/entry" form.
        String idName = "0";
        if (id != View.NO_ID) {
            try {
                idName = resources.getResourceName(id);
            } catch (Resources.NotFoundException e) {
                // ignore
            }
        }
        return view.getClass().getSimpleName() + ":" + idName;
    }

    private static void reportRecycledBitmapError() {
        Properties params = new NullableProperties();
        Activity activity = FrameManager.getInstance().getTopActivity();
        if (activity != null) {
            params.put("page", activity.getLocalClassName());
        }

        // The builder itself is stored as the value, so this must run while recycleLog still holds
        // the collected text.
        params.put("info", recycleLog);

        UniformStatData statData = StatUtil.getInitedStatData();
        statData.setElementData("","","","","","","bitmap_recycled_error");
        StatUtil.setUniformStatData(statData, params, PathRecorder.getInstance().getRecentPathsJson(), "fail", null);
        StatUtil.reportUAStream(statData);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        try{
            super.dispatchDraw(canvas);
        }catch(RuntimeException re) {
            String message = re.getLocalizedMessage();
            // Only drawing failures whose message contains this phrase are diagnosed; a null or
            // empty message goes straight to the rethrow.
            if (!TextUtils.isEmpty(message) && message.contains("recycled bitmap")) {
                recycleLog = new StringBuilder();
                checkRecycledBitmaps(this, re);
                TVCommonLog.e(TAG_BITMAP_RECYCLE, "crash info: " + recycleLog);
                reportRecycledBitmapError();
                recycleLog = null;
            }
            // Always rethrown, so the crash still propagates after logging and reporting.
            throw re;
        }
    }
}
