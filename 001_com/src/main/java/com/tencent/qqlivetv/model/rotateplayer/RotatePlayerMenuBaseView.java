/*
 * Menu row for the rotate player: a horizontal grid backed by a single RotateRecyclerMenuAdapter,
 * created on the first setMenuItems call and reused afterwards. The adapter forwards item key
 * events to the listener set through setMyOnKeyListner, and supplies an extra guide button whose
 * icon is a CenteredImageSpan that swaps on focus. Each setMenuItems call clears the VIP tags and
 * the selected name and id. The tag, selection and item-listener setters do nothing until an
 * adapter exists, so the order is: setMenuItems, then those setters.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.model.sports.SportsRecyclerListener;
import com.tencent.qqlivetv.uikit.widget.percent.PercentLinearLayout;
import com.tencent.qqlivetv.widget.NinePatchTextButton;
import com.tencent.qqlivetv.widget.anim.FocusScaleAnimation;
import com.tencent.qqlivetv.widget.gridview.HorizontalGridView;

import java.util.ArrayList;
import java.util.Collections;

public class RotatePlayerMenuBaseView extends PercentLinearLayout {
    private Context context = null;

    /**
     * Created in initView, called from the constructor, so it is never null after construction.
     */
    private HorizontalGridView gridView = null;
    private RotateRecyclerMenuAdapter adapter = null;

    /**
     * Read when each key event arrives, not when the adapter is built, so it can be set or
     * replaced at any time.
     */
    private View.OnKeyListener keyListener;

    /**
     * Read only when the extra view is created. A later change takes effect only after
     * resetAdapterDolbyItemChangeBeforeSetList and a new setMenuItems call.
     */
    private View.OnClickListener dolbyDefGuideClickListener = null;
    private View.OnClickListener hdrDefGuideClickListener = null;

    /**
     * Shared with other code through the public field. notifyMenuViewDisappear uses it to unzoom
     * the focused item.
     */
    public final FocusScaleAnimation focusScaleAnimation = new FocusScaleAnimation(false);

	public RotatePlayerMenuBaseView(Context context) {
		this(context, null);
	}

	public RotatePlayerMenuBaseView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public RotatePlayerMenuBaseView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initView();
	}

	public void initView() {
		setOrientation(VERTICAL);

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.layout_rotate_player_menu_base, this, true);

		gridView = (HorizontalGridView) this.findViewById(R.id.base_hlistview);
		// With no item animator, the notifyItemChanged calls in setSelectionInt redraw rows
		// without a change animation.
		gridView.setItemAnimator(null);
	}

	public void setMenuItems(ArrayList<String> list, final String menuPanelId) {
	    setMenuItems(list, menuPanelId, false);
	}

	public void setMenuItems(ArrayList<String> list, final String menuPanelId, boolean autoScroll) {
		// The listeners below are attached only when the adapter is built. Later calls reuse them
		// and only replace the panel id and items.
		if (adapter == null) {
            adapter = new RotateRecyclerMenuAdapter();
            adapter.setKeyListener(new View.OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    if (keyListener != null) {
                        return keyListener.onKey(v, keyCode, event);
                    }
                    return false;
                }
            });

            adapter.setExtraViewProvider(new RotateRecyclerMenuAdapter.ExtraViewProvider() {
                @Override
                public View createExtraView(ViewGroup parent) {
                    View extra_view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dolby_layout, parent, false);
                    final NinePatchTextButton dolbyGuideBtn = (NinePatchTextButton) extra_view.findViewById(R.id.dolby_def_guide_text_btn);

                    TVCommonLog.i("RotatePlayerMenuBaseView", "### dolby onCreateView getTextSize:" + dolbyGuideBtn.getTextSize() );
                    // The icon is a square 1.125 times the button's text size. For example, 32 px
                    // text gives a 36 px icon.
                    int fontSize = (int) (dolbyGuideBtn.getTextSize() * 1.125);
                    {
                        SpannableString ss = new SpannableString("  \u4E86\u89e3\u675C\u6BD4");
                        Drawable d = DrawableGetter.getDrawable(R.drawable.dolby_def_guide_unfocus_logo);
                        d.setBounds(0, 0, fontSize, fontSize);
                        // The span covers index 0, the first of the two leading spaces, so the
                        // icon is drawn there in place of that space.
                        ss.setSpan(new CenteredImageSpan(d, imageAlignment), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        dolbyGuideBtn.setText(ss);
                    }
                    dolbyGuideBtn.setOnClickListener(dolbyDefGuideClickListener);
                    dolbyGuideBtn.setOnFocusChangeListener(new OnFocusChangeListener() {

                        @Override
                        public void onFocusChange(View v, boolean bFocus) {
                            TVCommonLog.i("RotatePlayerMenuBaseView", "### def dolby_layout bFocus:" + bFocus );
                            // Both branches build the same text and differ only in the logo
                            // drawable. Focus shows the focus logo, and losing focus shows the
                            // unfocus logo.
                            if (bFocus) {
                                SpannableString ss = new SpannableString("  \u4E86\u89e3\u675C\u6BD4");
                                Drawable d = DrawableGetter.getDrawable(R.drawable.dolby_def_guide_focus_logo);
                                d.setBounds(0, 0, fontSize, fontSize);
                                ss.setSpan(new CenteredImageSpan(d, imageAlignment), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                dolbyGuideBtn.setText(ss);
                            } else {
                                SpannableString ss = new SpannableString("  \u4E86\u89e3\u675C\u6BD4");
                                Drawable d = DrawableGetter.getDrawable(R.drawable.dolby_def_guide_unfocus_logo);
                                d.setBounds(0, 0, fontSize, fontSize);
                                ss.setSpan(new CenteredImageSpan(d, imageAlignment), 0, 1, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                                dolbyGuideBtn.setText(ss);
                            }
                        }
                    });

                    dolbyGuideBtn.setOnKeyListener(new OnKeyListener() {
                        @Override
                        public boolean onKey(View v, int keyCode, KeyEvent event) {
                            TVCommonLog.i("RotatePlayerMenuBaseView", "### dolby_layout onKey:" + keyCode + " action:" + event.getAction() );
                            // Down, center and enter are never forwarded and return false, so the
                            // button's own click and focus handling deals with them. Every other
                            // key goes to keyListener when one is set.
                            if (keyCode != KeyEvent.KEYCODE_DPAD_DOWN &&
                                    keyCode != KeyEvent.KEYCODE_DPAD_CENTER &&
                                    keyCode != KeyEvent.KEYCODE_ENTER) {
                                if (null != keyListener)
                                    return keyListener.onKey(v, keyCode, event);
                            }

                            return false;
                        }
                    });

                    return extra_view;
                }
            });

            gridView.setAdapter(adapter);
        }
		adapter.setMenuPanelId(menuPanelId);
		adapter.updateItems(list, autoScroll);
		// Clearing these on every list change stops tags and a selection from a previous list
		// being applied to the new items.
		adapter.setVipItems(null);
		adapter.setSelectedName(null);
		adapter.setSelectedId(null);

		adapter.notifyDataSetChanged();
	}

	/**
	 * Drops the adapter when the Dolby item changes, so the next setMenuItems builds a new one and
	 * its Dolby guide view is made again; call it before setMenuItems, then set the tags, selection
	 * and item listener again.
	 */
	public void resetAdapterDolbyItemChangeBeforeSetList() {
		adapter = null;
	}

	/**
	 * The menu has been hidden: the focused item is drawn unzoomed again, so it does not show
	 * zoomed when the menu comes back.
	 */
	public void notifyMenuViewDisappear() {
		View focused = gridView == null ? null : gridView.getFocusedChild();
		if (focused != null) {
			focusScaleAnimation.onItemFocused(focused, false);
		}
	}

	/**
	 * Null before the first setMenuItems call.
	 */
	public ArrayList<String> getList() {
	    return adapter == null ? null : adapter.getItems();
	}
	
	public void setDolbyDefGuideClickListener(View.OnClickListener listener) {
		dolbyDefGuideClickListener = listener;
	}

	public void setHdrDefGuideClickListener(View.OnClickListener listener) {
		hdrDefGuideClickListener = listener;
	}

	public void setVipDefTagList(ArrayList<String> list) {
	    if (adapter == null) return;
		adapter.setVipItems(list);
		adapter.notifyDataSetChanged();
	}

    public void setLoginDefTagList(ArrayList<String> list) {
        if (adapter == null) return;
        adapter.setLoginItems(list);
        adapter.notifyDataSetChanged();
    }

	public void setHdrDef(String id) {
        if (adapter == null) return;
		adapter.setSelectedId(id);
		adapter.notifyDataSetChanged();
	}

	/**
	 * Returns an empty string, not null, when there is no adapter. getDolbyDef does the same.
	 */
	public String getHdrDef() {
		return adapter != null ? adapter.getSelectedId() : "";
	}

	public void setDolbyDef(String name) {
        if (adapter == null) return;
        adapter.setSelectedName(name);
        adapter.notifyDataSetChanged();
	}

	public String getDolbyDef() {
        return adapter != null ? adapter.getSelectedName() : "";
	}
	
	/**
	 * The grid moves its selection even without an adapter. With one, the old and new rows are
	 * refreshed with an empty payload list. If the two positions are equal, that row is refreshed
	 * twice.
	 */
	public void setSelectionInt(int selection) {
		gridView.setSelectedPosition(selection);

        if (null != adapter) {
            int oldPos = adapter.getSelectedPosition();
            adapter.setSelectedPosition(selection);
            adapter.notifyItemChanged(oldPos, Collections.emptyList());
            adapter.notifyItemChanged(selection, Collections.emptyList());
        }
	}

	public void setOnRecyclerViewListener(SportsRecyclerListener listener) {
        if (adapter != null) {
            adapter.setItemListener(listener);
        }
	}
	
    public void setMyOnKeyListner(View.OnKeyListener listener) {
    	keyListener = listener;
    }

    /**
     * Public and mutable. CenteredImageSpan compares each span's vertical alignment with its
     * current value at draw time, so changing it changes which spans are centered.
     */
    public static int imageAlignment = 2;

    /**
     * Image span that works out its own vertical position. getSize also changes the line metrics
     * so that the text line fits around the image.
     */
    static class CenteredImageSpan extends ImageSpan {
        public CenteredImageSpan(Drawable drawable, int verticalAlignment) {
            super(drawable, verticalAlignment);
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end,
                         float x, int top, int y, int bottom, Paint paint) {
            Drawable d = getDrawable();
            canvas.save();
            Paint.FontMetricsInt fm = paint.getFontMetricsInt();
            // By default the drawable's bottom sits on the line bottom. Baseline alignment raises
            // it by the font descent.
            int transY = bottom - d.getBounds().bottom;
            if (mVerticalAlignment == ALIGN_BASELINE) {
                transY -= fm.descent;
            } else if (mVerticalAlignment == RotatePlayerMenuBaseView.imageAlignment) {
                // center the drawable on the middle of the text line
                transY = ((y + fm.descent) + (y + fm.ascent)) / 2 - (d.getBounds().bottom / 2);
            }

            canvas.translate(x, transY);
            d.draw(canvas);
            canvas.restore();

        }

        /**
         * The width is rect.right, so bounds set from 0 give the drawable's full width. The
         * metrics are changed only when the caller passes fm.
         */
        @Override
        public int getSize(Paint paint, CharSequence text, int start, int end,
                           Paint.FontMetricsInt fm) {
            Drawable d = getDrawable();
            Rect rect = d.getBounds();
            if (fm != null) {
                Paint.FontMetricsInt fmPaint = paint.getFontMetricsInt();
                int fontHeight = fmPaint.bottom - fmPaint.top;
                int halfImage = (rect.bottom - rect.top) / 2;
                int quarterFont = fontHeight / 4;
                // For example, a 36 px image with 40 px font height gives half 18 and quarter 10.
                // Top and ascent become -28 and descent becomes 8, so the line is exactly the
                // image's 36 px tall.
                int descent = halfImage - quarterFont;
                // line metrics that keep the drawable vertically centered
                fm.top = fm.ascent = -(halfImage + quarterFont);
                fm.bottom = descent;
                fm.descent = descent;
            }
            return rect.right;
        }

    }
}
