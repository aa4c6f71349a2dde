/*
 * Turns a layout JSON with a head and a body into a tree of widget views. buildView first reads
 * head into instance fields for module size, orientation and background color, plus two static
 * video settings, and only then renders body, because every LNProperty is built with moduleWidth
 * and moduleHeight for scaling. renderWidget recurses: it creates a widget from JSON, registers it
 * with the dispatcher, sets layout params for its parent, collects and applies properties, then
 * renders the subviews into it. The head state belongs to the renderer, and the next buildView
 * overwrites it.
 */
package com.tencent.ads.legonative;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.adcore.strategy.AdStrategyManager;
import com.tencent.ads.legonative.event.EventDispatcher2;
import com.tencent.ads.legonative.event.LNEvent;
import com.tencent.ads.legonative.utils.LegoLog;
import com.tencent.ads.legonative.utils.LegoUtils;
import com.tencent.ads.legonative.widget.LNOttVideoView;
import com.tencent.ads.legonative.widget.views.CanvasVideoView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Renderer类, 实现对于body json的解析, 构建view的全过程
 */
public class LNRenderer {
    private final String TAG = LNRenderer.class.getSimpleName();
    // render对应的context
    private final Context context;
    // 事件监听器
    private final EventDispatcher2 listener;

    // 当前offer的宽度, 需要在readHeadInfo中赋值
    private int moduleWidth;
    // 当前offer的高度, 需要在readHeadInfo中赋值
    private int moduleHeight;
    // 当前offer是否为竖屏
    private boolean isVertical;
    // 当前offer的背景色
    private String bgColor;

    public LNRenderer(Context context, EventDispatcher2 listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 读取head中的配置信息, 包括屏幕的宽度和高度等
     */
    private void readHeadInfo(JSONObject headInfo) {
        // optInt gives 0 for a missing or non-numeric width, which falls back to 1920, and height
        // likewise falls back to 1080, so a missing head never leaves a zero module size for
        // scaleToDevice to divide by.
        moduleWidth = headInfo.optInt("width");
        if (moduleWidth == LNManager.DEFAULT_VALUE) {
            moduleWidth = 1920;
        }
        moduleHeight = headInfo.optInt("height");
        if (moduleHeight == LNManager.DEFAULT_VALUE) {
            moduleHeight = 1080;
        }
        // A Boolean landscape decides orientation; otherwise the module counts as vertical without
        // looking at width and height.
        Object landscape = headInfo.opt("landscape");
        if (landscape != null && landscape instanceof Boolean) {
            isVertical = !(boolean) landscape;
        } else {
            isVertical = true;
        }

        // optString gives "" for a missing key, so the default "0x000000" applies;
        // LNProperty.parseColor later rewrites it to "#000000".
        bgColor = headInfo.optString("bgColor");
        if (TextUtils.isEmpty(bgColor)) {
            bgColor = "0x000000";
        }

        //设置videoview 默认数量
        CanvasVideoView.totalCount = headInfo.optInt("videoCount",1);
        //设置videoview 渲染方式，默认取客户端策略
        LNOttVideoView.type = headInfo.optInt("videoRender", AdStrategyManager.getInstance().getCanvasVideoLevel());

        LegoLog.debug(TAG, "readHeadInfo:"
                + "deviceWidth[" + LegoUtils.getScreenWidth()+"]"
                + "deviceHeight[" + LegoUtils.getScreenHeight()+"]"
                + "moduleWidth[" + moduleWidth+"]"
                + "moduleHeight["+ moduleHeight+"]"
                + "isVertical["+ isVertical+"]"
                + "videoType["+ LNOttVideoView.type+"]");
    }

    /**
     * 根据json生成view对象
     *
     * @param source json
     * @return view
     */
    public View buildView(JSONObject source) {
        if (source == null) {
            return null;
        }
        // 读取head中的信息, 包括高度、宽度等
        JSONObject head = source.optJSONObject("head");
        // A missing head is read as an empty object, so every default applies.
        readHeadInfo(head != null ? head : new JSONObject());
        // 创建view, parent为null
        LNWidget widget = renderWidget(source.optJSONObject("body"), null);
        if (widget != null) {
            return (View) widget;
        }
        return null;
    }

    public boolean isVertical() {
        return isVertical;
    }

    /**
     * 递归调用, 根据data中定义的属性，构建view树
     *
     * @param widgetSource json数据
     * @param parent 父view
     * @return LNWidget
     */
    public LNWidget renderWidget(JSONObject widgetSource, ViewGroup parent) {
        LegoLog.debug(TAG, "renderWidget source:" + widgetSource);
        if (widgetSource == null) {
            LegoLog.warn(TAG, "renderWidget failed: widgetSource is null");
            return null;
        }
        // 根据json去构建view对象
        LNWidget widget = WidgetFactory.createWidgetFromJson(context, widgetSource);
        if (widget == null) {
            LegoLog.warn(TAG, "renderWidget failed: build failed");
            return null;
        }
        // 添加到监听器列表中
        if (listener != null) {
            // When a dispatcher exists every widget is cast to LNEvent, so each widget type must
            // implement it.
            listener.addListener((LNEvent) widget);
        }
        widget.applyRenderer(this);
        // 根据parent创建LayoutParams
        ViewGroup.LayoutParams layoutParams = WidgetFactory.createLayoutParams(parent);
        // 然后设置view的LayoutParams
        ((View) widget).setLayoutParams(layoutParams);
        // 解析属性, 从json中获取
        List<LNProperty> properties = new ArrayList<LNProperty>();
        // The return value is ignored; properties are appended to the passed list.
        collectProperties(widgetSource, properties);

        // 添加根背景色
        addRootBackground(properties);
        // 先由WidgetFactory处理属性
        WidgetFactory.applyAttributes(widget, parent, properties);
        // 处理其他属性
        widget.applyProperties(properties);

        // 然后对子view进行构建view的过程
        if (widget instanceof ViewGroup) {
            // If the widget intercepts "subviews", the generic child loop below is skipped.
            if (!widget.interceptProperty("subviews")) {
                ViewGroup groupWidget = (ViewGroup) widget;
                JSONArray array = widgetSource.optJSONArray("subviews");
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject subView = array.optJSONObject(i);
                        // Array entries that are not objects become null through optJSONObject,
                        // and a child that fails to build returns null; both are skipped.
                        LNWidget subWidget = renderWidget(subView, groupWidget);
                        if (subWidget != null) {
                            groupWidget.addView((View) subWidget);
                        }
                    }
                }
            }
        }
        return widget;
    }

    /**
     * 解析json中的属性, 转成LNProperty列表
     *
     * @param widgetSource json
     * @param properties   存储解析结果的列表
     * @return 属性列表
     */
    private List<LNProperty> collectProperties(JSONObject widgetSource, List<LNProperty> properties) {
        Iterator<String> keys = widgetSource.keys();
        while (keys.hasNext()) {
            String name = keys.next();
            Object value = widgetSource.opt(name);
            // 属性名为custom的内容被视为直接定义在当前view中
            if (name.equals("custom")) {
                if (value instanceof JSONObject) {
                    collectProperties((JSONObject) value, properties); //  递归搜集
                }
            } else if (name.equalsIgnoreCase("view")) { // view字段不放入列表
                continue;
            } else {
                // Conversion happens here, so moduleWidth and moduleHeight must already hold this
                // document's head values.
                LNProperty property =
                        new LNProperty(name, value, moduleWidth, moduleHeight);
                properties.add(property);
            }
        }
        return properties;
    }

    /**
     * 把head中的bgColor作为rootBackground添加到属性列表中
     *
     * @param properties 属性列表
     */
    private void addRootBackground(List<LNProperty> properties) {
        if (properties != null) {
            // bgColor goes through DefaultConverter's rootBackground color rule.
            LNProperty rootBackgroundProperty =
                    new LNProperty("rootBackground", bgColor, moduleWidth, moduleHeight);
            properties.add(rootBackgroundProperty);
        }
    }
}
