/*
 * Presenter for a curved filter option that shows a DimensionOption's name over a fixed curve
 * background. It binds through FilterRectBinding and keeps the option's report info for
 * getDtReportInfo. It also scales the root view from component state: two observables given to the
 * component in onStart call updateFocusAnimation on every change, and onStop replaces them with
 * null. The base focus scale is off, so scaling here comes only from that animation.
 */
package app.ui.logotext;

import android.graphics.drawable.Drawable;
import android.util.SparseBooleanArray;
import android.view.View;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import com.lanvenex.video.R;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.DimensionOption;
import com.lanvenex.video.ui.animation.VisibilityAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.asyncmodel.component.logotext.LogoTextCurveH56Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;
import com.tencent.qqlivetv.utils.MainThreadChecker;

import app.cardstyle.ColorPresenter;
import app.viewmodel2.GenericBindingPresenter;

import app.ui.filter.FilterRectBinding;

public class LogoTextCurveH56Presenter extends GenericBindingPresenter<DimensionOption, LogoTextCurveH56Component, FilterRectBinding<LogoTextCurveH56Component, DimensionOption>> {
    
	private DTReportInfo reportInfo;

	/**
	 * A single listener shared by both observables, so a change in either one runs the same
	 * recomputation.
	 */
	private final Observable.OnPropertyChangedCallback propertyListener = new Observable.OnPropertyChangedCallback() {
		@Override
		public void onPropertyChanged(Observable sender, int propertyId) {
			updateFocusAnimation();
		}
	};

	@Override
	public void initView(View view) {
		super.initView(view);
		setFocusScaleEnabled(false);
		view.setFocusable(true);
		view.setFocusableInTouchMode(true);
		// The view takes focus but is not clickable.
		view.setClickable(false);
	}

	@Override
	protected Class<DimensionOption> getDataClass() {
		return DimensionOption.class;
	}


	@Override
	public LogoTextCurveH56Component createComponent() {
		return new LogoTextCurveH56Component();
	}

	@Override
	protected FilterRectBinding<LogoTextCurveH56Component, DimensionOption> createBinding() {
		return new FilterRectBinding<>();
	}

	@Override
	public ColorPresenter createCssData() {
		ColorPresenter cssData = new ColorPresenter();
		// The default resource is always set; the value is set only when the getter returns a
		// drawable, so a failed lookup leaves just the default.
		cssData.background.setDefaultResource(R.drawable.bg_logo_text_curve);
		Drawable drawable = DrawableGetter.getDrawable(R.drawable.bg_logo_text_curve);
		if(drawable!=null){
			cssData.background.setValue(drawable);
		}
		return cssData;
	}

	public void updateFocusAnimation(){
		// Calls from other threads are dropped, not posted to the main thread.
		if(!MainThreadChecker.isMainThread()) {return;}
		SparseBooleanArray states = getComponent().getStateArray();
		boolean isFocus = states.get(android.R.attr.state_focused);
		boolean isSelected = states.get(android.R.attr.state_selected);
		boolean isHighlighted = states.get(R.attr.state_highlighted);
		// Highlighted counts as selected; for example, unfocused, unselected but highlighted →
		// activated → scales to 1.1 over 200 ms, and with no state set it goes back to normal with
		// duration 0.
		isSelected = isSelected || isHighlighted;
		boolean isActivated = isFocus || isSelected;
		int duration = isActivated?200:0;
		VisibilityAnimator.animateScaleFull(getRootView(), isActivated, 1.1f, duration, true);
	}

	@Override
	protected void onBindData(DimensionOption data) {
		super.onBindData(data);
		// Only the report info is kept at bind; the text and focused background are set in
		// onRefreshData.
		reportInfo = data.reportInfo;
	}

	@Override
	protected void onRefreshData(DimensionOption data) {
		super.onRefreshData(data);
		getComponent().setText(data.name);
		getComponent().setFocusedBackground(DrawableGetter.getDrawable(R.drawable.bg_logo_text_curve));
	}

	/**
	 * 设置选中状态
	 */
	public void setSelectedState(boolean isFocus, boolean needReverse){
		// As DimensionOptionViewModel.setFocusState, the two flags go to the component's icons.
		getComponent().setIconVisibility(isFocus, needReverse);
	}

	@Override
	protected void onStart(TVLifecycleOwner owner) {
		super.onStart(owner);
		// Each start makes a new pair of observables, both starting false, and hands them to the
		// component, which is then the only holder.
		ObservableBoolean observableBoolean = new ObservableBoolean(false);
		observableBoolean.addOnPropertyChangedCallback(propertyListener);
		ObservableBoolean observableBoolean2 = new ObservableBoolean(false);
		observableBoolean2.addOnPropertyChangedCallback(propertyListener);
		getComponent().bindObservables(observableBoolean, observableBoolean2);
	}

	@Override
	protected void onStop(TVLifecycleOwner owner) {
		super.onStop(owner);
		// Replaces the pair from onStart with null when the presenter stops.
		getComponent().bindObservables(null, null);
	}

	@Override
	public DTReportInfo getDtReportInfo() {
		return reportInfo;
	}

	@Override
	public boolean isFocusEnabled() {
		return true;
	}
}
