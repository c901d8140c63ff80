/*
 * Opens one shared SQLite database with a single "msg" table holding pushed messages and report
 * records. The file name comes from the stored "apk_name" and the schema version is 4. query,
 * updateByBatch and delete build WHERE clauses with createSQL and createSQLArgs. One column with
 * several values joins with "or"; several columns join with "and". Each operation runs inside its
 * own transaction and logs or ignores exceptions instead of throwing them.
 */
package com.drarodor.cloud2.common;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.drarodor.cloud2.data.SaveDataGlobal;

import java.util.Vector;

/**
 * 数据库存取类，单例模式
 */
public class SQLHelper extends SQLiteOpenHelper {

	SQLiteDatabase db = null;//数据库操作对象
	public static String TABLE_USER = "msg";//表名

	public static final String PSNID = "psnID";//用户ID
	public static final String TYPE = "type";//消息类型
	public static final String ORDERID = "orderId";//挂号预约号订单ID
	public static final String HOSNAME = "hosName";
	public static final String DEPTNAME = "deptName";
	public static final String DOCNAME = "docName";
	public static final String APPOINTMENTDATE = "appointmentDate";
	public static final String APPOINTMENTTIME = "appointmentTime";
	public static final String AMPM = "ampm";//上午/下午
	public static final String INFO = "info";
	public static final String TSTIME = "tstime";
	public static final String CONTENT = "content";
	public static final String OPERATETIME = "operateTime";
	public static final String USERCONTENT = "userContent";
	public static final String BEFORENUM = "beforeNum";
	public static final String HOS_ID = "hosId";
	public static final String SHOW_DIALOG = "showDialog";
	public static final String cardType ="cardType";
	public static final String cardNumber = "cardNumber";
	public static final String REPORT_ID = "reportId";//报告ID
	public static final String ITEM_NO = "itemNo";//报告序号
	public static final String ACT_NUMBER = "actNumber";
	public static final String REP_TITLE = "repTitle";
	public static final String REP_DATATIME = "repDateTime";
	public static final String REP_TYPE = "repType";//报告类型
	public static final String READ = "read";//是否已读

	private static SQLHelper mInstance = null;

	public SQLHelper(Context context) {
		// The file name is the stored "apk_name" plus ".db". Raising the version number makes
		// onUpgrade run on the next open.
		super(context, SaveDataGlobal.getString("apk_name", "") + ".db", null,
				4);
		// Opening here triggers onCreate or onUpgrade. getReadableDatabase normally returns a
		// writable database, and insert, update and delete all write through it.
		db = getReadableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.beginTransaction();
		try {
			// Only the type column is integer; every other value is stored as text.
			db.execSQL("create table if not exists "
					+ TABLE_USER
					+ "(id integer primary key AUTOINCREMENT,psnID text," +
							"type integer," +
							"orderId text," +
							"hosName text," +
							"cardNumber text,"+
							"cardType text,"+
							"deptName text," +
							"docName text," +
							"appointmentDate text," +
							"appointmentTime text," +
							"ampm text," +
							"info text," +
							"tstime text," +
							"content text," +
							"operateTime text," +
							"userContent text," +
							"beforeNum text," +
							"hosId text," +
							"showDialog text," +
							"reportId text," +
							"itemNo text," +
							"actNumber text," +
							"repTitle text," +
							"repDateTime text," +
							"repType text," +
							"read text)");

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}
	}

	/**
	 * 单例模式
	 */
	public static synchronized SQLHelper getInstance(Context context) {
		// Synchronized, so concurrent first calls still create a single instance.
		if (null == mInstance) {
			mInstance = new SQLHelper(context);
		}
		return mInstance;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Log.i("SQLHelper", "onUpgrade:\toldVersion:" + oldVersion + "\tnewVersion:"
				+ newVersion);
		// Any version increase drops the table, so all stored messages and reports are lost.
		if (newVersion > oldVersion) {

			db.execSQL("drop table if exists " + TABLE_USER);
			onCreate(db);

		}
	}

	//添加
	public void insert(String tableName, ContentValues values) {

		db.beginTransaction();
		try {
			// SQLiteDatabase.insert returns -1 on failure instead of throwing, and that result is
			// not passed back to the caller.
			db.insert(tableName, null, values);

			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

	}
	//查询结果集
	public synchronized Cursor query(String tableName, String[] args,
			String[] args_value, String[] returnValue, String orderBySql) {

		Cursor cursor = null;
		db.beginTransaction();
		try {
			if (args == null) {// 全查询
				cursor = db.query(tableName, returnValue, null, null, null,
						null, orderBySql);
			} else {// 有条件查询
				// One column with one value uses a plain "= ?". With values {"a","b"}, the where
				// clause becomes " psnID = ? or psnID = ?".
				if (args.length == 1) {// 单一参数查询
					if (args_value.length == 1) {
						cursor = db.query(tableName, returnValue, args[0]
								+ "= ?", args_value, null, null, orderBySql);
					} else {// 多值查询
						cursor = db.query(tableName, returnValue, createSQL(args, args_value, args_value.length),
								createSQLArgs(args_value, args_value.length), null, null,
								orderBySql);
					}
				} else {// 多条件查询，用 and 连接
					// args.length sets the placeholder count, so extra values are ignored. Fewer
					// values than columns throws inside createSQLArgs, the exception is caught,
					// and null is returned.
					cursor = db.query(tableName, returnValue, createSQL(args, args_value, args.length),
							createSQLArgs(args_value, args.length), null, null,
							orderBySql);
				}

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			db.endTransaction();
		}

		// Null when the query threw; otherwise the open cursor, which the caller must close.
		return cursor;
	}

	/**
	 * 拼接成规定格式查询语句，值以占位符代替
	 * @param args 查询字
	 * @param args_value 查询值
	 * @param length 字段长度
	 */
	private String createSQL(String[] args, String[] args_value, int length) {
		String sql = "";
		// The clause starts with a space. For example, {psnID, type} gives " psnID = ? and type =
		// ?".
		StringBuffer sBuffer = new StringBuffer(" ");
		if (args.length == 1) {
			for (int i = 0; i < length; i++) {// 多值查询
				sBuffer.append(args[0] +" = ?");
				if (i < length - 1) {// 末端不连接
					sBuffer.append(" or ");
				}
			}
		}else{
			for (int i = 0; i < length; i++) {// 多字段查询
				sBuffer.append(args[i]+" = ?");
				if (i < length - 1) {// 末端不连接
					sBuffer.append(" and ");
				}
			}
		}
		sql = sBuffer.toString();
		return sql;
	}

	/**
	 * 取出与 createSQL 占位符对应的参数值
	 */
	private String[] createSQLArgs(String[] args_value, int length) {
		String[] values = new String[length];
		for (int i = 0; i < length; i++) {
			// String.valueOf on a null String returns the text "null", so a null value is matched
			// literally as "null".
			values[i] = String.valueOf(args_value[i]);
		}
		return values;
	}

	//更新数据库
	public void updateByBatch(String tableName, Vector<ContentValues> contentV,
			String[] args, Vector<String[]> args_value) {
		// An empty batch returns before any transaction is opened.
		if (contentV.size() == 0) {
			return;
		}
		db.beginTransaction();// 手动设置开始事务
		try {

			// Any exception is logged, and endTransaction then rolls back every update in the
			// batch.
			if (args == null) {// 全表更新
				// Each ContentValues in turn is applied to every row of the table.
				for (ContentValues v : contentV) {
					db.update(tableName, v, null, null);
				}
			} else {//条件更新
				if (args.length == 1) {// 多值更新
					// The loop runs over args_value, so contentV needs at least that many entries.
					// With one column, only the first element of each args array is used.
					int size = args_value.size();

					for (int i = 0; i < size; i++) {
						db.update(tableName, contentV.get(i), args[0] + "=?",
								new String[] { String.valueOf(args_value.get(i)[0]) });
					}
				} else {// 多字段更新

					int size = args_value.size();

					for (int i = 0; i < size; i++) {
						db.update(tableName, contentV.get(i), createSQL(args, args_value.get(i), args.length),
								createSQLArgs(args_value.get(i), args.length));
					}
				}

			}
			db.setTransactionSuccessful();// 设置事务处理成功，不设置会自动回滚不提交
		} catch (Exception e) {
			Log.e("SQLHelper", "updateByBatch failed, batch rolled back", e);
		} finally {
			db.endTransaction();// 处理完成
		}
	}
	//删除
	public void delete(String tableName, String[] args, String[] args_value) {
		db.beginTransaction();
		try {
			if (args == null) {// 全表删除
				// Null args deletes every row in the table.
				db.delete(tableName, null, null);
			} else {
				if (args.length == 1) {
					if (args_value.length == 1) {// 关键词删除
						db.delete(tableName, args[0] + " = ?", args_value);
					} else {// 关键词批量删除;
						// execSQL binds the values to the "?" placeholders built by createSQL.
						db.execSQL(del_SQL(tableName, createSQL(args, args_value, args_value.length)),
								createSQLArgs(args_value, args_value.length));
					}
				} else {// 多字段复合删除;
					
					db.execSQL(del_SQL(tableName, createSQL(args, args_value, args.length)),
							createSQLArgs(args_value, args.length));
				}

			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			
		} finally {
			db.endTransaction();
		}
	}
	
	private String del_SQL(String tableName,String str_sql){
		// For example, this yields "delete from msg where  psnID = ? and type = ?", with a double
		// space coming from createSQL's leading space.
		StringBuffer sql = new StringBuffer("delete from "+tableName+" where "+str_sql);
		return sql.toString();
	}
}
