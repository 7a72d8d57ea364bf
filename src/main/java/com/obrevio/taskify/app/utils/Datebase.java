/*
 * Creates and opens the app's local SQLite file through an Android open helper that is shared as a
 * process-wide singleton. On first creation, onCreate builds eight tables. Each table has an
 * autoincrement _id, a unique text identifier column and an upload integer column. Callers get the
 * helper from getInstance and then open databases through the inherited SQLiteOpenHelper methods.
 * deleteDatabase closes that shared helper before removing the file.
 */
package com.obrevio.taskify.app.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Datebase extends SQLiteOpenHelper {

    /**
     * Holds the context given to the constructor. For the singleton this is the context from the
     * first getInstance call, and contexts passed in later calls are ignored.
     */
    public Context context;
    /**
     * Set lazily by getInstance and never reset, not even by deleteDatabase.
     */
    private static Datebase mInstance = null;

    private static final String DATABASENAME = "Taskify.db"; //数据库文件名
    private static final int DATABASEVERSION = 1; //数据库版本

    /**
     * The unique userID constraint allows one Owner row per user, so a second insert with the same
     * userID conflicts.
     */
    private static final String CREATE_TABLE_OWNER = "create table if not exists Owner(" +
            "_id integer primary key autoincrement," +
            "businessName text," +
            "name text," +
            "createTime text," +
            "updateTime text, " +
            "masterID text," +
            "userID text," +
            "password text," +
            "email text," +
            "icon string," +
            "isDelete integer," +
            "upload integer," +
            "landing integer, " +
            "mold integer," +
            "pending integer," +
            "accountType integer," +
            "deviceToken text," +
            "notifComment integer," +
            "notifSubtask integer," +
            "notifProject integer, " +
            "fullEmail text, " +
            "refuseID text, " +
            "refuseEmail text, " +
            "oldIcon text, " +
            "unique (userID))";

    /**
     * Lists, Task, Tag, Project, Comment and Notifi each key their rows by a unique text ID that
     * is separate from the integer _id. That text ID identifies a record across rows, and
     * inserting it twice conflicts.
     */
    private static final String CREATE_TABLE_LISTS = "create table if not exists Lists(" +
            "_id integer primary key autoincrement," +
            "listName text," +
            "userID text, " +
            "subMemberID text, " +
            "createTime text," +
            "updateTime text," +
            "listID text," +
            "isDelete integer," +
            "upload integer, " +
            "teamID text, " +
            "reorder integer, " +
            "unique (listID))";

    private static final String CREATE_TABLE_TASK = "create table if not exists Task(" +
            "_id integer primary key autoincrement," +
            "name text," +
            "completed integer," +
            "completedTime text," +
            "createTime text," +
            "updateTime text," +
            "startTime text," +
            "endTime text, " +
            "subMemberID text, " +
            "holderID text, " +
            "proOrListID text," +
            "tagID text," +
            "taskID text," +
            "note text," +
            "upload integer," +
            "isDelete integer," +
            "flag text, " +
            "notification text," +
            "listTaskNotif integer, " +
            "teamID text, " +
            "selfData integer, " +
            "unique (taskID))";

    private static final String CREATE_TABLE_TAG = "create table if not exists Tag(" +
            "_id integer primary key autoincrement," +
            "name text," +
            "createTime text," +
            "updateTime text, " +
            "subMemberID text, " +
            "userID text," +
            "tagID text," +
            "indexx integer," +
            "isDelete integer, " +
            "teamID text, " +
            "upload integer," +
            "unique (tagID))";

    private static final String CREATE_TABLE_PROJECT = "create table if not exists Project(" +
            "_id integer primary key autoincrement," +
            "name text," +
            "completed integer," +
            "completedTime text," +
            "createTime text," +
            "updateTime text," +
            "startTime text," +
            "endTime text," +
            "projectID text," +
            "holderID text," +
            "subMemberID text, " +
            "visible integer," +
            "note text," +
            "upload integer," +
            "isDelete integer," +
            "notification text, " +
            "teamID text, " +
            "reorder integer, " +
            "selfData integer, " +
            "unique (projectID))";

    /**
     * Settings are keyed like Owner, by a unique userID, which gives at most one settings row per
     * user.
     */
    private static final String CREATE_TABLE_SETTING = "create table if not exists Setting(" +
            "_id integer primary key autoincrement," +
            "updateTime text," +
            "focusMeans integer, " +
            "hideCompletePro integer," +
            "userID text, " +
            "projectDefaultNotification integer," +
            "showOverdueTasksOnToday integer," +
            "showUndatedTasksOnToday integer," +
            "taskDefaultNotifiction integer," +
            "upload integer," +
            "weekStartOn integer," +
            "showProjectTaskCompletion integer," +
            "showListCompleted integer, " +
            "unique (userID))";

    private static final String CREATE_TABLE_COMMENT = "create table if not exists Comment(" +
            "_id integer primary key autoincrement," +
            "content text," +
            "commentID text," +
            "createTime text," +
            "updateTime text," +
            "userID text, " +
            "projectID text," +
            "upload integer, " +
            "subMemberID text, " +
            "teamID text, " +
            "isNew integer, " +
            "unique (commentID))";

    private static final String CREATE_TBLE_NOTIFI = "create table if not exists Notifi(" +
            "_id integer primary key autoincrement, " +
            "content text, " +
            "notifiID text, " +
            "createTime text, " +
            "userID text, " +
            "projectOrTaskID text," +
            "upload integer, " +
            "teamID text, " +
            "isNew integer, " +
            "note text, " +
            "unique (notifiID))";

    public Datebase(Context context) {
        // A null CursorFactory means default cursors are used. SQLiteOpenHelper compares the
        // stored version with this one to decide whether onCreate or onUpgrade runs.
        super(context, DATABASENAME, null, DATABASEVERSION);
        this.context = context;
    }

    /**
     * 取得Datebase的单例实现
     */
    public static synchronized Datebase getInstance(Context context) {
        // The method is synchronized so that two threads calling at the same moment cannot each
        // build their own helper.
        if (mInstance == null) {
            mInstance = new Datebase(context);
        }
        return mInstance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Runs before the CREATE statements. The "if not exists" clauses let each statement
        // succeed even against a file that already holds some of these tables.
        db.execSQL("PRAGMA foreign_keys=ON");
        db.execSQL(CREATE_TABLE_OWNER);
        db.execSQL(CREATE_TABLE_LISTS);
        db.execSQL(CREATE_TABLE_TASK);
        db.execSQL(CREATE_TABLE_TAG);
        db.execSQL(CREATE_TABLE_PROJECT);
        db.execSQL(CREATE_TABLE_SETTING);
        db.execSQL(CREATE_TABLE_COMMENT);
        db.execSQL(CREATE_TBLE_NOTIFI);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    /**
     * Closes the shared helper first so that no open connection holds the file, then asks the
     * context to remove it. The returned boolean is whatever Context.deleteDatabase reports. If no
     * helper existed yet, getInstance builds one here only so it can be closed.
     */
    public boolean deleteDatabase(Context context) {
        Datebase.getInstance(context).close();
        return context.deleteDatabase(DATABASENAME);
    }
}
