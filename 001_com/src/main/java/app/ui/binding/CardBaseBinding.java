/*
 * Declares the abstract binding base for a message card layout. It keeps final references to eight
 * views passed in by a subclass constructor, plus three bound inputs that the subclass setters
 * fill: an ObservableBoolean expanded flag, a MsgRecord and a VerticalMsgItemViewModel.
 * CardBinding implements it and turns the record and the flag into view visibility and alpha.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.widget.TVTextView;

import push.msg.MsgRecord;
import pushmsg.VerticalMsgItemViewModel;

public abstract class CardBaseBinding extends ViewDataBinding {

    public final ImageView coverImage;
    public final RelativeLayout badgeContainer;
    public final TVTextView titleText;
    public final ConstraintLayout rootLayout;
    public final TVTextView subtitleText;
    public final ImageView leftIcon;
    public final ImageView focusIcon;
    public final ImageView rightIcon;

    protected ObservableBoolean expanded;
    protected MsgRecord viewModel;
    protected VerticalMsgItemViewModel itemViewModel;

    protected CardBaseBinding(
            Object obj,
            View view,
            int i,
            ImageView coverImage,
            RelativeLayout badgeContainer,
            TVTextView titleText,
            ConstraintLayout rootLayout,
            TVTextView subtitleText,
            ImageView leftIcon,
            ImageView focusIcon,
            ImageView rightIcon
    ) {
        // The int is the observable slot count handed to ViewDataBinding; CardBinding passes 2.
        super(obj, view, i);
        this.coverImage = coverImage;
        this.badgeContainer = badgeContainer;
        this.titleText = titleText;
        this.rootLayout = rootLayout;
        this.subtitleText = subtitleText;
        this.leftIcon = leftIcon;
        this.focusIcon = focusIcon;
        this.rightIcon = rightIcon;
    }

    /**
     * CardBinding registers the record through updateRegistration, so the record's change
     * notifications mark the card for rebinding.
     */
    public abstract void setViewModel(MsgRecord msgRecord);
}
