package com.tencent.qqlivetv.tvplayer.model.previewimage;

import android.view.View;

/**
 * Callback of the fast-preview thumbnail list: it gets the keys, clicks and focus changes of
 * the thumbnail item views (see FastPreviewAdapter.AdapterCallback).
 */
public interface PreviewCallback extends View.OnKeyListener, View.OnClickListener, View.OnFocusChangeListener {
}
