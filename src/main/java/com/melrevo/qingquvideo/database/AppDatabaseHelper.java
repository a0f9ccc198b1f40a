package com.melrevo.qingquvideo.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.melrevo.qingquvideo.base.App;
import com.melrevo.qingquvideo.database.model.BrowseVideoModel;
import com.melrevo.qingquvideo.database.model.UserModel;

import java.sql.SQLException;

/**
 * The app's ORMLite database "qingqu.db" with the UserModel and BrowseVideoModel tables.
 */
public class AppDatabaseHelper extends OrmLiteSqliteOpenHelper {

    private static final String DATABASE_NAME = "qingqu.db";
    private static final int DATABASE_VERSION = 1;

    private static AppDatabaseHelper sHelper;
    private static Context sHelperContext;

    private AppDatabaseHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The shared helper, built on first use from the application. It is built again when the
     * application instance has changed (a new process or a new test).
     */
    public static synchronized AppDatabaseHelper getHelper() {
        App app = App.get();
        if (sHelper == null || sHelperContext != app) {
            sHelper = new AppDatabaseHelper(app);
            sHelperContext = app;
        }
        return sHelper;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTableIfNotExists(connectionSource, UserModel.class);
            TableUtils.createTableIfNotExists(connectionSource, BrowseVideoModel.class);
        } catch (SQLException e) {
            throw new RuntimeException("Cannot create the database tables", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtils.dropTable(connectionSource, UserModel.class, true);
            TableUtils.dropTable(connectionSource, BrowseVideoModel.class, true);
        } catch (SQLException e) {
            throw new RuntimeException("Cannot drop the database tables", e);
        }
        onCreate(database, connectionSource);
    }
}
