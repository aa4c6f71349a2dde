/*
 * A dialog fragment that shows an enlarged QR code from a QrCodeScaleDataWrapper. newInstance
 * stores the wrapper in the arguments, onCreate reads it back, and onCreateView inflates the
 * layout. onViewCreated then starts the blur and builds a presenter, which rebuilds a
 * QrCodeViewInfo from the wrapper and binds it to the logo layout. initPresenter needs both the
 * wrapper set in onCreate and the rootView set in onCreateView, and onDestroyView unbinds the
 * presenter.
 */
package app.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.lanvenex.video.R;
import com.lanvenex.video.activity.login.QrCodeScaleDataWrapper;
import com.lanvenex.video.data.jce.tvVideoComm.ItemInfo;
import com.lanvenex.video.data.jce.tvVideoComm.View;
import com.lanvenex.video.data.jce.tvVideoSuper.QrCodeViewInfo;
import com.lanvenex.video.hive.HiveView;
import com.tencent.qqlive.module.videoreport.inject.fragment.AndroidXFragmentCollector;
import com.tencent.qqlivetv.arch.viewmodels.QrCodeFollowViewModel;
import com.tencent.qqlivetv.datong.DatongReportHelper;

import app.dialog3.BaseDialogFragment;

import app.feeds.CPQRCodeViewModel;

import app.viewmodel2.BaseComponentViewModel;

public class QrCodeScaleFragment extends BaseDialogFragment {

    private ViewGroup rootView;
    private QrCodeScaleDataWrapper wrapper;
    private BaseComponentViewModel presenter;

    /**
     * Uses the same viewType 27 and subViewType 1 as LoginUtils.buildQrCodeItem, but reports
     * "large" instead of "normal", with wrapper.title as the source.
     */
    private ItemInfo buildItemInfo() {
        ItemInfo info = new ItemInfo();
        info.view = new View();
        info.view.viewType = 27;
        info.view.subViewType = 1;
        info.view.mData = buildQrCodeViewInfo();
        info.dtReportInfo = LoginReportUtils.buildQrReport("large", wrapper.title, "1");
        return info;
    }

    /**
     * The inverse of the field mapping in LoginUtils.showQrCodeDialog; changing one without the
     * other swaps or loses fields.
     */
    private QrCodeViewInfo buildQrCodeViewInfo() {
        QrCodeViewInfo info = new QrCodeViewInfo();
        info.from = wrapper.title;
        info.ptag = wrapper.subtitle;
        info.source1 = wrapper.buttonText;
        info.source2 = wrapper.tipText;
        info.ab_ext_str = wrapper.iconUrl;
        info.cid = wrapper.actionUrl;
        info.is_nba = wrapper.showQrCode;
        info.qrCodeUrl = wrapper.qrCodeUrl;
        info.uniqueKey = wrapper.footerText;
        return info;
    }

    private void initPresenter() {
        HiveView hiveView;

        // showLogo chooses the view model. CPQRCodeViewModel gets focus scale 1.4 and its login
        // mode from scaleEnabled, while QrCodeFollowViewModel gets 1.2. Both attach to the same
        // layout id.
        if (wrapper.showLogo) {
            hiveView = (HiveView) rootView.findViewById(R.id.login_qr_code_logo_layout);
            presenter = new CPQRCodeViewModel();
            presenter.setFocusScale(1.4f);

            ((CPQRCodeViewModel) presenter).setLoginMode(wrapper.scaleEnabled);
        } else {
            hiveView = (HiveView) rootView.findViewById(R.id.login_qr_code_logo_layout);
            presenter = new QrCodeFollowViewModel();
            presenter.setFocusScale(1.2f);
        }

        ItemInfo info = buildItemInfo();
        // The view must be initialised before bind, and bind before updateItemInfo supplies the
        // data.
        presenter.initView(hiveView);
        presenter.bind(this);
        presenter.updateItemInfo(info);
    }

    public static QrCodeScaleFragment newInstance(QrCodeScaleDataWrapper wrapper) {
        QrCodeScaleFragment fragment = new QrCodeScaleFragment();
        final Bundle bundle = new Bundle();
        bundle.putParcelable("arg_data_wrapper", wrapper);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was created through newInstance; otherwise getArguments is null.
        wrapper = getArguments().getParcelable("arg_data_wrapper");
    }

    @Nullable
    @Override
    public android.view.View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = (ViewGroup) inflater.inflate(R.layout.dialog_login_qr_code_scale, container, false);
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
        // presenter is still null if the view is destroyed before onViewCreated has run.
        if (presenter != null) {
            presenter.unbind(this);
        }
    }

    @Override
    public void onViewCreated(@NonNull android.view.View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        DatongReportHelper.setPageIdOnMain(rootView, "Login");

        startBlur();
        initPresenter();
    }
}
