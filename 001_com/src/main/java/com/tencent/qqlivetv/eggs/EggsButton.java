/*
 * A focusable layout with a title and a selection icon, where the icon's visibility serves as the
 * selected state. All three constructors pass through init, which reads the title attribute,
 * inflates the child layout and looks up the two child views. setSelected switches the icon and
 * the title colour together, and isSelected reads the state back from the icon.
 */
package com.tencent.qqlivetv.eggs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvenex.video.ResourceIds;
import com.lanvenex.video.R;

public class EggsButton extends RelativeLayout {

    private TextView titleText;
    private ImageView selectedIcon;

    public EggsButton(Context context) {
        super(context);
        init(context, null, 0, 0);
    }

    public EggsButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0, 0);
    }

    public EggsButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr, 0);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        // Attributes are read and recycled before inflation, since only the title string is
        // needed.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.eggs_button, defStyleAttr, defStyleRes);

        String title = a.getString(R.styleable.eggs_button_title);
        a.recycle();

        RelativeLayout.inflate(context, R.layout.eggs_button, this);

        // These lookups work only after the inflate call above has added the children.
        titleText = (TextView)findViewById(R.id.eggs_button_title);
        selectedIcon = (ImageView)findViewById(R.id.eggs_button_selected_icon);

        // A missing title attribute gives null, which is shown as empty text.
        titleText.setText(title != null ? title : "");

        setFocusable(true);
        setFocusableInTouchMode(true);
        // Children never take focus, so the whole button is one focus target.
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    @Override
    public boolean isSelected() {
        // The state comes from the icon, not the View's own flag, because setSelected never calls
        // super.
        return selectedIcon.getVisibility() == VISIBLE;
    }

    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            selectedIcon.setVisibility(VISIBLE);
            titleText.setTextColor(getResources().getColorStateList(ResourceIds.eggs_button_title_selected));
        } else {
            // INVISIBLE keeps the icon's space, so the title does not move when the state changes.
            selectedIcon.setVisibility(INVISIBLE);
            titleText.setTextColor(getResources().getColor(ResourceIds.eggs_button_title_normal));
        }
    }

    public void setText(CharSequence text) {
        titleText.setText(text);
    }

}
