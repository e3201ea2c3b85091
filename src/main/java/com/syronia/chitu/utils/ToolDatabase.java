/*
 * Keeps one OrmLite open helper per database name in a static map, each built on the application
 * context. onCreate and onUpgrade do nothing, so tables are made only on demand through
 * createTable. Both table helpers log SQL errors instead of throwing, so a caller cannot tell from
 * the call itself whether it worked.
 */
package com.syronia.chitu.utils;

import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.syronia.chitu.photoview.MyApplication;

import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

/**
 * 本地数据库：每个数据库名只有一个实例，表在用到时再建。
 */
public class ToolDatabase extends OrmLiteSqliteOpenHelper {
	private static Map<String, ToolDatabase> instances = new HashMap<String, ToolDatabase>();

	private ToolDatabase(String dbName, int version) {
		super(MyApplication.mContext, dbName, null, version);
	}

	/**
	 * Synchronized so two threads cannot build two helpers for one name. The version counts only
	 * the first time a name is seen; a later call with another version gets the cached helper
	 * unchanged.
	 */
	public static synchronized ToolDatabase gainInstance(String dbName, int version) {
		ToolDatabase instance = instances.get(dbName);
		if (instance == null) {
			instance = new ToolDatabase(dbName, version);
			instances.put(dbName, instance);
		}
		return instance;
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
	}

	/**
	 * 表不存在时建表
	 */
	public void createTable(Class<?> clazz) {
		try {
			// createTableIfNotExists makes repeated calls harmless when the table already exists.
			TableUtils.createTableIfNotExists(getConnectionSource(), clazz);
		} catch (SQLException e) {
			Log.e(CommonTools.TAG, "建表失败：" + e.getMessage());
		}
	}

	/**
	 * 清空表
	 */
	public void clearTable(Class<?> clazz) {
		try {
			// Deletes every row but keeps the table and its columns.
			TableUtils.clearTable(getConnectionSource(), clazz);
		} catch (SQLException e) {
			Log.e(CommonTools.TAG, "清空表失败：" + e.getMessage());
		}
	}
}
