/*
 * Manages one SQLite database that ships in the app assets. The constructor copies the asset file
 * into the app's databases folder when no openable file exists there, then opens it read-write
 * into the static db handle. Every static helper works through that shared handle, so a DBConnect
 * must be built before any of them is called. Building another instance closes and replaces the
 * handle and overwrites the static path, name and context. Rows go in and out as JSONObjects or as
 * objects whose public String fields match column names. The JSON update and delete methods find
 * rows by the key columns registered per table in myKeyDictionary.
 */
package com.elnotia.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.elnotia.global.ClassUtils;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONObject;

public class DBConnect extends SQLiteOpenHelper {

	/**
	 * The shared connection used by all static helpers; openDataBase replaces it and close()
	 * closes it.
	 */
	public static SQLiteDatabase db;
	private static String databasePath;
	private static String databaseOutputName;
	private static Context myContext = null;
	/**
	 * Maps a table name to its key column, or several comma-separated columns, for the WHERE
	 * clauses built in updateJSON and deleteJSON. It is rebuilt on every openDataBase.
	 */
	public static Map<String, String> myKeyDictionary;
	/**
	 * Passed to SQLiteOpenHelper; because onCreate and onUpgrade are empty, raising it runs no
	 * migration.
	 */
	private static int DATABASE_VERSION = 1;

	public DBConnect(Context context, String db_name ) {
		super(context, db_name, null, DATABASE_VERSION);
		myContext = context;
		// Built by hand; it must match where getReadableDatabase creates the file in
		// createDataBase, or the copy is written to a different file than the one the helper made.
		databasePath = context.getApplicationInfo().dataDir + "/databases/";
		databaseOutputName = db_name;
		// Open and check failures are only printed, so the constructor can return with db null or
		// still pointing at an earlier database. A copy failure, however, reaches here as an
		// Error, which is not an Exception and escapes the constructor.
		try {
			createDataBase();
			openDataBase();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Creates a empty database on the system and rewrites it with your own
	 * assets database.
	 * */
	public void createDataBase() throws Exception {
		boolean dbExist = checkDataBase();
		if (dbExist) {
			System.out.println("Database Exist");
			// do nothing - database already exist
		} else {

			// By calling this method and empty database will be created into the default system path
			// of your application so we are going to be able to overwrite that database with our database.
			// Its connection is closed again, so that no connection holds the file while it is overwritten.
			getReadableDatabase().close();

			try {
				copyDataBase();

			} catch (Exception e) {
				e.printStackTrace();

				// Rethrown as Error so it passes the constructor's Exception handlers; only the
				// message is kept, not the cause.
				throw new Error(e.getMessage());
			}
		}
	}
	/**
	 * Adds each name in tbCol as a TEXT column. execNonQuery logs and swallows its own errors, so
	 * one failing ALTER, for example for a column that already exists, does not stop the remaining
	 * ones.
	 */
	public static void alterTable(DBConnect myHelper, String tableNameAlter, String[] tbCol) {
		try {
			for (int i = 0; i < tbCol.length; i++) {
				execNonQuery("ALTER TABLE " + tableNameAlter + " ADD COLUMN " + tbCol[i] + " TEXT");        			
			}		
		} catch (Exception e) {
			Log.v("Error : ", e.getMessage());
		}

	}

	/**
	 * Check if the database already exist to avoid re-copying the file each time you open the application.
	 * @return true if it exists, false if it doesn't
	 */
	public static boolean checkDataBase() {

		SQLiteDatabase checkDB = null;

		try {
			// Opening read-write doubles as an existence test: a missing or unopenable file throws
			// and leaves checkDB null.
			checkDB = SQLiteDatabase.openDatabase(databasePath + databaseOutputName, null, SQLiteDatabase.OPEN_READWRITE);

		} catch (Exception e) {

			System.out.println("database does't exist yet.");

		}

		if (checkDB != null) {

			checkDB.close();
			System.out.println("My db is:- " + checkDB.isOpen());
		}

		return checkDB != null ? true : false;
	}


	/**
	 * Copies your database from your local assets-folder to the just created empty database in the
	 * system folder, from where it can be accessed and handled.
	 * */
	private static void copyDataBase() throws Exception {
		try{
			String outFileName = databasePath + databaseOutputName;

			// Open the empty db as the output stream
			OutputStream myOutput = new FileOutputStream(outFileName);

			// The asset is looked up under the same name as the database file, so the asset must
			// be named exactly as db_name.
			InputStream myInput = myContext.getAssets().open(databaseOutputName);


			// transfer bytes from the inputfile to the outputfile
			byte[] buffer = new byte[1024];
			int length;
			// read returns -1 at end of stream, which ends the loop. For example, a 3000-byte
			// asset is written in chunks of 1024, 1024 and 952 bytes.
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			//Close the streams
			myInput.close();
			myOutput.flush();
			myOutput.close();
			System.out.println(databaseOutputName + "Database Copied !");
		} catch(Exception ex){
			ex.printStackTrace();
			throw ex;
		}
		
	}

	public static void openDataBase() throws SQLException {
		String myPath = databasePath + databaseOutputName;
		// Closing the earlier handle first means a second DBConnect leaves only one connection
		// referenced by db.
		if (db != null && db.isOpen()) db.close();
		db = SQLiteDatabase.openDatabase(myPath, null, SQLiteDatabase.OPEN_READWRITE);
		initPrimaryKeyData();
	}
	
	private static void initPrimaryKeyData() {
		myKeyDictionary = new HashMap<String, String>();
		// Chapter Related
		myKeyDictionary.put("book_authors", "authorID");
		myKeyDictionary.put("chapter_article", "articleID");
		myKeyDictionary.put("chapter_author", "chapterAuthorID");
		myKeyDictionary.put("chapter_info", "chapterID");
		
		myKeyDictionary.put("chapter_tags", "chapterTagID");
		myKeyDictionary.put("media_resources", "resourceID");
		// Sites
		myKeyDictionary.put("site_data", "siteDataID");
		// User Timestamp
		myKeyDictionary.put("user_timestamp", "lastTimestamp");
		myKeyDictionary.put("tag_master", "tagID");
		myKeyDictionary.put("article_tags", "articleTagID");
		
	}
		
	@Override
	public synchronized void close() {
		// Closes the static handle too, so every static helper fails afterwards until openDataBase
		// runs again or a new DBConnect is built.
		if(db != null) {
			db.close();
			System.out.println("My db is:- " + db.isOpen());
		}
		super.close();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
	}
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Runs a statement that returns no rows. Errors are logged rather than thrown, so callers
	 * cannot tell a failed statement from a successful one. Static synchronized methods share the
	 * class lock, which serialises the query helpers against each other but not against the
	 * unsynchronized insert and update helpers.
	 */
	public synchronized static void execNonQuery(String query) {
		
		if(db == null) Log.d("DB", "its null");
		else Log.d("DB", "its not null");
		try{

			db.execSQL(query);
			Log.d("SQL", query);
		}catch(Exception e){
			Log.e("Err", e.getMessage());
		}finally{

		}
	}
	
	/**
	 * Returns an open Cursor that the caller must close, or null when the query fails.
	 */
	public synchronized static Cursor execQuery(String selectQuery) {

		if(db == null) Log.d("DB", "its null");
		else Log.d("DB", "its not null");
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(selectQuery, null);
			Log.d("SQL", selectQuery);
		}catch(Exception e){
			Log.e("Err", e.getMessage());
		}finally{
		}
		return cursor;
	}

	/**
	 * Returns every row and column of table in a Cursor that the caller closes, or null on
	 * failure.
	 */
	public synchronized static Cursor getFullTable(String table) {
		Cursor cursor = null;
		try {
			cursor =db.query(table, null, null, null,null,null, null);
		} catch(Exception e) {
			Log.e("Err", e.getMessage());
		}finally{
			
		}
		return cursor;
	}
	
	/**
	 * Returns the table's column names, each stored as both key and value, and used as a set to
	 * filter JSON keys. The map is empty when the query fails, so the JSON inserts then copy no
	 * key.
	 */
	public synchronized static HashMap<String, String> getColumns(String table) {
		Cursor cursor = null;
		HashMap<String, String> colums = new HashMap<String, String>(); 		
		try {
			// Only the cursor's column metadata is used; no row is read before the cursor is
			// closed.
			cursor =db.query(table, null, null, null,null,null, null);
					
			for(int index =0 ; index<cursor.getColumnCount(); index++){
				colums.put(cursor.getColumnName(index), cursor.getColumnName(index));
			}
			
		} catch(Exception e) {
			e.printStackTrace();
		}finally{
			if(cursor != null) cursor.close();
		}
		return colums;
		
	}

	/**
	 * Binds selectionArgs to the ? placeholders of query in order; returns null on failure.
	 */
	public synchronized static Cursor execQuery(String query, String[] selectionArgs) {
		Cursor cursor = null;
		try{
			cursor = db.rawQuery(query, selectionArgs);
			Log.d("SQL", query);
		}catch(Exception e){
			e.printStackTrace();
		}finally{

		}
		return cursor;
	}
	
	/**
	 * Builds and inserts the row the same way insertJSON does, without its log line.
	 */
	public static long insertMessagesJSON(String tblName, JSONObject myObj, String RecipentType) {

		ContentValues initialValues = new ContentValues();
		HashMap<String, String> columns = getColumns(tblName); 
		String columnName, value;
		long result = -1;
		
		try {
			 Iterator<String> iKeys = myObj.keys();
			 while(iKeys.hasNext()) {
				 columnName = iKeys.next();
					// Only JSON keys that are also column names of the table are copied; other
					// keys are dropped.
					if(columns.containsKey(columnName)){
						value = myObj.optString(columnName);
						if (value != null && value.length() > 0 && !value.equalsIgnoreCase("null"))
							 initialValues.put(columnName, value);	
					}
			 }
			result = db.insertOrThrow(tblName, null, initialValues);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	public static long insertJSON(String tblName, JSONObject myObj) {

		ContentValues initialValues = new ContentValues();
		HashMap<String, String> columns = getColumns(tblName); 
		String columnName, value;
		long result = -1;	
		try {
			 Iterator<String> iKeys = myObj.keys();
			 while(iKeys.hasNext()) {
				 columnName = iKeys.next();
					if(columns.containsKey(columnName)){
						value = myObj.optString(columnName);		
						// Empty values and the text null in any case, which is how a JSON null
						// prints, are skipped so the column keeps its default.
						if (value != null && value.length() > 0 && !value.equalsIgnoreCase("null")) {
							 initialValues.put(columnName, value);						
						}
					}
			 }
			// insertOrThrow throws on failure, which is caught below, so the result is the new
			// rowid or -1.
			result = db.insertOrThrow(tblName, null, initialValues);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		Log.d("JSON Parsing", "insertJSON " + tblName);
		
		return result;
	}
	
	public static long updateJSON(String table, JSONObject myObj) {
		ContentValues initialValues = new ContentValues();
		HashMap<String, String> columns = getColumns(table); 
		String columnName, value;
		long result = -1;
		
		try {
			 Iterator<String> iKeys = myObj.keys();
			 while(iKeys.hasNext()) {
				 columnName = iKeys.next();
					if(columns.containsKey(columnName)){
						value = myObj.optString(columnName);			
						if (value != null && value.length() > 0 && !value.equalsIgnoreCase("null"))
							 initialValues.put(columnName, value);
						// isUpdated is set to 1 whenever any JSON key matches a column, even when
						// that key's value was skipped as empty. The table must have an isUpdated
						// column, or the update fails and returns -1.
						initialValues.put("isUpdated", "1");
					}
			 }

			StringBuffer whereSQL = new StringBuffer();		
			String keyFields = myKeyDictionary.get(table);
			// For example, chapter_info gives keys {chapterID} and the clause chapterID = ? bound
			// to the JSON chapterID. getString throws when the key is absent, which leaves result
			// at -1.
			String[] keys = keyFields.split(",");			
			String[] fieldValues = new String[keys.length];

			if (keys.length == 1) {
				fieldValues[0] = myObj.getString(keyFields);			
				whereSQL.append(keyFields + " = ?");
			} else {
				// Several keys such as a,b produce a = ? AND b = ?, with values bound in the same
				// order.
				for (int i = 0; i < keys.length; i++) { 
					fieldValues[i] = myObj.getString(keys[i]);
					whereSQL.append(keys[i] + " = ?");
					if (i < keys.length - 1) {
						whereSQL.append(" AND ");				
					}				
				}
			}				 	
			String whereClause = whereSQL.toString();
			// Returns the number of rows changed, which is 0 when no row holds the key values.
			result = db.update(table, initialValues, whereClause,fieldValues);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d("JSON Parsing", "updateJSON " + table);
				
		return result;
	}

	public static long deleteJSON(String table, JSONObject myObj) {
		long result = -1;
		try {
			StringBuffer whereSQL = new StringBuffer();		
			String keyFields = myKeyDictionary.get(table);
			String[] keys = keyFields.split(",");			
			String[] fieldValues = new String[keys.length];

			if (keys.length == 1) {
				// Unlike updateJSON this uses optString, so a missing key binds an empty string
				// and deletes only rows whose key is empty instead of failing.
				fieldValues[0] = myObj.optString(keyFields);							
				whereSQL.append(keyFields + " = ?");
			} else {
				for (int i = 0; i < keys.length; i++) { 
					fieldValues[i] = myObj.getString(keys[i]);
					whereSQL.append(keys[i] + " = ?");
					if (i < keys.length - 1) {
						whereSQL.append(" AND ");				
					}				
				}
			}				 	
			String whereClause = whereSQL.toString();
			// Returns the number of rows deleted, or -1 if building the clause or the delete
			// failed.
			result = db.delete(table, whereClause,fieldValues);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		Log.d("JSON Parsing", "deleteJSON " + table);
				
		return result;
	}
	/**
	 * Writes each public field of myObj into the row as a String, except fields that appear in
	 * whereClause written as name=? with no spaces. For example, "articleID=?" excludes articleID
	 * but "articleID = ?" does not. The test is a substring match, so a field named ID is also
	 * excluded by articleID=?. Any non-String field value fails the cast, and -1 is returned.
	 */
	public static int update(String tblName, Object myObj, String whereClause, String[] whereArgs) {

		ContentValues initialValues = new ContentValues();
		int result = -1;

		Field fields[] = myObj.getClass().getFields();

		try {
			for (Field field : fields) {
				String fieldName = field.getName()+"=?";
				if(whereClause.indexOf(fieldName) == -1){
					initialValues.put(field.getName(), (String) field.get(myObj));	
				}			
			}
			result = db.update(tblName, initialValues, whereClause, whereArgs);		
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * An instance method, unlike the others, but it works on the same static handle; returns rows
	 * deleted or -1.
	 */
	public int delete(String tblName, String whereClause, String[] whereArgs) {
		int result = -1;
		try {
			result = db.delete(tblName, whereClause, whereArgs);			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Reflective insert in which public String fields become columns by name. Null, empty and the
	 * text <null> are left out, whereas the JSON helpers skip the text null instead.
	 */
	public static long insert(String tblName, Object myObj) {

		
		ContentValues initialValues = new ContentValues();
		String value = "";
		long result = -1;

		Field fields[] = myObj.getClass().getFields();

		try {
			for (Field field : fields) {
				value = (String) field.get(myObj);	
				if (value != null && value.length() > 0 && !value.equalsIgnoreCase("<null>"))
					initialValues.put(field.getName(), value);
			}
			result = db.insertOrThrow(tblName, null, initialValues);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (SQLException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * Inserts each object on its own, with no transaction, copying every public field including
	 * nulls. A failing row is logged and skipped, and the return value counts only the rows
	 * inserted.
	 */
	public static long insertBatch(String tblName, ArrayList<Object> objectArray) {

		long result = 0;

		for (Object myObj : objectArray.toArray()) {
			ContentValues initialValues = new ContentValues();
			Field fields[] = myObj.getClass().getFields();

			try {
				for (Field field : fields) {					
					initialValues.put(field.getName(), (String) field.get(myObj));								
				}	
				if (db.insertOrThrow(tblName, null, initialValues) != -1) 
					result++;
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (SQLException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}	
		return result;
	}
	
	/**
	 * Runs sqlQuery and, for each row, gets a fresh object from ClassUtils.newObject(myObj), then
	 * passes it every column name and string value through ClassUtils.objectMapping. SQL NULL
	 * arrives as an empty string, and a failed query yields an empty list.
	 */
	public static ArrayList<Object> fetchAllRows(String sqlQuery, Object myObj) {
		String key, value;
		ArrayList<Object> records =  new ArrayList<Object>();
		Cursor cursor = execQuery(sqlQuery);
		// looping through all rows and adding to list
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Object newObj = ClassUtils.newObject(myObj);
				for(int i=0; i < cursor.getColumnCount(); i++ ){
					key = cursor.getColumnName(i);
					value = cursor.getString(i);
					if(value == null) value = "";
					ClassUtils.objectMapping(newObj, key, value);
				}
				records.add(newObj);
			}
			cursor.close();
		}
		
		return records;
	}
	
	/**
	 * Updates the version columns of tableName on rows whose lastTimestamp equals timeStampVal,
	 * returning true when at least one row changed. Exceptions are not caught here.
	 */
	public static boolean updateVersions(String tableName, String timeStampVal, String versionName,
			String versionDescription, String versionID, String lastVersionID,
			String size) {
		ContentValues args = new ContentValues();
		args.put("versionName", versionName);
		args.put("versionDescription", versionDescription);
		args.put("versionID", versionID);
		args.put("lastVersionID", lastVersionID);
		args.put("size", size);
		
		return db.update(tableName, args, "lastTimestamp = ?", new String[] { timeStampVal}) > 0;
		
	}
	
	/**
	 * Works like updateVersions on user_timestamp but also moves lastTimestamp to newTimeStamp, so
	 * later calls must pass the new value to match the row.
	 */
	public static boolean updateTimeStamp(String timeStampVal, String newTimeStamp, String versionName,
			String versionDescription, String versionID, String lastVersionID,
			String size) {
		ContentValues args = new ContentValues();
		args.put("lastTimestamp", newTimeStamp);
		args.put("versionName", versionName);
		args.put("versionDescription", versionDescription);
		args.put("versionID", versionID);
		args.put("lastVersionID", lastVersionID);
		args.put("size", size);
		return db.update("user_timestamp", args, "lastTimestamp = ?", new String[] { timeStampVal}) > 0;
		
	}
	
	/**
	 * Returns the new rowid; a failed insert throws to the caller.
	 */
	public static long insertArticleBookmark(String articleID, String timeStamp) {
		ContentValues args = new ContentValues();
		args.put("articleID", articleID);
		args.put("timeStamp", timeStamp);
		return db.insertOrThrow("bookmark_article", null, args);
	}

	/**
	 * Resets the isUpdated flag that updateJSON sets to 1, for rows matching sqlStmt with IDs
	 * bound to its placeholders; true when any row changed.
	 */
	public static boolean updateReadFlags(String tableName, String sqlStmt, String[] IDs) {
		ContentValues args = new ContentValues();
		args.put("isUpdated", "0");
		return db.update(tableName, args, sqlStmt, IDs) > 0;
	}

	/**
	 * Returns true when at least one row was deleted; errors are not caught.
	 */
	public static boolean removeBookmark(String tableName, String sqlStmt, String[] IDs) {
		return db.delete(tableName, sqlStmt, IDs) > 0;
	}
}
