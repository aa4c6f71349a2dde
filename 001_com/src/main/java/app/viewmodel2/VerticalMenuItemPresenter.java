/*
 * Shows an ItemViewState as a vertical menu entry whose size, text and icons depend on the item's
 * type code. GenericBindingPresenter hands the data to a VerticalMenuBinder. bindData then runs
 * applyLayout for the type, sets the title and icons, and for type 10 items subscribes to the
 * item's ObservableBoolean selected state. That subscription is state shared by bindData and
 * onStop: each removes the current callback and clears both fields, so a reused view does not keep
 * following an item it no longer shows. Focus and selection changes arrive through onStateChanged,
 * and report info and report keys fall back to the bound item.
 */
package app.viewmodel2;

import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.Observable;
import androidx.databinding.ObservableBoolean;

import app.viewstate.ItemViewState;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.data.jce.tvVideoComm.DTReportInfo;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlivetv.arch.yjview.VerticalMenuItemComponent;
import com.tencent.qqlivetv.uikit.UiType;
import com.tencent.qqlivetv.uikit.lifecycle.TVLifecycleOwner;

import app.cardstyle.BadgePresenter;
import app.cardstyle.ColorPairStyle;
import app.ui.holder.VerticalMenuBinder;

public class VerticalMenuItemPresenter extends GenericBindingPresenter<ItemViewState, VerticalMenuItemComponent, VerticalMenuBinder<VerticalMenuItemComponent, ItemViewState>> {
    /**
     * Style returned by createCssData when set; otherwise a new BadgePresenter is created on each
     * call.
     */
    private ColorPairStyle itemStyle;
    /**
     * Callback watching the bound item's selected state; set only for type 10 items that have one.
     */
    private Observable.OnPropertyChangedCallback propertyCallback = null;
    /**
     * Observable the callback is attached to, kept so the next bind can detach it.
     */
    private Observable observedState = null;

    @Override
    protected void onStateChanged(int state) {
        super.onStateChanged(state);
        switch (state) {
            case 2:
                getComponent().setItemSelected(getStateFlag(2));
                break;
            case 1:
                // refreshOnToggle runs only when the root view's selected flag actually flips, so
                // repeated state-1 events with the same flag do nothing extra.
                boolean preSelected = getRootView().isSelected();
                boolean selected = getStateFlag(1);
                getRootView().setSelected(selected);
                if (preSelected != selected) {
                    getComponent().refreshOnToggle(getStateFlag(1));
                }
                break;
        }
    }

    @Override
    public void onDataChanged(String typeId, UiType type, String mainText, String viceText) {
        // VIP UI takes the focused and selected icons from paddingTop and span; other UI types use
        // marginTop and height. A zero value leaves that icon unchanged.
        if (type == UiType.UI_VIP) {
            if (getData2() != null && getData2().getPaddingTop() != 0) {
                getComponent().setFocusedIcon(DrawableGetter.getDrawable(getData2().getPaddingTop()));
            }

            if (getData2() != null && getData2().getSpan() != 0) {
                getComponent().setSelectedIcon(DrawableGetter.getDrawable(getData2().getSpan()));
            }

        } else {
            if (getData2() != null && getData2().getMarginTop() != 0) {
                getComponent().setFocusedIcon(DrawableGetter.getDrawable(getData2().getMarginTop()));
            }

            if (getData2() != null && getData2().getHeight() != 0) {
                getComponent().setSelectedIcon(DrawableGetter.getDrawable(getData2().getHeight()));
            }

        }
        super.onDataChanged(typeId, type, mainText, viceText);

    }



    @Override
    public void initView(View view) {
        super.initView(view);
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        view.setClickable(true);
        setFocusScaleEnabled(false);
    }

    @Override
    protected Class<ItemViewState> getDataClass() {
        return ItemViewState.class;
    }

    @Override
    public void createView(ViewGroup parent, int layoutId) {
        super.createView(parent, layoutId);
    }

    @Override
    public VerticalMenuItemComponent createComponent() {
        return new VerticalMenuItemComponent();
    }

    @Override
    protected VerticalMenuBinder<VerticalMenuItemComponent, ItemViewState> createBinding() {
        return new VerticalMenuBinder<>();
    }

    @Override
    public ColorPairStyle createCssData() {
        if (itemStyle == null) {
            return new BadgePresenter();
        }
        return itemStyle;
    }

    @Override
    protected boolean bindData(ItemViewState itemData) {
        super.bindData(itemData);
        // applyLayout runs first because it resets the focusability, selection and text color that
        // the later steps build on.
        applyLayout(itemData.getType());
        getComponent().setSelectedHighlight(itemData.isVisible());
        // The mark is hidden only for type 2.
        getComponent().setMarkVisible(isStandardType(itemData.getType()));

        getComponent().setTitle(itemData.getTitle());
        // Detach the callback from the previously observed item before replacing it, so a reused
        // view is no longer updated by an item it no longer shows.
        if (propertyCallback != null && observedState != null) {
            observedState.removeOnPropertyChangedCallback(propertyCallback);
        }
        propertyCallback = null;
        observedState = null;
        // Only type 10 items follow an observable selected state; the callback copies each change
        // of the ObservableBoolean into the component.
        if (itemData.getType() == 10) {
            if (itemData.getSelectedState() != null) {
                propertyCallback = new Observable.OnPropertyChangedCallback() {
                    @Override
                    public void onPropertyChanged(Observable sender, int propertyId) {
                        if (sender instanceof ObservableBoolean) {
                            getComponent().setItemSelected(((ObservableBoolean) sender).get());
                        }
                    }
                };
                // This callback is removed again in onStop or on the next bind; any earlier
                // callback was removed above before the field was reassigned.
                itemData.getSelectedState().addOnPropertyChangedCallback(propertyCallback);
                observedState = itemData.getSelectedState();
                // The current value is applied at once, since the callback fires only on later
                // changes.
                getComponent().setItemSelected(itemData.getSelectedState().get());
                getComponent().setNormalHighlight(true);
            }
        }
        // Each nonzero value below is passed to DrawableGetter.getDrawable for an icon; zero skips
        // that icon.
        if (itemData.getWidth() != 0) {
            getComponent().setFocusIcon(DrawableGetter.getDrawable(itemData.getWidth()));
        }

        if (itemData.getMarginTop() != 0) {
            getComponent().setFocusedIcon(DrawableGetter.getDrawable(itemData.getMarginTop()));
        }

        if (itemData.getHeight() != 0) {
            getComponent().setSelectedIcon(DrawableGetter.getDrawable(itemData.getHeight()));
        }

        return true;
    }

    /**
     * Does nothing before the root view exists.
     */
    public void setKeyListener(View.OnKeyListener listener) {
        if (getRootView() != null) {
            getRootView().setOnKeyListener(listener);
        }
    }

    /**
     * Resets focusability, clickability, selection and normal text color first, since type 10
     * changes them and a reused view may have held a type 10 item. Each type then sets its size,
     * margins and text size. For example, type 5 gives 330 by 96 with icon margins 76 and 32 and
     * text size 32, and any unlisted type gives 280 by 96.
     */
    public void applyLayout(int type) {
        int viewWidth;
        int viewHeight;
        getRootView().setFocusable(true);
        getRootView().setFocusableInTouchMode(true);
        getRootView().setClickable(true);
        getComponent().setItemSelected(false);
        getComponent().setNormalTextColor(DrawableGetter.getColor(ResourceIds.menuTextColorNormal));
        if (type == 2) {
            viewWidth = 360;
            viewHeight = 96;
            getComponent().setIconMargins(90, 32);
            getComponent().setTitleTextSize(40);
        } else if (type == 3) {
            viewWidth = 360;
            viewHeight = 96;
            getComponent().setIconMargins(60, 32);
            getComponent().setTitleTextSize(36);
        } else if (type == 8) {
            viewWidth = 360;
            viewHeight = 96;
            getComponent().setIconMargins(80, 32);
            getComponent().setTitleTextSize(36);
        } else if (type == 4) {
            viewWidth = 360;
            viewHeight = 96;
            getComponent().setIconMargins(46, 16);
            getComponent().setTitleTextSize(40);
        } else if (type == 5) {
            viewWidth = 330;
            viewHeight = 96;
            getComponent().setAlignRight(false);
            getComponent().setIconMargins(76, 32);
            getComponent().setTitleTextSize(32);
        } else if (type == 6) {
            // Type 6 uses a fixed text width instead of icon margins and is the widest, 486 by 80.
            viewWidth = 486;
            viewHeight = 80;
            getComponent().enableFixedTextWidth();
            getComponent().setMaxTextWidth(360);
            getComponent().setTextMargins(80, 32);
            getComponent().setTitleTextSize(36);
        } else if (type == 7) {
            viewWidth = 360;
            viewHeight = 96;
            getComponent().setIconMargins(46, 16);
            getComponent().setTitleTextSize(40);
        } else if (type == 9) {
            // Type 9 highlights only when focused, not in the normal state.
            viewWidth = 378;
            viewHeight = 88;
            getComponent().enableFixedTextWidth();
            getComponent().setMaxTextWidth(290);
            getComponent().setTextMargins(56, 0);
            getComponent().setTitleTextSize(28);
            getComponent().setFocusedHighlight(true);
            getComponent().setNormalHighlight(false);
        } else if (type == 10) {
            // Type 10 is a fixed, non-focusable and non-clickable entry drawn selected with the
            // special text color.
            getComponent().enableFixedTextWidth();
            getComponent().setMaxTextWidth(290);
            getComponent().setTextMargins(56, 0);
            viewWidth = 378;
            viewHeight = 92;
            getComponent().setTitleTextSize(40);
            getComponent().setNormalTextColor(DrawableGetter.getColor(ResourceIds.menuTextColorSpecial));
            getComponent().setItemSelected(true);
            getComponent().setNormalHighlight(true);
            getRootView().setFocusable(false);
            getRootView().setFocusableInTouchMode(false);
            getRootView().setClickable(false);
        } else {
            viewWidth = 280;
            viewHeight = 96;
            getComponent().setIconMargins(60, 32);
            getComponent().setTitleTextSize(36);
        }
        setViewSize(viewWidth, viewHeight);
    }



    @Override
    protected void onStart(TVLifecycleOwner owner) {
        super.onStart(owner);
    }

    @Override
    protected void onStop(TVLifecycleOwner owner) {
        super.onStop(owner);
        // Removes the callback from the current data's selected state and clears both fields, so a
        // stopped view stops following the item.
        if (propertyCallback != null && getData2() != null && getData2().getSelectedState() != null) {
            getData2().getSelectedState().removeOnPropertyChangedCallback(propertyCallback);
        }
        propertyCallback = null;
        observedState = null;
    }

    @Override
    public DTReportInfo getDtReportInfo() {
        // Falls back to the item's report info only when the superclass has none and the binding
        // holds data.
        DTReportInfo reportInfo = super.getDtReportInfo();
        if (reportInfo != null) {
            return reportInfo;
        }

        if (getBinding() != null && getBinding().getData() != null) {
            ItemViewState item = this.getData2();
            if (item == null) {
                return null;
            }
            return item.getReportInfo();
        }
        return null;

    }

    @Override
    protected String getReportKey() {
        if (getBinding() != null && getBinding().getData() != null) {
            ItemViewState item = this.getData2();
            if (item != null) {
                // Adds the instance hash so items with equal titles in different presenters get
                // different keys; for example, title "Home" with hash 42 gives "Home42".
                return item.getTitle() + hashCode();
            }
        }

        return super.getReportKey();
    }


    private boolean isStandardType(int type) {
        // Every type except 2 counts as standard.
        return type != 2;
    }
}
