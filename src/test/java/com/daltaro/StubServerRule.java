package com.daltaro;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.daltaro.model.Model;
import com.daltaro.stubserver.StubServer;

import org.junit.rules.ExternalResource;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * Starts the server stand-in for one test and points the app at it with the origin setting.
 */
public class StubServerRule extends ExternalResource
{
	private StubServer server;

	public StubServer server()
	{
		return server;
	}

	@Override
	protected void before() throws Throwable
	{
		server = new StubServer().start(0);
		System.setProperty(AppConfig.ORIGIN_PROPERTY, server.origin());
		// The model outlives a test's activities: drop the listeners they left behind.
		Field listeners = Model.class.getDeclaredField("listeners");
		listeners.setAccessible(true);
		((Map<?, ?>) listeners.get(Model.getInstance())).clear();
	}

	@Override
	protected void after()
	{
		server.stop();
		System.clearProperty(AppConfig.ORIGIN_PROPERTY);
	}

	/**
	 * Runs the main looper until the condition holds, for at most 10 s.
	 */
	public static void await(BooleanSupplier condition)
	{
		long deadline = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < deadline)
		{
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean())
			{
				return;
			}
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}
		fail("condition not met in 10 s");
	}
}
