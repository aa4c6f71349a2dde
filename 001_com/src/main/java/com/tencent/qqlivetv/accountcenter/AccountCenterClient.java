/*
 * Connects to an account service found by intent action, keeps its Binder proxy and connection
 * flags, and forwards account reads, updates and logout to it. One shared client comes from
 * getInstance. setConnectionListener both registers the listener and starts binding. The
 * connection callbacks update the proxy and flags and then notify the listener. On disconnect the
 * client binds again, and while it is not connected every call returns null or does nothing
 * instead of failing.
 */
package com.tencent.qqlivetv.accountcenter;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;
import android.text.TextUtils;

import com.tencent.caster.context.ContextOptimizer;

public class AccountCenterClient {
    private static AccountCenterClient instance;

    public IAccountCenter      accountCenter = null;
    public boolean                bound         = false;
    /**
     * True once bindService accepted the request, even before onServiceConnected; bound turns true
     * only in that callback, and unbind checks this flag rather than bound.
     */
    private boolean                bindRequested = false;
    private Context                context       = null;

    public ConnectionListener listener      = null;
    private ServiceConnection serviceConnection       = new ServiceConnection() {
                                                      @Override
                                                      public void onServiceConnected( ComponentName name, IBinder service ) {
                                                          accountCenter = IAccountCenter.Stub.asInterface( service );
                                                          bound = true;
                                                          if ( listener != null )
                                                              listener.onConnectionChanged( true );
                                                      }
                                                      
                                                      @Override
                                                      public void onServiceDisconnected( ComponentName name ) {
                                                          accountCenter = null;
                                                          bound = false;
                                                          if ( listener != null )
                                                              listener.onConnectionChanged( false );
                                                          // Re-binds right after the service goes away so the
                                                          // connection can come back without any action from
                                                          // the caller.
                                                          bind();
                                                      }
                                                  };
    
    public interface ConnectionListener {
        void onConnectionChanged( boolean connected );
    }
    
    public AccountCenterClient( Context context ) {
        this.context = context;
    }
    
    public static AccountCenterClient getInstance( Context context ) {
        // Returns null while no instance exists and context is null; once created, the first
        // context is kept and later ones are ignored.
        if ( instance == null && context != null ) {
            synchronized ( AccountCenterClient.class ) {
                if ( instance == null ) {
                    instance = new AccountCenterClient( context );
                }
            }
        }
        return instance;
    }
    
    public void bind() {
        if ( context == null )
            return;
        Intent intent = new Intent();
        intent.setAction( "com.tencent.qqlivetv.action.ACCOUNT_SERVICE" );
        try {
            // Records whether the system accepted the bind request; a SecurityException counts as
            // not accepted, so a later unbind skips unbinding.
            bindRequested = ContextOptimizer.bindService( context.getApplicationContext(), intent, serviceConnection, Context.BIND_AUTO_CREATE );
        } catch ( SecurityException e ) {
            bindRequested = false;
        }
    }

    public void unbind() {
        try {
            // Does nothing unless a bind was requested; any exception from unbinding is swallowed,
            // and in that case the flags are left as they were.
            if ( context == null || !bindRequested )
                return;
            ContextOptimizer.unbindService( context.getApplicationContext(), serviceConnection );
            bindRequested = false;
            bound = false;
            accountCenter = null;
        } catch ( Exception e ) {
        }
    }
    

    /**
     * Returns null for an empty name, when not connected, or when the remote call fails.
     */
    public AccountInfo getAccountInfo( String appName ) {
        if ( TextUtils.isEmpty( appName ) )
            return null;
        if ( bound && accountCenter != null ) {
            try {
                return accountCenter.getAccountInfo( appName );
            } catch ( RemoteException e ) {
                e.printStackTrace();
            }
        }
        return null;
    }

    public void setConnectionListener( ConnectionListener listener ) {
        this.listener = listener;
        // Setting a listener starts a bind, so calling this twice sends two bind requests.
        bind();
    }

    public void logout(String appName) {
        if (TextUtils.isEmpty(appName)) return;
        if (bound && accountCenter != null) {
            try {
                accountCenter.logout(appName);
            } catch ( RemoteException e ) {
                e.printStackTrace();
            }
        }
    }

    /**
     * All three values must be non-empty; otherwise the update is dropped without notice.
     */
    public void updateAccount(String appName, String appOpenId, String accessToken) {
        if (TextUtils.isEmpty(appName)) return;
        if (TextUtils.isEmpty(appOpenId)) return;
        if (TextUtils.isEmpty(accessToken)) return;
        if (bound && accountCenter != null) {
            try {
                accountCenter.updateAccount(appName, appOpenId, accessToken);
            } catch ( RemoteException e ) {
                e.printStackTrace();
            }
        }
    }
}
