/*
 * Lets an activity's layouts inflate a replacement view class for chosen tag names. setHookedMap
 * collects tag-to-class-name pairs. hook installs a FactoryMerger on the activity's
 * LayoutInflater, which builds the mapped class by reflection and passes every other tag to the
 * factories installed before it. hook reads the shared static map, so pairs must be registered
 * first, and an empty map makes it throw.
 */
package com.lanvenex.video.helper;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;

import com.lanvenex.utils.log.TVCommonLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.HashMap;

/**
 * LayoutInflater 调试调用统一封装
 */
public class LayoutInflaterDebugHelper {

    /**
     * Process-wide map from a tag name as written in layout XML to the fully qualified class to
     * build instead; created on the first setHookedMap call.
     */
    private static HashMap<String, String> mHookedMap = null;

    /**
     * Tries the hook map first and falls back to the factory or factory2 the inflater had when the
     * merger was built, so earlier view substitution still works for tags that are not hooked.
     */
    public static class FactoryMerger implements LayoutInflater.Factory2 {
        private static final Class<?>[] sConstructorSignature = new Class[]{
                Context.class, AttributeSet.class};

        /**
         * Shared by all mergers and keyed by replacement class name, so each class is loaded and
         * its constructor looked up at most once.
         */
        private static final HashMap<String, Constructor<? extends View>> sConstructorMap =
                new HashMap<>();

        private final HashMap<String, String> mHookClassMap = new HashMap<>();
        /**
         * Reused for every creation by this merger to carry the context and attributes to the
         * two-argument constructor.
         */
        private final Object[] mConstructorArgs = new Object[2];

        private final LayoutInflater.Factory mFactoryOld;
        private final LayoutInflater.Factory2 mFactory2Old;
        private final LayoutInflater mLayoutInflater;

        FactoryMerger(LayoutInflater layoutInflater, HashMap<String, String> hookClassMap) {
            mLayoutInflater = layoutInflater;
            mFactoryOld = layoutInflater.getFactory();
            mFactory2Old = layoutInflater.getFactory2();

            // Copied, so later setHookedMap calls do not affect a merger already installed.
            mHookClassMap.putAll(hookClassMap);
        }

        @Override
        public View onCreateView(String name, Context context, AttributeSet attrs) {
            View view = onCreateViewPrivate(null, name, context, attrs);
            if (view == null && mFactoryOld != null) {
                view = mFactoryOld.onCreateView(name, context, attrs);
            }

            TVCommonLog.isDebug();

            return view;
        }

        @Override
        public View onCreateView(View parent, String name, Context context, AttributeSet attrs) {
            View view = onCreateViewPrivate(parent, name, context, attrs);
            if (view == null && mFactory2Old != null) {
                view = mFactory2Old.onCreateView(parent, name, context, attrs);
            }

            TVCommonLog.isDebug();

            return view;
        }

        View onCreateViewPrivate(View root, String name, Context context, AttributeSet attrs) {
            TVCommonLog.isDebug();

            // Returns null for unmapped names. The public overloads then try the previous factory,
            // and if that also returns null the inflater creates the view itself.
            String hookClassName = mHookClassMap.get(name);
            if (hookClassName == null) {
                return null;
            }

            try {
                Constructor<? extends View> constructor = sConstructorMap.get(hookClassName);

                if (constructor == null) {
                    // Class not found in the cache, see if it's real, and try to add it
                    Class<? extends View> clazz = context.getClassLoader()
                            .loadClass(hookClassName)
                            .asSubclass(View.class);

                    if (clazz != null) {
                        // The replacement class needs a public (Context, AttributeSet)
                        // constructor; otherwise getConstructor throws, the error is logged and
                        // null is returned.
                        constructor = clazz.getConstructor(sConstructorSignature);
                        sConstructorMap.put(hookClassName, constructor);
                    }
                }

                mConstructorArgs[0] = context;
                mConstructorArgs[1] = attrs;

                if (constructor != null) {
                    View view = constructor.newInstance(mConstructorArgs);
                    // Handing the stub this inflater makes the layout it later inflates go through
                    // the same hooked factory.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                            && view instanceof ViewStub) {
                        ((ViewStub) view).setLayoutInflater(mLayoutInflater);
                    }

                    if (TVCommonLog.isDebug()) {
                        TVCommonLog.i("LayoutInflaterDebugHelper", "onCreateViewPrivate name=" + name
                                + ", hook=" + hookClassName + ", view=" + view);
                    }

                    return view;
                }

            } catch (Exception e) {
                TVCommonLog.e("LayoutInflaterDebugHelper", "onCreateViewPrivate error " + e);
            }

            return null;
        }
    }

    public static void setHookedMap(String name, String hooked) {
        if (mHookedMap == null) {
            mHookedMap = new HashMap<>();
        }

        mHookedMap.put(name, hooked);
    }

    public static void hook(Activity activity) {
        if (activity == null) {
            throw new IllegalArgumentException("activity should not be null");
        }

        if (mHookedMap == null || mHookedMap.isEmpty()) {
            throw new IllegalArgumentException("hookClassMap should not be null");
        }

        hookLayoutInflaterFactory(activity, mHookedMap);
    }

    private static void hookLayoutInflaterFactory(Activity activity, HashMap<String, String> map) {
        LayoutInflater layoutInflater = activity.getLayoutInflater();

        FactoryMerger factory = new FactoryMerger(layoutInflater, map);

        boolean isOK = false;

        // LayoutInflater.setFactory throws IllegalStateException once a factory has been set; the
        // reflective path below then writes both private factory fields directly.
        try {
            layoutInflater.setFactory(factory);
            isOK = true;
        } catch (IllegalStateException e) {
            TVCommonLog.isDebug();
        }

        if (!isOK) {
            try {
                Field field_factory = LayoutInflater.class.getDeclaredField("mFactory");
                field_factory.setAccessible(true);

                Field field_factory2 = LayoutInflater.class.getDeclaredField("mFactory2");
                field_factory2.setAccessible(true);

                // Both fields point to the merger, which captured the previous factories in its
                // constructor, so they still act as fallbacks. Reflection failures are only
                // logged.
                field_factory.set(layoutInflater, factory);
                field_factory2.set(layoutInflater, factory);
            } catch (Exception e) {
                TVCommonLog.e("LayoutInflaterDebugHelper", "hook setFactory " + e);
            }
        }
    }
}
