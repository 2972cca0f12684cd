/*
 * Process-wide SQLite helper for the download database, which holds one table of download records
 * created the first time the database is opened.
 */
package qhzc.zendalia.com.download.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * <p>
 * Description: 断点下载 DbHelper
 * </p>
 */
public class DownloadDbHelper extends SQLiteOpenHelper {

    public static final String DB_NAME = "download";
    public static final String TABLE_NAME = "download_info";
    private static final int DB_VERSION = 1;

    /**
     * One shared helper; getInstance creates it lazily under the class lock so that concurrent
     * callers receive the same object.
     */
    private static DownloadDbHelper instance;

    public static synchronized DownloadDbHelper getInstance(Context context) {

        if (instance == null) {
            // Only the first caller's Context is used; contexts passed on later calls are ignored.
            instance = new DownloadDbHelper(context, DB_NAME, null, DB_VERSION);
        }

        return instance;
    }

    private DownloadDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        // A null error handler leaves SQLite's default handling of corrupt databases in place.
        super(context, name, factory, version, null);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // url and file_path are required but url isn't unique; timestamps are stored as text, and
        // create_time must be non-null, which insert supplies.
        String sql = "CREATE TABLE " + TABLE_NAME + " (" +
                "_id integer PRIMARY KEY AUTOINCREMENT NOT NULL," +
                "url varchar(255) NOT NULL," +
                "file_path varchar(255) NOT NULL," +
                "length integer," +
                "finished_size integer," +
                "status integer," +
                "version varchar(50)," +
                "create_time varchar(25) NOT NULL," +
                "update_time varchar(25));";

        db.execSQL(sql);
    }

    /**
     * Empty, so raising DB_VERSION would run this without any change to the schema.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
