/*
 * Builds the spacing entries for one row of components. buildSpacings walks lineInfo.components in
 * order and appends one or two IntValueList entries for each non-null component, choosing them by
 * componentType. Each entry is built from either 1 or the component's grid count, plus a
 * design-pixel gap converted through AutoDesignUtils.designpx2px. A null line or a null component
 * list yields an empty list.
 */
package app.viewconvert;

import com.lanvenex.video.data.jce.tvVideoSuper.ComponentInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LineInfo;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.lanvenex.video.widget.IntValueList;

import java.util.ArrayList;
import java.util.List;

public class LineSpacingHelper {
    // 按组件类型添加对应的间隔
    private static void addSpacing(List<IntValueList> list, ComponentInfo componentInfo) {
        // componentInfo is non-null here because addSpacings filters nulls. The cases that use the
        // grid count read componentInfo.grids.size(), so they need grids to be non-null.
        switch (componentInfo.componentType) {
            case 12:
            case 95: {
                //宫格组件 添加两个间隔
                list.add(new IntValueList(1, AutoDesignUtils.designpx2px(36.0f)));
                list.add(new IntValueList(1, AutoDesignUtils.designpx2px(36.0f)));
                break;
            }
            case 21: {
                //折叠 间隔设置为 2
                list.add(new IntValueList(componentInfo.grids.size(), AutoDesignUtils.designpx2px(2.0f)));
                break;
            }
            case 40:
            case 74:
            case 89:
            case 19:
            case 23:
            case 42:
            case 67:
                // Types 40, 74, 89, 19, 23, 42, 67 and 57 each add one entry of grid count with a
                // 36 gap. For example, a component with 3 grids adds (3, designpx2px(36)).
                list.add(new IntValueList(componentInfo.grids.size(), AutoDesignUtils.designpx2px(36.0f)));
                break;
            case 57: {
                list.add(new IntValueList(componentInfo.grids.size(), AutoDesignUtils.designpx2px(36.0f)));
                break;
            }
            case 78:
            {
                // Type 78 keeps the grid count but uses a gap of 0.
                list.add(new IntValueList(componentInfo.grids.size(), AutoDesignUtils.designpx2px(0.0f)));
                break;
            }
            case 58: {
                list.add(new IntValueList(componentInfo.grids.size(), AutoDesignUtils.designpx2px(20.0f)));
                break;
            }
            case 91: {
                list.add(new IntValueList(componentInfo.grids.size(), AutoDesignUtils.designpx2px(32.0f)));
                break;
            }
            default: {
                // Any other type adds a single (1, 36) entry without reading grids, so a null
                // grids list is fine here.
                list.add(new IntValueList(1, AutoDesignUtils.designpx2px(36.0f)));
                break;
            }
        }
    }

    private static void addSpacings(List<IntValueList> list, List<ComponentInfo> components) {
        if (components == null) {
            return;
        }
        for (ComponentInfo componentInfo : components) {
            if (componentInfo != null) {
                addSpacing(list, componentInfo);
            }
        }
    }

    public static List<IntValueList> buildSpacings(LineInfo lineInfo) {
        // A new list is returned on every call, so the caller owns it; for a null lineInfo it
        // comes back empty.
        List<IntValueList> currentSpacing = new ArrayList<>();
        if (lineInfo != null) {
            addSpacings(currentSpacing, lineInfo.components);
        }
        return currentSpacing;
    }

}
