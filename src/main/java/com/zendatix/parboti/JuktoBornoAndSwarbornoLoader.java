/*
 * Reads two UTF-8 asset files line by line into lists during construction, trimming each line and
 * skipping blank ones. Loading happens eagerly and errors are swallowed. If the first file fails,
 * the second is never read.
 */
package com.zendatix.parboti;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class JuktoBornoAndSwarbornoLoader {
    private ArrayList<String> all_jukto_borno = null;
    private Context mContext = null;
    private ArrayList<String> all_swarborno=null;

    public JuktoBornoAndSwarbornoLoader(Context context) {
        mContext = context;

        all_jukto_borno = new ArrayList<String>();
        all_swarborno=new ArrayList<String>();
        // Order matters: an exception in loadJuktoBorno skips loadSwarborno, which leaves that
        // list empty.
        try {
            loadJuktoBorno();
            loadSwarborno();
        } catch (Exception e) {

        }
    }



    private void loadJuktoBorno() throws IOException {
        BufferedReader jukto = new BufferedReader(new InputStreamReader(mContext.getAssets().open("conjugate.txt"), "UTF-8"));
        String line;
        while ((line = jukto.readLine()) != null) {
            line = line.trim();
            // A line of only spaces trims to length 0 and is dropped.
            if (line.length() == 0) continue;
            all_jukto_borno.add(line);
        }
        jukto.close();
    }
    private void loadSwarborno() throws IOException {
        BufferedReader jukto = new BufferedReader(new InputStreamReader(mContext.getAssets().open("sworborno.txt"), "UTF-8"));
        String line;
        while ((line = jukto.readLine()) != null) {
            line = line.trim();
            if (line.length() == 0) continue;
            all_swarborno.add(line);
        }
        jukto.close();
    }

    /**
     * Returns the list itself, so every caller shares the loaded entries and can modify them.
     */
    public ArrayList<String> getAllJuktoBorno() {
        return all_jukto_borno;
    }
    public ArrayList<String> getAllSwarBorno() {
        return all_swarborno;
    }
}
