/*
 * Lists downloadable keyboard layouts and, on a row tap, downloads the chosen layout into a store
 * directory and copies it to the active layout file. Background work runs on a single-thread
 * executor, and results reach the UI as message codes posted to a main-looper handler. The handler
 * forwards them to the owning DownloadActivity to show or hide its dialog and refresh the list.
 * Because the executor's queue is first-in first-out with one worker, a queued activation always
 * runs after the download queued just before it has finished.
 */
package com.zendatix.parboti;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.LinkedList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * The host must be a DownloadActivity, because the constructor and the handler cast the activity
 * to that type.
 */
public class LayoutAdapter extends BaseAdapter{
    private LinkedList<Layout> all_layout = null;
    private LayoutInflater inflater = null;
    private Activity activity = null;
    /**
     * Message codes for the handler; their values only need to differ from each other.
     */
    private final int SHOW_DIALOG = 450;
    private final int HIDE_DIALOG = 451;
    private final int SHOW_SUCCESS = 452;
    private ThreadPoolExecutor executor = null;
    /**
     * The active layout file goes in path, and downloaded layout files go in store_path.
     */
    private String path = null;
    private String store_path = null;

    public LayoutAdapter(Activity activity, LinkedList<Layout> all_layout){
        this.activity = activity;
        this.all_layout = all_layout;
        this.path = Constants.getRootDirectory(activity).getAbsolutePath() + "/typingapp/";
        this.store_path = Constants.getRootDirectory(activity).getAbsolutePath() + "/typingapp/store/";
        // One core and one maximum thread with an unbounded queue, so tasks run one at a time in
        // submission order. With core timeout allowed, the thread exits after one second idle and
        // is recreated on the next task.
        executor = new ThreadPoolExecutor(1,1,(long)1000,TimeUnit.MILLISECONDS,new LinkedBlockingQueue<Runnable>());
        executor.allowCoreThreadTimeOut(true);
        inflater = (LayoutInflater)this.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ((DownloadActivity)this.activity).createLayoutStore();
    }
    @Override
    public int getCount() {
        return all_layout.size();
    }

    @Override
    public Layout getItem(int pos) {
        return all_layout.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        // Every row reports id 0, so nothing may rely on row ids to tell items apart.
        return 0;
    }

    @Override
    public View getView(int pos, View v, ViewGroup vg) {
        // Recycled rows are reused; the text and click listener are replaced on every bind, so a
        // reused row never keeps the previous item.
        if(v == null){
            v = inflater.inflate(R.layout.layout_row,null);
        }
        TextView textview = (TextView)v.findViewById(R.id.text);
        Button button = (Button)v.findViewById(R.id.button);
        final Layout item = getItem(pos);
        textview.setText(item.getName());
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                    Layout layout = item;
                    if(RoughCoder.isInternetAvailable(activity) && layout.getUrl() != null){
                        // Both tasks go on the same single-thread queue, so activation reads the
                        // store file only after the download has written or deleted it. If the
                        // download fails but an older copy exists, that copy is activated.
                        downloadLayout(layout.getUrl(),layout.getFileName());
                        activateLayout(layout.getFileName());
                    }
                    // Offline, activation needs a stored copy. Otherwise HIDE_DIALOG hides the
                    // dialog and refreshes the list.
                    else if(isFileExists(layout.getFileName())){
                        activateLayout(layout.getFileName());
                    }
                    else{
                        Toast.makeText(activity,"No Internet Available To Activate Layout",Toast.LENGTH_SHORT).show();
                        sendMessage(HIDE_DIALOG);
                    }
            }
        });
        return v;
    }
    private void activateLayout(final String filename){
        executor.execute(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                FileInputStream fis = null;
                // If the store file is missing, the FileInputStream constructor throws, so only
                // HIDE_DIALOG is sent and no preference changes.
                try{
                    initDirs();
                    fos = new FileOutputStream(path + "layout.txt");
                    fis = new FileInputStream(store_path + filename);
                    byte buffer[] = new byte[1024];
                    int length;
                    // read returns -1 at end of stream, so the loop ends there. Each pass writes
                    // only the length bytes actually read into the 1024-byte buffer.
                    while((length = fis.read(buffer)) > 0){
                        fos.write(buffer,0,length);
                    }
                    fos.flush();
                    fos.close();
                    fis.close();
                    // Records a fixed custom-layout label as the active layout and turns phonetic
                    // mode off, so the copied file is the one used.
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("active","কাস্টম লেয়াউট").commit();
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("phonetic",false).commit();
                    // SHOW_SUCCESS is sent before HIDE_DIALOG, so the broadcast and toast come
                    // before the dialog closes and the list refreshes. Failures send only
                    // HIDE_DIALOG.
                    sendMessage(SHOW_SUCCESS);
                    sendMessage(HIDE_DIALOG);
                }
                catch(Exception e){
                    sendMessage(HIDE_DIALOG);
                }
                finally{
                    try{ if(fos != null) fos.close(); }catch(Exception e){}
                    try{ if(fis != null) fis.close(); }catch(Exception e){}
                }
            }
        });
    }

    private void downloadLayout(final String url,final String filename){
       executor.execute(new Runnable() {
           @Override
           public void run() {
               // The dialog opens here but is closed by the activation task queued after this one,
               // not by the download.
               sendMessage(SHOW_DIALOG);
               HttpURLConnection con = null;
               InputStream is = null;
               FileOutputStream fos = null;
               try {
                   initDirs();
                   URL u = new URL(url);
                   con = (HttpURLConnection)u.openConnection();
                   con.setRequestMethod("GET");
                   con.setConnectTimeout(3000);
                   con.setReadTimeout(2000);
                   // Any status other than 200 writes nothing, and the later activation falls back
                   // to whatever copy is already in the store.
                   if(con.getResponseCode() == HttpURLConnection.HTTP_OK){
                       is = con.getInputStream();
                       fos = new FileOutputStream(store_path + filename);
                       byte buffer[] = new byte[1024];
                       int length;
                       while((length = is.read(buffer)) > 0){
                           fos.write(buffer,0,length);
                       }
                       is.close();
                       fos.close();
                       return;
                   }
               }
               catch(Exception e){
                   // fos is non-null only once the store file has been opened, so a partly written
                   // file is deleted and a later offline tap finds no stale copy.
                   if(fos != null){
                       new File(store_path + filename).delete();
                   }
               }
               finally{
                   try{ if(is != null) is.close(); }catch(Exception e){}
                   try{ if(fos != null) fos.close(); }catch(Exception e){}
                   if(con != null) con.disconnect();
               }
           }
       });
    }

    private void initDirs(){
        (new File(this.store_path)).mkdirs();
        (new File(this.path)).mkdirs();
    }
    private boolean isFileExists(String filename){
        return (new File(this.store_path + filename)).exists();
    }
    private void sendMessage(int msg){
        handler.sendMessage(handler.obtainMessage(msg));
    }
    /**
     * Bound to the main looper, so the dialog, list and toast calls run on the UI thread even when
     * posted from executor threads.
     */
    private Handler handler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case SHOW_DIALOG:{
                    ((DownloadActivity)activity).showProgressDialog();
                    break;
                }
                case HIDE_DIALOG:{
                    ((DownloadActivity)activity).hideProgressDialog();
                    ((DownloadActivity)activity).refreshListView();
                    break;
                }
                case SHOW_SUCCESS:{
                    // The broadcast is limited to this app's own package and tells listeners that
                    // the active layout file changed.
                    activity.sendBroadcast(new Intent("change_layout").setPackage(activity.getPackageName()));
                    Toast.makeText(activity,"Layout Set Successfully",Toast.LENGTH_SHORT).show();
                    break;
                }
            }
        }
    };
    /**
     * Measures the button with each of the two labels and fixes its width to the wider one, then
     * restores the old text. For example, widths 180 and 150 give a fixed width of 180.
     */
    private void setMaxButtonWidth(Button view){
        String old = view.getText().toString();
        view.setText("Download");
        view.measure(View.MeasureSpec.makeMeasureSpec(100,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(100,View.MeasureSpec.UNSPECIFIED));
        int width = view.getMeasuredWidth();
        view.setText("Activate");
        view.measure(View.MeasureSpec.makeMeasureSpec(100,View.MeasureSpec.UNSPECIFIED),View.MeasureSpec.makeMeasureSpec(100,View.MeasureSpec.UNSPECIFIED));
        int width_1 = view.getMeasuredWidth();
        view.setText(old);
        if(width_1 > width){
            view.setWidth(width_1);
        }else{
            view.setWidth(width);
        }
    }
}
