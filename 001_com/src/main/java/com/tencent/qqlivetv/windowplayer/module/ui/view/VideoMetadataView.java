/*
 * A relative-layout window module that shows a single text of metadata. showText makes the view
 * visible and sets the text, while hide takes it out of layout with GONE. The view starts hidden
 * once inflation finishes.
 */
package com.tencent.qqlivetv.windowplayer.module.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.lanvenex.video.R;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.windowplayer.base.AbstractModulePresenter;
import com.tencent.qqlivetv.windowplayer.base.KeyEventNotifier;
import com.tencent.qqlivetv.windowplayer.base.WindowModule;
import com.tencent.qqlivetv.windowplayer.constants.MediaPlayerConstants.WindowType;

public class VideoMetadataView extends TVCompatRelativeLayout implements
		WindowModule<KeyEventNotifier> {

	private TVCompatTextView metadataText;

	private AbstractModulePresenter mPresenter;

	public VideoMetadataView(Context arg0, AttributeSet arg1) {
		super(arg0, arg1);
	}

	@Override
	public AbstractModulePresenter getPresenter() {
		return this.mPresenter;
	}
	
	public void hide(){
		this.setVisibility(View.GONE);
	}
	
	public void showText(String txt){
		this.setVisibility(View.VISIBLE);
		// metadataText is bound in onFinishInflate, so calling before inflation, or with a layout
		// lacking R.id.metadata_text, throws NullPointerException.
		metadataText.setText(txt);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();

		// Hiding before the lookup leaves the view GONE until the first showText call.
		hide();
		metadataText = (TVCompatTextView)this.findViewById(R.id.metadata_text);
	}

	@Override
	public void setWindowType2(WindowType arg0) {

	}

	@Override
	public void setModuleListener(KeyEventNotifier arg0) {

	}

	@Override
	public void setPresenter(AbstractModulePresenter modulePresenter) {
		this.mPresenter = modulePresenter;

	}

}
