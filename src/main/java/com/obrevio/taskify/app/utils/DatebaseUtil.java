package com.obrevio.taskify.app.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.NotifiDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.entity.TaskDao;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 表操作类
 * */
public class DatebaseUtil {
	
	/**
	 * The one handle every method in this class uses; it is assigned once in the constructor and
	 * never replaced.
	 */
	private SQLiteDatabase db;
	public Context context;
	
	/**
	 * Construction is the only setup step: once it returns, any data method can be called on this
	 * instance.
	 */
	public DatebaseUtil(Context context) {
		super();
		// The helper comes from Datebase.getInstance rather than a new constructor call, so how
		// many helpers exist is decided by that factory.
		Datebase datebase = Datebase.getInstance(context);
		// Taken as writable because this class both reads and writes on the same handle.
		db = datebase.getWritableDatabase();
		
	}

	/**注册：向owner表中插入数据
	 * @param dao
	 */
	public void signup_insertOwner(OwnerDao dao) {

		// Copies every owner attribute the dao carries into a new Owner row, including the
		// password and the three notif* flags; oldIcon is not written by this call.
		ContentValues values = new ContentValues();
		values.put("businessName", dao.getBusinessName());
		values.put("createTime", dao.getCreateTime());
		values.put("email", dao.getEmail());
		values.put("icon", dao.getIcon());
		values.put("isDelete", dao.getIsDelete());
		values.put("landing", dao.getLanding());
		values.put("masterID", dao.getMasterID());
		values.put("mold", dao.getMold());
		values.put("name", dao.getName());
		values.put("userID", dao.getUserID());
		values.put("pending", dao.getPending());
		values.put("accountType", dao.getAccountType());
		values.put("upload", dao.getUpload());
		values.put("password", dao.getPassword());
		values.put("updateTime", dao.getUpdateTime());
		values.put("deviceToken", dao.getDeviceToken());
		values.put("notifComment", dao.getNotifComment());
		values.put("notifSubtask", dao.getNotifSubtask());
		values.put("notifProject", dao.getNotifProject());
		values.put("fullEmail", dao.getFullEmail());
		values.put("refuseID", dao.getRefuseID());
		values.put("refuseEmail", dao.getRefuseEmail());

		// insert returns the new row id, or -1 on failure, but the value is discarded, so callers
		// get no signal that the row was not added.
		db.insert("Owner", null, values);

	}

	/**登录：根据email和password查询owner表中的accountType字段
	 * @param email，password
	 * @return int accountType，不存在时返回 -1
	 */
	public int signin_queryOwner(String email, String password) {
		// -1 is the not-found result; callers must keep it apart from real accountType values.
		int r = -1;
		// Both email and password must match. With several matching rows, only the first row's
		// accountType is read.
		Cursor cursor = db.rawQuery(
				"SELECT * FROM owner where email=? and password=?",
				new String[] { email, password });
		if (cursor.moveToNext()) {
			r = cursor
					.getInt(cursor.getColumnIndex("accountType"));
			cursor.close();
			return r;
		}
		cursor.close();
		return r;
	}

	/**根据userId查询owner表中是否存在该userId
	 * @param userId
	 * @return Boolean
	 */
	public boolean isUserExist(String userId) {

		// Existence check only: true when at least one Owner row has this userID. The cursor is
		// counted, never read.
		String sql = "select _id from Owner where userID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });

		if (cursor.getCount() > 0) {
            cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**验证登录email存不存在
	 * @param email
	 * @return  boolean
	 */
	public boolean signin_queryOwnerEmail(String email) {
		// Checks the email alone, unlike signin_queryOwner, so a caller can tell an unknown
		// address from a wrong password.
		Cursor cursor = db.rawQuery("SELECT  * FROM owner where email=?",
				new String[] { email });
		if (cursor.getCount() > 0) {

			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**查询owner是不是有拒绝员工邀请
	 * @param email
	 * @return  boolean
	 */
	public boolean hasRefuseUserEmail(String email) {

		// True only when a row with this email also has a non-NULL refuseEmail; an empty-string
		// refuseEmail still counts, because only NULL is excluded.
		String sql = "select userID from Owner where email = ?"
				+ " and refuseEmail is not null";

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(email) });

		if (cursor.getCount() > 0) {

			cursor.close();

			return true;
		}
		cursor.close();
		return false;
	}

	/**根据userId 查icon图标
	 * @param userId
	 * @return  String
	 */
	public String queryOwnerIcon(String userId) {
		// Returns "" when no row matches, whereas getAvatar returns null for the same case, so
		// callers must handle the two empty values differently.
		String icon = "";
		Cursor cursor = db.rawQuery("SELECT * FROM owner where userID=?",
				new String[] { userId });
		if (cursor.moveToNext()) {
			icon = cursor.getString(cursor
					.getColumnIndex("icon"));
			cursor.close();
		} else {
			cursor.close();

		}
		return icon;
	}

	/**根据userId 查询 icon图标
	 * @param userId
	 * @return  String
	 */
	public String getAvatar(String userId) {
		// Only icon is selected, so index 0 is the icon. The result stays null when no row matches
		// or when the stored icon is NULL.
		String avatarName = null;
		String sql = "select icon from Owner where userID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			avatarName = cursor.getString(0);
		}
		cursor.close();
		return avatarName;
	}

	/**根据masterId & userId 查询用户是否有数据
	 * @param masterId，userId
	 * @return  Boolean
	 */
	public Boolean hasUserData(String masterId, String userId) {

		// landing must be 1 as well, so an existing row for this master and user with any other
		// landing value still yields false. The boxed Boolean returned is never null.
		String sql = "select _id from Owner where masterID = ?"
				+ " and userID = ? and landing = 1";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(masterId),
				String.valueOf(userId) });
		if (cursor.getCount() > 0) {
            cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**根据masterId 查询owner中所有的userID和createTime
	 * @param masterId
	 * @return  List<Map<String, Object>>
	 */
	public List<Map<String, Object>> getAllOwnerID(String masterId) {
		// One map per Owner row under masterId, keyed "id" (the userID) and "createTime"; an empty
		// list when nothing matches.
		String sql = "select userID, createTime from Owner where masterID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(masterId) });
		List<Map<String, Object>> ids = new ArrayList<Map<String, Object>>();
		// The count guard only skips the loop; moveToNext on an empty cursor would return false at
		// once and give the same empty list.
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String userId = cursor.getString(0);
				String createTime = cursor.getString(1);

				Map<String, Object> m = new HashMap<String, Object>();
				m.put("id", userId);
				m.put("createTime", createTime);

				ids.add(m);
			}
		}
		cursor.close();
		return ids;
	}

	/**登录：根据email和password查询owner表中的所有字段
	 * @param email，password
	 * @return OwnerDao
	 */
	public OwnerDao getOwnerDao(String email, String password) {
		// This projection leaves out fullEmail, refuseID, refuseEmail and oldIcon, so those fields
		// of the returned dao keep their defaults even when the row holds values.
		String[] columns = { "businessName", "createTime", "email", "icon",
				"isDelete", "landing", "masterID", "mold", "name", "password",
				"userID", "pending", "accountType", "upload", "updateTime",
				"deviceToken", "notifComment", "notifSubtask",
				"notifProject" };
		Cursor cursor = db.query("Owner", columns, "email=? and password=?",
				new String[] { email, password }, null, null, null);
		// A fresh dao is returned even when nothing matches, so failure cannot be detected by
		// null; callers must inspect a field such as userID.
		OwnerDao dao = new OwnerDao();
		// Each matching row overwrites the same dao, so when duplicates exist the last row read
		// wins.
		while (cursor.moveToNext()) {
			dao.setBusinessName(cursor.getString(cursor
					.getColumnIndex("businessName")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			dao.setIcon(cursor.getString(cursor
					.getColumnIndex("icon")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setLanding(cursor.getInt(cursor
					.getColumnIndex("landing")));
			dao.setMasterID(cursor.getString(cursor
					.getColumnIndex("masterID")));
			dao.setMold(cursor.getInt(cursor
					.getColumnIndex("mold")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setPassword(cursor.getString(cursor
					.getColumnIndex("password")));
			dao.setPending(cursor.getInt(cursor
					.getColumnIndex("pending")));
			dao.setAccountType(cursor.getInt(cursor
					.getColumnIndex("accountType")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setDeviceToken(cursor
					.getString(cursor
							.getColumnIndex("deviceToken")));
			dao.setNotifComment(cursor.getInt(cursor
					.getColumnIndex("notifComment")));
			dao.setNotifSubtask(cursor.getInt(cursor
					.getColumnIndex("notifSubtask")));
			dao.setNotifProject(cursor.getInt(cursor
					.getColumnIndex("notifProject")));

		}
		cursor.close();
		return dao;
	}

	/**根据userId查询用户的姓名和emial
	 * @param userId
	 * @return  Map<String, Object>
	 */
	public Map<String, Object> getUserNameAndEmail(String userId) {
		// null when no row matches; otherwise a map with "name" and "email" from the first
		// matching row.
		Map<String, Object> map = null;
		String sql = "select name, email from Owner where userID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String name = cursor.getString(0);
			String email = cursor.getString(1);

			map = new HashMap<String, Object>();
			map.put("name", name);
			map.put("email", email);
			cursor.close();
			return map;
		}
		cursor.close();
		return map;
	}

	/**根据userId查询owner的所有字段
	 * @param userId
	 * @return  OwnerDao
	 */
	public OwnerDao getOwnerDao(String userId) {
		// Unlike the email/password overload, this one also reads fullEmail, refuseID and
		// refuseEmail; oldIcon is still not read.
		OwnerDao dao = new OwnerDao();
		String sql = "select * from Owner where userID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });

		if (cursor.getCount() > 0) {

			// Same last-row-wins rule as the other overload; the count check around it only skips
			// an empty loop.
			while (cursor.moveToNext()) {
				dao.setBusinessName(cursor.getString(cursor
						.getColumnIndex("businessName")));
				dao.setCreateTime(cursor.getString(cursor
						.getColumnIndex("createTime")));
				dao.setEmail(cursor.getString(cursor
						.getColumnIndex("email")));
				dao.setIcon(cursor.getString(cursor
						.getColumnIndex("icon")));
				dao.setIsDelete(cursor.getInt(cursor
						.getColumnIndex("isDelete")));
				dao.setLanding(cursor.getInt(cursor
						.getColumnIndex("landing")));
				dao.setMasterID(cursor.getString(cursor
						.getColumnIndex("masterID")));
				dao.setMold(cursor.getInt(cursor
						.getColumnIndex("mold")));
				dao.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				dao.setUserID(cursor.getString(cursor
						.getColumnIndex("userID")));
				dao.setPassword(cursor.getString(cursor
						.getColumnIndex("password")));
				dao.setPending(cursor.getInt(cursor
						.getColumnIndex("pending")));
				dao.setAccountType(cursor.getInt(cursor
						.getColumnIndex("accountType")));
				dao.setUpload(cursor.getInt(cursor
						.getColumnIndex("upload")));
				dao.setUpdateTime(cursor
						.getString(cursor
								.getColumnIndex("updateTime")));
				dao.setDeviceToken(cursor
						.getString(cursor
								.getColumnIndex("deviceToken")));
				dao.setNotifComment(cursor.getInt(cursor
						.getColumnIndex("notifComment")));
				dao.setNotifSubtask(cursor.getInt(cursor
						.getColumnIndex("notifSubtask")));
				dao.setNotifProject(cursor.getInt(cursor
						.getColumnIndex("notifProject")));
				dao.setFullEmail(cursor.getString(cursor
						.getColumnIndex("fullEmail")));
				dao.setRefuseID(cursor.getString(cursor
						.getColumnIndex("refuseID")));
				dao.setRefuseEmail((cursor.getString(cursor
						.getColumnIndex("refuseEmail"))));
			}
		}
		cursor.close();

		return dao;
	}

	/**根据userId 查询姓名、邮箱、头像和完整邮箱
	 * @param userId
	 * @return  OwnerDao
	 */
	public OwnerDao getOwnerData(String userId) {
		// Reads four display fields by position. Indexes 0 to 3 follow the order of the select
		// list, so reordering the SQL changes which setter receives which value.
		OwnerDao dao = new OwnerDao();
		String sql = "select name, email, icon, fullEmail from Owner where userID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();

			// With no matching row none of these run and the empty dao is returned.
			dao.setName(cursor.getString(0));
			dao.setEmail(cursor.getString(1));
			dao.setIcon(cursor.getString(2));
			dao.setFullEmail(cursor.getString(3));
		}

		cursor.close();
		return dao;
	}

	/**根据userId 获取owner所有属性
	 * @param userId
	 * @return  OwnerDao
	 */
	public OwnerDao getOwnerDao_1(String userId) {
		// A null column array selects every column. Reads fullEmail but not refuseID, refuseEmail
		// or oldIcon, and the last matching row wins.
		Cursor cursor = db.query("Owner", null, "userID=?",
				new String[] { userId }, null, null, null);
		OwnerDao dao = new OwnerDao();
		while (cursor.moveToNext()) {
			dao.setBusinessName(cursor.getString(cursor
					.getColumnIndex("businessName")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			dao.setIcon(cursor.getString(cursor
					.getColumnIndex("icon")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setLanding(cursor.getInt(cursor
					.getColumnIndex("landing")));
			dao.setMasterID(cursor.getString(cursor
					.getColumnIndex("masterID")));
			dao.setMold(cursor.getInt(cursor
					.getColumnIndex("mold")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setPassword(cursor.getString(cursor
					.getColumnIndex("password")));
			dao.setPending(cursor.getInt(cursor
					.getColumnIndex("pending")));
			dao.setAccountType(cursor.getInt(cursor
					.getColumnIndex("accountType")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setDeviceToken(cursor.getString(cursor
					.getColumnIndex("deviceToken")));
			dao.setNotifComment(cursor.getInt(cursor
					.getColumnIndex("notifComment")));
			dao.setNotifSubtask(cursor.getInt(cursor
					.getColumnIndex("notifSubtask")));
			dao.setNotifProject(cursor.getInt(cursor
					.getColumnIndex("notifProject")));
			dao.setFullEmail(cursor.getString(cursor
					.getColumnIndex("fullEmail")));
		}
        cursor.close();
		return dao;
	}

	/**查询owener表中upload = 0 的属性
	 * @param masterId
	 * @return  List<OwnerDao>
	 */
	public List<OwnerDao> getOwnersChanged(String masterId) {
		// Rows under masterId that are still at upload = 0, one dao per row.
		List<OwnerDao> list = new ArrayList<OwnerDao>();
		String sql = "select * from Owner where masterID = ?"
				+ " and upload = 0";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(masterId) });
		while (cursor.moveToNext()) {
			OwnerDao dao = new OwnerDao();
			dao.setBusinessName(cursor.getString(cursor
					.getColumnIndex("businessName")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			dao.setIcon(cursor.getString(cursor
					.getColumnIndex("icon")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setLanding(cursor.getInt(cursor
					.getColumnIndex("landing")));
			dao.setMasterID(cursor.getString(cursor
					.getColumnIndex("masterID")));
			dao.setMold(cursor.getInt(cursor
					.getColumnIndex("mold")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setPassword(cursor.getString(cursor
					.getColumnIndex("password")));
			dao.setPending(cursor.getInt(cursor
					.getColumnIndex("pending")));
			dao.setAccountType(cursor.getInt(cursor
					.getColumnIndex("accountType")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setDeviceToken(cursor.getString(cursor
					.getColumnIndex("deviceToken")));
			dao.setNotifComment(cursor.getInt(cursor
					.getColumnIndex("notifComment")));
			dao.setNotifSubtask(cursor.getInt(cursor
					.getColumnIndex("notifSubtask")));
			dao.setNotifProject(cursor.getInt(cursor
					.getColumnIndex("notifProject")));
			dao.setFullEmail(cursor.getString(cursor
					.getColumnIndex("fullEmail")));
			// This is the only owner reader that fills oldIcon, the column updateOwner writes.
			dao.setOldIcon((cursor.getString(cursor
					.getColumnIndex("oldIcon"))));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**查询总人员的头像信息和UserId
	 * @return  ArrayList<OwnerDao>
	 */
	public ArrayList<OwnerDao> getAllOwnerAvatar() {
		// Loads only userID and icon, ordered by pending ascending. Rows whose isDelete is NULL
		// are left out, because NULL = 0 is not true in SQL.
		ArrayList<OwnerDao> list = new ArrayList<OwnerDao>();
		Cursor cursor = db.query("owner", new String[] { "userID", "icon" },
				"isDelete=0", null, null, null, "pending");
		while (cursor.moveToNext()) {
			OwnerDao dao = new OwnerDao();
			dao.setUserID(cursor.getString(0));
			dao.setIcon(cursor.getString(1));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**获取所有的Member
	 * @return  ArrayList<OwnerDao>
	 */
	public ArrayList<OwnerDao> getAllMember() {
		// Keeps rows with mold = 2 and pending other than 2, with lower pending values first. A
		// NULL pending also fails the != test and is dropped.
		ArrayList<OwnerDao> list = new ArrayList<OwnerDao>();
		Cursor cursor = db.rawQuery("select * from Owner where " +
                "isDelete = 0 and mold = 2 and pending != 2 order by pending asc", null);
		while (cursor.moveToNext()) {
			OwnerDao dao = new OwnerDao();
			dao.setBusinessName(cursor.getString(cursor
					.getColumnIndex("businessName")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			dao.setIcon(cursor.getString(cursor
					.getColumnIndex("icon")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setLanding(cursor.getInt(cursor
					.getColumnIndex("landing")));
			dao.setMasterID(cursor.getString(cursor
					.getColumnIndex("masterID")));
			dao.setMold(cursor.getInt(cursor
					.getColumnIndex("mold")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setPassword(cursor.getString(cursor
					.getColumnIndex("password")));
			dao.setPending(cursor.getInt(cursor
					.getColumnIndex("pending")));
			dao.setAccountType(cursor.getInt(cursor
					.getColumnIndex("accountType")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setDeviceToken(cursor.getString(cursor
					.getColumnIndex("deviceToken")));
			dao.setNotifComment(cursor.getInt(cursor
					.getColumnIndex("notifComment")));
			dao.setNotifSubtask(cursor.getInt(cursor
					.getColumnIndex("notifSubtask")));
			dao.setNotifProject(cursor.getInt(cursor
					.getColumnIndex("notifProject")));
			dao.setFullEmail(cursor.getString(cursor
					.getColumnIndex("fullEmail")));

			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**查找出所有的成员
	 * @return  ArrayList<OwnerDao>
	 */
	public ArrayList<OwnerDao> getAllMembers() {
		// Unlike getAllOwner, this also accepts rows whose isDelete is NULL. Results are ordered
		// by pending.
		ArrayList<OwnerDao> list = new ArrayList<OwnerDao>();
		Cursor cursor = db.query("Owner", null,
				"isDelete = 0 or isDelete is null", null, null, null, "pending");
		while (cursor.moveToNext()) {
			OwnerDao dao = new OwnerDao();
			dao.setBusinessName(cursor.getString(cursor
					.getColumnIndex("businessName")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			dao.setIcon(cursor.getString(cursor
					.getColumnIndex("icon")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setLanding(cursor.getInt(cursor
					.getColumnIndex("landing")));
			dao.setMasterID(cursor.getString(cursor
					.getColumnIndex("masterID")));
			dao.setMold(cursor.getInt(cursor
					.getColumnIndex("mold")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setPassword(cursor.getString(cursor
					.getColumnIndex("password")));
			dao.setPending(cursor.getInt(cursor
					.getColumnIndex("pending")));
			dao.setAccountType(cursor.getInt(cursor
					.getColumnIndex("accountType")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setDeviceToken(cursor.getString(cursor
					.getColumnIndex("deviceToken")));
			dao.setNotifComment(cursor.getInt(cursor
					.getColumnIndex("notifComment")));
			dao.setNotifSubtask(cursor.getInt(cursor
					.getColumnIndex("notifSubtask")));
			dao.setNotifProject(cursor.getInt(cursor
					.getColumnIndex("notifProject")));
			dao.setFullEmail(cursor.getString(cursor
					.getColumnIndex("fullEmail")));
			dao.setRefuseID(cursor.getString(cursor
					.getColumnIndex("refuseID")));
			dao.setRefuseEmail((cursor.getString(cursor
					.getColumnIndex("refuseEmail"))));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**获取到所有的OwnerDao
	 * @return  ArrayList<OwnerDao>
	 */
	public ArrayList<OwnerDao> getAllOwner() {
		// Same mapping as getAllMembers, but the filter is strictly isDelete = 0, so rows with a
		// NULL isDelete are excluded.
		ArrayList<OwnerDao> list = new ArrayList<OwnerDao>();
		Cursor cursor = db.query("Owner", null, "isDelete=0", null, null, null,
				"pending");
		while (cursor.moveToNext()) {
			OwnerDao dao = new OwnerDao();
			dao.setBusinessName(cursor.getString(cursor
					.getColumnIndex("businessName")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEmail(cursor.getString(cursor
					.getColumnIndex("email")));
			dao.setIcon(cursor.getString(cursor
					.getColumnIndex("icon")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setLanding(cursor.getInt(cursor
					.getColumnIndex("landing")));
			dao.setMasterID(cursor.getString(cursor
					.getColumnIndex("masterID")));
			dao.setMold(cursor.getInt(cursor
					.getColumnIndex("mold")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setPassword(cursor.getString(cursor
					.getColumnIndex("password")));
			dao.setPending(cursor.getInt(cursor
					.getColumnIndex("pending")));
			dao.setAccountType(cursor.getInt(cursor
					.getColumnIndex("accountType")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setDeviceToken(cursor.getString(cursor
					.getColumnIndex("deviceToken")));
			dao.setNotifComment(cursor.getInt(cursor
					.getColumnIndex("notifComment")));
			dao.setNotifSubtask(cursor.getInt(cursor
					.getColumnIndex("notifSubtask")));
			dao.setNotifProject(cursor.getInt(cursor
					.getColumnIndex("notifProject")));
			dao.setFullEmail(cursor.getString(cursor
					.getColumnIndex("fullEmail")));
			dao.setRefuseID(cursor.getString(cursor
					.getColumnIndex("refuseID")));
			dao.setRefuseEmail((cursor.getString(cursor
					.getColumnIndex("refuseEmail"))));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**根据userId更新 mold字段
	 * @param dao
	 */
	public void updateOwnerMold(OwnerDao dao) {

		// Writes only mold, upload and updateTime. upload comes from the dao, so the caller
		// decides whether the change becomes pending.
		ContentValues values = new ContentValues();
		values.put("mold", dao.getMold());
		values.put("upload", dao.getUpload());
		values.put("updateTime", dao.getUpdateTime());

		db.update("owner", values, "userID=?", new String[] { dao.getUserID() });
	}

	/**根据userId更新 name,pending
	 * @param dao
	 */
	public void updatePending(OwnerDao dao) {

		// Changes pending and name only. upload and updateTime are untouched, so this edit alone
		// does not bring the row into getOwnersChanged.
		ContentValues values = new ContentValues();
		values.put("pending", dao.getPending());
		values.put("name", dao.getName());

		db.update("owner", values, "userID=?", new String[] { dao.getUserID() });
	}

	/**跟新upload字段，标示同步状态
	 * @param userId
	 * @param upload
	 */
	public void updateOwnerUpload(String userId, int upload, String updateTime) {

		// Generic sync-flag setter for one user: 0 makes the row appear in getOwnersChanged, 1
		// removes it.
		ContentValues values = new ContentValues();
		values.put("upload", upload);
		values.put("updateTime", updateTime);
		db.update("owner", values, "userID=?", new String[] { userId });
	}

	/**更新用户邮箱
	 * @param userId
	 * @param email
	 * @param fullEmail
	 * @param updateTime
	 */
	public void updateOwnerEmail(String userId, String email,
			String fullEmail, String updateTime) {

		// email and fullEmail are stored as separate columns and both are overwritten here; upload
		// is left as it was.
		ContentValues values = new ContentValues();
		values.put("email", email);
		values.put("fullEmail", fullEmail);
		values.put("updateTime", updateTime);
		db.update("owner", values, "userID=?", new String[] { userId });
	}

	/**更新用户的 DeviceToken
	 * @param userId
	 * @param deviceToken
	 * @param updataTime
	 */
	public void updateDeviceToken(String userId, String deviceToken,
			String updataTime) {

		// Updates the token and timestamp only; the row's upload state does not change.
		ContentValues values = new ContentValues();
		values.put("deviceToken", deviceToken);
		values.put("updateTime", updataTime);
		db.update("owner", values, "userID=?", new String[] { userId });
	}

	/**删除人员时更新相应字段
	 * @param dao
	 */
	public void updateOwnerRemove(OwnerDao dao) {

		// Soft removal: accountType, isDelete, updateTime and upload all come from the dao, so the
		// caller must already have set them to the removal values.
		ContentValues values = new ContentValues();

		values.put("accountType", dao.getAccountType());
		values.put("isDelete", dao.getIsDelete());
		values.put("updateTime", dao.getUpdateTime());
		values.put("upload", dao.getUpload());

		db.update("owner", values, "userID=?", new String[] { dao.getUserID() });
	}

	/**更新Owner表
	 * @param dao
	 */
	public void updateOwner(OwnerDao dao) {

		// Overwrites every stored column from the dao, so any field the dao left unset replaces
		// the stored value with the dao's default.
		ContentValues values = new ContentValues();
		values.put("businessName", dao.getBusinessName());
		values.put("icon", dao.getIcon());
		values.put("isDelete", dao.getIsDelete());
		values.put("landing", dao.getLanding());
		values.put("name", dao.getName());
		values.put("password", dao.getPassword());
		values.put("pending", dao.getPending());
		values.put("email", dao.getEmail());
		values.put("upload", dao.getUpload());
		values.put("accountType", dao.getAccountType());
		values.put("mold", dao.getMold());
		// userID is both written and used as the key; both bind the same dao value, so the userID
		// itself never changes here.
		values.put("userID", dao.getUserID());
		values.put("masterID", dao.getMasterID());
		values.put("createTime", dao.getCreateTime());
		values.put("updateTime", dao.getUpdateTime());
		values.put("deviceToken", dao.getDeviceToken());
		values.put("notifComment", dao.getNotifComment());
		values.put("notifSubtask", dao.getNotifSubtask());
		values.put("notifProject", dao.getNotifProject());
		values.put("fullEmail", dao.getFullEmail());
		values.put("refuseID", dao.getRefuseID());
		values.put("refuseEmail", dao.getRefuseEmail());
		values.put("oldIcon", dao.getOldIcon());
		// Update failures are printed and swallowed, so the caller sees no error.
		try {
			db.update("Owner", values, "userID=?",
					new String[] { dao.getUserID() });

		} catch (Exception e) {
			e.printStackTrace();

		}
	}

	/**根据userID删除owner
	 * @param userID
	 */
	public void removeUser(String userID) {
		// Hard delete by userID. Any exception is printed and swallowed, so a failed delete is
		// silent.
		try {
			String sql = "delete from Owner where userID = ?";
			db.execSQL(sql, new Object[] { String.valueOf(userID) });
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**移除该拒绝用户
	 * @param userId
	 */
	public void removeRefuseUser(String userId) {
		// Hard delete through the delete helper with no exception handling, unlike removeUser.
		db.delete("Owner", "userID = ?", new String[] { userId });
	}

	/**更新owner表中的状态
	 * @param userId
	 * @param updateTime
	 */
	public void deleteOwner(String userId, String updateTime) {

		// Soft delete: the row stays, accountType becomes 0 and isDelete 1, and upload 0 puts the
		// row into getOwnersChanged.
		ContentValues values = new ContentValues();
		values.put("updateTime", updateTime);
		values.put("accountType", 0);
		values.put("isDelete", 1);
		values.put("upload", 0);
		db.update("Owner", values, "userID = ?", new String[] { userId });

	}

	// ================================Lists===================================
	/**存入lists属性
	 * @param dao
	 */
	public void insertLists(ListsDao dao) {

		// Every new list starts with reorder 0, so until reorderLists runs, new lists tie on
		// reorder and getAllListOrderByTime falls back to createTime descending.
		ContentValues values = new ContentValues();
		values.put("userID", dao.getUserID());
		values.put("isDelete", dao.getIsDelete());
		values.put("createTime", dao.getListCreateTime());
		values.put("listID", dao.getListID());
		values.put("listName", dao.getListName());
		values.put("subMemberID", dao.getSubMember());
		values.put("upload", dao.getUpload());
		values.put("updateTime", dao.getUpdateTime());
		values.put("reorder", 0);
		values.put("teamID", dao.getTeamID());

		db.insert("Lists", null, values);

	}

	/**获取到ListsDao返回
	 * @return  ListsDao
	 */
	public ListsDao getLists_Inbox() {
		// Matches the literal name 'Inbox' across all users. Every matching row overwrites the
		// same dao, so the last row read wins, and with no match an empty dao is returned from
		// either branch.
		ListsDao dao = new ListsDao();
		Cursor cursor = db.rawQuery(
				"select * from Lists where listName = 'Inbox'", null);
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				dao.setUserID(cursor.getString(cursor
						.getColumnIndex("userID")));
				dao.setIsDelete(cursor.getInt(cursor
						.getColumnIndex("isDelete")));
				dao.setListCreateTime(cursor.getString(cursor
						.getColumnIndex("createTime")));
				dao.setListID(cursor.getString(cursor
						.getColumnIndex("listID")));
				dao.setListName(cursor.getString(cursor
						.getColumnIndex("listName")));
				dao.setUpload(cursor.getInt(cursor
						.getColumnIndex("upload")));
				dao.setUpdateTime(cursor.getString(cursor
						.getColumnIndex("updateTime")));
				dao.setSubMember(cursor.getString(cursor
						.getColumnIndex("subMemberID")));
				dao.setTeamID(cursor.getString(cursor
						.getColumnIndex("teamID")));

			}
			cursor.close();
			return dao;
		} else {
			cursor.close();

			return dao;

		}

	}

	/**根据listID查询List字段
	 * @param listID
	 * @return  ListsDao
	 */
	public ListsDao getLists_lsitID_1(String listID) {
		// An empty column array also selects every column. The dao is empty when no row matches,
		// and rows with isDelete = 1 are included.
		ListsDao dao = new ListsDao();
		Cursor cursor = db.query("lists", new String[] {}, "listID=?",
				new String[] { listID }, null, null, null);
		while (cursor.moveToNext()) {

			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setListID(cursor.getString(cursor
					.getColumnIndex("listID")));
			dao.setListName(cursor.getString(cursor
					.getColumnIndex("listName")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));

		}
        cursor.close();
		return dao;
	}

	/**根据listId 查询是否有LIst数据
	 * @param listID
	 * @return  boolean
	 */
	public boolean isInbox(String listID) {
		// Despite the name, this only tests whether any list row has this listID, whatever its
		// name or delete state.
		Cursor cursor = db.rawQuery("SELECT * FROM lists where listID=?",
				new String[] { listID });
		if (cursor.moveToNext()) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**更新List字段
	 * @param dao
	 */
	public void updateLists(ListsDao dao) {

		// Overwrites every column except reorder, so a list's position set by reorderLists
		// survives this update.
		ContentValues values = new ContentValues();

		values.put("userID", dao.getUserID());
		values.put("isDelete", dao.getIsDelete());
		values.put("createTime", dao.getListCreateTime());
		values.put("listID", dao.getListID());
		values.put("listName", dao.getListName());
		values.put("upload", dao.getUpload());
		values.put("updateTime", dao.getUpdateTime());
		values.put("subMemberID", dao.getSubMember());
		values.put("teamID", dao.getTeamID());

		// listID is rewritten with the same value it is matched on, so it never changes here.
		db.update("lists", values, "listID=?", new String[] { dao.getListID() });
	}

	/**更新inbox属性
	 * @param listID
	 * @param userID
	 */
	public void updateInbox(String listID, String userID) {

		// Moves the list to another userID without touching upload or updateTime.
		ContentValues values = new ContentValues();
		values.put("userID", userID);
		db.update("lists", values, "listID=?", new String[] { "" + listID });
	}

	/**更新List表
	 * @param listID
	 * @param listName
	 * @param updateTime
	 */
	public void updateLists(String listID, String listName, String updateTime) {

		// Rename path. upload is forced to 0 so the renamed list is returned by getListsChanged.
		ContentValues values = new ContentValues();
		values.put("listName", listName);
		values.put("upload", 0);
		values.put("updateTime", updateTime);

		db.update("lists", values, "listID=?", new String[] { "" + listID });
	}

	/**更新List中的upload 字段
	 * @param listID
	 * @param updateTime
	 */
	public void updateListUpload(String listID, String updateTime) {

		// Marks one list as synced with upload 1 and refreshes updateTime.
		ContentValues values = new ContentValues();
		values.put("upload", 1);
		values.put("updateTime", updateTime);
		db.update("lists", values, "listID=?", new String[] { listID });

	}

	/**更新List状态
	 * @param listID
	 * @param updateTime
	 */
	public void updateListDelete(String listID, String updateTime) {

		// Soft delete that also sets upload 0, so getListsChanged returns the deletion.
		ContentValues values = new ContentValues();
		values.put("isDelete", 1);
		values.put("updateTime", updateTime);
		values.put("upload", 0);

		db.update("lists", values, "listID=?", new String[] { listID });

	}

	/**查询List表中的upload为 0 的字段
	 * @param userID
	 * @return  List<ListsDao>
	 */
	public List<ListsDao> getListsChanged(String userID) {
		// A user's lists still at upload = 0, deleted ones included, since isDelete is not
		// filtered.
		List<ListsDao> list = new ArrayList<ListsDao>();
		String sql = "select * from Lists where userID = ?"
				+ " and upload = 0";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userID) });
		while (cursor.moveToNext()) {
			ListsDao dao = new ListsDao();
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setListID(cursor.getString(cursor
					.getColumnIndex("listID")));
			dao.setListName(cursor.getString(cursor
					.getColumnIndex("listName")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setListCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**根据UserID，获取到某个User下面的所有List
	 * @param userID
	 * @return  ArrayList<ListsDao>
	 */
	public ArrayList<ListsDao> getAlllists(String userID) {
		// Non-deleted lists of one user with no ORDER BY, so row order is whatever SQLite returns;
		// reorder is not read.
		ArrayList<ListsDao> list = new ArrayList<ListsDao>();
		Cursor cursor = db.query("Lists", null, "isDelete=0 and userID=?",
				new String[] { userID }, null, null, null);
		while (cursor.moveToNext()) {
			ListsDao dao = new ListsDao();
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setListID(cursor.getString(cursor
					.getColumnIndex("listID")));
			dao.setListName(cursor.getString(cursor
					.getColumnIndex("listName")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			list.add(dao);
		}
        cursor.close();
		return list;
	}

	/** 获取某个User下面的所有List，自定义顺序
	 * @param userId
	 * @return ArrayList<ListsDao>
	 */
	public ArrayList<ListsDao> getAllListOrderByTime(String userId) {
		// Skips the list named 'Inbox', then sorts by reorder ascending with ties broken by
		// createTime descending. Example: A (reorder 0, created 5), B (reorder 0, created 9) and C
		// (reorder 1) come back as B, A, C.
		ArrayList<ListsDao> list = new ArrayList<ListsDao>();
		String sql = "select * from Lists where isDelete = 0 and userID = ?"
				+ " and listName != 'Inbox' order by reorder asc, createTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userId) });
		while (cursor.moveToNext()) {
			ListsDao dao = new ListsDao();
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setListID(cursor.getString(cursor
					.getColumnIndex("listID")));
			dao.setListName(cursor.getString(cursor
					.getColumnIndex("listName")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			// This is the only list reader that loads reorder into the dao.
			dao.setReorder(cursor.getInt(cursor.getColumnIndex("reorder")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**按ids中的顺序更新各List的reorder
	 * @param ids
	 */
	public void reorderLists(ArrayList<HashMap<String, Object>> ids) {
		// All updates run in one transaction, so a reordering is stored as a whole or not at all.
		db.beginTransaction();
		String id = null;
		for (int i = 0; i < ids.size(); i++) {
			HashMap<String, Object> map = ids.get(i);
			// Precondition: every map carries a non-null "id", since toString is called on it
			// directly.
			id = map.get("id").toString();
			ContentValues values = new ContentValues();
			// A list's position in ids becomes its reorder value. For ids [L3, L1, L2], L3 gets 0,
			// L1 gets 1 and L2 gets 2.
			values.put("reorder", i);
			db.update("Lists", values, "listID = ?", new String[] { id });
		}
		// Without this call, endTransaction would roll back every update made in the loop.
		db.setTransactionSuccessful();
		db.endTransaction();
	}

	/**判断List的名字在本地数据库是否不存在，不存在true，存在false
	 * @param listName
	 * @return  boolean
	 */
	public boolean isListName(String listName) {
		// Inverted check: true means no non-deleted list has this name, so the name is free.
		// Deleted lists with the same name do not block it.
		Cursor cursor = db.query("lists", new String[] {}, "listName=? and isDelete=?",
				new String[] { listName, "0" }, null, null, null);
		if (cursor.getCount() == 0) {
            cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**删除LIst，将isDelete标记为1
	 * @param listID
	 * @param updateTime
	 */
	public void deleteList(String listID, String updateTime) {

		// Soft delete that leaves upload unchanged, unlike updateListDelete, which also sets it to
		// 0.
		ContentValues values = new ContentValues();
		values.put("isDelete", 1);
		values.put("updateTime", updateTime);
		db.update("Lists", values, "listID = ?", new String[] { listID });

	}

	// ===================================Task====================================

	/**查询同步到服务器的 Task数据
	 * @param memberId
	 * @return  List<TaskDao>
	 */
	public List<TaskDao> getTaskChanged(String memberId) {
		// subMemberID holds JSON text, so LIKE '%id%' is a substring match on that text. Any
		// upload = 0 task whose roster text contains memberId is returned, deleted ones included.
		List<TaskDao> list = new ArrayList<TaskDao>();
		String sql = "select * from Task where subMemberID like ?"
				+ " and upload = 0";
		// The wildcards are added to the bound value, so memberId itself is passed as data and not
		// spliced into the SQL.
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + memberId + "%" });
		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();
			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();

		return list;
	}

	/**查询无时间的Task
	 * @param userId
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getUndatedTasks(String userId) {
		// Own tasks (selfData = 1) with no endTime, oldest updateTime first.
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();

		Cursor cursor = db
				.rawQuery(
						"select * from task where isDelete = 0 and selfData = 1 and endTime is null order by updateTime asc",
						null);

		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**查询过期的TaskList
	 * @param now
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getOverDueTasks(String now) {
		// endTime < now drops rows whose endTime is NULL, because a comparison with NULL is never
		// true. The ordering follows SQLite's comparison of the stored value with the bound
		// string.
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();

		String sql = "select * from Task where isDelete = 0 and selfData = 1 and endTime < ?"
				+ " order by updateTime asc";
		Cursor cursor = db.rawQuery(sql, new String[] { now });
		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**查询今日的TaskList
	 * @param day
	 * @param now
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getTodayTasks(String day, String now) {
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();

		// 一、只有endTime，且 endTime >= now
		// 二、endTime跟startTime 都有，且 startTime <= now , endTime >= now
		String sql = "select * from task where isDelete = 0 and selfData = 1 and startTime is null and endTime >= ?"
				+ " union select * from task where isDelete = 0 and selfData = 1 and startTime <= ?"
				+ " and endTime >= ? order by updateTime asc";
		// All three placeholders get the same now. UNION merges the two branches and removes
		// identical rows, and the ORDER BY applies to the combined result. Example with now = 100:
		// start NULL and end 150 comes from the first branch, start 90 and end 120 from the
		// second, and start 110 and end 200 from neither.
		Cursor cursor = db.rawQuery(sql, new String[] { now, now, now });
		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**查询还未完成的TaskList，根据projectID
	 * @param projectID
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getUnCompletedTaskByProjectID(String projectID) {
		// Open work in one project or list: not deleted, completed = 0, ordered by updateTime.
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();
		String sql = "select * from Task where proOrListID = ?"
				+ " and isDelete = 0 and completed = 0 order by updateTime asc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(projectID) });
		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**获取自己的所有的Task
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getAllSelfTask() {
		// Every non-deleted task flagged selfData = 1, oldest update first; changeSelfData is what
		// sets that flag.
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();

		Cursor cursor = db
				.rawQuery(
						"select * from task where isDelete = 0 and selfData = 1 order by updateTime asc",
						null);

		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**查询数据库所有数据Task
	 * @param memberId
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getAllTasks(String memberId) {
		// Non-deleted tasks whose subMemberID text contains memberId, using the same substring
		// rule as getTaskChanged.
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();

		String sql = "select * from task where isDelete = 0 and subMemberID like ?"
				+ " order by updateTime asc";

		Cursor cursor = db.rawQuery(sql, new String[] { "%" + memberId + "%" });

		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**查询某个清单下的所有Task
	 * @param listID
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getTaskByListId(String listID) {
		// proOrListID is shared by projects and lists, so a project id also works here. Deleted
		// tasks are excluded.
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();
		String sql = "select * from Task where proOrListID = ?"
				+ " and isDelete = 0 order by updateTime asc";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(listID) });
		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();
			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**根据taskID 查询 一个TaskDao
	 * @param taskID
	 * @return  TaskDao
	 */
	public TaskDao getTaskByID(String taskID) {
		// Reads only the first row and returns null when no task has this id; deleted tasks are
		// returned as well.
		String sql = "select * from task where taskID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(taskID) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			TaskDao dao = new TaskDao();
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));

			cursor.close();
			return dao;
		}
		cursor.close();
		// This null is the only not-found signal; getTask_taskID returns an empty dao in that case
		// instead.
		return null;

	}

	/**根据taskID，获取到taskDao
	 * @param taskID
	 * @return  TaskDao
	 */
	public TaskDao getTask_taskID(String taskID) {
		// Unlike getTaskByID, this excludes deleted tasks, returns an empty dao rather than null
		// on no match, and keeps the last row when several match.
		TaskDao dao = new TaskDao();
		// The empty column array makes the query builder select every column, which the
		// getColumnIndex lookups below rely on.
		Cursor cursor = db.query("task", new String[] {}, "taskID=? and isDelete=0",
				new String[] { taskID }, null, null, null);
		while (cursor.moveToNext()) {

			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));

		}
        cursor.close();
		return dao;
	}

	/**根据projectOrListID，获取taskList
	 * @param proOrListID
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getTask_proOrListID(String proOrListID) {

		// Non-deleted tasks under proOrListID with no ordering, filling the same fields as
		// getTaskByListId.
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();

		Cursor cursor = db.query("Task", new String[] {},
				"proOrListID=? and isDelete=0", new String[] { proOrListID },
				null, null, null);

		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();

			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
        cursor.close();
		return list;

	}

	/**根据projectId，获取到NotUpload的taskList
	 * @param projectID
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getTaskNotUploadByprojectID(String projectID) {
		// Tasks that are deleted (isDelete = 1) but still at upload = 0 under the project, that
		// is, deletions not yet marked as uploaded.
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();
		String sql = "select * from Task where proOrListID = ?"
				+ " and isDelete = 1 and upload = 0";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(projectID) });
		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();

			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**根据projectId，获取到对应的taskId等
	 * @param projectID
	 * @return  Cursor
	 */
	public Cursor getTaskByProjectID(String projectID) {
		// Returns an open cursor with columns taskID, subMemberID and teamID in that order. The
		// caller owns it and must close it, as changePro_taskMember does.
		Cursor cursor = null;
		String sql = "select taskID, subMemberID, teamID from Task where proOrListID = ?"
				+ " and isDelete = 0";
		cursor = db.rawQuery(sql, new String[] { String.valueOf(projectID) });
		return cursor;
	}

	/**根据ProjectOrListID获取到All List
	 * @param proOrListID
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getTask_proOrListID_1(String proOrListID) {
		// Every task under proOrListID, deleted ones included, in no particular order.
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();

		Cursor cursor = db.query("task", new String[] {}, "proOrListID=?",
				new String[] { proOrListID }, null, null, null);

		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();

			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;

	}

	/**找到还未完成的TaskList
	 * @param projectID
	 * @return  ArrayList<TaskDao>
	 */
	public ArrayList<TaskDao> getUnCompleteTaskByProjectID(String projectID) {
		// Differs from getUnCompletedTaskByProjectID: it has no isDelete filter and no ordering.
		ArrayList<TaskDao> list = new ArrayList<TaskDao>();
		String sql = "select * from Task where proOrListID = ?"
				+ " and completed = 0";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(projectID) });
		while (cursor.moveToNext()) {
			TaskDao dao = new TaskDao();

			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setFlag(cursor.getString(cursor
					.getColumnIndex("flag")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setTaskID(cursor.getString(cursor
					.getColumnIndex("taskID")));
			dao.setProOrListID(cursor.getString(cursor
					.getColumnIndex("proOrListID")));
			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setListTaskNotif(cursor.getInt(cursor
					.getColumnIndex("listTaskNotif")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**更新任务完成状态
	 * @param taskID
	 * @param completed
	 * @param updateTime
	 * @param completedTime
	 */
	public void updateTaskCompleted(String taskID, int completed,
			String updateTime, String completedTime) {

		// The completion toggle also forces upload 0, so getTaskChanged returns the change.
		ContentValues values = new ContentValues();
		values.put("completed", completed);
		values.put("completedTime", completedTime);
		values.put("updateTime", updateTime);
		values.put("upload", 0);
		db.update("Task", values, "taskID = ?", new String[] { taskID });
	}

	/**根据TaskDao更新Task
	 * @param dao
	 */
	public void updateTask(TaskDao dao) {
		// Full overwrite keyed by taskID. upload comes from the dao, so the caller chooses the
		// sync state.
		ContentValues values = new ContentValues();
		values.put("flag", dao.getFlag());
		values.put("notification", dao.getNotification());
		values.put("name", dao.getName());
		values.put("taskID", dao.getTaskID());
		values.put("proOrListID", dao.getProOrListID());
		values.put("tagID", dao.getTagID());
		values.put("note", dao.getNote());
		values.put("upload", dao.getUpload());
		values.put("createTime", dao.getCreateTime());
		values.put("subMemberID", dao.getSubMember());
		values.put("isDelete", dao.getIsDelete());
		values.put("endTime", dao.getEndTime());
		values.put("startTime", dao.getStartTime());
		values.put("updateTime", dao.getUpdateTime());
		values.put("holderID", dao.getHolderID());
		values.put("listTaskNotif", dao.getListTaskNotif());
		values.put("completed", dao.getCompleted());
		values.put("completedTime", dao.getCompletedTime());
		values.put("teamID", dao.getTeamID());
		values.put("selfData", dao.getSelfData());
		db.update("task", values, "taskID=?", new String[] { dao.getTaskID() });
	}

	/**
	 * Soft-deletes every task under one project or list in a single statement and marks them
	 * pending; deleteTaskByProjectID writes the same values.
	 */
	public void updateTaskDelete(String proOrListID, String updateTime) {

		ContentValues values = new ContentValues();

		values.put("isDelete", 1);
		values.put("updateTime", updateTime);
		values.put("upload", 0);
		db.update("task", values, "proOrListID=?",
				new String[] { proOrListID });

	}

	/**更新Task表
	 * @param taskID
	 * @param updateTime
	 */
	public void updateTaskDelete_taskID(String taskID, String updateTime) {

		// Single-task soft delete with upload 0, the same effect as deleteTask.
		ContentValues values = new ContentValues();

		values.put("isDelete", 1);
		values.put("updateTime", updateTime);
		values.put("upload", 0);
		db.update("task", values, "taskID=?", new String[] { taskID });

	}

	/**upLoad task表
	 * @param taskID
	 * @param updateTime
	 */
	public void updateTaskUpload_taskID(String taskID, String updateTime) {

		// Marks one task as synced and refreshes updateTime; completion fields are untouched.
		ContentValues values = new ContentValues();

		values.put("upload", 1);
		values.put("updateTime", updateTime);
		db.update("Task", values, "taskID=?", new String[] { taskID });

	}

	/**存入task表属性
	 * @param dao
	 */
	public void insertTask_pro(TaskDao dao) {

		// Inserts a row with every field the dao carries; nothing here checks whether a row with
		// this taskID already exists.
		ContentValues values = new ContentValues();
		values.put("subMemberID", dao.getSubMember());
		values.put("completed", dao.getCompleted());
		values.put("createTime", dao.getCreateTime());
		values.put("endTime", dao.getEndTime());
		values.put("flag", dao.getFlag());
		values.put("notification", dao.getNotification());
		values.put("isDelete", dao.getIsDelete());
		values.put("name", dao.getName());
		values.put("note", dao.getNote());
		values.put("proOrListID", dao.getProOrListID());
		values.put("startTime", dao.getStartTime());
		values.put("tagID", dao.getTagID());
		values.put("taskID", dao.getTaskID());
		values.put("upload", dao.getUpload());
		values.put("listTaskNotif", dao.getListTaskNotif());
		values.put("updateTime", dao.getUpdateTime());
		values.put("completedTime", dao.getCompletedTime());
		values.put("holderID", dao.getHolderID());
		values.put("teamID", dao.getTeamID());
		values.put("selfData", dao.getSelfData());

		db.insert("Task", null, values);

	}

	/**根据TaskDao更新task表
	 * @param dao
	 */
	public void updatePro_task(TaskDao dao) {

		// Partial update: taskID, proOrListID, createTime and teamID are not written, so they keep
		// their stored values.
		ContentValues values = new ContentValues();
		values.put("name", dao.getName());
		values.put("subMemberID", dao.getSubMember());
		values.put("flag", dao.getFlag());
		values.put("notification", dao.getNotification());
		values.put("startTime", dao.getStartTime());
		values.put("endTime", dao.getEndTime());
		values.put("tagID", dao.getTagID());
		values.put("note", dao.getNote());
		values.put("updateTime", dao.getUpdateTime());
		values.put("upload", dao.getUpload());
		values.put("isDelete", dao.getIsDelete());
		values.put("listTaskNotif", dao.getListTaskNotif());
		values.put("completed", dao.getCompleted());
		values.put("completedTime", dao.getCompletedTime());
		values.put("holderID", dao.getHolderID());
		values.put("selfData", dao.getSelfData());

		db.update("task", values, "taskID=?", new String[] { dao.getTaskID() });
	}

	/**将某项目下未完成的所有Task标记为完成
	 * @param projectOrListID
	 * @param dueat
	 * @param updated_at
	 */
	public void completeSubTaskByProjectID(String projectOrListID, String dueat,
			String updated_at) {
		// Touches only tasks still at completed = 0, so tasks completed earlier keep their
		// completedTime; deleted tasks under the id are included. dueat fills completedTime and
		// updated_at fills updateTime.
		String sql = "update Task set completed = 1, completedTime = ?"
				+ ", updateTime = ?"
				+ ", upload = 0 where proOrListID = ?"
				+ " and completed = 0";
		db.execSQL(sql, new Object[] { dueat, updated_at, String.valueOf(projectOrListID) });
	}

	/**根据proOrListID删除Task
	 * @param proOrListID
	 * @param updated_at
	 */
	public void deleteTaskByProjectID(String proOrListID, String updated_at) {
		// Same writes and where clause as updateTaskDelete.
		ContentValues values = new ContentValues();
		values.put("isDelete", 1);
		values.put("upload", 0);
		values.put("updateTime", updated_at);
		db.update("Task", values, "proOrListID = ?", new String[] { proOrListID });
	}

	/**删除task，更新本地表
	 * @param taskID
	 * @param updateTime
	 */
	public void deleteTask(String taskID, String updateTime) {

		// Soft delete of one task, marked pending with upload 0.
		ContentValues values = new ContentValues();
		values.put("isDelete", 1);
		values.put("updateTime", updateTime);
		values.put("upload", 0);
		db.update("Task", values, "taskID=?", new String[] { taskID });

	}

	// ===================================Tag====================================
	/**保存Tag属性
	 * @param dao
	 */
	public void insertTag(TagDao dao) {

		// New tag rows get no indexx value from this call, although getAllTags reads that column
		// back.
		ContentValues values = new ContentValues();
		values.put("createTime", dao.getCreateTime());
		values.put("isDelete", dao.getIsDelete());
		values.put("name", dao.getName());
		values.put("userID", dao.getUserID());
		values.put("tagID", dao.getTagID());
		values.put("upload", dao.getUpload());
		values.put("updateTime", dao.getUpdateTime());
		values.put("subMemberID", dao.getSubMember());
		values.put("teamID", dao.getTeamID());

		db.insert("Tag", null, values);
	}

	/**查询Tag中属性upload等于 0 的属性
	 * @param userID
	 * @return  List<TagDao>
	 */
	public List<TagDao> getTagChanged(String userID) {
		// A user's tags still at upload = 0, deleted ones included.
		List<TagDao> list = new ArrayList<TagDao>();
		String sql = "select * from Tag where userID = ?"
				+ " and upload = 0";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userID) });
		while (cursor.moveToNext()) {
			TagDao dao = new TagDao();
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**获取到所有的Tag属性
	 * @return  ArrayList<TagDao>
	 */
	public ArrayList<TagDao> getAllTags() {
		// Non-deleted tags of every user, with no ordering.
		ArrayList<TagDao> list = new ArrayList<TagDao>();
		Cursor cursor = db.query("Tag", null, "isDelete=0", null, null, null,
				null);
		while (cursor.moveToNext()) {
			TagDao dao = new TagDao();

			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			// indexx is the stored column behind the dao's index field.
			dao.setIndex(cursor.getInt(cursor
					.getColumnIndex("indexx")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setTagID(cursor.getString(cursor
					.getColumnIndex("tagID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**删除Tag，将isDelete字段标记为1，upload字段标记为0
	 * @param tagID
	 * @param updateTime
	 */
	public void deleteTag(String tagID, String updateTime) {

		// Soft delete with upload 0, so getTagChanged returns it.
		ContentValues values = new ContentValues();
		values.put("isDelete", 1);
		values.put("updateTime", updateTime);
		values.put("upload", 0);
		db.update("Tag", values, "tagID=?", new String[] { tagID });

	}

	/**清除所有的tag信息
	 * 
	 */
	public void clearTag() {
		// Hard-deletes every tag row of every user, and nothing is marked for upload.
		String sql = "delete from tag";
		db.execSQL(sql);
	}

	/**更新Tag的OwnerID
	 * @param ownerID
	 * @param tagID
	 */
	public void updateTag(String ownerID, String tagID) {

		// Writes an ownerID column, which isTags later filters on; upload and updateTime stay as
		// they are.
		ContentValues values = new ContentValues();
		values.put("ownerID", ownerID);
		db.update("Tag", values, "tagID=? ", new String[] { tagID });
	}

	/**更新Tag
	 * @param dao
	 */
	public void updateTag(TagDao dao) {

		// Full overwrite from the dao keyed by tagID; the trailing space in "tagID=? " has no
		// effect on the match.
		ContentValues values = new ContentValues();
		values.put("createTime", dao.getCreateTime());
		values.put("isDelete", dao.getIsDelete());
		values.put("name", dao.getName());
		values.put("userID", dao.getUserID());
		values.put("tagID", dao.getTagID());
		values.put("upload", dao.getUpload());
		values.put("updateTime", dao.getUpdateTime());
		values.put("subMemberID", dao.getSubMember());
		values.put("teamID", dao.getTeamID());

		db.update("Tag", values, "tagID=? ", new String[] { dao.getTagID() });
	}

	/**跟新Tag upLoad字段
	 * @param dao
	 */
	public void updateTagUpload(TagDao dao) {

		// Despite its name, this writes the same columns as updateTag(TagDao) except subMemberID
		// and teamID, which keep their stored values.
		ContentValues values = new ContentValues();

		values.put("createTime", dao.getCreateTime());
		values.put("isDelete", dao.getIsDelete());
		values.put("name", dao.getName());
		values.put("userID", dao.getUserID());
		values.put("tagID", dao.getTagID());
		values.put("upload", dao.getUpload());
		values.put("updateTime", dao.getUpdateTime());

		db.update("Tag", values, "tagID=? ", new String[] { dao.getTagID() });
	}

	/**
	 * Marks one tag as synced with a fresh updateTime.
	 */
	public void updateTagUpload(String tagID, String updateTime) {

		ContentValues values = new ContentValues();

		values.put("upload", 1);
		values.put("updateTime", updateTime);
		db.update("Tag", values, "tagID=? ", new String[] { tagID });
	}

	/**是否不存在相同的tag 和OwnerID
	 * @param tagID
	 * @param ownerID
	 * @return  boolean
	 */
	public boolean isTags(String tagID, String ownerID) {
		// The empty column array selects all columns, but only the row count is used.
		Cursor cursor = db.query("Tag", new String[] {}, "tagID=? and ownerID=?",
				new String[] { tagID, ownerID }, null, null, null);
		// true means the tagID and ownerID pair is absent from the table.
		boolean none = cursor.getCount() == 0;
		cursor.close();
		return none;
	}

	// =====================================Project=====================================

	/**存入Project 属性
	 * @param dao
	 */
	public void insertProject(ProjectDao dao) {

		// endTime is put twice from the same getter; ContentValues keeps one entry per key, so the
		// second put changes nothing.
		ContentValues values = new ContentValues();

        values.put("completed", dao.getCompleted());
        values.put("createTime", dao.getCreateTime());
        values.put("endTime", dao.getEndTime());
        values.put("notification", dao.getNotification());
        values.put("subMemberID", dao.getSubMemberID());
        values.put("isDelete", dao.getIsDelete());
        values.put("name", dao.getName());
        values.put("note", dao.getNote());
        values.put("projectID", dao.getProjectID());
        values.put("startTime", dao.getStartTime());
        values.put("endTime", dao.getEndTime());
        values.put("upload", dao.getUpload());
        values.put("visible", dao.getVisible());
        values.put("updateTime", dao.getUpdateTime());
        values.put("completedTime", dao.getCompletedTime());
        values.put("holderID", dao.getHolderID());
        values.put("teamID", dao.getTeamID());
        values.put("selfData", dao.getSelfData());

		// insert returns the new row id, or -1 on failure.
		long i = db.insert("Project", null, values);
		// That id is only logged next to the project name at error level, so callers cannot see
		// the outcome.
		Log.e("新增project", i + "  " + dao.getName());
	}

	/**查询同步到服务器的 project
	 * @param memberId
	 * @return  List<ProjectDao>
	 */
	public List<ProjectDao> getProjectChanged(String memberId) {
		// Substring match on the subMemberID text plus upload = 0, like getTaskChanged; deleted
		// projects are included.
		List<ProjectDao> list = new ArrayList<ProjectDao>();
		String sql = "select * from Project where subMemberID like ?"
				+ " and upload = 0";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + memberId + "%" });
		while (cursor.moveToNext()) {
			ProjectDao dao = new ProjectDao();
			dao.setCompleted(cursor.getInt(cursor.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
			dao.setHolderID(cursor.getString(cursor.getColumnIndex("holderID")));
			dao.setSubMemberID(cursor.getString(cursor.getColumnIndex("subMemberID")));
			dao.setIsDelete(cursor.getInt(cursor.getColumnIndex("isDelete")));
			dao.setName(cursor.getString(cursor.getColumnIndex("name")));
			dao.setNote(cursor.getString(cursor.getColumnIndex("note")));
			dao.setProjectID(cursor.getString(cursor.getColumnIndex("projectID")));
			dao.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
			dao.setUpload(cursor.getInt(cursor.getColumnIndex("upload")));
			dao.setHolderID(cursor.getString(cursor.getColumnIndex("holderID")));
			dao.setVisible(cursor.getInt(cursor.getColumnIndex("visible")));
			dao.setUpdateTime(cursor.getString(cursor.getColumnIndex("updateTime")));
			dao.setSubMemberID(cursor.getString(cursor.getColumnIndex("subMemberID")));
			dao.setCompletedTime(cursor.getString(cursor.getColumnIndex("completedTime")));
			dao.setNotification(cursor.getString(cursor.getColumnIndex("notification")));
			dao.setTeamID(cursor.getString(cursor.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**过期的Project
	 * @param now
	 * @return  ArrayList<ProjectDao>
	 */
	public ArrayList<ProjectDao> getOverdueProject(String now) {
		// Own projects whose endTime is before now; rows with a NULL endTime are excluded by the
		// comparison.
		ArrayList<ProjectDao> list = new ArrayList<ProjectDao>();

		String sql = "select * from Project where isDelete = 0 and selfData = 1 and endTime < ?";
		Cursor cursor = db.rawQuery(sql, new String[] { now });

		while (cursor.moveToNext()) {
			ProjectDao dao = new ProjectDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setVisible(cursor.getInt(cursor
					.getColumnIndex("visible")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**今日的Project
	 * @param day
	 * @param now
	 * @return  ArrayList<ProjectDao>
	 */
	public ArrayList<ProjectDao> getTodayProject(String day, String now) {
		// Needs both a startTime at or before now and an endTime at or after now, so unlike
		// getTodayTasks a project with no startTime never counts as today.
		ArrayList<ProjectDao> list = new ArrayList<ProjectDao>();

		String sql = "select * from Project where isDelete = 0 and selfData = 1 and startTime <= ?"
				+ " and endTime >= ?";

		Cursor cursor = db.rawQuery(sql, new String[] { now, now });

		while (cursor.moveToNext()) {
			ProjectDao dao = new ProjectDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setVisible(cursor.getInt(cursor
					.getColumnIndex("visible")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**自己所有的Project
	 * @return  ArrayList<ProjectDao>
	 */
	public ArrayList<ProjectDao> getAllSelfProject() {
		// Every non-deleted project flagged selfData = 1; getSelfProject runs the same query and
		// mapping.
		ArrayList<ProjectDao> list = new ArrayList<ProjectDao>();
		Cursor cursor = db
				.rawQuery(
						"select * from Project where isDelete = 0 and selfData = 1",
						null);
		while (cursor.moveToNext()) {
			ProjectDao dao = new ProjectDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setVisible(cursor.getInt(cursor
					.getColumnIndex("visible")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;

	}

	/**自己所有的Project
	 * @return  ArrayList<ProjectDao>
	 */
	public ArrayList<ProjectDao> getSelfProject() {
		// Same SQL and mapping as getAllSelfProject.
		ArrayList<ProjectDao> list = new ArrayList<ProjectDao>();
		Cursor cursor = db
				.rawQuery(
						"select * from Project where isDelete = 0 and selfData = 1",
						null);
		while (cursor.moveToNext()) {
			ProjectDao dao = new ProjectDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setVisible(cursor.getInt(cursor
					.getColumnIndex("visible")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**员工未完成的project
	 * @param memberId
	 * @return  ArrayList<ProjectDao>
	 */
	public ArrayList<ProjectDao> getUnCompletedProject(String memberId) {
		// Non-deleted, not completed projects whose roster text contains memberId.
		ArrayList<ProjectDao> list = new ArrayList<ProjectDao>();

		String sql = "select * from Project where isDelete = 0 and completed = 0 and subMemberID like ?";

		Cursor cursor = db.rawQuery(sql, new String[] { "%" + memberId + "%" });

		while (cursor.moveToNext()) {
			ProjectDao dao = new ProjectDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setVisible(cursor.getInt(cursor
					.getColumnIndex("visible")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**员工所有的Project
	 * @param memberId
	 * @return  ArrayList<ProjectDao>
	 */
	public ArrayList<ProjectDao> getAllProject(String memberId) {

		// Non-deleted projects whose roster text contains memberId, completed or not.
		ArrayList<ProjectDao> list = new ArrayList<ProjectDao>();

		String sql = "select * from Project where isDelete = 0 and subMemberID like ?";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + memberId + "%" });

		while (cursor.moveToNext()) {
			ProjectDao dao = new ProjectDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setVisible(cursor.getInt(cursor
					.getColumnIndex("visible")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**老板所有的项目
	 * @param holderID
	 * @return  ArrayList<ProjectDao>
	 */
	public ArrayList<ProjectDao> getAllProject_boss(String holderID) {

		// Filters on holderID rather than on roster text, so it finds the projects this user holds
		// whatever the JSON roster says.
		ArrayList<ProjectDao> list = new ArrayList<ProjectDao>();
		Cursor cursor = db.query("project", new String[] {},
				"isDelete=0 and holderID=?", new String[] { holderID }, null,
				null, null);
		while (cursor.moveToNext()) {
			ProjectDao dao = new ProjectDao();

			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setVisible(cursor.getInt(cursor
					.getColumnIndex("visible")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**根据projectID查询ProjectDao
	 * @param projectID
	 * @return  ProjectDao
	 */
	public ProjectDao getProject_projectID(String projectID) {

		// null comes back only for a null id. A non-null id with no live match yields an empty
		// dao.
		ProjectDao dao = new ProjectDao();

		// The null check runs before any query, so a null id never reaches the database.
		if (projectID != null) {
			Cursor cursor = db.query("project", new String[] {},
					"projectID=? and isDelete=0", new String[] { projectID },
					null, null, null);

			while (cursor.moveToNext()) {

				dao.setCompleted(cursor.getInt(cursor
						.getColumnIndex("completed")));
				dao.setName(cursor.getString(cursor
						.getColumnIndex("name")));
				dao.setHolderID(cursor.getString(cursor
						.getColumnIndex("holderID")));
				dao.setStartTime(cursor.getString(cursor
						.getColumnIndex("startTime")));
				dao.setEndTime(cursor.getString(cursor
						.getColumnIndex("endTime")));
				dao.setNote(cursor.getString(cursor
						.getColumnIndex("note")));
				// projectID is set from the argument, and only inside the loop, so the empty dao
				// returned on no match has no projectID.
				dao.setProjectID(projectID);

				dao.setHolderID(cursor.getString(cursor
						.getColumnIndex("holderID")));
				dao.setIsDelete(cursor.getInt(cursor
						.getColumnIndex("isDelete")));
				dao.setVisible(cursor.getInt(cursor
						.getColumnIndex("visible")));
				dao.setUpload(cursor.getInt(cursor
						.getColumnIndex("upload")));
				dao.setCreateTime(cursor.getString(cursor
						.getColumnIndex("createTime")));
				dao.setUpdateTime(cursor.getString(cursor
						.getColumnIndex("updateTime")));
				dao.setSubMemberID(cursor.getString(cursor
						.getColumnIndex("subMemberID")));
				dao.setCompletedTime(cursor.getString(cursor
						.getColumnIndex("completedTime")));
				dao.setNotification(cursor.getString(cursor
						.getColumnIndex("notification")));
				dao.setTeamID(cursor.getString(cursor
						.getColumnIndex("teamID")));
				dao.setSelfData(cursor.getInt(cursor
						.getColumnIndex("selfData")));
			}
			cursor.close();
			return dao;
		} else {
			// This is the only null this method returns.
			return null;

		}
	}

	/**根据projectID 获取到ProjectDao（包括已删除的）
	 * @param projectID
	 * @return  ProjectDao
	 */
	public ProjectDao getProject_projectID_1(String projectID) {
		// Includes deleted projects; an unknown id yields an empty dao rather than null.
		ProjectDao dao = new ProjectDao();
		String sql = "select * from Project where projectID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(projectID) });
		// Logs the match count at error level on every call.
		Log.e("project", cursor.getCount() + "");
		while (cursor.moveToNext()) {
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setCompleted(cursor.getInt(cursor
					.getColumnIndex("completed")));
			dao.setName(cursor.getString(cursor
					.getColumnIndex("name")));
			dao.setHolderID(cursor.getString(cursor
					.getColumnIndex("holderID")));
			dao.setStartTime(cursor.getString(cursor
					.getColumnIndex("startTime")));
			dao.setEndTime(cursor.getString(cursor
					.getColumnIndex("endTime")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			dao.setIsDelete(cursor.getInt(cursor
					.getColumnIndex("isDelete")));
			dao.setVisible(cursor.getInt(cursor
					.getColumnIndex("visible")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setSubMemberID(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setCompletedTime(cursor.getString(cursor
					.getColumnIndex("completedTime")));
			dao.setNotification(cursor.getString(cursor
					.getColumnIndex("notification")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setSelfData(cursor.getInt(cursor
					.getColumnIndex("selfData")));
		}
		cursor.close();
		return dao;
	}

	/**将项目标记为删除，并把upload置为0
	 * @param projectID
	 * @param updateTime
	 */
	public void deleteProject(String projectID, String updateTime) {

		// Soft delete marked pending with upload 0; updatePro_Delete writes the same values.
		ContentValues values = new ContentValues();

		values.put("isDelete", 1);
		values.put("upload", 0);
		values.put("updateTime", updateTime);

		db.update("Project", values, "projectID = ?", new String[] { projectID });

	}

	/**更新项目属性
	 * @param dao
	 */
	public void updateProject(ProjectDao dao) {

		// Full overwrite except holderID, which keeps its stored value; holderID is changed by
		// updatePro_changeRule and updatePro_memberRemoved.
		ContentValues values = new ContentValues();
		values.put("name", dao.getName());
		values.put("startTime", dao.getStartTime());
		values.put("endTime", dao.getEndTime());
		values.put("note", dao.getNote());

		values.put("visible", dao.getVisible());
		values.put("updateTime", dao.getUpdateTime());
		values.put("upload", dao.getUpload());
		values.put("createTime", dao.getCreateTime());
		values.put("completed", dao.getCompleted());
		values.put("completedTime", dao.getCompletedTime());
		values.put("isDelete", dao.getIsDelete());
		values.put("projectID", dao.getProjectID());
		values.put("subMemberID", dao.getSubMemberID());
		values.put("notification", dao.getNotification());
		values.put("teamID", dao.getTeamID());
		values.put("selfData", dao.getSelfData());
		db.update("project", values, "projectID=?",
				new String[] { dao.getProjectID() });
	}

	/**
	 * Soft delete with upload 0, the same effect as deleteProject.
	 */
	public void updatePro_Delete(String projectID, String updateTime) {

		ContentValues values = new ContentValues();
		values.put("isDelete", 1);
		values.put("updateTime", updateTime);
		values.put("upload", 0);
		db.update("project", values, "projectID=?",
				new String[] { projectID });
	}

	/**当项目完成时，对应更新projec表
	 * @param dao
	 */
	public void updatePro_Completed(ProjectDao dao) {

		// Stores completion state together with the dao's upload value, so the caller decides
		// whether the change is pending.
		ContentValues values = new ContentValues();
		values.put("completed", dao.getCompleted());
		values.put("completedTime", dao.getCompletedTime());
		values.put("upload", dao.getUpload());
		values.put("updateTime", dao.getUpdateTime());

		db.update("project", values, "projectID=?",
				new String[] { dao.getProjectID() });
	}

	/**
	 * Hard-deletes every project row, with nothing marked for upload.
	 */
	public void clearProject() {
		String sql = "delete from project";
		db.execSQL(sql);
	}

	// =====================================Setting=====================================

	/**保存setting属性
	 * @param dao
	 */
	public void insertSetting(SettingDao dao) {

		// showListCompleted is not written on insert; only updateShowListCompleted changes it.
		ContentValues values = new ContentValues();
		values.put("focusMeans", dao.getFocusMeans());
		values.put("projectDefaultNotification",
				dao.getProjectDefaultNotification());
		values.put("userID", dao.getUserID());
		values.put("showOverdueTasksOnToday",
				dao.getShowOverdueTasksOnToday());
		values.put("showUndatedTasksOnToday",
				dao.getShowUndatedTasksOnToday());
		values.put("taskDefaultNotifiction",
				dao.getTaskDefaultNotifiction());
		values.put("upload", dao.getUpload());
		values.put("weekStartOn", dao.getWeekStartOn());
		values.put("updateTime", dao.getUpdateTime());
		values.put("showProjectTaskCompletion", dao.getShowProjectTaskCompletion());

		db.insert("Setting", null, values);
	}

	/**更新Setting属性
	 * @param dao
	 */
	public void updateSetting(SettingDao dao) {

		// Keyed by userID and rewrites it with the same value; showListCompleted is left alone.
		ContentValues values = new ContentValues();
		values.put("focusMeans", dao.getFocusMeans());
		values.put("projectDefaultNotification",
				dao.getProjectDefaultNotification());
		values.put("showOverdueTasksOnToday",
				dao.getShowOverdueTasksOnToday());
		values.put("showUndatedTasksOnToday",
				dao.getShowUndatedTasksOnToday());
		values.put("taskDefaultNotifiction",
				dao.getTaskDefaultNotifiction());
		values.put("upload", dao.getUpload());
		values.put("weekStartOn", dao.getWeekStartOn());
		values.put("updateTime", dao.getUpdateTime());
		values.put("userID", dao.getUserID());
		values.put("showProjectTaskCompletion", dao.getShowProjectTaskCompletion());

		db.update("Setting", values, "userID=?",
				new String[] { dao.getUserID() });
	}

	/**
	 * Changes showListCompleted only, without touching upload or updateTime.
	 */
	public void updateShowListCompleted(String userID, int showListCompleted) {

		ContentValues values = new ContentValues();
		values.put("showListCompleted", showListCompleted);
		db.update("setting", values, "userID=?", new String[] { userID });
	}

	/**更新同步状态
	 * @param userID
	 * @param updateTime
	 */
	public void updateSetting(String userID, String updateTime) {

		// Marks the user's settings as synced with a new updateTime.
		ContentValues values = new ContentValues();
		values.put("upload", 1);
		values.put("updateTime", updateTime);
		db.update("setting", values, "userID=?", new String[] { userID });
	}

	/**获取到Setting属性
	 * @return  SettingDao
	 */
	public SettingDao getSetting() {
		SettingDao dao = new SettingDao();
		// No selection: every Setting row is read and each overwrites the same dao, so with
		// several rows the last one read wins. With none, an empty dao comes back.
		Cursor cursor = db.query("Setting", null, null, null, null, null, null);
		while (cursor.moveToNext()) {
			dao.setFocusMeans(cursor.getInt(cursor
					.getColumnIndex("focusMeans")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setProjectDefaultNotification(cursor
					.getInt(cursor
							.getColumnIndex("projectDefaultNotification")));
			dao.setShowOverdueTasksOnToday(cursor
					.getInt(cursor
							.getColumnIndex("showOverdueTasksOnToday")));
			dao.setShowUndatedTasksOnToday(cursor
					.getInt(cursor
							.getColumnIndex("showUndatedTasksOnToday")));
			dao.setShowListCompleted(cursor
					.getInt(cursor
							.getColumnIndex("showListCompleted")));
			dao.setTaskDefaultNotifiction(cursor
					.getInt(cursor
							.getColumnIndex("taskDefaultNotifiction")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setWeekStartOn(cursor.getInt(cursor
					.getColumnIndex("weekStartOn")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setShowProjectTaskCompletion(cursor
					.getInt(cursor
							.getColumnIndex("showProjectTaskCompletion")));

		}
        cursor.close();
		return dao;
	}

	/**查询本地是否存在setting属性
	 * @return  boolean
	 */
	public boolean isSetting() {
		// true when the table has any row at all, whatever its userID.
		Cursor cursor = db.query("setting", null, null, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Inverted relative to isSetting(): true when no setting row has this ownerID.
	 */
	public boolean isSetting(String ownerID) {
		Cursor cursor = db.query("setting", new String[] {},
				"ownerID=?", new String[] { ownerID }, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		if (count == 0) {
			return true;
		} else {
			return false;
		}
	}

	// =====================================Comment=====================================

	/**存入comment属性
	 * @param dao
	 */
	public void insertComment(CommentDao dao) {

		// isNew comes from the dao here, unlike insertNotifi and insertNewNotifi, which fix it to
		// 0 or 1.
		ContentValues values = new ContentValues();
		values.put("content", dao.getContent());
		values.put("commentID", dao.getCommentID());
		values.put("createTime", dao.getCreateTime());
		values.put("userID", dao.getUserID());
		values.put("subMemberID", dao.getSubMember());
		values.put("projectID", dao.getProjectID());
		values.put("updateTime", dao.getUpdateTime());
		values.put("upload", dao.getUpload());
		values.put("teamID", dao.getTeamID());
		values.put("isNew", dao.getIsNew());

		db.insert("Comment", null, values);

	}

	/**查询本地数据库中的Comment属性
	 * @param userID
	 * @return  List<CommentDao>
	 */
	public List<CommentDao> getCommmentChanged(String userID) {

		// A user's comments still at upload = 0; teamID and isNew are not read into the dao.
		List<CommentDao> list = new ArrayList<CommentDao>();
		String sql = "select * from Comment where userID = ?"
				+ " and upload = 0";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userID) });
		while (cursor.moveToNext()) {
			CommentDao dao = new CommentDao();
			dao.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			dao.setCommentID(cursor.getString(cursor
					.getColumnIndex("commentID")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));

			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**判断是否有新评论
	 * @param projectID
	 * @return  Boolean
	 */
	public Boolean hasNewComment(String projectID) {
		// True when the project has at least one comment with isNew = 1.
		String sql = "select _id from Comment where isNew = 1 and projectID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(projectID) });
		if (cursor.getCount() > 0) {
            cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**获取到所有的评论
	 * @return  ArrayList<CommentDao>
	 */
	public ArrayList<CommentDao> getComment() {
		// Comments of every project, oldest updateTime first; isNew is not read.
		ArrayList<CommentDao> list = new ArrayList<CommentDao>();
		Cursor cursor = db.query("comment", null, null, null, null, null,
				"updateTime");
		while (cursor.moveToNext()) {
			CommentDao dao = new CommentDao();
			dao.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			dao.setCommentID(cursor.getString(cursor
					.getColumnIndex("commentID")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));

			list.add(dao);
		}

		cursor.close();
		return list;
	}

	/**根据projectId 找到相关联的所有Comment，并且得到相关的commentID
	 * @param projectID
	 * @return  Cursor
	 */
	public Cursor getCommentDeleteByProjectID(String projectID) {
		// Returns an open single-column cursor of commentIDs; the caller must close it.
		String sql = "select commentID from Comment where projectID = ?";
		return db.rawQuery(sql, new String[] { String.valueOf(projectID) });
	}

	/**根据projectId获取评论信息
	 * @param projectID
	 * @return  ArrayList<CommentDao>
	 */
	public ArrayList<CommentDao> getComment(String projectID) {
		// One project's comments, oldest updateTime first, including the isNew flag.
		ArrayList<CommentDao> list = new ArrayList<CommentDao>();
		Cursor cursor = db.query("comment", new String[] {}, "projectID=?",
				new String[] { projectID }, null, null, "updateTime");
		while (cursor.moveToNext()) {
			CommentDao dao = new CommentDao();
			dao.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			dao.setCommentID(cursor.getString(cursor
					.getColumnIndex("commentID")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setSubMember(cursor.getString(cursor
					.getColumnIndex("subMemberID")));
			dao.setProjectID(cursor.getString(cursor
					.getColumnIndex("projectID")));
			dao.setUpdateTime(cursor.getString(cursor
					.getColumnIndex("updateTime")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setTeamID(cursor.getString(cursor
					.getColumnIndex("teamID")));
			dao.setIsNew(cursor.getInt(cursor
					.getColumnIndex("isNew")));

			list.add(dao);
		}
		cursor.close();
		return list;
	}

	/**获取到新评论的条数
	 * @param projectID
	 * @return  int
	 */
	public int getNewCommentCount(String projectID) {
		// The number of isNew = 1 comments in the project, taken from the cursor's row count.
		String sql = "select subMemberID from Comment where projectID = ?"
				+ " and isNew = 1";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(projectID) });
		int i = cursor.getCount();
		cursor.close();
		return i;
	}

	/**根据memberID查询我的所有新评论
	 * @param memberId
	 * @return  ArrayList<CommentDao>
	 */
	public ArrayList<CommentDao> getNewComment_ownerID(String memberId) {
		// Candidates are rows whose subMemberID text contains memberId and that have isNew = 1,
		// newest first. The loop then keeps or drops each row using its JSON roster and the static
		// MyApplication.mold.
		ArrayList<CommentDao> list = new ArrayList<CommentDao>();
		String sql = "select * from Comment where subMemberID like ?"
				+ " and isNew = 1 order by updateTime desc";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + memberId + "%" });
		while (cursor.moveToNext()) {

			String subMember = cursor.getString(cursor
					.getColumnIndex("subMemberID"));
			JSONObject jsonObject = null;
			try {
				// A row whose roster is not valid JSON throws here and is skipped by the catch
				// below.
				jsonObject = new JSONObject(subMember);
				// mold 0 reads the first master entry's status, mold 1 the first manager entry's,
				// and mold 2 scans the member array; any other mold adds nothing.
				if (MyApplication.mold == 0) { // 老板

					// Example with mold 0: {"master":[{"id":"m1","status":true}]} keeps the
					// comment, and status false drops it. A missing key throws and skips the row.
					JSONArray array = jsonObject.getJSONArray("master");
					JSONObject object = array.getJSONObject(0);
					Boolean status = object.getBoolean("status");
					if (status) {
						// These comment daos carry no teamID or isNew, unlike the ones from
						// getComment(projectID).
						CommentDao dao = new CommentDao();

						dao.setContent(cursor.getString(cursor
								.getColumnIndex("content")));
						dao.setCommentID(cursor
								.getString(cursor
										.getColumnIndex("commentID")));
						dao.setCreateTime(cursor
								.getString(cursor
										.getColumnIndex("createTime")));
						dao.setUserID(cursor.getString(cursor
								.getColumnIndex("userID")));
						dao.setSubMember(cursor
								.getString(cursor
										.getColumnIndex("subMemberID")));

						dao.setProjectID(cursor.getString(cursor
								.getColumnIndex("projectID")));
						dao.setUpdateTime(cursor.getString(cursor
								.getColumnIndex("updateTime")));
						dao.setUpload(cursor.getInt(cursor
								.getColumnIndex("upload")));

						list.add(dao);
					}
				} else if (MyApplication.mold == 1) {// 经理

					// Same rule as the master branch, but it reads the first manager entry.
					JSONArray array = jsonObject.getJSONArray("manager");
					JSONObject object = array.getJSONObject(0);
					Boolean status = object.getBoolean("status");
					if (status) {
						CommentDao dao = new CommentDao();

						dao.setContent(cursor.getString(cursor
								.getColumnIndex("content")));
						dao.setCommentID(cursor
								.getString(cursor
										.getColumnIndex("commentID")));
						dao.setCreateTime(cursor
								.getString(cursor
										.getColumnIndex("createTime")));
						dao.setUserID(cursor.getString(cursor
								.getColumnIndex("userID")));
						dao.setSubMember(cursor
								.getString(cursor
										.getColumnIndex("subMemberID")));

						dao.setProjectID(cursor.getString(cursor
								.getColumnIndex("projectID")));
						dao.setUpdateTime(cursor.getString(cursor
								.getColumnIndex("updateTime")));
						dao.setUpload(cursor.getInt(cursor
								.getColumnIndex("upload")));

						list.add(dao);
					}
				} else if (MyApplication.mold == 2) { // 成员

					// Each member entry whose id equals the current user adds its own dao, so
					// duplicate entries for that user with status true add the comment more than
					// once.
					JSONArray array = jsonObject.getJSONArray("member");
					for (int i = 0; i < array.length(); i++) {
						JSONObject object = array.getJSONObject(i);
						String id = object.getString("id");
						// Only the entry whose id equals MyApplication.owner_ownerID counts.
						// Example: owner u7 with member
						// [{"id":"u3","status":true},{"id":"u7","status":false}] adds nothing.
						if (id.equals(MyApplication.owner_ownerID)) {
							Boolean status = object.getBoolean("status");
							if (status) {
								CommentDao dao = new CommentDao();

								dao.setContent(cursor
										.getString(cursor
												.getColumnIndex("content")));
								dao.setCommentID(cursor
										.getString(cursor
												.getColumnIndex("commentID")));
								dao.setCreateTime(cursor
										.getString(cursor
												.getColumnIndex("createTime")));
								dao.setUserID(cursor.getString(cursor
										.getColumnIndex("userID")));
								dao.setSubMember(cursor
										.getString(cursor
												.getColumnIndex("subMemberID")));

								dao.setProjectID(cursor
										.getString(cursor
												.getColumnIndex("projectID")));
								dao.setUpdateTime(cursor
										.getString(cursor
												.getColumnIndex("updateTime")));
								dao.setUpload(cursor.getInt(cursor
										.getColumnIndex("upload")));

								list.add(dao);
							}
						}
					}

				}

			} catch (JSONException e) {
				// The try sits inside the while loop, so one bad roster skips just that row and
				// the scan continues.
				e.printStackTrace();
			}

		}
		cursor.close();
		return list;
	}

	/**根据commentID 获取到CommentDao
	 * @param commentID
	 * @return  CommentDao
	 */
	public CommentDao getComment1(String commentID) {

		// A null commentID returns null without querying, and a non-null id with no row also
		// returns null.
		if (commentID != null) {
			Cursor cursor = db.query("comment", new String[] {},
					"commentID=?", new String[] { commentID }, null, null,
					"updateTime");
			if (cursor.getCount() > 0) {
				CommentDao dao = new CommentDao();
				// Rows are sorted by updateTime, so with several matches the last and newest one
				// fills the dao.
				while (cursor.moveToNext()) {

					dao.setContent(cursor.getString(cursor
							.getColumnIndex("content")));
					dao.setCommentID(cursor.getString(cursor
							.getColumnIndex("commentID")));
					dao.setCreateTime(cursor.getString(cursor
							.getColumnIndex("createTime")));
					dao.setUserID(cursor.getString(cursor
							.getColumnIndex("userID")));
					dao.setSubMember(cursor
                            .getString(cursor
                                    .getColumnIndex("subMemberID")));

					dao.setProjectID(cursor.getString(cursor
							.getColumnIndex("projectID")));
					dao.setUpdateTime(cursor
							.getString(cursor
									.getColumnIndex("updateTime")));
					dao.setUpload(cursor.getInt(cursor
							.getColumnIndex("upload")));
					dao.setTeamID(cursor.getString(cursor
							.getColumnIndex("teamID")));

				}
				cursor.close();
				return dao;
			}
            cursor.close();
		}
		return null;
	}

	/**更新CommentDao
	 * @param dao
	 */
	public void updateComment(CommentDao dao) {

		// commentID serves only as the key and is not rewritten.
		ContentValues values = new ContentValues();
		values.put("content", dao.getContent());
		values.put("createTime", dao.getCreateTime());
		values.put("subMemberID", dao.getSubMember());
		values.put("userID", dao.getUserID());
		values.put("projectID", dao.getProjectID());
		values.put("updateTime", dao.getUpdateTime());
		values.put("upload", dao.getUpload());
		values.put("teamID", dao.getTeamID());
		values.put("isNew", dao.getIsNew());

		db.update("comment", values, "commentID=?",
				new String[] { dao.getCommentID() });
	}

	/**
	 * Marks the comment as synced without changing its updateTime.
	 */
	public void updateComment(String commentID) {

		ContentValues values = new ContentValues();
		values.put("upload", 1);
		db.update("comment", values, "commentID=?",
				new String[] { commentID });
	}

	/**更新评论状态
	 * @param commentID
	 * @param updateTime
	 */
	public void updateComment(String commentID, String updateTime) {

		// Marks the comment as synced and sets updateTime.
		ContentValues values = new ContentValues();
		values.put("upload", 1);
		values.put("updateTime", updateTime);

		db.update("comment", values, "commentID=?",
				new String[] { commentID });
	}

	/**根据commentID 查询是否不存在该comment
	 * @param commentID
	 * @return  boolean
	 */
	public boolean isComment(String commentID) {
		// true means no comment has this id.
		Cursor cursor = db.query("comment", new String[] {},
				"commentID=?", new String[] { commentID }, null, null, null);
		if (cursor.getCount() == 0) {
            cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**根据CommentID 和 projectId 查询相应的数据
	 * @param projectID
	 * @param commentID
	 * @return  Boolean
	 */
	public boolean isComment(String projectID, String commentID) {
		// true when no comment matches both the project and the comment id.
		Cursor cursor = db.query("Comment", new String[] {},
				"projectID=? and commentID=?", new String[] { projectID,
						commentID }, null, null, null);
		if (cursor.getCount() == 0) {
            cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**根据projectID 查询相应的属性
	 * @param projectID
	 * @return  boolean
	 */
	public boolean isCommentToPro(String projectID) {
		// true when the project has no comments at all.
		Cursor cursor = db.query("comment", new String[] {},
				"projectID=?", new String[] { projectID }, null, null, null);
		if (cursor.getCount() == 0) {
            cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**根据projectID 删除相应的comment属性
	 * @param projectID
	 */
	public void deleteComment(String projectID) {
		// Hard delete of every comment in the project, with nothing marked for upload.
		db.delete("Comment", "projectID = ?", new String[] { projectID });
	}

	// =====================================Notifi=====================================

	/**保存notifi属性
	 * @param dao
	 */
	public void insertNotifi(NotifiDao dao) {

		// Notifications saved here start with isNew = 0.
		ContentValues values = new ContentValues();
		values.put("notifiID", dao.getNotifiID());
		values.put("userID", dao.getUserID());
		values.put("content", dao.getContent());
		values.put("createTime", dao.getCreateTime());
		values.put("projectOrTaskID", dao.getProjectOrTaskID());
		values.put("upload", dao.getUpload());
		values.put("teamID", dao.getTeamID());
		// With isNew fixed at 0, getNewNotification skips this row until setNotifiStatus raises
		// it.
		values.put("isNew", 0);
		values.put("note", dao.getNote());

		db.insert("Notifi", null, values);
	}

	/**保存新的notifi，isNew为1
	 * @param dao
	 */
	public void insertNewNotifi(NotifiDao dao) {

		// Identical to insertNotifi except that isNew is forced to 1, which makes the row visible
		// to getNewNotification.
		ContentValues values = new ContentValues();
		values.put("notifiID", dao.getNotifiID());
		values.put("userID", dao.getUserID());
		values.put("content", dao.getContent());
		values.put("createTime", dao.getCreateTime());
		values.put("projectOrTaskID", dao.getProjectOrTaskID());
		values.put("upload", dao.getUpload());
		values.put("teamID", dao.getTeamID());
		values.put("isNew", 1);
		values.put("note", dao.getNote());

		db.insert("Notifi", null, values);
	}

	/**更新notifyDao属性
	 * @param dao
	 */
	public void updateNotifi(NotifiDao dao) {

		// isNew is not written, so an update keeps the notification's new or read state; notifiID
		// is used only as the key.
		ContentValues values = new ContentValues();
		values.put("userID", dao.getUserID());
		values.put("content", dao.getContent());
		values.put("createTime", dao.getCreateTime());
		values.put("projectOrTaskID", dao.getProjectOrTaskID());
		values.put("upload", dao.getUpload());
		values.put("teamID", dao.getTeamID());
		values.put("note", dao.getNote());

		db.update("Notifi", values, "notifiID = ?",
				new String[] { dao.getNotifiID() });
	}

	/**设置notifilist状态
	 * @param notifiID
	 * @param isNew
	 */
	public void setNotifiStatus(String notifiID, int isNew) {
		// Sets isNew directly: 0 removes the row from getNewNotification and 1 puts it back.
		ContentValues values = new ContentValues();
		values.put("isNew", isNew);
		db.update("Notifi", values, "notifiID = ?",
				new String[] { notifiID });
	}

	/**根据teamID获取到新的notification
	 * @param teamID
	 * @return  Cursor
	 */
	public Cursor getNewNotification(String teamID) {
		// The cursor starts null and is always replaced by the rawQuery result below.
		Cursor cursor = null;
		String sql = "select notifiID, content, projectOrTaskID, createTime, note, userID from Notifi where isNew = 1 and teamID like ?"
				+ " order by createTime desc";
		// teamID is matched as a substring. The cursor's columns are notifiID, content,
		// projectOrTaskID, createTime, note and userID in that order, newest createTime first, and
		// the caller must close it.
		cursor = db.rawQuery(sql, new String[] { "%" + teamID + "%" });
		return cursor;
	}

	/**获取notifyList属性
	 * @param userID
	 * @return  List<NotifiDao>
	 */
	public List<NotifiDao> getNotifiChanged(String userID) {

		// A user's notifications at upload = 0; teamID and isNew are not read.
		List<NotifiDao> list = new ArrayList<NotifiDao>();
		String sql = "select * from Notifi where userID = ?"
				+ " and upload = 0";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userID) });
		while (cursor.moveToNext()) {
			NotifiDao dao = new NotifiDao();
			dao.setNotifiID(cursor.getString(cursor
					.getColumnIndex("notifiID")));
			dao.setContent(cursor.getString(cursor
					.getColumnIndex("content")));
			dao.setUserID(cursor.getString(cursor
					.getColumnIndex("userID")));
			dao.setCreateTime(cursor.getString(cursor
					.getColumnIndex("createTime")));
			dao.setProjectOrTaskID(cursor.getString(cursor
					.getColumnIndex("projectOrTaskID")));
			dao.setUpload(cursor.getInt(cursor
					.getColumnIndex("upload")));
			dao.setNote(cursor.getString(cursor
					.getColumnIndex("note")));
			list.add(dao);

		}
        cursor.close();
		return list;
	}

	/**根据userId 查询setting 的时间戳
	 * @param userID
	 * @return  long
	 */
	public long getSettingUpdateTime(String userID) {
		// Returns 0 when the user has no setting row and also when the stored text is not a
		// number.
		long updateTime = 0L;

		String sql = "select updateTime from Setting where userID = ?";
		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userID) });
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String time = cursor.getString(0);
			try {
				// Long.parseLong throws NumberFormatException for null or non-numeric text, which
				// the catch absorbs, leaving 0.
				updateTime = Long.parseLong(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        cursor.close();
		return updateTime;
	}

	/**当老板权限更改时，修改相应的项目
	 * @param userID
	 * @param updateTime
	 */
	public void updatePro_changeRule(String userID, String updateTime) {

		// For each non-deleted project whose roster text contains userID, the manager slot and
		// holderID go to the project's master. userID only selects rows and is not written.
		String sql = "select subMemberID, projectID from Project where subMemberID like ?"
				+ " and isDelete = 0";

		Cursor cursor = db.rawQuery(sql, new String[] { "%" + userID + "%" });
		String projectID;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {
				String subMember = cursor.getString(0);
				projectID = cursor.getString(1);

				JSONObject jsonObject = null;
				try {
					// Example: {"master":[{"id":"m1"}],"manager":[{"id":"u5"}]} becomes manager
					// [{"id":"m1"}] with holderID m1.
					jsonObject = new JSONObject(subMember);
					JSONArray array = jsonObject.getJSONArray("master");
					JSONObject object = array.getJSONObject(0);
					String id = object.getString("id");

					JSONArray array1 = jsonObject.getJSONArray("manager");
					JSONObject object1 = array1.getJSONObject(0);
					// put replaces only the id key of the first manager object, so its other keys
					// survive.
					object1.put("id", id);

					sql = "update Project set subMemberID = ?"
							+ ", updateTime = ?"
							+ ", upload = 0, holderID = ? where projectID = ?";

					// upload 0 makes each rewritten project pending. A roster lacking a master or
					// manager array throws and that project is skipped.
					db.execSQL(sql, new Object[] { jsonObject.toString(), updateTime, id,
							String.valueOf(projectID) });

				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
        cursor.close();
	}

	/**老板更改权限时，将老板的taks负责人交给新老板
	 * @param userID
	 * @param boss
	 * @param updateTime
	 */
	public void updateTask_changeRule(String userID, String boss,
			String updateTime) {
		// Moves every task held by boss to userID and marks them pending; the first parameter is
		// the new holder and the second the old one.
		String sql = "update Task set holderID = ?, updateTime = ?"
				+ ", upload = 0 where holderID = ?";

		db.execSQL(sql, new Object[] { String.valueOf(userID), updateTime, String.valueOf(boss) });
	}

	/**当移除员工时更新Project下的成员
	 * @param mold
	 * @param userID
	 * @param updateTime
	 */
	public void updatePro_memberRemoved(int mold, String userID,
			String updateTime) {

		// Selects non-deleted projects whose roster text mentions userID and rewrites each roster
		// by role: mold 1 hands the manager slot and holderID to the master, and mold 2 hands
		// member slots to the manager.
		String sql = "select subMemberID, projectID from Project where subMemberID like ?"
				+ " and isDelete = 0";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + userID + "%" });
		String projectID;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				String subMember = cursor.getString(0);
				projectID = cursor.getString(1);

				JSONObject jsonObject = null;
				try {
					jsonObject = new JSONObject(subMember);
					// In the mold 1 branch, the master's id replaces the first manager entry's id.
					if (mold == 1) {  // 移除的成员为owner/master

						JSONArray array = jsonObject.getJSONArray("master");
						JSONObject object = array.getJSONObject(0);
						String id = object.getString("id");

						JSONArray array1 = jsonObject.getJSONArray("manager");
						JSONObject object1 = array1.getJSONObject(0);
						object1.put("id", id);

						JSONArray array2 = jsonObject.getJSONArray("member");
						// The test runs on the member array's JSON text, so any substring
						// occurrence of userID counts.
						if (array2.toString().contains(userID)) { // 当删除人是成员中的人时


							// A one-entry member array gets the master's id in place, so the
							// project keeps one member.
							if (array2.length() == 1){
								// 只有一个人也只能是被删除人,将该成员负责人修改为master
								array2.getJSONObject(0).put("id", id);
							} else {


								// With several members, the outcome depends on whether the project
								// still has live tasks flagged selfData = 1: if so, the user's
								// entries are reassigned to the master; if not, they are dropped.
								String sql2 = "select count(*) from Task where proOrListID = ?"
										+ " and selfData = 1 and isDelete = 0";
								Cursor cursor2 = db.rawQuery(sql2,
										new String[] { String.valueOf(projectID) });

								// count(*) returns one row, so after moveToFirst getLong(0) is the
								// task count.
								if (cursor2.moveToFirst() && cursor2.getLong(0) > 0){
									for (int i = 0; i < array2.length(); i++) {
										JSONObject object2 = array2.getJSONObject(i);
										String userid = object2.getString("id");
										if (userid.equals(userID)) {
											object2.put("id", id);
										}
									}
								} else {

									// Rebuilds the array without the user's entries. Example:
									// members [u1, u2, u3] with u2 removed and no such tasks
									// become [u1, u3].
									JSONArray array3 = new JSONArray();
									for (int i = 0; i < array2.length(); i++) {
										JSONObject object2 = array2.getJSONObject(i);
										String userid = object2.getString("id");
										if (!userid.equals(userID)) {
											array3.put(object2);
										}
									}
									jsonObject.put("member", array3);
								}

								// cursor2 is created only on this branch, so it is closed here.
								cursor2.close();
							}
						}

						// For this role, holderID follows the master for every matched project,
						// whether or not the member array changed.
						sql = "update Project set subMemberID = ?"
								+ ", updateTime = ?"
								+ ", upload = 0, holderID = ? where projectID = ?";

						db.execSQL(sql, new Object[] { jsonObject.toString(), updateTime, id,
								String.valueOf(projectID) });

					} else if (mold == 2) {  // 成员

						// In the mold 2 branch, the first manager entry's id is the replacement,
						// and master is not read.
						JSONArray array = jsonObject.getJSONArray("manager");
						JSONObject object = array.getJSONObject(0);
						String id = object.getString("id"); // managerID

						JSONArray array2 = jsonObject.getJSONArray("member");

						// No containment check here: a one-entry member array is overwritten with
						// the manager id, and the LIKE filter is the only test that userID appears
						// in the roster.
						if (array2.length() == 1){
							// 只有一个人也只能是被删除人,将该成员负责人修改为manager
							array2.getJSONObject(0).put("id", id);
						} else {


							String sql2 = "select count(*) from Task where proOrListID = ?"
									+ " and selfData = 1 and isDelete = 0";

							// DatabaseUtils.longForQuery returns the first column of the first row
							// as a long, here the task count. The rule matches the mold 1 branch:
							// reassign to the manager when such tasks exist, otherwise drop the
							// entries.
							if (DatabaseUtils.longForQuery(db, sql2,
									new String[] { String.valueOf(projectID) }) > 0) {
								for (int i = 0; i < array2.length(); i++) {
									JSONObject object2 = array2.getJSONObject(i);
									String userid = object2.getString("id");
									if (userid.equals(userID)) { // 如果被删除人或则退出人时，将他们负责的任务转交给manager
										object2.put("id", id);
									}
								}
							} else {

								JSONArray array3 = new JSONArray();
								for (int i = 0; i < array2.length(); i++) {
									JSONObject object2 = array2.getJSONObject(i);
									String userid = object2.getString("id");
									// 将退出的人在 member 中去掉
									if (!userid.equals(userID)) {
										object2.put("id", userid);
										array3.put(object2);
									}
								}
								jsonObject.put("member", array3);
							}
						}

					   // Unlike mold 1, holderID is not changed; only the roster, updateTime and
					   // upload 0 are written.
					   sql = "update Project set subMemberID = ?"
								+ ", updateTime = ?"
								+ ", upload = 0 where projectID = ?";

						db.execSQL(sql, new Object[] { jsonObject.toString(), updateTime,
								String.valueOf(projectID) });
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
        cursor.close();
	}

	/**更新Task下的人员问题
	 * @param mold
	 * @param userID
	 * @param updateTime
	 */
	public void updateTask_memberRemoved(int mold, String userID,
			String updateTime) {
		// Same role split as updatePro_memberRemoved but for tasks, and with no task count: in
		// multi-entry member arrays the user's entries are always dropped rather than reassigned.
		String sql = "select subMemberID, taskID from Task where subMemberID like ?"
				+ " and isDelete = 0";
		Cursor cursor = db.rawQuery(sql, new String[] { "%" + userID + "%" });
		String taskID;
		if (cursor.getCount() > 0) {
			while (cursor.moveToNext()) {

				String subMember = cursor.getString(0);
				taskID = cursor.getString(1);

				JSONObject jsonObject = null;
				try {

					jsonObject = new JSONObject(subMember);
					if (mold == 1) {

						JSONArray array = jsonObject.getJSONArray("master");
						JSONObject object = array.getJSONObject(0);

						String id = object.getString("id");

						// A fresh object holding only id replaces the whole manager array, so any
						// other keys the old manager entries had are lost.
						JSONObject object1 = new JSONObject();
						object1.put("id", id);

						jsonObject.put("manager", new JSONArray().put(object1));

						JSONArray array2 = jsonObject.getJSONArray("member");

						// The member array changes only when userID appears in its text; otherwise
						// only manager and holderID are rewritten.
						if (array2.toString().contains(userID)) {
							// A single entry is replaced by a fresh {"id": master} object,
							// dropping its other keys, so the task keeps exactly one member.
							if (array2.length() == 1) {
								// 此时 array2 中只存在 userID，所以直接替换为 master
								JSONObject obj2 = new JSONObject();
								obj2.put("id", id);

								array2.put(0, obj2);

							} else {

								// With several entries, every entry whose id equals userID is
								// removed. Example: [u1, u2] with u2 removed becomes [u1].
								JSONArray array3 = new JSONArray();
								for (int i = 0; i < array2.length(); i++) {
									JSONObject object2 = array2.getJSONObject(i);
									String userid = object2.getString("id");
									if (!userid.equals(userID)) {
										object2.put("id", userid);
										array3.put(object2);
									}
								}
								jsonObject.put("member", array3);
							}
						}

						// holderID becomes the master's id for every matched task in this role.
						sql = "update Task set subMemberID = ?"
								+ ", updateTime = ?"
								+ ", upload = 0, holderID = ? where taskID = ?";

						db.execSQL(sql, new Object[] { jsonObject.toString(), updateTime, id,
								String.valueOf(taskID) });

					} else if (mold == 2) {

						// Uses only the first manager entry's id; the manager array itself stays
						// as it was.
						JSONArray array = jsonObject.getJSONArray("manager");
						JSONObject object = array.getJSONObject(0);
						String id = object.getString("id"); // managerID

						JSONArray array2 = jsonObject.getJSONArray("member");

						// A single entry is replaced by {"id": manager} without checking that it
						// was userID.
						if (array2.length() == 1) {
							// 此时 array2 中只存在 userID，所以直接替换为 manager
							JSONObject obj2 = new JSONObject();
							obj2.put("id", id);

							array2.put(0, obj2);


						} else {

							JSONArray array3 = new JSONArray();
							for (int i = 0; i < array2.length(); i++) {
								JSONObject object2 = array2.getJSONObject(i);
								String userid = object2.getString("id");
								if (!userid.equals(userID)) {
									object2.put("id", userid);
									array3.put(object2);
								}
							}
							jsonObject.put("member", array3);
						}

						// For members, holderID is not touched.
						sql = "update Task set subMemberID = ?"
								+ ", updateTime = ?"
								+ ", upload = 0 where taskID = ?";

						db.execSQL(sql, new Object[] { jsonObject.toString(), updateTime,
								String.valueOf(taskID) });

					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}
		}
        cursor.close();
	}

	/**权限变更时，更新项目下各任务的成员和teamID
	 * @param projectID
	 * @param removeIDs
	 * @param teamID
	 * @param owner_ownerID
	 * @param masterID
	 * @param updateTime
	 * @return 被更新的taskID
	 */
	public ArrayList<String> changePro_taskMember(String projectID,
			ArrayList<String> removeIDs, String teamID, String owner_ownerID, String masterID,
			String updateTime) {

		// Rewrites the roster or teamID of every live task in the project. Returns the taskIDs
		// actually rewritten; tasks whose JSON fails to parse are left out of the list.
		ArrayList<String> taskIDs = new ArrayList<String>();
		// Reuses getTaskByProjectID's open cursor, so column 0 is taskID and column 1 is
		// subMemberID; it is closed at the end of this method.
		Cursor cursor = getTaskByProjectID(projectID);
		String sql;
		if (cursor.getCount() > 0){
			while (cursor.moveToNext()) {

				String taskID = cursor.getString(0);

				// With removals, each task's manager becomes masterID and its member array is
				// rebuilt; without removals, only teamID changes.
				if (removeIDs.size() > 0) {  // 说明有成员被移除，需要将任务负责人换为 master

					String memberOrmaster = cursor.getString(1);

					JSONObject jsonObject = null;
					try {
						jsonObject = new JSONObject(memberOrmaster);
						JSONArray array1 = jsonObject.getJSONArray("manager");
						JSONObject object1 = array1.getJSONObject(0);

						// Only the first manager entry is rewritten; any further entries keep
						// their ids.
						object1.put("id", masterID);

						JSONArray jsonArray1 = new JSONArray();

						JSONArray array2 = jsonObject
								.getJSONArray("member");
						for (int i = 0; i < array2.length(); i++) {
							JSONObject object2 = array2.getJSONObject(i);
							String id2 = object2.getString("id");
							// removeIDs.contains compares whole ids with equals, so unlike the
							// LIKE filters elsewhere there is no substring matching.
							if (!removeIDs.contains(id2)) { // 如果 removedIds 中不包含userid2 那么该id2 应该存在

								// owner_ownerID is swapped for masterID when it survives. Example:
								// removeIDs [u2], owner u1 and master m1 turn members [u1, u2, u3]
								// into [m1, u3].
								if (id2.equals(owner_ownerID)) {
									object2.put("id", masterID);
								} else {
									object2.put("id", id2);
								}
								jsonArray1.put(object2);
							}
						}

						// If every member was removed, masterID is added as the only member, so
						// the array never ends up empty.
						if (jsonArray1.length() == 0) {

							jsonArray1.put(new JSONObject().put("id", masterID));

						}

						jsonObject.put("member", jsonArray1);

						// The new roster and teamID are written together, and upload 0 makes the
						// task pending.
						sql = "update Task set subMemberID = ?, teamID = ?"
								+ ", upload = 0, updateTime = ?"
								+ " where taskID = ?";
						db.execSQL(sql, new Object[] { jsonObject.toString(),
								String.valueOf(teamID), updateTime, String.valueOf(taskID) });

						taskIDs.add(taskID);

					} catch (JSONException e) {
						e.printStackTrace();
					}

				} else {
					// Without removals, teamID moves and the task is marked pending while the
					// roster stays as it is.
					sql = "update Task set teamID = ?"
							+ ", upload = 0, updateTime = ?"
							+ " where taskID = ?";
					db.execSQL(sql, new Object[] { String.valueOf(teamID),
							updateTime, String.valueOf(taskID) });

					taskIDs.add(taskID);
				}

			}

		}
        cursor.close();
		return taskIDs;
	}

	/**
	 * Recomputes selfData for every live task and then every live project from its roster text and
	 * sets updateTime. upload is not changed, so these rows do not become pending.
	 */
	public void changeSelfData(String userID, int mold, String updateTime){
		// No membership filter here: every non-deleted task is read and rewritten.
		String sql = "select taskID, subMemberID from Task where isDelete = 0";
		Cursor cursor = db.rawQuery(sql, null);

		if (cursor.getCount() > 0){

			while (cursor.moveToNext()){
				String taskID = cursor.getString(0);
				String subMember = cursor.getString(1);
				try {
					JSONObject object = new JSONObject(subMember);
					JSONArray jsonArray = object.getJSONArray("member");
					String json = jsonArray.toString();
					int selfData;
					// Task rule: selfData is 1 when userID occurs anywhere in the member array
					// text. Example: member [{"id":"u7"}] with userID u7 gives 1, and member
					// [{"id":"u3"}] gives 0.
					if (json.contains(userID)){
						selfData = 1;
					} else {
						selfData = 0;
					}
					// selfData is a Java int set only to 0 or 1 above, and that value is what gets
					// concatenated into the SQL text.
					String sql1 = "update Task set selfData = " + selfData + ", updateTime = ?"
							+ " where taskID = ?";
					db.execSQL(sql1, new Object[] { updateTime, String.valueOf(taskID) });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		cursor.close();

		// The task cursor is closed before the project pass starts.
		String sql2 = "select projectID, subMemberID from Project where isDelete = 0";
		Cursor cursor2 = db.rawQuery(sql2, null);
		if (cursor2.getCount() > 0){

			while (cursor2.moveToNext()){
				String projectID = cursor2.getString(0);
				String subMember = cursor2.getString(1);
				try {
					JSONObject object = new JSONObject(subMember);
					JSONArray jsonArray = object.getJSONArray("manager");
					String jsonManager = jsonArray.toString();
					JSONArray jsonArray2 = object.getJSONArray("member");
					String jsonMember = jsonArray2.toString();
					int selfData;
					// Project rule depends on mold: 1 checks the manager array, 2 the member
					// array, and any other value sets 0.
					if (mold == 1){     //老板
						if (jsonManager.contains(userID)){
							selfData = 1;
						} else {
							selfData = 0;
						}
					} else if (mold == 2) {            //员工
						if (jsonMember.contains(userID)){
							selfData = 1;
						} else {
							selfData = 0;
						}
					} else {
						selfData = 0;
					}
					// Projects get the same treatment as tasks: updateTime changes and upload does
					// not.
					String sql3 = "update Project set selfData = " + selfData + ", updateTime = ?"
							+ " where projectID = ?";
					db.execSQL(sql3, new Object[] { updateTime, String.valueOf(projectID) });
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		cursor2.close();
	}

	/**查询相应的拒绝用户
	 * @param refuseID
	 * @return  Boolean
	 */
	public Boolean hasRefuseUser(String refuseID) {

		// True when any Owner row has this refuseID.
		String sql = "select _id from Owner where refuseID = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(refuseID) });

		if (cursor.getCount() > 0) {
            cursor.close();
			return true;
		}

		cursor.close();
		return false;
	}

	/**根据userID查询owner的updateTime，不存在返回-1
	 * @param userID
	 * @return  long
	 */
	public long hasOwner(String userID) {
		// Returns the stored updateTime as a number, or -1 when the user is absent. A row whose
		// updateTime is NULL or not numeric also yields -1, because the parse failure is caught
		// and the initial value kept.
		long updateTime = -1L;

		String sql = "select _id, updateTime from Owner where userID = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(userID) });

		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String time = cursor.getString(1);
			try {
				// Example: stored "1500" returns 1500, and stored "abc" returns -1.
				updateTime = Long.parseLong(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        cursor.close();
		return updateTime;
	}

	/**根据listID查询list的updateTime，不存在返回-1
	 * @param listID
	 * @return  long
	 */
	public long hasList(String listID) {
		// Same -1 rule as hasOwner, applied to lists.
		long updateTime = -1L;

		// The single string "_id, updateTime" is placed verbatim into the column list, so the
		// cursor has two columns and index 1 is updateTime.
		Cursor cursor = db.query("Lists", new String[] { "_id, updateTime" },
				"listID = ?", new String[] { listID }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String time = cursor.getString(1);
			try {
				updateTime = Long.parseLong(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        cursor.close();
		return updateTime;
	}

	/**根据tagID 查询tag的updateTime，不存在返回-1
	 * @param tagID
	 * @return  long
	 */
	public long hasTag(String tagID) {
		// Tag counterpart: -1 when absent or unparsable.
		long updateTime = -1L;

		Cursor cursor = db.query("Tag", new String[] { "_id, updateTime" },
				"tagID = ?", new String[] { tagID }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String time = cursor.getString(1);
			try {
				updateTime = Long.parseLong(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        cursor.close();
		return updateTime;
	}

	/**根据taskID 查询task的updateTime，不存在返回-1
	 * @param taskID
	 * @return  long
	 */
	public long hasTask(String taskID) {
		// Task counterpart; deleted tasks are found too, since isDelete is not filtered.
		long updateTime = -1L;

		Cursor cursor = db.query("Task", new String[] { "_id, updateTime" },
				"taskID = ?", new String[] { taskID }, null, null, null);
		if (cursor.getCount() > 0) {

			cursor.moveToFirst();

			String time = cursor.getString(1);
			try {
				updateTime = Long.parseLong(time);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

        cursor.close();
		return updateTime;
	}

	/**根据projectID 查询project的updateTime，不存在返回-1
	 * @param projectID
	 * @return  long
	 */
	public long hasProject(String projectID) {
		// Project counterpart, deleted projects included.
		long updateTime = -1L;

		Cursor cursor = db.query("Project", new String[] { "_id, updateTime" },
				"projectID = ?", new String[] { projectID }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String time = cursor.getString(1);

			try {
				updateTime = Long.parseLong(time);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
        cursor.close();
		return updateTime;
	}

	/**根据commentID 查询comment的updateTime，不存在返回-1
	 * @param commentID
	 * @return  long
	 */
	public long hasComment(String commentID) {
		// Comment counterpart of the same -1 rule.
		long updateTime = -1L;

		Cursor cursor = db.query("Comment", new String[] { "_id, updateTime" },
				"commentID = ?", new String[] { commentID }, null, null, null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			String time = cursor.getString(1);

			try {
				updateTime = Long.parseLong(time);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
        cursor.close();
		return updateTime;
	}

	/**根据notifiID 查询是否存在该notifi
	 * @param notifiID
	 * @return  Boolean
	 */
	public Boolean hasNotifi(String notifiID) {

		// Plain existence check on notifiID.
		String sql = "select _id from Notifi where notifiID = ?";

		Cursor cursor = db.rawQuery(sql, new String[] { String.valueOf(notifiID) });

		if (cursor.getCount() > 0) {
            cursor.close();
			return true;
		}
        cursor.close();
		return false;
	}

	/**查询完后，修改list的upload
	 * @param listID
	 * @param updateTime
	 */
	public void updateNewList(String listID, String updateTime) { // 将 upload 设置为 1
		// Marks the list as synced.
		ContentValues values = new ContentValues();

		values.put("upload", 1);
		values.put("updateTime", updateTime);
		// createTime is overwritten with the same value as updateTime, replacing the creation time
		// stored locally.
		values.put("createTime", updateTime);
		db.update("lists", values, "listID=?", new String[] { listID });

	}

	/**根据taskID 更新task属性
	 * @param completed
	 * @param taskID
	 * @param updateTime
	 * @param completedTime
	 */
	public void updateNewTask(int completed, String taskID, String updateTime,
			String completedTime) {
		// Same as updateNewList for a task, and it also stores the completion state passed in.
		ContentValues values = new ContentValues();

		values.put("upload", 1);
		values.put("updateTime", updateTime);
		values.put("createTime", updateTime);
		values.put("completedTime", completedTime);
		values.put("completed", completed);

		db.update("Task", values, "taskID=?", new String[] { taskID });

	}

	/**查询完后修改project属性
	 * @param projectID
	 * @param updateTime
	 */
	public void updateNewProject(String projectID, String updateTime) {
		// Project counterpart: upload 1, with createTime and updateTime both set to updateTime.
		ContentValues values = new ContentValues();

		values.put("upload", 1);
		values.put("updateTime", updateTime);
		values.put("createTime", updateTime);

		db.update("Project", values, "projectID=?", new String[] { projectID });

	}

	/**根据commentID 更新comment的upLoad
	 * @param commentID
	 * @param updateTime
	 */
	public void updateNewComment(String commentID, String updateTime) {
		// Comment counterpart of the same pattern.
		ContentValues values = new ContentValues();

		values.put("upload", 1);
		values.put("updateTime", updateTime);
		values.put("createTime", updateTime);

		db.update("Comment", values, "commentID=?", new String[] { commentID });

	}

	/**修改notifyList属性
	 * @param notifiID
	 * @param createTime
	 */
	public void updateNotifi(String notifiID, String createTime) {

		// Notifications have no updateTime; createTime takes the given value and upload becomes 1.
		ContentValues values = new ContentValues();
		values.put("upload", 1);
		values.put("createTime", createTime);

		db.update("Notifi", values, "notifiID = ?",
				new String[] { notifiID });
	}

	/**
	 * Marks the user's Owner row as synced through raw SQL, the same effect as updateOwnerUpload
	 * with 1.
	 */
	public void changeOwnerUpload(String owner_ownerID, String updateTime) {
		String sql = "update Owner set upload = 1, updateTime = ?"
				+ " where userID = ?";

		db.execSQL(sql, new Object[] { updateTime, String.valueOf(owner_ownerID) });
	}

	/**
	 * Setting counterpart, equivalent to updateSetting(userID, updateTime).
	 */
	public void changeSettingUpload(String owner_ownerID, String updateTime) {
		String sql = "update Setting set upload = 1, updateTime = ?"
				+ " where userID = ?";

		db.execSQL(sql, new Object[] { updateTime, String.valueOf(owner_ownerID) });
	}
	
	/**
	 * Same writes as updateListUpload.
	 */
	public void changeListUpload(String listID, String updateTime) {
		String sql = "update Lists set upload = 1, updateTime = ?"
				+ " where listID = ?";

		db.execSQL(sql, new Object[] { updateTime, String.valueOf(listID) });
	}

	/**
	 * Same writes as updateTagUpload(tagID, updateTime).
	 */
	public void changeTagUpload(String tagID, String updateTime) {
		String sql = "update Tag set upload = 1, updateTime = ?"
				+ " where tagID = ?";

		db.execSQL(sql, new Object[] { updateTime, String.valueOf(tagID) });
	}

	/**
	 * Marks the project as synced and stores the given completion state; createTime is kept,
	 * unlike updateNewProject.
	 */
	public void changeProjectUpload(int completed, String projectID,
			String updateTime, String completedTime) {
		ContentValues values = new ContentValues();

		values.put("upload", 1);
		values.put("updateTime", updateTime);
		values.put("completedTime", completedTime);
		values.put("completed", completed);

		db.update("Project", values, "projectID = ?",
				new String[] { projectID });

	}

	/**
	 * Task counterpart; unlike updateNewTask, it keeps createTime.
	 */
	public void changeTaskUpload(int completed, String taskID,
			String updateTime, String completedTime) {
		ContentValues values = new ContentValues();

		values.put("upload", 1);
		values.put("updateTime", updateTime);
		values.put("completedTime", completedTime);
		values.put("completed", completed);

		db.update("Task", values, "taskID = ?", new String[] { taskID });

	}

	/**
	 * Marks one task as synced and leaves completion untouched.
	 */
	public void changeTaskUpload(String taskID, String updateTime) {
		String sql = "update Task set upload = 1, updateTime = ?"
				+ " where taskID = ?";

		db.execSQL(sql, new Object[] { updateTime, String.valueOf(taskID) });
	}

	/**
	 * Bulk: every task under the id, deleted ones included, becomes upload 1.
	 */
	public void changeTaskUploadByProOrListID(String projectOrListID,
			String updateTime) {
		String sql = "update Task set upload = 1, updateTime = ?"
				+ " where proOrListID = ?";

		db.execSQL(sql, new Object[] { updateTime, String.valueOf(projectOrListID) });
	}

	/**
	 * Same writes as updateComment(commentID, updateTime).
	 */
	public void changeCommentUpload(String commentID, String updateTime) {
		String sql = "update Comment set upload= 1, updateTime = ?"
				+ " where commentID = ?";

		db.execSQL(sql, new Object[] { updateTime, String.valueOf(commentID) });
	}

	/**
	 * Bulk sync mark for all comments of a project.
	 */
	public void changeCommentUploadByProjectID(String projectID,
			String updateTime) {
		String sql = "update Comment set upload= 1, updateTime = ?"
				+ " where projectID = ?";

		db.execSQL(sql, new Object[] { updateTime, String.valueOf(projectID) });
	}

	/**
	 * Same writes as updateNotifi(notifiID, createTime).
	 */
	public void changeNitifiUpload(String notifiID, String createTime) {
		String sql = "update Notifi set upload= 1, createTime = ?"
				+ " where notifiID = ?";

		db.execSQL(sql, new Object[] { createTime, String.valueOf(notifiID) });
	}

	/**查询相应的Project数据
	 * @param projectID
	 * @return  Cursor
	 */
	public Cursor findProject(String projectID) {
		// Returns an open cursor holding only updateTime (empty when the project is absent); the
		// caller reads and closes it.
		Cursor cursor = null;
		String sql = "select updateTime from project where projectID = ?";
		cursor = db.rawQuery(sql, new String[] { String.valueOf(projectID) });
		return cursor;
	}

	/**根据taskID 查询相应的TaskData
	 * @param taskID
	 * @return  Cursor
	 */
	public Cursor findTask(String taskID) {
		// Task counterpart of findProject.
		Cursor cursor = null;
		String sql = "select updateTime from Task where taskID = ?";
		cursor = db.rawQuery(sql, new String[] { String.valueOf(taskID) });
		return cursor;
	}

	/**修改相应的权限
	 * @param table
	 * @param updateTime
	 */
	public void userTypeChange(TaskifyUserTable table, String updateTime) {
		// Applies accountType, mold and masterID from the user record and revives the row with
		// isDelete 0, marking it synced with upload 1 rather than pending.
		String sql = "update Owner set upload = 1, updateTime = ?"
				+ ", isDelete = 0, accountType = ?"
				+ ", mold = ?, masterID = ?"
				+ " where userID = ?";
		db.execSQL(sql, new Object[] { updateTime, table.getAccountType(),
				table.getMold(), String.valueOf(table.getMasterID()),
				String.valueOf(table.getUserID()) });
	}

	/**
	 * Changes only mold, marked synced with upload 1.
	 */
	public void userMoldChange(TaskifyUserTable taskifyUserTable,
			String updateTime) {
		String sql = "update Owner set upload = 1, updateTime = ?"
				+ ", mold = ? where userID = ?";

		db.execSQL(sql, new Object[] { updateTime, taskifyUserTable.getMold(),
				String.valueOf(taskifyUserTable.getUserID()) });
	}

	/**
	 * Hard-deletes local rows across five tables, and nothing is marked for upload.
	 */
	public void deleteBusinessData(String userID) {
		// Keeps only Owner rows whose masterID equals userID; rows with a NULL masterID also stay,
		// since NULL != ? is not true.
		String sql = "delete from Owner where masterID != ?";
		db.execSQL(sql, new Object[] { String.valueOf(userID) });
		String sql2 = "delete from Task where subMemberID not like ?";
		db.execSQL(sql2, new Object[] { String.valueOf(userID) });
		String sql3 = "delete from Project where subMemberID not like ?";
		db.execSQL(sql3, new Object[] { String.valueOf(userID) });
		// Comment and Notifi are emptied completely, whoever they belong to.
		String sql4 = "delete from Comment";
		db.execSQL(sql4);
		String sql5 = "delete from Notifi";
		db.execSQL(sql5);
	}

}
