package com.prirovo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import cityserver.CityServer;

import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;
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

/** Runs the app's AsyncTasks on a pool that settle() can wait for, with the city servers stand-in up; notes a connection from the main thread. */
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

	/** The first address the main thread connected to, where the platform refuses network access; else null. */
	static volatile String mainThreadConnection;

	@Before
	public void trackTasks() {
		ShadowPausedAsyncTask.overrideExecutor(TRACKED);
		mainThreadConnection = null;
		// Every socket and URL connection asks the default selector first, on the thread that connects.
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				if (mainThreadConnection == null && Looper.getMainLooper().isCurrentThread()) {
					mainThreadConnection = uri.toString();
				}
				return Collections.singletonList(Proxy.NO_PROXY);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
	}

	/** Screens fetch in the background: the main thread opens no connection. */
	static void assertNoNetworkOnMainThread() {
		org.junit.Assert.assertNull("connected on the main thread", mainThreadConnection);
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
