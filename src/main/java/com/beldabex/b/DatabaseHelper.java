/*
 * Defines the version 1 schema of a local SQLite database that holds one OrderInfo table of order
 * records; an upgrade only writes a log line.
 */
package com.beldabex.b;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public final class DatabaseHelper extends SQLiteOpenHelper
{

	protected DatabaseHelper() {
        // A null name makes SQLiteOpenHelper open an in-memory database, so its rows are lost once
        // it is closed.
        super(null, null, null, 1);
    }
    
	@Override
	public final void onCreate(SQLiteDatabase sqlitedatabase)
	{
		Log.i("DatabaseHelper", "create a Database");
        sqlitedatabase.execSQL("CREATE TABLE IF NOT EXISTS OrderInfo(id integer primary key autoincrement,paytype varchar(20),price varchar(10) not null ,orderid varchar(20) not null ,state integer not null)");
	}

	@Override
	public final void onUpgrade(SQLiteDatabase sqlitedatabase, int oldVersion, int newVersion)
	{
		Log.i("DatabaseHelper", "update a Database");		
	}

}
