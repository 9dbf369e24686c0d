/*
 * Serves word suggestions from two SQLite databases: a dict.db file in the app root's dict folder,
 * copied from the bundled asset, and an in-memory database for words that should not persist. Each
 * table has a word column (primary key) and a freq column, and lookups by word use a table named
 * after the word's first character. Both connections are static, so every instance shares them,
 * and nearly every method first calls openDatabase to reopen whichever is closed. Reads take the
 * file database's rows first and then append the in-memory rows. Dictionary words the user deletes
 * are recorded in a "deletable" table, which the keyword overload of getSuggestions uses to filter
 * its results; most errors are swallowed, leaving sets unchanged or returning false.
 */
package com.zendatix.parboti;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteCantOpenDatabaseException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SuggestionsManager {
    /**
     * Static, so all instances share it; it stays null until openDatabase finds dict.db, and close
     * sets it back to null.
     */
    private  static SQLiteDatabase db = null;
    /**
     * In-memory database from SQLiteDatabase.create(null); closing it discards every table, and
     * openDatabase then creates a new empty one, so transient tables must be recreated with
     * createTable(…, false) before use.
     */
    private static SQLiteDatabase transient_db=null;

    int counter = 0;
    /**
     * Table in the file database holding bundled words the user removed; deleteWord fills it and
     * deleteFromDeletableList reads it.
     */
    private final String deletable_table_name = "deletable";
    /**
     * Four threads run deleteWord tasks, so several deletions may touch the shared static
     * connections at the same time.
     */
    private  ExecutorService service = null;
    Context context = null;
    /**
     * Refreshed from the "suggest_type" preference (default true) on each openDatabase call; when
     * true, queries rank by freq, otherwise by word length, and the prefix overload skips its
     * frequency query.
     */
    boolean smart_suggestion = false;
    /**
     * True only while copyDatabase is writing the asset; openDatabase passes it to copyDatabase,
     * which does nothing when it is true.
     */
    boolean status_of_copy = false;
    SharedPreferences preferences = null;
    /**
     * Cached words of the deletable table; deleteWord and deleteFromDeletableList refresh it
     * through getSuggestions.
     */
    private LinkedHashSet<String> deletable_suggestions = null;

    /**
     * No database is opened here; the first call to any method that calls openDatabase does that.
     */
    public SuggestionsManager(Context context) {
        this.context = context;
        preferences =androidx.preference.PreferenceManager.getDefaultSharedPreferences(context);
        this.service = Executors.newFixedThreadPool(4);
        this.deletable_suggestions = new LinkedHashSet<>();
    }

    /**
     * Removes from the suggestion set every word that is also in the deletable table, and deletes
     * those words from table_name in both databases and from the deletable table. For example,
     * suggestions {apple, ant} and deletable {ant} give temp {ant}: "ant" leaves the set and its
     * rows are deleted. A word found in neither table_name is only dropped from the set, and its
     * deletable row stays.
     */
    private void deleteFromDeletableList(LinkedHashSet<String> suggestion, LinkedHashSet<String> deletable_suggestions, String table_name, String deletable_table) {
       try {
           createTable(deletable_table, true);
           // getSuggestions clears the cache only when the deletable table has rows, so an empty
           // table leaves earlier cached words in place; the in-memory query that follows fails
           // for lack of the table and is swallowed.
           getSuggestions(deletable_suggestions,deletable_table);
           // Past 500 entries the table is dropped and recreated, but the set loaded just above
           // still holds the old words, so this call still filters with them.
           if(deletable_suggestions.size()>500){
               db.execSQL("drop table '"+deletable_table.trim()+"'");
               createTable(deletable_table, true);
           }
           // The intersection is built on a clone so that retainAll does not shrink the cached
           // deletable set.
           LinkedHashSet<String> temp = (LinkedHashSet<String>) deletable_suggestions.clone();
           temp.retainAll(suggestion);
           if (temp.size() > 0) {
               for (String s : temp) {
                   try {
                       suggestion.remove(s.trim());

                       // Both branches issue the same three deletes: the first requires the word
                       // in both the deletable table and the file table, the second only in the
                       // in-memory table.
                       if(isValueExists(deletable_table,s,true) && isValueExists(table_name,s,true)){
                           db.execSQL("delete from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' where word='" + s.trim().replaceAll("'", "''") + "'");
                           transient_db.execSQL("delete from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' where word='" + s.trim().replaceAll("'", "''") + "'");
                           // The deletable row is matched on the untrimmed word, while the
                           // table_name rows are matched on the trimmed word.
                           db.execSQL("delete from '" + deletable_table.trim().toLowerCase().replaceAll("'", "''") + "' where word='" + s.replaceAll("'", "''") + "'");
                       }else if(isValueExists(table_name,s,false)){
                           db.execSQL("delete from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' where word='" + s.trim().replaceAll("'", "''") + "'");
                           transient_db.execSQL("delete from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' where word='" + s.trim().replaceAll("'", "''") + "'");
                           db.execSQL("delete from '" + deletable_table.trim().toLowerCase().replaceAll("'", "''") + "' where word='" + s.replaceAll("'", "''") + "'");
                       }
                   } catch (Exception e) {
                   }
               }
           }
       }catch (Exception e){}
    }



    /*Add the word in the dictionary table*/
    public void addWord(String value, boolean persist) {
        // Stores the trimmed word lowercased with freq 0 in the table named by its first
        // character; null input and words of one character or fewer after trimming are ignored.
        openDatabase();
        if (value != null) {
            if (value.trim().length() > 1) {
                try {
                    value = value.trim();
                    // The table is not created here; inserting into a missing table throws, and
                    // the exception is swallowed.
                    String table_name = getFirstCharString(value);
//                        if existing value
                    if (!isValueExists(table_name, value, persist)) {
                        if(persist) {
                            db.execSQL("insert into '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' values('" + value.trim().toLowerCase().replaceAll("'", "''") + "',0)");
                        }else{
                            transient_db.execSQL("insert into '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' values('" + value.trim().toLowerCase().replaceAll("'", "''") + "',0)");
                        }
                    }
                } catch (Exception e) {
                }
            }
        }
    }

    /*Clear temporary database */
    public void clearTempDatabase(){
        try{
            // The field stays set but closed; openDatabase later replaces it with a fresh, empty
            // in-memory database.
            if(transient_db!=null && transient_db.isOpen()){
                transient_db.close();
            }
        }catch (Exception e){}
    }
    /*Close all database connection*/
    public void close() {
        // Nulling both static fields makes the next openDatabase reopen them for every instance.
        counter = 0;
        try {
            if (db != null && db.isOpen()) {
                db.close();
                db = null;
            }
            if(transient_db!=null && transient_db.isOpen()){
                transient_db.close();
                transient_db=null;
            }

        } catch (Exception e) {
        }
    }

    /*Copy the database from the assets into the root directory*/
    public void copyDatabase(boolean status) {
        // A true status means a copy is running, so nothing happens; an existing dict.db is never
        // overwritten here.
        if(!status) {
            if (!isDictExists()) {
                createFolder();
                // Set before the copy and cleared both after the loop and in the catch, so it is
                // true only during the copy.
                status_of_copy = true;
                try {

                    //Open your local db as the input stream
                    InputStream myInput = context.getAssets().open("dict.db");

                    // Path to the just created empty db
                    String outFileName = Constants.getRootDirectory(context) + "/dict/dict.db";

                    //Open the empty db as the output stream
                    FileOutputStream myOutput = new FileOutputStream(new File(outFileName));

                    //transfer bytes from the inputfile to the outputfile
                    byte[] buffer = new byte[4024];
                    int length;
                    // read returns -1 at end of stream, ending the loop; each pass writes up to
                    // 4024 bytes.
                    while ((length = myInput.read(buffer)) > 0) {
                        myOutput.write(buffer, 0, length);
                    }

                    //Close the streams
                    status_of_copy = false;
                    myOutput.close();

                } catch (Exception ex) {
                    status_of_copy = false;
                }
            }
        }
    }

    /*Create dict folder if not exists */
    public void createFolder() {
        File dict = new File(Constants.getRootDirectory(context).getAbsolutePath() + "/dict");
        // The mkdirs result is ignored; if the folder cannot be made, the FileOutputStream in
        // copyDatabase throws, and its catch clears status_of_copy.
        dict.mkdirs();
    }
    /*Creating Table*/
    public void createTable(String value, boolean persist) {
        // Table names are trimmed, lowercased and have quotes doubled; with db null (no dict.db),
        // the persistent branch throws and the exception is swallowed.
        openDatabase();
        try {
            if(persist) {
                db.execSQL("create table if not exists '" + value.trim().toLowerCase().replaceAll("'", "''") + "' (word TEXT,freq int,PRIMARY KEY(word))");
            }else{
                transient_db.execSQL("create table if not exists '" + value.trim().toLowerCase().replaceAll("'", "''") + "' (word TEXT,freq int,PRIMARY KEY(word))");
            }
        } catch (Exception e) {
        }
    }
    /*Delete added word by user*/
    public void deleteWord(String itemText) {
        // Runs on the executor, so the method returns before the deletion happens and gives the
        // caller no completion signal.
        this.service.execute(new Runnable() {
                                 @Override
                                 public void run() {
                                   openDatabase();
                                   createTable(deletable_table_name, true);
                                   try{
                                       if (itemText != null && itemText.trim().length() > 1) {
                                           String table_name = getFirstCharString(itemText.trim());
//                        Delete existing word
                                           if (isValueExists(table_name, itemText, true)) {
                                               // The existence check uses itemText as given while
                                               // the delete uses it trimmed and lowercased, so "
                                               // Word" fails the check and is sent to the deletable
                                               // table.
                                               db.execSQL("delete from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' where word ='" + itemText.trim().toLowerCase().replaceAll("'", "''") + "'");
                                           } else {
                                               if (!isValueExists(deletable_table_name, itemText.trim(), true)) {
//                            insert dictionary word in deletable table if it is not added by user
                                                   db.execSQL("insert into '" + deletable_table_name.toLowerCase().replaceAll("'", "''") + "' values('" + itemText.trim().toLowerCase().replaceAll("'", "''") + "',0)");
                                               }
                                           }
                                           // Reloads the cached deletable set so that the next
                                           // deleteFromDeletableList sees the change.
                                           getSuggestions(deletable_suggestions, deletable_table_name);
                                       }
                                   }catch (Exception e){}
                                 }
                             }
        );
    }

    /*Return database size in MB*/
    public int getDataBaseSize() {
        File database = new File(Constants.getRootDirectory(context).getAbsolutePath() + "/dict/dict.db");
        if (database.exists()) {
            // Integer division truncates: 1,572,864 bytes gives 1536 KB, then 1 MB; any file under
            // 1 MB reports 0.
            return (int) ((database.length() / 1024) / 1024);
        } else {
            return 0;
        }
    }

    /*Return First character of String*/
    public String getFirstCharString(String name) {
        // Keeps the character's case, since callers lowercase table names later; an empty or
        // whitespace-only name throws StringIndexOutOfBoundsException.
        return "" + name.trim().charAt(0);
    }

    /**
     * Loads every word of one table: the set is cleared only when the file table has rows, so with
     * an empty or missing table the old contents remain. In-memory rows are then added, and if
     * that database lacks the table, the error is swallowed after the file rows are already in.
     */
    @SuppressLint("Range")
    /*Getting all words of a table*/
    public LinkedHashSet<String> getSuggestions(LinkedHashSet<String> suggestion, String table_name) {
        openDatabase();
        table_name = table_name.trim();
        try {
            if (db != null) {
                Cursor c = db.rawQuery("select * from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' ", null);
                if (c != null && c.getCount() > 0) {
                    suggestion.clear();
                    // When isCamelCase accepts the table name's first character, each word is
                    // returned with its first letter upper-cased.
                    boolean camel_case = isCamelCase(table_name);
                    while (c.moveToNext()) {
                        if (camel_case) {
                            suggestion.add(makeCamelCase(c.getString(c.getColumnIndex("word"))));
                        } else {
                            suggestion.add(c.getString(c.getColumnIndex("word")));
                        }
                    }
                }
                if (c != null) c.close();
            }
            if (transient_db != null) {
               Cursor  c = transient_db.rawQuery("select * from '"+table_name.trim().toLowerCase().replaceAll("'","''")+"'",null);
                if (c != null && c.getCount() > 0) {
                    boolean camel_case = isCamelCase(table_name);
                    while (c.moveToNext()) {
                        if (camel_case) {
                            suggestion.add(makeCamelCase(c.getString(c.getColumnIndex("word"))));
                        } else {
                            suggestion.add(c.getString(c.getColumnIndex("word")));
                        }

                    }
                }
                if (c != null) c.close();
            }
        } catch (Exception e) {
        }
        return suggestion;
    }

    public boolean isCamelCase(String value) {
        // Tests only the first character of the trimmed value against the pattern, and throws on
        // empty input.
        return ("" + value.trim().charAt(0)).matches("");
    }

    /*Check File exists or not*/
    public boolean isDictExists() {
        return new File(Constants.getRootDirectory(context).getAbsolutePath() + "/dict/dict.db").exists();
    }

    /*Checks whether value exists in the table or not*/
    public boolean isValueExists(String table_name, String value, boolean persist) {
        try {
            openDatabase();

            if(persist) {
                if (db != null) {
                    Cursor temp = db.rawQuery("select * from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' where word='" + value.replaceAll("'", "''") + "'", null);
                    boolean found = temp.getCount() > 0;
                    temp.close();
                    if (found) {
                        return true;
                    }
                }
            }else{
                    if (transient_db != null) {
                        Cursor temp = transient_db.rawQuery("select * from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' where word='" + value.replaceAll("'", "''") + "'", null);
                        boolean found = temp.getCount() > 0;
                        temp.close();
                        if (found) {
                            return true;
                        }
                    }
                }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Upper-cases only the first character, so "ant" becomes "Ant"; the English locale keeps the
     * result the same on any device locale. Whitespace-only input comes back trimmed and
     * unchanged.
     */
    public String makeCamelCase(String lastword) {
        String value = lastword.trim();
        if (value.trim().length() > 0) {
            String first_capital = "";
            for (int i = 0; i < value.length(); i++) {
                if (i == 0) {
                    first_capital = first_capital + ("" + value.charAt(i)).toUpperCase(Locale.ENGLISH);

                } else {
                    first_capital = first_capital + value.charAt(i);
                }
            }
            return first_capital;
        } else {
            return value;
        }
    }

    /**
     * Opens dict.db only when the file exists and db is null or closed, and makes a new in-memory
     * database whenever that one is null or closed. It never copies a missing dict.db itself, so
     * db stays null and callers must check for that.
     */
    public void openDatabase() {
        smart_suggestion = preferences.getBoolean("suggest_type", true);
        try {
            if ((isDictExists() && db == null) || (isDictExists() && db != null && !db.isOpen())) {
                    // CREATE_IF_NECESSARY has no effect on this path, because the file's existence
                    // was checked just before.
                    db = SQLiteDatabase.openDatabase("" + new File(Constants.getRootDirectory(context) + "/dict/dict.db"), null, SQLiteDatabase.CREATE_IF_NECESSARY);
                }

                if (transient_db == null || (transient_db != null && !transient_db.isOpen())) {
                    transient_db = SQLiteDatabase.create(null);
                }


        } catch (SQLiteCantOpenDatabaseException e) {
            // An unreadable dict.db is deleted and copied again from assets (unless a copy is
            // running); the open is retried only on the next openDatabase call.
            try {
                File dic_db = new File(Constants.getRootDirectory(context).getAbsolutePath() + "/dict/dict.db");
                dic_db.delete();
                copyDatabase(status_of_copy);
            } catch (Exception ex) {
            }
        } catch (Exception e) {
        }
    }

    /**
     * The table comes from the trimmed first character, but the where clause uses the untrimmed
     * lowercased value, so " apple" targets table "a" and matches no row; a missing word updates
     * nothing.
     */
    public void updateFrequency(String value, boolean persist)  {
        try {
            openDatabase();
            String table_name = getFirstCharString(value);
            if (persist && db != null) {
                    db.execSQL("update '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' set freq=freq+1 where word ='" + value.toLowerCase().replaceAll("'", "''") + "'");
            }
            else if(!persist && transient_db!=null){
                transient_db.execSQL("update '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' set freq=freq+1 where word ='" + value.toLowerCase().replaceAll("'", "''") + "'");
            }

        } catch (Exception e) {
        }
    }

        /**
         * The caller names the table, and here the value is trimmed as well as lowercased.
         */
        public void updateFrequency (String value, String table_name,boolean persist){
            openDatabase();
            try {
                if (db != null && persist==true) {
                    db.execSQL("update '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' set freq=freq+1 where word ='" + value.trim().toLowerCase().replaceAll("'", "''") + "'");
                }else if(!persist && transient_db!=null){
                    transient_db.execSQL("update '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' set freq=freq+1 where word ='" + value.trim().toLowerCase().replaceAll("'", "''") + "'");
                }
            } catch (Exception e) {
            }
        }

        /**
         * Same rules as addWord(value, persist), except that the caller picks the table and a null
         * connection is skipped instead of throwing.
         */
        public void addWord (String value, String table_name,boolean persist){
            openDatabase();
            if (value != null) {
                if (value.trim().length() > 1) {
                    try {
                        value = value.trim();
//                        if existing value
                        if (!isValueExists(table_name, value,persist)) {
                            if(persist &&db != null) {
                                db.execSQL("insert into '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' values('" + value.trim().toLowerCase().replaceAll("'", "''") + "',0)");
                            }else if(!persist && transient_db!=null){
                                transient_db.execSQL("insert into '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' values('" + value.trim().toLowerCase().replaceAll("'", "''") + "',0)");
                            }
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }

        /**
         * Prefix completion: when db is open the set is cleared. Then, when smart suggestions are
         * on and table_name passes the pattern check, up to 5 freq-ranked matches come from
         * table_name, followed by up to 20 shortest matches from the first-character table. The
         * same steps repeat on the in-memory database. The LinkedHashSet keeps insertion order, so
         * frequency-ranked words come first.
         */
        @SuppressLint("Range")
        public LinkedHashSet<String> getSuggestions (LinkedHashSet < String > suggestion,
        String subword, String table_name, String table_name_2){
            openDatabase();

            // Runs outside the try, so an empty or whitespace-only subword throws out of the
            // method.
            String tbn = getFirstCharString(subword);

            try {
                if (db != null) {
                    suggestion.clear();
                    if (table_name != null && table_name.trim().length() > 0 && table_name.matches("")) {
                        try {
                            Cursor c = null;
                            if (smart_suggestion) {
                                // LIKE 'prefix%' matches words starting with the subword; "ap"
                                // finds "apple" and "apply", and SQLite's LIKE ignores ASCII case.
                                c = db.rawQuery("select * from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' where word like '" + subword.trim().toLowerCase().replaceAll("'", "''") + "%' order by freq DESC limit 5", null);
                            }
                            if (c != null && c.getCount() > 0) {
                                boolean camel_case = isCamelCase(subword);
                                while (c.moveToNext()) {
                                    String name = c.getString(c.getColumnIndex("word"));
                                    if (camel_case) {
                                        String nm = makeCamelCase(name);
                                        if (!suggestion.contains(nm)) {
                                            suggestion.add(nm);
                                        }
                                    } else {
                                        if (!suggestion.contains(name)) {
                                            suggestion.add(name);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                    if (tbn.matches("")) {
                        // Sorting by length puts the shortest completions first; 20 rows at most
                        // are read per database.
                        Cursor c = db.rawQuery("select * from '" + tbn.trim().toLowerCase().replaceAll("'", "''") + "' where word like '" + subword.trim().toLowerCase().replaceAll("'", "''") + "%' order by length(word) asc  limit 20", null);
                        if (c != null && c.getCount() > 0) {
                            boolean camel_case = isCamelCase(subword);
                            while (c.moveToNext()) {
                                String name = c.getString(c.getColumnIndex("word"));
                                if (camel_case) {
                                    String nm = makeCamelCase(name);
                                    if (!suggestion.contains(nm)) {
                                        suggestion.add(nm);
                                    }
                                } else {
                                    if (!suggestion.contains(name)) {
                                        suggestion.add(name);
                                    }
                                }
                            }
                        }
                    }

                }

                // The set is not cleared here, so when db is null, whatever the caller passed in
                // stays ahead of the in-memory results.
                if (transient_db != null) {
                    if (table_name != null && table_name.trim().length() > 0 && table_name.matches("")) {
                        try {
                            Cursor c = null;
                            if (smart_suggestion) {
                                c = transient_db.rawQuery("select * from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' where word like '" + subword.trim().toLowerCase().replaceAll("'", "''") + "%' order by freq DESC limit 5", null);
                            }
                            if (c != null && c.getCount() > 0) {
                                boolean camel_case = isCamelCase(subword);
                                while (c.moveToNext()) {
                                    String name = c.getString(c.getColumnIndex("word"));
                                    if (camel_case) {
                                        String nm = makeCamelCase(name);
                                        if (!suggestion.contains(nm)) {
                                            suggestion.add(nm);
                                        }
                                    } else {
                                        if (!suggestion.contains(name)) {
                                            suggestion.add(name);
                                        }
                                    }
                                }
                            }
                        } catch (Exception e) {
                        }

                    }
                    if (tbn.matches("")) {
                        Cursor c = transient_db.rawQuery("select * from '" + tbn.trim().toLowerCase().replaceAll("'", "''") + "' where word like '" + subword.trim().toLowerCase().replaceAll("'", "''") + "%' order by length(word) asc  limit 20", null);
                        if (c != null && c.getCount() > 0) {
                            boolean camel_case = isCamelCase(subword);
                            while (c.moveToNext()) {
                                String name = c.getString(c.getColumnIndex("word"));
                                if (camel_case) {
                                    String nm = makeCamelCase(name);
                                    if (!suggestion.contains(nm)) {
                                        suggestion.add(nm);
                                    }
                                } else {
                                    if (!suggestion.contains(name)) {
                                        suggestion.add(name);
                                    }
                                }
                            }
                        }
                    }

                }

            } catch (Exception e) {

            }
            return suggestion;
        }

        //    Delete suggestion if there is confirmation of element removal from dictionary.db
        @SuppressLint("Range")
        public LinkedHashSet<String> getSuggestions (LinkedHashSet < String > suggestion, String keyword, String table_name){
            openDatabase();

            try {
                if (db != null) {
                    Cursor c = null;
                    if (smart_suggestion) {
                        c = db.rawQuery("select * from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "'  order by freq desc limit 20", null);
                    } else {
                        c = db.rawQuery("select * from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' order by length(word)  limit 20", null);
                    }

                    if (c != null && c.getCount() > 0) {
                        suggestion.clear();
                        while (c.moveToNext()) {
                            String name = c.getString(c.getColumnIndex("word"));
                            suggestion.add(name);
                        }
                    }
                    if (c != null) c.close();
                }

                if(transient_db!=null){
                    Cursor c = null;
                    if(smart_suggestion){
                        c= transient_db.rawQuery("select * from '"+table_name.trim().toLowerCase().replaceAll("'","''")+"'  order by freq desc limit 20",null);
                    }else{
                        c= transient_db.rawQuery("select * from '"+table_name.trim().toLowerCase().replaceAll("'","''")+"' order by length(word)  limit 20",null);
                    }

                    if(c!=null && c.getCount()>0){
                        while (c.moveToNext()){
                            String name = c.getString(c.getColumnIndex("word"));
                            suggestion.add(name);
                        }
                    }
                    if (c != null) c.close();
                }

            } catch (Exception e) {

            }
            // Runs even when the queries failed; besides filtering the set, it deletes the matched
            // words from both databases and from the deletable table.
            deleteFromDeletableList(suggestion,deletable_suggestions,table_name,deletable_table_name);
            return suggestion;
        }

        /**
         * Same as the keyword overload but with a caller-chosen row limit per database and no
         * deletable filtering; a negative limit means no bound in SQLite.
         */
        @SuppressLint("Range")
        public LinkedHashSet<String> getSuggestions (LinkedHashSet < String > suggestion, String keyword, String table_name,
        int limit){
            openDatabase();

            try {
                if (db != null) {
                    Cursor c = null;
                    if (smart_suggestion) {
                        c = db.rawQuery("select * from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "'  order by freq desc limit " + limit, null);
                    } else {
                        c = db.rawQuery("select * from '" + table_name.trim().toLowerCase().replaceAll("'", "''") + "' order by length(word)  limit " + limit, null);
                    }

                    if (c != null && c.getCount() > 0) {
                        suggestion.clear();
                        while (c.moveToNext()) {
                            String name = c.getString(c.getColumnIndex("word"));
                            suggestion.add(name);
                        }
                    }
                    if (c != null) c.close();
                }

                if(transient_db!=null){
                    Cursor c = null;
                    if(smart_suggestion){
                        c= transient_db.rawQuery("select * from '"+table_name.trim().toLowerCase().replaceAll("'","''")+"'  order by freq desc limit "+limit,null);
                    }else{
                        c= transient_db.rawQuery("select * from '"+table_name.trim().toLowerCase().replaceAll("'","''")+"' order by length(word)  limit "+limit,null);
                    }

                    if(c!=null && c.getCount()>0){
                        while (c.moveToNext()){
                            String name = c.getString(c.getColumnIndex("word"));
                            suggestion.add(name);
                        }
                    }
                    if (c != null) c.close();
                }
            } catch (Exception e) {

            }

            return suggestion;
        }
    }
