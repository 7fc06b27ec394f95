package com.ixbelio.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.ixbelio.stub.server.TeamanAccServ;
import com.ixbelio.teamansdk.IxbelioService;

import java.net.BindException;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * What the tests share: the stand-in server (started once, in this JVM), the host's part of the service binding
 * that CyberActivity asks for, and waiting for replies that worker threads post to the main looper.
 */
public final class AppTestSupport {

	private static TeamanAccServ server;

	private AppTestSupport() {
	}

	/**
	 * The stand-in at the address of teamansdk.properties. When its port is already served (by the stand-in of
	 * another Robolectric sandbox in this JVM), that one answers and this instance's state is not the live one.
	 */
	public static synchronized TeamanAccServ server() throws Exception {
		if (server == null) {
			TeamanAccServ s = TeamanAccServ.fromSettings();
			try {
				s.start();
			} catch (BindException e) {
				System.err.println("stand-in port already served: " + e);
			}
			server = s;
		}
		return server;
	}

	/**
	 * Does the host's part of CyberActivity's bindService (action &lt;package&gt;.intent.BindCyberInnerService):
	 * creates IxbelioService and hands its binder to the binding.
	 */
	public static IxbelioService bindCyberService() {
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = new Intent(app.getPackageName() + ".intent.BindCyberInnerService");
		intent.setPackage(app.getPackageName());
		IxbelioService service = Robolectric.buildService(IxbelioService.class, intent).create().get();
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
				new ComponentName(app, IxbelioService.class), service.onBind(intent));
		return service;
	}

	/**
	 * Runs the main looper until the condition holds (replies arrive on worker threads and are posted to it);
	 * fails after 10 seconds.
	 */
	public static void waitFor(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > deadline) {
				throw new AssertionError("no reply within 10 s");
			}
			Thread.sleep(20);
		}
	}
}
