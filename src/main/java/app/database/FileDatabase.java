/*
 * Stores two lists of file paths, favourites and recents, in one SQLite file that has a single
 * text column per table, and reads them back as File objects or raw strings. Writers either
 * replace a whole list by deleting every row and batch-inserting inside a transaction, or add one
 * path at a time. Recents act as a 50-slot ring: a shared-preferences value under
 * "RECENTS_TOP_VALUE" holds the index of the last written slot. clearRecents, saveRecentFiles and
 * addRecent each update that value so it stays in step with the table. Failures inside the methods
 * are caught and logged, so callers see an empty list or an unchanged table rather than an
 * exception.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welteza.droidinsight360.Utilities.SharedPrefsHelper;

import java.io.File;
import java.util.ArrayList;

public class FileDatabase extends SQLiteOpenHelper {

    /**
     * Used only to reach shared preferences and to report through getContextState; a null value is
     * accepted here.
     */
    private Context context;

    public FileDatabase(Context context) {
        // Schema version 1: onCreate runs the first time the file is opened, and onUpgrade runs
        // only after this number is raised.
        super(context, "droid_insight_db_file_manager.db", null, 1);
        this.context = context;
    }

    /**
     * getWritableDatabase opens the connection if it is not open yet, and then the connection is
     * closed; a later call on this helper opens a new one.
     */
    public void closeDatabase() {
        try {
            this.getWritableDatabase().close();
        } catch (Exception ex) {
            Log.d("Exception Handled", "Handled");
        }
    }

    public void clearFavourites() {
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            StringBuilder builder = new StringBuilder();
            builder.append("delete from ");
            builder.append("droid_table_file_manager_favourites");
            // Removes every favourite row in one statement; the recents table and the preferences
            // are left as they are.
            database.execSQL(builder.toString());
        } catch (Exception ex) {
            Log.d("Exception Handled", "Handled");
        }
    }

    public void clearRecents() {
        try {
            SQLiteDatabase database = this.getReadableDatabase();
            StringBuilder builder = new StringBuilder();

            builder.append("delete from ");
            builder.append("droid_table_file_manager_recents");
            database.execSQL(builder.toString());
            // Resets the ring index together with the emptied table, so the next addRecent starts
            // counting from slot 0.
            SharedPrefsHelper.INSTANCE.putString(context, "RECENTS_TOP_VALUE", "0");
        } catch (Exception ex) {
            Log.d("Exception", "Handled");
        }
    }

    /**
     * Returns favourites in the order SQLite yields them, because the query has no ORDER BY. A
     * path is kept only if the file still exists on disk, but rows for missing files stay in the
     * table.
     */
    public ArrayList<File> getFavourites() {
        ArrayList<File> favourites = new ArrayList<>();

        try {
            SQLiteDatabase database = this.getReadableDatabase();
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("select * from ");
            stringBuilder.append("droid_table_file_manager_favourites");

            Cursor res = database.rawQuery(stringBuilder.toString(), null);

            try {
                // A null or empty cursor skips the loop, so the method returns an empty list.
                if (res != null && res.moveToFirst()) {
                    do {
                        String pathStr = res.getString(res.getColumnIndex("FILE_FAVOURITES_PATH"));

                        File favFile = new File(pathStr);
                        if (favFile.exists())
                            favourites.add(favFile);
                    } while (res.moveToNext());
                }

                res.close();
            } catch (Exception ex) {
                // A failure while reading rows keeps the paths collected before it, so a partial
                // list can be returned.
                Log.d("Exception", "Handled");
            }

            for (int i = 0; i < favourites.size(); i++) {
                Log.d("db1", "paths " + favourites.get(i).getPath());
            }

        } catch (Exception ex) {
            Log.d("Exception Handled", "Handled");
        }

        return favourites;
    }

    /**
     * Works like getFavourites but on the recents table: stored paths whose files no longer exist
     * are dropped from the result but stay in the table.
     */
    public ArrayList<File> getRecentFiles() {
        ArrayList<File> files = new ArrayList<>();

        try {
            SQLiteDatabase database = this.getReadableDatabase();

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("select * from ");
            stringBuilder.append("droid_table_file_manager_recents");

            Cursor res = database.rawQuery(stringBuilder.toString(), null);

            try {
                if (res != null && res.moveToFirst()) {
                    do {
                        String pathStr = res.getString(res.getColumnIndex("FILE_RECENT_PATH"));

                        File recentFile = new File(pathStr);
                        if (recentFile.exists())
                            files.add(recentFile);

                    } while (res.moveToNext());
                }
                res.close();
            } catch (Exception ex) {
                Log.d("Exception", "Handled");
            }

            for (int i = 0; i < files.size(); i++) {
                Log.d("db1", "paths " + files.get(i).getPath());
            }

        } catch (Exception ex) {
            Log.d("Exception Handled", "Handled");
        }

        return files;
    }

    /**
     * Returns every stored recent path as raw text, including paths whose files are gone, in the
     * order SQLite yields them. addRecent uses this list both for its duplicate check and as the
     * array whose slots it overwrites.
     */
    public ArrayList<String> getRecentPaths() {
        String LOG_TAG = "db1";
        ArrayList<String> paths = new ArrayList<>();

        try {
            SQLiteDatabase database = this.getReadableDatabase();
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("select * from ");
            stringBuilder.append("droid_table_file_manager_recents");
            Cursor res = database.rawQuery(stringBuilder.toString(), null);

            try {
                if (res != null && res.moveToFirst()) {
                    do {
                        paths.add(res.getString(res.getColumnIndex("FILE_RECENT_PATH")));
                    } while (res.moveToNext());
                }

                res.close();
            } catch (Exception ex) {
                Log.d("Exception", "Handled");
            }

            Log.d(LOG_TAG, " getall values result  : " + paths.size());

            for (int i = 0; i < paths.size(); i++) {
                Log.d(LOG_TAG, "paths " + paths.get(i));
            }

        } catch (Exception ex) {
            Log.d("Exception Handled", "Handled");
        }

        return paths;
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        // Each table is created in its own try block, so a failure on the first does not stop the
        // second. "if not exists" also lets onUpgrade call this after dropping the tables.
        String TABLE_RECENT_FILES = "droid_table_file_manager_recents";

        try {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("create table if not exists ");
            stringBuilder.append(TABLE_RECENT_FILES);
            stringBuilder.append("(");
            stringBuilder.append("FILE_RECENT_PATH");
            stringBuilder.append(" text)");

            database.execSQL(stringBuilder.toString());
        } catch (Exception ex) {
            Log.d("Exception", "Handled");
        }

        String TABLE_FAV_FILES = "droid_table_file_manager_favourites";
        try {
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("create table if not exists ");
            stringBuilder.append(TABLE_FAV_FILES);
            stringBuilder.append("(");
            stringBuilder.append("FILE_FAVOURITES_PATH");
            stringBuilder.append(" text)");

            database.execSQL(stringBuilder.toString());
        } catch (Exception ex) {
            Log.d("Exception", "Handled");
        }
    }

    public String getContextState() {
        if (context != null)
            return "PRESENT";
        else return "NULL";
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Both tables are dropped and rebuilt empty, so every stored path is lost; the
        // "RECENTS_TOP_VALUE" preference is not reset here.
        try {
            StringBuilder builder = new StringBuilder();
            builder.append("DROP TABLE IF EXISTS ");

            String TABLE_RECENT_FILES = "droid_table_file_manager_recents";
            builder.append(TABLE_RECENT_FILES);

            database.execSQL(builder.toString());

            builder = new StringBuilder();
            builder.append("DROP TABLE IF EXISTS ");

            String TABLE_FAV_FILES = "droid_table_file_manager_favourites";
            builder.append(TABLE_FAV_FILES);

            database.execSQL(builder.toString());

            this.onCreate(database);
        } catch (Exception ex) {
            Log.d("Exception", "Handled");
        }
    }

    /**
     * Replaces the whole favourites list with the paths of the given files, keeping list order.
     */
    public void saveFavouriteFiles(ArrayList<File> fileArrayList) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();

            StringBuilder builder = new StringBuilder();
            builder.append("delete from ");
            builder.append("droid_table_file_manager_favourites");

            // The delete runs before beginTransaction, so it is committed on its own even if the
            // inserts that follow fail.
            database.execSQL(builder.toString());
            database.beginTransaction();

            builder = new StringBuilder();
            // The tables have no unique constraint, so "insert or replace" never hits a conflict
            // and simply appends a row.
            builder.append("insert or replace into ");

            String TABLE_FAV_FILES = "droid_table_file_manager_favourites";
            builder.append(TABLE_FAV_FILES);

            String COLUMN_FILE_DIRECTORIES = "FILE_FAVOURITES_PATH";
            builder.append(" (");
            builder.append(COLUMN_FILE_DIRECTORIES);
            builder.append(") values (?);");

            // One compiled statement is reused for every row; clearBindings resets its single
            // parameter before the next path is bound.
            SQLiteStatement statement = database.compileStatement(builder.toString());

            for (int i = 0; i < fileArrayList.size(); i++) {
                // If the connection closes partway through the loop, the method returns and no
                // further rows are inserted.
                if (database.isOpen()) {
                    File file = fileArrayList.get(i);
                    statement.bindString(1, file.getPath());
                    statement.executeInsert();
                    statement.clearBindings();
                } else
                    return;
            }
            statement.close();

            if (database.isOpen()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        } catch (Exception ex) {
            Log.d("Exception Handled", "Handled");
        }

    }

    public void saveRecentFiles(ArrayList<File> fileArrayList) {
        // The ring index is set to the last list position. For example, 50 files store "49", so
        // the next addRecent on a full table overwrites slot 0; an empty list stores "-1".
        int topvalue = fileArrayList.size() - 1;
        try {
            SQLiteDatabase database = this.getWritableDatabase();

            StringBuilder builder = new StringBuilder();
            builder.append("delete from ");
            builder.append("droid_table_file_manager_recents");

            database.execSQL(builder.toString());
            database.beginTransaction();

            builder = new StringBuilder();
            builder.append("insert or replace into ");

            String TABLE_RECENT_FILES = "droid_table_file_manager_recents";
            builder.append(TABLE_RECENT_FILES);

            String COLUMN_FILE_DIRECTORIES = "FILE_RECENT_PATH";
            builder.append(" (");
            builder.append(COLUMN_FILE_DIRECTORIES);
            builder.append(") values (?);");

            SQLiteStatement statement = database.compileStatement(builder.toString());

            for (int i = 0; i < fileArrayList.size(); i++) {
                if (database.isOpen()) {
                    File file = fileArrayList.get(i);
                    statement.bindString(1, file.getPath());
                    statement.executeInsert();
                    statement.clearBindings();
                } else
                    return;
            }
            statement.close();

            if (database.isOpen()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }

            // Written only after the inserts have been committed; an exception earlier skips this
            // line, so the preference keeps its old value.
            SharedPrefsHelper.INSTANCE.putString(context, "RECENTS_TOP_VALUE", ("" + topvalue));
        } catch (Exception ex) {
            Log.d("Exception Handled", "Handled");
        }

    }

    /**
     * Appends one favourite in its own transaction without looking at existing rows, so the same
     * path can end up stored twice.
     */
    public void addFavourite(String path) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            database.beginTransaction();

            StringBuilder builder = new StringBuilder();
            builder.append("insert or replace into ");

            String TABLE_FAV_FILES = "droid_table_file_manager_favourites";
            builder.append(TABLE_FAV_FILES);

            String COLUMN_FAV = "FILE_FAVOURITES_PATH";
            builder.append(" (");
            builder.append(COLUMN_FAV);
            builder.append(") values (?);");

            SQLiteStatement statement = database.compileStatement(builder.toString());
            statement.bindString(1, path);
            statement.executeInsert();
            statement.clearBindings();
            statement.close();
            database.setTransactionSuccessful();
            database.endTransaction();
        } catch (Exception e) {
            Log.d("Exception Handled", "Handled");
        }
    }

    /**
     * Appends the given paths to the existing favourites without deleting any rows first, unlike
     * saveFavouriteFiles.
     */
    public void saveFavourites(ArrayList<String> paths) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            database.beginTransaction();

            StringBuilder builder = new StringBuilder();
            builder.append("insert or replace into ");

            String TABLE_FAV_FILES = "droid_table_file_manager_favourites";
            builder.append(TABLE_FAV_FILES);

            String COLUMN_FAV = "FILE_FAVOURITES_PATH";
            builder.append(" (");
            builder.append(COLUMN_FAV);
            builder.append(") values (?);");

            SQLiteStatement statement = database.compileStatement(builder.toString());

            for (int i = 0; i < paths.size(); i++) {
                if (database.isOpen()) {
                    statement.bindString(1, paths.get(i));
                    statement.executeInsert();
                    statement.clearBindings();
                } else
                    return;
            }
            statement.close();

            if (database.isOpen()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        } catch (Exception e) {
            Log.d("Exception Handled", "Handled in database");
        }
    }

    /**
     * Rewrites the recents table so that row order matches list order. The ring index is not
     * touched here; addRecent updates it before calling this method.
     */
    public void saveRecents(ArrayList<String> paths) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();

            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("delete from ");
            stringBuilder.append("droid_table_file_manager_recents");
            database.execSQL(stringBuilder.toString());
            database.beginTransaction();

            stringBuilder = new StringBuilder();
            stringBuilder.append("insert or replace into ");

            String TABLE_RECENT_FILES = "droid_table_file_manager_recents";
            stringBuilder.append(TABLE_RECENT_FILES);

            String COLUMN_DIRECTORIES = "FILE_RECENT_PATH";
            stringBuilder.append(" (");
            stringBuilder.append(COLUMN_DIRECTORIES);
            stringBuilder.append(") values (?);");

            SQLiteStatement statement = database.compileStatement(stringBuilder.toString());

            for (int i = 0; i < paths.size(); i++) {
                if (database.isOpen()) {
                    statement.bindString(1, paths.get(i));
                    statement.executeInsert();
                    statement.clearBindings();
                } else return;
            }
            statement.close();

            if (database.isOpen()) {
                database.setTransactionSuccessful();
                database.endTransaction();
            }
        } catch (Exception ex) {
            Log.d("Exception Handled", "Handled");
        }

    }

    /**
     * Adds one path to the recents ring. The current row count and the stored top index select the
     * branch: empty table, partly filled, or full at exactly 50. A count above 50 matches no
     * branch and changes nothing.
     */
    public void addRecent(String path) {
        try {
            SQLiteDatabase database = this.getWritableDatabase();
            int rowCount = (int) DatabaseUtils.queryNumEntries(database, "droid_table_file_manager_recents");

            SharedPrefsHelper helper = SharedPrefsHelper.INSTANCE;
            String topValueStr = helper.getString(context, "RECENTS_TOP_VALUE");

            int topValue = 0;

            try {
                // A missing or unparsable stored value throws here and is caught, which leaves
                // topValue at 0.
                topValue = Integer.parseInt(topValueStr);
            } catch (Exception ex) {
                Log.d("Exception Handled", "Handled");
            }

            Log.d("db1", " Top val : " + topValue);

            if (rowCount < 50) {
                // For the first row, the path is inserted without a duplicate check and the top
                // index is set to 0.
                if (rowCount == 0) {
                    database.beginTransaction();

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("insert or replace into ");

                    String TABLE_RECENT_FILES = "droid_table_file_manager_recents";
                    stringBuilder.append(TABLE_RECENT_FILES);

                    String COLUMN_FROM_RECENT_FILES = "FILE_RECENT_PATH";
                    stringBuilder.append(" (");
                    stringBuilder.append(COLUMN_FROM_RECENT_FILES);
                    stringBuilder.append(") values (?);");

                    SQLiteStatement statement = database.compileStatement(stringBuilder.toString());
                    statement.bindString(1, path);
                    statement.executeInsert();
                    statement.clearBindings();
                    statement.close();

                    database.setTransactionSuccessful();
                    database.endTransaction();

                    topValueStr = ("" + 0);

                    helper.putString(context, "RECENTS_TOP_VALUE", topValueStr);
                } else if (rowCount > 0 && rowCount < 50) {
                    // The duplicate check ignores case: adding "/Sdcard/A.txt" when
                    // "/sdcard/a.txt" is stored returns without changing the table or the index.
                    ArrayList<String> pathsFrmDb = getRecentPaths();
                    ArrayList<String> lowerCasePaths = new ArrayList<>();

                    for (int i = 0; i < pathsFrmDb.size(); ++i) {
                        lowerCasePaths.add(pathsFrmDb.get(i).toLowerCase());
                    }

                    if (lowerCasePaths.contains(path.toLowerCase()))
                        return;

                    database.beginTransaction();

                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append("insert or replace into ");

                    String TABLE_RECENT_FILES = "droid_table_file_manager_recents";
                    stringBuilder.append(TABLE_RECENT_FILES);

                    String COLUMN_FROM_RECENT_FILES = "FILE_RECENT_PATH";
                    stringBuilder.append(" (");
                    stringBuilder.append(COLUMN_FROM_RECENT_FILES);
                    stringBuilder.append(") values (?);");

                    SQLiteStatement statement = database.compileStatement(stringBuilder.toString());
                    statement.bindString(1, path);
                    statement.executeInsert();
                    statement.clearBindings();
                    statement.close();

                    database.setTransactionSuccessful();
                    database.endTransaction();

                    // The index grows from the stored value, not from the row count. For example,
                    // stored "0" becomes "1" and stored "3" becomes "4", so if the preference and
                    // the table drift apart, the preference decides.
                    topValueStr = ("" + (topValue != 0 ? ++topValue : 1));

                    helper.putString(context, "RECENTS_TOP_VALUE", topValueStr);
                }
            } else if (rowCount == 50) {

                // On a full table, all 50 paths are read into memory, one slot is overwritten
                // there, and then the whole table is rewritten.
                ArrayList<String> pathsFrmDb = getRecentPaths();
                ArrayList<String> lowerCasePaths = new ArrayList<>();

                for (int i = 0; i < pathsFrmDb.size(); ++i) {
                    lowerCasePaths.add(pathsFrmDb.get(i).toLowerCase());
                }

                Log.d("db1", " res_String_Temp : " + lowerCasePaths.size());

                // Table is full: overwrite the slot after the stored top index, wrapping at 49
                if (!lowerCasePaths.contains(path.toLowerCase())) {

                    // A top index of 49 wraps around: slot 0 receives the path and the index is
                    // stored as "0".
                    if (topValue == 49) {
                        topValueStr = ("" + 0);

                        helper.putString(context, "RECENTS_TOP_VALUE", topValueStr);

                        pathsFrmDb.set(0, path);
                    } else {

                        // A top index of 0 moves to slot 1 and the stored index becomes "1".
                        if (topValue == 0) {
                            topValueStr = ("" + 1);

                            helper.putString(context, "RECENTS_TOP_VALUE", topValueStr);

                            pathsFrmDb.set(1, path);

                        } else if (topValue > 0 && topValue < 49) {

                            // For example, stored "7" becomes 8, slot 8 is overwritten and "8" is
                            // stored.
                            ++topValue;

                            topValueStr = ("" + topValue);

                            helper.putString(context, "RECENTS_TOP_VALUE", topValueStr);

                            pathsFrmDb.set(topValue, path);

                        } else {
                            // A negative index, or one above 49, leaves both the table and the
                            // preference unchanged.
                            return;
                        }
                    }

                    // Deletes and reinserts every recent row, so slot positions follow the list
                    // indexes just used.
                    saveRecents(pathsFrmDb);
                }
            }
        } catch (Exception ex) {
            Log.d("Exception Handled", "Handled");
        }
    }
}
