/*
 * Keeps a separate SQLite file with one nine-column text table and fills it with identical rows to
 * measure bulk-write speed. insertBenchmarkRecords runs all inserts in a single transaction and,
 * after each row, checks a stop flag held in MainActivity's shared companion. When the flag is
 * set, it commits, closes the connection, clears the flag and removes the whole file through
 * deleteDatabase. onCreate and onUpgrade define and rebuild the table.
 */
package app.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.util.Log;

import com.welteza.droidinsight360.activities.MainActivity;

public final class PhoneDatabase extends SQLiteOpenHelper {
    /**
     * Needed only by deleteDatabase; when it is null, deleteDatabase does nothing.
     */
    private Context context;
    /**
     * A single static instance of a class that has no members.
     */
    public static final Companion companion = new Companion();

    public PhoneDatabase(Context context) {
        super(context, "droid_insight_db.db", null, 1);
        this.context = context;
    }

    /**
     * Inserts recordCount identical rows inside one transaction as a write benchmark. A value of zero or
     * less inserts nothing but still commits an empty transaction. Exceptions are logged and
     * swallowed, so the caller gets no failure signal.
     */
    public final void insertBenchmarkRecords(long recordCount) {
        SQLiteStatement insertPhoneStatement = null;
        try {
            SQLiteDatabase database = this.getWritableDatabase();

            database.beginTransaction();
            // Incremented before each insert, so it always equals the number of rows inserted so
            // far.
            long i = 0L;

            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("insert into droid_table_phone ");
            stringBuilder.append("(phone_name, android_version, processor_speed, storage_Size, ram_size, camera_size");
            stringBuilder.append(", released_in, column_price, column_rating) values (?, ?, ?, ?, ?, ?, ?, ?, ?);");

            insertPhoneStatement = database.compileStatement(stringBuilder.toString());

            // This guard makes the do-while loop run zero times when recordCount is zero or
            // negative.
            if (i < recordCount) {
                do {
                    ++i;

                    // A closed connection ends the method with no commit.
                    if (database.isOpen()) {
                        insertPhoneStatement.bindString(1, "One Plus");
                        insertPhoneStatement.bindString(2, "8.0.1");
                        insertPhoneStatement.bindString(3, "2.00 GHZ");
                        insertPhoneStatement.bindString(4, "6 GB");
                        insertPhoneStatement.bindString(5, "128 GB");
                        insertPhoneStatement.bindString(6, "16 MP");
                        insertPhoneStatement.bindString(7, "2016");
                        insertPhoneStatement.bindString(8, "32000");
                        insertPhoneStatement.bindString(9, "4.5");
                        insertPhoneStatement.executeInsert();
                        insertPhoneStatement.clearBindings();

                        MainActivity.Companion mainCompanion = MainActivity.Companion;
                        // Stop flag set: commit, close and drop the benchmark database
                        if (mainCompanion.getStackFragments().stopBenchmark) {
                            database.setTransactionSuccessful();
                            database.endTransaction();
                            database.close();
                            // i already counts the row just inserted, so a stop seen after the
                            // third row logs 2.
                            Log.d("sqlloop1", "sql Record benchmark terminated: " + (i - 1));
                            // The flag is cleared so the next benchmark run does not stop after
                            // its first row.
                            mainCompanion.getStackFragments().stopBenchmark = false;

                            // Called after close so the file can be removed; a stopped run leaves
                            // no rows behind, while a completed run keeps them.
                            deleteDatabase();

                            return;
                        }
                    } else return;

                } while (i < recordCount);

            }

            // On normal completion the transaction is committed and the connection closed, but the
            // file is kept.
            if (database.isOpen()) {
                database.setTransactionSuccessful();
                database.endTransaction();
                database.close();
            }

        } catch (Exception exception) {
            Log.d("Exception Handled", "Handled");
        } finally {
            // a finished, stopped or failed run releases the compiled statement
            if (insertPhoneStatement != null) insertPhoneStatement.close();
        }
    }

    /**
     * Removes the whole database file through Context.deleteDatabase; insertBenchmarkRecords
     * closes its connection before calling this.
     */
    public final void deleteDatabase() {
        try {
            Log.d("db1", "delete db is invoked");
            if (context != null) {
                context.deleteDatabase("droid_insight_db.db");
            }
        } catch (Exception exception) {
            Log.d("Exception Handled", "Handled");
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {
        try {
            Log.d("db1", "Oncreate is invoked");
            StringBuilder stringBuilder = new StringBuilder();

            stringBuilder.append("create table if not exists droid_table_phone");
            stringBuilder.append("(phone_name text,android_version text,processor_speed text,storage_Size text,");
            // Every column is text, including values that look numeric such as price and rating.
            stringBuilder.append("ram_size text,camera_size text,released_in text,column_price text,column_rating text)");

            database.execSQL(stringBuilder.toString());
        } catch (Exception exception) {
            Log.d("Exception Handled", "Handled");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {
        // Drops the benchmark table and recreates it empty; this runs only when the version passed
        // to the superclass is raised above 1.
        try {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("DROP TABLE IF EXISTS ");
            stringBuilder.append("droid_table_phone");

            database.execSQL(stringBuilder.toString());
            onCreate(database);
        } catch (Exception exception) {
            Log.d("Exception Handled", "Handled");
        }
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
