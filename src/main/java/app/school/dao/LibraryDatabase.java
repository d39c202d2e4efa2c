/*
 * Owns the single SQLite file that the school, area and city DAOs share. A lazily built
 * SQLiteOpenHelper opens it, creates the three tables in a new file and runs onUpgrade when the
 * stored version is lower. On an upgrade, existing tables are kept, rows stored under versions
 * below a threshold are cleared, and any schema columns the table lacks are added. Table layouts
 * come from TableSchema subclasses and are turned into SQL here.
 */
package app.school.dao;

import app.login.UserPreferences;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashSet;
import java.util.Set;

public class LibraryDatabase {
	
	/**
	 * Singleton that keeps the context passed by its first caller; the DAOs pass the application
	 * context.
	 */
	public static LibraryDatabase instance = null;
	public Context context = null;
	public LibraryDatabase(Context context){
		this.context = context;
	}

	public LibraryOpenHelper openHelper = null;

	public static synchronized LibraryDatabase getInstance(Context context) {
		if (instance == null) {
			instance = new LibraryDatabase(context);
		}
		return instance;
	}
	
	/**
	 * The first call builds the helper. getWritableDatabase may create or upgrade the file, which
	 * runs onCreate or onUpgrade before returning.
	 */
	public SQLiteDatabase openWritableDatabase(){
	    if(openHelper==null){
	        openHelper = new LibraryOpenHelper(context, "ilibrary_db_sqlite.sqlite");
	    }
        return openHelper.getWritableDatabase();
	}
	public SQLiteDatabase openReadableDatabase(){
        if(openHelper==null){
            openHelper = new LibraryOpenHelper(context, "ilibrary_db_sqlite.sqlite");
        }
        return openHelper.getReadableDatabase();
    }
	
	/**
	 * Issues CREATE TABLE IF NOT EXISTS under the table's own name, so calling it for a table that
	 * already exists changes nothing.
	 */
	public final void createTable(SQLiteDatabase db, TableSchema table,String suffix) {
		db.execSQL(buildCreateTableSql(table,null));
	}
	
	/**
	 * Collects every name in sqlite_master, which lists indexes as well as tables. It returns null
	 * if the cursor is null.
	 */
	public final Set<String> getTableNames(SQLiteDatabase db){
		Cursor c = db.rawQuery("select name from sqlite_master;",null);
	    if(c!=null){
	        Set<String> tableNames = new HashSet<String>();
	        while(c.moveToNext()){
                String tableName = c.getString(c.getColumnIndex("name"));
                tableNames.add(tableName);
            }
	        c.close();
	        return tableNames;
	    }
	    return null;
	}

	/**
	 * A non-null suffix replaces the table name. Example for AreaTable: CREATE TABLE IF NOT EXISTS
	 * "t_areas"(id integer,_uuid integer,name text,...). Empty arrays give "()".
	 */
	public final String buildCreateTableSql(TableSchema table,String suffix) {
		String tableName = null;
		if(suffix==null){
		    tableName = table.getTableName();
		}else{
		    tableName = suffix;
		}
		StringBuffer sql = new StringBuffer();
		sql.append("CREATE TABLE IF NOT EXISTS").append(" \"")
		   .append(tableName).append("\"");
		 sql.append("(");
		String[] columns = table.getColumns();
		String[] colmunTypes = table.getColumnTypes();
		if (columns != null && colmunTypes != null && columns.length > 0
				&& colmunTypes.length > 0) {
			sql.append(columns[0]).append(colmunTypes[0]);
			// Reads colmunTypes[i] for each column, so the types array must be at least as long as
			// the columns array.
			for (int i = 1; i < columns.length; i++) {
				sql.append(',').append(columns[i]).append(colmunTypes[i]);
			}
		}
		sql.append(")");
		return sql.toString();
	}
	
	public final void addMissingColumns(SQLiteDatabase db, TableSchema table,String suffix) {
		String tableName = null;
		if(suffix==null){
		    tableName = table.getTableName();
		}else{
		    tableName = suffix;
		}
		Cursor c = null;
		try{
			c = db.rawQuery("pragma table_info ("+tableName+")", null);
		}catch(SQLiteException e){
			e.printStackTrace();
		}
		if(c!=null){
		    StringBuffer sql = new StringBuffer(" ADD ");
	        int columnCount = c.getCount();
	        String[] columns = new String[columnCount];
	        int index = 0;
	        while(c.moveToNext()){
	            String columnName = c.getString(c.getColumnIndex("name"));
	            columns[index++] = columnName;
	        }
	        c.close();
	        String[] schemaColumns = table.getColumns();
	        String[] schemaColumnTypes = table.getColumnTypes();
	        for(int i=0;i<schemaColumns.length;i++){
	            String schemaColumnName = schemaColumns[i];
	            //只保留前缀" ADD "
	            sql.setLength(5);
	            boolean isExist = false;
	            for(int j=0;j<columns.length;j++){
	                if(columns[j].equals(schemaColumnName)){
	                    isExist = true;
	                    break;
	                }
	            }
	            if(!isExist){
	                sql.append(schemaColumnName);
	                sql.append(schemaColumnTypes[i]);
	                db.execSQL("ALTER TABLE "+tableName+(sql.toString()));
	            }
	        }
		}
    	
    }

	/**
	 * Opens the file with a fixed name and version; the outer class decides when it is built.
	 */
	private class LibraryOpenHelper extends SQLiteOpenHelper {

		public LibraryOpenHelper(Context contex, String name) {
			this(contex, name, 50331658);
		}
		
		public LibraryOpenHelper(Context context, String name, int version){
            this(context, name, null, version);
        }
		
		public LibraryOpenHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
			// Replaces the outer class's context with the one passed to the helper.
			LibraryDatabase.this.context = context;
		}

		/**
		 * Runs only for a new database file and creates all three tables.
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {
			//创建学校数据库表
			createTable(db, new SchoolTable(),null);
			//创建地区表
			createTable(db, new AreaTable(), null);
			//创建城市表
			createTable(db, new CityTable(), null);
		}

		/**
		 * Overriding this stops the default downgrade from throwing. Every step in onUpgrade
		 * requires newVersion > oldVersion, so a downgrade leaves the tables unchanged.
		 */
		@Override
		public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    onUpgrade(db,oldVersion,newVersion);
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		    // Reads the set of names once, before any table is created below.
		    Set<String> tableNames = getTableNames(db);
		    if(newVersion>oldVersion){//仅在版本升高时处理
		        if(tableNames.contains("t_schools")){
		            // Stored versions below this number lose their rows before columns are added.
		            // For schools, the version stored in preferences is also set to empty.
		            if(oldVersion < 50331656){
		                db.delete("t_schools", null, null);
		                UserPreferences.setVersion(context, "");//重置版本号
		            }
		            addMissingColumns(db,new SchoolTable(),null);
		        }else{
		            createTable(db, new SchoolTable(),null);
		        }
		    }
		    if(newVersion>oldVersion){//仅在版本升高时处理
			    if(tableNames.contains("t_areas")){
			        if(oldVersion < 50331656){
			            db.delete("t_areas", null, null);
			        }
			        addMissingColumns(db,new AreaTable(),null);
			    }else{
			        createTable(db, new AreaTable(),null);
			    }
		    }
			if(newVersion>oldVersion){//仅在版本升高时处理
			    if(tableNames.contains("t_citys")){
			    	if(oldVersion < 50331656){
			    		db.delete("t_citys", null, null);
			    	}
			    	addMissingColumns(db,new CityTable(),null);
			    }else{
			    	createTable(db, new CityTable(),null);
			    }
			}
		}

	}

}
