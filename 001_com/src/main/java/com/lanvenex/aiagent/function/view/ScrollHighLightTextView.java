/*
 * Colours a window of lines in a scrolling text around the current scroll position. onLayout with
 * changed bounds, scroll stops and scroll jumps of more than 64 px call updateHighlight.
 * updateHighlight maps the scroll fraction to a line index, stores a window from two lines before
 * that index to two lines after, and refreshText rebuilds the whole text as coloured spans.
 * setContent and the colour setters only store values; nothing is redrawn until updateHighlight or
 * refreshText runs. The TextView is found by id after inflation.
 */
package com.lanvenex.aiagent.function.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lanvenex.aiagent.base.ui.view.ObservableScrollView;
import com.lanvenex.aiagentui.R;
import util.LogUtil;

/**
 * 滚动高亮TextView
 */
public class ScrollHighLightTextView extends ObservableScrollView implements ObservableScrollView.OnScrollListener {

    private TextView textView;
    private  String[] lines; // 源字符串
    private  String prefix;
    private  String suffix;

    private int reservedD;
    private int reservedC;

    private int startLine = 0;
    private int endLine = 1;

    private int highLightColor;
    private int normalColor;

    public ScrollHighLightTextView(Context context) {
        super(context);
    }

    public ScrollHighLightTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollHighLightTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        textView = (TextView) findViewById(R.id.scroll_text_view);
        setOnScrollListener(this);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            updateHighlight();
        }
    }

    @Override
    public void onScrollStateChanged(ObservableScrollView scrollView, int scrollState) {
        if (scrollState == 0) { // 停止滚动
            updateHighlight();
        }
    }

    private int lastScrollY;
    @Override
    public void onScroll(ObservableScrollView scrollView, boolean clamped, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
        // A lastScrollY of 0 always triggers an update. Otherwise lastScrollY moves only when an
        // update fires, so an update happens about every 64 px of scrolling instead of on every
        // pixel.
        if (lastScrollY == 0 || Math.abs(scrollY - lastScrollY) > 64) {
            lastScrollY = scrollY;
            updateHighlight();
        }
    }

    /**
     * 设置显示的内容
     */
    public void setContent(String[] lines, String prefix, String suffix) {
        this.lines = lines;
        this.prefix = prefix;
        this.suffix = suffix;
    }

    public void setHighLightColor(int color) {
        this.highLightColor = color;
    }

    public void setNormalColor(int color) {
        this.normalColor = color;
    }

    /**
     * 更新文本高亮区域
     */
    public void updateHighlight() {
        if (lines != null && textView != null) {
            int total = lines.length;

            int maxScroll = textView.getHeight() - getHeight();

            // Example: 20 lines, maxScroll 1000 and scrollY 500 give baseLine 10 and a window from
            // 8 to 12. With maxScroll 0 and scrollY 0, 0f/0f is NaN and Math.round returns 0.
            int baseLine = Math.round(total * (float) getScrollY() / (float) maxScroll);
            int startLine = Math.round(baseLine - 2.0f);
            int endLine = Math.round(baseLine + 2.0f);

            LogUtil.Logger2.log("ScrollHighLightTextView", "update 1, baseLine=" + baseLine + " startLine=" + startLine + " endLine=" + endLine);

            // Example: startLine -2 moves endLine from 2 to 4, so the window stays five lines
            // wide.
            if (startLine < 0) {
                endLine -= startLine;
                startLine = 0;
            }
            if (endLine > total) {
                startLine = startLine - (endLine - total);
                endLine = total;
            }

            this.startLine = startLine;
            this.endLine = endLine;

            LogUtil.Logger2.log("ScrollHighLightTextView", "update 2, startLine=" + startLine + " endLine=" + endLine);

            refreshText();
        } else {
            LogUtil.Logger2.log("ScrollHighLightTextView", "update, invalid params");
        }
    }

    /**
     * Lines from startLine to endLine are drawn with highLightColor, the others with normalColor.
     * It throws if called before inflation sets textView.
     */
    public void refreshText() {
        if (lines == null) {
            textView.setText("");
        } else {
            // Setting the base colour once leaves spans needed only for the window. Both bounds
            // are inclusive, so endLine equal to lines.length highlights one line fewer.
            textView.setTextColor(normalColor);

            SpannableStringBuilder sb = new SpannableStringBuilder();
            for (int i = 0; i < lines.length; i++) {
                int start = sb.length();
                sb.append(prefix + lines[i] + suffix + "\n");
                if (i >= startLine && i <= endLine) {
                    sb.setSpan(new ForegroundColorSpan(highLightColor), start, sb.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }

            textView.setText(sb);
        }
    }
}
