/*
 * Records which restaurant tables each appointment occupies, one row per table per appointment, in
 * a local WCDB SQLite table. The table from createTable has to exist before the other methods run.
 * Callers reach one shared instance through getInstance, and its database handle is fetched from
 * DbHelper on first use. replaceAppointmentTables rewrites an appointment's rows from its table
 * list, and markCompleted flags them done. The two query methods turn cursor rows back into
 * AppointmentTableStatus objects; the second keeps only uncompleted bookings starting within a
 * given number of minutes.
 */
package app.db

import android.content.ContentValues

import cn.valririo.www.mo.Appointment
import cn.valririo.www.vo.AppointmentTableStatus

import com.tencent.wcdb.Cursor
import com.tencent.wcdb.database.SQLiteDatabase

import logger.AppLogger
import logging.AppLog

class AppointmentTableStatusDao private constructor() {

    companion object {

        private var ourInstance: AppointmentTableStatusDao? = null
            get() {
                if (field == null) {
                    field = AppointmentTableStatusDao()
                }
                return field
            }

        @Synchronized fun getInstance(): AppointmentTableStatusDao {
            return ourInstance!!
        }
    }

    /**
     * Lazy, so DbHelper is asked for the handle only when the first query or write runs, not when
     * the singleton is built.
     */
    private val db: SQLiteDatabase by lazy { DbHelper.getDatabase() }

    fun createTable() {
        // Column order matters: queryTableStatuses reads by position, with id at 0 and
        // numberOfPeople at 5.
        db.execSQL("CREATE TABLE IF NOT EXISTS AppointmentTableStatus (id INTEGER PRIMARY KEY AUTOINCREMENT, tableUid INTEGER, appointmentUid INTEGER, appointmentTime TEXT, isCompleted SMALLINT(1) DEFAULT 0,numberOfPeople SMALLINT DEFAULT 0);")
    }

    fun insertTableStatus(appointmentTableStatus: AppointmentTableStatus): Long {
        val values = ContentValues()
        values.put("tableUid", appointmentTableStatus.tableUid)
        values.put("appointmentUid", appointmentTableStatus.appointmentUid)
        values.put("appointmentTime", appointmentTableStatus.appointmentTime)
        values.put("isCompleted", appointmentTableStatus.isCompleted)
        values.put("numberOfPeople", appointmentTableStatus.numberOfPeople)
        return db.insert("AppointmentTableStatus", null, values)
    }

    /**
     * Deletes the appointment's existing rows and inserts one row per entry in appointmentTables,
     * all in one transaction. If any insert returns -1 or an exception is thrown,
     * setTransactionSuccessful is skipped and endTransaction in finally rolls back the delete too,
     * so the old rows stay. Exceptions are logged, not rethrown. An empty table list commits just
     * the delete. Example: an appointment moved from tables 3 and 5 to table 7 ends with one row,
     * for table 7.
     */
    fun replaceAppointmentTables(appointment: Appointment) {
        try {
            db.beginTransaction()
            deleteByAppointmentUid(appointment.uid)
            val appointmentTables = appointment.appointmentTables

            for (tmpT in appointmentTables) {
                // Each row starts uncompleted (0) and copies the appointment's start time and
                // party size, so all tables of one appointment share those values.
                val tmpAppointmentTableStatus = AppointmentTableStatus(tmpT.restauranttableId, appointment.uid, appointment.beginDateTime, 0)
                tmpAppointmentTableStatus.numberOfPeople = appointment.numberOfPeople
                if (insertTableStatus(tmpAppointmentTableStatus) == -1L) {
                    // leave without marking the transaction successful
                    AppLogger.getInstance().logError("Insert AppointmentTable失败, uid=" + appointment.uid)
                    return
                }
            }

            db.setTransactionSuccessful()
        } catch (e: Exception) {
            e.printStackTrace()
            AppLogger.getInstance().logError("deleteAndInsert AppointmentTable列表失败!", e.message)
        } finally {
            db.endTransaction()
        }
    }

    fun queryTableStatuses(searchKeywords: String?, values: Array<String>?): List<AppointmentTableStatus> {
        val tableStatues = ArrayList<AppointmentTableStatus>()

        //查询并获得cursor对象
        val cursor: Cursor? = db.query("AppointmentTableStatus", null, searchKeywords, values, null, null, null)
        if (cursor != null) {
            //将指针移动到第一条数据
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    // Index 0 is the autoincrement id, which the value object does not carry.
                    val tableUid = cursor.getLong(1)
                    val appointmentUid = cursor.getLong(2)
                    val appointmentTime = cursor.getString(3)
                    val isCompleted = cursor.getInt(4)
                    val numberOfPeople = cursor.getInt(5)
                    val tmpAppointmentTableStatus = AppointmentTableStatus(tableUid, appointmentUid, appointmentTime, isCompleted)
                    tmpAppointmentTableStatus.numberOfPeople = numberOfPeople
                    tableStatues.add(tmpAppointmentTableStatus)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return tableStatues
    }

    fun deleteByAppointmentUid(appointmentUid: Long): Boolean {
        // True only when at least one row was removed; an appointment with no rows gives false.
        return db.delete("AppointmentTableStatus", "appointmentUid=?", arrayOf(appointmentUid.toString())) > 0
    }

    fun markCompleted(appointmentUid: Long) {
        val values = ContentValues()
        values.put("isCompleted", 1)
        // Marks every table row of the appointment at once; update holds the number of rows
        // changed.
        val update = db.update("AppointmentTableStatus", values, "appointmentUid=?", arrayOf(appointmentUid.toString()))
        AppLog.log("devtag, appointmentCompleted  update>>>", update)
    }

    /**
     * timeout is in minutes. A row qualifies when it is uncompleted and its appointment starts
     * strictly after now and less than timeout*60 seconds later, both read as local time. Example:
     * timeout 30 gives an 1800-second window. An appointment 20 minutes ahead (1200 s) is
     * returned. One 40 minutes ahead (2400 s), or one that has already started (0 or less), is
     * not. Results come soonest first.
     */
    fun getUpcomingTableStatuses(timeout: Int): List<AppointmentTableStatus> {
        val tableStatues = ArrayList<AppointmentTableStatus>()

        //查询并获得cursor对象
        val sql = "SELECT DISTINCT t.uid, ats.appointmentUid, ats.appointmentTime, ats.numberOfPeople FROM restaurantTable t LEFT JOIN AppointmentTableStatus ats ON t.uid=ats.tableUid WHERE ats.isCompleted=0 AND (strftime('%s', ats.appointmentTime) - strftime('%s', datetime('now', 'localtime'))) < " + timeout * 60 + " AND (strftime('%s', ats.appointmentTime) - strftime('%s', datetime('now', 'localtime'))) > 0 ORDER BY (strftime('%s', ats.appointmentTime) - strftime('%s', datetime('now', 'localtime'))) ASC"
        val cursor: Cursor? = db.rawQuery(sql, null)
        if (cursor != null) {
            //将指针移动到第一条数据
            if (cursor.moveToFirst()) {
                while (!cursor.isAfterLast) {
                    val tableUid = cursor.getLong(0)
                    val appointmentUid = cursor.getLong(1)
                    val appointmentTime = cursor.getString(2)
                    val numberOfPeople = cursor.getInt(3)
                    AppLog.log("HostClient", " 预约提醒的桌台Uid: ", tableUid)
                    // isCompleted is fixed to 0 because the query only selects uncompleted rows.
                    val tmpAppointmentTableStatus = AppointmentTableStatus(tableUid, appointmentUid, appointmentTime, 0)
                    tmpAppointmentTableStatus.numberOfPeople = numberOfPeople
                    tableStatues.add(tmpAppointmentTableStatus)
                    cursor.moveToNext()
                }
            }
            cursor.close()
        }

        return tableStatues
    }
}
