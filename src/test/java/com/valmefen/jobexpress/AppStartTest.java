package com.valmefen.jobexpress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.valmefen.jobexpress.screen.InitScreen;
import com.valmefen.jobexpress.screen.LoginScreen;
import com.valmefen.ui.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The app's start: InitScreen syncs with the server, LoginScreen logs in, MainScreen lists the server's columns. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	/** Waits until the screen starts another one, and starts that one as Android would. */
	static <T extends Activity> T follow(final Activity from, Class<T> expected) throws Exception {
		Host.waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		System.out.println("screen: " + expected.getSimpleName());
		return Robolectric.buildActivity(expected, next).setup().get();
	}

	static MainScreen login(String account, String pwd) throws Exception {
		Host.startServer();
		System.out.println("screen: InitScreen");
		InitScreen init = Robolectric.buildActivity(InitScreen.class).setup().get();
		LoginScreen login = follow(init, LoginScreen.class);
		((EditText) login.findViewById(R.id.et_user_account)).setText(account);
		((EditText) login.findViewById(R.id.et_user_pwd)).setText(pwd);
		login.findViewById(R.id.buttonLogin).performClick();
		return follow(login, MainScreen.class);
	}

	@Test
	public void startSyncsLogsInAndShowsTheColumnsOfEachTab() throws Exception {
		MainScreen main = login("20150001", "123456");
		int[] tabs = { R.id.tab_msg, R.id.tab_chance, R.id.tab_server, R.id.tab_mine };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			shadowOf(android.os.Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < tabs.length; i++) {
			ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab" + i).getView()
					.findViewById(R.id.listview);
			System.out.println("tab " + i + ": " + list.getAdapter().getCount() + " rows");
			assertTrue(list.getAdapter().getCount() > 0);
		}
	}
}
