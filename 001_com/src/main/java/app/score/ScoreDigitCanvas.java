/*
 * Draws a score string as a row of network images, one image per character. setTextWithBase turns
 * each digit or '.' into a pooled NetworkImageNode whose URL is the base plus the character's file
 * name. setVisibleBounds then places the nodes left to right, scaled by scale and separated by
 * spacing. The node list is replaced as a whole, and the old list and its nodes go back to the
 * recycler. Instances come from the recycler through obtain, and reset restores spacing 2, scale 1
 * and full alpha.
 */
package app.score;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;

import app.recycler.RecyclerHelper;
import app.ui.text.BaseDrawableView;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 比分字符绘制器.
 */
public class ScoreDigitCanvas extends app.ui.text.BaseDrawableView {
    /**
     * Single-character strings that map to per-digit image files; bindDigit drops every other
     * character except '.'.
     */
    private static final List<String> DIGITS;
    /**
     * Alpha last passed to setVisibility, from 0 to 255; it is reapplied to every node on layout,
     * so nodes created later by setTextWithBase also get it.
     */
    private int digitAlpha;
    /**
     * URL prefix saved by setTextWithBase; the file name is appended as the digit plus '.png', or
     * as 'dot.png'.
     */
    private String baseUrl;
    private int spacing;
    private float scale;
    // 网络图片节点列表
    private CopyOnWriteArrayList<NetworkImageNode> digitNodes;
    /**
     * Attached only to nodes that setTextWithBase creates afterwards; changing it leaves existing
     * nodes untouched.
     */
    private NetworkImageNode.StateListener digitListener;

    protected ScoreDigitCanvas() {
        spacing = 2;
        scale = 1;
        digitAlpha = 255;
    }

    static {
        // Registers the factory, the reset hook and the recycle hook, so obtain and release go
        // through the shared pool.
        RecyclerHelper.registerWithRecycler(ScoreDigitCanvas.class,ScoreDigitCanvas::new, ScoreDigitCanvas::reset, BaseDrawableView::recycle);
        DIGITS = Arrays.asList("0", "1", "2", "3", "4", "5", "6", "7", "8", "9");
    }

    /**
     * 创建.
     */
    public static ScoreDigitCanvas obtain() {
        return RecyclerHelper.acquire(ScoreDigitCanvas.class);
    }

    // 字符绑定
    private boolean bindDigit(String digit, NetworkImageNode node) {
        // Empty input binds nothing; the caller then releases the unused node.
        if (TextUtils.isEmpty(digit)) {
            return false;
        }

        // Example: with base 'b_' the character '7' becomes 'b_7.png' and '.' becomes 'b_dot.png';
        // anything else, such as ':', returns false.
        if (DIGITS.contains(digit)) {
            // 是数字
            String url = baseUrl + digit + ".png";
            node.setImageUrl(url);
            return true;
        } else if (".".equals(digit)) {
            // 符号“.”
            String url = baseUrl + "dot.png";
            node.setImageUrl(url);
            return true;
        }

        return false;
    }

    public static void recycleStatic(ScoreDigitCanvas canvas) {
        BaseDrawableView.release(canvas);
    }

    private void releaseNodes() {
        // Detaches the list before releasing it, so the field never points at recycled nodes.
        CopyOnWriteArrayList<NetworkImageNode> nodes = digitNodes;
        digitNodes = null;
        releaseNodeList(nodes);
    }

    private static void releaseNodeList(CopyOnWriteArrayList<NetworkImageNode> nodes) {
        if (nodes != null) {
            // Each node is returned to the recycler and loses its listener, then the list itself
            // is returned.
            for (NetworkImageNode node : nodes) {
                RecyclerHelper.release(node);
                node.setListener((NetworkImageNode.StateListener) null);
            }
            RecyclerHelper.release(nodes);
        }
    }

    @Override
    public void reset() {
        super.reset();
        releaseNodes();
        spacing = 2;
        scale = 1;
        digitAlpha = 255;
    }

    @Override
    protected void drawContent(Canvas canvas) {
        CopyOnWriteArrayList<NetworkImageNode> nodes = digitNodes;
        // Works on a local copy of the field, so a list swapped in by setTextWithBase during
        // drawing does not affect this pass.
        if (nodes == null || nodes.isEmpty()) {
            return;
        }

        for (BaseDrawableView node : nodes) {
            node.drawIfVisible(canvas);
        }
    }

    @Override
    public void setVisibleBounds(int left, int top, int right, int bottom) {
        super.setVisibleBounds(left, top, right, bottom);
        if (digitNodes == null || digitNodes.isEmpty()) {
            return;
        }

        // Layout example: with scale 1.5, spacing 2 and two 20x30 nodes at left 0, the bounds are
        // 0..30 and 32..62, each 45 high from top.
        int count = 0;
        int x = left;
        int y = top;
        for (NetworkImageNode node : digitNodes) {
            // alpha
            node.setVisibility(digitAlpha);

            // size
            int w = (int) (node.getWidth() * scale);
            // The int cast truncates, so scaled sizes round down.
            int h = (int) (node.getHeight() * scale);

            // position and bounds
            node.setVisibleBounds(x, y, x + w, y + h);
            node.setVisible(true);

            // spacing
            x += w + spacing;
            count ++;
        }

        if (count == 0) {
            setVisible(false);
        }
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        digitAlpha = visibility;

        CopyOnWriteArrayList<NetworkImageNode> nodes = digitNodes;
        if (nodes != null && !nodes.isEmpty()) {
            for (NetworkImageNode node : nodes) {
                node.setVisibility(digitAlpha);
            }
        }
    }

    public void setText(String text) {
        setTextWithBase(text, "https://images.example/material/daily_date_");
    }

    public void setTextWithBase(String text, String base) {
        // Null or empty text clears the nodes and keeps the previous base URL.
        if (TextUtils.isEmpty(text)) {
            if (digitNodes != null) {
                // 清空
                releaseNodes();
            }
            return;
        }

        // 根据字符创建节点
        this.baseUrl = base;
        // The new list is built completely before it is swapped in, so drawing never sees a
        // half-built list.
        CopyOnWriteArrayList<NetworkImageNode> nodes = RecyclerHelper.acquire(CopyOnWriteArrayList.class);
        Rect rect = getVisibleRect();
        for (int i = 0; i < text.length(); i ++) {
            // Each character is bound on its own and unsupported ones are skipped, so '1:0' yields
            // two nodes.
            String digit = text.substring(i, i + 1);

            // 创建节点,并且绑定字符
            final NetworkImageNode node = NetworkImageNode.obtain();
            if (bindDigit(digit, node)) {
                node.setListener(digitListener);
                node.setParent(this);
                node.setVisible(true);
                // Nodes start with the whole visible rect; per-character positions are only
                // assigned by the next setVisibleBounds call.
                node.setVisibleBounds(rect.left, rect.top, rect.right, rect.bottom);
                nodes.add(node);
            } else {
                RecyclerHelper.release(node);
            }
        }

        // 更新新的节点列表
        CopyOnWriteArrayList<NetworkImageNode> oldNodes = this.digitNodes;
        this.digitNodes = nodes;
        // The old list is released only after the field points at the new one.
        releaseNodeList(oldNodes);
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    /**
     * 设置字符监听器.
     */
    public void setDigitListener(NetworkImageNode.StateListener listener) {
        digitListener = listener;
    }

    public boolean isReusable() {
        return true;
    }
}
