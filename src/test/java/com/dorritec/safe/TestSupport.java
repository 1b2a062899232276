package com.dorritec.safe;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dorritec.safe.core.ConfigurationManager;
import com.dorritec.safe.engines.LocalSearchEngine;
import com.dorritec.safe.utils.StringUtils;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Shared by the tests: waits for answers that arrive on worker threads and are posted to the main looper. */
public final class TestSupport {

	private TestSupport() {
	}

	/** Starts the backend stand-in and stores the session of its seeded user as the login screen does. */
	public static void logIn() {
		backend.BackendServer.start();
		ConfigurationManager cm = ConfigurationManager.instance();
		cm.setString("safe.prefs.username", "13800138000");
		cm.setString("safe.prefs.phone", "13800138000");
		cm.setString("safe.prefs.password", StringUtils.encodeKey("123456"));
		cm.setLong("safe.prefs.userid", 10001);
		cm.setBoolean("safe.prefs.login.state", true);
	}

	/** The listener the search engine hands its answers to. */
	public static Object engineListener() throws ReflectiveOperationException {
		Field f = LocalSearchEngine.class.getDeclaredField("listener");
		f.setAccessible(true);
		return f.get(LocalSearchEngine.instance());
	}

	public static void waitFor(BooleanSupplier done) {
		long deadline = System.currentTimeMillis() + 20000;
		while (!done.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("timed out");
			}
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}
}
