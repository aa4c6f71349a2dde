/*
 * Stands in as a content provider for a class that lives in mainmodule. attachInfo records the
 * ProviderInfo and passes onMainModuleLoaded to MainModuleLauncher.v, and the class named by
 * ProviderInfo.name is instantiated through the current ClassLoader once mainmodule has loaded.
 * Nearly every request calls awaitDelegate, which blocks the calling thread on this object's
 * monitor until setDelegate marks the delegate ready and calls notifyAll, or builds the delegate
 * itself if mainmodule finished loading in the meantime. The delegate is resolved at most once. If
 * it could not be created it stays null, and requests fall back to the base ContentProvider
 * behaviour, a fixed empty result, or nothing. The memory and configuration callbacks do not wait
 * and only reach a delegate that already exists.
 */
package com.lanvenex.video.shell.entry;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentValues;
import android.content.Context;
import android.content.OperationApplicationException;
import android.content.pm.ProviderInfo;
import android.content.res.AssetFileDescriptor;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;

import com.lanvenex.pluginload.AveLoader;
import com.lanvenex.video.api.MainModule;
import com.lanvenex.video.shell.AppEnvironment;
import com.lanvenex.video.shell.launch.MainModuleLauncher;

import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.PrintWriter;
import java.util.ArrayList;

/**
 * The lightweight proxy content provider of the subprocess entry shell, delegates for
 * the real implementation in mainmodule.
 *
 * NOTE: DO NOT forget to add override of new API methods, otherwise the delegate would
 * NOT be invoked.
 */
@SuppressWarnings("unused")
public class EntryContentProvider extends ContentProvider {
    // provider info passed to attachInfo, handed on to the delegate
    private ProviderInfo providerInfo;
    // the real implementation in mainmodule, may stay null if it couldn't be created
    private ContentProvider delegate;
    // set once the delegate has been resolved
    private boolean delegateReady;

    /**
     * Creates an instance of {@code ContentProvider}.
     */
    @SuppressWarnings("unchecked")
    private static ContentProvider createDelegate(String contentProviderName, ClassLoader classLoader) {
        // The three caught reflection errors, or a class that is not a ContentProvider, yield
        // null, which setDelegate still records as resolved.
        try {
            Class<?> cls = AveLoader.loadInterceptedClass(contentProviderName, classLoader, true);

            if (ContentProvider.class.isAssignableFrom(cls)) {
                // The instance is only constructed here; the attachInfo call in setDelegate is
                // what makes the framework run its onCreate.
                return ((Class<ContentProvider>) cls).newInstance();
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Blocks until the delegate has been resolved, resolving it once mainmodule has finished loading.
     */
    private ContentProvider awaitDelegate() {
        // Waits on this object's monitor, the same lock setDelegate notifies, so a request that
        // arrives before mainmodule loads parks here.
        synchronized (this) {
            // wait for delegate to be ready
            while (!delegateReady) {
                // Checked on every pass, so a woken thread, or a request arriving after loading
                // finished but before the callback ran, builds the delegate itself instead of
                // waiting further.
                if (MainModule.isLoadFinished()) {
                    loadDelegate();
                    // The loop exits even when loadDelegate returned early for lack of a
                    // ProviderInfo, so the caller then gets a null delegate rather than waiting
                    // again.
                    break;
                }

                try {
                    // Woken by notifyAll in setDelegate; an interrupt just loops back and
                    // re-checks.
                    wait();
                } catch (InterruptedException e) {
                    // ignore
                }
            }
        }

        // Read after leaving the synchronized block; it is null when no delegate could be created.
        return delegate;
    }

    private void loadDelegate() {
        synchronized (this) {
            // Stops a second delegate from being created when both onMainModuleLoaded and
            // awaitDelegate reach this point.
            if (delegateReady) {
                return;
            }

            ProviderInfo info = providerInfo;

            // Before attachInfo there is no class name to load, so nothing is resolved and
            // delegateReady stays false.
            if (info == null) {
                return;
            }

            // The class is looked up through the plugin ClassLoader when one is set, which is why
            // resolution waits until mainmodule has loaded.
            setDelegate(createDelegate(info.name, AppEnvironment.getClassLoader()));
        }
    }

    private void onMainModuleLoaded(boolean success) {
        // The success flag is ignored; resolution is attempted either way, and even a null result
        // marks the delegate ready.
        loadDelegate();
    }

    /**
     * Sets the real implementation used to do the content stuff.
     */
    private void setDelegate(ContentProvider delegate) {
        synchronized (this) {
            this.delegate = delegate;
            // Marked ready even for a null delegate, so waiting requests are released and fall
            // back instead of blocking forever.
            delegateReady = true;

            if (delegate != null) {
                // Attached to the plugin Application when one exists, with the same ProviderInfo
                // this proxy received, so the delegate goes through its own setup.
                delegate.attachInfo(AppEnvironment.getApplication(), providerInfo);
            }

            // notify waiting threads
            notifyAll();
        }
    }

    @Override
    public ContentProviderResult[] applyBatch(ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.applyBatch(operations);
        }

        return super.applyBatch(operations);
    }

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        super.attachInfo(context, info);
        // Stored after the base attachInfo, which runs onCreate; this class's onCreate does not
        // need the info.
        this.providerInfo = info;

        // The callback handed over is onMainModuleLoaded, which calls loadDelegate; that call does
        // nothing once the delegate is ready.
        MainModuleLauncher.v(this::onMainModuleLoaded);
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.bulkInsert(uri, values);
        }

        return super.bulkInsert(uri, values);
    }

    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.call(method, arg, extras);
        }

        return super.call(method, arg, extras);
    }

    @Override
    public Uri canonicalize(Uri uri) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.canonicalize(uri);
        }

        return super.canonicalize(uri);
    }

    /**
     * The delegate is created lazily once mainmodule has finished loading.
     */
    @Override
    public boolean onCreate() {
        // do nothing
        return true;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.delete(uri, selection, selectionArgs);
        }

        // The base class leaves delete abstract, so without a delegate this reports zero rows;
        // getType, insert, query and update below likewise return null or 0.
        return 0;
    }

    @Override
    public void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            // Without a delegate nothing is written to the dump.
            delegate.dump(fd, writer, args);
        }
    }

    @Override
    public String[] getStreamTypes(Uri uri, String mimeTypeFilter) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.getStreamTypes(uri, mimeTypeFilter);
        }

        return super.getStreamTypes(uri, mimeTypeFilter);
    }

    @Override
    public String getType(Uri uri) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.getType(uri);
        }

        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues value) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.insert(uri, value);
        }

        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // There is no wait here: the field is read directly, so a configuration change before
        // resolution is not passed on.
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

        // As in onConfigurationChanged, only a delegate that already exists is told.
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);

        if (delegate != null) {
            delegate.onTrimMemory(level);
        }
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.openAssetFile(uri, mode);
        }

        return super.openAssetFile(uri, mode);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.openFile(uri, mode);
        }

        return super.openFile(uri, mode);
    }

    @Override
    public <T> ParcelFileDescriptor openPipeHelper(Uri uri, String mimeType,
                                                   Bundle opts, T args,
                                                   PipeDataWriter<T> func)
            throws FileNotFoundException {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            // The delegate sets up the pipe and runs func itself, so the writer sees the delegate
            // as its provider.
            return delegate.openPipeHelper(uri, mimeType, opts, args, func);
        }

        return super.openPipeHelper(uri, mimeType, opts, args, func);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts) throws FileNotFoundException {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.openTypedAssetFile(uri, mimeTypeFilter, opts);
        }

        return super.openTypedAssetFile(uri, mimeTypeFilter, opts);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection,
                        String[] selectionArgs, String sortOrder) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.query(uri, projection, selection, selectionArgs, sortOrder);
        }

        return null;
    }

    @Override
    public boolean refresh(Uri uri, Bundle args, CancellationSignal cancellationSignal) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.refresh(uri, args, cancellationSignal);
        }

        return super.refresh(uri, args, cancellationSignal);
    }

    @Override
    public void shutdown() {
        // shutdown also waits, so it blocks until the delegate has been resolved.
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            delegate.shutdown();
        }
    }

    @Override
    public Uri uncanonicalize(Uri uri) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.uncanonicalize(uri);
        }

        return super.uncanonicalize(uri);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
                      String[] selectionArgs) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.update(uri, values, selection, selectionArgs);
        }

        return 0;
    }

    @Override
    public ContentProviderResult[] applyBatch(String callingPackage, ArrayList<ContentProviderOperation> operations) throws OperationApplicationException {
        // The overloads from here on take a callingPackage or a CancellationSignal and forward the
        // same way as the shorter forms above.
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.applyBatch(callingPackage, operations);
        }

        return super.applyBatch(callingPackage, operations);
    }

    @Override
    public Bundle call(String callingPackage, String method, String arg, Bundle extras) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.call(callingPackage, method, arg, extras);
        }

        return super.call(callingPackage, method, arg, extras);
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.openAssetFile(uri, mode, signal);
        }

        return super.openAssetFile(uri, mode, signal);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode, CancellationSignal signal) throws FileNotFoundException {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.openFile(uri, mode, signal);
        }

        return super.openFile(uri, mode, signal);
    }

    @Override
    public AssetFileDescriptor openTypedAssetFile(Uri uri, String mimeTypeFilter,
                                                  Bundle opts, CancellationSignal signal)
            throws FileNotFoundException {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
        }

        return super.openTypedAssetFile(uri, mimeTypeFilter, opts, signal);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, Bundle queryArgs, CancellationSignal cancellationSignal) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.query(uri, projection, queryArgs, cancellationSignal);
        }

        return super.query(uri, projection, queryArgs, cancellationSignal);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder, CancellationSignal cancellationSignal) {
        final ContentProvider delegate = awaitDelegate();
        if (delegate != null) {
            return delegate.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
        }

        return super.query(uri, projection, selection, selectionArgs, sortOrder, cancellationSignal);
    }

}
