/*
 * Builds non-daemon threads at priority 3 for a pool, naming each from the pool name, a
 * process-wide factory count and a per-factory thread count, so "chat" as the second factory's
 * third thread gives "chat2-thread-3".
 */
package com.weldabex.gallery3d.util;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程命名: names a pool's threads "<pool><n>-thread-<m>".
 */
public class NamedThreadFactory implements ThreadFactory {
	private static final AtomicInteger poolNumber = new AtomicInteger(1);
	private final ThreadGroup group;
	private final AtomicInteger threadNumber = new AtomicInteger(1);
	private final String namePrefix;
	private final int priority;

	/**
	 * 初始化实例
	 */
	public NamedThreadFactory(String poolName) {
		priority = 3;
		group = Thread.currentThread().getThreadGroup();
		namePrefix = poolName + poolNumber.getAndIncrement() + "-thread-";
	}

	/**
	 * 创建新的线程
	 */
	@Override
	public Thread newThread(Runnable task) {
		Thread t = new Thread(group, task, namePrefix
				+ threadNumber.getAndIncrement(), 0);
		// A new thread takes the daemon flag of the thread that creates it, so it is cleared here.
		if (t.isDaemon())
			t.setDaemon(false);
		t.setPriority(priority);
		return t;
	}
}
