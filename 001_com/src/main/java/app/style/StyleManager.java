/*
 * Keeps server-supplied style sheets in memory, grouped by scene and keyed by an id, and turns
 * them into style objects on request. putStyle stores a Style under its scene and id and announces
 * the change with a StyleUpdatedEvent. The getters look a sheet up through StyleUtils, pick a
 * sub-map by a second key, and bind it into a newly created object, so a missing style yields an
 * unbound instance. Stores and sheet lookups are synchronized on the manager.
 */
package app.style;

import android.text.TextUtils;
import android.util.SparseArray;

import com.lanvenex.video.data.jce.base_struct.Value;
import com.lanvenex.video.data.jce.tv_style.SceneID;
import com.lanvenex.video.data.jce.tv_style.Style;
import com.tencent.qqlivetv.infmgr.InterfaceTools;

import java.util.HashMap;
import java.util.Map;

/**
 * 样式管理对象
 * <p>
 * 备注：该类的数据保存在内存中，当app退出，数据被清空。
 */
public class StyleManager {

    private volatile static StyleManager instance;
    /**
     * Indexed by SceneID.getValue(). Each value maps a page or template id to its Style.
     */
    private SparseArray<Map<String, Style>> styleSheets = new SparseArray<>();
    /**
     * Keys have the form uuid + "+" + tabId, with uuid + "+default" read as the fallback by
     * getMenuConfig.
     */
    private final HashMap<String, ExtendedStyle> configs = new HashMap<>();

    private StyleManager() {
    }

    public static StyleManager getInstance() {
        if (instance == null) {
            synchronized (StyleManager.class) {
                if (instance == null) {
                    instance = new StyleManager();
                    return instance;
                }
            }
        }
        return instance;
    }

    /**
     * 从指定的scene获取样式
     *
     * @param sceneID    场景ID
     * @param pageId     样式表的key
     * @param templateId 样式表中的子key
     */
    private Map<String, Value> getStyleSheet(SceneID sceneID, String pageId, String templateId) {
        // Uses the same lock as putStyle, so a lookup never sees a scene map while it is being
        // updated.
        synchronized (this) {
            return StyleUtils.getSubMap(styleSheets, sceneID, pageId, templateId);
        }
    }

    /**
     * 从style_sheet获取二级标题样式
     */
    public TitleBlock getHeaderStyle(String templateId) {
        // The template id serves as the style key and HEADER as the sub-key. An unknown template
        // yields an unbound TitleBlock.
        Map<String, Value> values = getStyleSheet(SceneID.COVER_DETAIL_PAGE, templateId, "HEADER");
        TitleBlock titleBlock = new TitleBlock();
        if (values != null) {
            titleBlock.bindTitle(values);
        }
        return titleBlock;
    }

    /**
     * 获取首页的样式文件。
     */
    public ActionButtons getHomeStyle(String pageId, String templateId, String constId) {
        ActionButtons actionButtons = new ActionButtons();
        if (styleSheets.size() == 0) {
            return actionButtons; // 为当前没有设置样式进行优化。
        }
        if (StyleUtils.isHomePage(pageId)) {
            // Values can still be null here, and bindActionButtons receives them as found.
            Map<String, Value> values = getStyleSheet(SceneID.HOME_PAGE, templateId, constId);
            actionButtons.bindActionButtons(values);
        }
        return actionButtons;
    }

    /**
     * 创建清空属性的样式对象
     */
    public ObservableBadge createEmptyStyle(String sceneId, String pageId, String templateId) {
        return new ObservableBadge();
    }

    /**
     * 创建清空属性的样式对象
     */
    public CardStyle createDefaultStyle(String sceneId, String pageId, String templateId, String sku, String recycleType) {
        return new CardStyle();
    }

    /**
     * 创建清空属性的样式对象
     */
    public ObservableBadge createEmptyStyleAt(String sceneId, String pageId, int positionId) {
        return new ObservableBadge();
    }

    /**
     * 获取页面的图片样式
     */
    public PageImages getPageStyle(String sceneId, String pageId) {
        PageImages pageImages = new PageImages();
        if (!StyleUtils.isHomePage(sceneId) && !StyleUtils.isDetailPage(sceneId)) {
            return pageImages;
        }
        // Scene strings compare case-insensitively, so "homepage" selects HOME_PAGE.
        SceneID sceneID = StyleUtils.isHomePage(sceneId) ? SceneID.HOME_PAGE : SceneID.COVER_DETAIL_PAGE;
        Map<String, Value> values = getStyleSheet(sceneID, pageId, "PAGE");
        if (values != null && !values.isEmpty()) {
            pageImages.bindPage(values);
        }
        return pageImages;
    }

    /**
     * 获取菜单的配置信息，找不到时退回到默认配置
     *
     * @param uuid 配置前缀，如 HOMEPAGE
     * @param tabId Tab ID
     */
    public ExtendedStyle getMenuConfig(String uuid, String tabId) {
        // Example: uuid "HOMEPAGE" with tabId "t1" tries "HOMEPAGE+t1", then "HOMEPAGE+default",
        // then falls back to a new ExtendedStyle. HOMEPAGE with an empty tab id skips the lookup
        // entirely.
        if ("HOMEPAGE".equalsIgnoreCase(uuid) && TextUtils.isEmpty(tabId)) {
            return new ExtendedStyle();
        }
        if (configs.isEmpty()) {
            return new ExtendedStyle();
        }
        ExtendedStyle extendedStyle = configs.get(uuid + "+" + tabId);
        if (extendedStyle != null) {
            // A stored instance is returned as is and is shared between callers, whereas each
            // fallback is new.
            return extendedStyle;
        }
        extendedStyle = configs.get(uuid + "+default");
        if (extendedStyle != null) {
            return extendedStyle;
        }
        return new ExtendedStyle();
    }

    /**
     * 获取VIP Block的样式
     */
    public VipStyle getVipStyle(String sceneId, String pageId, String sku) {
        VipStyle vipStyle = new VipStyle();
        if (!StyleUtils.isHomePage(sceneId)) {
            return vipStyle;
        }
        // The sku is used as the sub-key. A missing sheet passes null to bind, which leaves the
        // string fields null.
        Map<String, Value> values = getStyleSheet(SceneID.HOME_PAGE, pageId, sku);
        vipStyle.bind(values);
        return vipStyle;
    }

    /**
     * 保存样式并发送样式更新事件，空样式表会被忽略
     */
    public void putStyle(SceneID sceneID, String id,  Style style) {
        // A null or empty id also drops the call, and no event is posted.
        if (TextUtils.isEmpty(id) || style == null || style.style_sheet == null || style.style_sheet.isEmpty()) {
            return;
        }
        synchronized (this) {
            Map<String, Style> sceneStyles = styleSheets.get(sceneID.getValue());
            if (sceneStyles == null) {
                sceneStyles = new HashMap<>();
            }
            sceneStyles.put(id, style);
            // Writing the map back is needed when it was just created. A style with an existing id
            // replaces the earlier one.
            styleSheets.put(sceneID.getValue(), sceneStyles);
        }
        // Posted after the lock is released, once per stored style.
        InterfaceTools.getEventBus().postSticky(new StyleUpdatedEvent());
    }

}
