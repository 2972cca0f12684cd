/*
 * Stores resumable-download records in the SQLite table created by DownloadDbHelper and maps each
 * row to a DownloadInfo. Every method gets the shared helper singleton, runs one statement and
 * catches any Exception, printing it and returning null, INVALID_ID or nothing instead of
 * throwing. Both queries build their results through fromCursor, which finds columns by the names
 * in COLUMNS. Insert stamps the creation time and update stamps the update time on the passed
 * object itself, so the caller's object carries the new timestamps afterwards.
 */
package qhzc.zendalia.com.download.db;

import static qhzc.zendalia.com.download.db.DownloadDbHelper.TABLE_NAME;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import qhzc.zendalia.com.download.entity.DownloadInfo;
import qhzc.zendalia.com.download.util.DateTimeUtil;

public class DownloadDaoImpl implements DownloadDao {

    /**
     * Order matters: index 0 is the key, and insert and update refer to columns by positions 1 to
     * 8, so reordering this array changes which value lands in which column.
     */
    public static final String[] COLUMNS = new String[]{"_id", "url", "file_path", "length", "finished_size","status", "version", "create_time", "update_time"};

    /**
     * 根据id查询断点下载信息
     */
    @Override
    public DownloadInfo queryById(Context context, int id) {
        // Negative ids return null without touching the database; zero is still queried.
        if (id < 0) {
            return null;
        }

        try {
            SQLiteDatabase db = DownloadDbHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, "_id=?", new String[]{id + ""}, null, null, null);

            DownloadInfo downloadInfo = null;
            // If more than one row matched, the loop keeps the last row read; no match leaves
            // null.
            while (cursor.moveToNext()) {
                downloadInfo = fromCursor(cursor);
            }
            cursor.close();
            return downloadInfo;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 根据url查询断点下载信息
     */
    @Override
    public DownloadInfo queryByUrl(Context context, String url) {
        try {

            // A null or empty URL returns null without running a query.
            if (TextUtils.isEmpty(url)) {
                return null;
            }

            SQLiteDatabase db = DownloadDbHelper.getInstance(context).getReadableDatabase();
            Cursor cursor = db.query(TABLE_NAME, COLUMNS, "url=?", new String[]{url}, null, null, null);

            DownloadInfo downloadInfo = null;
            // The table doesn't make url unique, so several rows can match; the last one read is
            // returned.
            while (cursor.moveToNext()) {
                downloadInfo = fromCursor(cursor);
            }
            cursor.close();
            return downloadInfo;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 插入断点下载信息
     */
    @Override
    public int insert(Context context, DownloadInfo info) {

        if (info == null) {
            return DownloadDao.INVALID_ID;
        }

        try {
            info.setCreateTime(DateTimeUtil.now());
            // A new record starts with an empty update time, which update replaces later.
            info.setUpdateTime("");

            SQLiteDatabase db = DownloadDbHelper.getInstance(context).getWritableDatabase();
            // _id is left out so SQLite assigns it through AUTOINCREMENT; the eight placeholders
            // follow COLUMNS[1] to COLUMNS[8] in order, matching the argument array below.
            String sql = "INSERT INTO " + TABLE_NAME + " (" + COLUMNS[1] + "," + COLUMNS[2] + "," + COLUMNS[3] + "," + COLUMNS[4] + "," + COLUMNS[5] + "," + COLUMNS[6] + "," + COLUMNS[7] + "," + COLUMNS[8] + ") " +
                    "VALUES(?,?,?,?,?,?,?,?);";
            db.execSQL(sql, new Object[]{info.getUrl(), info.getFilePath(), info.getLength(), info.getFinishedSize(), info.getStatus(), info.getVersion(), info.getCreateTime(), info.getUpdateTime()});

            // last_insert_rowid() gives the rowid of the latest insert on this connection, so it
            // has to run right after execSQL on the same database object.
            Cursor cursor = db.rawQuery("SELECT last_insert_rowid() from " + TABLE_NAME + ";", null);

            // Stays -1, the same value as INVALID_ID, if the query returns no row.
            int id = -1;
            if (cursor.moveToFirst()) {
                id = cursor.getInt(0);
            }
            cursor.close();
            return id;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return DownloadDao.INVALID_ID;
    }

    /**
     * 更新断点下载信息
     */
    @Override
    public int update(Context context, DownloadInfo info) {
        try {
            // A record without a positive id can't be matched by the WHERE clause, so it is
            // refused with INVALID_ID.
            if (info == null || info.getId() <= 0) {
                return DownloadDao.INVALID_ID;
            }

            info.setUpdateTime(DateTimeUtil.now());

            SQLiteDatabase db = DownloadDbHelper.getInstance(context).getWritableDatabase();

            // create_time is not in the SET list, so the stored creation time is kept; the eight
            // arguments below match these seven columns plus the _id in the WHERE clause.
            String sql = "UPDATE " + TABLE_NAME + " SET " + COLUMNS[1] + "=?," + COLUMNS[2] + "=?," + COLUMNS[3] + "=?," + COLUMNS[4] + "=?," + COLUMNS[5] + "=?," + COLUMNS[6] + "=?," +
                    COLUMNS[8] + "=? " + "WHERE _id=?";

            db.execSQL(sql, new Object[]{info.getUrl(), info.getFilePath(), info.getLength(), info.getFinishedSize(), info.getStatus(), info.getVersion(), info.getUpdateTime(), info.getId()});
            // Returns the id even if no row had it, because execSQL reports no count of changed
            // rows.
            return info.getId();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return DownloadDao.INVALID_ID;
    }

    /**
     * 删除下载信息
     */
    @Override
    public void delete(Context context, DownloadInfo info) {
        try {
            SQLiteDatabase db = DownloadDbHelper.getInstance(context).getWritableDatabase();

            // A positive id takes priority; the URL is used only when the id isn't positive, and
            // with neither, nothing is deleted. Deleting by URL removes every row with that URL.
            if (info.getId() > 0) {
                db.delete(TABLE_NAME, "_id=?", new String[]{info.getId() + ""});
            } else if (!TextUtils.isEmpty(info.getUrl())) {
                db.delete(TABLE_NAME, "url=?", new String[]{info.getUrl()});
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * Builds a DownloadInfo from the cursor's current row, finding each column by name, so the
     * cursor must come from a query that selected COLUMNS.
     */
    private DownloadInfo fromCursor(Cursor cursor) {
        DownloadInfo downloadInfo = new DownloadInfo();
        downloadInfo.setId(cursor.getInt(cursor.getColumnIndex(COLUMNS[0])));
        downloadInfo.setUrl(cursor.getString(cursor.getColumnIndex(COLUMNS[1])));
        downloadInfo.setFilePath(cursor.getString(cursor.getColumnIndex(COLUMNS[2])));
        downloadInfo.setLength(cursor.getLong(cursor.getColumnIndex(COLUMNS[3])));
        downloadInfo.setFinishedSize(cursor.getLong(cursor.getColumnIndex(COLUMNS[4])));
        downloadInfo.setStatus(cursor.getInt(cursor.getColumnIndex(COLUMNS[5])));
        downloadInfo.setVersion(cursor.getString(cursor.getColumnIndex(COLUMNS[6])));
        downloadInfo.setCreateTime(cursor.getString(cursor.getColumnIndex(COLUMNS[7])));
        downloadInfo.setUpdateTime(cursor.getString(cursor.getColumnIndex(COLUMNS[8])));
        return downloadInfo;
    }
}
