package com.valmefen.jobexpress;

import static org.junit.Assert.assertTrue;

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
		// Goes through start-up sync and the login screen, ending on the main screen.
		MainScreen main = Host.login("20150001", "123456");
		// Every one of the four tabs must list at least one column from the server.
		for (int i = 0; i < 4; i++) {
			ListView list = Host.tabList(main, i);
			System.out.println("tab " + i + ": " + list.getAdapter().getCount() + " rows");
			assertTrue(list.getAdapter().getCount() > 0);
		}
	}
}
