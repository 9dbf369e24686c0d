/*
 * Robolectric tests for the app's screens outside the keyboard: the hub buttons and the
 * keyboard-enable prompt, the settings screen, the help page's script bridge, the contact form,
 * the cross-process preferences provider and two web-view screens. Each test builds its activity
 * with Robolectric and checks what it left behind: a started intent, a stored preference, a
 * broadcast, a toast or a loaded URL. The field helper reads private members by reflection. The
 * send helper fills and submits the contact form, then polls for the toast that reports the
 * result.
 */
package com.zendatix.parboti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.PopupWindow;

import androidx.preference.PreferenceManager;
import androidx.preference.SwitchPreferenceCompat;

import com.zendatix.parboti.converter.activity.ConverterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubs.FeedbackServer;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	@Test
	public void hubButtonsOpenTheirScreens() {
		InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
		// The two arrays are parallel: the button at index i must start the screen at index i, so
		// a new button needs an entry in both arrays at the same position.
		int[] buttons = {R.id.software_keyboard_button_init, R.id.converter_button, R.id.hardware_keyboard, R.id.download,
				R.id.getFonts, R.id.buttonThemes, R.id.set_keyboard, R.id.button6, R.id.button5};
		Class<?>[] screens = {SoftwareKeyboard.class, ConverterActivity.class, ExternalBanglaKeyboard.class, DownloadActivity.class,
				FontsActivity.class, ThemesActivity.class, SetKeyboardActivity.class, HelpActivity.class, JogajogActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			// getNextStartedActivity pops started intents in order, so each click's intent is read
			// straight after the click; a click that starts nothing leaves started null and the
			// next line throws.
			activity.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}

	static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself and not its superclasses, so an
		// inherited field throws NoSuchFieldException.
		java.lang.reflect.Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void promptLeadsToTheInputMethodSettings() throws Exception {
		// visible() attaches the activity's window so the prompt, a PopupWindow, can show; idling
		// the main looper runs any posted tasks before the prompt's state is read.
		InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().visible().get();
		ShadowLooper.idleMainLooper();
		// The prompt window sits two private fields deep: the activity's activator, then its
		// window.
		PopupWindow prompt = (PopupWindow) field(field(activity, "activator"), "window");
		assertTrue(prompt.isShowing());
		View enable = prompt.getContentView().findViewById(R.id.button2);
		enable.performClick();
		assertFalse(prompt.isShowing());
		// The settings intent is read from the application's shadow, not the activity's.
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());

		// The prompts' links: the enable prompt's opens the input method settings, the select prompt's the picker.
		ImeActivator activator = (ImeActivator) field(activity, "activator");
		View root = activity.getWindow().getDecorView();
		// The second argument chooses which prompt's text is shown before its link is tapped.
		activator.show(root, 0);
		tapLink(activator);
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getAction());
		activator.show(root, 1);
		assertEquals("select the Parboti keyboard", tapLink(activator));
		// Tapping the select prompt's link must start no activity, so the queue is empty.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	/** Taps the prompt's link and returns its words. */
	private static String tapLink(ImeActivator activator) throws Exception {
		android.widget.TextView content = (android.widget.TextView) field(activator, "content");
		android.text.Spanned text = (android.text.Spanned) content.getText();
		// Takes the first clickable span; text without a link makes this index throw.
		android.text.style.ClickableSpan link = text.getSpans(0, text.length(), android.text.style.ClickableSpan.class)[0];
		link.onClick(content);
		// The span's start and end offsets cut out the linked words.
		return text.subSequence(text.getSpanStart(link), text.getSpanEnd(link)).toString();
	}

	@Test
	public void settingReachesTheKeyboard() {
		// The user leaves the settings screen and comes back before changing a setting.
		KeyBoardActivity settings = Robolectric.buildActivity(KeyBoardActivity.class).setup().pause().stop().restart().start().resume().get();
		PrefFragment fragment = (PrefFragment) settings.getSupportFragmentManager().findFragmentById(R.id.PrefContainer);
		SwitchPreferenceCompat vibration = fragment.findPreference("vibration");
		// The switch starts unset and must read true after one click, and the app must broadcast a
		// "theme_changed" action.
		vibration.performClick();
		assertTrue(PreferenceManager.getDefaultSharedPreferences(settings).getBoolean("vibration", false));
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream().anyMatch(sent -> "theme_changed".equals(sent.getAction())));

		// A fresh typing session after the setting changed; releasing a key must then vibrate for
		// 20 ms.
		RoughKeyBoardTest.Typing typing = new RoughKeyBoardTest.Typing(true);
		typing.keys.getOnKeyboardActionListener().onRelease('a');
		typing.settle();
		android.os.Vibrator vibrator = (android.os.Vibrator) typing.ime.getSystemService(Context.VIBRATOR_SERVICE);
		assertEquals(20, shadowOf(vibrator).getMilliseconds());
	}

	@Test
	public void helpPageButtonsCallTheBridge() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
		WebView page = help.findViewById(R.id.help_view_h1);
		// The object registered under "RoughCoder" is what the page's script calls; calling its
		// methods directly does what the page's buttons do.
		JavaScriptFunction bridge = (JavaScriptFunction) shadowOf(page).getJavascriptInterface("RoughCoder");
		bridge.startDownloadActivity();
		assertEquals(DownloadActivity.class.getName(), shadowOf(help).getNextStartedActivity().getComponent().getClassName());
		bridge.enableKeyboard();
		assertEquals(Settings.ACTION_INPUT_METHOD_SETTINGS, shadowOf(help).getNextStartedActivity().getAction());
	}

	private static String send(String message) throws Exception {
		// Clearing earlier toasts lets the poll below see only this send's result.
		ShadowToast.reset();
		JogajogActivity contact = Robolectric.buildActivity(JogajogActivity.class).setup().get();
		((EditText) contact.findViewById(R.id.email_id)).setText("user@example.org");
		((EditText) contact.findViewById(R.id.sub_text)).setText("Layout");
		((EditText) contact.findViewById(R.id.textView10)).setText(message);
		contact.findViewById(R.id.send_button).performClick();
		// Polls up to 100 times, 20 ms apart (about 2 s), for one of the three outcome toasts; the
		// sleep gives other threads time to run, and idling the main looper delivers toasts posted
		// to it.
		for (int i = 0; i < 100 && !"success".equals(ShadowToast.getTextOfLatestToast()) && !"failed".equals(ShadowToast.getTextOfLatestToast())
				&& !"Empty Msg !".equals(ShadowToast.getTextOfLatestToast()); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		// Returns whatever toast came last, which is null or some other text if no outcome
		// appeared in time.
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void feedbackReachesTheFormServer() throws Exception {
		try (FeedbackServer server = new FeedbackServer()) {
			// The standard HTTP proxy properties send plain HTTP requests through the local stub
			// server, whatever host the form posts to.
			System.setProperty("http.proxyHost", "127.0.0.1");
			System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
			assertEquals("success", send("ভালো কীবোর্ড"));
			assertEquals("ভালো কীবোর্ড", server.messages.get(0).get("content"));
			assertEquals("user@example.org", server.messages.get(0).get("email"));
			// An empty message is rejected before any request, so the server still holds one
			// message.
			assertEquals("Empty Msg !", send(""));
			assertEquals(1, server.messages.size());
			// Once the server is closed, the next send must report failure.
			server.close();
			assertEquals("failed", send("again"));
		} finally {
			// The proxy properties are cleared even if an assertion fails, so later tests in the
			// same JVM don't reach a closed port.
			System.clearProperty("http.proxyHost");
			System.clearProperty("http.proxyPort");
		}
	}

	@Test
	public void providerAnswersForAStoredPreference() {
		// Registers the provider under the authority read from resources, the one getReader
		// queries.
		Robolectric.setupContentProvider(MultiprocessPreferences.class, RuntimeEnvironment.getApplication().getString(R.string.multiprocess_preferences_authority));
		SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// commit writes synchronously, so the provider sees both values at once.
		preferences.edit().putString("active", "অভ্র লেয়াউট").putInt("font_size", 30).commit();
		MultiprocessPreferences.Reader reader = MultiprocessPreferences.getReader(RuntimeEnvironment.getApplication());
		assertEquals("অভ্র লেয়াউট", reader.getString("active", "none"));
		assertEquals(30, reader.getInt("font_size", 0));
		// A write through the reader's editor must land in the same default preferences the app
		// reads.
		reader.edit2().putBoolean("sound", true).save();
		assertTrue(preferences.getBoolean("sound", false));
		assertNotNull(reader);
	}

	@Test
	public void webTypingHelperLoadsItsLinkAndImportantPageItsAsset() {
		// The "link" extra gives the URL the helper loads into its web view.
		Intent open = new Intent(RuntimeEnvironment.getApplication(), UniBijoyBanglaTypingActivity.class).putExtra("link", "https://www.google.com/inputtools/");
		UniBijoyBanglaTypingActivity helper = Robolectric.buildActivity(UniBijoyBanglaTypingActivity.class, open).setup().get();
		assertEquals("https://www.google.com/inputtools/", shadowOf((WebView) helper.findViewById(R.id.roughCoderWEbView)).getLastLoadedUrl());
		ImportantActivity important = Robolectric.buildActivity(ImportantActivity.class).setup().get();
		assertEquals("file:///android_asset/important.htm", shadowOf((WebView) important.findViewById(R.id.webView_important)).getLastLoadedUrl());
	}
}
