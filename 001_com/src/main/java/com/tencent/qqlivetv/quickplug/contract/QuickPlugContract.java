/*
 * Process-wide registry holding one factory each for host, log and report providers. Callers
 * register a factory through a setter and later ask for a provider by package name, getting null
 * until a factory is set.
 */
package com.tencent.qqlivetv.quickplug.contract;

public class QuickPlugContract {
    /**
     * Holder-class idiom: the instance is built lazily on the first get(), and the JVM's class
     * initialization makes that thread-safe.
     */
    private static final class SingletonHolder {
        final static QuickPlugContract instance = new QuickPlugContract();
    }

    public static QuickPlugContract get() {
        return SingletonHolder.instance;
    }

    private QuickPlugContract() {
    }

    private IHostProvider.Factory hostProviderFactory;

    public IHostProvider createHostProvider(String pkgName) {
        // Locks on the interface's Class object, shared with the matching setter, so a factory
        // swap never interleaves with a create. The factory runs while the lock is held.
        synchronized (IHostProvider.class) {
            if (hostProviderFactory != null)
                return hostProviderFactory.create(pkgName);
        }
        return null;
    }

    public void setHostProviderFactory(IHostProvider.Factory factory) {
        synchronized (IHostProvider.class) {
            hostProviderFactory = factory;
        }
    }

    private ILogProvider.Factory logProviderFactory;

    public ILogProvider createLogProvider(String pkgName) {
        synchronized (ILogProvider.class) {
            if (logProviderFactory != null)
                return logProviderFactory.create(pkgName);
        }
        return null;
    }

    public void setLogProviderFactory(ILogProvider.Factory factory) {
        synchronized (ILogProvider.class) {
            logProviderFactory = factory;
        }
    }

    private IReportProvider.Factory reportProviderFactory;
    public IReportProvider createReportProvider(String pkgName) {
        synchronized (IReportProvider.class) {
            if (reportProviderFactory != null){
                return reportProviderFactory.create(pkgName);
            }
        }
        return null;
    }

    public void setReportProviderFactory(IReportProvider.Factory factory){
        synchronized (IReportProvider.class){
            reportProviderFactory = factory;
        }
    }
}
