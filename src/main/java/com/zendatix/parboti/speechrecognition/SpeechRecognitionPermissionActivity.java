package com.zendatix.parboti.speechrecognition;

import android.Manifest;
import android.app.Activity;
import android.os.Bundle;

/**
 * Asks for the microphone permission on behalf of the keyboard, which cannot ask itself.
 */
public class SpeechRecognitionPermissionActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 1);
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		finish();
	}
}
