/*
 * SQLite helper for the t_push_msg table. onCreate runs the CREATE statement from createTableSql.
 * onUpgrade either adds the columns one version step introduced or drops the table and rebuilds it
 * through onCreate. Each constructor call also saves the new helper in a static field.
 */
package push.msg;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.core.PushLog;

public class PushMsgDbHelper2 extends SQLiteOpenHelper {


	public PushMsgDbHelper2(Context context, String name, SQLiteDatabase.CursorFactory factory,
							int version) {
		super(context, name, factory, version);
		// Every new helper replaces the one saved earlier, so instance always holds the most
		// recently built helper.
		instance = this;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String msgStore = createTableSql();

		db.execSQL(msgStore);
		PushLog.logDebug("PushMsgDBHelper", "Create Table Sql[" + msgStore + "]");
	}

	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only 1→2 and the chained steps 3→4 and 4→5 (including 3→5) keep existing rows. Any other
		// pair, such as 2→3 or 1→5, drops every stored message.
		PushLog.logDebug("PushMsgDBHelper", "onUpgrade, oldVersion: " + oldVersion + ", newVersion: " + newVersion);
		if (oldVersion == 1 && newVersion == 2) {
			// Existing rows get the column default of 0.
			db.execSQL("ALTER TABLE t_push_msg ADD COLUMN msg_can_process INT default 0");
		} else if (oldVersion >= 3 && oldVersion < newVersion && newVersion <= 5) {
			if (oldVersion == 3) {
				db.execSQL("ALTER TABLE t_push_msg ADD COLUMN msg_is_new_add INT default 1");
			}
			if (newVersion == 5) {
				db.execSQL("ALTER TABLE t_push_msg ADD COLUMN msg_action varchar(1024)");
			}
		} else {
			// any other version change: recreate the table
			db.execSQL("drop table t_push_msg");
			// Rebuilds with the full current schema, so a recreated table has every column without
			// any ALTER steps.
			onCreate(db);
		}
	}

	/**
	 * The columns must stay in step with the ALTER statements in onUpgrade and the keys in
	 * MsgRecord.toContentValues, so that new and upgraded databases end with the same columns.
	 * SQLite treats the varchar lengths as type hints and does not enforce them.
	 */
	private String createTableSql() {
		StringBuilder sql = new StringBuilder("CREATE TABLE ");
		sql.append("t_push_msg").append(" ( ");
		sql.append("_id").append(" INTEGER PRIMARY KEY AUTOINCREMENT,");
		sql.append("msg_id").append(" varchar(32),");
		// An insert that leaves out msg_rcv_time, msg_type, msg_content or msg_read_status fails
		// because of these NOT NULL constraints.
		sql.append("msg_rcv_time").append(" LONG NOT NULL,");
		sql.append("msg_type").append(" INT NOT NULL,");
		sql.append("msg_content").append(" varchar(512) NOT NULL,");
		sql.append("msg_read_status").append(" INT NOT NULL,");
		sql.append("msg_scope").append(" varchar(32),");
		sql.append("msg_uri").append(" varchar(128),");
		sql.append("msg_act_name").append(" varchar(32),");
		sql.append("msg_original_data").append(" varchar(512),");
		sql.append("msg_diy_field_1").append(" varchar(32), ");
		sql.append("msg_diy_field_2").append(" INT default 0,");
		sql.append("msg_merge_key").append(" varchar(32),");
		sql.append("msg_merge_value").append(" INT default 0,");
		sql.append("msg_visible").append(" INT default 1, ");
		sql.append("msg_can_process").append(" INT default 0,");
		sql.append("msg_vip_type").append(" INT default 0,");
		sql.append("msg_is_new_add").append(" INT default 1,");
		sql.append("msg_action").append(" varchar(1024)");
		sql.append(" ) ");
		return sql.toString();
	}
	
	/**
	 * Assigned only in the constructor and read nowhere in this class.
	 */
	private static PushMsgDbHelper2 instance;
}
