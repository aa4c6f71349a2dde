/*
 * Keeps the modules installed on one player: a core player module, an optional page module and one
 * slot per configured module class, held in configuration order. installPlayer makes sure a player
 * module exists and drops slots the new config no longer lists. It swaps the page module when its
 * class changes, then attaches the player, configured and page modules inside an install
 * transaction. A config that arrives mid-install is parked and applied afterwards; only when none
 * is parked are the slots started, and launchModule then creates and attaches each slot's module.
 */
package com.tencent.qqlivetv.windowplayer.module.vmtx.internal.module;

import app.pool.ModuleConsumer;
import com.tencent.qqlivetv.windowplayer.module.vmtx.IModuleDisplay;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.VMTXPlayerShadow;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.init.VMTXPlayerInitConfig;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerAssertLog;
import com.tencent.qqlivetv.windowplayer.module.vmtx.internal.utils.PlayerLog;
import vmtx.registry.VMTXConfig;
import vmtx.registry.VMTXModuleItem;
import page.PageModule;
import app.netinfo.PlayerInfo2;
import player.PlayerModule;
import player.PlayerUninstallEvent;
import detached.EmptyPlayerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 模块管理器
 */

public final class ModuleManager implements IVMTXModuleManager {
    private static final String TAG = "VMTXModuleManager";

    private final VMTXPlayerShadow player;
    /**
     * Maps each data source type to the modules that declare it. It is null until
     * onDataSourceChanged first rebuilds it, and null again after release; while it is null,
     * indexing and unindexing do nothing.
     */
    private Map<Class<? extends IVMTXDataSource>, List<VMTXBaseModule>> modulesByDataSource;
    /**
     * Keyed by module class; insertion order sets the order in which slots are started, detached
     * and searched by feature.
     */
    private final Map<Class, ModuleSlot> records;
    private PlayerModule playerModule;
    private PageModule pageModule;

    /**
     * Holds only the latest config submitted during an install; each new submission overwrites the
     * one before.
     */
    private VMTXConfig pendingConfig;
    /**
     * Brackets install and uninstall steps; a non-null player install state means an install is
     * running.
     */
    private final ModuleInstallationState transaction;

    public ModuleManager(VMTXPlayerShadow player) {
        this.player = player;
        this.records = new LinkedHashMap<>();
        this.transaction = new ModuleInstallationState(player, player.getStateStream());
        // The installation state is itself saved as module info, so the info center sees it from
        // construction on.
        player.getModuleInfoCenter().saveModuleInfo(transaction);
    }

    private void uninstallPlayer() {
        PlayerLog.infoInContext(TAG, "VMTXModuleManager.uninstallPlayer start", player);
        // Modules are told about the uninstall by event before any of them is detached.
        player.postEvent(new PlayerUninstallEvent());
        try {
            // Slot modules are detached with recycling; the player and page modules are detached
            // without it.
            forEachRecord(this::detachRecord);
            detachModule(playerModule, false);
            detachModule(pageModule, false);
        } finally {
            // Runs even if a detach throws, so the manager always ends up with no slots, no page
            // module and no player module.
            records.clear();
            pageModule = null;
            playerModule = null;
        }
        PlayerLog.infoInContext(TAG, "VMTXModuleManager.uninstallPlayer end", player);
    }

    /**
     * Returns the module's declared data source type. Returns null when the module declares none,
     * or when the data source has the wrong type and debug init is disabled; with debug init
     * enabled, that ClassCastException propagates. A detached module still reports its type but
     * keeps its data source unchanged.
     */
    private Class<? extends IVMTXDataSource> applyDataSource(VMTXBaseModule module, IVMTXDataSource dataSource) {
        Class<? extends IVMTXDataSource> type = (Class<? extends IVMTXDataSource>) module.getDataSourceType();
        if (type == null) {
            return null;
        }
        if (!module.isAttachedToPlayer()) {
            // module not attached to player yet, skip setting dataSource
            return type;
        }
        try {
            if (dataSource != null || module.dataSource != null) {
                // skip when both old and new dataSource are null
                module.setDataSource(dataSource);
            }
        } catch (ClassCastException e) {
            if (VMTXPlayerInitConfig.isEnabled()) {
                throw e;
            }
            PlayerLog.errorWithCause(TAG, "\u8bbe\u7f6e\u6a21\u5757 " + module.getClass() + " \u7684 DataSource \u5b9e\u4f8b\u5f02\u5e38", e);
            return null;
        }
        return type;
    }

    /**
     * Asks the player for the current data source of the module's declared type and applies it;
     * modules without a type are skipped.
     */
    private void refreshDataSource(VMTXBaseModule module) {
        Class<? extends IVMTXDataSource> type = (Class<? extends IVMTXDataSource>) module.getDataSourceType();
        if (type != null) {
            IVMTXDataSource dataSource = player.findDataSource(module, type);
            applyDataSource(module, dataSource);
        }
    }

    /**
     * An attached module has its receiver or view config swapped only where the class differs, and
     * it is notified through hooks. A detached module simply gets a fresh receiver and view
     * config.
     */
    private void updateModule(VMTXBaseModule module, VMTXModuleItem item, ModuleSlot slot) {
        if (module.isAttachedToPlayer()) {
            // 播放器已启动，需要更新配置，并同步给模块感知
            updateModuleConfig(module, item, slot);
        } else {
            module.setReceiver(ModuleCreator.createReceiver(item));
            module.setViewConfig(ModuleCreator.createViewConfig(item));
        }
    }

    /**
     * Returns the existing slot when it already matches the item. Otherwise it builds a new slot
     * that inherits the old slot's module and receiver, and puts it in place of the old one.
     */
    private ModuleSlot addModuleRecord(VMTXModuleItem item) {
        Class clazz = item.getModuleClass();
        ModuleSlot previousRecord = records.get(clazz);
        if (previousRecord != null && previousRecord.matchesType(item)) {
            // no need to create new instance if module/receiver the same
            return previousRecord;
        }
        // new record
        ModuleSlot record = new ModuleSlot(item);
        if (previousRecord != null) {
            // re-use record's module
            record.setModule(previousRecord.getModule());
            // re-use record's receiver
            VMTXModuleReceiver previousReceiver = previousRecord.getModuleFactory();
            record.setModuleFactory(previousReceiver);
            // The old slot is released only when it had a receiver that the new slot did not keep,
            // so a receiver that was taken over is not released with it.
            if (previousReceiver != null && record.getModuleFactory() != previousReceiver) {
                // new record, previous receiver -> not valid
                previousRecord.release();
            }
        }
        // A slot without a module needs a receiver, because launchModule finds slots by receiver
        // identity; a null receiver is reported but still stored.
        if (record.getModule() == null) {
            // 优先复用record中的receiver，没有时再创建
            VMTXModuleReceiver receiver = record.getModuleFactory();
            if (receiver == null) {
                receiver = ModuleCreator.createReceiver(item);
            }
            if (receiver == null) {
                PlayerAssertLog.failAssertWithMessage(TAG, "addModuleRecord: unable to create receiver! item=" + item);
            }
            record.setModuleFactory(receiver);
        }
        records.put(clazz, record);
        return record;
    }

    /**
     * Indexes every current module, including ones not yet attached; applyDataSource later leaves
     * the detached ones unchanged.
     */
    private void rebuildDataSourceIndex() {
        modulesByDataSource = new HashMap<>();
        forEachModule(this::indexByDataSource);
    }

    /**
     * Refuses a slot that already holds a module, so a second launch through the same receiver
     * creates no second instance; returns null on either failure.
     */
    private VMTXBaseModule createRecordModule(ModuleSlot record) {
        VMTXModuleItem item = record.getType();
        if (record.getModule() != null) {
            PlayerAssertLog.reportAssertFailure(TAG, "createModule: already launched module<" + item.getModuleClass() + ">", null, player);
            return null;
        }
        VMTXBaseModule module = ModuleCreator.createModuleForRecord(item, record);
        if (module == null) {
            PlayerAssertLog.reportAssertFailure(TAG, "createModule: unable to create module<" + item.getModuleClass() + ">", null, player);
            return null;
        }
        return module;
    }

    /**
     * Without feature matching, the class is looked up as a key. With it, slots are scanned in
     * insertion order and the first module that is an instance of the class wins, so a base class
     * or interface can match.
     */
    private VMTXBaseModule<?, ?, ?> findModuleInRecords(Class<?> clazz, boolean feature) {
        VMTXBaseModule<?, ?, ?> module = null;
        if (!feature) {
            ModuleSlot record = records.get(clazz);
            if (record != null) {
                module = record.getModule();
            }
        } else {
            for (ModuleSlot record : records.values()) {
                VMTXBaseModule<?, ?, ?> candidate = record.getModule();
                if (matchesClass(clazz, candidate, true)) {
                    module = candidate;
                    break;
                }
            }
        }
        return module;
    }

    /**
     * Visits slot modules first, then the player module, then the page module, skipping nulls; the
     * snapshot lets the consumer add or remove slots without disturbing the loop.
     */
    private void forEachModule(ModuleConsumer<VMTXBaseModule> consumer) {
        ModuleSlot[] records = snapshotRecords();
        for (ModuleSlot record : records) {
            VMTXBaseModule module = record.getModule();
            if (module != null) {
                consumer.accept(module);
            }
        }
        PlayerModule player = playerModule;
        if (player != null) {
            consumer.accept(player);
        }
        PageModule page = pageModule;
        if (page != null) {
            consumer.accept(page);
        }
    }

    private void forEachRecord(ModuleConsumer<ModuleSlot> consumer) {
        ModuleSlot[] records = snapshotRecords();
        for (ModuleSlot record : records) {
            consumer.accept(record);
        }
    }

    private ModuleSlot[] snapshotRecords() {
        ModuleSlot[] records = new ModuleSlot[this.records.size()];
        this.records.values().toArray(records);
        return records;
    }

    /**
     * The transaction is told first, then context, the willAttach hook, receiver context, layout,
     * the didAttach hook and the receiver's legacy events are set up. Only then is the module
     * stored in its slot, indexed and given its data source.
     */
    private void attachModule(VMTXBaseModule module, ModuleSlot record) {
        // A true result skips the attach: when no player module exists yet, when the module is
        // null, or when its state is 0 or 1.
        if (canAttach(module)) {
            return;
        }
        transaction.willInstallModule(module.getClass());
        module.attachContext(player);
        module.willAttachToPlayer();
        if (module.getReceiver() != null) {
            module.getReceiver().setReceiverContext(player);
        }
        player.getLayoutManager().onModuleInstalled(module);
        module.didAttachToPlayer();
        if (module.getReceiver() != null) {
            module.getReceiver().getLegacyEventEmitter().emitTo(player.getStateStream());
        }
        player.getModuleInfoCenter().saveModuleInfo(module.getInfo());
        if (record != null) {
            record.setModule(module);
        }
        indexByDataSource(module);
        refreshDataSource(module);
        // This covers modules attached after onAttachedToPage has already run, because that call
        // only reaches the modules present at the time.
        if (player.isAttachedToPage() || player.isAttachingToPage()) {
            // 安装模块时如果已经接入了page则发送AttachToPage事件
            module.attachToPage();
        }
        transaction.onModuleInstalled();
    }

    /**
     * Returns false when a nested installPlayer parks a new config during one of the attaches; the
     * loop stops so the outer install can apply the newer config instead.
     */
    private boolean installModules(VMTXConfig config) {
        if (config == null) {
            return true;
        }
        for (VMTXModuleItem item : config.getModuleItems().getItems()) {
            if (pendingConfig != null) {
                return false;
            }
            // An item whose class has no slot, or an empty slot, only gets a slot here; its module
            // is created later by launchModule, after the slot is started.
            Class clazz = item.getModuleClass();
            ModuleSlot previousRecord = records.get(clazz);
            VMTXBaseModule previousModule = previousRecord == null ? null : previousRecord.getModule();
            if (previousModule == null) {
                // module not created, add to records
                addModuleRecord(item);
            } else {
                // unpack module and update config
                updateModule(previousModule, item, previousRecord);
                attachModule(previousModule, previousRecord);
            }
        }
        return true;
    }

    /**
     * An existing page module is updated from the primary item rather than recreated;
     * installPlayer has already dropped it if its class no longer matches.
     */
    private void installPageModule(VMTXConfig config) {
        PageModule dataSource = config.getDataSource();
        if (dataSource != null) {
            // 指定DataSource优先
            pageModule = dataSource;
        } else {
            VMTXModuleItem item = config.getPrimaryItem();
            if (item != null) {
                if (pageModule == null) {
                    pageModule = (PageModule) ModuleCreator.createModule(item);
                } else {
                    updateModule(pageModule, item, null);
                }
            }
        }
        if (pageModule != null) {
            attachModule(pageModule, null);
        }
    }

    /**
     * The player module is attached before any configured module. The page module is installed
     * only when the configured modules went through without a newer config being parked.
     */
    private void installPlayerConfig(VMTXConfig config) {
        attachModule(playerModule, null);
        if (installModules(config)) {
            installPageModule(config);
        }
    }

    private boolean canAttach(VMTXBaseModule module) {
        if (playerModule == null) {
            return true;
        }
        if (module == null || module.getState() == 0) {
            return true;
        }
        // State 1 still skips the attach, but the module's data source is brought up to date.
        if (module.getState() == 1) {
            refreshDataSource(module);
            return true;
        }
        return false;
    }

    /**
     * Feature matching accepts subclasses and implementations through isInstance, which is false
     * for null; exact matching needs a non-null target of exactly that class.
     */
    private boolean matchesClass(Class<?> condition, VMTXBaseModule target, boolean feature) {
        if (feature) {
            return condition.isInstance(target);
        } else {
            return target != null && condition == target.getClass();
        }
    }

    private boolean sameModuleClass(VMTXBaseModule module, VMTXModuleItem item) {
        // False when the config has no item, so a missing primary item counts as a class change.
        return item != null && Objects.equals(item.getModuleClass(), module.getClass());
    }

    /**
     * Starts the slot with the player and its state and background streams; installPlayer does
     * this for every slot only when no config is left parked.
     */
    private void initRecord(ModuleSlot record) {
        record.startModule(player, player.getStateStream(), player.getBackgroundStream());
    }

    /**
     * Does nothing before the index exists; modules attached before the first rebuild are picked
     * up by that rebuild instead.
     */
    private void indexByDataSource(VMTXBaseModule module) {
        if (modulesByDataSource == null || module == null) return;
        Class<? extends IVMTXDataSource> type = (Class<? extends IVMTXDataSource>) module.getDataSourceType();
        if (type != null) {
            List<VMTXBaseModule> modules = modulesByDataSource.get(type);
            if (modules == null) {
                modules = new ArrayList<>();
                modulesByDataSource.put(type, modules);
            }
            modules.add(module);
        }
    }

    /**
     * Drops the type's entry once its last module is removed, so no empty list stays behind for
     * that type.
     */
    private void unindexByDataSource(VMTXBaseModule module) {
        if (modulesByDataSource == null) return;
        Class<? extends IVMTXDataSource> type = (Class<? extends IVMTXDataSource>) module.getDataSourceType();
        if (type == null) {
            return;
        }
        List<VMTXBaseModule> modules = modulesByDataSource.get(type);
        if (modules != null) {
            modules.remove(module);
            if (modules.isEmpty()) {
                modulesByDataSource.remove(type);
            }
        }
    }

    /**
     * Remove all records not matching config items, call when replaced a new config.
     *
     * @param config the config used for cleanly installing module
     */
    private void removeStaleRecords(VMTXConfig config) {
        // Removing through the iterator lets slots be dropped while the map is walked; each
        // dropped slot's module is first detached and recycled.
        Iterator<Map.Entry<Class, ModuleSlot>> it = records.entrySet().iterator();
        while (it.hasNext()) {
            Map.Entry<Class, ModuleSlot> entry = it.next();
            ModuleSlot record = entry.getValue();
            Class moduleClass = record.getType().getModuleClass();
            if (!config.getModuleItems().hasModule(moduleClass)) {
                detachRecord(record);
                it.remove();
            }
        }
    }

    private void detachModule(VMTXBaseModule module, boolean recycle) {
        if (module == null || module.getState() < 0) {
            // ignore illegal detach
            return;
        }
        transaction.willUninstallModule(module.getClass());
        // The info is read before the detach hooks run, so that same object is later removed from
        // the info center.
        ModuleInfo moduleInfo = module.getInfo();
        module.willDetachFromPlayer();
        player.removeObservers(module);
        player.getLayoutManager().onModuleUninstalled(module);
        // Observers, layout entries and interceptors tied to the module are removed before
        // didDetachFromPlayer runs.
        player.getInterceptorManager().removeModuleInterceptors(module);
        if (module.getReceiver() != null) {
            module.getReceiver().getLegacyEventEmitter().stop();
        }
        module.didDetachFromPlayer();
        unindexByDataSource(module);
        player.getModuleInfoCenter().removeModuleInfo(moduleInfo);
        // Only detachRecord passes true, so the player and page modules are never handed to the
        // module cache by this class.
        if (recycle) {
            ModuleCreator.recycleModule(module);
        }
        transaction.onModuleUninstalled();
    }

    /**
     * Clears and releases the slot but leaves it in records; each caller removes the entry itself.
     */
    private void detachRecord(ModuleSlot record) {
        if (record == null) return;
        detachModule(record.getModule(), true);
        record.setModule(null);
        record.release();
    }

    /**
     * Requires installPlayer to have created the player module first. A slot without a module is
     * started so its module can be launched later. An attached module has its config refreshed,
     * and a detached one is attached as an install of its own.
     */
    @Override
    public void addModule(VMTXModuleItem item) {
        if (playerModule == null) {
            PlayerAssertLog.failAssertWithMessage(TAG,
                    "addModule: don't call addModule before installPlayer!");
            return;
        }
        PlayerLog.infoInContext(TAG, "addModule: item=" + item, player);
        ModuleSlot record = addModuleRecord(item);
        VMTXBaseModule module = record.getModule();
        if (module == null) {
            initRecord(record);
        } else if (module.isAttachedToPlayer()) {
            // 播放器已启动，需要更新配置，并同步给模块感知
            updateModuleConfig(module, item, record);
        } else {
            // 模块未安装，直接安装
            attachModuleInInstall(module, record);
        }
    }

    /**
     * Attaches the module as a player install of its own. Inside an outer install the queued
     * config is left to that install, which applies it after its own steps.
     */
    private void attachModuleInInstall(VMTXBaseModule module, ModuleSlot record) {
        // Read before willPlayerInstall, so this call can tell whether an outer install was
        // already running.
        boolean insideInstall = transaction.getPlayerInstallState() != null;
        transaction.willPlayerInstall();
        try {
            attachModule(module, record);
        } finally {
            transaction.onPlayerInstalled();
        }
        VMTXConfig pending = pendingConfig;
        if (pending != null && !insideInstall) {
            pendingConfig = null;
            installPlayer(pending);
        }
    }

    @Override
    public void addModuleDisplay(IModuleDisplay display) {
        for (Map.Entry<Class, ModuleSlot> entry : records.entrySet()) {
            ModuleSlot record = entry.getValue();
            if (!record.accepts(display)) {
                continue;
            }
            Class moduleClass = record.getType().getModuleClass();
            player.getLayoutManager().registerModuleDisplay(moduleClass, display);
        }
    }

    /**
     * Update module config and notice module by events.
     *
     * @param module the module to update
     * @param item   the config used for updating
     * @param record record for module item
     */
    void updateModuleConfig(VMTXBaseModule module, VMTXModuleItem item, ModuleSlot record) {
        // Only a change of receiver class replaces the receiver. The old receiver is shut down
        // through its page, subscription, emitter, event bus, detach and stop hooks; then the new
        // one is created and started through the matching hooks.
        if (module.getReceiverClass() != item.getReceiverClass()) {
            VMTXModuleReceiver previousReceiver = module.getReceiver();
            if (previousReceiver != null) {
                if (player.isAttachedToPage()) {
                    previousReceiver.onPageDetachedHook();
                }
                previousReceiver.unsubscribeLegacyRegistries();
                previousReceiver.getLegacyEventEmitter().stop();
                module.unsubscribeEventBus();
                previousReceiver.onDetachedFromPlayer2();
                previousReceiver.onReceiverStop();
            }
            // If creation fails, the module and the slot are left with a null receiver and every
            // start hook is skipped.
            VMTXModuleReceiver receiver = ModuleCreator.createReceiver(item);
            if (record != null) {
                record.setModuleFactory(receiver);
            }
            module.setReceiver(receiver);
            if (receiver != null) {
                receiver.setReceiverContext(player);
                receiver.onReceiverStart();
                receiver.subscribeLegacyRegistries(player.getStateStream(), player.getBackgroundStream());
                receiver.getLegacyEventEmitter().emitTo(player.getStateStream());
                module.subscribeEventBus();
                receiver.onAttachedToPlayer2();
                if (player.isAttachedToPage()) {
                    receiver.onPageAttachedHook();
                }
            }
        }
        // A new view config makes the layout manager rebuild the module's views.
        if (module.getViewConfigClass() != item.getViewConfigClass()) {
            module.setViewConfig(ModuleCreator.createViewConfig(item));
            player.getLayoutManager().refreshModuleViews(module);
        }
    }

    @Override
    public VMTXBaseModule<?, ?, ?> findModule(Class<?> clazz, boolean feature) {
        if (clazz == null) {
            return null;
        }
        if (matchesClass(clazz, playerModule, feature)) {
            return playerModule;
        } else if (matchesClass(clazz, pageModule, feature)) {
            return pageModule;
        }
        return findModuleInRecords(clazz, feature);
    }

    @Override
    public PageModule getPageModule() {
        return pageModule;
    }

    @Override
    public PlayerInfo2 getPlayerInfo() {
        PlayerModule player = playerModule;
        if (player != null) {
            return player.getPlayerInfo();
        }
        // Without a player module, the empty info object is returned instead of null.
        return EmptyPlayerInfo.getInstance();
    }

    /**
     * Creates the player module only once, from the secondary item when the config has one and as
     * a plain PlayerModule otherwise. Returns false when creating from the item gives null;
     * installPlayer then skips every other step.
     */
    boolean ensurePlayerModule(VMTXConfig config) {
        if (playerModule == null) {
            VMTXModuleItem semi = config.getSecondaryItem();
            if (semi != null) {
                playerModule = (PlayerModule) ModuleCreator.createModule(semi);
            } else {
                playerModule = new PlayerModule<>();
            }
        }
        return playerModule != null;
    }

    @Override
    public void installPlayer(VMTXConfig config) {
        // A call made while an install runs only parks the config; the running call picks it up
        // once it finishes.
        if (transaction.getPlayerInstallState() != null) {
            pendingConfig = config;
            PlayerLog.info(TAG, "\u5df2\u5728\u6267\u884c\u5b89\u88c5\u6d41\u7a0b\uff0c\u65b0\u914d\u7f6e\u8fdb\u5165\u7b49\u5f85");
            return;
        }
        transaction.willPlayerInstall();
        try {
            if (ensurePlayerModule(config)) {
                // Stale slots are dropped before anything is attached, so modules missing from the
                // new config are detached first.
                removeStaleRecords(config);
                PageModule currentPage = pageModule;
                if (currentPage != null) {
                    // if new primary module not exists, or not same as current, replace current page module.
                    boolean replaced = !sameModuleClass(currentPage, config.getPrimaryItem())
                            && currentPage != config.getDataSource();
                    // Example: a current page of class A, a primary item of class B, and a config
                    // page that is a different object. The current page is detached without
                    // recycling, and installPageModule then sets a new one.
                    if (replaced) {
                        detachModule(pageModule, false);
                        pageModule = null;
                    }
                }
                installPlayerConfig(config);
            }
        } finally {
            transaction.onPlayerInstalled();
        }
        VMTXConfig pending = pendingConfig;
        // A parked config starts a full new install, and this repeats until no config is parked;
        // slots are started only at the end of the last install.
        if (pending != null) {
            pendingConfig = null;
            PlayerLog.info(TAG, "\u6709\u5f85\u5b89\u88c5\u7684\u65b0\u6a21\u5757\u914d\u7f6e\uff0c\u7acb\u5373\u6839\u636e\u65b0\u914d\u7f6e\u518d\u6b21\u6267\u884c\u64ad\u653e\u5668\u5b89\u88c5\u6d41\u7a0b");
            installPlayer(pending);
        } else {
            // execute pending initMethods only when installed.
            forEachRecord(this::initRecord);
        }
    }

    @Override
    public boolean isInstalledPlayer() {
        return playerModule != null;
    }

    @Override
    public void launchModule(VMTXModuleReceiver<?> receiver) {
        ModuleSlot[] records = snapshotRecords();
        for (ModuleSlot record : records) {
            if (record.getModuleFactory() != receiver) {
                continue;
            }
            VMTXBaseModule module = createRecordModule(record);
            if (module == null) {
                // failed to create new module instance
                return;
            }
            attachModuleInInstall(module, record);
            return;
        }
        PlayerAssertLog.reportAssertFailure(TAG,
                "Fail to launch module. Found no records match for " + receiver.getClass(), null, player);

    }

    @Override
    public void onAttachedToPage() {
        forEachModule(VMTXBaseModule::attachToPage);
    }

    @Override
    public void onDataSourceChanged(Class<? extends IVMTXDataSource> type, IVMTXDataSource dataSource) {
        // The index is built on first use, which also covers the first change after construction
        // or after release.
        if (modulesByDataSource == null) {
            rebuildDataSourceIndex();
        }
        List<VMTXBaseModule> modules = modulesByDataSource.get(type);
        if (modules != null) {
            for (VMTXBaseModule module : modules) {
                applyDataSource(module, dataSource);
            }
        }
    }

    @Override
    public void onDetachedFromPage() {
        forEachModule(VMTXBaseModule::detachFromPage);
    }

    @Override
    public Class<? extends IVMTXDataSource> onModuleDataSourceChanged(Class<? extends VMTXBaseModule<?, ?, ?>> moduleClass, IVMTXDataSource dataSource) {
        ModuleSlot slot = records.get(moduleClass);
        VMTXBaseModule module = slot == null ? null : slot.getModule();
        if (module == null) {
            return null;
        }
        return applyDataSource(module, dataSource);
    }

    @Override
    public String printModules() {
        StringBuilder sb = new StringBuilder();
        LinkedList<VMTXBaseModule> list = new LinkedList<>();
        // Writes one SimpleName@hashCode line per module in forEachModule order, then a count
        // line.
        forEachModule(list::add);
        for (VMTXBaseModule module : list) {
            sb.append(module.getClass().getSimpleName()).append("@").append(module.hashCode()).append("\n");
        }
        return sb.append("count = ").append(list.size()).append("\n").toString();
    }

    @Override
    public void release() {
        PlayerLog.infoInContext(TAG, "VMTXModuleManager.release", player);
        // The index is dropped first, so detaches during uninstall skip unindexing; the next data
        // source change rebuilds it.
        modulesByDataSource = null;
        uninstallPlayer();
    }

    @Override
    public VMTXBaseModule<?, ?, ?> removeModule(Class<?> moduleClass) {
        PlayerLog.infoInContext(TAG, "VMTXModuleManager.removeModule: module=" + moduleClass.getSimpleName(), player);
        ModuleSlot slot = records.get(moduleClass);
        if (slot == null) {
            return null;
        }
        // Read before detachRecord clears the slot, so the caller still receives the detached
        // module.
        VMTXBaseModule module = slot.getModule();
        detachRecord(slot);
        records.remove(moduleClass);
        return module;
    }

    @Override
    public void removeModuleDisplay(IModuleDisplay display) {
        for (Map.Entry<Class, ModuleSlot> entry : records.entrySet()) {
            ModuleSlot record = entry.getValue();
            if (!record.accepts(display)) {
                continue;
            }
            Class moduleClass = record.getType().getModuleClass();
            player.getLayoutManager().unregisterModuleDisplay(moduleClass, display);
        }
    }

    @Override
    public void replacePageModule(PageModule dataSource) {
        if (dataSource == null) {
            return;
        }
        if (pageModule != null) {
            detachModule(pageModule, false);
        }
        pageModule = dataSource;
        attachModule(pageModule, null);
    }

    @Override
    public void updateModuleDataSources() {
        forEachModule(this::refreshDataSource);
    }
}
