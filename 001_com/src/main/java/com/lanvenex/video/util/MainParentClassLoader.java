/*
 * Delegates to its parent but refuses classes under a fixed set of package prefixes and never
 * defines classes itself, so only classes its parent can supply load through it.
 */
package com.lanvenex.video.util;

/**
 * 主双亲加载器。
 * <p>
 * 指定包名前缀的类不交给父加载器加载，直接抛出ClassNotFoundException；
 * 其余的类按正常的双亲委派加载。
 */
public class MainParentClassLoader extends ClassLoader {
    /**
     * One exception instance is reused for every refusal, so its stack trace is the one captured
     * when this loader was built, not that of the failing lookup.
     */
    private final ClassNotFoundException mDefaultException = new ClassNotFoundException("def");

    public MainParentClassLoader(ClassLoader parent) {
        super(parent);
    }

    @Override
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        // Because findClass always throws, super.loadClass can succeed only through the
        // loaded-class cache or the parent.
        throw mDefaultException;
    }

    /**
     * @param name    类包名
     * @param resolve from ClassLoader.resolveClass(Class)
     */
    @Override
    protected Class<?> loadClass(String name, boolean resolve) throws ClassNotFoundException {
        // The prefix test runs before any delegation, so even classes the parent has already
        // loaded are refused when their names match.
        if (name.startsWith("com.lanvenex.")
                || name.startsWith("com.tencent.")
                || name.startsWith("com.qq.")
                || name.startsWith("com.evvira.")
                || name.startsWith("org.greenrobot.eventbus.")
                || name.startsWith("androidx.")
                || name.startsWith("android.support.")
                || name.startsWith("com.airbnb.lottie.")
                || name.startsWith("com.bumptech.")
        ) {
            // 这些包名前缀的类不交给父加载器加载
            throw mDefaultException;
        }
        return super.loadClass(name, resolve);
    }
}
