/*
 * Shows a Save button above an editor filled from custom.txt in the layout store, or from the
 * bangla.txt asset when that file is absent. Saving writes the editor text back as UTF-8, returns
 * RESULT_OK and closes the screen, while a failed write keeps it open with a toast.
 */
package com.zendatix.parboti;

import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Edits the custom layout ("key = letter" lines, as in layout.txt) and saves it as custom.txt in
 * the layout store, where DownloadActivity lists it for activation.
 */
public class EditLayoutActivity extends AppCompatActivity {

	private EditText editor;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		editor = new EditText(this);
		editor.setText(readLayout());
		Button save = new Button(this);
		save.setText("Save");
		save.setOnClickListener(v -> save());
		root.addView(save);
		root.addView(editor);
		setContentView(root);
	}

	private File getStore() {
		return new File(Constants.getRootDirectory(this), "typingapp/store/");
	}

	private String readLayout() {
		try {
			File custom = new File(getStore(), "custom.txt");
			// A saved custom layout wins over the bundled one, so editing resumes from the last
			// save.
			if (custom.exists())
				return new String(Files.readAllBytes(custom.toPath()), StandardCharsets.UTF_8);
			try (InputStream in = getAssets().open("bangla.txt")) {
				return new String(in.readAllBytes(), StandardCharsets.UTF_8);
			}
		} catch (Exception e) {
			return "";
		}
	}

	private void save() {
		try {
			// The store folder may not exist yet on the first save, and the FileOutputStream below
			// needs it.
			getStore().mkdirs();
			try (FileOutputStream out = new FileOutputStream(new File(getStore(), "custom.txt"))) {
				out.write(editor.getText().toString().getBytes(StandardCharsets.UTF_8));
			}
			setResult(RESULT_OK);
			finish();
		} catch (Exception e) {
			Toast.makeText(this, "Could not save the layout", Toast.LENGTH_SHORT).show();
		}
	}
}
