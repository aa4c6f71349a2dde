/*
 * Turns logo descriptions that come with video info into placed, scaled overlay items and puts
 * them on screen. getLogoInfo gathers the logo lists from on-demand or live video info, and
 * selectDefinitionInfos picks the list that fits the current resolution. computeStaticLogos and
 * computeDynamicLogo then map video-space coordinates into view space for a given scaling type.
 * drawLogos paints the resulting items onto a Canvas, and addLogosToGroup attaches them as child
 * views; both treat x as a distance from the right edge and y as a distance from the top. The JSON
 * parsers build static scene tracks and dynamic scene groups from logo configuration strings, and
 * all methods are static with no shared state.
 */
package logo2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import logo.data.LogoAnimationItem;
import logo.data.LogoConfig;
import logo.data.LogoItem;
import logo.data.LogoSet;
import logo.data.LogoSlot;
import logo.data.Scene2;
import logo.data.SceneConfig;
import logo.data.SceneGroup;
import logo.data.SceneTrack;

import com.tencent.qqlive.tvkplayer.api.TVKNetVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKLiveVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.TVKVideoInfo;
import com.tencent.qqlive.tvkplayer.vinfo.common.TVKLogoInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import util.LogUtil;
import threadpool.ThreadManager2;

public class LogoUtils {

    /**
     * 计算动态水印图逻辑.
     *
     * @param info     the TVKLogoInfo obj
     * @param type     视图缩放类型
     * @param viewW    the view w
     * @param viewH    the view h
     * @param videoW   the video w
     * @param videoH   the video h
     * @param baseLine the baseLine
     * @return the LogoAnimationItem
     */
    public static LogoAnimationItem computeDynamicLogo(TVKLogoInfo info, int type, int viewW,
            int viewH, int videoW,
            int videoH, int baseLine) {
        // Null is returned for a missing info or a non-positive video size. View size and baseLine
        // are not checked, so a baseLine of 0 makes rateLine infinite through float division.
        LogoAnimationItem item = new LogoAnimationItem();
        if (info == null || videoW <= 0 || videoH <= 0) {
            return null;
        }

        // The rates are the view-to-video scale on each axis. For example, a 1920x1080 view with
        // 640x480 video gives rateW 3.0 and rateH 2.25.
        float rateW = viewW / (float) videoW;
        float rateH = viewH / (float) videoH;

        float x;
        float y;
        float width;
        float height;

        // 以视频较短边作为基准尺寸
        int standardVideoSize = videoH;
        if (videoH > videoW) {
            standardVideoSize = videoW;
        }
        // Logo coordinates are given relative to baseLine, so they are first rescaled to the
        // video's shorter side. For example, 480x640 video with baseLine 720 gives rateLine
        // 480/720, about 0.667.
        float rateLine = standardVideoSize / (float) baseLine;

        // This branch runs when the view is relatively wider than the video, beyond a small float
        // tolerance. In the type 6 case with a 1920x1080 view and 640x480 video, realH is 1440 and
        // scaleRate is 0.75. The factor becomes 2.25*0.75 = 1.6875, and the horizontal offset is
        // (1920 - 1080)/2 = 420.
        if ((rateW - rateH) > 0.0001) {
            if (type == 6) {
                // realH is the height the view would need to keep the video aspect at the view's
                // height; scaleRate is viewH over that, and the horizontal offset centres a width
                // of videoW * rateH * scaleRate.
                float realH = videoW / ((float) videoH) * viewH;
                float scaleRate = viewH / realH;
                width = info.h() * rateH * rateLine * scaleRate;
                height = info.b() * rateH * rateLine * scaleRate;
                x = (info.i() * rateH * rateLine * scaleRate) + (viewW
                        - videoW * rateH * scaleRate) / 2;
                y = info.j() * rateH * rateLine * scaleRate;
            } else {
                // Type 2 scales by the width ratio and every other type by the height ratio.
                // Neither adds a centring offset here, unlike the matching branch in
                // computeStaticLogos.
                if (type == 2) {
                    width = info.h() * rateW * rateLine;
                    height = info.b() * rateW * rateLine;
                    x = info.i() * rateW * rateLine;
                    y = info.j() * rateW * rateLine;
                } else {
                    width = info.h() * rateH * rateLine;
                    height = info.b() * rateH * rateLine;
                    x = info.i() * rateH * rateLine;
                    y = info.j() * rateH * rateLine;
                }

            }

        } else {
            // When the view is relatively taller or equal, the width ratio is used and the video
            // is centred vertically. For a 1080x1920 view and 1280x720 video, rateW is 0.84375 and
            // the y offset is (1920 - 607.5)/2 = 656.25.
            width = info.h() * rateW * rateLine;
            height = info.b() * rateW * rateLine;
            x = info.i() * rateW * rateLine;
            y = info.j() * rateW * rateLine + (viewH - videoH * rateW) / 2;
        }

        // An alpha of 0 from the info is treated as unset, and the item keeps its default alpha.
        if (info.a() != 0) {
            item.alpha = info.a();
        }
        item.height = height;
        item.width = width;
        item.x = x;
        item.y = y;
        item.visible = info.g();

        LogUtil.info("TVKPlayer", "dynamic logo calculate, logoW=" + width + ":" + ":logoH"
                + height + "x=" + x + "y=" + y + ", mAlpha:"
                + info.a());
        return item;
    }

    /**
     * 计算静态水印图适配逻辑.
     *
     * @param viewW       视图宽度
     * @param viewH       视图高度
     * @param videoW      视频宽度
     * @param videoH      视频高度
     * @param type        视图缩放类型
     * @param originLogos 源水印图
     * @return the ArrayList
     */
    public static ArrayList<LogoAnimationItem> computeStaticLogos(int viewW, int viewH,
            int videoW, int videoH,
            int type, ArrayList<LogoItem> originLogos) {
        // Any non-positive dimension or a null list gives null rather than an empty list. A list
        // whose entries are all null or lack info gives an empty list.
        if (videoW <= 0 || videoH <= 0 || viewW <= 0 || viewH <= 0 || originLogos == null) {
            LogUtil.warn("TVKPlayer", "calculateStaticLogo,videow=" + videoW + "videoH="
                    + videoH);
            return null;
        }
        ArrayList<LogoAnimationItem> items = new ArrayList<>();
        // Each item is scaled with the same branches as computeDynamicLogo, but without the
        // baseLine factor, because static logo coordinates are used directly in video pixels.
        for (int i = 0; i < originLogos.size(); i++) {//对不同的水印进行迭代适配
            TVKLogoInfo info = originLogos.get(i) == null ? null : originLogos.get(i).info;
            if (info == null) {
                continue;
            }
            // The rates depend only on the sizes, so each iteration computes the same values.
            float rateW = viewW / (float) videoW;
            float rateH = viewH / (float) videoH;

            float x;
            float y;
            float width;
            float height;
            if ((rateW - rateH) > 0.0001) {
                if (type == 6) {
                    float realH = videoW / ((float) videoH) * viewH;
                    float scaleRate = viewH / realH;
                    width = info.h() * rateH * scaleRate;
                    height = info.b() * rateH * scaleRate;
                    x = info.i() * rateH * scaleRate + (viewW - videoW * rateH * scaleRate) / 2;
                    y = info.j() * rateH * scaleRate;
                } else {
                    if (type == 2) {
                        width = info.h() * rateW;
                        height = info.b() * rateW;
                        x = info.i() * rateW;
                        y = info.j() * rateW;
                    } else {
                        width = info.h() * rateH;
                        height = info.b() * rateH;
                        x = info.i() * rateH + (viewW - videoW * rateH) / 2;
                        y = info.j() * rateH;
                    }
                }

            } else {
                width = info.h() * rateW;
                height = info.b() * rateW;
                x = info.i() * rateW;
                y = info.j() * rateW + (viewH - videoH * rateW) / 2;
            }
            LogoAnimationItem item = new LogoAnimationItem();
            item.height = height;
            item.width = width;
            item.x = x;
            item.y = y;
            item.visible = info.g();
            // The view is carried over from the source item, because drawLogos and addLogosToGroup
            // take the bitmap and the attached view from item.view.
            item.view = originLogos.get(i).view;
            if (info.a() != 0) {
                item.alpha = info.a();
            }
            LogUtil.info("TVKPlayer", "calculateStaticLogo,videow=" + videoW + "videoH="
                    + videoH);
            LogUtil.info("TVKPlayer", "calculateStaticLogo,viewW=" + viewW + "viewH="
                    + viewH);
            LogUtil.info("TVKPlayer", "calculateStaticLogo,type=" + type);
            LogUtil.info("TVKPlayer", "logoW=" + width + "::" + "logoH" + height + "::x=" + x
                    + "::y="
                    + y + "::isshow=" + info.g() + "::alpha=" + info.a());
            items.add(item);
        }
        return items;
    }

    /**
     * 清理canvas.
     *
     * @param canvas 画布
     */
    public static void clearCanvas(Canvas canvas) {
        // Both paths make every pixel of the canvas transparent. API 18 uses drawColor with CLEAR,
        // and other levels draw a full-canvas paint whose transfer mode is CLEAR.
        if (Build.VERSION.SDK_INT == 18) { // 4.3
            canvas.drawColor(0, PorterDuff.Mode.CLEAR);
        } else {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            canvas.drawPaint(paint);
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));
        }
    }

    /**
     * 绘制canvas.
     *
     * @param canvas    画布
     * @param canvasW   画布宽度
     * @param canvasH   画布高度
     * @param showItems 画布水印内容
     * @return the boolean
     */
    public static boolean drawLogos(Canvas canvas, int canvasW, int canvasH,
            ArrayList<LogoAnimationItem> showItems) {
        boolean showDraw = true;
        try {
            // The canvas is cleared before the empty check, so a null or empty list still leaves a
            // blank canvas and returns false.
            clearCanvas(canvas);
            if (showItems == null || showItems.size() <= 0) {
                LogUtil.error("TVKPlayer", "draw canvas,logo info is null or empty");

                return false;
            }

            for (int i = 0; i < showItems.size(); i++) {
                LogoAnimationItem info = showItems.get(i);
                Bitmap bitmap = info.view.getBitmap();
                // An item is skipped when it has no bitmap or is not visible. On API 18 it is also
                // skipped when its top is at or below the canvas height. A skip makes the result
                // false, but later items are still drawn.
                if (bitmap == null || !info.visible || (Build.VERSION.SDK_INT == 18 && canvasH <= info.y)) {
                    showDraw = false;
                    continue;
                }

                LogUtil.info("TVKPlayer", "logoW=" + (int) (canvasW - info.x - info.width)
                        + "::logoH=" + (int) (info.y) + "HH=" + (int) (canvasW - info.x)
                        + "ww=" + (int) (info.y + info.height) + "canvas=" + canvas);
                Paint paint = new Paint();
                // Alpha is stored as 0–100 and mapped to Paint's 0–255 with integer arithmetic.
                // For example, 50 gives 12750/100 = 127, and 100 gives 255.
                paint.setAlpha(info.alpha * 255 / 100);// 用于绘制图片

                paint.setFilterBitmap(true);
                // The whole bitmap is the source, so it is stretched to the computed width and
                // height.
                Rect srcRect = new Rect(0, 0, bitmap.getWidth(),
                        bitmap.getHeight());//原图截取区
                // The rectangle is measured from the right edge. With canvasW 1920, x 40 and width
                // 200, it spans left 1680 to right 1880, and from y to y + height vertically.
                Rect canvasRect = new Rect((int) (canvasW - info.x - info.width), (int) (info.y),
                        (int) (canvasW - info.x),
                        (int) (info.y + info.height));
                canvas.drawBitmap(info.view.getBitmap(), srcRect, canvasRect,
                        paint);
            }
        } catch (Exception e) {
            LogUtil.error("TVKPlayer", "draw canvas,error!");
            showDraw = false;
        }
        return showDraw;
    }

    /**
     * 将水印图添加到父容器上面,部分还需要控制透明度.
     *
     * @param showItems 待加入的水印信息
     * @param group     父容器
     * @return 是否加入
     */
    public static boolean addLogosToGroup(ArrayList<LogoAnimationItem> showItems,
            ViewGroup group) {
        // Unlike drawLogos, the result here is true whenever the list is non-empty, even if every
        // item is skipped.
        if (showItems == null || showItems.size() <= 0) {
            LogUtil.error("TVKPlayer", "imageview,logo info is null or empty");
            return false;
        }
        for (int i = 0; i < showItems.size(); i++) {
            LogoAnimationItem info = showItems.get(i);
            if (info.view.getBitmap() == null || !info.visible) {
                continue;
            }
            // Top-right gravity with a right margin of x and a top margin of y places the view at
            // the same spot drawLogos uses for its rectangle.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams((int) info.width,
                    (int) info.height);
            params.setMargins(0, (int) info.y, (int) info.x, 0);
            params.gravity = Gravity.RIGHT | Gravity.TOP;

            // A separate LogoTimerTask is started for every attached item. It runs immediately and
            // then every 20 ms on the shared scheduled executor, and its future is handed to the
            // task after scheduling.
            LogoTimerTask task = new LogoTimerTask(info.view, info.alpha);
            ScheduledExecutorService executor = ThreadManager2.getInstance().getScheduledExecutor();
            ScheduledFuture timeFuture = executor.scheduleAtFixedRate(task, 0, 20, TimeUnit.MILLISECONDS);
            task.setFuture(timeFuture);

            LogUtil.info("TVKPlayer", "logoW=" + info.width + ":" + ":logoH" + info.height
                    + "x=" + info.x + "y=" + info.y);
            // Android's addView throws IllegalStateException for a child that already has a
            // parent, so the view is detached from its old parent first.
            if (info.view.getParent() != null) {
                ((ViewGroup) info.view.getParent()).removeView(info.view);
                group.addView(info.view, params);
            } else {
                group.addView(info.view, params);
            }
        }
        return true;
    }

    /**
     * 按视频宽高选择对应清晰度下的水印列表.
     * 先按各清晰度记录的宽高(误差小于25)匹配, 匹配不到时按面积推断清晰度.
     *
     * @param defnInfoList 各清晰度的水印信息
     * @param width        宽度
     * @param height       高度
     * @return the ArrayList, 找不到时为null
     */
    public static ArrayList<LogoItem> selectDefinitionInfos(
            HashMap<String, LogoConfig> defnInfoList, int width,
            int height) {
        ArrayList<LogoItem> currentShowInfos = new ArrayList<>();
        String key = "";
        if (defnInfoList == null || defnInfoList.size() <= 0) {
            LogUtil.warn("TVKPlayer", "defnInfoList == null,or size =0");
            return null;
        }
        // Only configs with both left and top positive take part in matching. A config matches
        // when both differ from the video size by under 25; for example, 1300x720 matches left
        // 1280, top 720. HashMap order decides which config wins if several match.
        for (LogoConfig info : defnInfoList.values()) {
            if (info.left > 0 && info.top > 0) {
                if (Math.abs(width - info.left) < 25 && Math.abs(height - info.top) < 25) {
                    key = info.name;
                    break;
                }
            }
        }
        // When nothing matches by size, the area band decides the key. A missing "hd" falls back
        // to "mp4", "fhd" to "dolby" and "sd" to "msd"; "shd" and "dolby" have no fallback.
        if (TextUtils.isEmpty(key)) {//按宽高未匹配到时,按面积推断清晰度
            key = getDefinitionByArea(width, height);
            if ("hd".equals(key)) {
                if (!defnInfoList.containsKey("hd")) {
                    key = "mp4";
                }
            } else if ("fhd".equals(key)) {
                if (!defnInfoList.containsKey("fhd")) {
                    key = "dolby";
                }
            } else if ("sd".equals(key)) {
                if (!defnInfoList.containsKey("sd")) {
                    key = "msd";
                }
            }
        }
        // The result is a new list holding the chosen config's items. Null is returned when no key
        // could be found or the map has no non-null entry for it.
        if (!TextUtils.isEmpty(key)) {
            if (defnInfoList.get(key) != null) {
                currentShowInfos.addAll(defnInfoList.get(key).items);
            } else {
                LogUtil.warn("TVKPlayer", "defnInfoList.get(key) == null,key=" + key);
                return null;
            }
        } else {
            LogUtil.warn("TVKPlayer", "currentShowInfos == null,key=" + key);
            return null;
        }
        return currentShowInfos;
    }

    /**
     * 获取水印信息,或者是点播的水印信息,或者是带有VID的水印信息.
     *
     * @param videoInfo 视频信息
     * @return 水印信息 logo info
     */
    public static LogoSet getLogoInfo(TVKNetVideoInfo videoInfo) {
        LogoSet set = null;
        // On-demand info yields a set only when there is a non-empty logo list or a non-empty
        // action URL; otherwise the result stays null. The vid goes to url and the action URL goes
        // to path.
        if (videoInfo instanceof TVKVideoInfo) {
            LogUtil.info("TVKPlayer", "getLogoInfoFromVideoInfo 点播 TVKVideoInfo");
            TVKVideoInfo vodInfo = (TVKVideoInfo) videoInfo;
            if ((vodInfo.getLogoList() != null && vodInfo.getLogoList().size() > 0)
                    || !TextUtils.isEmpty(vodInfo.getActionUrl())) {
                set = new LogoSet();
                set.title =
                        vodInfo.getCurDefinition() != null ? vodInfo.getCurDefinition().getDefn()
                                : null;
                set.logos = vodInfo.getLogoList();
                set.width = vodInfo.getWidth();
                set.height = vodInfo.getHeight();
                set.url = vodInfo.getVid();
                set.path = vodInfo.getActionUrl();
            }
        } else if (videoInfo instanceof TVKLiveVideoInfo) {
            LogUtil.info("TVKPlayer", "getLogoInfoFromVideoInfo 直播 TVKLiveVideoInfo");
            TVKLiveVideoInfo liveInfo = (TVKLiveVideoInfo) videoInfo;
            set = new LogoSet();
            if (liveInfo.getLogoList() != null && liveInfo.getLogoList().size() > 0) {
                set.title = liveInfo.getCurDefinition() != null ? liveInfo.getCurDefinition()
                        .getDefn() : null;
                set.logos = liveInfo.getLogoList();
                set.url = liveInfo.getVid();
            }
            if (liveInfo.h() != null) {
                set.dynamics = liveInfo.h();
            }
        } else {
            // Any other info type returns null.
            LogUtil.info("TVKPlayer", "getLogoInfoFromVideoInfo nothing!");
        }
        return set;
    }

    /**
     * 根据分辨率的解析宽高
     * 自定义的区间判断
     * 返回指定格式的片源
     *
     * @param w 宽度
     * @param h 高度
     * @return 格式
     */
    private static String getDefinitionByArea(int w, int h) {
        String definition = "";
        // The bands use the pixel count w*h. The band limits are 172800 (320x540), 419904, 518400
        // (960x540), 921600 (1280x720) and 2073600 (1920x1080). Upper bounds are inclusive, so
        // 640x360 (230400) gives "hd" and 1280x720 gives "shd". A non-positive area gives an empty
        // string.
        if (w * h > 0 && w * h <= 320 * 540) {
            definition = "sd";
        } else if (w * h > 320 * 540 && w * h <= 419904) {
            definition = "hd";
        } else if (w * h > 419904 && w * h <= 960 * 540) {
            definition = "hd";
        } else if (w * h > 960 * 540 && w * h <= 1280 * 720) {
            definition = "shd";
        } else if (w * h > 1280 * 720 && w * h <= 1920 * 1080) {
            definition = "fhd";
        } else if (w * h > 1920 * 1080) {
            definition = "dolby";
        }

        return definition;
    }

    /**
     * The input must be a top-level JSON array of scene groups. Null input returns null, and an
     * empty array gives a config whose groups are null. Parse errors are logged and rethrown to
     * the caller.
     */
    public static SceneConfig parseDynamicLogo(String logoJson) throws Exception {
        LogUtil.info("TVKLogoUtils", "dynamic logo content:" + logoJson);
        if (logoJson == null) {
            return null;
        }
        try {
            JSONArray root = new JSONArray(logoJson);
            SceneConfig result = new SceneConfig();
            // parse animations
            SceneGroup[] animations = parseAnimations(root);
            result.groups = animations;
            return result;
        } catch (Exception e) {
            LogUtil.info("TVKLogoUtils", "parse error:" + e.toString());
            throw e;
        }
    }

    /**
     * All objects in the array are merged into one TVKLogoInfo. A later entry overwrites the
     * fields it contains, and fields it lacks keep earlier values; for example,
     * [{"x":10,"w":50},{"x":20}] yields x 20 and w 50. A key that is present but not numeric falls
     * back to 0, or to 100 for "a".
     */
    private static TVKLogoInfo parseLogoInfos(JSONArray root) throws JSONException {
        TVKLogoInfo tvkLogoInfo = new TVKLogoInfo();
        for (int tmpIndex = 0; tmpIndex < root.length(); tmpIndex++) {
            // The value is read from the same "id" key that the presence check tests.
            if (root.getJSONObject(tmpIndex).has("id")) {
                tvkLogoInfo.m(root.getJSONObject(tmpIndex).optInt("id", 0));
            }
            if (root.getJSONObject(tmpIndex).has("x")) {
                tvkLogoInfo.s(root.getJSONObject(tmpIndex).optInt("x", 0));
            }
            if (root.getJSONObject(tmpIndex).has("y")) {
                tvkLogoInfo.t(root.getJSONObject(tmpIndex).optInt("y", 0));
            }
            if (root.getJSONObject(tmpIndex).has("w")) {
                tvkLogoInfo.r(root.getJSONObject(tmpIndex).optInt("w", 0));
            }
            if (root.getJSONObject(tmpIndex).has("h")) {
                tvkLogoInfo.l(root.getJSONObject(tmpIndex).optInt("h", 0));
            }
            if (root.getJSONObject(tmpIndex).has("a")) {
                tvkLogoInfo.k(root.getJSONObject(tmpIndex).optInt("a", 100));
            }
            if (root.getJSONObject(tmpIndex).has("md5")) {
                tvkLogoInfo.p(root.getJSONObject(tmpIndex).getString("md5"));
            }
            if (root.getJSONObject(tmpIndex).has("url")) {
                tvkLogoInfo.o(root.getJSONObject(tmpIndex).getString("url"));
            }
            // q(true) runs once per array entry, so an empty array returns an info on which q was
            // never called.
            tvkLogoInfo.q(true);
        }
        return tvkLogoInfo;
    }

    /**
     * An empty array gives null. Each element must be a JSON object, or getJSONObject throws and
     * the whole parse fails. Keys that are absent leave the SceneGroup's defaults in place, and
     * "runmod" and "rw" fill runMode and scale.
     */
    private static SceneGroup[] parseAnimations(JSONArray root) throws JSONException {
        if (root.length() <= 0) {
            return null;
        }
        SceneGroup[] animations = new SceneGroup[root.length()];
        for (int i = 0; i < root.length(); i++) {
            JSONObject groupObject = root.getJSONObject(i);

            SceneGroup animation = new SceneGroup();
            animations[i] = animation;

            if (groupObject.has("runmod")) {
                animation.runMode = groupObject.optInt("runmod", 0);
            }

            if (groupObject.has("duration")) {
                animation.durationSec = groupObject.optInt("duration", 0);
            }

            if (groupObject.has("start")) {
                animation.startTimeSec = groupObject.optInt("start", 0);
            }

            if (groupObject.has("rw")) {
                animation.scale = groupObject.optInt("rw", 0);
            }

            if (groupObject.has("repeat")) {
                animation.repeat = groupObject.optInt("repeat", 0);
            }

            if (groupObject.has("type")) {
                animation.type = groupObject.optInt("type", 0);
            }

            // The stream tags are copied as strings in array order. An empty "stream" array gives
            // an empty tags array.
            if (groupObject.has("stream")) {
                JSONArray streamTags = groupObject.getJSONArray("stream");
                if (streamTags != null && streamTags.length() >= 0) {
                    String[] tags = new String[streamTags.length()];
                    for (int index = 0; index < streamTags.length(); index++) {
                        tags[index] = streamTags.getString(index);
                    }

                    animation.tags = tags;
                }
            }

            if (groupObject.has("scenes")) {
                Scene2[] puzzles = parsePuzzles(groupObject);
                animation.scenes = puzzles;
            }
        }

        return animations;
    }

    /**
     * This is called only after "scenes" has been seen. An empty scenes array gives null scenes
     * for the group, and each scene's "wi" list is kept as a separate array of infos.
     */
    private static Scene2[] parsePuzzles(JSONObject root) throws JSONException {
        JSONArray puzzleArray = root.getJSONArray("scenes");
        if (puzzleArray != null && puzzleArray.length() > 0) {
            Scene2[] puzzles = new Scene2[puzzleArray.length()];
            for (int index = 0; index < puzzleArray.length(); index++) {

                Scene2 puzzle = new Scene2();
                puzzles[index] = puzzle;

                JSONObject puzzleObject = puzzleArray.getJSONObject(index);
                if (puzzleObject.has("in")) {
                    puzzle.inTimeSec = puzzleObject.optInt("in", 0);
                }

                if (puzzleObject.has("out")) {
                    puzzle.outTimeSec = puzzleObject.optInt("out", 0);
                }

                if (puzzleObject.has("start")) {
                    puzzle.start = puzzleObject.optInt("start", 0);
                }

                if (puzzleObject.has("end")) {
                    puzzle.end = puzzleObject.optInt("end", 0);
                }

                if (puzzleObject.has("wi")) {
                    puzzle.logoInfos = parseWiLogos(puzzleObject);
                }
            }

            return puzzles;
        }

        return null;
    }

    /**
     * Unlike parseLogoInfos, each "wi" element becomes its own TVKLogoInfo, in array order. An
     * empty array returns null.
     */
    private static TVKLogoInfo[] parseWiLogos(JSONObject root) throws JSONException {
        JSONArray wiArray = root.getJSONArray("wi");
        if (wiArray != null && wiArray.length() > 0) {
            TVKLogoInfo[] logoInfos = new TVKLogoInfo[wiArray.length()];
            for (int index = 0; index < wiArray.length(); index++) {
                TVKLogoInfo logoInfo = new TVKLogoInfo();
                logoInfos[index] = logoInfo;

                JSONObject wiObject = wiArray.getJSONObject(index);
                // As in parseLogoInfos, the id is read from the "id" key that is tested; these
                // infos are never marked with q.
                if (wiObject.has("id")) {
                    logoInfo.m(wiObject.optInt("id", 0));
                }
                if (wiObject.has("x")) {
                    logoInfo.s(wiObject.optInt("x", 0));
                }
                if (wiObject.has("y")) {
                    logoInfo.t(wiObject.optInt("y", 0));
                }
                if (wiObject.has("w")) {
                    logoInfo.r(wiObject.optInt("w", 0));
                }
                if (wiObject.has("h")) {
                    logoInfo.l(wiObject.optInt("h", 0));
                }
                if (wiObject.has("a")) {
                    logoInfo.k(wiObject.optInt("a", 100));
                }
                if (wiObject.has("md5")) {
                    logoInfo.p(wiObject.getString("md5"));
                }
                if (wiObject.has("url")) {
                    logoInfo.o(wiObject.getString("url"));
                }
            }

            return logoInfos;
        }

        return null;
    }

    /**
     * The input must be a JSON object with a "scenes" array, or getJSONArray throws. Top-level
     * timing keys go onto the SceneTrack, with "runmod" filling mode and "rw" filling scale, and
     * absent keys keep its defaults.
     */
    public static SceneTrack parseStaticLogo(String logoJson) throws Exception {
        if (logoJson == null) {
            return null;
        }
        JSONObject root = new JSONObject(logoJson);
        JSONArray timelineArray = root.getJSONArray("scenes");
        if (timelineArray == null) {
            return null;
        }
        SceneTrack timeline = new SceneTrack();
        if (root.has("runmod")) {
            timeline.mode = root.optInt("runmod", 0);
        }
        if (root.has("duration")) {
            timeline.durationSec = root.optInt("duration", 0);
        }
        if (root.has("start")) {
            timeline.startTimeSec = root.optInt("start", 0);
        }
        if (root.has("rw")) {
            timeline.scale = root.optInt("rw", 0);
        }
        if (root.has("repeat")) {
            timeline.repeat = root.optInt("repeat", 0);
        }
        ArrayList<LogoSlot> slots = parseTimelines(timelineArray);
        timeline.slots = slots;
        return timeline;
    }

    /**
     * Every scene element becomes one slot, even when it has no keys, so the slot count always
     * equals the array length. "start" and "end" use optInt without an explicit default, so
     * non-numeric values become 0.
     */
    private static ArrayList<LogoSlot> parseTimelines(JSONArray root) throws JSONException {
        ArrayList<LogoSlot> slots = new ArrayList<LogoSlot>();
        for (int tmpIndex = 0; tmpIndex < root.length(); tmpIndex++) {
            LogoSlot slot = new LogoSlot();
            if (root.getJSONObject(tmpIndex).has("in")) {
                slot.inTimeSec = root.getJSONObject(tmpIndex).optInt("in", 0);
            }
            if (root.getJSONObject(tmpIndex).has("out")) {
                slot.outTimeSec = root.getJSONObject(tmpIndex).optInt("out", 0);
            }
            if (root.getJSONObject(tmpIndex).has("start")) {
                slot.start = root.getJSONObject(tmpIndex).optInt("start");
            }
            if (root.getJSONObject(tmpIndex).has("end")) {
                slot.end = root.getJSONObject(tmpIndex).optInt("end");
            }
            // A slot's "wi" array is merged into a single info by parseLogoInfos, unlike dynamic
            // scenes, which keep one info per element.
            if (root.getJSONObject(tmpIndex).has("wi")) {
                JSONArray wiArray = root.getJSONObject(tmpIndex).getJSONArray("wi");

                TVKLogoInfo tmpLogoInfo = parseLogoInfos(wiArray);
                slot.info = tmpLogoInfo;
            }
            slots.add(slot);
        }
        return slots;
    }
}
