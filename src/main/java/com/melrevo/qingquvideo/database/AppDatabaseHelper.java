/*
 * Opens the app's SQLite database qingqu.db at version 1 through OrmLite and creates its user and
 * browse-record tables. getHelper hands out one shared helper for each App instance, so every DAO
 * caller works through the same helper while that application object lives.
 */
package com.melrevo.qingquvideo.database;

import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melrevo.qingquvideo.base.App;
import com.melrevo.qingquvideo.database.model.BrowseVideoModel;
import com.melrevo.qingquvideo.database.model.UserModel;

import java.sql.SQLException;

public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static AppDatabaseHelper sHelper;
    private static App sHelperApp;

    private AppDatabaseHelper(App app) {
        super(app, "qingqu.db", null, 1);
    }

    /** Built again when the application instance changed (a new process or a new test). */
    public static synchronized AppDatabaseHelper getHelper() {
        // The check compares references, so a new helper is built only when App.get() returns a
        // different instance.
        if (sHelperApp != App.get()) {
            sHelperApp = App.get();
            sHelper = new AppDatabaseHelper(sHelperApp);
        }
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            // createTableIfNotExists leaves an existing table untouched. Any SQLException is
            // rethrown unchecked, so opening the database fails.
            TableUtils.createTableIfNotExists(connectionSource, UserModel.class);
            TableUtils.createTableIfNotExists(connectionSource, BrowseVideoModel.class);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * With an empty upgrade, raising the version passed to super would leave the existing tables
     * unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        // version 1 is the only one
    }
}
