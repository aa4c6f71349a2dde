/*
 * Observable text state for a cover item: title, subtitle, note, button tips and a following flag.
 * Each setter stores its value and fires a data-binding notification with a fixed property id.
 * copyFrom brings this model in line with another and sets only the text fields that differ, so
 * unchanged values raise no notification.
 */
package app.viewstate;

import android.text.TextUtils;

import androidx.databinding.BaseObservable;

public class CoverTextModel extends BaseObservable {
    private String buttonTips;
    private String subtitle;
    private String note;
    private String title;
    private boolean following;

    public String getButtonTips() {
        return buttonTips;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public boolean isFollowing() {
        return following;
    }

    public String getNote() {
        return note;
    }

    public String getTitle() {
        return title;
    }

    public void setButtonTips(String buttonTips) {
        this.buttonTips = buttonTips;
        notifyPropertyChanged(2);
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        notifyPropertyChanged(3);
    }

    public void setFollowing(boolean following) {
        this.following = following;
        notifyPropertyChanged(35);
    }

    public void setNote(String note) {
        this.note = note;
        notifyPropertyChanged(67);
    }

    public void setTitle(String title) {
        this.title = title;
        notifyPropertyChanged(95);
    }

    /**
     * A null source is ignored. Only the four text fields are compared, using TextUtils.equals, so
     * null against null counts as equal; following keeps its current value.
     */
    public void copyFrom(CoverTextModel vm) {
        if (vm == null) {
            return;
        }
        if (!TextUtils.equals(vm.title, title)) {
            setTitle(vm.title);
        }
        if (!TextUtils.equals(vm.subtitle, subtitle)) {
            setSubtitle(vm.subtitle);
        }

        if (!TextUtils.equals(vm.note, note)) {
            setNote(vm.note);
        }
        if (!TextUtils.equals(vm.buttonTips, buttonTips)) {
            setButtonTips(vm.buttonTips);
        }
    }
}
