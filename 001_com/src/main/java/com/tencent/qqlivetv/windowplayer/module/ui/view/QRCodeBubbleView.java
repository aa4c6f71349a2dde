/*
 * Draws a QR-code bubble as a tree of canvas nodes: background, poster, title, subtitle, note, a
 * QR holder frame and, when a URL is given, the QR code itself. showBubble builds a CardLayout of
 * 788×523 design units from the given strings, binds it to this view and makes it visible; the
 * view starts hidden but focusable. The QR image is generated off the main thread by
 * QrCodeBitmapTask, which stores the bitmap in qrBitmap and then sets it on the QR node.
 * getQRCodeBitmap therefore returns null until a generation has run, and afterwards returns the
 * most recent bitmap.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.hive.component.DrawableNode;
import com.lanvenex.video.hive.component.TextNode;
import com.lanvenex.video.kit.AutoDesignUtils;
import app.score.NetworkImageNode;
import com.lanvenex.video.ui.node.ViewNode;
import com.lanvenex.video.ui.node.CanvasNode;
import com.lanvenex.video.util.DrawableGetter;
import app.ui.SpanHelper;
import app.item.CardLayout;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;

import java.util.ArrayList;

public class QRCodeBubbleView extends HiveView {

    /**
     * Written from the task's background thread; it is not cleared when a later bubble has no QR
     * URL.
     */
    private Bitmap qrBitmap;

    public QRCodeBubbleView(Context context) {
        super(context);
        initView();
    }

    public QRCodeBubbleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public void showBubble(String title, String subtitle, String poster, String note, String qrCodeUrl) {

        CardLayout bindData = buildBubbleTree(title, subtitle, poster, note, qrCodeUrl);
        ViewNode.bindView(this, bindData);
        this.setVisibility(View.VISIBLE);
    }

    private void initView() {
        setFocusable(true);
        setVisibility(View.GONE);
    }

    private CardLayout buildBubbleTree(String title, String subtitle, String poster, String note, String qrCodeUrl) {
        ArrayList creators = new ArrayList<>();
        creators.add(CanvasNode.create(QRCodeBubbleView::buildBackgroundNode));
        creators.add(CanvasNode.create((c, ctx)->buildPosterNode(poster, c, ctx)));
        creators.add(CanvasNode.create((c, ctx)->{return buildTitleNode(title, c, ctx);}));
        creators.add(CanvasNode.create((c, ctx)->{return buildSubtitleNode(subtitle, c, ctx);}));
        creators.add(CanvasNode.create((c, ctx)->{return buildNoteNode(note, c, ctx);}));
        creators.add(CanvasNode.create(QRCodeBubbleView::buildQrHolderNode));
        // Without a URL no code node is added, but the empty holder frame is still drawn.
        if(!TextUtils.isEmpty(qrCodeUrl)) {
            creators.add(CanvasNode.create((c, ctx)->buildQrCodeNode(qrCodeUrl, c, ctx)));
        }

        // Matches the background node's 0,0 to 788,523 rectangle.
        return new CardLayout(788, 523, creators) //
               .setEnabled(true);
    }

    private static DrawableNode buildBackgroundNode(Context context, ViewNode ctx) {
        DrawableNode back = DrawableNode.obtain();
        back.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_bubble_qr_code));
        back.setDesignRect(0, 0, 788, 523);
        return back;
    }
    
    private static NetworkImageNode buildPosterNode(String posterUrl, Context context, ViewNode ctx) {
        NetworkImageNode poster = NetworkImageNode.obtain();
        poster.resetImage();
        poster.setImageUrl(posterUrl);
        // Poster occupies x 131 to 354 and y 0 to 312, that is 223×312 design units.
        poster.setDesignRect(131, 0, 131 + 223, 0 + 312);
        poster.setDefaultDrawable(DrawableGetter.getDrawable(R.drawable.default_image_bg));
        return poster;
    }

    private TextNode buildTitleNode(String titleText, Context context, ViewNode ctx) {
        // Title is centred at x 242 (367-125), y 356, and is limited to 252 units wide; it is the
        // only bold text.
        return createTextNode(titleText, 36f, DrawableGetter.getColor(R.color.ui_color_white_100), true, 367-125, 356, 252);
    }
    
    private TextNode buildSubtitleNode(String subtitleText, Context context, ViewNode ctx) {
        return createTextNode(buildHighlightText(subtitleText), 28f, DrawableGetter.getColor(R.color.ui_color_white_100), false, 367-125, 406, 252);
    }

    private TextNode buildNoteNode(String noteText, Context context, ViewNode ctx) {
        // Note is centred at x 550, the horizontal centre of the QR holder (417 to 683), and at y
        // 121, just above the holder's top at 153.
        return createTextNode(buildHighlightText(noteText), 26f, DrawableGetter.getColor(R.color.ui_color_white_100), false, 692-142, 121+0, 280);
    }
    
    private static DrawableNode buildQrHolderNode(Context context, ViewNode ctx) {
        DrawableNode holder = DrawableNode.obtain();
        // 266-unit square frame at 417,153; the QR node sits inside it.
        holder.setDesignRect(417,153, 417+266, 153+266);
        holder.setDrawable(DrawableGetter.getDrawable(R.drawable.bg_qr_code_holder));
        return holder;
    }
    
    private DrawableNode buildQrCodeNode(String qrUrl, Context context, ViewNode ctx) {
        DrawableNode qrCode = DrawableNode.obtain();
        // The bitmap is generated at 400 design px converted to pixels. The node's rectangle, 425
        // to 675 by 161 to 411, is 250 units square and inset 8 units on every side of the holder.
        new QrCodeBitmapTask(qrCode, 400).execute(new String[] { qrUrl });
        qrCode.setDesignRect(417+8,153+8, 675, 419-8);
        return qrCode;
    }
    
    private CharSequence buildHighlightText(String text) {
        return SpanHelper.buildTextWithHighlight(text, DrawableGetter.getColor(R.color.ui_color_orange_100), DrawableGetter.getColor(R.color.ui_color_white_100));
    }
    
    /**
     * The text is measured, its width clamped to maxWidth, and the rectangle centred on the given
     * point. Example: a measured width of 300 with maxWidth 252 and centerX 242 gives l = 242 -
     * 126 = 116 and r = 368. A single line is used, ending in an ellipsis when cut.
     */
    private TextNode createTextNode(final CharSequence text, final float fontSize, int color, boolean bold, int centerX, int centerY, int maxWidth) {
        TextNode node = TextNode.obtain();
        node.setMaxLines(1);
        node.setEllipsize(TextUtils.TruncateAt.END);
        node.setTextSize(fontSize);
        node.setTextColor(color);
        node.setFakeBold(bold);
        node.setMaxWidth(maxWidth);
        node.setText(text);
        int textWidth = node.getTextWidth();
        int textHeight = node.getTextHeight();
        textWidth = Math.min(textWidth, maxWidth);
        
        // Integer division; for odd sizes the half-unit is lost on the left and top.
        int l = centerX - textWidth / 2;
        int t = centerY - textHeight / 2;
        int r = l + textWidth;
        int b = t + textHeight;
        node.setDesignRect(l, t, r, b);
        node.getTextHeight();
        return node;
    }
    
    private class QrCodeBitmapTask extends AsyncTask<String, Void, BitmapDrawable> {

        private final DrawableNode targetNode;
        private final int size;
        
        private QrCodeBitmapTask(DrawableNode node, int rawSize) {
            this.targetNode = node;
            // Converted once at construction, so generation uses screen pixels.
            this.size = AutoDesignUtils.designpx2px(rawSize);
        }
        
        @Override
        protected BitmapDrawable doInBackground(String... params) {
            return generateQrBitmap(params);
        }

        @Override
        protected void onPostExecute(BitmapDrawable result) {
            applyDrawable(result);
        }

        protected BitmapDrawable generateQrBitmap(String... params) {
            // Exactly one URL must be passed; otherwise null is returned and the node keeps no
            // drawable.
            if(targetNode == null || size <= 0 || params == null || params.length != 1) {
                return null;
            }
            
            qrBitmap = QRCodeUtils.createImage(size, size, params[0]);
            return new BitmapDrawable(qrBitmap);
        }

        protected void applyDrawable(BitmapDrawable result) {
            super.onPostExecute(result);

            // A null result leaves the holder frame showing with no code inside.
            if(targetNode == null || result == null) {
                return;
            }
            
            targetNode.setDrawable(result);
        }

    }
    
    public Bitmap getQRCodeBitmap() {
        return qrBitmap;
    }
}
