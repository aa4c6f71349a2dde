/*
 * Shows a ButtonData's title and subtitle in a LogoTextViewW164H132Component, using a
 * BaseComponentBinder and DescriptionStyle as the CSS data. The generic presenter base creates the
 * component and binding through the factory methods here. The view is made focusable, including in
 * touch mode. The lifecycle overrides only call super.
 */
package com.tencent.qqlivetv.arch.viewmodels;

import android.view.View;

import com.tencent.qqlivetv.arch.yjview.LogoTextViewW164H132Component;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.ui.holder.BaseComponentBinder;
import app.cardstyle.DescriptionStyle;
import app.cardstyle.ImageCard;
import app.viewmodel2.GenericBindingPresenter;

import model.ButtonData;

public class LogoTextViewW164H132ViewModel extends
    GenericBindingPresenter<
        ButtonData,
        LogoTextViewW164H132Component,
        BaseComponentBinder<LogoTextViewW164H132Component, ButtonData>> {

  @Override
  protected Class<ButtonData> getDataClass() {
    return ButtonData.class;
  }

  @Override
  public ImageCard createCssData() {
    return new DescriptionStyle();
  }

  @Override
  public void initView(View view) {
    super.initView(view);
    // Focusable in touch mode too, so the view can still take focus when the device is in touch
    // mode.
    view.setFocusable(true);
    view.setFocusableInTouchMode(true);
  }

  @Override
  protected BaseComponentBinder<LogoTextViewW164H132Component, ButtonData> createBinding() {
    return new BaseComponentBinder<>();
  }

  @Override
  public LogoTextViewW164H132Component createComponent() {
    return new LogoTextViewW164H132Component();
  }

  @Override
  protected boolean onUpdateUI(ButtonData data) {
    // data is dereferenced without a check, so a null ButtonData throws here; title and subtitle
    // are set after the base update.
    super.onUpdateUI(data);
    getComponent().setTitle(data.title);
    getComponent().setSubtitle(data.subtitle);
    return true;
  }

  @Override
  protected void updateLifecycleState() {
    super.updateLifecycleState();
  }

  @Override
  public void onAttachLifecycle(TVLifecycleOwner owner) {
    super.onAttachLifecycle(owner);
  }

  @Override
  public void onDetachLifecycle(TVLifecycleOwner owner) {
    super.onDetachLifecycle(owner);
  }

  @Override
  protected void onStop2() {
    super.onStop2();
  }

}
