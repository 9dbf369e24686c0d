/*
 * Lists the keyboard layouts that can be downloaded. Pressing check downloads an XML list over
 * HTTP into a local store directory, and parseFile turns each layout element into a Layout in
 * alls, adding a custom entry when custom.txt exists. All network and parsing work runs one task
 * at a time on a single-thread executor, and results reach the views only through handler messages
 * posted to the main looper. The edit button opens EditLayoutActivity, and a RESULT_OK return
 * reloads the list from the saved files.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.StyleSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.uitheme.Essentials;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class DownloadActivity extends AppCompatActivity {

	private static final int HIDE_PROGRESS = -101;
	private static final int EDIT_LAYOUT_ACTIVITY_REQUEST_CODE = 1000;
	Typeface typeface = null;
	SpannableString spannableTitle = null;
	private Button check = null;
	private Button edit = null;
	private View loading_view = null;
	private RelativeLayout progress_parent = null;
	private PopupWindow loading_window = null;
	private LayoutInflater inflater = null;
	private ListView list_view = null;
	private LinkedList<Layout> alls = null;
	private ThreadPoolExecutor executor = null;
	private String layout_list_url = "http://apps.layouts.example/layout";
	private String path = null;
	/**
	 * Negative message codes routed through handler: SHOW_PROGRESS and HIDE_PROGRESS toggle the
	 * loading popup, and SET_LIST installs a new adapter.
	 */
	private static final int SHOW_PROGRESS = -100;
	private static final int SET_LIST = -102;
	/**
	 * Bound to the main looper, so view changes requested from executor tasks run on the UI
	 * thread.
	 */
	private Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case SHOW_PROGRESS: {
					showProgressDialog();
					break;
				}
				case SET_LIST: {
					// The adapter gets a clone, so a later parseFile that clears alls on the
					// worker thread does not change the list it shows.
					list_view.setAdapter(new LayoutAdapter(DownloadActivity.this, (LinkedList<Layout>) alls.clone()));
					break;
				}
				case HIDE_PROGRESS: {
					hideProgressDialog();
					break;
				}
			}
		}

	};
	private MaterialToolbar toolbar = null;

	/**
	 * Writes the stream to path plus name, replacing any existing file, in 1024-byte chunks until
	 * read returns no more bytes.
	 */
	private void copyFile(String name, InputStream in) throws IOException {
		FileOutputStream out = new FileOutputStream(path + name);
		byte buffer[] = new byte[1024];
		int c;
		while ((c = in.read(buffer)) > 0) {
			out.write(buffer, 0, c);
		}
		out.flush();
		out.close();

	}

	private void fetchLayoutList() {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					// Progress is shown before connecting; the finally block hides it whether the
					// download succeeds or fails, and any failure is otherwise ignored.
					sendMessage(SHOW_PROGRESS);
					URL url = new URL(layout_list_url);
					HttpURLConnection connection = (HttpURLConnection) url.openConnection();
					connection.setRequestMethod("GET");
					// Connecting and reading each give up after 7000 ms, which ends the task
					// through the exception path.
					connection.setConnectTimeout(7000);
					connection.setReadTimeout(7000);
					InputStream in = connection.getInputStream();
					// The store directory has to exist before copyFile opens a file inside it.
					createLayoutStore();
					copyFile("layout_list.xml", in);
					parseFile();
				} catch (Exception e) {
				} finally {
					sendMessage(HIDE_PROGRESS);
				}
			}
		};
		executor.execute(r);
	}

	/**
	 * Rebuilds the list from files already saved, with no network access; used at startup and
	 * after a successful edit.
	 */
	private void loadPreDownloadedFile() {
		Runnable r = new Runnable() {

			@Override
			public void run() {
				try {
					parseFile();
				} catch (Exception e) {
				}
			}
		};
		executor.execute(r);
	}

	private void parseFile() throws IOException, ParserConfigurationException, SAXException {
		// alls is emptied first, so each parse replaces the previous list rather than adding to
		// it.
		alls.clear();
		File custom = new File(path + "custom.txt");
		File layout_file = new File(path + "layout_list.xml");
		if (layout_file.exists()) {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			DocumentBuilder builder = factory.newDocumentBuilder();
			Document doc = builder.parse(layout_file);
			NodeList list = doc.getElementsByTagName("layout");
			for (int i = 0; i < list.getLength(); i++) {
				Element item = (Element) list.item(i);
				// Missing attributes come back from getAttribute as empty strings, not null.
				alls.add(new Layout(item.getAttribute("name"), item.getAttribute("file_name"), item.getAttribute("url")));
			}
		}
		if (custom.exists()) {
			// The custom entry is appended last, with a null URL.
			alls.add(new Layout("\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f", "custom.txt", null));
		}
		// Sent even when neither file exists, in which case the view shows an empty list.
		sendMessage(SET_LIST);
	}

	private void sendMessage(int i) {
		handler.sendMessage(handler.obtainMessage(i));
	}

	public void createLayoutStore() {
		File dir = new File(path);
		dir.mkdirs();
	}

	/**
	 * Deletes every entry of the store directory except layout_list.xml, with the name compared
	 * regardless of case.
	 */
	public void deleteAllFilesExceptDownloadedListXML() {
		File dir = new File(path);
		File[] list = dir.listFiles();
		for (File f : list) {
			if (!f.getName().equalsIgnoreCase("layout_list.xml")) {
				f.delete();
			}
		}
	}

	public void hideProgressDialog() {
		if (loading_window != null) {
			loading_window.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a RESULT_OK return from the editor triggers a reload.
		if (requestCode == EDIT_LAYOUT_ACTIVITY_REQUEST_CODE && resultCode == RESULT_OK) {
			loadPreDownloadedFile();
		}
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
        Essentials.setTheme(this,true,true);
	}

	@SuppressLint("MissingInflatedId")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        Essentials.setTheme(this,false,true);
        EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(),getTheme());
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
		}

		setContentView(R.layout.activity_download);
        toolbar = (MaterialToolbar) findViewById(R.id.download_toolbar);
        setSupportActionBar(toolbar);

        if(getSupportActionBar() != null){
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        Helper.handeEdgeToEdgeViewTop(toolbar);
		Helper.handeEdgeToEdgeView(findViewById(R.id.progress_parent));

		progress_parent = (RelativeLayout) findViewById(R.id.progress_parent);
		loading_window = new PopupWindow(DownloadActivity.this, null, R.style.loading_activity_theme);
		check = (Button) findViewById(R.id.checkb);
		// One thread and an unbounded queue run the tasks strictly one after another in submission
		// order; the thread ends after 1000 ms idle because core thread timeout is allowed.
		executor = new ThreadPoolExecutor(1, 1, 1000, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());
		executor.allowCoreThreadTimeOut(true);
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		loading_view = inflater.inflate(R.layout.loading_window, null);
		// Measured with UNSPECIFIED specs, so the popup takes the loading view's natural size.
		loading_view.measure(View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.UNSPECIFIED));
		loading_window.setWidth(loading_view.getMeasuredWidth());
		loading_window.setHeight(loading_view.getMeasuredHeight());
		loading_window.setContentView(loading_view);
		edit = (Button) findViewById(R.id.edit);
		alls = new LinkedList<Layout>();
		// Ends with a slash because file names are joined to it by plain string concatenation.
		path = Constants.getRootDirectory(DownloadActivity.this).getAbsolutePath() + "/typingapp/store/";

		list_view = (ListView) findViewById(R.id.list_view);
		check.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The download starts only when a connection is reported; otherwise a short toast
				// is shown.
				if (RoughCoder.isInternetAvailable(DownloadActivity.this)) {
					fetchLayoutList();
				} else {
					Toast.makeText(DownloadActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
				}
			}
		});

		edit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(DownloadActivity.this, EditLayoutActivity.class);
				intent.setPackage(getPackageName());
				startActivityForResult(intent, EDIT_LAYOUT_ACTIVITY_REQUEST_CODE);
			}
		});
		typeface = Typeface.createFromAsset(getAssets(), "title.ttf");
		spannableTitle = new SpannableString("Bangla Typing");
		// Indices 0 to 13 span all 13 characters of the title, so the whole title is bold.
		spannableTitle.setSpan(new StyleSpan(Typeface.BOLD), 0, 13, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		// Shows whatever list an earlier download saved, without waiting for the network.
		loadPreDownloadedFile();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismisses the popup so it does not stay attached after the activity is destroyed.
		hideProgressDialog();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int id = item.getItemId();
		if (id == android.R.id.home) {
			finish();
		}
		return super.onOptionsItemSelected(item);
	}

	public void refreshListView() {
		list_view.invalidateViews();
	}

	public void showProgressDialog() {
		if (loading_window != null && progress_parent != null && loading_view != null) {
			int[] window_loc = new int[2];
			progress_parent.getLocationInWindow(window_loc);
			// Centres the popup over progress_parent using integer halves: a parent at x 0, y 200
			// that is 1080 by 1500, with a 200 by 200 popup, puts the popup at 440, 850.
			loading_window.showAtLocation(progress_parent, Gravity.NO_GRAVITY, window_loc[0] + (progress_parent.getWidth() / 2 - loading_window.getWidth() / 2), window_loc[1]
					+ (progress_parent.getHeight() / 2 - loading_window.getHeight() / 2));
		}
	}

}
