/*
 * Holds a definition guide menu item made of a background layout and a nine-patch text button. Key
 * events on the panel let up presses pass and hand all other keys to the secondary listener. Focus
 * changes on the holder show or hide the background layout.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.presenter.menu;

import android.view.KeyEvent;
import android.view.View;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.tencent.qqlivetv.widget.NinePatchTextButton;

public class DefGuideViewHolder extends BaseItemViewHolder {

	public View bgLayout;
	public NinePatchTextButton textButton;

	public DefGuideViewHolder(View itemView) {
		super(itemView);
		// panel comes from the base holder; when it is null, no key handling is set.
		if (panel != null) {
			panel.setOnKeyListener((v, keyCode, event) -> handleKey(v, keyCode, event));
		}

		this.bgLayout = itemView.findViewById(R.id.def_guide_bg_layout);
		this.textButton = (NinePatchTextButton) itemView.findViewById(R.id.def_guide_text_btn);

		if (null != bgLayout) {
			bgLayout.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					if (TVCommonLog.isDebug()) {
						TVCommonLog.d("DefGuideViewHolder", "hasFocus = " + hasFocus + "itemView isFocus = " + panel.isFocused());
					}
				}
			});
		}
	}

	/**
	 * 手动处理按键事件，向上的按键传递给上层处理
	 */
	private boolean handleKey(View v, int keyCode, KeyEvent event){
		boolean consumed;
		switch(keyCode){
			case KeyEvent.KEYCODE_DPAD_UP:
				// Returning false leaves DPAD up unconsumed, so it goes on to the parent.
				return false;
		}


		if(secondaryListener != null){
			consumed = secondaryListener.onKey(v,keyCode,event);
		}
		else {
			consumed = false;
		}

		return consumed;
	}

	@Override
	public void onFocusChange(View v, boolean focus) {
		super.onFocusChange(v, focus);
		if (null != bgLayout) {
			// The background stays visible while either the holder or the background itself has
			// focus; otherwise it is GONE and takes no space.
			if (focus || bgLayout.hasFocus()) {
				bgLayout.setVisibility(View.VISIBLE);
			} else {
				bgLayout.setVisibility(View.GONE);
			}
		}
	}
}
