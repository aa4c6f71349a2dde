/*
 * Inflates the rotate-player VIP tip layout and sets its key hint text according to login state.
 * When AndroidNDKSyncHelper.getDevLevel() is not 2, the root's background is loaded through the
 * Glide service from the image configured under rotate_player_vip_bg. R.drawable.black is shown
 * while the image loads and if the load fails.
 */
package com.tencent.qqlivetv.model.rotateplayer;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.lanvenex.video.R;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.tencent.qqlive.easyndk.AndroidNDKSyncHelper;
import com.tencent.qqlivetv.config.ConfigHelper;
import com.tencent.qqlivetv.uikit.widget.TVCompatRelativeLayout;

public class RotatePlayerVipTipsView extends TVCompatRelativeLayout {
    private TextView vipKeyText;

    public RotatePlayerVipTipsView(Context context) {
        super(context);
        init(context);
    }

    public RotatePlayerVipTipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RotatePlayerVipTipsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if(inflater == null){
            return;
        }
        // Inflated with attachToRoot true, so rootView is this layout itself and the background
        // below covers the whole tip.
        View rootView = inflater.inflate(R.layout.layout_rotate_player_vip_tips, this, true);
        vipKeyText = findViewById(R.id.rotate_player_vip_key);
        if(AndroidNDKSyncHelper.getDevLevel() != 2 && rootView != null){
            // The callback sets the loaded drawable as rootView's background through ViewCompat,
            // which also handles API levels that lack View.setBackground.
            GlideServiceHelper.getGlideService().into(rootView,
                    GlideServiceHelper.getGlideService().with(rootView)
                            .load(ConfigHelper.getInstance().getConfig("rotate_player_vip_bg"))
                            .placeholder(R.drawable.black)
                            .error(R.drawable.black),
                            resource -> setViewBackground(rootView, resource));
        }
    }

    private static void setViewBackground(View view, Drawable resource) {
        ViewCompat.setBackground(view, resource);
    }



    /**
     * Chooses between the logged-in and the logged-out key hint string.
     */
    public void setLoginState(boolean isLogin){
        if(isLogin){
            vipKeyText.setText(R.string.rotate_info_vip_key_tips_login);
        }else{
            vipKeyText.setText(R.string.rotate_info_vip_key_tips);
        }
    }
}
