package com.valmefen.jobexpress;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.valmefen.ui.MainScreen;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: InitScreen syncs with the server, LoginScreen logs in, MainScreen lists the server's columns. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void startSyncsLogsInAndShowsTheColumnsOfEachTab() throws Exception {
		MainScreen main = Host.login("20150001", "123456");
		int[] tabs = { R.id.tab_msg, R.id.tab_chance, R.id.tab_server, R.id.tab_mine };
		for (int tab : tabs) {
			main.findViewById(tab).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (int i = 0; i < tabs.length; i++) {
			ListView list = (ListView) main.getSupportFragmentManager().findFragmentByTag("tab" + i).getView()
					.findViewById(R.id.listview);
			System.out.println("tab " + i + ": " + list.getAdapter().getCount() + " rows");
			assertTrue(list.getAdapter().getCount() > 0);
		}
	}
}
