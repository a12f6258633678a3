/*
 * Wraps one cached writable SQLite database and turns table rows into DBBase objects by
 * reflection: an entity name is appended to a fixed package prefix to get the class name. Writes
 * build that class with the database alone, fill it from JSON and call insert() or delete(). Reads
 * build one instance per row with the database and a cursor placed on that row. Most methods log
 * and swallow exceptions, returning null, false or an empty Vector. The transaction helpers act on
 * the same cached connection.
 */
package com.syvotix.app.main.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;

import com.syvotix.app.LirApplication;
import com.syvotix.app.config.IConstants;
import com.syvotix.app.main.L;
import com.syvotix.app.main.Project;
import com.syvotix.app.main.Utils;

import java.util.ArrayList;
import java.util.Vector;

import org.json.JSONObject;

@SuppressWarnings("rawtypes")
public class DatabaseManager {

	////////////////////////////////////////////////////////////////////////////////////////////////
	public static final String N = "DatabaseManager";

	/**
	 * Entity "X" becomes class "com.syvotix.app.main.db.coredata.X"; the column-based find also
	 * uses the entity as the table name, so both must match.
	 */
	private static final String DATA_CLASS = "com.syvotix.app.main.db.coredata.";

	////////////////////////////////////////////////////////////////////////////////////////////////
	private Context appContext;
	/**
	 * Set lazily by getDB() and reused for every call; this class does not close it.
	 */
	private SQLiteDatabase mDb;

	////////////////////////////////////////////////////////////////////////////////////////////////
	public DatabaseManager() {
		// Captured once, because getDBHelper() needs it when the database is first opened.
		appContext = LirApplication.getAppContext();
	}

	/**
	 * A new helper is created on each call, but getDB() calls this only while mDb is still null.
	 */
	private DBHelper getDBHelper() { return new DBHelper(appContext); }

	/**
	 * The database is opened once and cached; later calls reuse it without creating another
	 * DBHelper. Synchronized, so a background thread (the log saver) and the main thread never
	 * create the tables twice.
	 */
	private synchronized SQLiteDatabase getDB() {
		if (mDb == null) {
			mDb = getDBHelper().getWritableDatabase();
		}
		return mDb;
	}

	////////////////////////////////////////////////////////////////////////////////////////////////
	public void executeSQLEx(String sql) throws Exception {
		// Unlike executeSQL(), failures are thrown to the caller instead of being logged.
		getDB().execSQL(sql);
	}

	public void executeSQL(String sql) {
		try {
			getDB().execSQL(sql);
		} catch (Exception ex) {
			L.log(N, "executeSQL(): Error! : ex = " + ex.getMessage(), N, 4);
		}
	}

	/**
	 * Inserts a row holding only the values the entity's constructor and createUID() set.
	 */
	public DBBase addItem(String entity) {
		return addItem(entity, null);
	}

	public DBBase addItem(String entity, JSONObject o) {
		return add(DATA_CLASS + entity, o);
	}

	private DBBase add(String dbClass, JSONObject o) {
		DBBase d = null;
		try {
			// The entity class needs a public constructor taking only SQLiteDatabase; a missing
			// class or constructor is logged and null is returned.
			d = (DBBase) Class.forName(dbClass).getConstructor( new Class[] { SQLiteDatabase.class }).newInstance(new Object[] { getDB() });
			if (o != null) {
				d.setObject(o);
			}
			// A UID is generated on every add, after the JSON values are applied; whatever
			// insert() returns is passed back unchanged.
			d.createUID();
			return d.insert();
		} catch (Exception ex) {
			L.log(N, "add(): Error! : ex = " + ex.getMessage(), N, 4);
		}
		return null;
	}

	public Vector<DBBase> find(String entity) {
		return find(LirApplication.getAppContext(), entity, null, null, null, false);
	}

	public Vector<DBBase> find(String entity, String where, String [] whereArgs) {
		return find(LirApplication.getAppContext(), entity, where, whereArgs, null, false);
	}

	public Vector<DBBase> find(String entity, String where, String [] whereArgs, String orderBy) {
		return find(LirApplication.getAppContext(), entity, where, whereArgs, orderBy, false);
	}

	public Vector<DBBase> find(String entity, String where, String [] whereArgs, String orderBy, boolean bReverse) {
		return find(LirApplication.getAppContext(), entity, where, whereArgs, orderBy, bReverse);
	}

	public Vector<DBBase> find(Context context, String entity, String where, String [] whereArgs) {
		return find(context, entity, where, whereArgs, null, false);
	}

	public Vector<DBBase> find(Context context, String entity, String where, String [] whereArgs, String orderBy) {
		return find(context, entity, where, whereArgs, orderBy, false);
	}

	public Vector<DBBase> find(Context context, String entity, String sql) {
		String dbClass = (DATA_CLASS + entity);
		Cursor c = null;
		try {
			Vector<DBBase> v = new Vector<DBBase>();
			// The SQL runs without bind arguments, and entity only chooses the class, not the
			// table.
			c = getDB().rawQuery(sql, null);
			if (c != null) {
				try {
					if (c.moveToFirst()) {
						// reads at most 100 rows
						int cnt = 100;
						// Stops after 100 rows: cnt drops to 99 after row 1 and to 0 after row
						// 100. moveToNext() runs before the decrement, so the cursor has already
						// moved past row 100 when the loop ends.
						do {
							DBBase d = (DBBase) Class.forName(dbClass).getConstructor( new Class[] {SQLiteDatabase.class, Cursor.class }).newInstance(new Object[] { getDB(), c });
							v.add(d);
						} while (c.moveToNext() && --cnt > 0);
					}
				} finally {
					// Closed even if a constructor throws, so each DBBase must read its row inside
					// its constructor.
					if (c != null) { c.close(); c = null; }
				}
			}
			return v;
		} catch (Exception ex) {
			L.log(N, "find(): Error! : ex = " + ex.getMessage(), N, 4);
		}
		return new Vector<DBBase>();
	}

	@SuppressWarnings("unchecked")
	public Vector<DBBase> find(Context context, String entity, String where, String [] whereArgs, String orderBy, boolean bReverse) {
		String dbClass = (DATA_CLASS + entity);
		Cursor c = null;
		try {
			SQLiteDatabase db = getDB();
			// fields() must be a static method returning Bundles with a "name" key; each name is
			// backtick-quoted, so "id" becomes "`id`".
			ArrayList<Bundle> fields = (ArrayList<Bundle>) Class.forName(dbClass).getMethod("fields").invoke(null);
			ArrayList<String> columns = new ArrayList<String>();

			for (int i = 0; i < fields.size(); i++) {
				columns.add(Utils.getString("`%s`", fields.get(i).getString("name")));
			}
			// whereArgs are bound to the "?" placeholders in where; no grouping is applied.
			c = db.query(entity, columns.toArray(new String[columns.size()]), where, whereArgs, null, null, orderBy);
			Vector<DBBase> r = new Vector<DBBase>();
			// Reads from the last row back to the first, so orderBy "id" over ids 1, 2, 3 gives 3,
			// 2, 1. Unlike the raw-SQL find, this has no row limit.
			if (bReverse) {
				if (c.moveToLast()) {
					do {
						DBBase d = (DBBase) Class.forName(dbClass).getConstructor( new Class[] { SQLiteDatabase.class, Cursor.class }).newInstance(new Object[] { getDB(), c });
						if (d != null) {
							r.add(d);
						}
					} while (c.moveToPrevious());
				}
			} else {
				if (c.moveToFirst()) {
					do {
						DBBase d = (DBBase) Class.forName(dbClass).getConstructor( new Class[] { SQLiteDatabase.class, Cursor.class }).newInstance(new Object[] { getDB(), c });
						if (d != null) {
							r.add(d);
						}
					} while (c.moveToNext());
				}
			}
			// Nulled after closing so the finally block does not close the cursor a second time.
			c.close(); c = null;
			return r;
		} catch (Exception ex) {
			L.log(N, "find() 2: Error! : ex = " + ex.getMessage(), N, 4);
		} finally {
			if (c != null) { c.close(); c = null; }
		}
		return new Vector<DBBase>();
	}

	public Boolean deleteItem(String entity, JSONObject o) {
		return delete(DATA_CLASS + entity, o);
	}

	private Boolean delete(String dbClass, JSONObject o) {
		try {
			// Needs the same single-argument constructor as add(); true means only that no
			// exception was raised, not that a row was removed.
			DBBase d = (DBBase) Class.forName(dbClass).getConstructor( new Class[] { SQLiteDatabase.class }).newInstance(new Object[] { getDB() });
			if (o != null) {
				d.setObject(o);
			}
			d.delete();
			return true;
		} catch (Exception ex) {
			L.log(N, "delete(): Error! : ex = " + ex.getMessage(), N, 4);
		}
		return false;
	}

	public void clearTable(String entity) {
		try {
			// Removes every row but keeps the table; the entity name is put into the SQL
			// unescaped.
			getDB().execSQL(Utils.getString("DELETE FROM %s", entity));
		} catch(Exception ex) {
			L.log(N, "clearTable(): Error! : ex = " + ex.getMessage(), N, 4);
		}
	}

	public void runSql(String sql) {
		try {
			getDB().execSQL(sql);
		} catch(Exception ex) {
			L.log(N, "runSql(): Error! : ex = " + ex.getMessage(), N, 4);
		}
	}

	public void deleteRecord(String sql) {
		try {
			getDB().execSQL(sql);
		} catch(Exception ex) {
			L.log(N, "deleteRecord(): Error! : ex = " + ex.getMessage(), N, 4);
		}
	}

	public DBBase getItemById(String entity, int id) {
		// The lookup goes through the project's database instance: id 7 gives "id=7", and the
		// first match is returned, or null if none.
		Vector<DBBase> vector = Project.getProject().getDatabase().find(entity, Utils.getString("id=%d", id), null);
		if (vector.size() > 0) { return vector.get(0); }
		return null;
	}
	
	public DBBase getItemByPk(String entity, int pk) {
		Vector<DBBase> vector = Project.getProject().getDatabase().find(entity, Utils.getString("pk=%d", pk), null);
		if (vector.size() > 0) { return vector.get(0); }
		return null;
	}

	public DBBase getItemByQuery(String entity, String sql) {
		DBBase d = null;
		Cursor c = null;
		try {
			// sql is only the WHERE clause: entity "X" with "pk=3" gives "SELECT * FROM X WHERE
			// pk=3"; only the first row is used.
			String script = Utils.getString("SELECT * FROM %s WHERE %s", entity, sql);
			c = getDB().rawQuery(script, null);
			if (c != null) {
				// An empty result returns null after closing the cursor, not an empty object.
				if (c.getCount() == 0) {
					if (c != null) { c.close(); c = null; }
					return null;
				}
				c.moveToFirst();
				d = (DBBase) Class.forName(DATA_CLASS + entity).getConstructor( new Class[] {SQLiteDatabase.class, Cursor.class}).newInstance(new Object[] {getDB(), c});
			}
		} catch (Exception ex) {
			L.log(N, "getItemByQuery(): Error! : ex = " + ex.getMessage(), N, 4);
		} finally {
			if (c != null) { c.close(); c = null; }
		}
		return d;
	}

	public Cursor getCursor(String sql) {
		// The query text is logged only as far as the SHOW and SAVE flags allow.
		L.log(N, Utils.getString("getCursor(): SQL -> [ %s ]", sql), IConstants.DBM_SQL_QUERIES_SHOW.booleanValue(), IConstants.DBM_SQL_QUERIES_SAVE.booleanValue(), N, 3);
		try {
			Cursor cursor = getDB().rawQuery(sql, null);
			if (cursor == null) { L.log(N, "getCursor(): Error! : cursor = null : -> return", N, 4); return null; }
			if (IConstants.DBM_SQL_QUERIES_RESULTS_SHOW) {
				if (cursor.getCount() == 0) {
					L.log(N, "getCursor(): cursor.getCount() = 0 -> return", IConstants.DBM_SQL_QUERIES_RESULTS_SHOW.booleanValue(), IConstants.DBM_SQL_QUERIES_RESULTS_SAVE.booleanValue(), N, 3);
					return cursor;
				}
				int cnt = 0;
				StringBuilder builder = new StringBuilder();
				// A new cursor starts before its first row, so this loop visits every row.
				// moveToFirst() then rewinds it, and the caller must close the returned cursor.
				while (cursor.moveToNext()) {
					builder.append(Utils.getString("%d: { ", cnt++));
					builder.append(getCursorValueString(cursor));
					builder.append("}\n");
				}
				L.log(N, "getCursor(): SQL = " + builder, IConstants.DBM_SQL_QUERIES_RESULTS_SHOW.booleanValue(), IConstants.DBM_SQL_QUERIES_RESULTS_SAVE.booleanValue(), N, 3);
				cursor.moveToFirst();
				return cursor;
			} else {
				cursor.moveToFirst();
				return cursor;
			}
		} catch (Exception ex) {
			L.log(N, "getCursor(): Error! : ex = " + ex.getMessage(), N, 4);
		}
		return null;
	}

	private String getCursorValueString(Cursor c) {
		StringBuilder b = new StringBuilder();
		for (int i = 0; i < c.getColumnCount(); i++) {
			// Blobs are logged only as "blob"; unknown types add nothing.
			switch(c.getType(i)) {
			case Cursor.FIELD_TYPE_BLOB: b.append(Utils.getString("%s=blob; ", c.getColumnName(i))); break;
			case Cursor.FIELD_TYPE_FLOAT: b.append(Utils.getString("%s=%f; ", c.getColumnName(i), c.getFloat(i))); break;
			case Cursor.FIELD_TYPE_INTEGER: b.append(Utils.getString("%s=%d; ", c.getColumnName(i), c.getInt(i))); break;
			case Cursor.FIELD_TYPE_NULL: b.append(Utils.getString("%s=null; ", c.getColumnName(i))); break;
			case Cursor.FIELD_TYPE_STRING: b.append(Utils.getString("%s=%s; ", c.getColumnName(i), c.getString(i))); break;
			}
		}
		return b.toString();
	}

	public void beginTransaction() {
		SQLiteDatabase db = getDB();
		// Calls do not nest: a second begin while a transaction is open joins it, and the first
		// endTransaction() commits everything.
		if (!db.inTransaction()) {
			db.beginTransaction();
		}
	}

	public void endTransaction() {
		SQLiteDatabase db = getDB();
		if (db.inTransaction()) {
			// Marking the transaction successful before ending it commits it; cancelTransaction()
			// skips this step, so its end rolls the transaction back.
			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	public void cancelTransaction() {
		SQLiteDatabase db = getDB();
		if (db.inTransaction()) {
			db.endTransaction();
		}
	}

}
