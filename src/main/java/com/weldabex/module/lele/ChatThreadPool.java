/*
 * Runs Job instances on a shared pool of named threads and returns a JobContext. Through it,
 * callers can block for the result, check completion or cancel. Each job is wrapped in a
 * TaskFuture, which stores its result under its own monitor and wakes any waiters. When a callback
 * is given, a ResultHandler on the main looper delivers it there, unless the job was cancelled
 * first.
 */
package com.weldabex.module.lele;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.weldabex.WeldabexApp;
import com.weldabex.gallery3d.util.JobCallback;
import com.weldabex.gallery3d.util.JobContext;
import com.weldabex.gallery3d.util.NamedThreadFactory;
import com.weldabex.utils.AppLog;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class ChatThreadPool {
	private static final String TAG = "TLChatThreadPool";

	private static final int CORE_POOL_SIZE = 5;
	private static final int MAX_POOL_SIZE = 8;
	private static final int KEEP_ALIVE_SECONDS = 10;

	/**
	 * With an unbounded LinkedBlockingQueue, ThreadPoolExecutor never grows past CORE_POOL_SIZE,
	 * so at most five jobs run at once and later ones wait in the queue.
	 */
	private final Executor executor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAX_POOL_SIZE,
			KEEP_ALIVE_SECONDS, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
			new NamedThreadFactory("chat-thread-pool"));

	public <T> JobContext<T> submit(Job<T> job) {
		// Without a callback, the result is reached only through get() or join().
		return submit(job, null);
	}

	public <T> JobContext<T> submit(Job<T> job, JobCallback<T> cb) {
		TaskFuture<T> f = new TaskFuture<T>(job, cb);
		executor.execute(f);
		return f;
	}

	public interface Job<T> {
		public T call();
	}

	public interface Cancellable {
		public void cancel();
	}

	private class TaskFuture<T> implements JobContext<T>, Runnable {
		private Job<T> job;
		private T result;
		private boolean done;
		private volatile boolean cancelled;
		private ResultHandler<T> resultHandler;
		private Cancellable cancelListener;

		public TaskFuture(Job<T> job, JobCallback<T> cb) {
			this.job = job;
			if (cb != null) {
				// The handler is bound to the main looper, so onResult runs on the UI thread.
				resultHandler = new ResultHandler<T>(WeldabexApp.getInstance().getMainLooper(), this, cb);
			}
		}

		@Override
		public void run() {
			Object result = null;
			try {
				result = job.call();
			} catch (Throwable e) {
				AppLog.log(TAG, "Exception in running a job");
				e.printStackTrace();
			}
			// Setting result and done under the same monitor that get() waits on makes any woken
			// waiter see the stored result.
			synchronized (this) {
				this.result = (T) result;
				done = true;
				notifyAll();
			}
			if (resultHandler != null) {
				resultHandler.sendEmptyMessage(0);
			}
		}

		@Override
		public synchronized void cancel() {
			if (cancelled)
				return;
			cancelled = true;
			if (cancelListener != null)
				cancelListener.cancel();
		}

		@Override
		public boolean isCancelled() {
			return cancelled;
		}

		@Override
		public synchronized boolean isDone() {
			return done;
		}

		@Override
		public synchronized T get() {
			// The loop re-checks done after every wakeup, and an exception from wait() is logged
			// and retried, so get() returns only after run() has finished.
			while (!done) {
				try {
					wait();
				} catch (Exception e) {
					AppLog.log(TAG, "ingore exception");
					e.printStackTrace();
				}
			}
			return result;
		}

		@Override
		public void join() {
			get();
		}

		/**
		 * A listener set after cancel() is called at once, so cancellation is not lost whichever
		 * call comes first.
		 */
		public synchronized void setCancelListener(Cancellable listener) {
			cancelListener = listener;
			if (cancelled && cancelListener != null) {
				cancelListener.cancel();
			}
		}
	}

	class ResultHandler<T> extends Handler {

		private final JobContext<T> job;
		private JobCallback<T> callback;

		public ResultHandler(Looper looper, JobContext<T> job, JobCallback<T> cb) {
			super(looper);
			this.job = job;
			this.callback = cb;
		}

		@Override
		public void handleMessage(Message message) {
			// Only the what==0 message sent by run() triggers the callback, and not once the job
			// has been cancelled.
			if (message.what != 0) {
				return;
			}
			if (callback != null && !job.isCancelled()) {
				callback.onResult(job);
			}
		}
	}
}
