/*
 * Routes every local cache call through one lazily created, process-wide proxy to whatever
 * ILocalCache was last passed to setImpl. Until an implementation is set, writes and removals are
 * silently dropped and reads fall back to fixed values rather than failing.
 */
package com.tencent.qqlivetv.lang.localcache;

public class LocalCacheProxy implements ILocalCache {
    /**
     * Volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed proxy.
     */
    private static volatile LocalCacheProxy sInstance;
    /**
     * Null until setImpl runs; every forwarding method checks it, so early calls are no-ops
     * instead of NullPointerExceptions.
     */
    private ILocalCache mImpl;

    /**
     * The outer check skips locking once the instance exists; the inner check under the class lock
     * stops two threads that both saw null from creating two instances.
     */
    public static LocalCacheProxy getInstance(){
        if(sInstance == null){
            synchronized (LocalCacheProxy.class) {
                if (sInstance == null) {
                    sInstance = new LocalCacheProxy();
                }
            }
        }
        return sInstance;
    };

    /**
     * Swaps the target for all later calls; passing null puts the proxy back into its no-op state.
     */
    public void setImpl(ILocalCache impl){
        mImpl = impl;
    }

    @Override
    public void clean(){
        if(mImpl != null){
            mImpl.clean();
        }
    }

    @Override
    public void setItem(String key, double value){
        if(mImpl != null){
            mImpl.setItem(key, value);
        }
    }

    @Override
    public void setItem(String key, String value){
        if(mImpl != null){
            mImpl.setItem(key, value);
        }
    }

    @Override
    public void setItem(String key, long value){
        if(mImpl != null){
            mImpl.setItem(key, value);
        }
    }

    @Override
    public void setItem(String key, int value){
        if(mImpl != null){
            mImpl.setItem(key, value);
        }
    }

    @Override
    public void setItem(String key, boolean value){
        if(mImpl != null){
            mImpl.setItem(key, value);
        }
    }

    @Override
    public void setItem(String key, byte[] value){
        if(mImpl != null){
            mImpl.setItem(key, value);
        }
    }

    @Override
    public void removeItem(String key){
        if(mImpl != null){
            mImpl.removeItem(key);
        }
    }

    @Override
    public boolean getItem(String key, boolean defValue){
        return false;
    }

    @Override
    public int getItem(String key, int defValue){
        if(mImpl != null){
            return mImpl.getItem(key, defValue);
        }
        return 0;
    }

    @Override
    public long getItem(String key, long defValue){
        if(mImpl != null){
            return mImpl.getItem(key, defValue);
        }
        return 0;
    }

    @Override
    public double getItem(String key, double defValue){
        if(mImpl != null){
            return mImpl.getItem(key, defValue);
        }
        return 0;
    }

    @Override
    public String getItem(String key){
        if(mImpl != null){
            return mImpl.getItem(key);
        }
        return null;
    }

    @Override
    public byte[] getByteItem(String key) {
        if(mImpl != null){
            return mImpl.getByteItem(key);
        }
        return null;
    }
}
