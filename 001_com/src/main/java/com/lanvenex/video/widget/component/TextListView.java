/*
 * Lays out the words of several text groups on one line, left to right, and draws only those that
 * fit the given width. setTexts splits each group on spaces and sizes the parallel drawTexts and
 * textX arrays. onMeasure fills them with each entry's x offset, puts groupSeparator between
 * groups, and stores how many entries fit in lineCount. onDraw then paints those entries on one
 * shared, vertically centered baseline. Setters that change size or spacing request layout so the
 * positions are recomputed.
 */
package com.lanvenex.video.widget.component;

import android.content.Context;
import android.graphics.Canvas;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.kit.AutoDesignUtils;

/**
 * 水平方向的文字列表，超出宽度的部分不显示
 */
public class TextListView extends View {
    private final TextPaint textPaint = new TextPaint();
    private int itemSpace;
    /**
     * Words of each non-empty group in order. Trailing rows stay null when some groups were empty.
     */
    private String[][] textLines;
    /**
     * Parallel arrays holding the text and x offset of each entry to draw, words and separators
     * alike. Only the first lineCount entries are valid.
     */
    private String[] drawTexts;
    private int[] textX;
    private int lineCount;
    private String groupSeparator;

    private void initPaint() {
        textPaint.setAntiAlias(true);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (drawTexts == null || drawTexts.length == 0 || lineCount <= 0) {
            return;
        }
        // 文字基线：垂直居中
        float textY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()
                - textPaint.descent() - textPaint.ascent()) / 2f;
        // Example for textY: ascent is negative, so a height of 40 with no padding, ascent -22 and
        // descent 6 gives a baseline at (40 - 6 + 22) / 2 = 28.
        for (int i = 0; i < lineCount; i++) {
            canvas.drawText(drawTexts[i], textX[i], textY, textPaint);
        }
    }

    /**
     * 宽度取父布局给定的宽度，放不下的文字不显示
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width is the spec size whatever its mode, and height is one text line plus padding. The
        // words never change the measured size.
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        int maxHeight = (int) (textPaint.descent() - textPaint.ascent()) + getPaddingTop()
                + getPaddingBottom();
        setMeasuredDimension(maxWidth, maxHeight);
        if (textLines == null || textLines.length == 0) {
            lineCount = 0;
            return;
        }
        int allWidth = 0;
        int wordCount = 0;
        int separatorWidth = TextUtils.isEmpty(groupSeparator)
                ? 0 : (int) textPaint.measureText(groupSeparator);
        for (String[] words : textLines) {
            if (allWidth >= maxWidth) {
                break;
            }
            if (words == null || words.length == 0) {
                continue;
            }
            // A separator goes before the first word placed from each group once anything has been
            // placed. hasSeparator is cleared after that word, so each group gets at most one
            // separator.
            boolean hasSeparator = wordCount > 0 && separatorWidth > 0;
            for (String word : words) {
                if (TextUtils.isEmpty(word)) {
                    continue;
                }
                int wordWidth = (int) textPaint.measureText(word);
                if (wordWidth <= 0) {
                    continue;
                }
                if (hasSeparator) {
                    drawTexts[wordCount] = groupSeparator;
                    // A separator and a word each start itemSpace after the previous entry. For
                    // example, with itemSpace 10, a separator 6 wide, and groups "ab" and "cd"
                    // each 20 wide: ab is at 0, the separator at 30, cd at 46, and the total is
                    // 66.
                    textX[wordCount] = allWidth + itemSpace;
                    allWidth += itemSpace + separatorWidth;
                    wordCount++;
                }
                if (allWidth > 0) {
                    allWidth += itemSpace;
                }
                drawTexts[wordCount] = word;
                textX[wordCount] = allWidth;
                allWidth += wordWidth;
                // The overflowing word is written but not counted, and a separator placed just for
                // it is dropped too. The outer loop then stops because allWidth now exceeds
                // maxWidth.
                if (allWidth > maxWidth) {
                    if (hasSeparator) {
                        wordCount--;
                    }
                    break;
                }
                wordCount++;
                hasSeparator = false;
            }
        }
        lineCount = wordCount;
    }

    public void setDesignItemSpace(int i) {
        // Spacing changes every x offset, so layout is requested to rerun onMeasure.
        itemSpace = AutoDesignUtils.designpx2px(i);
        requestLayout();
    }

    public void setDesignTextSize(int i) {
        textPaint.setTextSize(AutoDesignUtils.designsp2px(i));
        requestLayout();
    }

    public void setGroupSeparator(String separator) {
        this.groupSeparator = separator;
        requestLayout();
    }

    public void setTextColor(int color) {
        textPaint.setColor(color);
        // Color does not affect positions, so a redraw is enough without a new layout.
        invalidate();
    }

    /**
     * 每段文字按空格拆分成单词
     */
    public void setTexts(String... texts) {
        // Slots are the total word count plus one separator per gap between groups; for example,
        // "a b" and "c" give 2 + 1 + 1 = 4. Empty groups are skipped but still add a separator
        // slot, and split can yield empty words that onMeasure skips, so there may be more slots
        // than entries drawn.
        int wordCount = 0;
        if (texts == null || texts.length == 0) {
            textLines = null;
        } else {
            textLines = new String[texts.length][];
            wordCount = texts.length - 1;
            int textCount = 0;
            for (String text : texts) {
                if (TextUtils.isEmpty(text)) {
                    continue;
                }
                textLines[textCount] = text.split(" ");
                wordCount += textLines[textCount].length;
                textCount++;
            }
        }
        // With no slots, both arrays are nulled and onDraw draws nothing.
        if (wordCount <= 0) {
            drawTexts = null;
            textX = null;
        } else {
            drawTexts = new String[wordCount];
            textX = new int[wordCount];
        }
        requestLayout();
    }

    public TextListView(Context context) {
        super(context);
        initPaint();
    }

    public TextListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public TextListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }
}
