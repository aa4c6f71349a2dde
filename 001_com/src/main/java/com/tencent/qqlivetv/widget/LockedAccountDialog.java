/*
 * Shows a dialog telling the user that the last account is locked. It displays that account's
 * avatar, a nickname message and a login-type badge over a fixed background image. All content is
 * bound once in the constructor, using the last-account info from the user account server and a
 * subtitle read from common config. The only view given a click listener and made focusable is the
 * title text, and clicking it closes the dialog. dismiss also tells the popup manager to remove
 * its account-changed dialog, even when the platform dismiss throws. A direction-pad press with
 * nowhere to go bounces the focused view instead of moving focus.
 */
package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;

import com.lanvenex.utils.log.TVCommonLog;
import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.logic.ApplicationConfig;
import com.lanvenex.video.ui.animation.BoundItemAnimator;
import com.lanvenex.video.util.DrawableGetter;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.model.jce.Database.LastAccountInfo;
import com.tencent.qqlivetv.model.popup.PopupDialogManager;
import com.tencent.qqlivetv.model.user.UserAccountInfoServer;

import app.config5.CommonCfgUtils;
import app.databinding.CircleImageBinding2;

public class LockedAccountDialog extends EyeProtectDialog implements View.OnClickListener {

    private Context context = null;
    private LayoutInflater inflater = null;
    private CircleImageBinding2 binding = null;

    public LockedAccountDialog(Context context) {
        this(context, R.style.LOCKED_ACCOUNT);
    }

    public LockedAccountDialog(Context context, int theme) {
        super(context, theme);
        // Runs inside the constructor, so every view is bound before the dialog can be shown.
        init(context);
    }

    private void init(Context context) {
        // Must be set first, because setBackground and bindTitle read this field.
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        binding = DataBindingUtil.inflate(inflater, ResourceIds2.lockedAccountDialog, null, false);
        setBackground();
        bindMessage();
        bindAccountInfo();
        bindTitle();
        binding.titleText.setOnClickListener(this);
        binding.titleText.setFocusable(true);
        binding.titleText.requestFocus();
        setContentView(binding.getRoot());
    }

    private void bindTitle() {
        // Reads the subtitle through the common config, passing the key and the bundled string
        // resource.
        String title = CommonCfgUtils.getCancelAccountContent("lock_account_content", context.getString(R.string.lockAccountContent));
        binding.subtitleText.setText(title);
    }

    private void bindMessage() {
        LastAccountInfo info = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo();
        // A missing last account yields an empty nickname rather than null in the formatted
        // message.
        String accountName = info != null ? info.kt_nick_name : "";
        // The nickname is formatted into the string resource and then parsed as HTML, so markup in
        // the resource styles the message.
        String badgeStr = ApplicationConfig.getAppContext().getString(R.string.lockAccountMessage, accountName);
        // API 24 and later use the flag-taking overload; older releases only have the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            binding.badgeText.setText(Html.fromHtml(badgeStr, Html.FROM_HTML_MODE_LEGACY));
        } else {
            binding.badgeText.setText(Html.fromHtml(badgeStr));
        }
    }

    private void bindAccountInfo() {
        LastAccountInfo info = UserAccountInfoServer.getInstance().getUserInfo().getLastAccountInfo();
        if (info != null) {
            String url = info.logo;
            // With a null or empty logo, the circle image is cleared and hidden while keeping its
            // space, and the default avatar is shown in the other image view instead.
            if (TextUtils.isEmpty(url)) {
                binding.circleImage.setImageUrl("");
                binding.circleImage.setVisibility(View.INVISIBLE);
                binding.imageView.setImageDrawable(DrawableGetter.getDrawable(R.drawable.defaultAvatar));
            } else {
                binding.circleImage.setVisibility(View.VISIBLE);
                binding.circleImage.setImageUrl(url);
            }

            String loginType = info.kt_login;
            // Made visible before the type is matched, so a login type other than qq, wx or ph
            // leaves the badge visible with whatever drawable it already has.
            binding.rightImage.setVisibility(View.VISIBLE);
            if (TextUtils.equals(loginType, "qq")) {
                binding.rightImage.setImageDrawable(DrawableGetter.getDrawable(R.drawable.iconLoginQq));
            } else if (TextUtils.equals(loginType, "wx")) {
                binding.rightImage.setImageDrawable(DrawableGetter.getDrawable(R.drawable.iconLoginWx));
            } else if (TextUtils.equals(loginType, "ph")) {
                binding.rightImage.setImageDrawable(DrawableGetter.getDrawable(R.drawable.iconLoginPhone));
            }
        } else {
            // With no account info, both images are hidden and imageView is left as the layout
            // defines it.
            binding.circleImage.setImageUrl("");
            binding.circleImage.setVisibility(View.INVISIBLE);
            binding.rightImage.setVisibility(View.INVISIBLE);
        }
    }

    private void setBackground() {
        Bitmap background = null;
        try {
            // Decoding a large bitmap can run out of memory; a failure leaves background null and
            // the layout's own background in place.
            background = context != null ? BitmapFactory.decodeResource(context.getResources(),
                    R.drawable.lockedAccountBackground) : null;
        } catch (OutOfMemoryError e) {
            TVCommonLog.e("TVLockedAccountDialog", "LockedAccountBg outOfMemory");
        }
        if (background != null && context != null) {
            // setBackground exists only from API 16, so older releases use the deprecated setter.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                binding.rootLayout.setBackgroundDrawable(new BitmapDrawable(context.getResources(),
                        background));
            } else {
                binding.rootLayout.setBackground(new BitmapDrawable(context.getResources(),
                        background));
            }
        }
    }

    @Override
    public void dismiss() {
        // The platform exception is caught and logged so that the popup manager below is still
        // notified.
        try {
            super.dismiss();
        } catch (Exception e) {
            TVCommonLog.e("TVLockedAccountDialog", "Exception : " + e);
        }
        // Runs on every dismiss, including the one triggered by a click.
        PopupDialogManager.removeAccChangedDialog();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Unlike the history notice dialog, back and escape are not handled here and go straight
        // to the superclass.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            if (isShowing()) {
                int direction = -1;
                BoundItemAnimator.Boundary boundary = BoundItemAnimator.Boundary.LEFT;
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_DPAD_UP:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_UP;
                            boundary = BoundItemAnimator.Boundary.UP;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_DOWN:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_DOWN;
                            boundary = BoundItemAnimator.Boundary.DOWN;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_LEFT:
                        if (event.hasNoModifiers()) {
                            // Left keeps the LEFT boundary set as the initial value above.
                            direction = View.FOCUS_LEFT;
                        }
                        break;
                    case KeyEvent.KEYCODE_DPAD_RIGHT:
                        if (event.hasNoModifiers()) {
                            direction = View.FOCUS_RIGHT;
                            boundary = BoundItemAnimator.Boundary.RIGHT;
                        }
                        break;
                    default:
                        break;
                }
                // Bounce the focused view when focus cannot move further in that direction.
                if (direction > 0) {
                    View focusedView = getCurrentFocus();
                    // A null result means no focusable view lies in that direction, and the same
                    // happens when nothing has focus.
                    View nextView = (focusedView == null) ? null : focusedView.focusSearch(direction);
                    if (nextView == null) {
                        BoundItemAnimator.animate(getCurrentFocus(), boundary, 1.3f, 0.5f);
                        // Consuming the key keeps the superclass from handling this press after
                        // the bounce.
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onClick(View v) {
        EventCollector.getInstance().onViewClicked(v);
        // Any click closes the dialog; only the title text registers this listener.
        dismiss();
    }
}
