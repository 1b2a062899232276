package com.dorritec.safe.core;

import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Grows as needed; idle threads end after a minute. Threads are daemons named after the pool.
 */
public class ThreadPool extends ThreadPoolExecutor {

	public ThreadPool(final String name) {
		super(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<Runnable>(), new ThreadFactory() {
			private final AtomicInteger count = new AtomicInteger();

			public Thread newThread(Runnable r) {
				Thread thread = new Thread(r, name + "-" + count.incrementAndGet());
				thread.setDaemon(true);
				return thread;
			}
		});
	}
}
