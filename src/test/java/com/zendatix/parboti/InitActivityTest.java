package com.zendatix.parboti;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.zendatix.parboti.converter.activity.ConverterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InitActivityTest {

	@Test
	public void hubButtonsOpenTheirScreens() {
		InitActivity activity = Robolectric.buildActivity(InitActivity.class).setup().get();
		int[] buttons = {R.id.software_keyboard_button_init, R.id.converter_button, R.id.hardware_keyboard, R.id.download,
				R.id.getFonts, R.id.buttonThemes, R.id.set_keyboard, R.id.button6, R.id.button5};
		Class<?>[] screens = {SoftwareKeyboard.class, ConverterActivity.class, ExternalBanglaKeyboard.class, DownloadActivity.class,
				FontsActivity.class, ThemesActivity.class, SetKeyboardActivity.class, HelpActivity.class, JogajogActivity.class};
		for (int i = 0; i < buttons.length; i++) {
			activity.findViewById(buttons[i]).performClick();
			Intent started = shadowOf(activity).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
		}
	}
}
