/*
 * Draws frames over a displayed picture for the faces that were recognized. setDetectResult stores
 * the items and the picture size, then highlightBox rebuilds every frame. Each type 1 item with a
 * box is scaled from picture coordinates to this view's measured size using fit-center math,
 * padded, made square and added as a view, and the item at the chosen index also gets an image or
 * the selected state. The chosen index is stored and applied again when the view is attached to a
 * window. highlightMatch picks the index by star match, and clearSelection uses -1.
 */
package com.tencent.qqlivetv.ai.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.kit.AutoDesignUtils;
import com.tencent.qqlivetv.ai.AIPictureSize;
import com.tencent.qqlivetv.ai.model.AIDetectResult;
import com.tencent.qqlivetv.ai.model.AIRecognizeBox;
import com.tencent.qqlivetv.ai.model.AIRecognizeItem;
import com.tencent.qqlivetv.ai.model.AIRecognizeStarModel;
import com.tencent.qqlivetv.model.imageslide.NetworkImageView;

import java.util.ArrayList;

/**
 * 在画面上为识别出的人物绘制识别框。
 */
public class AIRecognizeBoxView extends FrameLayout {
    /**
     * Design sizes converted by AutoDesignUtils: the padding added on each side of a box, and the
     * widths that choose the large, middle or normal tier for the drawable and the image url.
     */
    private static final int boxPadding = AutoDesignUtils.designpx2px(10);
    private static final int largeBoxThreshold = AutoDesignUtils.designpx2px(120);
    private static final int middleBoxThreshold = AutoDesignUtils.designpx2px(60);

    private Context context;
    private FrameLayout boxContainer;
    // packageAccess
    ArrayList<AIRecognizeItem> resultItems = new ArrayList<>();
    /**
     * Tracks the same views as boxContainer and is cleared together with it.
     */
    private ArrayList<View> boxViews = new ArrayList<>(5); // bounding box的View集合

    private AIDetectResult.PictureInfo picInfo = null;

    /**
     * The index last passed to highlightBox; -1 means nothing is selected.
     */
    private int selectedIndex;

    public AIRecognizeBoxView(Context context) {
        super(context);
        init(context);
    }

    public AIRecognizeBoxView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public AIRecognizeBoxView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Rebuilds the frames on attach, because box positions depend on the measured size at the
        // time they are built.
        highlightBox(selectedIndex);
    }

    private void init(Context context) {
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.view_recognize_box_layout, this, true);
        boxContainer = findViewById(R.id.box_container_layout);
        setClipChildren(true);
    }

    public void clearBoxes() {
        boxContainer.removeAllViews();
        boxViews.clear();
    }

    /**
     * 识别到剧照时
     * @param detectResult 识别到的剧照信息
     */
    public void setDetectResult(AIDetectResult detectResult) {
        setDetectResult(detectResult, 0);
    }

    public void setDetectResult(AIDetectResult detectResult, int showIndex) {
        // A null result, or one without a result, leaves the current frames and selection
        // unchanged.
        if (detectResult == null || !detectResult.hasResult()) {
            return;
        }
        resultItems = detectResult.items;
        picInfo = detectResult.pictureInfo;
        highlightBox(showIndex);
    }

    private void highlightBox(int showIndex) {
        if (resultItems == null) {
            return;
        }
        // The frames are removed first, so repeated calls do not stack them.
        clearBoxes();
        for (int i = 0; i < resultItems.size(); ++i) {
            AIRecognizeItem resultItem = resultItems.get(i);
            if (resultItem == null || resultItem.type != 1) {
                continue;
            }
            String boxImageUrl = "";
            NetworkImageView boxView = null;
            AIRecognizeBox recognizeBox = resultItem.box;
            if (recognizeBox != null) {
                AIRecognizeBox scaledBox = scaleBoxToView(recognizeBox);
                boxImageUrl = boxImageUrl(scaledBox);
                boxView = addBoxView(scaledBox);
            }
            // showIndex counts every item in resultItems, skipped ones included, not only the
            // drawn frames. Frames at other indices keep just their tier drawable.
            if (i != showIndex || boxView == null) {
                continue;
            }
            // The selected frame loads its tier image url when there is one; otherwise it falls
            // back to the selected state.
            if (!TextUtils.isEmpty(boxImageUrl)) {
                boxView.setImageUrl(boxImageUrl);
            } else {
                boxView.setSelected(true);
            }
        }
        selectedIndex = showIndex;
        requestLayout();
    }

    /**
     * 选中与该明星匹配的识别框
     *
     * @param actorModel 识别出的明星
     */
    public void highlightMatch(AIRecognizeStarModel actorModel) {
        if (actorModel == null) {
            return;
        }
        if (resultItems == null || resultItems.isEmpty()) {
            return;
        }
        // The first matching type 1 item wins; if none matches, the current highlight stays.
        for (int i = 0; i < resultItems.size(); ++i) {
            AIRecognizeItem resultItem = resultItems.get(i);
            if (resultItem == null || resultItem.type != 1) {
                continue;
            }
            if (actorModel.matches(resultItem.starModel)) {
                highlightBox(i);
                break;
            }
        }
    }

    public void clearSelection() {
        if (resultItems == null || resultItems.isEmpty()) {
            return;
        }
        // -1 matches no index, so every frame is rebuilt unselected.
        highlightBox(-1);
    }

    private NetworkImageView addBoxView(AIRecognizeBox scaledBox) {
        TVCommonLog.i("AIRecognizeBoxView", "box = " + scaledBox);
        Drawable boxDrawable;
        // The tier comes from the scaled, padded width. If the thresholds convert to 120 and 60, a
        // width of 130 gives large, 80 gives middle and 40 gives normal.
        if (scaledBox.width >= largeBoxThreshold) {
            boxDrawable = context.getResources().getDrawable(R.drawable.ai_recognize_box_for_largesize);
        } else if (scaledBox.width >= middleBoxThreshold) {
            boxDrawable = context.getResources().getDrawable(R.drawable.ai_recognize_box_for_middlesize);
        } else {
            boxDrawable = context.getResources().getDrawable(R.drawable.ai_recognize_box_for_normalsize);
        }
        NetworkImageView boxView = new NetworkImageView(context);
        boxView.setImageDrawable(boxDrawable);
        // Margins place the frame's top-left corner within the container.
        FrameLayout.LayoutParams layoutParams = new LayoutParams(scaledBox.width, scaledBox.height);
        layoutParams.setMargins(scaledBox.x, scaledBox.y, 0, 0); // left, top
        boxView.setLayoutParams(layoutParams);
        boxViews.add(boxView);
        boxContainer.addView(boxView);
        return boxView;
    }

    private AIRecognizeBox scaleBoxToView(AIRecognizeBox rawBox) {
        // START 通用参数，计算box位置时不变
        int parentWidth = getMeasuredWidth();
        int parentHeight = getMeasuredHeight();

        int picWidth;
        int picHeight; // 图片原始宽高

        // Without picture info from the result, the size comes from AIPictureSize.
        if (picInfo == null) {
            picWidth = AIPictureSize.getPictureWidth();
            picHeight = AIPictureSize.getPictureHeight();
        } else {
            picWidth = picInfo.width;
            picHeight = picInfo.height;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AIRecognizeBoxView", "addBoxToView : parentWidth = " + parentWidth + ", parentHeight = " + parentHeight
                    + ", picWidth = " + picWidth + ", picHeight = " + picHeight);
        }
        // END 通用参数，计算box位置时不变

        float scaleWidth = (float) parentWidth / picWidth;
        float scaleHeight = (float) parentHeight / picHeight;
        float picScale = (float) picWidth / picHeight;
        float layoutScale = (float) parentWidth / parentHeight;

        // Fit-center: the axis with the smaller ratio scales the picture, and the other axis is
        // centered. For a 1920x1080 view and a 1280x960 picture, picScale 1.333 is less than
        // layoutScale 1.778, so scale is 1.125 and fixX is (1920 - 1440) / 2 = 240.
        final float scale;
        int fixX = 0;
        int fixY = 0;
        // 仿照 scaleType = "fitCenter"
        if (picScale >= layoutScale) { // 图片过宽，如果 width 充满，height<view.height
            scale = scaleWidth;
            fixY = (parentHeight - (int) (scale * picHeight)) / 2;
        } else { // 图片过高，如果 height 充满，width<view.width
            scale = scaleHeight;
            fixX = (parentWidth - (int) (scale * picWidth)) / 2;
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AIRecognizeBoxView", "addBoxToView : widthScale = " + scaleWidth + ", heightScale = " + scaleHeight
                    + ", picScale = " + picScale + ", layoutScale = " + layoutScale + ", scale = " + scale
                    + ", fixX = " + fixX + ", fixY = " + fixY);
        }
        AIRecognizeBox drawableBox = new AIRecognizeBox();
        drawableBox.largeImageUrl = rawBox.largeImageUrl;
        drawableBox.middleImageUrl = rawBox.middleImageUrl;
        drawableBox.normalImageUrl = rawBox.normalImageUrl;
        // Continuing the example, a raw box at (100, 200) sized 80x100 becomes (352, 225) sized
        // 90x112, because 112.5 is truncated.
        drawableBox.x = (int) (rawBox.x * scale) + fixX;
        drawableBox.y = (int) (rawBox.y * scale) + fixY;
        drawableBox.width = (int) (rawBox.width * scale);
        drawableBox.height = (int) (rawBox.height * scale);

        // With a padding of 10, the example grows to 110x132 at (342, 215).
        drawableBox.width = drawableBox.width + AIRecognizeBoxView.boxPadding * 2;
        drawableBox.height = drawableBox.height + AIRecognizeBoxView.boxPadding * 2;
        drawableBox.x = drawableBox.x - AIRecognizeBoxView.boxPadding;
        drawableBox.y = drawableBox.y - AIRecognizeBoxView.boxPadding;
        // Only the padded origin is clamped here; the squaring step below may shift it again.
        if (drawableBox.x < 0) {
            drawableBox.x = 0;
        }
        if (drawableBox.y < 0) {
            drawableBox.y = 0;
        }
        // Squares the box by growing its shorter side around its center. In the example, height
        // exceeds width by 22, so x moves to 331 and width becomes 132. An odd delta such as 5
        // shifts the origin by 2 and adds the extra pixel on the far side.
        if (drawableBox.width != drawableBox.height) {
            if (drawableBox.width > drawableBox.height) {
                int delta = drawableBox.width - drawableBox.height;
                drawableBox.y = drawableBox.y - delta / 2;
                drawableBox.height = drawableBox.height + delta;
            } else {
                int delta = drawableBox.height - drawableBox.width;
                drawableBox.x = drawableBox.x - delta / 2;
                drawableBox.width = drawableBox.width + delta;
            }
        }
        if (TVCommonLog.isDebug()) {
            TVCommonLog.i("AIRecognizeBoxView", "addBoxToView : drawableBox.x = " + drawableBox.x + ", drawableBox.y = " + drawableBox.y
                    + ", drawableBox.width = " + drawableBox.width + ", drawableBox.height = " + drawableBox.height);
        }
        return drawableBox;
    }

    private String boxImageUrl(AIRecognizeBox box) {
        String url = "";
        // Picks the url from the same width tiers as the drawable; a null box gives an empty
        // string.
        return box != null ? (box.width >= largeBoxThreshold ? box.largeImageUrl : (box.width >= middleBoxThreshold ? box.middleImageUrl : box.normalImageUrl)) : url;
    }

}
