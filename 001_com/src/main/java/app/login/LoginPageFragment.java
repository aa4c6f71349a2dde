/*
 * Shows a login dialog in one of two forms, chosen by the loggedIn flag of the
 * LoginFragmentDataWrapper passed in the arguments. onCreate reads the wrapper and onCreateView
 * inflates the matching layout. onViewCreated tags the root for reporting, starts the blur and
 * calls setupViews. When logged in, the dialog loads a background image and an avatar and binds a
 * logo button that closes the dialog. Otherwise it binds a QR code view whose URL comes from the
 * wrapper.
 */
package app.login;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import app.dialog3.BaseDialogFragment;
import app.viewmodel2.LogoTextCurveW260H72Model;

import com.lanvenex.video.ResourceIds2;
import com.lanvenex.video.R;
import com.lanvenex.video.activity.login.LoginFragmentDataWrapper;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.LogoTextViewInfo;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.helper.GlideServiceHelper;
import com.lanvenex.video.hive.HiveView;
import com.lanvenex.video.logic.ApplicationConfig;
import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.QrCodeFollowViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;

public class LoginPageFragment extends BaseDialogFragment {

    private ViewGroup rootView;
    /**
     * Set in onCreate and read by every later step. onCreateView and setupViews both branch on its
     * loggedIn flag, so the IDs looked up in setupViews come from the layout that was actually
     * inflated.
     */
    private LoginFragmentDataWrapper dataWrapper = null;

    /**
     * The wrapper travels as a Parcelable under arg_data_wrapper, the key that onCreate reads.
     */
    public static LoginPageFragment newInstance(LoginFragmentDataWrapper dataWrapper) {
        LoginPageFragment fragment = new LoginPageFragment();
        Bundle args = new Bundle();
        args.putParcelable("arg_data_wrapper", dataWrapper);
        fragment.setArguments(args);
        return fragment;
    }

    private void setupViews() {
        if (dataWrapper.loggedIn) {
            // The userId string is loaded as an image into the root background, with setBackground
            // as the callback. An empty value leaves the background as inflated.
            String iconUrl = dataWrapper.userId;
            if (!TextUtils.isEmpty(iconUrl)) {
                GlideServiceHelper.getGlideService().into(rootView, GlideServiceHelper.getGlideService().with(rootView).load(iconUrl), this::setBackground);
            }

            AppCompatImageView avatar = rootView.findViewById(R.id.avatarImage);
            // The sessionKey string is likewise loaded as the avatar image; an empty value skips
            // the load.
            String avatarIconUrl = dataWrapper.sessionKey;
            if (!TextUtils.isEmpty(avatarIconUrl)) {
                GlideServiceHelper.getGlideService().into(avatar, GlideServiceHelper.getGlideService().with(avatar).load(avatarIconUrl), avatar::setBackgroundDrawable);
            }
            //logo
            HiveView hvLogo = rootView.findViewById(R.id.logoButton);
            // The logo model is attached to its view, bound to this fragment and given the item
            // from createLogoItem before its click handler is set.
            LogoTextCurveW260H72Model modelLogo = new LogoTextCurveW260H72Model();
            modelLogo.initView(hvLogo);
            modelLogo.bind(this);
            modelLogo.updateItemInfo(createLogoItem());
            // A click is first reported to EventCollector and then dismisses the dialog.
            modelLogo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    EventCollector.getInstance().onViewClicked(v);
                    dismiss();
                }
            });
        } else {
            HiveView hvQr = rootView.findViewById(R.id.qrCodeView);
            // The QR model gets its item from createQrItem, which reads the wrapper, so
            // dataWrapper must be set by then.
            QrCodeFollowViewModel modelQr = new QrCodeFollowViewModel();
            modelQr.initView(hvQr);
            modelQr.bind(this);
            modelQr.updateItemInfo(createQrItem());
        }
    }

    private void setBackground(Drawable drawable) {
        rootView.setBackgroundDrawable(drawable);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = this.getArguments();
        // Expects arguments from newInstance. If no wrapper is present, dataWrapper is null and
        // onCreateView throws when it reads loggedIn.
        dataWrapper = args.getParcelable("arg_data_wrapper");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if (dataWrapper.loggedIn) {
            rootView = (ViewGroup) inflater.inflate(ResourceIds2.loginLoggedInLayout, container, false);
        } else {
            rootView = (ViewGroup) inflater.inflate(ResourceIds2.loginQrCodeLayout, container, false);
        }
        AndroidXFragmentCollector.onAndroidXFragmentViewCreated(this, rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DatongReportHelper.setElementId(rootView, "Login");
        startBlur();
        setupViews();
    }

    /**
     * Builds the logo item with fixed view type, subtype and logoTextType values; its main text
     * comes from the loginLogoText string resource.
     */
    protected ItemInfo createLogoItem() {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = new com.lanvenex.video.data.jce.tvVideoComm.View();
        itemInfo.view.viewType = 114;
        itemInfo.view.subViewType = 1;
        LogoTextViewInfo data = new LogoTextViewInfo();
        data.mainText = ApplicationConfig.getAppContext().getString(R.string.loginLogoText);
        itemInfo.view.mData = data;
        data.logoTextType = 1;
        return itemInfo;
    }

    /**
     * Builds the QR item with fixed view type and subtype values. The wrapper's avatarUrl is used
     * as qrCodeUrl, and a null avatarUrl passes through unchanged.
     */
    protected ItemInfo createQrItem() {
        ItemInfo itemInfo = new ItemInfo();
        itemInfo.view = new com.lanvenex.video.data.jce.tvVideoComm.View();
        itemInfo.view.viewType = 27;
        itemInfo.view.subViewType = 1;
        QrCodeViewInfo data = new QrCodeViewInfo();
        data.qrCodeUrl = dataWrapper.avatarUrl;
        itemInfo.view.mData = data;
        return itemInfo;
    }

}
