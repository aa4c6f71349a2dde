package com.lanvenex.video.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lanvenex.video.R;
import com.lanvenex.video.ResourceIds2;
import com.tencent.qmethod.pandoraex.monitor.SilentCallMonitor;
import com.tencent.qqlivetv.arch.TVActivity;

import app.detail2.DetailPageUtils;

import app.detail4.NoCopyRightFragment;

/**
 * 无版权提示页面
 */
public class NoCopyRightActivity extends TVActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResourceIds2.layoutNoCopyRight);

        showNoCopyRight(getString(R.string.noCopyRightTip));
    }

    public void showNoCopyRight(String text) {
        final FragmentManager fragmentManager = getSupportFragmentManager();
        if (fragmentManager.isStateSaved()) {
            //Activity的状态已经被保存，不再提交fragment事务
            return;
        }
        // 先执行挂起的事务
        fragmentManager.executePendingTransactions();

        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        //如果Fragment存在，先移除
        DetailPageUtils.removeFragmentIfAdded(fragmentManager, fragmentTransaction, "fragment_tag.no_copy_right");

        fragmentTransaction.add(R.id.noCopyRightContainer, NoCopyRightFragment.newInstance(text), "fragment_tag.no_copy_right");
        //取消默认的切换动画
        fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_NONE);
        // commitAllowingStateLoss does not throw if the state gets saved between the isStateSaved
        // check above and this commit.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    public int getActionId() {
        return 37;
    }

    @Override
    public String getPageExtra() {
        return null;
    }

    @Override
    protected String getExtras() {
        return "";
    }

    @Override
    protected String getPathName() {
        return "NoCopyRight";
    }

    @Override
    public void onUserInteraction() {
        SilentCallMonitor.onUserInteraction();
        super.onUserInteraction();
    }
}
