/*
 * Maps view-type strings to widget classes and turns type names or JSON nodes into widget
 * instances by reflection, then sizes and positions them. A static registry filled when the class
 * loads is the lookup table for createWidget, and createWidgetFromJson calls it with the node's
 * "view" value. applyAttributes builds layout params through createLayoutParams, which picks the
 * params class that matches the parent container. So the parent passed in must be the container
 * the widget will join, or gravity and margins have no effect.
 */
package com.tencent.ads.legonative;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;
import com.tencent.ads.legonative.widget.LNButtonLayout;
import com.tencent.ads.legonative.widget.LNFrameLayout;
import com.tencent.ads.legonative.widget.LNGalleryView;
import com.tencent.ads.legonative.widget.LNImageView;
import com.tencent.ads.legonative.widget.LNLinearLayout;
import com.tencent.ads.legonative.widget.LNOttVideoView;
import com.tencent.ads.legonative.widget.LNPageView;
import com.tencent.ads.legonative.widget.LNPanoramaView;
import com.tencent.ads.legonative.widget.LNScrollLayout;
import com.tencent.ads.legonative.widget.LNTextView;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class WidgetFactory
{
    private static final String TAG = "o";
    /**
     * cached registered widgets
     */
    private static final Map<String, Class<? extends LNWidget>> widgetRegistry = new HashMap<String, Class<? extends LNWidget>>();

    /**
     * Fills the registry once when the class loads. registerWidget keeps the first class stored
     * for a name, so later calls with these names cannot replace them. "page" and "framelayout"
     * both resolve to LNFrameLayout.
     */
    static
    {
        registerWidget("page", LNFrameLayout.class);
        registerWidget("linearlayout", LNLinearLayout.class);
        registerWidget("framelayout", LNFrameLayout.class);
        registerWidget("scrolllayout", LNScrollLayout.class);
        registerWidget("image", LNImageView.class);
        registerWidget("video", LNOttVideoView.class);
        registerWidget("text", LNTextView.class);
        registerWidget("button", LNButtonLayout.class);
        registerWidget("scrollView", LNPageView.class);
        registerWidget("gallery", LNGalleryView.class);
        registerWidget("landscape", LNPanoramaView.class);
    }

    /**
     * register a widget class
     * 
     * @param name
     *            widget name
     * @param widget
     *            Class of widget, must extend from LNWidget
     */
    public static boolean registerWidget(String name, Class<? extends LNWidget> widget)
    {
        // An empty name or a null class is rejected with false. A name already present also
        // returns true but keeps its existing class, so true means the name is usable, not that
        // this class was stored.
        if (TextUtils.isEmpty(name) || widget == null)
        {
            return false;
        }
        // The check and the put happen under the map's lock, so two registrations of one name
        // cannot both insert.
        synchronized (widgetRegistry)
        {
            if (!widgetRegistry.containsKey(name))
            {
                widgetRegistry.put(name, widget);
            }
        }
        return true;
    }

    /**
     * create a new instance of widget
     * 
     * @param viewType
     *            the type of widget
     * @return a new instance of widget
     */
    public static LNWidget createWidget(Context context, String viewType)
    {
        // A null or empty type, an unknown type, or a class without a usable constructor all end
        // in null, so callers must check the result.
        if (!TextUtils.isEmpty(viewType) && !widgetRegistry.isEmpty())
        {
            Class<? extends LNWidget> widgetClass = widgetRegistry.get(viewType);
            if (widgetClass != null)
            {
                try
                {
                    // getConstructor only finds a public constructor taking exactly one Context.
                    // Anything thrown by the lookup or by the constructor itself is logged and
                    // turned into null.
                    Constructor<? extends LNWidget> constructor = widgetClass.getConstructor(new Class<?>[]
                    { Context.class });
                    return constructor.newInstance(context);
                }
                catch (Exception e)
                {
                    LegoLog.error(TAG, e);
                }
            }
        }
        return null;
    }

    /**
     * create a widget from json
     */
    public static LNWidget createWidgetFromJson(Context context, JSONObject widgetJson)
    {
        // A missing "view" key makes getString throw, and a null widgetJson throws as well. Both
        // are swallowed and give null, the same result as an unknown type.
        try
        {
            String viewType = widgetJson.getString("view");
            return createWidget(context, viewType);
        }
        catch (Exception e)
        {
            return null;
        }
    }

    /**
     * apply attribute to a widget. It builds a ViewGroup.LayoutParams from
     * the attributes and sets it on the widget's View.
     * 
     * @param widget
     *            The widget to apply attribute
     * @param parent
     *            The parent view
     * @param attributes
     *            All attributes for the widget
     */
    public static void applyAttributes(LNWidget widget, ViewGroup parent, List<LNProperty> attributes)
    {
        // Params start as WRAP_CONTENT of the parent's own params class, or as plain MATCH_PARENT
        // params when none can be built. The align and padding branches below act only on the
        // LinearLayout and FrameLayout kinds.
        ViewGroup.LayoutParams layoutParams = createLayoutParams(parent);
        int marginLeft = 0;
        int marginTop = 0;

        // Attributes are applied in list order, so "ratio" sees the width only if "width" comes
        // earlier. A later duplicate of any attribute overwrites the earlier one.
        for (LNProperty attribute : attributes)
        {
            if (attribute.getName().equals("width"))
            {
                int width = attribute.getIntValue();
                // Zero means full size: the widget records the screen width while the view itself
                // gets MATCH_PARENT.
                if (width == 0)
                {
                    widget.setWidgetWidth(LegoUtils.getScreenWidth());
                    width = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                else
                {
                    widget.setWidgetWidth(width);
                }
                layoutParams.width = width;
            }
            else if (attribute.getName().equals("height"))
            {
                int height = attribute.getIntValue();
                if (height == 0)
                {
                    widget.setWidgetHeight(LegoUtils.getScreenHeight());
                    height = ViewGroup.LayoutParams.MATCH_PARENT;
                }
                else
                {
                    widget.setWidgetHeight(height);
                }
                layoutParams.height = height;
            }
            else if (attribute.getName().equals("x"))
            {
                marginLeft = attribute.getIntValue();
            }
            else if (attribute.getName().equals("y"))
            {
                marginTop = attribute.getIntValue();
            }
            else if (attribute.getName().equals("ratio"))
            {
                // Height is derived from the width set so far. With MATCH_PARENT on a
                // 1080-pixel-wide screen and ratio 0.5 it becomes 540; with width 300 and ratio
                // 0.5 it becomes 150.
                if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT)
                {
                    layoutParams.height = (int) (LegoUtils.getScreenWidth() * attribute.getFloat());
                }
                else
                {
                    layoutParams.height = (int) (layoutParams.width * attribute.getFloat());
                }
            }
            else if (attribute.getName().equals("align"))
            {
                // The integer is assigned directly as Android gravity flags.
                if (layoutParams instanceof LinearLayout.LayoutParams)
                {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
                    linearParams.gravity = attribute.getIntValue();
                }
                else if (layoutParams instanceof FrameLayout.LayoutParams)
                {
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) layoutParams;
                    linearParams.gravity = attribute.getIntValue();
                }
            }
            else if (attribute.getName().equals("padding"))
            {
                // The four values become layout margins, not view padding.
                int[] paddings = attribute.getPadding();// left top right
                // bottom

                if (layoutParams instanceof LinearLayout.LayoutParams)
                {
                    LinearLayout.LayoutParams linearParams = (LinearLayout.LayoutParams) layoutParams;
                    linearParams.setMargins(paddings[0], paddings[1], paddings[2], paddings[3]);
                }
                else if (layoutParams instanceof FrameLayout.LayoutParams)
                {
                    FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) layoutParams;
                    linearParams.setMargins(paddings[0], paddings[1], paddings[2], paddings[3]);
                }
            }
        }

        // For frame params x/y are added to the left and top margins set by "padding", if any.
        // Linear params keep the "padding" margins and ignore x/y.
        if (layoutParams instanceof FrameLayout.LayoutParams)
        {
            FrameLayout.LayoutParams linearParams = (FrameLayout.LayoutParams) layoutParams;
            linearParams.leftMargin += marginLeft;
            linearParams.topMargin += marginTop;
        }
        // The widget is cast to View, so any LNWidget passed here that is not also a View throws
        // ClassCastException.
        View widgetView = (View) widget;
        widgetView.setLayoutParams(layoutParams);
    }

    /**
     * create a default LayoutParams
     */
    public static ViewGroup.LayoutParams createLayoutParams(ViewGroup parent)
    {
        ViewGroup.LayoutParams params = null;
        try
        {
            if (parent != null)
            {
                // Walks up from the parent's runtime class to the nearest ancestor that declares a
                // nested LayoutParams class. For a custom subclass of LinearLayout this stops at
                // LinearLayout and yields LinearLayout.LayoutParams.
                Class c = parent.getClass();

                while (!classExists(c.getName() + "$LayoutParams"))
                {
                    c = c.getSuperclass();
                }
                Class<?> layoutParamsClass = Class.forName(c.getName() + "$LayoutParams");

                Constructor<?> classConstructor = layoutParamsClass.getConstructor(new Class[]
                { int.class, int.class });
                // The chosen class needs a public (int, int) constructor. Any reflection failure
                // is printed and falls through to the default below.
                params = (ViewGroup.LayoutParams) classConstructor.newInstance(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        // A null parent or a failed lookup gives MATCH_PARENT in both directions, unlike the
        // WRAP_CONTENT used when a parent class is found.
        if (params == null)
        {
            return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        else
        {
            return params;
        }
    }

    /**
     * check whether or not such class exists
     */
    public static boolean classExists(String className)
    {
        try
        {
            // Class.forName also initializes the class when it is found. Only
            // ClassNotFoundException maps to false; other errors reach the caller.
            Class.forName(className);
            return true;
        }
        catch (ClassNotFoundException e)
        {
            return false;
        }
    }
}
