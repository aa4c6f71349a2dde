/*
 * A process-wide singleton registry that links mirror data sources to mirror event observers. Each
 * registered observer gets a shared change observer. Through it the observer can look up sources
 * by key and pass changes to MirrorMsgProcessor. onControl sends a control to every registered
 * observer and reports whether any of them handled it.
 */
package com.tencent.qqlive.projection.control;

import com.lanvenex.icbase.log.ICLog;
import com.tencent.qqlive.projection.control.processor.MirrorMsgProcessor;
import com.tencent.qqlive.projection.mirror.bean.MirrorControl;
import com.tencent.qqlive.projection.mirror.interactive.IMirrorDataSource;
import com.tencent.qqlive.projection.mirror.interactive.IMirrorEventChangeObserver;
import com.tencent.qqlive.projection.mirror.interactive.IMirrorEventObserver;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 镜像模块通用管理器
 *
 */
public class MirrorCommonManager {

	/**
	 * Keyed by source name; registering an existing key replaces its data source. A null key or
	 * value makes put throw NullPointerException, because ConcurrentHashMap rejects nulls.
	 */
	public final Map<String, IMirrorDataSource> mDataSourceMap = new ConcurrentHashMap<>();

	/**
	 * Copy-on-write, so onControl can iterate while observers are added or removed. add does no
	 * duplicate check, so an observer registered twice is called twice.
	 */
	private final CopyOnWriteArrayList<IMirrorEventObserver> mEventObserverMap = new CopyOnWriteArrayList<>();

	private final IMirrorEventChangeObserver mEventChangeObserver = new CommonEventChangeObserverImpl();

	public static MirrorCommonManager getInstance() {
		return MirrorCommonManager.Holder.INSTANCE;
	}

	private MirrorCommonManager() {

	}

	public void registerSource(String source, IMirrorDataSource dataSource) {
		mDataSourceMap.put(source, dataSource);
	}

	public void registerEventObserver(IMirrorEventObserver observer) {
		// The observer is wired up before it is added, so it already has the change observer when
		// onControl first reaches it.
		observer.setEventChangeObserver(mEventChangeObserver);
		mEventObserverMap.add(observer);
	}

	public void unregisterSource(String source) {
		if (source == null) {
			return;
		}
		mDataSourceMap.remove(source);
	}

	public void unregisterEventObserver(IMirrorEventObserver eventObserver) {
		if (eventObserver == null) {
			return;
		}
		// Detached before removal, so a removed observer no longer reaches the registry's sources.
		eventObserver.setEventChangeObserver(null);
		mEventObserverMap.remove(eventObserver);
	}

	public boolean onControl(MirrorControl mirrorControl) {
		boolean res = false;
		// Every observer is called; handling does not stop at the first one that returns true.
		// With no observers, the result is false and a warning is logged.
		for (IMirrorEventObserver observer : mEventObserverMap) {
			if (observer.onEventControl(mirrorControl)) {
				res = true;
			}
		}
		if (!res) {
			ICLog.w("MirrorAudioCommonManager", "no IMirrorEventObserver handle control, control=" + mirrorControl);
		}
		return res;
	}

	private class CommonEventChangeObserverImpl implements IMirrorEventChangeObserver {

		@Override
		public IMirrorDataSource getDataSource(String source) {
			return mDataSourceMap.get(source);
		}

		@Override
		public boolean onEventChange(MirrorControl mirrorControl) {
			return MirrorMsgProcessor.onEventChange(mirrorControl);
		}
	}

	/**
	 * Holder idiom: the instance is created when getInstance first touches Holder, and class
	 * initialization makes that thread-safe.
	 */
	private static class Holder {
		public static final MirrorCommonManager INSTANCE = new MirrorCommonManager();
	}

}
