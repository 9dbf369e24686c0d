/*
 * Turns hardware key presses inside an EditText into Bangla or English text. It keeps the keys
 * typed since the last commit in a composing buffer and shows a converted preview through a
 * CustomInputConnection. For keys other than F11 and F12, onKeyDown reads the "active_layout"
 * preference: the default layout name sends the key to handleHardwareAvro, which reparses the raw
 * buffer with PhoneticParser, and any other name sends it to handleHardwareCustom, which maps each
 * key through the layout map and then applies getKar's replacement table. The "keyboard"
 * preference, re-read on each key, chooses Bangla or English output. Space, Enter, the arrow keys,
 * a volume-key language switch or a tap that moves the caret commit the buffer and empty it, while
 * a "change_layout" broadcast reloads the layout map.
 */
package com.zendatix.parboti;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputConnection;
import android.widget.EditText;
import android.widget.Toast;

import androidx.preference.PreferenceManager;

import java.util.HashMap;
import java.util.Iterator;

public class ExternalKeyboardEditText extends EditText {
    String temp1 = null, temp2 = null, temp = null;
    /**
     * Shared loader from CustomKeyboardLoader.getInstance; it supplies both the layout map and the
     * loader's kar map.
     */
    CustomKeyboardLoader loader = null;
    String keyText = null;
    String previous_temp = "";
      /**
       * Layout map from a typed character to the text it produces in handleHardwareCustom;
       * loadKarHolder, toggleLayout and receiver2 each replace it.
       */
      HashMap<String, String> mp = null;
      String previous_key = "";
      Context cn = null;
    Activity act = null;
      /**
       * True when the "keyboard" preference equals R.id.bangla; both key handlers recompute it
       * from the preference before each key, so a value set directly lasts only until the next
       * key.
       */
      boolean bangla_mode = true;
   /**
    * Built-in table of doubled vowel signs, cleared and refilled by each loadKarHolder call.
    */
   HashMap<String, String> tmp_mp = null;

    /**
     * Table that getKar applies: the loader's kar map when loadKarHolder gets 1 and that map has
     * more than two entries, otherwise the same object as tmp_mp.
     */
    HashMap<String, String> tmp_mp1 = null;
    /**
     * Last value read from the "keyboard" preference; only equality with R.id.bangla is checked.
     */
    int mode = 0;
    /**
     * Single connection built in the constructor; the click listener and both key handlers send
     * their commits and composing text through it.
     */
    CustomInputConnection connection = null;
    /**
     * Keys typed since the last commit. In handleHardwareAvro it holds raw characters that are
     * reparsed in full on each change; in handleHardwareCustom it holds characters already mapped
     * through mp.
     */
    StringBuilder composing = null;
    PhoneticParser parser = null;
SharedPreferences preference=null;


    /**
     * Caret position saved after each handled key and each tap; the click listener compares
     * against it to notice that the caret was moved.
     */
    private int current_location = 0;

    /**
     * Registration happens both in the constructor and in onAttachedToWindow, so this flag keeps
     * receiver2 registered at most once and lets detach unregister only when it is registered.
     */
    private boolean receiverRegistered = false;


    public ExternalKeyboardEditText(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        cn = context;
        SharedPreferences hardwarepreference = cn.getSharedPreferences("hardware", Context.MODE_PRIVATE);

        // Text size comes from "font_id" in the "hardware" preference file, a view id that
        // ExternalBanglaKeyboard.getSizeFronId turns into a size, with R.id.xsmall when nothing is
        // stored.
        setTextSize(ExternalBanglaKeyboard.getSizeFronId(hardwarepreference.getInt("font_id",R.id.xsmall)));


        loader = CustomKeyboardLoader.getInstance(cn);

        mp = loader.loadLayoutMap(true);

        // mp was just loaded with true, but loadKarHolder(1) replaces it straight away with the
        // false variant and builds tmp_mp and tmp_mp1.
        loadKarHolder(1);

         preference = PreferenceManager.getDefaultSharedPreferences(cn);
         // The language mode is Bangla when no "keyboard" value is stored.
         mode = preference.getInt("keyboard", R.id.bangla);

        // From API 34 the receiver is registered with RECEIVER_NOT_EXPORTED, so only broadcasts
        // from this app reach receiver2.
        if (Build.VERSION.SDK_INT >= 34)
            cn.registerReceiver(receiver2, new IntentFilter("change_layout"),Context.RECEIVER_NOT_EXPORTED);
        else
            cn.registerReceiver(receiver2, new IntentFilter("change_layout"));
        // Set here so that onAttachedToWindow does not register the receiver a second time.
        receiverRegistered = true;

        if (mode == R.id.bangla)
            bangla_mode = true;
        else
            bangla_mode = false;

        try {
            // The parser is built from the phonetic.xml asset; any exception is ignored and parser
            // keeps its null initial value.
            parser = PhoneticParser.getInstance(cn.getAssets().open("phonetic.xml"));
        }

        catch (Exception e)
       {

       }
        connection = new CustomInputConnection(this);

        // A tap that lands on a caret position other than current_location ends the composition.
        // The buffer is committed, converted as the active layout requires in Bangla mode or raw
        // in English mode, and emptied, and then setSelection puts the caret at the tapped
        // position.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int select = getSelectionStart();
                if(select != current_location){
                    if(bangla_mode){
                        // The same layout-name test as onKeyDown decides between the phonetic
                        // parser and getKar.
                        if (preference.getString("active_layout", "\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f").equalsIgnoreCase("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f"))
                            connection.commitText(parser.parse(composing.toString()),1);
                        else
                            connection.commitText(getKar(composing.toString()),1);
                        connection.finishComposingText();
                        connection.endBatchEdit();
                        composing.delete(0, composing.length());
                        setSelection(select);
                    }else{
                        connection.commitText(composing.toString(), 1);
                        connection.finishComposingText();
                        connection.endBatchEdit();
                        composing.delete(0, composing.length());
                        setSelection(select);
                    }
                }
                // Updated on every tap, so the next tap is compared against this one.
                current_location = select;
            }
        });


        setTypeface(Typeface.createFromAsset(cn.getAssets(),"text.ttf"));
        composing = new StringBuilder();
    }

    /**
     * Reloads mp with true when a "change_layout" broadcast arrives and leaves tmp_mp1 as it is.
     * On the custom-layout path onKeyDown calls loadKarHolder before each key, which loads the
     * false variant into mp again.
     */
    BroadcastReceiver receiver2 = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
               mp = loader.loadLayoutMap(true);
        }
    };

    /**
     * Returns the connection from the constructor; the key handlers write their commits and
     * composing text through this one object.
     */
    CustomInputConnection getCurrentInputConnection() {
        return connection;
    }

    public InputConnection getInputConnection(){
        return getCurrentInputConnection();
    }

    // Applies the kar replacements on the reversed text so matches are taken from the end
    public StringBuilder getKar(String target) {

        // Example with a table entry "aa" → "B": the target "aaa" reverses to "aaa", the first
        // match of the reversed key is replaced to give "Ba", and reversing back yields "aB". The
        // rightmost pair is converted, where a forward replace would give "Ba".
        String str = new StringBuffer(target).reverse().toString();
        String val = str;
        // Keys are applied one after another in HashMap iteration order, which is unspecified, so
        // the output of one entry can be matched by a later key.
        Iterator<String> iterator = tmp_mp1.keySet().iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            // replace matches keys and values literally, so regex metacharacters, '$' and '\'
            // in map entries are taken as plain text.
            val = val.replace(new StringBuffer(key).reverse().toString(), new StringBuffer(tmp_mp1.get(key)).reverse().toString());
        }

        StringBuilder modifiedstr = new StringBuilder(val);
        return modifiedstr.reverse();
    }

    /**
     * Handles one key for the phonetic layout. Every change reparses the whole raw buffer, so the
     * preview can change earlier letters as more keys arrive. Returns true for keys consumed here,
     * false after Enter, and super.onKeyDown's result for Back, the arrows, Center, the volume
     * keys and keys with no character.
     */
    public boolean handleHardwareAvro(int keyCode, KeyEvent event) {


        // Re-read on every key so that toggleKeyboard, or a change made elsewhere, takes effect on
        // the next key.
        mode = preference.getInt("keyboard", R.id.bangla);

        if (mode == R.id.bangla)
            bangla_mode = true;
        else
            bangla_mode = false;

        // getUnicodeChar gives 0 for a key with no character, so keyText becomes "\0" and is then
        // emptied; whitespace is stripped so that only printable characters can reach the buffer.
        keyText = "" + (char) event.getUnicodeChar();

        if (keyText.indexOf("\0") >= 0)
            keyText = "";

        if (keyText != null)
            keyText = keyText.replaceAll("\\s", "");


        switch (keyCode) {

            // Back drops the buffer without committing it.
            case KeyEvent.KEYCODE_BACK:

                    composing.setLength(0);

                return super.onKeyDown(keyCode, event);

            // Shift finishes the composing text as it stands on screen and starts an empty buffer.
            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                getCurrentInputConnection().finishComposingText();
                composing.setLength(0);

                break;

            // Caps Lock is consumed and leaves the buffer unchanged.
            case KeyEvent.KEYCODE_CAPS_LOCK:


                break;


            // Each arrow key commits the parsed buffer in Bangla mode or the raw buffer in English
            // mode, empties it, and then lets EditText move the caret.
            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(bangla_mode)
                    getCurrentInputConnection().commitText(parser.parse(composing.toString()), 1);
                 else
                    getCurrentInputConnection().commitText(composing.toString(), 1);

                composing.setLength(0);
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_DPAD_UP:
                if(bangla_mode)
                    getCurrentInputConnection().commitText(parser.parse(composing.toString()), 1);
                else
                    getCurrentInputConnection().commitText(composing.toString(), 1);
                composing.setLength(0);

                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(bangla_mode)
                    getCurrentInputConnection().commitText(parser.parse(composing.toString()), 1);
                else
                    getCurrentInputConnection().commitText(composing.toString(), 1);

                composing.setLength(0);
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(bangla_mode)
                    getCurrentInputConnection().commitText(parser.parse(composing.toString()), 1);
                else
                    getCurrentInputConnection().commitText(composing.toString(), 1);

                composing.setLength(0);
                return super.onKeyDown(keyCode, event);

            // Center passes through without touching the buffer.
            case KeyEvent.KEYCODE_DPAD_CENTER:
                return super.onKeyDown(keyCode, event);


            // Space ends the word: the converted buffer is committed, composition is finished, and
            // then a literal space is committed after it.
            case KeyEvent.KEYCODE_SPACE:

                if (bangla_mode)
                    getCurrentInputConnection().commitText(parser.parse(composing.toString()), 1);
                else
                    getCurrentInputConnection().commitText(composing.toString(), 1);
                composing.setLength(0);


                getCurrentInputConnection().finishComposingText();

                getCurrentInputConnection().commitText(" ", 1);

                return true;




            // Delete removes the last raw character and reparses the rest, so in Bangla mode one
            // deleted Latin key can change several shown characters; with an empty buffer the key
            // goes to EditText to delete committed text.
            case KeyEvent.KEYCODE_DEL:

                if (composing.length() > 0) {

                            if (bangla_mode) {
                                composing.delete(composing.length() - 1, composing.length());
                                getCurrentInputConnection().setComposingText(parser.parse(composing.toString()), 1);
                            }
                            else {
                                composing.delete(composing.length() - 1, composing.length());
                                getCurrentInputConnection().setComposingText(composing.toString(), 1);
                            }

                }

               else
                     super.onKeyDown(keyCode, event);

                break;

            // Enter commits the buffer followed by a newline and returns false, so the event is
            // reported as not consumed by this view.
            case KeyEvent.KEYCODE_ENTER:

                if (bangla_mode)
                        getCurrentInputConnection().commitText(parser.parse(composing.toString()), 1);
                else
                        getCurrentInputConnection().commitText(composing.toString(), 1);

                composing.setLength(0);
                getCurrentInputConnection().commitText("\n", 1);

                return false;

            // Settings is sent on as a down and up pair through the custom connection.
            case KeyEvent.KEYCODE_SETTINGS:

                getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SETTINGS));
                getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SETTINGS));

                break;



            // Volume Up switches to Bangla. In English mode the raw buffer is committed first so
            // it is not parsed after the switch; in Bangla mode the buffer is kept and goes on
            // being parsed.
            case KeyEvent.KEYCODE_VOLUME_UP:

                if(!bangla_mode){

                    getCurrentInputConnection().commitText(composing.toString(), 1);
                    composing.setLength(0);
                }

                bangla_mode = true;


               // commit() writes synchronously, so the next key's preference read sees the new
               // mode; a Toast confirms the switch only when the "hard" preference is true.
               preference.edit().putInt("keyboard", R.id.bangla).commit();
                if(preference.getBoolean("hard",false))
                Toast.makeText(cn,"Hardware Keyboard Mode Bangla",Toast.LENGTH_SHORT).show();

                // The volume key still reaches EditText's default handling.
                return super.onKeyDown(keyCode, event);

            // Volume Down switches to English. The buffer is committed parsed while still in
            // Bangla mode; in English mode it stays and keeps collecting raw characters.
            case KeyEvent.KEYCODE_VOLUME_DOWN:

                if(bangla_mode){

                        getCurrentInputConnection().commitText(parser.parse(composing.toString()), 1);
                         composing.setLength(0);

                }

                bangla_mode = false;


                preference.edit().putInt("keyboard", R.id.english).commit();
                if(preference.getBoolean("hard",false))
                Toast.makeText(cn,"Hardware Keyboard Mode English",Toast.LENGTH_SHORT).show();


                return super.onKeyDown(keyCode, event);

            // A printable key is appended and the whole buffer is shown again as composing text; a
            // key with no character goes to EditText.
            default:
                if (keyText != null &&  keyText.length() > 0) {


                    composing.append(keyText);

                    if(bangla_mode)
                          getCurrentInputConnection().setComposingText(parser.parse(composing.toString()), 1);
                 else
                          getCurrentInputConnection().setComposingText(composing.toString(), 1);


                }

                else
                    return super.onKeyDown(keyCode, event);
        }

        // Only a printable key updates previous_key; other keys leave it as it was.
        if (keyText != null && keyText.length() > 0)
            previous_key = keyText;


        return true;
    }

    /**
     * Handles one key for a custom layout. In Bangla mode the typed character is first looked up
     * in mp and replaced by its mapped text, and then the same key cases as handleHardwareAvro
     * run. getKar, not the phonetic parser, rewrites the already mapped buffer for display and
     * commit.
     */
    public boolean handleHardwareCustom(int keyCode, KeyEvent event) {

        mode = preference.getInt("keyboard", R.id.bangla);

        if (mode == R.id.bangla)
            bangla_mode = true;
        else
            bangla_mode = false;

       keyText = ""+(char) event.getUnicodeChar();

        if(keyText.indexOf("\0")>=0)
            keyText = "";

        if(keyText != null)
            keyText = keyText.replaceAll("\\s", "");

        // A character missing from mp, or any character in English mode, is kept unchanged.
        // Whitespace is stripped again from the mapped value, so a mapping made only of whitespace
        // leaves keyText empty and the key falls through to EditText.
        if (mp.containsKey(keyText) )
            if(bangla_mode) {
                keyText = mp.get(keyText);
                keyText = keyText.replaceAll("\\s", "");
            }


        switch (keyCode) {

            case KeyEvent.KEYCODE_BACK:

                composing.setLength(0);

                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_SHIFT_LEFT:
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                getCurrentInputConnection().finishComposingText();
                composing.setLength(0);

                break;

            case KeyEvent.KEYCODE_CAPS_LOCK:


                break;


            case KeyEvent.KEYCODE_DPAD_DOWN:
                if(bangla_mode)
                    getCurrentInputConnection().commitText(getKar(composing.toString()), 1);
                else
                    getCurrentInputConnection().commitText(composing.toString(), 1);

                composing.setLength(0);
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_DPAD_UP:
                if(bangla_mode)
                    getCurrentInputConnection().commitText(getKar(composing.toString()), 1);
                else
                    getCurrentInputConnection().commitText(composing.toString(), 1);
                composing.setLength(0);

                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if(bangla_mode)
                    getCurrentInputConnection().commitText(getKar(composing.toString()), 1);
                else
                    getCurrentInputConnection().commitText(composing.toString(), 1);

                composing.setLength(0);
                return super.onKeyDown(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if(bangla_mode)
                    getCurrentInputConnection().commitText(getKar(composing.toString()), 1);
                else
                    getCurrentInputConnection().commitText(composing.toString(), 1);

                composing.setLength(0);
                return super.onKeyDown(keyCode, event);

            case KeyEvent.KEYCODE_DPAD_CENTER:
                return super.onKeyDown(keyCode, event);


            case KeyEvent.KEYCODE_SPACE:

                if (bangla_mode)
                    getCurrentInputConnection().commitText(getKar(composing.toString()), 1);
                else
                    getCurrentInputConnection().commitText(composing.toString(), 1);
                composing.setLength(0);


                getCurrentInputConnection().finishComposingText();

                getCurrentInputConnection().commitText(" ", 1);

                return true;




            // Delete removes one character of the buffer, not one key, so a key mapped to two
            // characters takes two deletes; with an empty buffer EditText's result is returned.
            case KeyEvent.KEYCODE_DEL:


                if (composing.length() > 0) {

                        if (bangla_mode) {
                            composing.delete(composing.length() - 1, composing.length());
                            getCurrentInputConnection().setComposingText(getKar(composing.toString()), 1);
                        }
                        else {
                            composing.delete(composing.length() - 1, composing.length());
                            getCurrentInputConnection().setComposingText(composing.toString(), 1);
                        }


                }

                else
                    return super.onKeyDown(keyCode, event);

                break;

            case KeyEvent.KEYCODE_ENTER:

                if (bangla_mode)
                    getCurrentInputConnection().commitText(getKar(composing.toString()), 1);
                else
                    getCurrentInputConnection().commitText(composing.toString(), 1);

                composing.setLength(0);
                getCurrentInputConnection().commitText("\n", 1);

                return false;

            case KeyEvent.KEYCODE_SETTINGS:

                getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SETTINGS));
                getCurrentInputConnection().sendKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_SETTINGS));

                break;



            case KeyEvent.KEYCODE_VOLUME_UP:

                if(!bangla_mode){

                    getCurrentInputConnection().commitText(composing.toString(), 1);
                    composing.setLength(0);
                }

                bangla_mode = true;


                preference.edit().putInt("keyboard", R.id.bangla).commit();
                if(preference.getBoolean("hard",false))
                    Toast.makeText(cn,"Hardware Keyboard Mode Bangla",Toast.LENGTH_SHORT).show();

                return super.onKeyDown(keyCode, event);

            // The buffer committed before switching to English goes through getKar, as every
            // Bangla commit on this path does.
            case KeyEvent.KEYCODE_VOLUME_DOWN:

                if(bangla_mode){

                    getCurrentInputConnection().commitText(getKar(composing.toString()), 1);
                    composing.setLength(0);

                }

                bangla_mode = false;


                preference.edit().putInt("keyboard", R.id.english).commit();

                if(preference.getBoolean("hard",false))

                    Toast.makeText(cn,"Hardware Keyboard Mode English",Toast.LENGTH_SHORT).show();


                return super.onKeyDown(keyCode, event);

            default:
                // The appended text is already mapped, so only getKar's table is applied before
                // display.
                if (keyText != null && keyText.length() > 0) {


                    composing.append(keyText);

                    if(bangla_mode)
                        getCurrentInputConnection().setComposingText(getKar(composing.toString()), 1);
                    else
                        getCurrentInputConnection().setComposingText(composing.toString(), 1);


                }

                else
                    return super.onKeyDown(keyCode, event);
        }

        if (keyText != null && keyText.length() > 0)
            previous_key = keyText;


        return true;
    }



    /**
     * F11 and F12 only flip the stored layout or language and then fall through to EditText's own
     * handling; the new language takes effect when a handler next reads the "keyboard" preference.
     * Every other key goes to one of the two handlers, and the caret position is saved afterwards
     * for the click listener.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if(keyCode == KeyEvent.KEYCODE_F11)

            toggleLayout();


        else  if(keyCode == KeyEvent.KEYCODE_F12)

            toggleKeyboard();


        else {
            // The default layout name selects the phonetic handler; any other stored name selects
            // the custom one.
            if (preference.getString("active_layout", "\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f").equalsIgnoreCase("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f"))

            {
                boolean handled = handleHardwareAvro(keyCode, event);
                current_location = getSelectionStart();
                return handled;
            }

            else {

                // The layout map and the kar tables are rebuilt before each custom-layout key, so
                // changes in the loader's data show up on the next key.
                loadKarHolder(1);
                boolean handled = handleHardwareCustom(keyCode, event);
                current_location = getSelectionStart();
                return handled;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Reloads mp and rebuilds the replacement tables. When tmp_mp1 is the same object as tmp_mp,
     * clearing tmp_mp empties it as well until the refill below; when tmp_mp1 is the loader's kar
     * map, the clear does not touch it.
     */
    public void loadKarHolder(int which) {

        mp = loader.loadLayoutMap(false);

        // Both tables are allocated together on the first call; later calls reuse tmp_mp.
        if (tmp_mp != null && tmp_mp1 != null)
            tmp_mp.clear();

        else {
            tmp_mp = new HashMap<String, String>();
            tmp_mp1 = new HashMap<String, String>();
        }


        // A doubled vowel sign turns into the full vowel
        tmp_mp.put("\u09be\u09be", "\u0986");
        tmp_mp.put("\u09bf\u09bf", "\u0987");
        tmp_mp.put("\u09c0\u09c0", "\u0988");
        tmp_mp.put("\u09c1\u09c1", "\u0989");
        tmp_mp.put("\u09c2\u09c2", "\u098a");
        tmp_mp.put("\u09c3\u09c3", "\u098b");
        tmp_mp.put("\u09c7\u09c7", "\u098f");
        tmp_mp.put("\u09c8\u09c8", "\u0990");
        tmp_mp.put("\u09cb\u09cb", "\u0993");
        tmp_mp.put("\u09cc\u09cc", "\u0994");

        // With which == 1 a loader kar map of three or more entries replaces the built-in table.
        // For example, a loader map with 2 entries, or any value of which other than 1, leaves
        // tmp_mp1 equal to tmp_mp.
        if (which == 1) {

            if (loader.getKarMap().size() > 2)
                tmp_mp1 = loader.getKarMap();

            else
                tmp_mp1 = tmp_mp;
        }

        else
            tmp_mp1 = tmp_mp;
    }

    public void setActivity(Activity act) {

        this.act = act;
    }


    /**
     * Registers receiver2 again when the view is attached after a detach; the flag blocks a second
     * registration right after the constructor's.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (!receiverRegistered) {
            if (Build.VERSION.SDK_INT >= 34)
                cn.registerReceiver(receiver2, new IntentFilter("change_layout"),Context.RECEIVER_NOT_EXPORTED);
            else
                cn.registerReceiver(receiver2, new IntentFilter("change_layout"));
            receiverRegistered = true;
        }
    }

    /**
     * Unregisters on detach so the context stops delivering broadcasts to a detached view;
     * clearing the flag lets the next attach register again.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (receiverRegistered) {
            cn.unregisterReceiver(receiver2);
            receiverRegistered = false;
        }
    }

    /**
     * Flips the stored language without touching bangla_mode or the buffer. A stored value other
     * than R.id.bangla counts as English and becomes R.id.bangla.
     */
    public void toggleKeyboard() {

        if (preference.getInt("keyboard", R.id.bangla) == R.id.bangla)
            preference.edit().putInt("keyboard", R.id.english).commit();

        else
            preference.edit().putInt("keyboard", R.id.bangla).commit();
    }



    /**
     * Switches between the default layout name and the other layout name string. Leaving the
     * default reloads mp and the kar tables first; returning to it only writes the preference, as
     * the phonetic handler reads neither table.
     */
    public void toggleLayout() {
        if (preference.getString("active_layout", "\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f").equalsIgnoreCase("\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f")) {

            mp = loader.loadLayoutMap(false);

            loadKarHolder(1);

            preference.edit().putString("active_layout", "\u0995\u09be\u09b8\u09cd\u099f\u09ae \u09b2\u09c7\u09df\u09be\u0989\u099f").commit();
        }

        else
             preference.edit().putString("active_layout", "\u0985\u09ad\u09cd\u09b0 \u09b2\u09c7\u09df\u09be\u0989\u099f").commit();

    }

}
