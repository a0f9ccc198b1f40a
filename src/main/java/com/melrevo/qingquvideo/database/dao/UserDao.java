/*
 * Keeps the signed-in user as rows of the UserModel table through ORMLite and fetches the DAO from
 * AppDatabaseHelper on every call. Reads take the first row, writes insert or update by id, and
 * clearing deletes every row. Each method prints and swallows SQLException, so callers get null or
 * nothing instead of an exception.
 */
package com.melrevo.qingquvideo.database.dao;

import com.j256.ormlite.dao.Dao;
import com.melrevo.qingquvideo.database.AppDatabaseHelper;
import com.melrevo.qingquvideo.database.model.UserModel;

import java.sql.SQLException;

public class UserDao {

    public static UserModel getCurrentUser() {
        try {
            Dao<UserModel, String> userDao = AppDatabaseHelper
                    .getHelper()
                    .getDao(UserModel.class);
           // queryForFirst yields null for an empty table, so a null result can mean either no
           // stored user or a failed query.
           return  userDao.queryBuilder().queryForFirst();
        } catch (SQLException exception) {
            exception.printStackTrace();
            return null;
        }
    }

    public static void updateCurrentUser(UserModel currentUserModel) {
        try {
            Dao<UserModel, String> userDao = AppDatabaseHelper
                    .getHelper()
                    .getDao(UserModel.class);
            userDao.createOrUpdate(currentUserModel);
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }


    public static void clearCurrentUser() {
        try {
            Dao<UserModel, String> userDao = AppDatabaseHelper
                    .getHelper()
                    .getDao(UserModel.class);
            // Queries every row and deletes that list, so if more than one user row exists, all of
            // them are removed.
            userDao.delete(userDao.queryBuilder().query());
        } catch (SQLException exception) {
            exception.printStackTrace();
        }
    }
}
