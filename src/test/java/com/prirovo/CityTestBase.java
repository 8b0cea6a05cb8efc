package com.prirovo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cityserver.CityServer;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** Runs the app's AsyncTasks on a pool that settle() can wait for, with the city servers stand-in up. */
@RunWith(RobolectricTestRunner.class)
public abstract class CityTestBase {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final AtomicInteger RUNNING = new AtomicInteger();
	private static final Executor TRACKED = task -> {
		RUNNING.incrementAndGet();
		POOL.execute(() -> {
			try {
				task.run();
			} finally {
				RUNNING.decrementAndGet();
			}
		});
	};

	@BeforeClass
	public static void startServer() {
		CityServer.start();
	}

	@Before
	public void trackTasks() {
		ShadowPausedAsyncTask.overrideExecutor(TRACKED);
	}

	/** Waits until no task runs and the main looper has nothing left to do. */
	public static void settle() {
		ShadowLooper main = shadowOf(Looper.getMainLooper());
		for (int i = 0; i < 2000; i++) {
			main.idle();
			if (RUNNING.get() == 0 && main.isIdle()) {
				return;
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		throw new AssertionError("tasks did not settle");
	}
}
