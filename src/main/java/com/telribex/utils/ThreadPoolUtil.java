/*
 * Provides the one shared executor that callers in the app submit work to through executor.
 */
package com.telribex.utils;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class ThreadPoolUtil {
	public static final int corePoolSize = 5;
	public static final int maximumPoolSize = 100;
	/**
	 * The constructor below reads this in seconds, so idle threads beyond the five core threads
	 * stay alive for 10000 seconds.
	 */
	public static final int keepAliveTime = 10000;
	/**
	 * With a queue of 10, tasks beyond five running ones wait here. Only when ten are waiting does
	 * the pool grow past five threads, up to 100; after that, execute throws
	 * RejectedExecutionException.
	 */
	public static BlockingQueue<Runnable> workQueue = new ArrayBlockingQueue<Runnable>(
			10);
	public static ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger integer = new AtomicInteger();

		@Override
		public Thread newThread(Runnable r) {
			// Numbers each thread from a shared counter, so threads can be told apart in thread
			// dumps.
			return new Thread(r, "thread_util pool:"
					+ integer.getAndIncrement());
		}
	};

	public static ThreadPoolExecutor threadPool = new ThreadPoolExecutor(
			corePoolSize, maximumPoolSize, keepAliveTime, TimeUnit.SECONDS,
			workQueue, threadFactory);

	public static void executor(Runnable r) {
		threadPool.execute(r);
	}

}
