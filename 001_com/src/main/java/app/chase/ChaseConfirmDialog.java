/*
 * A modal dialog with a confirm button and a cancel button. Each button is a logo-text view model
 * bound to a HiveView from the confirm layout. Both models send their clicks to this dialog's
 * onClick, which reports the click and then either starts the frame action with the stored
 * ActionValueMap before dismissing, or only dismisses. show raises a static flag, and the dismiss
 * listener lowers it and unbinds both button models.
 */
package app.chase;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.framemgr.ActionValueMap;
import com.tencent.qqlivetv.framemgr.FrameManager;
import com.tencent.qqlivetv.widget.EyeProtectDialog;

import app.viewmodel2.LogoTextCurveW260H72Model;

public class ChaseConfirmDialog extends EyeProtectDialog implements View.OnClickListener {
    /**
     * Static, so it is shared by all instances: show sets it and onDismissed clears it, whichever
     * instance is dismissed.
     */
    private static boolean sShowing = false;

    private final LogoTextCurveW260H72Model mainButton;
    private final LogoTextCurveW260H72Model secondaryButton;
    private final ActionValueMap actionValues;
    private final Activity activity;

    public ChaseConfirmDialog(Activity activity, ActionValueMap actionValues) {
        super(activity, R.style.confirmDialogStyle);
        this.activity = activity;
        this.actionValues = actionValues;

        setContentView(ResourceIds2.confirmDialog);

        HiveView mainButtonView = findViewById(R.id.confirmButton);
        HiveView secondaryButtonView = findViewById(R.id.cancelButton);

        mainButton = createButton(mainButtonView, activity.getString(R.string.confirmText));
        secondaryButton = createButton(secondaryButtonView, activity.getString(R.string.cancelText));

        // Every dismissal runs onDismissed, whether it comes from a button or not, so the flag
        // reset and the unbinding of both models happen in one place.
        setOnDismissListener(this::onDismissed);
    }

    /**
     * initView attaches the model to its view, bind(null) binds it without extra data, and then
     * updateViewData supplies the title text. The dialog itself is the click listener for both
     * models.
     */
    private LogoTextCurveW260H72Model createButton(HiveView buttonView, String title) {
        LogoTextCurveW260H72Model model = new LogoTextCurveW260H72Model();
        model.initView(buttonView);
        model.bind(null);
        model.updateViewData(createTitleInfo(title));
        model.setOnClickListener(this);
        return model;
    }

    private LogoTextViewInfo createTitleInfo(String title) {
        LogoTextViewInfo data = new LogoTextViewInfo();
        data.logoTextType = 1;
        data.mainText = title;
        return data;
    }

    private void launchAction() {
        // Starts the frame action with this fixed id and the values given to the constructor. Only
        // the confirm branch of onClick calls it.
        FrameManager.getInstance().startAction(activity, 28, actionValues);
    }

    private void onDismissed(DialogInterface dialog) {
        sShowing = false;
        mainButton.unbind(null);
        secondaryButton.unbind(null);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);

        // Both models share this listener, so the branch is picked by the id of the clicked view.
        // A view with any other id is only reported and the dialog stays open.
        if (v.getId() == R.id.confirmButton) {
            launchAction();
            dismiss();
        }
        else if (v.getId() == R.id.cancelButton) {
            dismiss();
        }
    }
    
    @Override
    public void show() {
        sShowing = true;
        super.show();
    }
}
