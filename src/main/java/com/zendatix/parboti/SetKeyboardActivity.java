package com.zendatix.parboti;

import android.os.Bundle;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Sets the keyboard up in two steps: enable it in the input method settings, then select it.
 */
public class SetKeyboardActivity extends AppCompatActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JavaScriptFunction functions = new JavaScriptFunction(this);
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		Button enable = new Button(this);
		enable.setText("enable keyboard");
		enable.setOnClickListener(v -> functions.enableKeyboard());
		Button select = new Button(this);
		select.setText("select keyboard");
		select.setOnClickListener(v -> functions.selectKeyboard());
		root.addView(enable);
		root.addView(select);
		setContentView(root);
	}
}
