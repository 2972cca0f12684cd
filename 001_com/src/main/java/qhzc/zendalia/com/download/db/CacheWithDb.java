/*
 * Stores DownloadInfo records in a SQLite table reached through the DownloadDbHelper singleton,
 * covering lookup by id or URL, insert, update and delete. Each method catches every exception and
 * prints it, then returns null, EXEC_ERROR or nothing, so callers must check what comes back.
 * Reads go through initDownloadInfo, which maps a cursor row by the names in COLUMENS_DOWNLOAD.
 * Writes build their SQL from the same array by index, so both sides depend on its order: _id
 * first, timestamps last.
 */
package qhzc.zendalia.com.download.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import qhzc.zendalia.com.download.entity.DownloadInfo;
import qhzc.zendalia.com.download.util.DateTimeUtil;

public class CacheWithDb implements CacheDownloadInfoInterface {
    /**
     * Column order matters because insert and update address columns by index. Index 0 is the
     * auto-assigned _id and is never written, and index 7 (create_time) is written only by insert.
     */
    public final static String[] COLUMENS_DOWNLOAD = new String[]{"_id", "url", "file_path", "length",
            "finished_size", "status", "version", "create_time", "update_time"};

    @Override
    public DownloadInfo findDownloadedInfoById(Context context, int id) {
        DownloadInfo downloadInfo = null;
        try {
            // Negative ids return null without touching the database, while id 0 is still queried.
            if (id < 0) {
                return downloadInfo;
            }
            DownloadDbHelper downloadDbHelper = DownloadDbHelper.getInstance(context);
            SQLiteDatabase database = downloadDbHelper.getReadableDatabase();
            Cursor cursor = database.query(DownloadDbHelper.TABLE_NAME, COLUMENS_DOWNLOAD, "_id=?",
                    new String[]{id + ""}, null, null, null);
            // If several rows match, the last one read wins, and with no row the result stays
            // null.
            while (cursor.moveToNext()) {
                downloadInfo = initDownloadInfo(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, whether in the helper or the query, is reported to the caller as "not
            // found".
            downloadInfo = null;
        }
        return downloadInfo;
    }

    @Override
    public DownloadInfo findDownloadedInfoByUrl(Context context, String url) {
        DownloadInfo downloadInfo = null;
        try {
            // Null or empty URLs short-circuit to null before the database is opened.
            if (TextUtils.isEmpty(url)) {
                return null;
            }
            DownloadDbHelper downloadDbHelper = DownloadDbHelper.getInstance(context);
            SQLiteDatabase database = downloadDbHelper.getReadableDatabase();

            Cursor cursor = database.query(DownloadDbHelper.TABLE_NAME, COLUMENS_DOWNLOAD, "url=?",
                    new String[]{url}, null, null, null);
            // If more than one row has this URL, the last row the cursor yields is returned.
            while (cursor.moveToNext()) {
                downloadInfo = initDownloadInfo(cursor);
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
            downloadInfo = null;
        }
        return downloadInfo;
    }

    @Override
    public int insert(Context context, DownloadInfo info) {
        int downloadId = EXEC_ERROR;
        try {
            if (info == null) {
                return downloadId;
            }
            // The timestamps are set on the caller's object before writing, so the passed info
            // carries the new create_time and an empty update_time even if the insert then fails.
            info.setCreateTime(DateTimeUtil.now());
            info.setUpdateTime("");
            DownloadDbHelper downloadDbHelper = DownloadDbHelper.getInstance(context);
            SQLiteDatabase database = downloadDbHelper.getWritableDatabase();
            String sql = "INSERT INTO " + DownloadDbHelper.TABLE_NAME + " (" +
                    COLUMENS_DOWNLOAD[1] + "," +
                    COLUMENS_DOWNLOAD[2] + "," +
                    COLUMENS_DOWNLOAD[3] + "," +
                    COLUMENS_DOWNLOAD[4] + "," +
                    COLUMENS_DOWNLOAD[5] + "," +
                    COLUMENS_DOWNLOAD[6] + "," +
                    COLUMENS_DOWNLOAD[7] + "," +
                    COLUMENS_DOWNLOAD[8] +
                    ") " + "VALUES(?,?,?,?,?,?,?,?);";
            // The bind values follow COLUMENS_DOWNLOAD indexes 1 to 8, leaving _id for SQLite to
            // assign.
            database.execSQL(sql, new Object[]{info.getUrl(), info.getFilePath(), info.getLength(),
                    info.getFinishedSize(), info.getStatus(), info.getVersion(), info.getCreateTime(), info.getUpdateTime()});

            // last_insert_rowid() gives the rowid of the insert just made on this connection.
            // Selecting it FROM the table yields one identical row per table row, and moveToFirst
            // reads only the first. With no row returned, downloadId stays EXEC_ERROR.
            Cursor cursor = database.rawQuery("SELECT last_insert_rowid() from " + DownloadDbHelper.TABLE_NAME + ";", null);
            if (cursor.moveToFirst()) {
                downloadId = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {
            // After any failure downloadId is still EXEC_ERROR (-1).
            e.printStackTrace();
        }
        return downloadId;
    }

    @Override
    public int update(Context context, DownloadInfo info) {
        int updateCount = EXEC_ERROR;
        try {
            // Rows are matched by _id, so an id of 0 or less is rejected with EXEC_ERROR before
            // any SQL runs.
            if (info == null || info.getId() <= 0) {
                return updateCount;
            }
            // update_time is refreshed on every call, and create_time (index 7) is left out of the
            // SET list so the stored creation time is kept.
            info.setUpdateTime(DateTimeUtil.now());
            String sql = "UPDATE " + DownloadDbHelper.TABLE_NAME + " SET " +
                    COLUMENS_DOWNLOAD[1] + "=?," +
                    COLUMENS_DOWNLOAD[2] + "=?," +
                    COLUMENS_DOWNLOAD[3] + "=?," +
                    COLUMENS_DOWNLOAD[4] + "=?," +
                    COLUMENS_DOWNLOAD[5] + "=?," +
                    COLUMENS_DOWNLOAD[6] + "=?," +
                    COLUMENS_DOWNLOAD[8] + "=? " + "WHERE _id=?";
            DownloadDbHelper downloadDbHelper = DownloadDbHelper.getInstance(context);
            SQLiteDatabase database = downloadDbHelper.getWritableDatabase();
            // The order must match the placeholders above: six data columns, then update_time,
            // then the _id for the WHERE clause, eight arguments in all.
            Object[] bindArgs = new Object[]{info.getUrl(), info.getFilePath(), info.getLength(),
                    info.getFinishedSize(), info.getStatus(), info.getVersion(), info.getUpdateTime(), info.getId()};
            // A compiled statement is used because executeUpdateDelete returns the number of rows
            // changed: 1 for a matching id, 0 when no row has that id.
            SQLiteStatement statement = database.compileStatement(sql);
            try {
                for (int i = 0; i < bindArgs.length; i++) {
                    // Bind indexes are 1-based, hence i + 1. bindObjectToProgram picks the bind
                    // type from each value's Java type.
                    DatabaseUtils.bindObjectToProgram(statement, i + 1, bindArgs[i]);
                }
                updateCount = statement.executeUpdateDelete();
            } finally {
                // The statement is closed in finally so it is released even when binding or
                // execution throws; the outer catch then returns EXEC_ERROR.
                statement.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return updateCount;
    }


    @Override
    public void delete(Context context, DownloadInfo info) {
        try {
            DownloadDbHelper downloadDbHelper = DownloadDbHelper.getInstance(context);
            SQLiteDatabase database = downloadDbHelper.getWritableDatabase();
            // The id takes precedence, and the URL is used only when the id is not positive. If
            // neither is usable, nothing is removed.
            if (info.getId() > 0) {
                database.delete(DownloadDbHelper.TABLE_NAME, "_id=?", new String[]{info.getId() + ""});
            } else if (!TextUtils.isEmpty(info.getUrl())) {
                database.delete(DownloadDbHelper.TABLE_NAME, "url=?", new String[]{info.getUrl()});
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the current cursor row into a new DownloadInfo by column name, so the query must have
     * selected every name in COLUMENS_DOWNLOAD, as both finders do.
     */
    private DownloadInfo initDownloadInfo(Cursor cursor) {
        DownloadInfo info = new DownloadInfo();
        info.setId(cursor.getInt(cursor.getColumnIndex(COLUMENS_DOWNLOAD[0])));
        info.setUrl(cursor.getString(cursor.getColumnIndex(COLUMENS_DOWNLOAD[1])));
        info.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMENS_DOWNLOAD[2])));
        info.setLength(cursor.getLong(cursor.getColumnIndex(COLUMENS_DOWNLOAD[3])));
        info.setFinishedSize(cursor.getLong(cursor.getColumnIndex(COLUMENS_DOWNLOAD[4])));
        info.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMENS_DOWNLOAD[5])));
        info.setVersion(cursor.getString(cursor.getColumnIndex(COLUMENS_DOWNLOAD[6])));
        info.setCreateTime(cursor.getString(cursor.getColumnIndex(COLUMENS_DOWNLOAD[7])));
        info.setUpdateTime(cursor.getString(cursor.getColumnIndex(COLUMENS_DOWNLOAD[8])));
        return info;
    }
}
