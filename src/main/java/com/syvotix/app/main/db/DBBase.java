/*
 * Maps one table row onto an in-memory schema of per-field Bundles and writes it back through
 * SQLiteDatabase. A subclass's createSchema fills the schema with a table name and a field list
 * built by addField. loadValues copies a cursor row into the field bundles by position, the typed
 * getters and setters read and change them by column name, and values turns them into
 * ContentValues for saveDB. The mode set by the constructor decides what saveDB does: insert,
 * update by the auto-increment key, or delete; after an insert the mode becomes update, so later
 * saves change the same row. create and createIndexes build the table and its indexes from the
 * same schema.
 */
package com.syvotix.app.main.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Parcelable;

import com.syvotix.app.main.Utils;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each field is a Bundle with the keys type, name, auto_increment_key, is_index and, once set,
 * value and is_null; the schema Bundle holds the table under "name" and the list under "fields".
 */
public abstract class DBBase {

	private SQLiteDatabase mDB = null;
	private static final int  DATABASE_MODE_NONE = 0;
	private static final int  DATABASE_MODE_INSERT = 1;
	private static final int  DATABASE_MODE_UPDATE = 2;
	private static final int  DATABASE_MODE_DELETE = 3;
	public static final Boolean TRUE = true;
	public static final Boolean FALSE = false;
	
	/**
	 * Only saveDB reads the mode, and insert, delete and saveDB itself change it.
	 */
	private int mode = DATABASE_MODE_NONE;

	public static final int FIELD_TYPE_INT = 1;
	public static final int FIELD_TYPE_TEXT = 2;
	private static final int FIELD_TYPE_DATE = 3;
	private static final int FIELD_TYPE_BOOL = 4;
	public static final int FIELD_TYPE_FLOAT = 5;
	public static final int FIELD_TYPE_DOUBLE = 7;
	public static final int FIELD_TYPE_LONG = 8;
	
	/**
	 * Runs inside every constructor, before any subclass field initializers, and must call
	 * setTableName and setFields. Without a field list, most methods here return early or return
	 * their default.
	 */
	protected abstract void createSchema();
	private Bundle schema = new Bundle();
	/**
	 * Scratch reference only: each method rereads the list from the schema before using it.
	 */
	private ArrayList<Parcelable> fields;
	
	// Create an object
	public DBBase () {
		this.mode = DATABASE_MODE_NONE;
		createSchema();
	}
	
	/**
	 * Rows built this way are inserted on their first saveDB.
	 */
	public DBBase(SQLiteDatabase db) {
		this.mode = DATABASE_MODE_INSERT;
		this.mDB = db;
		
		createSchema();
	}
	
	/**
	 * The cursor must already sit on a row, because its values are read at once.
	 */
	public DBBase(SQLiteDatabase db, Cursor cursor) {
		this.mode = DATABASE_MODE_UPDATE;
		this.mDB = db;
		
		createSchema();
		loadValues(cursor);
	}
	
	/**
	 * Column i of the cursor fills field i, so the query must return the columns in the same order
	 * as the schema, for example SELECT * on a table created by create. A nonzero integer becomes
	 * true for a bool field.
	 */
	private void loadValues(Cursor cursor) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			switch (obj.getInt("type")) {
				case FIELD_TYPE_INT:
					obj.putInt("value", cursor.getInt(i));
					break;
				case FIELD_TYPE_TEXT:
					obj.putString("value", cursor.getString(i));
					break;
				case FIELD_TYPE_DATE:
					Date date = Utils.getDateTimeFromString(cursor.getString(i));
					obj.putSerializable("value", date);
					break;
				case FIELD_TYPE_BOOL:
					obj.putBoolean("value", (cursor.getInt(i) != 0)); 
					break;
				case FIELD_TYPE_LONG:
					obj.putDouble("value", cursor.getLong(i));
					break;
				case FIELD_TYPE_DOUBLE:
					obj.putDouble("value", cursor.getDouble(i));
					break;
				case FIELD_TYPE_FLOAT:
					obj.putFloat("value", cursor.getFloat(i));
					break;
			}
		}
	}
	
	/**
	 * Lets a row loaded from a cursor be saved again as a new row.
	 */
	DBBase insert() {
		this.mode = DATABASE_MODE_INSERT;
		return this;
	}
	
	public void delete() {
		this.mode = DATABASE_MODE_DELETE;
		saveDB();
	}
	
	public void saveDB() {
		this.saveDB(mDB);
	}
	
	/**
	 * When the mode is not insert, the first field flagged auto_increment_key supplies the key
	 * name and value for the WHERE clause. If no field has the flag, the defaults target id = '0'.
	 */
	public void saveDB(SQLiteDatabase db) {
		String tableName = this.schema.getString("name");
		int keyValue = 0;
		String keyName = "id";
		
		if (this.mode != DATABASE_MODE_INSERT) {
			fields = schema.getParcelableArrayList("fields");
			if (fields == null) {
				return;
			}
			
			for (int i = 0; i < fields.size(); i++) {
				Bundle obj = (Bundle) fields.get(i);
				if (obj.getBoolean("auto_increment_key") == true) {
					keyValue = obj.getInt("value");
					keyName = obj.getString("name");
					break;
				}
			}
		}
		if (this.mode == DATABASE_MODE_UPDATE) {
			// values(false) keeps every field that has a value, including the key column itself.
			db.update(tableName, values(false), keyName + "=?", new String[]{ String.valueOf(keyValue) });
		}
		if (this.mode == DATABASE_MODE_INSERT) {
			fields = schema.getParcelableArrayList("fields");
			if (fields == null) {
				return;
			}
			
			// A key column still at zero is left out of the insert values. The row id returned by
			// insert is narrowed to int, and SQLiteDatabase.insert returns -1 when the insert fails.
			keyValue = (int) db.insert(tableName, null, this.values(TRUE));
			for (int i = 0; i < fields.size(); i++) {
				Bundle obj = (Bundle) fields.get(i);
				if (obj.getBoolean("auto_increment_key")) {

					// store auto increment key if was not provided
					int id = obj.getInt("value");
					if (id == 0) {
						obj.putInt("value", keyValue);
					}
					break;
				}
			}
			
			// Example: a new row whose key is 0 is inserted, insert returns 42, the key field now
			// holds 42, and the next saveDB runs an update WHERE id = '42'.
			this.mode = DATABASE_MODE_UPDATE;
		}
		if (this.mode == DATABASE_MODE_DELETE) {
			db.delete(tableName, keyName + "=?", new String[]{ String.valueOf(keyValue) });
		}
	}
	
	/**
	 * Builds the column map from each field that has a "value" key, converting it by its type.
	 * When insert is true, an auto-increment key still at 0 is skipped so the database assigns it.
	 */
	private ContentValues values (Boolean insert) {
		ContentValues values = new ContentValues();
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return values;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			if (!obj.containsKey("value")) continue;
			if (insert && obj.getBoolean("auto_increment_key") && obj.getInt("value") == 0) continue;
			// The is_null check comes after the containsKey check, which is why setNull also
			// writes a "value" key.
			if (obj.getBoolean("is_null")) {
				values.putNull(obj.getString("name"));
				continue;
			}
			
			switch (obj.getInt("type")) {
				case FIELD_TYPE_INT:
				    values.put(obj.getString("name"), obj.getInt("value"));
					break;
				case FIELD_TYPE_TEXT:
					values.put(obj.getString("name"), obj.getString("value"));
					break;
				case FIELD_TYPE_DATE:
					// Dates are written as the string Utils produces, the same form loadValues
					// parses back.
					String dateForDB = Utils.getStringFromDateTime((Date)(obj.getSerializable("value")));
					values.put(obj.getString("name"), dateForDB);
					break;
				case FIELD_TYPE_BOOL:
					values.put(obj.getString("name"), obj.getBoolean("value")); 
					break;
				case FIELD_TYPE_LONG:
					// long values are kept as doubles in the bundle
					values.put(obj.getString("name"), (long) obj.getDouble("value"));
					break;
				case FIELD_TYPE_DOUBLE:
					values.put(obj.getString("name"), obj.getDouble("value"));
					break;
				case FIELD_TYPE_FLOAT:
					// If putting the float throws, the value is retried as a double; a second
					// failure leaves the column out.
					try {
						values.put(obj.getString("name"), obj.getFloat("value"));
					} catch (Exception error1) {
						try {
							values.put(obj.getString("name"), obj.getDouble("value"));
						} catch (Exception e) {

						}

					}
					break;
			}
			
		}
		
		return values;
	}
	
	protected void setTableName( String name ) {
		schema.putString("name", name);
	}
	
	/**
	 * The list order fixes both the column order of the created table and the cursor positions
	 * that loadValues reads.
	 */
	protected void setFields(ArrayList<Bundle> fields) {
		schema.putParcelableArrayList( "fields", fields );			
	}
	
	protected static void addField( String name, int type, ArrayList<Bundle> list ) {
		addField( name, type, FALSE, FALSE, list );
	}
	
	protected static void addField( String name, int type, Boolean autoincrement, ArrayList<Bundle> list ) {
		addField( name, type, autoincrement, FALSE, list );
	}
	
	/**
	 * The shorter overloads pass FALSE for autoIncrement and index. The flag is named
	 * auto_increment_key, but saveDB uses it to find the row key for any type.
	 */
	protected static void addField( String name, int type, Boolean autoIncrement, Boolean index, ArrayList<Bundle> list ) {
		Bundle array = new Bundle(  );
		array.putInt("type", type);
		array.putString("name", name);
		array.putBoolean("auto_increment_key", autoIncrement);
		array.putBoolean("is_index", index);
		list.add(array);
	}
	
	/**
	 * Builds the table first, because the indexes refer to its columns.
	 */
	public void create(SQLiteDatabase db) {
		String createTable = getCreateSQL();
		// CREATE TABLE..
		db.execSQL(createTable);

		createIndexes(db);
	}
	
	/**
	 * Each field's definition is appended to the text built so far, with a comma before every
	 * field after the first. Example: table notes with id INT auto-increment and title TEXT gives
	 * create table `notes` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `title` text).
	 * Returns an empty string when no field list was set.
	 */
	private String getCreateSQL() {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return "";
		}
		
		String tableName = schema.getString("name");
		String createTable = "";
			
		for( int i = 0; i < fields.size(); i++ ) {
			Bundle obj = (Bundle) fields.get(i);
			String fieldDef;
				
			switch ( obj.getInt("type") ) {
				case FIELD_TYPE_INT: 
					// Only an int key gets AUTOINCREMENT NOT NULL; a key of another type becomes a
					// plain primary key.
					if (obj.getBoolean("auto_increment_key") == true) {
						fieldDef = Utils.getString( "`%s` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL",
								obj.getString("name"));
					} else {
						fieldDef = Utils.getString( "`%s` integer", obj.getString("name"));
					}

					if (i == 0) {
						break;
					}
					fieldDef = createTable + ", " + fieldDef;
					break;
				case FIELD_TYPE_TEXT:
					if (obj.getBoolean("auto_increment_key") == true) {
						fieldDef = Utils.getString("`%s` text primary key", obj.getString("name"));
					} else {
						fieldDef = Utils.getString("`%s` text", obj.getString("name"));
					}
					
					if (i == 0) {
						break;
					}
					
					fieldDef = createTable + ", " + fieldDef;

					break;
				case FIELD_TYPE_DATE:
					fieldDef = Utils.getString("`%s` datetime", obj.getString("name"));

					if (i == 0) {
						break;
					}
					
					fieldDef = createTable + ", " + fieldDef;

					break;
				case FIELD_TYPE_BOOL:
					if (obj.getBoolean("auto_increment_key") == true) {
						fieldDef = Utils.getString("`%s` integer primary key", obj.getString("name"));
					} else {
						fieldDef = Utils.getString("`%s` integer", obj.getString("name"));
					}

					if (i == 0) {
						break;
					}
					
					fieldDef = createTable + ", " + fieldDef;
					
					break;
				case FIELD_TYPE_FLOAT:
					if (obj.getBoolean("auto_increment_key") == true) {
						fieldDef = Utils.getString("`%s` float primary key", obj.getString("name"));
					} else {
						fieldDef = Utils.getString("`%s` float", obj.getString("name"));
					}

					if (i == 0) {
						break;
					}
					
					fieldDef = createTable + ", " + fieldDef;
					
					break;
				case FIELD_TYPE_DOUBLE:
					if (obj.getBoolean("auto_increment_key") == true) {
						fieldDef = Utils.getString("`%s` double primary key", obj.getString("name"));
					} else {
						fieldDef = Utils.getString("`%s` double", obj.getString("name"));
					}

					if (i == 0) {
						break;
					}
					
					fieldDef = createTable + ", " + fieldDef;

					break;
				case FIELD_TYPE_LONG:
					if (obj.getBoolean("auto_increment_key") == true) {
						fieldDef = Utils.getString("`%s` long primary key", obj.getString("name"));
					} else {
						fieldDef = Utils.getString("`%s` long", obj.getString("name"));
					}

					if (i == 0) {
						break;
					}
					
					fieldDef = createTable + ", " + fieldDef;
					
					break;
				// A field of an unknown type adds nothing to the table definition.
				default:
					continue;
			}

			createTable = fieldDef;
		}
		
		createTable = Utils.getString( "create table `%s` (%s)", tableName, createTable );
		return createTable;
	}

	/**
	 * Each index is named after its table and column, and IF NOT EXISTS makes it harmless to run
	 * this again.
	 */
	public void createIndexes(SQLiteDatabase db) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}

		String tableName = schema.getString("name");

		for( int i = 0; i < fields.size(); i++ ){
			Bundle obj = (Bundle)fields.get(i);
			// Only fields added with index set to TRUE get an index; for table notes and field
			// udid the index is named notes_udid.
			if (obj.getBoolean("is_index") == true) {
				String fieldName = obj.getString("name");
				db.execSQL(Utils.getString("CREATE INDEX IF NOT EXISTS %s_%s ON %s(%s)", tableName, fieldName, tableName, fieldName));
			}
		}
	}
	
	/**
	 * Matches the column name case-insensitively and stops at the first match. Unknown names are
	 * ignored.
	 */
	public void setNull(String colName) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				obj.putString("value", null);
				obj.putBoolean("is_null", true);
				break;
			}
		}
	}
	
	/* Read integer fields */
	public int getIntValue(String colName) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return 0;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				return obj.getInt("value");
			}
		}
		
		return 0;
	}
	
	/**
	 * Every setter clears is_null, so a later save writes the new value instead of NULL.
	 */
	public void setIntValue(String colName, int value) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				obj.putInt("value", value);
				obj.putBoolean("is_null", false);
				return;
			}
		}
	}
	
	/* Read text fields */
	public String getStringValue(String colName) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return "";
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				return obj.getString("value");
			}
		}
		
		return "";
	}
	
	public void setStringValue(String colName, String value) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				obj.putString("value", value);
				obj.putBoolean("is_null", false);
				return;
			}
		}
	}
	
	/* Read float fields */
	public float getFloatValue(String colName) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return (float)0.0;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				return obj.getFloat("value");
			}
		}
		
		return (float)0.0;
	}
	
	public void setFloatValue(String colName, float value) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				obj.putFloat("value", value);
				obj.putBoolean("is_null", false);
				return;
			}
		}
	}
	
	/* Read double fields */
	public double getDoubleValue(String colName) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return 0.0;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				return obj.getDouble("value");
			}
		}
		
		return 0.0;
	}
	
	public void setDoubleValue(String colName, double value) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				obj.putDouble("value", value);
				obj.putBoolean("is_null", false);
				return;
			}
		}
	}
	
	/**
	 * Takes a double and stores it under the same double slot that loadValues fills for long
	 * fields and that values narrows back to long.
	 */
	public void setLongValue(String colName, double value) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				obj.putDouble("value", value);
				obj.putBoolean("is_null", false);
				return;
			}
		}
	}
	
	/**
	 * Dates are kept as a Serializable Date, which values formats through Utils.
	 */
	private void setDateValue(String colName, Date value) {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase(colName)) {
				obj.putSerializable("value", value);
				obj.putBoolean("is_null", false);
				return;
			}
		}
	}
	
	/**
	 * Only a field named udid, in any letter case, is filled, with a name from
	 * Utils.generateUniqueName; a schema without one is left unchanged.
	 */
	public void createUID() {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			
			String fieldName = obj.getString("name");
			if (fieldName != null && fieldName.equalsIgnoreCase("udid")) {
				setStringValue(fieldName, Utils.generateUniqueName());
				return;
			}
		}
	}
	
	/**
	 * Fills the fields from the JSON object and then saves them in the current mode.
	 */
	public void saveDB(JSONObject object) throws JSONException {
		this.setObject(object);
		this.saveDB();
	}

	/**
	 * Keys are found by exact name, though the setters then match case-insensitively. Absent keys
	 * leave their fields as they were, and JSON null makes the field NULL.
	 */
	public void setObject(JSONObject data) throws JSONException {
		fields = schema.getParcelableArrayList("fields");
		if (fields == null) {
			return;
		}
		
		for (int i = 0; i < fields.size(); i++) {
			Bundle obj = (Bundle) fields.get(i);
			int fieldType = obj.getInt("type");
			
			String fieldName = obj.getString("name");
			if (!data.has(fieldName)) {
				continue;
			}
			
			if (data.isNull(fieldName)) {
				setNull(fieldName);
				continue;
			}

			switch (fieldType) {
				case DBBase.FIELD_TYPE_INT:
					setIntValue(fieldName, data.getInt(fieldName));
					break;
				case DBBase.FIELD_TYPE_BOOL:
					Object flag = data.get(fieldName);
					// Accepts either a JSON boolean or a number: true or 1 gives true, 0 gives
					// false.
					obj.putBoolean("value", flag instanceof Boolean ? (Boolean) flag : data.getInt(fieldName) != 0);
					obj.putBoolean("is_null", false);
					break;
				case DBBase.FIELD_TYPE_TEXT:
					setStringValue(fieldName, data.getString(fieldName));
					break;
				case DBBase.FIELD_TYPE_DOUBLE:
					setDoubleValue(fieldName, data.getDouble(fieldName));
					break;
				case DBBase.FIELD_TYPE_FLOAT:
					// The JSON number is read as a double and narrowed to float, so 1.5 is stored
					// as 1.5f.
					setFloatValue(fieldName, (float)data.getDouble(fieldName));
					break;
				case DBBase.FIELD_TYPE_LONG:
					// The long is widened to double to fit the storage that long fields use.
					setLongValue(fieldName, data.getLong(fieldName));
					break;
				case DBBase.FIELD_TYPE_DATE:
					// The JSON string must be in the form Utils.getDateTimeFromString parses.
					Date date = Utils.getDateTimeFromString(data.getString(fieldName));
					this.setDateValue(fieldName, date);
					break;

			}
		}
	}
}
