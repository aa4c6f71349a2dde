/*
 * Holds typed, non-null references to the views of a card grid layout: one title text, one icon
 * image and seven constraint layouts, each assigned once in the constructor and final afterwards.
 */
package app.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.tencent.qqlivetv.uikit.widget.TVCompatImageView;
import com.tencent.qqlivetv.uikit.widget.TVCompatTextView;
import com.tencent.qqlivetv.widget.autolayout.AutoConstraintLayout;

public abstract class CardGridBinding extends ViewDataBinding {

    @NonNull
    public final TVCompatTextView titleText;

    @NonNull
    public final AutoConstraintLayout layoutFirst;

    @NonNull
    public final AutoConstraintLayout layoutSecond;

    @NonNull
    public final AutoConstraintLayout layoutThird;

    @NonNull
    public final AutoConstraintLayout layoutFourth;

    @NonNull
    public final AutoConstraintLayout layoutFifth;

    @NonNull
    public final AutoConstraintLayout layoutSixth;

    @NonNull
    public final TVCompatImageView imageIcon;

    @NonNull
    public final AutoConstraintLayout layoutSeventh;

    /**
     * Subclasses pass the views by position. The icon argument sits between the sixth and seventh
     * layouts, so swapping two arguments of the same type would compile but bind the wrong view.
     * The int is forwarded to ViewDataBinding as the number of observable fields the subclass
     * tracks.
     */
    protected CardGridBinding(Object obj, View view, int i, TVCompatTextView tVCompatTextView, AutoConstraintLayout autoConstraintLayout, AutoConstraintLayout autoConstraintLayout2, AutoConstraintLayout autoConstraintLayout3, AutoConstraintLayout autoConstraintLayout4, AutoConstraintLayout autoConstraintLayout5, AutoConstraintLayout autoConstraintLayout6, TVCompatImageView tVCompatImageView, AutoConstraintLayout autoConstraintLayout7) {
        super(obj, view, i);
        this.titleText = tVCompatTextView;
        this.layoutFirst = autoConstraintLayout;
        this.layoutSecond = autoConstraintLayout2;
        this.layoutThird = autoConstraintLayout3;
        this.layoutFourth = autoConstraintLayout4;
        this.layoutFifth = autoConstraintLayout5;
        this.layoutSixth = autoConstraintLayout6;
        this.imageIcon = tVCompatImageView;
        this.layoutSeventh = autoConstraintLayout7;
    }
}
