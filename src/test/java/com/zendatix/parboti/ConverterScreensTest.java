/*
 * Robolectric tests that drive the converter screens through their widgets: they type input, click
 * convert, choose the output type in a dialog and read the output fragment back. Each conversion
 * is checked against UnicodeToBijoyConverter and by converting the result back to the starting
 * text, once for the default mapping and once for the second mapping in the dropdown. Further
 * tests cover the output fragment's copy, clear and font-size actions, empty input, and text
 * arriving through ACTION_PROCESS_TEXT.
 */
package com.zendatix.parboti;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.text.SpannableString;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.zendatix.parboti.converter.activity.ConvertToBijoyActivity;
import com.zendatix.parboti.converter.activity.ConvertToUnicodeActivity;
import com.zendatix.parboti.converter.activity.ConverterActivity;
import com.zendatix.parboti.converter.fragment.OutputFragment;
import com.zendatix.parboti.converter.lib.MODE;
import com.zendatix.parboti.converter.lib.UnicodeToBijoyConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ConverterScreensTest {

	private static final String SENTENCE = "আমি বাংলা কর্ম শিক্ষা দেখি";

	/** Types the text, presses convert, picks the output type in the dialog and reads the output. */
	private static String convert(ConverterActivity screen, String text, int outputType) {
		((EditText) screen.findViewById(R.id.input_edit)).setText(text);
		screen.findViewById(R.id.convert_button).performClick();
		// Clicking convert must open a dialog, and the newest dialog is taken to be that
		// output-type choice.
		AlertDialog choice = (AlertDialog) ShadowDialog.getLatestDialog();
		// The tests rely on item 0 converting Unicode into the legacy encoding and item 1
		// converting it back, which the round trips below depend on.
		choice.getListView().performItemClick(null, outputType, outputType);
		choice.dismiss();
		// This runs posted main-thread work so the output fragment is attached and filled before
		// it is looked up by its "output" tag.
		ShadowLooper.idleMainLooper();
		OutputFragment output = (OutputFragment) screen.getSupportFragmentManager().findFragmentByTag("output");
		return ((EditText) output.getView().findViewById(R.id.output)).getText().toString();
	}

	@Test
	public void convertsToBijoyAndBackWithEachMapping() {
		ConverterActivity screen = Robolectric.buildActivity(ConverterActivity.class).setup().get();
		String bijoy = convert(screen, SENTENCE, 0);
		// The expected text comes from the converter itself, so this checks the screen's wiring
		// rather than the mapping table.
		assertEquals(new UnicodeToBijoyConverter(MODE.BIJOY).parseFromUnicodeToBijoy(SENTENCE), bijoy);
		// Converting back must reproduce the sentence exactly, conjuncts included.
		assertEquals(SENTENCE, convert(screen, bijoy, 1));

		AutoCompleteTextView mapping = screen.findViewById(R.id.encoding_mappings);
		// The dropdown has to be shown and the looper idled before a list position can be selected
		// and completed.
		mapping.showDropDown();
		ShadowLooper.idleMainLooper();
		mapping.setListSelection(1);
		mapping.performCompletion();
		// Position 1 of the mapping list is expected to be Boishakhi, and later conversions use
		// that mapping.
		assertEquals("Boishakhi", mapping.getText().toString());
		String plain = "আমি বাংলা শিক্ষা দেখি";
		String boishakhi = convert(screen, plain, 0);
		assertEquals(new UnicodeToBijoyConverter(MODE.BOISHAKHI).parseFromUnicodeToBijoy(plain), boishakhi);
		assertEquals(plain, convert(screen, boishakhi, 1));
	}

	@Test
	public void outputIsCopiedClearedAndResized() {
		ConverterActivity screen = Robolectric.buildActivity(ConverterActivity.class).setup().get();
		String bijoy = convert(screen, SENTENCE, 0);
		OutputFragment output = (OutputFragment) screen.getSupportFragmentManager().findFragmentByTag("output");
		BottomNavigationView actions = output.getView().findViewById(R.id.output_bottom_navigation_view);
		// Selecting a bottom-navigation item runs its action, just as a tap would.
		actions.setSelectedItemId(R.id.menu_copy);
		ClipboardManager clipboard = (ClipboardManager) RuntimeEnvironment.getApplication().getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(bijoy, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
		actions.setSelectedItemId(R.id.menu_clear);
		assertEquals("", ((EditText) output.getView().findViewById(R.id.output)).getText().toString());
		actions.setSelectedItemId(R.id.menu_adjust_font);
		// Idling lets the font-size fragment transaction commit before it is looked up by its
		// "font_size" tag.
		ShadowLooper.idleMainLooper();
		assertNotNull(screen.getSupportFragmentManager().findFragmentByTag("font_size"));
	}

	@Test
	public void emptyInputGivesEmptyOutput() {
		ConverterActivity screen = Robolectric.buildActivity(ConverterActivity.class).setup().get();
		// convert() still goes through the dialog, so empty input must still offer the output-type
		// choice and yield empty output.
		assertEquals("", convert(screen, "", 0));
	}

	@Test
	public void selectedTextFromAnotherAppIsConverted() {
		// The system hands the selection over as a CharSequence, not a String.
		Intent intent = new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, new SpannableString(SENTENCE));
		// Setup starts the activity with this intent, and the converted text must already be in
		// bijoy_output when setup returns.
		ConvertToBijoyActivity toBijoy = Robolectric.buildActivity(ConvertToBijoyActivity.class, intent).setup().get();
		String bijoy = ((EditText) toBijoy.findViewById(R.id.bijoy_output)).getText().toString();
		assertEquals(new UnicodeToBijoyConverter(MODE.BIJOY).parseFromUnicodeToBijoy(SENTENCE), bijoy);
		// This guards against the screen merely echoing its input back.
		assertNotEquals(SENTENCE, bijoy);

		intent = new Intent(Intent.ACTION_PROCESS_TEXT).putExtra(Intent.EXTRA_PROCESS_TEXT, new SpannableString(bijoy));
		ConvertToUnicodeActivity toUnicode = Robolectric.buildActivity(ConvertToUnicodeActivity.class, intent).setup().get();
		// The Unicode screen also writes its result into a field with the id bijoy_output.
		assertEquals(SENTENCE, ((EditText) toUnicode.findViewById(R.id.bijoy_output)).getText().toString());
	}
}
