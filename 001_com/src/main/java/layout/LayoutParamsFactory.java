/*
 * Checks, converts and creates view layout params, so layout code does not depend on their
 * concrete type.
 */
package layout;

import android.view.ViewGroup;

/**
 * LayoutParams工厂类
 */
public interface LayoutParamsFactory {
    boolean checkLayoutParams(ViewGroup.LayoutParams ll);

    ViewGroup.LayoutParams convertLayoutParams(ViewGroup.LayoutParams ll);

    ViewGroup.LayoutParams createDefaultLayoutParams();
}
