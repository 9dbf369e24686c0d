/*
 * Contact screen: a form posts an email, a subject and a message to a web endpoint, and other
 * buttons open social group links or a store search. Sending runs on a single-thread executor
 * created in onCreate. The worker reports by posting sending, success or failed codes to a
 * main-looper Handler, which turns each into a toast. onDestroy shuts the executor down, which
 * stops it from accepting new sends.
 */
package com.zendatix.parboti;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.google.android.material.appbar.MaterialToolbar;
import com.zendatix.parboti.custom.helper.EdgeToEdgeSupport;
import com.zendatix.parboti.theme.uitheme.Essentials;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class JogajogActivity extends AppCompatActivity {

    private MaterialToolbar toolbar=null;
    SpannableString sp = null;
    /**
     * Negative message codes; hnd maps each one to a toast and ignores any other what value.
     */
    private static final int MSG_SENDING = -100;

    private static final int SUCCESS = -101;
    private static final int FAILED = -102;
    /**
     * Bound to the main looper so toasts requested from the executor thread are shown on the UI
     * thread.
     */
    Handler hnd = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case MSG_SENDING:
                    Toast.makeText(JogajogActivity.this, "sending", Toast.LENGTH_SHORT).show();
                    break;
                case SUCCESS:
                    Toast.makeText(JogajogActivity.this, "success", Toast.LENGTH_SHORT).show();
                    break;
                case FAILED:
                    Toast.makeText(JogajogActivity.this, "failed", Toast.LENGTH_SHORT).show();
                    break;
            }
        }
    };
    private Button more = null;
    private Button send = null;


    private Button facebook = null;
    private Button whatsapp = null;
    private Button telegram = null;


    private EditText email = null;
    private EditText sub = null;
    private ExecutorService executor = null;

    private EditText content = null;

    private View mainContent=null;

    public JogajogActivity() {

    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Essentials.setTheme(this,true,true);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Essentials.setTheme(this,false,true);
        EdgeToEdgeSupport.setUpEdgeToEdge(getWindow(), getTheme());
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowCompat.setDecorFitsSystemWindows(getWindow(), false);
        }

        setContentView(R.layout.activity_jogajog);


        mainContent=findViewById(R.id.main);


        toolbar=findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }




        Helper.handeEdgeToEdgeViewTop(toolbar);
        Helper.handeEdgeToEdgeView(mainContent);


        send = findViewById(R.id.send_button);
        more = findViewById(R.id.more_button);
        email = findViewById(R.id.email_id);
        sub = findViewById(R.id.sub_text);
        content = findViewById(R.id.textView10);
        facebook = findViewById(R.id.facebook);
        whatsapp = findViewById(R.id.whatsapp);
        telegram = findViewById(R.id.telegram);

        // A single thread means repeated taps queue their sends and run them one at a time, in
        // order.
        executor = Executors.newSingleThreadExecutor();

        // The bold span covers indices 0 to 13, which is all 13 characters of the text.
        sp = new SpannableString("Bangla Typing");
        sp.setSpan(
                new StyleSpan(Typeface.BOLD), // Span to add
                0, // Start of the span (inclusive)
                13, // End of the span (exclusive)
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // Do not extend the span when text add later


        whatsapp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhatsapp();
            }
        });

        telegram.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openTelegram();
            }
        });

        facebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openFacebook();
            }
        });
        more.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // The try catches the failure when no app handles the market: scheme, so the tap
                // then does nothing.
                try {

                    Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://search?q=appmaker"));
                    startActivity(marketIntent);
                } catch (Exception e) {
                    return;
                }
            }
        });


        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked first, then the message must be longer than one
                // character: a message of just "a" has length 1 and gets the Empty Msg toast
                // instead of being sent.
                if (RoughCoder.isInternetAvailable(JogajogActivity.this)) {

                    if (content.getText().toString().length() > 1) {
                        sendMessage(email.getText().toString(), sub.getText().toString(), content.getText().toString());
                    } else {
                        Toast.makeText(JogajogActivity.this, "Empty Msg !", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(JogajogActivity.this, "No Internet", Toast.LENGTH_SHORT).show();
                }

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown refuses new tasks; a send that is already queued or running still completes.
        if (executor != null) {
            executor.shutdown();
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if(item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }

    public void openFacebook() {
        Intent INSTAGRAM = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.facebook.com/appmaker/"));
        startActivity(INSTAGRAM);

    }

    public void openTelegram() {
        Intent TELEGRAM = new Intent(Intent.ACTION_VIEW, Uri.parse("https://t.me/appmaker/2"));
        startActivity(TELEGRAM);

    }

    public void openWhatsapp() {
        Intent WHATSAPP = new Intent(Intent.ACTION_VIEW, Uri.parse("https://chat.whatsapp.com/INVITE_CODE?mode=ems_share_t"));
        startActivity(WHATSAPP);
    }

    public void sendMessage(String email, String sub, String content) {
        // The three values are captured as Strings at tap time, so later edits to the fields do
        // not change a queued send.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                HttpURLConnection con = null;
                try {
                    hnd.sendMessage(hnd.obtainMessage(MSG_SENDING));
                    // Builds a form-encoded body in which each value is URL-encoded as UTF-8, so a
                    // subject of "hi there" becomes sub=hi+there.
                    String data = "email=" + URLEncoder.encode(email, "UTF-8") + "&sub=" + URLEncoder.encode(sub, "UTF-8") + "&content=" + URLEncoder.encode(content, "UTF-8");


                    con = (HttpURLConnection) (new URL("http://apps.appmaker.example/responder.php").openConnection());
                    con.setRequestMethod("POST");
                    // setDoOutput(true) is required before the request body can be written.
                    con.setDoOutput(true);
                    OutputStream out = con.getOutputStream();
                    if (null != out) {
                        out.write(data.getBytes("UTF-8"));
                        out.flush();
                        out.close();
                    }
                    // Only status 200 counts as success; any other code, such as 201 or 500, posts
                    // FAILED.
                    int Responsecode = con.getResponseCode();
                    if (Responsecode == 200) {
                        hnd.sendMessage(hnd.obtainMessage(SUCCESS));
                    } else {
                        hnd.sendMessage(hnd.obtainMessage(FAILED));
                    }

                } catch (Exception e) {
                    hnd.sendMessage(hnd.obtainMessage(FAILED));
                } finally {
                    // disconnect runs on every path, so the connection is released after success,
                    // failure or exception.
                    if (con != null) {
                        con.disconnect();
                    }
                }

            }
        });
    }
}
