/*
 * Runs image loads on a background executor and keeps the submitted ImageLoad objects so that stop
 * can cancel them. getInstance returns one eager singleton, and loadImage and stop are
 * synchronized on it, so queue creation, submission and cancellation do not interleave.
 */
package com.tencent.ads.service;

import com.tencent.adcore.utility.WorkThreadManager;
import com.tencent.ads.common.utils.NamedThreadFactory;

import java.util.Queue;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 图片加载服务
 * 
 */
public class LoadService {
	private static final LoadService mAdService = new LoadService();
	private ExecutorService executor;
	private Queue<ImageLoad> queue;

	/**
	 * 获取实例
	 * 
	 * @return Instance of LoadService
	 */
	public static synchronized LoadService getInstance() {
		return mAdService;
	}

	/**
	 * 图片加载方法
	 * 
	 * @param il
	 *            ImageLoad object
	 */
	public synchronized void loadImage(ImageLoad il) {
		if (queue == null) {
			queue = new ConcurrentLinkedQueue<ImageLoad>();
		}
		
		queue.offer(il);

		// Chosen on the first loadImage from AdServiceConfig and kept afterwards, even across
		// stop. The private pool runs 1 to 3 threads with a 2-second idle timeout and a 10-slot
		// queue; when the queue is full, the oldest waiting task is dropped to admit the new one.
		if (executor == null) {
			if (AdServiceConfig.getInstance().isThreadPoolEnabled()) {
				executor = WorkThreadManager.getInstance()
						.getHighPriorityExecutor();
			} else {
				executor = new ThreadPoolExecutor(
						1,
						3,
						2,
						TimeUnit.SECONDS,
						new ArrayBlockingQueue<Runnable>(10),
						new NamedThreadFactory("Ad_LoadService"),
						new ThreadPoolExecutor.DiscardOldestPolicy());
			}
		}
		LoadTask task = new LoadTask(LoadService.this, il);
		executor.execute(task);
	}
	
	/**
	 * 取消正在进行的图片加载任务
	 */
	private void cancelAllTasks() {
		if (queue == null) {
			return;
		}

		// Cancels each ImageLoad still in the queue and then drops the queue, so the next
		// loadImage starts a fresh one; tasks already handed to the executor stay there.
		for (ImageLoad il : queue) {
			il.cancel();
		}

		queue = null;
	}
	
	/**
	 * 取消所有正在进行的图片加载
	 */
	public synchronized void stop() {
		cancelAllTasks();
	}


}
