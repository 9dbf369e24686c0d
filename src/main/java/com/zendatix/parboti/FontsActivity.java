/*
 * Lets the user preview and manage keyboard fonts. A slider sets a stored font size that is
 * applied to a preview keyboard, and a toggle group switches that preview between Bangla and
 * English layouts. Font files arrive from the system document picker or from an incoming VIEW
 * intent and go through saveAndSetFont. That method reads the display name, asks the FontManager
 * whether the file is already stored, and offers dialogs to add, add and activate, or only
 * activate. Deletions run on a single-thread executor, and worker results reach the UI as toasts
 * through a main-looper Handler. The add and edit buttons act as a two-state mode switch keyed on
 * their own label text.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.OpenableColumns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.WindowCompat;
import androidx.preference.PreferenceManager;

import com.google.android.material.appbar.MaterialToolbar;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.dialog.MaterialAlertDialogBuilder;
import com.google.android.material.button.MaterialButtonToggleGroup;
import com.google.android.material.slider.BaseOnChangeListener;
import com.google.android.material.slider.Slider;
import com.zendatix.parboti.constants.ParbotiConstants;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.custom.view.FontViewer;
import com.zendatix.parboti.theme.ThemeManager;
import com.zendatix.parboti.theme.uitheme.Essentials;
import com.zendatix.parboti.utils.FontManager;

import java.io.InputStream;
import java.util.Objects;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FontsActivity extends AppCompatActivity implements FontViewer.OnLongPressListener {

	/**
	 * Rejects deleting the active font or a built-in font with a toast, and otherwise queues the
	 * delete at once, with no confirmation dialog, unlike onLongPress.
	 */
	@Override
	public void onDelete(String fontName, boolean active) {
		// The active check comes first, so an active built-in font gets the active-font message.
		if (active) {
			Toast.makeText(getApplicationContext(), "You can not delete an active font.", Toast.LENGTH_SHORT).show();
		} else if (fontStore.isBuiltInFont(fontName)) {
			Toast.makeText(getApplicationContext(), "You can not delete a built-in font.", Toast.LENGTH_SHORT).show();
		} else
			deleteFont(fontName);
	}

	/**
	 * Asks for confirmation first; the active and built-in checks only run after Yes, using the
	 * values captured when the press happened.
	 */
	@Override
	public void onLongPress(String fontName, boolean active) {
		// The builder and dialog fields are overwritten by every dialog this activity opens, so
		// they only refer to the most recent one.
		builder = new MaterialAlertDialogBuilder(this);
		builder.setTitle("Warning");
		builder.setMessage("Are you sure ? Do you want to delete this font?");
		builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				if (active) {
					Toast.makeText(FontsActivity.this.getApplicationContext(), "You can not delete an active font.",
							Toast.LENGTH_SHORT).show();
				} else if (fontStore.isBuiltInFont(fontName)) {
					Toast.makeText(FontsActivity.this.getApplicationContext(), "You can not delete a built-in font.",
							Toast.LENGTH_SHORT).show();
				} else
					deleteFont(fontName);
			}
		});

		dialog = builder.create();
		dialog.show();
	}

	@Override
	@SuppressLint("MissingInflatedId")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// One worker thread, so queued tasks such as deletes run one at a time,
		// in submission order.
		service = Executors.newFixedThreadPool(1);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		manager = ThemeManager.getThemeManager(this);
		fontStore = FontManager.getInstance(this);
		Essentials.setTheme(this, false, true);
		EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(), getTheme());
		// True on API 30 and above; there the window no longer fits system windows, so the Helper
		// calls below adjust the toolbar and root view for the bars.
		boolean isDark1 = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R);

		if (isDark1)
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);

		// Button icons are loaded before the buttons are set up
		editDrawable = ResourcesCompat.getDrawable(FontsActivity.this.getResources(), 2131230888,
				FontsActivity.this.getTheme());
		doneDrawable = ResourcesCompat.getDrawable(FontsActivity.this.getResources(), 2131231124,
				FontsActivity.this.getTheme());
		deleteAllDrawable = ResourcesCompat.getDrawable(FontsActivity.this.getResources(), 2131230851,
				FontsActivity.this.getTheme());
		addDrawable = ResourcesCompat.getDrawable(FontsActivity.this.getResources(), 2131231126,
				FontsActivity.this.getTheme());
		setContentView(2131492895);
		// The findViewById calls need setContentView to have run first, or they return null.
		toolbar = findViewById(R.id.fontsActivityToolbar);
		setSupportActionBar(toolbar);
		Helper.handeEdgeToEdgeViewTop(toolbar);
		Helper.handeEdgeToEdgeView(findViewById(R.id.rootFontsActivity));
		if (getSupportActionBar() != null)
			getSupportActionBar().setDisplayHomeAsUpEnabled(true);

		banglaBatton = findViewById(R.id.banglaButton);
		englishButton = findViewById(R.id.englishButton);
		toggleGroup = findViewById(R.id.fontActivityToggleButton);
		addFontButton = findViewById(R.id.addFontButton);
		editFontButton = findViewById(R.id.editDeleteButton);
		keyboardView = findViewById(R.id.fontActivityKeyboardView);
		fontSizeDisplay = findViewById(R.id.fontSizeDisplay);
		fontViewer = findViewById(R.id.fontViewer);
		slider = findViewById(R.id.fontSlider);
		// The saved size under "font_size" is shared with the slider listener, which writes the
		// same key; the integer resource is the fallback.
		fontSize = preferences.getInt("font_size", getResources().getInteger(2131361800));
		// setValue runs before the change listener is added, so restoring the value fires no
		// broadcast or preference write.
		slider.setValue(fontSize);
		fontSizeDisplay.setText(fontSize + " SP");
		keyboardView.setFontSize(fontSize);
		banglaBatton.setCheckable(true);
		// Bangla starts checked, and enableBanglaKeyboard below brings the preview in line with
		// that state.
		banglaBatton.setChecked(true);
		fontViewer.setListener(this);
		fontViewer.setIconColor(ThemesActivity.getColorOnSurface(this));
		fontViewer.setTextColor(ThemesActivity.getColorOnSurface(this));
		enableBanglaKeyboard();
		toggleGroup.addOnButtonCheckedListener(new MaterialButtonToggleGroup.OnButtonCheckedListener() {
			@Override
			public void onButtonChecked(MaterialButtonToggleGroup materialButtonToggleGroup, int i, boolean b) {
				// Only the checked event acts; the unchecked event for the previously selected
				// button is ignored, so each switch loads exactly one keyboard.
				if (b)
					switch (i) {
					case R.id.englishButton:
						enableEnglishKeyboard();
						break;
					case R.id.banglaButton:
						enableBanglaKeyboard();
						break;
					}
			}
		});
		slider.addOnChangeListener(new Slider.OnChangeListener() {
			@Override
			public void onValueChange(@NonNull Slider slider, float value, boolean fromUser) {
				fontSizeDisplay.setText((int) value + " SP");
				// The size is scaled for the preview; for example, a value of 22 with the 0.7
				// scale factor gives 15.4, which the cast truncates to 15.
				keyboardView.setFontSize((int) (((int) value) * keyboardView.getScaleFactor()));
				// commit writes synchronously, so the new size is stored before any broadcast
				// below reaches listeners that read it.
				preferences.edit().putInt("font_size", (int) value).commit();
				keyboardView.invalidateAllKeys();

				// Only user drags broadcast THEME_CHANGE; programmatic value changes only update
				// the preview and the preference.
				if (fromUser)
					Helper.sendBroadcast(FontsActivity.this, ParbotiConstants.THEME_CHANGE);
			}
		});
		addFontButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The label doubles as state, compared ignoring case: "Add Font" opens the picker,
				// and "Done" leaves edit mode, restoring both buttons' labels and icons.
				if (addFontButton.getText().toString().equalsIgnoreCase("add font")) {
					openFile();
				} else if (addFontButton.getText().toString().equalsIgnoreCase("Done")) {
					addFontButton.setText("Add Font");
					addFontButton.setIconGravity(MaterialButton.ICON_GRAVITY_START);
					addFontButton.setGravity(Gravity.CENTER_VERTICAL);
					addFontButton.setIcon(addDrawable);
					editFontButton.setText("Edit");
					editFontButton.setGravity(Gravity.CENTER_VERTICAL);
					editFontButton.setIconGravity(MaterialButton.ICON_GRAVITY_START);
					editFontButton.setIcon(editDrawable);
					if (fontViewer != null) {
						fontViewer.setMode(FontViewer.Mode.NORMAL);
						fontViewer.postInvalidate();
					}
				}

			}
		});
		editFontButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// "Edit" puts the viewer in EDIT mode and relabels the buttons to "Done" and
				// "Delete All"; "Delete All" then asks for confirmation.
				if (editFontButton.getText().toString().equalsIgnoreCase("edit")) {
					if (fontViewer != null) {
						fontViewer.setMode(FontViewer.Mode.EDIT);
						fontViewer.postInvalidate();
					}
					addFontButton.setText("Done");
					addFontButton.setGravity(Gravity.CENTER_VERTICAL);
					addFontButton.setIconGravity(MaterialButton.ICON_GRAVITY_START);
					addFontButton.setIcon(doneDrawable);
					editFontButton.setText("Delete All");
					editFontButton.setIconGravity(MaterialButton.ICON_GRAVITY_START);
					editFontButton.setGravity(Gravity.CENTER_VERTICAL);
					editFontButton.setIcon(deleteAllDrawable);

				} else if (editFontButton.getText().toString().equalsIgnoreCase("Delete All")) {
					builder = new MaterialAlertDialogBuilder(FontsActivity.this);
					builder.setTitle("Warning");
					builder.setMessage("Are you sure ? Do you want to delete all fonts?");
					builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});
					builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							// Runs on the single worker thread after any earlier queued deletes,
							// passing the viewer's current font name to deleteAllFonts before
							// reloading the list.
							service.execute(new Runnable() {
								@Override
								public void run() {
									if (fontStore != null && fontViewer != null) {
										fontStore.deleteAllFonts(fontViewer.getCurrentFontName());
										fontViewer.reloadFonts();
									}
								}
							});
						}
					});
					dialog = builder.create();
					dialog.show();
				}
			}
		});
		// A font opened from another app through ACTION_VIEW takes the same import path as one
		// chosen in the picker.
		if (getIntent() != null && Objects.equals(getIntent().getAction(), Intent.ACTION_VIEW)
				&& getIntent().getData() != null) {
			saveAndSetFont(getIntent().getData());
		}
	}

	/**
	 * Fixed pool of one thread created in onCreate and shut down in onDestroy; deleteFont and
	 * Delete All submit their work here.
	 */
	private ExecutorService service;
	private int fontSize = 22;
	private FontManager fontStore = null;
	private Drawable addDrawable = null;
	private Drawable editDrawable = null;
	private Drawable deleteAllDrawable = null;
	private Drawable doneDrawable = null;
	private MaterialAlertDialogBuilder builder = null;
	private Dialog dialog = null;
	/**
	 * Negative message codes understood by handler; each one shows a short toast.
	 */
	private static final int SUCCESS = -101;
	private static final int FAILED = -102;
	private static final int MSG_SENDING = -100;
	ThemeManager manager = null;
	private SharedPreferences preferences = null;
	private MaterialButton englishButton = null;
	private MaterialButtonToggleGroup toggleGroup = null;
	private MaterialButton banglaBatton = null;
	private MaterialButton addFontButton = null;
	private MaterialButton editFontButton = null;
	private TextView fontSizeDisplay = null;
	private KeyboardView keyboardView = null;
	private Slider slider = null;
	private FontViewer fontViewer = null;
	private MaterialToolbar toolbar = null;

	/**
	 * Resolves a theme attribute into a TypedValue; resolveRefs true follows references, so data
	 * holds the final color value.
	 */
	public static int getColorOnSurface(Context context) {
		TypedValue value = new TypedValue();
		context.getTheme().resolveAttribute(2130968858, value, true);
		return value.data;
	}

	/**
	 * Falls back to ThemeManager.DEFAULT_THEME when no "keyboard_theme" preference has been saved
	 * yet.
	 */
	private String getActiveTheme() {
		return preferences.getString("keyboard_theme", ThemeManager.DEFAULT_THEME);
	}

	/**
	 * The keyboard is set before the theme is applied, and then all keys are redrawn; the viewer
	 * is switched to the matching display mode afterward.
	 */
	private void enableEnglishKeyboard() {
		keyboardView.setSnapShotKeyboardMode(true);
		keyboardView.setScaleFactor(0.7f);

		keyboardView.setKeyboard(getEnglishKeyboard());
		manager.setKeyboardTheme(this, keyboardView, null, manager.getTheme(getActiveTheme()));
		keyboardView.invalidateAllKeys();
		fontViewer.setDisplayMode(FontViewer.DisplayMode.ENGLISH);
		fontViewer.postInvalidate();
	}

	private void enableBanglaKeyboard() {
		keyboardView.setSnapShotKeyboardMode(true);
		keyboardView.setScaleFactor(0.7f);
		keyboardView.setKeyboard(getBanglaKeyboard());
		manager.setKeyboardTheme(this, keyboardView, null, manager.getTheme(getActiveTheme()));
		keyboardView.invalidateAllKeys();
		fontViewer.setDisplayMode(FontViewer.DisplayMode.BANGLA);
		fontViewer.postInvalidate();
	}

	/**
	 * Uses the shorter screen side, so the result does not change with orientation; for example, a
	 * 1080×2400 display gives 1080 × 0.6 = 648.
	 */
	private CustomKeyboard getEnglishKeyboard() {
		int height = Math.min(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		return new CustomKeyboard(this, 2132082692, 0, (int) (height * 0.6f), 0, 0.7f);
	}

	private CustomKeyboard getBanglaKeyboard() {
		int height = Math.min(getResources().getDisplayMetrics().widthPixels,
				getResources().getDisplayMetrics().heightPixels);
		return new CustomKeyboard(this, 2132082690, 0, (int) (height * 0.6f), 0, 0.7f);
	}

	@Override
	public void onConfigurationChanged(@NonNull Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Reapplies the theme when the configuration changes, passing true as the first flag,
		// whereas onCreate passes false.
		Essentials.setTheme(this, true, true);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// shutdown lets already queued delete tasks finish but rejects any new submissions.
		service.shutdown();
	}

	@Override
	public boolean onOptionsItemSelected(@NonNull MenuItem item) {
		int id = item.getItemId();
		// The toolbar's up arrow closes the activity; the call still falls through to super.
		if (id == android.R.id.home) {

			finish();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Bound to the main looper, so worker-thread code can post a code here and have the toast
	 * shown on the UI thread.
	 */
	Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case MSG_SENDING:
				Toast.makeText(FontsActivity.this, "sending", Toast.LENGTH_SHORT).show();
				break;
			case SUCCESS:
				Toast.makeText(FontsActivity.this, "success", Toast.LENGTH_SHORT).show();
				break;
			case FAILED:
				Toast.makeText(FontsActivity.this, "failed", Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	private void openFile() {
		Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
		intent.addCategory(Intent.CATEGORY_OPENABLE);
		intent.setType("font/*");
		Intent chooser = Intent.createChooser(intent, "Choose Font File");
		someActivityResultLauncher.launch(chooser);
	}

	/**
	 * Registered during field initialization, before the activity starts, which is when
	 * registerForActivityResult has to be called.
	 */
	ActivityResultLauncher<Intent> someActivityResultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					// Cancelled picks and results without a URI are ignored with no message.
					if (result.getResultCode() == RESULT_OK) {
						if (result.getData() != null && result.getData().getData() != null) {
							Uri uri = result.getData().getData();
							saveAndSetFont(uri);
						}
					}
				}
			});

	private void reloadFonts() {
		if (fontViewer != null)
			fontViewer.reloadFonts();
	}

	/**
	 * Resolves a display name, then shows one of two dialogs depending on whether the store
	 * already holds a file with that name; nothing is written until a button is pressed.
	 */
	private void saveAndSetFont(Uri uri) {
		String fileName = getFileNameFromUri(uri);
		// A null name covers a null cursor, a missing display-name column and an empty result;
		// each is reported as FAILED.
		if (fileName == null) {
			handler.sendEmptyMessage(FAILED);
			return;
		}
		try {
			if (!fontStore.fontFileExists(fileName)) {
				builder = new MaterialAlertDialogBuilder(this);
				builder.setTitle("Add Font");
				builder.setMessage("Would you like to add this font to the store, or add and activate it?");
				// After saving, the store is checked again, so the font is activated and selected
				// only if the write actually produced the file.
				builder.setPositiveButton("Add & Activate ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							saveFont(uri, fileName);
							if (fontStore.fontFileExists(fileName)) {
								activateFont(fileName);
								if (fontViewer != null)
									fontViewer.setCurrentFontName(fileName);
							} else
								handler.sendEmptyMessage(FAILED);
						} catch (Exception err) {

						}

					}
				});
				// Stores the file without changing the active font preference.
				builder.setNegativeButton(" Add Only ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							saveFont(uri, fileName);
						} catch (Exception err) {

						}
					}
				});
				builder.setNeutralButton(" Cancel ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if (dialog != null)
								dialog.dismiss();
						} catch (Exception err) {

						}
					}
				});
				dialog = builder.create();
				dialog.show();
			} else {
				// The name is already stored, so only activation is offered and no bytes are
				// copied again.
				builder = new MaterialAlertDialogBuilder(this);
				builder.setTitle("Add Font");
				builder.setMessage("Font file already exists. Would you like to activate this font ?");
				builder.setPositiveButton(" Activate ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							activateFont(fileName);
							if (fontViewer != null) {
								fontViewer.setCurrentFontName(fileName);
							}
						} catch (Exception err) {

						}
					}
				});
				builder.setNegativeButton(" Cancel ", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						try {
							if (dialog != null)
								dialog.dismiss();
						} catch (Exception err) {

						}
					}
				});
				dialog = builder.create();
				dialog.show();
			}
		} catch (Exception err) {

		}
	}



	/**
	 * Copies only when the name is not yet stored, streaming the URI's content into the store
	 * through writeFile; reloadFonts runs even when opening the stream fails.
	 */
	private void saveFont(Uri uri, String fileName) {
		if (!fontStore.fontFileExists(fileName)) {
			try {
				InputStream stream = getContentResolver().openInputStream(Objects.requireNonNull(uri));
				if (stream != null) {
					fontStore.writeFile(fileName, stream);
				}
			} catch (Exception err) {

			}
			reloadFonts();
		}

	}

	/**
	 * The "font" preference holds the file name, and the "theme_changed" broadcast lets listeners
	 * pick up the new font.
	 */
	private void activateFont(String fileName) {
		preferences.edit().putString("font", fileName).apply();
		Helper.sendBroadcast(this, "theme_changed");
	}

	/**
	 * Deletes the file and reloads the viewer on the worker thread, then posts SUCCESS so the
	 * toast appears on the main thread.
	 */
	private void deleteFont(String fileName) {
		service.execute(new Runnable() {
			@Override
			public void run() {
				if (fontStore != null && fontViewer != null) {
					fontStore.deleteFontFile(fileName);
					fontViewer.reloadFonts();
					handler.sendEmptyMessage(SUCCESS);
				}
			}
		});
	}

	/**
	 * Queries the provider for the URI with every column and takes the display name from the first
	 * row, then strips any path prefix.
	 */
	private String getFileNameFromUri(Uri uri) {
		String result = null;
		
			Cursor cursor = getContentResolver().query(uri, null, null, null, null);
			if (cursor != null) {
				try {
					// Column holding the document's display name
					int columnIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
					// Moving Cursor to the position
					if (columnIndex >= 0 && cursor.moveToFirst())
						// Extracting the display name
						result = baseName(cursor.getString(columnIndex));
				} finally {
					// Closing the cursor
					cursor.close();
				}
			}

	

		return result;
	}

	/**
	 * Keeps only the text after the last '/' or '\'; for example, "dir/MyFont.ttf" becomes
	 * "MyFont.ttf", and a name with no separator is returned unchanged.
	 */
	private static String baseName(String name) {
		if (name == null)
			return null;
		// lastIndexOf returns -1 for a missing character, so the maximum is -1 only when neither
		// separator occurs.
		int index = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		return index >= 0 ? name.substring(index + 1) : name;
	}
}
