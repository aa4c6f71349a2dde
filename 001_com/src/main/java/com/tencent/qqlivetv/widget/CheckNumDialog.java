package com.tencent.qqlivetv.widget;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

/**
 * 投屏绑定校验码弹窗：显示手机端需要输入的校验码（ProjectionBindCheckActivity 使用）。
 * The code may be set before or after show(); it is kept and shown once the view exists.
 */
public class CheckNumDialog extends BaseDialog {

    private TextView checkNumView;
    private String checkNum;

    public CheckNumDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        checkNumView = new TextView(getContext());
        checkNumView.setGravity(Gravity.CENTER);
        setContentView(checkNumView);
        checkNumView.setText(checkNum);
    }

    public void setCheckNum(String checkNum) {
        this.checkNum = checkNum;
        if (checkNumView != null) {
            checkNumView.setText(checkNum);
        }
    }
}
