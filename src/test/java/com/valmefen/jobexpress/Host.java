package com.valmefen.jobexpress;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alverel.httpoperation.HandledResult;
import com.alverel.httpoperation.OperationListener;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import com.valmefen.jobexpress.screen.InitScreen;
import com.valmefen.jobexpress.screen.LoginScreen;
import com.valmefen.ui.MainScreen;

import stub.StubServer;

/** Test host: the stand-in server, the services the app starts, and the main looper, run until a condition holds. */
public final class Host {
	/**
	 * Every service controller built so far stays in this list; nothing here ever removes one.
	 */
	private static final List<ServiceController<? extends Service>> sServices = new ArrayList<ServiceController<? extends Service>>();

	private Host() {
	}

	public static void startServer() {
		// Runs before each login, so every test starts from a server that has just been reset.
		StubServer.ensureStarted();
		StubServer.reset();
	}

	/** Creates and starts each service the app asked for, as Android would. */
	@SuppressWarnings("unchecked")
	public static void runStartedServices() throws Exception {
		Intent intent;
		// getNextStartedService removes each intent it returns, so a service started while another
		// is being created is picked up in this same loop; the loop ends when the queue is empty.
		while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
			// An intent without an explicit component gives a null component and throws here.
			Class<? extends Service> cls = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
			// create() then startCommand with flags 0 and start id 1, as for a first start.
			sServices.add(Robolectric.buildService(cls, intent).create().startCommand(0, 1));
		}
	}

	/** Runs services and the main looper until the condition holds; fails after 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// The deadline is 20000 ms from now. If the condition already holds, nothing below runs at
		// all.
		long end = System.currentTimeMillis() + 20000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			// Services go first so that work they post is handled by the idle that follows. The
			// sleep then gives other threads time to deliver.
			runStartedServices();
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Waits until the screen starts another one, checks which, and starts it as Android would. */
	public static <T extends Activity> T follow(final Activity from, Class<T> expected) throws Exception {
		// peek leaves the intent queued; getNextStartedService on the next line takes it.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		// This is an exact class-name match, so a subclass of the expected screen fails.
		if (!expected.getName().equals(next.getComponent().getClassName())) {
			throw new AssertionError("went to " + next.getComponent().getClassName() + ", not " + expected.getName());
		}
		System.out.println("screen: " + expected.getSimpleName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	/** The app's start, InitScreen, up to the screen it goes to. */
	public static <T extends Activity> T start(Class<T> expected) throws Exception {
		System.out.println("screen: InitScreen");
		return follow(Robolectric.buildActivity(InitScreen.class).setup().get(), expected);
	}

	/** Types the account and password into LoginScreen and logs in. */
	public static void typeLogin(LoginScreen login, String account, String pwd) {
		((EditText) login.findViewById(R.id.et_user_account)).setText(account);
		((EditText) login.findViewById(R.id.et_user_pwd)).setText(pwd);
		login.findViewById(R.id.buttonLogin).performClick();
	}

	/** From a fresh start, logs in as a registered user and returns the home screen. */
	public static MainScreen login(String account, String pwd) throws Exception {
		startServer();
		LoginScreen login = start(LoginScreen.class);
		typeLogin(login, account, pwd);
		return follow(login, MainScreen.class);
	}

	/** Shows a home tab (0 messages, 1 opportunities, 2 career services, 3 mine) and returns its page. */
	public static View tab(MainScreen main, int tab) {
		// tab must be 0 to 3; any other value throws before anything is clicked.
		main.findViewById(new int[] { R.id.tab_msg, R.id.tab_chance, R.id.tab_server, R.id.tab_mine }[tab]).performClick();
		// Lets the tab's fragment transaction commit before the lookup by tag "tab" + index.
		shadowOf(Looper.getMainLooper()).idle();
		return main.getSupportFragmentManager().findFragmentByTag("tab" + tab).getView();
	}

	/** The columns (or, on Mine, the rows) of a home tab. */
	public static ListView tabList(MainScreen main, int tab) {
		return (ListView) tab(main, tab).findViewById(R.id.listview);
	}

	/** Opens a column or row of a home tab. */
	public static void openTabRow(MainScreen main, int tab, int row) {
		ListView list = tabList(main, tab);
		// The row view is built fresh with no convert view, and the row index is passed as the
		// item id too.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
	}

	/** Hands the result of a finished screen back to the screen that opened it. */
	public static void returnResult(Activity opener, Activity screen) {
		// The screen's own launch intent serves as the request intent.
		shadowOf(opener).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
	}

	/** Records what a request ended with. */
	public static class Answer implements OperationListener {
		/**
		 * Callbacks may run off the polling thread. Each one sets done last, so a reader that sees
		 * done as true also sees the fields written before it.
		 */
		public volatile HandledResult result;
		public volatile int code;
		public volatile String msg;
		public volatile boolean done;

		@Override
		public void onResult(long id, Bundle bun, HandledResult result) {
			this.result = result;
			done = true;
		}

		/**
		 * A state change does not end the request, so done stays false.
		 */
		@Override
		public void onStateChanged(long id, Bundle bun, int what, Object result) {
		}

		@Override
		public void onNotOkay(long id, Bundle bun, int responseCode, String responseContent) {
			code = responseCode;
			msg = responseContent;
			done = true;
		}

		@Override
		public void onError(long id, Bundle bun, Exception exception) {
			msg = String.valueOf(exception);
			done = true;
		}

		@Override
		public void onError(long id, Bundle bun, IOException exception) {
			msg = String.valueOf(exception);
			done = true;
		}
	}
}
