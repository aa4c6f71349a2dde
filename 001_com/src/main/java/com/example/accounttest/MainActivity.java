/*
 * Test screen for an external TV account service: it shows the account held for the app name
 * TV_TEST and offers login, logout and expire actions. Login launches an external activity by
 * action string and reads the returned account from the result. When the AccountCenterClient
 * connection comes up, the screen also fetches the stored account directly. Every path that
 * changes mAccountInfo then calls refreshAccountInfo, which posts a UI update that rewrites all
 * labels and sets the buttons from that single field.
 */
package com.example.accounttest;

import com.lanvenex.video.R;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlivetv.accountcenter.AccountCenterClient;
import com.tencent.qqlivetv.accountcenter.AccountInfo;
import com.tencent.qqlivetv.accountcenter.AccountUtils;

public class MainActivity extends Activity implements View.OnClickListener
{
    /**
     * Created in onCreate on the main thread, so its posts run on that thread's looper;
     * refreshAccountInfo needs it set before the first call.
     */
    private Handler mHandler;
    
    public Button mLoginButton;
    public Button mLogoutButton;
    public Button mExpireButton;
    public TextView mAppnameTextView;
    public TextView mNickTextView;
    public TextView mLogoTextView;
    public TextView mOpenIdTextView;
    public TextView mAccessTokenTextView;
    public TextView mExpiredTextView;
    public TextView mThdNameTextView;
    public TextView mThdIdTextView;
    /**
     * Single source of displayed state: null means no account, and isExpired decides which buttons
     * are enabled.
     */
    public AccountInfo mAccountInfo;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        mHandler = new Handler();
        
        mLoginButton = (Button)findViewById(R.id.login_button);
        mLogoutButton = (Button)findViewById(R.id.logout_button);
        mExpireButton = (Button)findViewById(R.id.expire_button);
        
        mLoginButton.setOnClickListener(this);
        mLogoutButton.setOnClickListener(this);
        mExpireButton.setOnClickListener(this);

        mAppnameTextView = (TextView)findViewById(R.id.appname_textview);
        mNickTextView = (TextView)findViewById(R.id.nick_textview);
        mLogoTextView = (TextView)findViewById(R.id.logo_textview);
        mOpenIdTextView = (TextView)findViewById(R.id.openid_textview);
        mAccessTokenTextView = (TextView)findViewById(R.id.accesstoken_textview);
        mExpiredTextView = (TextView)findViewById(R.id.expired_textview);
        mThdNameTextView = (TextView)findViewById(R.id.thd_name_textview);
        mThdIdTextView = (TextView)findViewById(R.id.thd_id_textview);
        // This first refresh runs with mAccountInfo still null, so labels show only their captions
        // and only the login button is enabled.
        refreshAccountInfo();
        
        AccountCenterClient.getInstance(this).setConnectionListener(new AccountCenterClient.ConnectionListener() {
            @Override
            public void onConnectionChanged(boolean connected) {
                // A disconnect leaves the current account shown, and a connect that finds no
                // stored account also leaves it unchanged.
                if (connected) {
                    AccountInfo accountInfo = AccountCenterClient.getInstance(MainActivity.this).getAccountInfo("TV_TEST");
                    if (accountInfo != null) {
                        // The stored access token is passed through AccountUtils.uninit, together
                        // with the account's app name, before being kept for display.
                        accountInfo.accessToken = AccountUtils.uninit(accountInfo.accessToken, accountInfo.appName);
                        mAccountInfo = accountInfo;
                        refreshAccountInfo();
                    }
                }
            }
        });
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Unbinds the shared client before the activity goes away, since the connection listener
        // set in onCreate refers to this activity.
        AccountCenterClient.getInstance(this).unbind();
        super.onDestroy();
    }

    @Override
    public void onClick(View view)
    {
        // The click is reported before dispatch, so every click is recorded, including views whose
        // ids match no case.
        EventCollector.getInstance().onViewClicked(view);
        switch (view.getId())
        {
        case R.id.login_button:
            startLogin();
            break;
        case R.id.logout_button:
            logout();
            break;
        case R.id.expire_button:
            expireAccount();
            break;
        default:
            break;
        }
    }

    /**
     * onActivityResult checks this request code to tell login results apart from any other result.
     */
    private static final int REQUEST_LOGIN = 100;
    private void startLogin() {
        try {
            Intent intent = new Intent();
            intent.setAction("com.tencent.qqlivetv.action.ACCOUNT_LOGIN");
            intent.putExtra("tv.account.appname", "TV_TEST");
            intent.putExtra("tv.account.guid", "11111111112222222222333333333344");
            startActivityForResult(intent, REQUEST_LOGIN);
        } catch (ActivityNotFoundException e) {
            // If no installed activity handles the action, the failure is only logged and the
            // screen stays as it was.
            Log.e("MainActivity", "No activity handles the account login action", e);

        }
    }

    private void logout() {
        AccountCenterClient.getInstance(this).logout("TV_TEST");
        // Local state is cleared right after the logout call, without waiting for any result from
        // the client.
        mAccountInfo = null;
        refreshAccountInfo();
    }

    private void expireAccount() {
        // Nothing to expire without an account; this also guards the openId and md5 reads below.
        if (mAccountInfo == null) return;

        //将账号设置为过期
        AccountCenterClient.getInstance(this).updateAccount("TV_TEST", mAccountInfo.openId, mAccountInfo.md5);
        // The flag is also set locally, so the display shows the account as expired and enables
        // login again at once.
        mAccountInfo.isExpired = true;
        refreshAccountInfo();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful login result that carries data is accepted; a cancelled or empty
        // result keeps the previous account.
        if (resultCode == RESULT_OK && requestCode == REQUEST_LOGIN && data != null) {
            AccountInfo accountInfo = data.getParcelableExtra("tv.account.info");
            if (accountInfo != null) {
                mAccountInfo = accountInfo;
                refreshAccountInfo();
            }
        }
    }

    public void refreshAccountInfo()
    {
        // Posting defers the update to the handler's thread, and the runnable reads mAccountInfo
        // when it runs, not when it is posted.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mAppnameTextView.setText("应用名称：" + "TV_TEST");
                mNickTextView.setText("帐号昵称：" + ((mAccountInfo != null) ? mAccountInfo.nick : ""));
                mLogoTextView.setText("帐号头像：" + ((mAccountInfo != null) ? mAccountInfo.logo : ""));
                mOpenIdTextView.setText("OpenId：" + ((mAccountInfo != null) ? mAccountInfo.openId : ""));
                mAccessTokenTextView.setText("AccessToken：" + ((mAccountInfo != null) ? mAccountInfo.accessToken : ""));
                mExpiredTextView.setText("是否过期：" + ((mAccountInfo != null) ? (mAccountInfo.isExpired ? "是" : "否") : ""));
                mThdNameTextView.setText("第三方帐号名称：" + ((mAccountInfo != null) ? mAccountInfo.thirdAccountName : ""));
                mThdIdTextView.setText("第三方帐号ID：" + ((mAccountInfo != null) ? mAccountInfo.thirdAccountId : ""));
                // Login is enabled when there is no account or it has expired, while logout and
                // expire need a live account, so one side is always enabled and never both.
                mLoginButton.setEnabled(mAccountInfo == null || mAccountInfo.isExpired);
                mLogoutButton.setEnabled(mAccountInfo != null && !mAccountInfo.isExpired);
                mExpireButton.setEnabled(mAccountInfo != null && !mAccountInfo.isExpired);
            }
        });
    }

}
