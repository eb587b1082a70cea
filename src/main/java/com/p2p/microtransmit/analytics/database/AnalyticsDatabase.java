/*
 * Stores per-day usage statistics in four SQLite tables: login entries, send-app entries, daily
 * send counters and per-event page counters. One process-wide instance from getInstance owns the
 * helper that supplies database handles, and each query or write method opens a handle, does one
 * operation and closes it before returning. The write paths merge with what is already stored for
 * today: accumulateSendCount adds to today's counter row, savePageEvents adds to each event's
 * count, and saveSendApps skips entries already present. The four report methods read rows dated
 * before today, delete rows more than seven days old as they go, and stop at the first row not
 * dated before today. Exceptions are printed and swallowed, so callers get null, false, -1 or
 * partial results, while Errors and other throwables are rethrown after the handles are closed.
 */
package com.p2p.microtransmit.analytics.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.p2p.microtransmit.analytics.model.AccountInfo;
import com.p2p.microtransmit.analytics.model.ProgressInfo;
import com.p2p.microtransmit.analytics.model.StatusInfo;
import com.p2p.microtransmit.analytics.model.TransferRecord;
import com.p2p.microtransmit.util.CommonUtil;
import com.p2p.microtransmit.util.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnalyticsDatabase {
    private static final String TAG = AnalyticsDatabase.class.getSimpleName();
    /**
     * Marked volatile so that a thread seeing a non-null instance through the double-checked
     * locking in getInstance also sees it fully constructed.
     */
    private static volatile AnalyticsDatabase instance;
    /**
     * Created once in the constructor; every query and write asks it for a readable or writable
     * handle.
     */
    private StatisticDbHelper dbHelper;

    private AnalyticsDatabase(Context context) {
        this.dbHelper = new StatisticDbHelper(this, context);
    }

    /**
     * Double-checked locking: the unsynchronized null test keeps later calls lock-free, and the
     * second test inside the lock stops two threads that both saw null from building two
     * instances. Only the first caller's context is used; contexts passed on later calls are
     * ignored.
     */
    public static AnalyticsDatabase getInstance(Context context) {
        if (instance == null) {
            synchronized (AnalyticsDatabase.class) {
                if (instance == null) {
                    // The application context is kept rather than the caller's, so the long-lived
                    // singleton does not hold on to a short-lived context such as an activity.
                    instance = new AnalyticsDatabase(context.getApplicationContext());
                }
            }
        }
        return instance;
    }

    /**
     * Merges one batch of counters into today's row: when no row for today is found the batch is
     * inserted as given, otherwise the four counters are summed field by field and written back.
     */
    public void accumulateSendCount(ProgressInfo result) {
        ProgressInfo current = getTodaySendCount();
        if (current == null) {
            // The batch's message becomes the row's date, so it must carry today's date for later
            // calls to find this row and merge into it.
            insertSendCount(result);
        } else {
            // With 3 successes stored and 2 incoming, 5 is written; current keeps the stored date
            // in its message, so the update leaves the date unchanged.
            current.setFailure(current.getFailure() + result.getFailure());
            current.setSuccess(current.getSuccess() + result.getSuccess());
            current.setSkipped(current.getSkipped() + result.getSkipped());
            current.setTotal(current.getTotal() + result.getTotal());
            updateSendCount(current);
        }
    }

    /**
     * Each entry costs one lookup and possibly one insert. An entry repeated within the list is
     * inserted once, because the second lookup sees the first insert. A lookup that fails with an
     * exception reports false, so the entry is inserted anyway.
     */
    public void saveSendApps(List<AccountInfo> sendApps) {
        for (AccountInfo sendApp : sendApps) {
            if (!hasSendApp(sendApp)) {
                insertSendApp(sendApp);
            }
        }
    }

    /**
     * Each value is unboxed, so a null count in the map throws NullPointerException, which this
     * method does not catch.
     */
    public void savePageEvents(Map<String, Integer> pageEvents) {
        for (String pageEventNo : pageEvents.keySet()) {
            int eventValue = pageEvents.get(pageEventNo);
            int eventCount = getPageEventCount(pageEventNo);
            // A row for this event dated today is created when none was found.
            if (eventCount == -1) {
                insertPageEvent(pageEventNo, eventValue);
            } else {
                // getPageEventCount returns -1 for "no row today", so a stored 0 still takes this
                // update path. The stored value becomes the incoming value plus the stored count:
                // with 4 stored and 2 incoming, 6 is written.
                updatePageEventCount(pageEventNo, eventValue + eventCount);
            }
        }
    }

    /**
     * The status code is stored as the network value and the detail as the datetime.
     * getLoginRecords later takes the first ten characters of that datetime as the day, so the
     * detail should begin with a yyyy-MM-dd date.
     */
    public void insertLoginInfo(StatusInfo loginInfo) {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("user_login_network", loginInfo.getCode());
        values.put("user_login_datetime", loginInfo.getDetail());
        try {
            db = this.dbHelper.getWritableDatabase();
            db.insert("table_user_login", null, values);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Returns null when the table is empty or the query fails. Otherwise it returns a map from day
     * to that day's logins, which can be empty when every row is dated today, or partial when an
     * exception stops the loop midway.
     */
    public Map<String, List<StatusInfo>> getLoginRecords() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Map<String, List<StatusInfo>> loginInfos = null;
        try {
            String[] loginColumns = new String[]{"user_login_network", "user_login_datetime"};
            db = this.dbHelper.getReadableDatabase();
            cursor = db.query("table_user_login", loginColumns, null, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                loginInfos = null;
            } else {
                loginInfos = new HashMap();
                List<StatusInfo> infos = null;
                String preLoginDate = "";
                // The query has no ORDER BY, so rows arrive in the table's stored order; the loop
                // ends at the first row not dated before today, and rows after it are not read.
                while (cursor.moveToNext()) {
                    String loginDate = cursor.getString(cursor.getColumnIndex("user_login_datetime"));
                    // Keeps the first ten characters, the length of the yyyy-MM-dd pattern, as the
                    // day. A stored value shorter than that throws
                    // StringIndexOutOfBoundsException, which is caught below, and the map built so
                    // far is returned.
                    String date = loginDate.substring(0, "yyyy-MM-dd".length());
                    if (CommonUtil.parseDate(date).before(CommonUtil.parseDate(CommonUtil.getToday()))) {
                        // Whole days between the row's day and today: eight days of milliseconds
                        // divided by 86400000 gives 8, which is purged, while 7 is kept; integer
                        // division drops any remainder.
                        long diffDays = (CommonUtil.parseDate(CommonUtil.getToday()).getTime() - CommonUtil.parseDate(date).getTime()) / 86400000L;
                        Logger.debug(TAG, "loginDate = " + date + "|currentDate=" + CommonUtil.getToday() + "|diffDays=" + diffDays);
                        // Records older than seven days are purged instead of reported
                        if (diffDays > 7) {
                            Logger.debug(TAG, "diffDays>7 delete loginDate");
                            // Deletes every login whose datetime starts with this day, including
                            // rows the cursor has not reached yet.
                            deleteLoginByDate(date);
                        } else {
                            // A new list is started only when the day differs from the previous
                            // row's. If a day appears again after a different day, put replaces
                            // its earlier list with the new one.
                            if (!preLoginDate.equals(date)) {
                                infos = new ArrayList();
                                loginInfos.put(date, infos);
                                preLoginDate = date;
                            }
                            StatusInfo statusInfo = new StatusInfo();
                            statusInfo.setDetail(loginDate);
                            // The network column is read back as an int into the code field, the
                            // reverse of insertLoginInfo.
                            statusInfo.setCode(cursor.getInt(cursor.getColumnIndex("user_login_network")));
                            infos.add(statusInfo);
                        }
                    } else {
                        Logger.debug(TAG, "loginDate = " + date + "|currentDate" + CommonUtil.getToday());
                        // A row dated today or later ends the scan, so today's logins are never
                        // reported or purged here.
                        break;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return loginInfos;
    }

    /**
     * LIKE with a trailing % removes every login whose datetime begins with the given day. The
     * value is bound as an argument, and any % or _ inside it also acts as a LIKE wildcard.
     */
    public void deleteLoginByDate(String loginDate) {
        SQLiteDatabase db = null;
        try {
            String deleteSql = "DELETE FROM table_user_login WHERE user_login_datetime LIKE ?";
            db = this.dbHelper.getWritableDatabase();
            db.execSQL(deleteSql, new Object[]{loginDate + "%"});
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * True only when one row matches all three fields; an empty result or a failed query gives
     * false.
     */
    public boolean hasSendApp(AccountInfo appInfo) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        try {
            String[] columns = new String[]{"send_app_name", "send_app_package", "send_app_date"};
            // Argument order follows the placeholders: session id to send_app_name, token to
            // send_app_package and user name to send_app_date, the same mapping insertSendApp
            // writes.
            String[] conditions = new String[]{appInfo.getSessionId(), appInfo.getToken(), appInfo.getUserName()};
            db = this.dbHelper.getReadableDatabase();
            cursor = db.query("table_send_app_info", columns, "send_app_name=? AND send_app_package=? AND send_app_date=?", conditions, null, null, null);
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToNext()) {
                if (cursor != null) {
                    cursor.close();
                }
                if (db != null) {
                    db.close();
                }
                return false;
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            return false;
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Works like getLoginRecords but keys the map by send_app_date. The whole stored value is
     * passed to parseDate with no substring step, so that column has to hold just the date.
     */
    public Map<String, List<AccountInfo>> getSendAppRecords() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        Map<String, List<AccountInfo>> sendAppInfos = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            cursor = db.query("table_send_app_info", new String[]{"send_app_name", "send_app_package", "send_app_date"}, null, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                sendAppInfos = null;
            } else {
                sendAppInfos = new HashMap();
                List<AccountInfo> sendApps = null;
                String sendAppDate = "";
                while (cursor.moveToNext()) {
                    String appDate = cursor.getString(cursor.getColumnIndex("send_app_date"));
                    if (CommonUtil.parseDate(appDate).before(CommonUtil.parseDate(CommonUtil.getToday()))) {
                        long diffDays = (CommonUtil.parseDate(CommonUtil.getToday()).getTime() - CommonUtil.parseDate(appDate).getTime()) / 86400000L;
                        Logger.debug(TAG, "sendAppDate = " + appDate + "|currentDate=" + CommonUtil.getToday() + "|diffDays=" + diffDays);
                        // Records older than seven days are purged instead of reported
                        if (diffDays > 7) {
                            Logger.debug(TAG, "diffDays>7 delete sendAppDate");
                            // Removes every send-app row with exactly this date, not only the
                            // current one.
                            deleteSendAppByDate(appDate);
                        } else {
                            if (!sendAppDate.equals(appDate)) {
                                sendApps = new ArrayList();
                                sendAppInfos.put(appDate, sendApps);
                                sendAppDate = appDate;
                            }
                            AccountInfo appInfo = new AccountInfo();
                            appInfo.setSessionId(cursor.getString(cursor.getColumnIndex("send_app_name")));
                            appInfo.setToken(cursor.getString(cursor.getColumnIndex("send_app_package")));
                            // The user name field receives the date, the reverse of the mapping
                            // insertSendApp uses.
                            appInfo.setUserName(appDate);
                            sendApps.add(appInfo);
                        }
                    } else {
                        Logger.debug(TAG, "sendAppDate = " + appDate + "|currentDate" + CommonUtil.getToday());
                        break;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return sendAppInfos;
    }

    /**
     * Inserts without a duplicate check; saveSendApps calls hasSendApp first.
     */
    public void insertSendApp(AccountInfo appInfo) {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("send_app_name", appInfo.getSessionId());
        values.put("send_app_package", appInfo.getToken());
        values.put("send_app_date", appInfo.getUserName());
        try {
            db = this.dbHelper.getWritableDatabase();
            db.insert("table_send_app_info", null, values);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Always targets the row dated today, whatever date the argument carries, but overwrites that
     * row's date column with the argument's message.
     */
    public void updateSendCount(ProgressInfo sendCountInfo) {
        ContentValues values = new ContentValues();
        // The field-to-column mapping has to match insertSendCount and both readers: failure to
        // send_count_app, total to send_count_audio, success to send_count_vedio and skipped to
        // send_count_picture.
        values.put("send_count_app", sendCountInfo.getFailure());
        values.put("send_count_audio", sendCountInfo.getTotal());
        values.put("send_count_vedio", sendCountInfo.getSuccess());
        values.put("send_count_picture", sendCountInfo.getSkipped());
        values.put("send_count_date", sendCountInfo.getMessage());
        String condition = "send_count_date=?";
        String[] args = new String[]{CommonUtil.getToday()};
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.update("table_send_count", values, condition, args);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Exact-match delete on the date column, unlike the LIKE prefix match used for logins.
     */
    public void deleteSendAppByDate(String rowDate) {
        String deleteCondition = "send_app_date=?";
        String[] args = new String[]{rowDate};
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.delete("table_send_app_info", deleteCondition, args);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * The new row is dated today, the same key that getPageEventCount and updatePageEventCount
     * match on.
     */
    public void insertPageEvent(String pageEventNo, int count) {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("page_event_no", pageEventNo);
        values.put("page_event_count", Integer.valueOf(count));
        values.put("page_event_date", CommonUtil.getToday());
        try {
            db = this.dbHelper.getWritableDatabase();
            db.insert("table_page_event", null, values);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Returns a flat list with one entry per stored row dated before today and no more than seven
     * days old, in cursor order. It returns null when the table is empty or the query fails, and
     * an empty list when every row is today's.
     */
    public List<ProgressInfo> getSendCounts() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        List<ProgressInfo> results = null;
        try {
            String[] columns = new String[]{"send_count_audio", "send_count_vedio", "send_count_picture", "send_count_app", "send_count_date"};
            db = this.dbHelper.getReadableDatabase();
            cursor = db.query("table_send_count", columns, null, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                results = null;
            } else {
                results = new ArrayList();
                while (cursor.moveToNext()) {
                    String sendCountDate = cursor.getString(cursor.getColumnIndex("send_count_date"));
                    if (CommonUtil.parseDate(sendCountDate).before(CommonUtil.parseDate(CommonUtil.getToday()))) {
                        long diffDays = (CommonUtil.parseDate(CommonUtil.getToday()).getTime() - CommonUtil.parseDate(sendCountDate).getTime()) / 86400000L;
                        Logger.debug(TAG, "sendCountDate = " + sendCountDate + "|currentDate=" + CommonUtil.getToday() + "|diffDays=" + diffDays);
                        // Records older than seven days are purged instead of reported
                        if (diffDays > 7) {
                            Logger.debug(TAG, "diffDays>7 delete sendCountDate");
                            // Deletes every counter row with this date.
                            deleteSendCountByDate(sendCountDate);
                        } else {
                            ProgressInfo result = new ProgressInfo();
                            result.setFailure(cursor.getInt(cursor.getColumnIndex("send_count_app")));
                            result.setSuccess(cursor.getInt(cursor.getColumnIndex("send_count_vedio")));
                            result.setSkipped(cursor.getInt(cursor.getColumnIndex("send_count_picture")));
                            result.setTotal(cursor.getInt(cursor.getColumnIndex("send_count_audio")));
                            // The date travels back in the message field, as insertSendCount
                            // expects it on the way in.
                            result.setMessage(sendCountDate);
                            results.add(result);
                        }
                    } else {
                        Logger.debug(TAG, "sendCountDate = " + sendCountDate + "|currentDate" + CommonUtil.getToday());
                        // Today's row is neither listed nor purged; the scan stops here.
                        break;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return results;
    }

    /**
     * Writes one counter row without a uniqueness check, so the caller must first confirm that no
     * row exists for that date, as accumulateSendCount does.
     */
    public void insertSendCount(ProgressInfo sendCountInfo) {
        SQLiteDatabase db = null;
        ContentValues values = new ContentValues();
        values.put("send_count_app", sendCountInfo.getFailure());
        values.put("send_count_audio", sendCountInfo.getTotal());
        values.put("send_count_vedio", sendCountInfo.getSuccess());
        values.put("send_count_picture", sendCountInfo.getSkipped());
        values.put("send_count_date", sendCountInfo.getMessage());
        try {
            db = this.dbHelper.getWritableDatabase();
            db.insert("table_send_count", null, values);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Removes every counter row whose date equals the argument exactly.
     */
    public void deleteSendCountByDate(String rowDate) {
        String deleteCondition = "send_count_date=?";
        String[] args = new String[]{rowDate};
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.delete("table_send_count", deleteCondition, args);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * -1 marks "not found". It is returned when there is no row for this event today, or when the
     * query fails before a value is read. A stored count, 0 included, is returned as is, and only
     * the first matching row is read.
     */
    public int getPageEventCount(String pageEventNo) {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        int count = -1;
        try {
            String[] columns = new String[]{"page_event_count"};
            String[] args = new String[]{pageEventNo, CommonUtil.getToday()};
            db = this.dbHelper.getReadableDatabase();
            cursor = db.query("table_page_event", columns, "page_event_no=? AND page_event_date=?", args, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                count = -1;
            } else {
                if (cursor.moveToNext()) {
                    count = cursor.getInt(cursor.getColumnIndex("page_event_count"));
                } else {
                    count = -1;
                }
                cursor.close();
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return count;
    }

    /**
     * Overwrites rather than adds; savePageEvents computes the sum before calling. Every row for
     * this event dated today is updated, and nothing changes when there is none.
     */
    public void updatePageEventCount(String pageEventNo, int count) {
        ContentValues values = new ContentValues();
        values.put("page_event_count", Integer.valueOf(count));
        String condition = "page_event_no=? AND page_event_date=?";
        String[] args = new String[]{pageEventNo, CommonUtil.getToday()};
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.update("table_page_event", values, condition, args);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }

    /**
     * Reads the first row whose date equals today into a ProgressInfo with the date in its
     * message; null when there is none or the query fails.
     */
    public ProgressInfo getTodaySendCount() {
        SQLiteDatabase db = null;
        Cursor cursor = null;
        ProgressInfo result = null;
        try {
            String[] columns = new String[]{"send_count_audio", "send_count_vedio", "send_count_picture", "send_count_app", "send_count_date"};
            String[] args = new String[]{CommonUtil.getToday()};
            db = this.dbHelper.getReadableDatabase();
            cursor = db.query("table_send_count", columns, "send_count_date=?", args, null, null, null);
            if (cursor == null || cursor.getCount() <= 0 || !cursor.moveToNext()) {
                result = null;
            } else {
                result = new ProgressInfo();
                result.setFailure(cursor.getInt(cursor.getColumnIndex("send_count_app")));
                result.setSuccess(cursor.getInt(cursor.getColumnIndex("send_count_vedio")));
                result.setSkipped(cursor.getInt(cursor.getColumnIndex("send_count_picture")));
                result.setTotal(cursor.getInt(cursor.getColumnIndex("send_count_audio")));
                result.setMessage(cursor.getString(cursor.getColumnIndex("send_count_date")));
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return result;
    }

    /**
     * Same scan, seven-day purge and stop-at-today rule as the other report methods, grouped by
     * page_event_date with the same rule that only consecutive rows share a list.
     */
    public Map<String, List<TransferRecord>> getPageEvents() {
        Cursor cursor = null;
        SQLiteDatabase db = null;
        Map<String, List<TransferRecord>> result = null;
        try {
            db = this.dbHelper.getReadableDatabase();
            cursor = db.query("table_page_event", new String[]{"page_event_no", "page_event_count", "page_event_date"}, null, null, null, null, null);
            if (cursor == null || cursor.getCount() <= 0) {
                result = null;
            } else {
                result = new HashMap();
                List<TransferRecord> results = null;
                String pageEventDateTemp = "";
                while (cursor.moveToNext()) {
                    // Event numbers are written as strings by insertPageEvent but read here with
                    // getInt, so they are expected to be numeric text.
                    int pageEventNo = cursor.getInt(cursor.getColumnIndex("page_event_no"));
                    int pageEventCount = cursor.getInt(cursor.getColumnIndex("page_event_count"));
                    String pageEventDate = cursor.getString(cursor.getColumnIndex("page_event_date"));
                    if (CommonUtil.parseDate(pageEventDate).before(CommonUtil.parseDate(CommonUtil.getToday()))) {
                        long diffDays = (CommonUtil.parseDate(CommonUtil.getToday()).getTime() - CommonUtil.parseDate(pageEventDate).getTime()) / 86400000L;
                        Logger.debug(TAG, "pageEventDate = " + pageEventDate + "|currentDate=" + CommonUtil.getToday() + "|diffDays=" + diffDays);
                        // Records older than seven days are purged instead of reported
                        if (diffDays > 7) {
                            Logger.debug(TAG, "diffDays>7 delete pageEvent");
                            deletePageEventByDate(pageEventDate);
                        } else {
                            if (!pageEventDateTemp.equals(pageEventDate)) {
                                results = new ArrayList();
                                result.put(pageEventDate, results);
                                pageEventDateTemp = pageEventDate;
                            }
                            // The record's fields carry the event data: failed count holds the
                            // event count, sent count holds the event number and file path holds
                            // the date.
                            TransferRecord info = new TransferRecord();
                            info.setFailedCount(pageEventCount);
                            info.setSentCount(pageEventNo);
                            info.setFilePath(pageEventDate);
                            results.add(info);
                        }
                    } else {
                        Logger.debug(TAG, "pageEventDate = " + pageEventDate + "|currentDate" + CommonUtil.getToday());
                        break;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (cursor != null) {
                cursor.close();
            }
            if (db != null) {
                db.close();
            }
            throw th;
        }
        return result;
    }

    /**
     * Removes every page event row for that date, whatever its event number.
     */
    public void deletePageEventByDate(String rowDate) {
        String deleteCondition = "page_event_date=?";
        String[] args = new String[]{rowDate};
        SQLiteDatabase db = null;
        try {
            db = this.dbHelper.getWritableDatabase();
            db.delete("table_page_event", deleteCondition, args);
            if (db != null) {
                db.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (db != null) {
                db.close();
            }
        } catch (Throwable th) {
            if (db != null) {
                db.close();
            }
            throw th;
        }
    }
}
