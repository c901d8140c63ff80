/*
 * Stores medication reminders and timed notification messages for each person in a local SQLite
 * file, keyed by a psnId string. Every static method opens its own writable connection through
 * getInstance, does one lookup or change, and closes its cursor and connection before returning,
 * so no connection is shared between calls. Reminders are kept to one row per remindId and psnId
 * by looking up the existing row id first and reusing it, because the schema itself enforces no
 * such uniqueness. Notification times are stored as millisecond values and turned back into text
 * when read, and the per-person readers return only those whose time has already come.
 */
package com.drarodor.cloud2.data;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.drarodor.cloud2.activity.bean.MedicinalRemindBean;
import com.drarodor.cloud2.activity.bean.NotificationDetailBean;
import com.drarodor.cloud2.common.DateAction;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Besides the static data methods, the class is the SQLiteOpenHelper that creates both tables on
 * first open and rebuilds them when a version 1 file is found.
 */
public class MedicinalRimindSqliteHelper extends SQLiteOpenHelper {
    // 新建药品提醒表
    private static final String CREATE_MEDICINAL_REMINDING = "create table MedicinalReminding ("
            + "medicinalRemindingId INTEGER PRIMARY KEY," // 药品提醒id
            + "remindId TEXT," // 药品提醒id
            + "psnId TEXT," // 个人验证串
            + "remindTimeOne TEXT,"
            + "remindTimeTwo TEXT,"
            + "remindTimeThree TEXT,"
            + "remindTimeFour TEXT,"
            + "remindTimeFive TEXT,"
            + "remindTimeSix TEXT,"
            + "remindTimeSeven TEXT,"
            + "remindTimeEight TEXT,"
            + "startDate TEXT," // 开始时间
            + "isRemind INT," // 是否开启药品提醒，是否免打扰
            + "durationDays INT," // 使用天数
            + "hospitalName TEXT," // 医院名
            + "officeName TEXT," // 科室名
            + "medicinalName TEXT," // 药品名
            + "usableStyle TEXT," // 药品使用方式，例如口服
            + "usableNumber TEXT," // 用量说明
            + "usableFrequency REAL," // 每天使用次数
            + "remark TEXT)"; // 备注

    // 删除药品提醒表
    private static final String MEDICINAL_REMINDING_TABLE_DROP = "drop table if exists MedicinalReminding";

	//服务的通知消息表
	private static final String CREATE_NOTIFICATION_DETAIL = "create table NotificationDetail ("
			+ "notificationId INTEGER PRIMARY KEY ,"// 通知id
			+ "psnId TEXT," // 个人验证串
			+ "isRead INT," // 消息是否已读
			+ "context TEXT,"// 消息内容
			+ "time LONG NOT NULL)";// 时间，long值

    // 删除通知消息表
    private static final String NOTIFICATION_DETAIL_TABLE_DROP = "drop table if exists NotificationDetail";

	// 数据库版本号
    private static final int DATABASE_VERSION_CODE = 2;

    /**
     * The file name is fixed, and the version given decides whether onCreate or onUpgrade runs
     * when the file is opened. The only caller here, getInstance, passes the class constant 2.
     */
    public MedicinalRimindSqliteHelper(Context context, int version) {
        super(context, "MedicinalModule.db", null, version);
    }

    /**
     * 返回一个数据库实例,需要调用close
     */
    static public SQLiteDatabase getInstance(
            Context mContext0) {
        // A null context yields null instead of a database.
        SQLiteDatabase db = null;
        if (null != mContext0) {
            // A new helper is built on every call, and opening it first runs onCreate or onUpgrade
            // if the file is new or older. The caller owns the returned connection and must close
            // it.
            db = (new MedicinalRimindSqliteHelper(mContext0,
                    DATABASE_VERSION_CODE)).getWritableDatabase();
        }
        return db;
    }

    /**
     * 添加或替换服药提醒到数据库
     */
    public static void replaceMedicinalReminding(Context mContext, MedicinalRemindBean bean, String psnId) {

        // Every column value is copied out of the bean first. The bean's remindId together with
        // the given psnId identifies the reminder.
        String remindId = bean.getRemindId();
        String remindTimeOne = bean.getRemindTimeOne();
        String remindTimeTwo = bean.getRemindTimeTwo();
        String remindTimeThree = bean.getRemindTimeThree();
        String remindTimeFour = bean.getRemindTimeFour();
        String remindTimeFive = bean.getRemindTimeFive();
        String remindTimeSix = bean.getRemindTimeSix();
        String remindTimeSeven = bean.getRemindTimeSeven();
        String remindTimeEight = bean.getRemindTimeEight();
        String startDate = bean.getStartDate();
        int isRemind = bean.getIsRemind();
        int durationDays = bean.getDurationDays();
        String hospitalName = bean.getHospitalName();
        String officeName = bean.getOfficeName();
        String medicinalName = bean.getMedicinalName();
        String usableStyle = bean.getUsableStyle();
        String usableNumber = bean.getUsableNumber();
        float usableFrequency = bean.getUsableFrequency();
        String remark = bean.getRemark();
        // The lookup opens and closes its own connection, then returns the row id already stored
        // for the pair, or -1 when no row matches.
        int id = GetMedicinalRemindId(mContext, remindId, psnId);
        // When a row exists, its id is bound as the primary key, so replace into deletes that row
        // and writes the new values under the same id. For example, a reminder stored as row 7 is
        // still row 7 after this update.
        if(id >= 0){
            SQLiteDatabase db = getInstance(mContext);
            // Twenty-one placeholders match the twenty-one values below, in the same order, with
            // the row id first; a new column must be added to both lists at the same position.
            db.execSQL("replace into MedicinalReminding(medicinalRemindingId,remindId, psnId,"
                            + "remindTimeOne, remindTimeTwo, remindTimeThree,"
                            + "remindTimeFour,remindTimeFive,remindTimeSix,remindTimeSeven,remindTimeEight,"
                            + "startDate, isRemind, durationDays, hospitalName, officeName, "
                            + "medicinalName, usableStyle, usableNumber, "
                            + "usableFrequency, remark) values(?, "
                            + "?, ?, ?, ?, " + "?, ?, ?, ?, ?, ?, "
                            + " ?, ?, "
                            + "?, ?, ?, ?, ? , ?, ?, ?)",
                    new Object[] {
                            id,remindId, psnId, remindTimeOne, remindTimeTwo, remindTimeThree,
                            remindTimeFour, remindTimeFive, remindTimeSix, remindTimeSeven, remindTimeEight,
                            startDate, isRemind, durationDays, hospitalName, officeName,
                            medicinalName, usableStyle, usableNumber,
                            usableFrequency, remark });
            db.close();
        } else {
            SQLiteDatabase db = getInstance(mContext);
            // With no primary key value given and no other unique column in the table, replace
            // into here simply inserts, and SQLite hands out the next free id.
            db.execSQL("replace into MedicinalReminding(remindId, psnId,"
                            + "remindTimeOne, remindTimeTwo, remindTimeThree, remindTimeFour,"
                            + "remindTimeFive,remindTimeSix,remindTimeSeven,remindTimeEight,"
                            + "startDate, isRemind, durationDays, hospitalName, officeName, "
                            + "medicinalName, usableStyle, usableNumber, "
                            + "usableFrequency, remark) values(?, "
                            + "?, ?, ?, ?, " + "?, ?, ?, ?, ?, ?, ?,"
                            + "?, ?, ?, ?, ? , ?, ?, ?)",
                    new Object[] {
                            remindId, psnId, remindTimeOne, remindTimeTwo, remindTimeThree,
                            remindTimeFour,remindTimeFive, remindTimeSix, remindTimeSeven, remindTimeEight,
                            startDate, isRemind, durationDays, hospitalName, officeName,
                            medicinalName, usableStyle, usableNumber,
                            usableFrequency, remark });
            db.close();
        }
    }

    /**
     * 添加服药提醒到数据库，已存在时返回false
     */
    public static boolean addMedicinalRemind(Context mContext, MedicinalRemindBean bean, String psnId) {
        // The fields are copied the same way as in the replace method. The boolean result tells
        // the caller whether a new row was written.
        String remindId = bean.getRemindId();
        String remindTimeOne = bean.getRemindTimeOne();
        String remindTimeTwo = bean.getRemindTimeTwo();
        String remindTimeThree = bean.getRemindTimeThree();
        String remindTimeFour = bean.getRemindTimeFour();
        String remindTimeFive = bean.getRemindTimeFive();
        String remindTimeSix = bean.getRemindTimeSix();
        String remindTimeSeven = bean.getRemindTimeSeven();
        String remindTimeEight = bean.getRemindTimeEight();
        String startDate = bean.getStartDate();
        int isRemind = bean.getIsRemind();
        int durationDays = bean.getDurationDays();
        String hospitalName = bean.getHospitalName();
        String officeName = bean.getOfficeName();
        String medicinalName = bean.getMedicinalName();
        String usableStyle = bean.getUsableStyle();
        String usableNumber = bean.getUsableNumber();
        float usableFrequency = bean.getUsableFrequency();
        String remark = bean.getRemark();

        // 确保记录不会重复插入
        int id = GetMedicinalRemindId(mContext, remindId, psnId);
        // An existing (remindId, psnId) pair leaves the table untouched and reports false. The
        // check opens and closes its own database, so this one is only opened past it.
        if(id>=0){
            return false;
        }

        SQLiteDatabase db = getInstance(mContext);

        // Twenty values in the same order as the twenty column names in the statement below; the
        // two lists must change together.
        Object[] binaryArgs = new Object[] { remindId, psnId, remindTimeOne, remindTimeTwo, remindTimeThree,
                remindTimeFour,remindTimeFive, remindTimeSix, remindTimeSeven, remindTimeEight,
                startDate, isRemind, durationDays, hospitalName, officeName,
                medicinalName, usableStyle, usableNumber,
                usableFrequency, remark };
        // No id is given, so this always writes a new row with a fresh id.
        db.execSQL("replace into MedicinalReminding(remindId, psnId,"
                        + "remindTimeOne, remindTimeTwo, remindTimeThree, remindTimeFour,"
                        + "remindTimeFive,remindTimeSix,remindTimeSeven,remindTimeEight,"
                        + "startDate, isRemind, durationDays, hospitalName, officeName, "
                        + "medicinalName, usableStyle, usableNumber, "
                        + "usableFrequency, remark) values(?, "
                        + "?, ?, ?, ?, " + "?, ?, ?, ?, ?, ?, ?,"
                        + "?, ?, ?, ?, ? , ?, ?, ?)",
                binaryArgs);
        db.close();
        // True only after the new row has been written.
        return true;
    }
	
	/**
	 * Looks up the row id for one remindId and psnId pair. The loop returns on the first row the
	 * cursor yields, so if several rows share the pair only that one is reported. -1 means no row
	 * matched, and callers test for an id of zero or more.
	 */
	public static int GetMedicinalRemindId(Context mContext, String remindId, String psnId) {

		SQLiteDatabase db = getInstance(mContext);
		// A null column list fetches every column, although only the id is read.
		Cursor cursor = db.query("MedicinalReminding", null, "remindId=? and psnId=?", new String[] { remindId, psnId}, null, null,
				null, null);

		while (cursor.moveToNext()) {
			int medicinalRemindingId = cursor.getInt(cursor
					.getColumnIndex("medicinalRemindingId"));

			// The cursor and connection are closed on this early return too, since the caller
			// never receives them.
			cursor.close();
			db.close();
			return medicinalRemindingId;
		}

		cursor.close();
		db.close();
		return -1;
	}
	
	/**
	 * Removes every row for the pair, and does nothing when none match. The arguments bind psnId
	 * first, following the order in the where clause.
	 */
	public static void deleteMedicinalByRemineId(Context context,String remindId, String psnId)
	{
		SQLiteDatabase db = getInstance(context);		
		String deleteSql = "delete from MedicinalReminding where psnId=? and remindId=?";
		db.execSQL(deleteSql, new Object[] { psnId, remindId });
		db.close();
	}

	/**
	 * 添加通知详情到数据库
	 */
	public static void replaceNotificationDetail(Context mContext, NotificationDetailBean bean, String psnId) {

		// ':00' is appended to the bean's time text before it is parsed with DateAction; the
		// readers below turn the stored value back into text with DateAction's other pattern.
		String timeString = bean.getTime() + ":00";
		// The parsed date becomes milliseconds since the epoch, the form kept in the time column
		// and compared with the current time by the readers.
		long time = DateAction.convertStringToDate(timeString, DateAction.yMdHmsHyphenFormat).getTime();
		int isRead = bean.getIsRead();
		String context = bean.getContext();
		SQLiteDatabase db = getInstance(mContext);
		// 先删除同一时间、同一个人的旧记录，再插入新记录

		Cursor cursor = db.query("NotificationDetail", null, "time=? and psnId=?",
				new String[] {"" + time, psnId}, 
				 null, null, null, null);
		// The time is bound as text, but the column's declared type gives it numeric affinity, so
		// SQLite compares the values as numbers. Each matching row is deleted by its id as the
		// cursor walks the result.
		if (cursor.moveToFirst()) {
			do {
				int notificationId = cursor.getInt(cursor.getColumnIndex("notificationId"));
				db.execSQL("delete from NotificationDetail where notificationId=?", new Object[] { notificationId });
			} while (cursor.moveToNext());
		}
		// The cursor is closed before the insert, which receives a fresh notificationId because
		// none is given.
		cursor.close();

		// Four values in column order: message content, read flag, millisecond time and psnId.
		db.execSQL("insert into NotificationDetail(context," + "isRead,"
				+ "time, psnId) " + "values(?,?,?,?)",
				new Object[] { context, isRead, time, psnId});
		db.close();
	}

    /**
     * Deletes one notification by its id. An unknown id changes nothing.
     */
    public static void deleteNotificationDetail(Context mContext, int notificationId) {
        SQLiteDatabase db = getInstance(mContext);
        db.execSQL("delete from NotificationDetail where notificationId=? ",
                new Object[] { notificationId });
        db.close();
    }

    /**
     * 获得当前人所有的服药提醒
     */
    public static ArrayList<MedicinalRemindBean> getAllMedicinalReminding(Context mContext, String psnId) {

        // Starts empty and stays empty when the person has no reminders, so the result is never
        // null.
        ArrayList<MedicinalRemindBean> list = new ArrayList<MedicinalRemindBean>();

        SQLiteDatabase db = getInstance(mContext);
        // Rows come back ordered by remindId compared as text, so a remindId of '10' sorts before
        // '9'.
        Cursor cursor = db.query("MedicinalReminding", null, "psnId=?", new String[] { psnId}, null, null,
                " remindId asc ", null);
        if (cursor.moveToFirst()) {
            do {
                // One new bean per row. Every column except medicinalRemindingId is copied into
                // it, so callers never see the row id.
                MedicinalRemindBean bean = new MedicinalRemindBean();
                String remindId = cursor.getString(cursor.getColumnIndex("remindId"));
                String remindTimeOne = cursor.getString(cursor.getColumnIndex("remindTimeOne"));
                String remindTimeTwo = cursor.getString(cursor.getColumnIndex("remindTimeTwo"));
                String remindTimeThree = cursor.getString(cursor.getColumnIndex("remindTimeThree"));
                String remindTimeFour = cursor.getString(cursor.getColumnIndex("remindTimeFour"));
                String remindTimeFive = cursor.getString(cursor.getColumnIndex("remindTimeFive"));
                String remindTimeSix = cursor.getString(cursor.getColumnIndex("remindTimeSix"));
                String remindTimeSeven = cursor.getString(cursor.getColumnIndex("remindTimeSeven"));
                String remindTimeEight = cursor.getString(cursor.getColumnIndex("remindTimeEight"));
                String startDate = cursor.getString(cursor.getColumnIndex("startDate"));
                int isRemind = cursor.getInt(cursor.getColumnIndex("isRemind"));
                int durationDays = cursor.getInt(cursor.getColumnIndex("durationDays"));
                String hospitalName = cursor.getString(cursor.getColumnIndex("hospitalName"));
                String officeName = cursor.getString(cursor.getColumnIndex("officeName"));
                String medicinalName = cursor.getString(cursor.getColumnIndex("medicinalName"));
                String usableStyle = cursor.getString(cursor.getColumnIndex("usableStyle"));
                String usableNumber = cursor.getString(cursor.getColumnIndex("usableNumber"));
                // usableFrequency is stored as REAL and read back as a float to match the bean's
                // field.
                float usableFrequency = cursor.getFloat(cursor.getColumnIndex("usableFrequency"));
                String remark = cursor.getString(cursor.getColumnIndex("remark"));

                bean.setRemindId(remindId);
                bean.setRemindTimeOne(remindTimeOne);
                bean.setRemindTimeTwo(remindTimeTwo);
                bean.setRemindTimeThree(remindTimeThree);
                bean.setRemindTimeFour(remindTimeFour);
                bean.setRemindTimeFive(remindTimeFive);
                bean.setRemindTimeSix(remindTimeSix);
                bean.setRemindTimeSeven(remindTimeSeven);
                bean.setRemindTimeEight(remindTimeEight);
                bean.setStartDate(startDate);
                bean.setIsRemind(isRemind);
                bean.setDurationDays(durationDays);
                bean.setHospitalName(hospitalName);
                bean.setOfficeName(officeName);
                bean.setMedicinalName(medicinalName);
                bean.setUsableStyle(usableStyle);
                bean.setUsableNumber(usableNumber);
                bean.setUsableFrequency(usableFrequency);
                bean.setRemark(remark);
                list.add(bean);
            } while (cursor.moveToNext());
        }

        cursor.close();
        db.close();

        return list;
    }

    // 根据提醒id和psnid查询该条服药提醒的内容
    public static MedicinalRemindBean getMedicinalReminding(Context mContext, String remindId, String psnId) {

        // The bean is created before the query, so a missing reminder yields a bean with default
        // field values rather than null.
        MedicinalRemindBean bean = new MedicinalRemindBean();
        SQLiteDatabase db = getInstance(mContext);
        Cursor cursor = db.query("MedicinalReminding", null, "remindId=? and psnId=?", new String[] { remindId, psnId }, null, null,
                " remindId asc ", null);
        // Only the first matching row is read.
        if (cursor.moveToFirst()) {
                String remindId0 = cursor.getString(cursor.getColumnIndex("remindId"));
                String remindTimeOne = cursor.getString(cursor.getColumnIndex("remindTimeOne"));
                String remindTimeTwo = cursor.getString(cursor.getColumnIndex("remindTimeTwo"));
                String remindTimeThree = cursor.getString(cursor.getColumnIndex("remindTimeThree"));
                String remindTimeFour = cursor.getString(cursor.getColumnIndex("remindTimeFour"));
                String remindTimeFive = cursor.getString(cursor.getColumnIndex("remindTimeFive"));
                String remindTimeSix = cursor.getString(cursor.getColumnIndex("remindTimeSix"));
                String remindTimeSeven = cursor.getString(cursor.getColumnIndex("remindTimeSeven"));
                String remindTimeEight = cursor.getString(cursor.getColumnIndex("remindTimeEight"));
                String startDate = cursor.getString(cursor.getColumnIndex("startDate"));
                int isRemind = cursor.getInt(cursor.getColumnIndex("isRemind"));
                int durationDays = cursor.getInt(cursor.getColumnIndex("durationDays"));
                String hospitalName = cursor.getString(cursor.getColumnIndex("hospitalName"));
                String officeName = cursor.getString(cursor.getColumnIndex("officeName"));
                String medicinalName = cursor.getString(cursor.getColumnIndex("medicinalName"));
                String usableStyle = cursor.getString(cursor.getColumnIndex("usableStyle"));
                String usableNumber = cursor.getString(cursor.getColumnIndex("usableNumber"));
                float usableFrequency = cursor.getFloat(cursor.getColumnIndex("usableFrequency"));
                String remark = cursor.getString(cursor.getColumnIndex("remark"));

                bean.setRemindId(remindId0);
                bean.setRemindTimeOne(remindTimeOne);
                bean.setRemindTimeTwo(remindTimeTwo);
                bean.setRemindTimeThree(remindTimeThree);
                bean.setRemindTimeFour(remindTimeFour);
                bean.setRemindTimeFive(remindTimeFive);
                bean.setRemindTimeSix(remindTimeSix);
                bean.setRemindTimeSeven(remindTimeSeven);
                bean.setRemindTimeEight(remindTimeEight);
                bean.setStartDate(startDate);
                bean.setIsRemind(isRemind);
                bean.setDurationDays(durationDays);
                bean.setHospitalName(hospitalName);
                bean.setOfficeName(officeName);
                bean.setMedicinalName(medicinalName);
                bean.setUsableStyle(usableStyle);
                bean.setUsableNumber(usableNumber);
                bean.setUsableFrequency(usableFrequency);
                bean.setRemark(remark);
        }

        cursor.close();
        db.close();

        return bean;
    }

	/**
	 * 获得所有通知详情
	 */
	public static ArrayList<NotificationDetailBean> getAllNotificationDetail(Context mContext) {

		// Returns every notification of every person in ascending id order, whatever its time.
		ArrayList<NotificationDetailBean> list = new ArrayList<NotificationDetailBean>();

		SQLiteDatabase db = getInstance(mContext);
		Cursor cursor = db.query("NotificationDetail", null, null, null, null, null,
				" notificationId asc ", null);
		if (cursor.moveToFirst()) {
			do {
				NotificationDetailBean bean = new NotificationDetailBean();
				int notificationId = cursor.getInt(cursor.getColumnIndex("notificationId"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
				String context = cursor.getString(cursor.getColumnIndex("context"));
				bean.setNotificationId(notificationId);
				// The stored milliseconds are turned back into display text with DateAction before
				// being put into the bean.
				Date dd = new Date(time);
				String t = DateAction.convertDateToString(dd, DateAction.yMdHmHyphenFormat);
				bean.setTime(t);
				bean.setIsRead(isRead);
				bean.setContext(context);
				list.add(bean);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return list;
	}

	/**
	 * 获得当前人所有已发送的推送
	 */
	public static List<NotificationDetailBean> getPsnIdAllSentNotificationDetail(Context mContext, String psnId) {
		List<NotificationDetailBean> list = new ArrayList<NotificationDetailBean>();

		SQLiteDatabase db = getInstance(mContext);
		// The current time splits the stored notifications: only those whose time is now or
		// earlier are returned, newest first. For example, with now at 1000 ms, rows at 900 and
		// 1000 are returned and a row at 1100 is not.
		long currentTime = new Date().getTime();
		Cursor cursor = db.query("NotificationDetail", null, "time<=? and psnId=?", 
				new String[] {"" + currentTime, psnId}, null, null,
				 " time desc ", null);
		if (cursor.moveToFirst()) {
			do {
				NotificationDetailBean bean = new NotificationDetailBean();
				int notificationId = cursor.getInt(cursor.getColumnIndex("notificationId"));
				int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
				long time = cursor.getLong(cursor.getColumnIndex("time"));
				Date dd = new Date(time);
				String t = DateAction.convertDateToString(dd, DateAction.yMdHmHyphenFormat);
				String context = cursor.getString(cursor.getColumnIndex("context"));
				bean.setNotificationId(notificationId);
				bean.setIsRead(isRead);
				bean.setTime(t);
				bean.setContext(context);
				list.add(bean);
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();

		return list;
	}

	/**
	 * 获得当前个人已发送的最后一条推送记录
	 * 没有记录时返回空的bean
	 */
	public static NotificationDetailBean getPsnIdLastSentNotificationDetail(Context mContext, String psnId) {
		NotificationDetailBean bean = new NotificationDetailBean();

		SQLiteDatabase db = getInstance(mContext);
		// Same filter and order as the list method above, so the first row is the newest
		// notification that is not in the future.
		long currentTime = new Date().getTime();
		Cursor cursor = db.query("NotificationDetail", null, "time<=? and psnId=?",
				new String[] {"" + currentTime, psnId}, null, null,
				" time desc ", null);
		// With no such row, the bean created at the start is returned unfilled.
		if (cursor.moveToFirst()) {
			int notificationId = cursor.getInt(cursor.getColumnIndex("notificationId"));
			int isRead = cursor.getInt(cursor.getColumnIndex("isRead"));
			long time = cursor.getLong(cursor.getColumnIndex("time"));
			Date dd = new Date(time);
			String t = DateAction.convertDateToString(dd, DateAction.yMdHmHyphenFormat);
			String context = cursor.getString(cursor.getColumnIndex("context"));
			bean.setNotificationId(notificationId);
			bean.setIsRead(isRead);
			bean.setTime(t);
			bean.setContext(context);
		} 

		cursor.close();
		db.close();

		return bean;
	}

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs only when the file does not yet exist. Both id columns are INTEGER PRIMARY KEY, so
        // SQLite fills them in when an insert leaves them out; no other column is unique, and time
        // may not be null.
        db.execSQL(CREATE_MEDICINAL_REMINDING);
		db.execSQL(CREATE_NOTIFICATION_DETAIL);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Moving from version 1 drops both tables and recreates them, so every stored reminder and
        // notification is lost. For any other pair of versions, only onCreate's create statements
        // run.
        if (newVersion > oldVersion && oldVersion == 1) {
            db.execSQL(MEDICINAL_REMINDING_TABLE_DROP);
			db.execSQL(NOTIFICATION_DETAIL_TABLE_DROP);
			onCreate(db);
        } else {
            onCreate(db);
        }
    }
}
