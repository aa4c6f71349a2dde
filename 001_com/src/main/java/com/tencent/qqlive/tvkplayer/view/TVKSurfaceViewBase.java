/*
 * Extends SurfaceView with logging of attach, detach and surface lifecycle events, each tagged
 * with the parent's class and identity hash. Every constructor registers the view as its own
 * holder callback, so a subclass that adds another callback gets both. On detach it reflectively
 * reads the view tree observer's pre-draw listeners and logs the outer instance of each leading
 * listener whose class name contains SurfaceView, using OuterFieldFinder to reach that instance.
 */
package com.tencent.qqlive.tvkplayer.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewParent;
import android.view.ViewTreeObserver;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;

import util.LogUtil;

public class TVKSurfaceViewBase extends SurfaceView implements SurfaceHolder.Callback {

    /**
     * Built from the identity hash, so an override of hashCode cannot change the tag.
     */
    private final String mTag = "TVKSurfaceViewBase_" + Integer.toHexString(System.identityHashCode(this));

    public static final class OuterFieldFinder {

        /**
         * 根据this$xxx获得外部类引用.
         *
         * @param o 对象实例
         * @return 外部对象
         * @throws NoSuchFieldException 找不到匹配的field
         */
        public static Object getOuterInstance(Object o) throws NoSuchFieldException {
            return findOuterField(o, null, null);
        }

        /**
         * Starts from the object's own class and the name this$0. If that field exists but does
         * not carry both bits checked by isFinalSynthetic, it retries with '$' appended (this$0$,
         * this$0$$, ...) until a matching field is read or getDeclaredField throws
         * NoSuchFieldException. Superclass fields are never searched.
         */
        private static Object findOuterField(Object o, String fieldName, Class clazz) throws NoSuchFieldException {
            if (clazz == null) {
                clazz = o.getClass();
            }
            if (fieldName == null || fieldName.isEmpty()) {
                fieldName = "this$0";
            }
            Field outerFiled = clazz.getDeclaredField(fieldName);
            outerFiled.setAccessible(true);
            if (isFinalSynthetic(outerFiled.getModifiers())) {
                try {
                    return outerFiled.get(o);
                } catch (IllegalAccessException e) {
                    // An access failure after setAccessible is rethrown unchecked instead of
                    // widening the method's throws clause.
                    throw new RuntimeException(e);
                }
            } else {
                return findOuterField(o, fieldName + '$', clazz);
            }
        }

        /**
         * True only when both the FINAL bit and the 0x00001000 bit are set.
         */
        private static boolean isFinalSynthetic(int modifiers) {
            return (modifiers & Modifier.FINAL) != 0 && (modifiers & 0x00001000) != 0;
        }
    }

    public TVKSurfaceViewBase(Context context) {
        super(context);
        getHolder().addCallback(this);
    }

    public TVKSurfaceViewBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        getHolder().addCallback(this);
    }

    public TVKSurfaceViewBase(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        getHolder().addCallback(this);
    }

    public TVKSurfaceViewBase(Context context, AttributeSet attrs, int defStyle, int styleRes) {
        super(context, attrs, defStyle, styleRes);
        getHolder().addCallback(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        LogUtil.info(mTag, "detached by parent=" + getParentName());

        // Reads the observer's mOnPreDrawListeners field and then the ArrayList in its mData
        // field; any reflection failure is logged and leaves listeners null, so the scan below is
        // skipped.
        ViewTreeObserver mo = this.getViewTreeObserver();
        ArrayList<ViewTreeObserver.OnPreDrawListener> listeners = null;
        try {
            Class<?> vto = Class.forName("android.view.ViewTreeObserver");
            Field mListener = vto.getDeclaredField("mOnPreDrawListeners");
            mListener.setAccessible(true);
            Object listObject = mListener.get(mo);

            Class copyOnWriteArray = Class.forName("android.view.ViewTreeObserver$CopyOnWriteArray");
            Field mData = copyOnWriteArray.getDeclaredField("mData");
            mData.setAccessible(true);
            listeners = (ArrayList<ViewTreeObserver.OnPreDrawListener>) mData.get(listObject);
        } catch (Exception e) {
            LogUtil.error(mTag, "onDetachedFromWindow exception " + e.getMessage());
            e.printStackTrace();
        }
        // The loop stops at the first listener whose class name lacks SurfaceView, so only a
        // leading run of such listeners is logged; none are removed.
        if (listeners != null && !listeners.isEmpty()) {
            for (ViewTreeObserver.OnPreDrawListener lis : listeners) {
                Class clazz = lis.getClass();
                String clzName = clazz.getName();
                if (clzName.contains("SurfaceView")) {
                    try {
                        Object outer = OuterFieldFinder.getOuterInstance(lis);
                        LogUtil.error(mTag, "onDetachedFromWindow 执行完后还有onPreDrawListener：" + outer);
                    } catch (NoSuchFieldException e) {
                        // Reached when the listener's class has no this$0 field chain, as with a
                        // top-level or static nested class.
                        LogUtil.error(mTag, "not a anonymous inner class " + lis.getClass().getName());
                    }
                } else {
                    break;
                }
            }
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        LogUtil.info(mTag, "attached by parent=" + getParentName());
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        LogUtil.info(mTag, "created by parent=" + getParentName());
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        LogUtil.info(mTag, "changed(" + width + ", " + height + ") by parent=" + getParentName());
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        LogUtil.info(mTag, "destroyed by parent=" + getParentName());
    }

    /**
     * Returns "null" without a parent, otherwise the parent's simple class name, '@' and its
     * identity hash in hex.
     */
    private String getParentName() {
        ViewParent parent = getParent();
        if (parent == null) {
            return "null";
        }
        return parent.getClass().getSimpleName() + "@" + Integer.toHexString(System.identityHashCode(parent));
    }
}
