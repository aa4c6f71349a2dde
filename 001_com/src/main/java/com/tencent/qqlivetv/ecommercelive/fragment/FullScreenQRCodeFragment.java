package com.tencent.qqlivetv.ecommercelive.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.tencent.qqlivetv.datong.DatongReportHelper;
import com.tencent.qqlivetv.uikit.utils.QRCodeUtils;

import java.util.Map;

import app.dialog3.BaseDialogFragment;

/**
 * Full-screen dialog that shows a product's QR code. EcommerceLiveActivity opens it with a dialog
 * style and the QR content; the report params it is given ride on the QR view's reports.
 */
public class FullScreenQRCodeFragment extends BaseDialogFragment {
    private static final String ARG_STYLE = "arg.style";
    private static final String ARG_QR_URL = "arg.qr_url";

    private Map<String, Object> reportParams;

    public static FullScreenQRCodeFragment newInstance(int style, String qrUrl) {
        FullScreenQRCodeFragment fragment = new FullScreenQRCodeFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_STYLE, style);
        args.putString(ARG_QR_URL, qrUrl);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Kept until the view exists; set before show.
     */
    public void setReportParams(Map<String, Object> params) {
        reportParams = params;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The given style replaces the base dialog style set by the super call.
        setStyle(DialogFragment.STYLE_NO_TITLE, getArguments().getInt(ARG_STYLE));
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        FrameLayout root = new FrameLayout(inflater.getContext());
        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        ImageView qrView = new ImageView(inflater.getContext());
        qrView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        root.addView(qrView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        return root;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final ImageView qrView = (ImageView) ((ViewGroup) view).getChildAt(0);
        if (reportParams != null) {
            DatongReportHelper.setElementParams(qrView, reportParams);
        }
        final String qrUrl = getArguments().getString(ARG_QR_URL);
        // The code is drawn square, as large as the laid-out view allows.
        qrView.post(() -> {
            int size = Math.min(qrView.getWidth(), qrView.getHeight());
            if (size <= 0) {
                return;
            }
            Bitmap bitmap = QRCodeUtils.createImage(size, size, qrUrl);
            if (bitmap != null) {
                qrView.setImageBitmap(bitmap);
            }
        });
    }
}
