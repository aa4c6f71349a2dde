/*
 * Builds a StaticLayout with ellipsizing and a line limit. From API 23 it uses
 * StaticLayout.Builder; below that it uses StaticLayout's 13-argument constructor, reached by
 * reflection. The reflective setup runs once and caches the constructor, a first-strong
 * left-to-right text direction and a reusable argument array in static fields, and create fills
 * that array on each call. Both methods lock the class, so threads never fill the shared array at
 * the same time.
 */
package app.util3;

import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

import java.lang.reflect.Constructor;

public class StaticLayoutCompat {

    /**
     * Set in finally, so a failed setup is not retried and constructor stays null.
     */
    private static boolean initialized;


    /**
     * Fixed at class load by the static block at the end.
     */
    private static final boolean hasBuilderApi;

    private static Constructor<StaticLayout> constructor;

    /**
     * One array is reused by every reflective call, which is why create holds the class lock while
     * filling it.
     */
    private static Object[] constructorArgs;

    private static Object firstStrongLtr;

    public static synchronized StaticLayout create(CharSequence text,
                                                   int start,
                                                   int end,
                                                   TextPaint paint,
                                                   int width,
                                                   Layout.Alignment align,
                                                   float spacingMult,
                                                   float spacingAdd,
                                                   boolean includePad,
                                                   TextUtils.TruncateAt ellipsize,
                                                   int ellipsizedWidth,
                                                   int maxLines) {
        if (hasBuilderApi) {
            return StaticLayout.Builder.obtain(text, start, end, paint, width)
                    .setAlignment(align)
                    .setLineSpacing(spacingAdd, spacingMult)
                    .setIncludePad(includePad)
                    .setEllipsize(ellipsize)
                    .setEllipsizedWidth(ellipsizedWidth)
                    .setMaxLines(maxLines)
                    .build();
        }
        // 初始化
        initReflection();

        // Values are boxed into the array in the exact order of the declared constructor
        // signature. The two floats share a type, so swapping them would pass each value to the
        // wrong parameter without any error.
        try {
            // 设置参数
            constructorArgs[0] = text;
            constructorArgs[1] = start;
            constructorArgs[2] = end;
            constructorArgs[3] = paint;
            constructorArgs[4] = width;
            constructorArgs[5] = align;
            constructorArgs[6] = firstStrongLtr;
            constructorArgs[7] = spacingMult;
            constructorArgs[8] = spacingAdd;
            constructorArgs[9] = includePad;
            constructorArgs[10] = ellipsize;
            constructorArgs[11] = ellipsizedWidth;
            constructorArgs[12] = maxLines;
            return constructor.newInstance(constructorArgs);
        } catch (Exception e) {
            // Also reached when setup failed: the null array makes the first write throw
            // NullPointerException, which lands here.
            throw new IllegalStateException("Error creating StaticLayout with max lines: " + e);
        }
    }

    private static synchronized void initReflection() {
        // Re-entered from create under the same lock, so this check and the writes below cannot
        // interleave between threads.
        if (initialized) {
            return;
        }
        try {
            // 通过反射获取方法
            Class<?> textDirClass;
            // The direction types are public from API 18 and are used directly; on older levels
            // they are loaded by name, and the field is read reflectively.
            if (Build.VERSION.SDK_INT >= 18) {
                textDirClass = TextDirectionHeuristic.class;
                firstStrongLtr = TextDirectionHeuristics.FIRSTSTRONG_LTR;
            } else {
                ClassLoader loader = StaticLayoutCompat.class.getClassLoader();
                textDirClass = loader.loadClass("android.text.TextDirectionHeuristic");
                Class<?> textDirHeuristicCls = loader.loadClass("android.text.TextDirectionHeuristics");
                // The field is static, so the receiver passed to get is ignored.
                firstStrongLtr = textDirHeuristicCls.getField("FIRSTSTRONG_LTR").get(textDirHeuristicCls);
            }
            constructor = StaticLayout.class.getDeclaredConstructor(new Class[]{
                    CharSequence.class,
                    int.class,
                    int.class,
                    TextPaint.class,
                    int.class,
                    Layout.Alignment.class,
                    textDirClass,
                    float.class,
                    float.class,
                    boolean.class,
                    TextUtils.TruncateAt.class,
                    int.class,
                    int.class});
            // setAccessible lets newInstance call the constructor even if it is not public.
            constructor.setAccessible(true);
            constructorArgs = new Object[13];

        } catch (NoSuchMethodException e) {
            Log2.errorWithCause("StaticLayoutMax", "StaticLayout constructor with max lines not found.", e);
        } catch (ClassNotFoundException e) {
            Log2.errorWithCause("StaticLayoutMax", "TextDirectionHeuristic class not found.", e);
        } catch (NoSuchFieldException e) {
            Log2.errorWithCause("StaticLayoutMax", "TextDirectionHeuristics.FIRSTSTRONG_LTR not found.", e);
        } catch (IllegalAccessException e) {
            Log2.errorWithCause("StaticLayoutMax", "TextDirectionHeuristics.FIRSTSTRONG_LTR not accessible.", e);
        } finally {
            initialized = true;
        }
    }

    static {
        hasBuilderApi = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }
}
