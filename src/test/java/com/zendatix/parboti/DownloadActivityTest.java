/*
 * Robolectric tests of the layout download screen against a local LayoutServer, reached by
 * pointing the plain-HTTP proxy properties at its port. A test fills the screen's list, taps a
 * row's button to download or store and activate a layout, and checks the toast. It then uses the
 * keyboard Typing harness to press K and space and compares the editor text with the layout's
 * entry for k. A closed server must leave the list empty.
 */
package com.zendatix.parboti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;


import stubs.LayoutServer;

@RunWith(RobolectricTestRunner.class)
public class DownloadActivityTest {

	private LayoutServer server;

	@Before
	public void start() throws Exception {
		TestHost.freshProcess();
		server = new LayoutServer();
		// Plain-HTTP URL connections in this JVM go through this proxy, so requests for any host
		// reach the stub server.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
	}

	@After
	public void stop() {
		server.close();
		// The proxy properties are JVM-wide, so they are cleared to keep later tests away from the
		// closed server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}


	private static ListView rows(DownloadActivity screen) {
		ListView list = screen.findViewById(R.id.list_view);
		// A ListView builds no rows until it is measured and laid out; the size here is fixed at
		// 1080 wide and at most 2000 high.
		list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.AT_MOST));
		list.layout(0, 0, 1080, 2000);
		return list;
	}

	private static void tapRow(ListView list, int position) {
		// The row is built straight from the adapter rather than taken from laid-out children, so
		// any position can be tapped.
		View row = list.getAdapter().getView(position, null, list);
		row.findViewById(R.id.button).performClick();
		// Settling after the click lets the work started by the button finish before the caller
		// asserts on its toast.
		TestHost.settle();
	}

	@Test
	public void downloadedLayoutIsActivatedAndTyped() {
		// The server offers one file, and its name without ".txt" becomes the row name "khoj"
		// asserted below.
		server.addLayout("khoj.txt", "k = খ\nj = জ\n");
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().visible().get();
		// After this click and a settle, the list must hold the server's layouts.
		screen.findViewById(R.id.checkb).performClick();
		TestHost.settle();
		ListView list = rows(screen);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("khoj", ((Layout) list.getAdapter().getItem(0)).getName());
		// One tap downloads the layout and activates it once it is stored.
		tapRow(list, 0);
		assertEquals("Layout Set Successfully", ShadowToast.getTextOfLatestToast());

		// K must give the layout's entry for k, with the space committed right after it.
		assertEquals("খ ", typeK());
	}

	private static String typeK() {
		// The same string is passed to the Typing harness and stored as active_layout, so both
		// agree on which layout the key presses use.
		RoughKeyBoardTest.Typing typing = new RoughKeyBoardTest.Typing(false, "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f");
		PreferenceManager.getDefaultSharedPreferences(typing.ime).edit().putString("active_layout", "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").commit();
		// Each key is settled before the next one, so K's output is in place before the space
		// arrives.
		for (int code : new int[]{KeyEvent.KEYCODE_K, KeyEvent.KEYCODE_SPACE}) {
			typing.ime.onKeyDown(code, new KeyEvent(KeyEvent.ACTION_DOWN, code));
			typing.settle();
		}
		return typing.editor.getText().toString();
	}

	@Test
	public void editedLayoutIsActivatedAndTyped() {
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		screen.findViewById(R.id.edit).performClick();
		// The edit button starts the editor for a result, and this intent is reused both to build
		// EditLayoutActivity and to deliver the result back.
		Intent edit = shadowOf(screen).getNextStartedActivityForResult().intent;
		EditLayoutActivity editor = Robolectric.buildActivity(EditLayoutActivity.class, edit).setup().get();
		// The editor form is reached by child position: child 1 is the text field, and child 0 is
		// the button that finishes with RESULT_OK.
		android.view.ViewGroup form = (android.view.ViewGroup) ((android.view.ViewGroup) editor.findViewById(android.R.id.content)).getChildAt(0);
		((EditText) form.getChildAt(1)).setText("k = \u0995\u09cd\u09b7\n");
		form.getChildAt(0).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(editor).getResultCode());
		// Robolectric does not carry one activity's result to another, so the result is delivered
		// to the download screen explicitly.
		shadowOf(screen).receiveResult(edit, Activity.RESULT_OK, null);
		TestHost.settle();
		ListView list = rows(screen);
		// The edited layout is expected as the last row.
		tapRow(list, list.getAdapter().getCount() - 1);
		assertEquals("Layout Set Successfully", ShadowToast.getTextOfLatestToast());
		assertEquals("\u0995\u09cd\u09b7 ", typeK());
	}

	@Test
	public void serverDownShowsNoLayouts() {
		// Closing the server before the screen is built makes the list request fail.
		server.close();
		DownloadActivity screen = Robolectric.buildActivity(DownloadActivity.class).setup().get();
		screen.findViewById(R.id.checkb).performClick();
		TestHost.settle();
		ListView list = screen.findViewById(R.id.list_view);
		// Either no adapter or an empty adapter counts as showing no layouts.
		assertEquals(0, list.getAdapter() == null ? 0 : list.getAdapter().getCount());
	}
}
