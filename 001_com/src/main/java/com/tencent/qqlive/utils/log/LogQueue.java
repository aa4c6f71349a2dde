/*
 * Holds strings in a first-in, first-out queue bounded by total character count, with size
 * tracking the sum of stored lengths. enqueue adds at the head and, while the new total exceeds
 * the limit, dequeue removes the oldest entries from the tail.
 */
package com.tencent.qqlive.utils.log;

import java.util.LinkedList;

/**
 * Log缓存队列：用于存储上报前的Log缓存
 */
public class LogQueue {
	public static int DEFAULT_QUEUE_MAX_SIZE = 1024 * 1024; // 默认1M
	private LinkedList<String> queue = new LinkedList<>();
	private int maxSize;
	private int size = 0;

	public LogQueue() {
		this(DEFAULT_QUEUE_MAX_SIZE);
	}

	public LogQueue(int maxSize) {
		if (maxSize <= 0)
			maxSize = DEFAULT_QUEUE_MAX_SIZE;
		this.maxSize = maxSize;
	}

	/**
	 * 清空队列
	 */
	public void clear() {
		if (!queue.isEmpty()) {
			queue.clear();
		}
		this.size = 0;
	}

	/**
	 * 取出最早入队的一条记录
	 */
	public String dequeue() {
		if (queue.isEmpty()) {
			return null;
		}

		String ret = queue.removeLast();
		this.size -= ret.length();
		return ret;
	}

	/**
	 * 入队
	 */
	public String enqueue(String text) {
		if (null == text) {
			return null;
		}

		// 首先判断单条记录是否大于队列最大值，如大于直接忽略
		int len = text.length();
		if (len > this.maxSize) {
			return null;
		}

		// Example: with maxSize 10 and one 6-char entry stored, adding another 6-char entry raises
		// size to 12. The older entry is dequeued, size drops to 6, then the new one is stored.
		this.size += len;
		while (this.size > this.maxSize && !queue.isEmpty()) {
			this.dequeue();
		}

		queue.addFirst(text);
		return text;
	}

	/**
	 * 获取缓存条目数
	 */
	public int getCount() {
		return queue.size();
	}

	public int getMaxSize() {
		return maxSize;
	}

	/**
	 * 获取当前缓存区大小
	 */
	public int getSize() {
		return size;
	}

	public boolean isEmpty() {
		return queue.isEmpty();
	}

	public void setMaxSize(int maxSize) {
		this.maxSize = maxSize;
	}
}
