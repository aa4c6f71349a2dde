/*
 * Turns a numeric tag into the worker that handles that step of the plugin work flow. nextWorker
 * maps tags 0 to 6, -2 and -1 to fresh worker instances and throws InvalidWorkerTagException for
 * any other tag. Tags 1 and 4 also build a resource loader or an update checker for the plugin
 * named in the previous worker's context. These come from the configured factories and are wrapped
 * by data-source versions when the plugin's config has a data source. setPluginWorkerConfig must
 * run before tags 1, 2, 4 or 5 are requested, since those paths read the config.
 */
package com.evvira.rogers.aid.workflow.worker;

import com.evvira.rogers.aid.IVPluginResourceLoader;
import com.evvira.rogers.aid.IVPluginResourceLoaderFactory;
import com.evvira.rogers.aid.IVPluginUpdateChecker;
import com.evvira.rogers.aid.IVPluginUpdateCheckerFactory;
import com.evvira.rogers.aid.VPluginDataSource;
import com.evvira.rogers.aid.def.VPluginDataSourceLoader;
import com.evvira.rogers.aid.def.VPluginDataSourceUpdateChecker;
import com.evvira.rogers.aid.exception.InvalidWorkerTagException;
import com.evvira.rogers.aid.workflow.IVPluginWorker;
import com.evvira.rogers.aid.workflow.IVPluginWorkerFactory;
import com.evvira.rogers.aid.workflow.VPluginWorkerContext;
import com.evvira.rogers.vplugin.VPluginWorkFlowConfig;

/**
 * VPlugin Worker Factory
 */

public class VPluginWorkerFactoryImpl implements IVPluginWorkerFactory {

    /**
     * Set through setPluginWorkerConfig; it supplies the application context, the per-plugin
     * configs, and the loader and checker factories.
     */
    protected VPluginWorkFlowConfig pluginWorkerConfig;

    /**
     * When the plugin's config has a data source, the result is a VPluginDataSourceLoader that is
     * handed defaultLoader; otherwise it is defaultLoader itself, which may be null.
     */
    private IVPluginResourceLoader getDataSourceLoader(final String pluginName,
                                                       final IVPluginResourceLoader defaultLoader) {
        IVPluginResourceLoader resourceLoader = defaultLoader;
        VPluginWorkFlowConfig.PluginConfig2 pluginConfig = pluginWorkerConfig.getPluginConfig(pluginName);
        if (pluginConfig != null) {
            final VPluginDataSource pluginDataSource = pluginConfig.dataSource;
            if (pluginDataSource != null) {
                resourceLoader = new VPluginDataSourceLoader(
                        pluginWorkerConfig.getApplication(),
                        pluginName, pluginDataSource, defaultLoader);
            }
        }
        return resourceLoader;
    }

    /**
     * Makes the same choice as getDataSourceLoader but for update checkers; the data-source
     * checker also receives the whole work flow config.
     */
    private IVPluginUpdateChecker getDataSourceUpdateChecker(final String pluginName,
                                                             final IVPluginUpdateChecker defaultChecker) {
        IVPluginUpdateChecker updateChecker = defaultChecker;
        VPluginWorkFlowConfig.PluginConfig2 pluginConfig = pluginWorkerConfig.getPluginConfig(pluginName);
        if (pluginConfig != null) {
            final VPluginDataSource pluginDataSource = pluginConfig.dataSource;
            if (pluginDataSource != null) {
                updateChecker = new VPluginDataSourceUpdateChecker(
                        pluginWorkerConfig.getApplication(),
                        pluginName, pluginDataSource, pluginWorkerConfig, defaultChecker);
            }
        }
        return updateChecker;
    }

    /**
     * Asks the configured factory first, if there is one, and then lets a data source take over;
     * with neither, null is returned and ObtainFileWorker fails the step.
     */
    private IVPluginResourceLoader getResourceLoader(String pluginName) {
        IVPluginResourceLoader resourceLoader = null;
        final IVPluginResourceLoaderFactory resourceLoaderFactory =
                pluginWorkerConfig.getResourceLoaderFactory();
        if (resourceLoaderFactory != null) {
            resourceLoader = resourceLoaderFactory.createResourceLoader(pluginName);
        }
        resourceLoader = getDataSourceLoader(pluginName, resourceLoader);
        return resourceLoader;
    }

    /**
     * Takes the factory's checker first and then the data-source wrapper, and may return null when
     * neither exists.
     */
    private IVPluginUpdateChecker getUpdateChecker(String pluginName) {
        IVPluginUpdateChecker updateChecker = null;
        final IVPluginUpdateCheckerFactory updateCheckerFactory =
                pluginWorkerConfig.getUpdateCheckerFactory();
        if (updateCheckerFactory != null) {
            updateChecker = updateCheckerFactory.createUpdateChecker(pluginName);
        }
        updateChecker = getDataSourceUpdateChecker(pluginName, updateChecker);
        return updateChecker;
    }

    @Override
    public IVPluginWorker nextWorker(IVPluginWorker pre,
                                     final int tagIndex) throws InvalidWorkerTagException {
        IVPluginWorker worker;
        final VPluginWorkerContext workerContext;
        // For example, tag 2 gives an InstallWorker bound to the application context, while tag 7
        // falls to default and throws.
        switch (tagIndex) {
            case 0:
                worker = new FindAndCheckWorker();
                break;
            case 1:
                // Tags 1 and 4 dereference pre, so callers must pass the previous worker for them;
                // tag -1 also hands pre to the ErrorWorker.
                workerContext = pre.getWorkerContext();
                String pluginName = workerContext.getPluginName();
                IVPluginResourceLoader resourceLoader = getResourceLoader(pluginName);
                worker = new ObtainFileWorker(resourceLoader);
                break;
            case 2:
                worker = new InstallWorker(pluginWorkerConfig.getApplication());
                break;
            case 3:
                worker = new InitPluginArchWorker();
                break;
            case 4:
                workerContext = pre.getWorkerContext();
                // pluginName is assigned here rather than declared, because the whole switch body
                // is one scope and the declaration in case 1 covers it.
                pluginName = workerContext.getPluginName();
                IVPluginUpdateChecker updateChecker = getUpdateChecker(pluginName);
                worker = new CheckPluginStatusWorker(updateChecker);
                break;
            case 5:
                worker = new UpdateWorker(pluginWorkerConfig.getApplication());
                break;
            case 6:
                worker = new InitAveWorker();
                break;
            case -2:
                worker = new UnInstallWorker();
                break;
            case -1:
                worker = new ErrorWorker(pre);
                break;
            default:
                throw new InvalidWorkerTagException(tagIndex);
        }
        return worker;
    }

    public void setPluginWorkerConfig(VPluginWorkFlowConfig config) {
        this.pluginWorkerConfig = config;
    }
}
