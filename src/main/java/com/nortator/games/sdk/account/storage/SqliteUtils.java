/*
 * Stores login records in a local SQLite database through one shared helper. account_record keeps
 * remembered accounts, one row per ref_id and login_type, which queryAccounts lists newest first.
 * login_user keeps one row per uid, and the row with the latest time counts as the current login,
 * so getLoginUid and the update methods all go through queryUser. saveLogin writes both tables,
 * the update methods change only the current user's row, and every password passes through
 * AESUtils on the way in and out. initDB must run before any other method, since db() uses the
 * helper it creates.
 */
package com.nortator.games.sdk.account.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.nortator.games.sdk.account.bean.AccountSafetyInfo;
import com.nortator.games.sdk.account.bean.LoginBean;
import com.nortator.games.sdk.account.bean.account.AccountInfo;
import com.nortator.games.sdk.account.bean.account.RealNameInfo;
import com.nortator.games.sdk.account.bean.account.UserInfo;
import com.nortator.games.sdk.core.utils.AESUtils;
import com.nortator.games.sdk.core.utils.PlatformLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录信息数据库: 登录过的通行证/授权码账号,当前登录账号的安全信息与实名信息。密码AES加密存储。
 */
public class SqliteUtils {

    private static final String DB_NAME = "dl_acc_core.db";
    private static final String T_ACCOUNT = "account_record";
    private static final String T_USER = "login_user";
    /**
     * These are the login_type values that get account_record rows; saveLogin copies only these
     * two types there.
     */
    private static final int TYPE_COMMON = 1;
    private static final int TYPE_WEBCAST = 5;

    private SQLiteOpenHelper helper;

    private static final SqliteUtils INSTANCE = new SqliteUtils();

    public static SqliteUtils getInstance() {
        return INSTANCE;
    }

    private SqliteUtils() {
    }

    /**
     * Synchronized so that two initializations cannot interleave; any previous helper is closed
     * before it is replaced.
     */
    public synchronized void initDB(Context context) {
        if (helper != null) {
            helper.close();
        }
        // onCreate runs only when the database file does not exist yet, creating both tables.
        helper = new SQLiteOpenHelper(context.getApplicationContext(), DB_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE " + T_ACCOUNT + " (id INTEGER PRIMARY KEY AUTOINCREMENT,"
                        + " ref_id TEXT, account TEXT, password TEXT, token TEXT, login_type INTEGER, time INTEGER)");
                db.execSQL("CREATE TABLE " + T_USER + " (uid TEXT PRIMARY KEY, login_account TEXT,"
                        + " password TEXT, mobile TEXT, login_type INTEGER, nick_name TEXT, gender INTEGER,"
                        + " avatar TEXT, real_status INTEGER, age INTEGER, real_name TEXT, id_number TEXT, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    /**
     * Each item goes through saveAccount, which replaces any existing row with the same ref_id and
     * type; the list must be non-null.
     */
    public void syncCommonAccounts(List<AccountInfo> list) {
        for (AccountInfo info : list) {
            saveAccount(info, TYPE_COMMON);
        }
    }

    public void syncWebcastAccounts(List<AccountInfo> list) {
        for (AccountInfo info : list) {
            saveAccount(info, TYPE_WEBCAST);
        }
    }

    /**
     * 通行证账号,最近登录的在前
     */
    public List<AccountInfo> getAccList() {
        return queryAccounts(TYPE_COMMON);
    }

    /**
     * 授权码账号,最近登录的在前
     */
    public List<AccountInfo> getWebcastAccList() {
        return queryAccounts(TYPE_WEBCAST);
    }

    /**
     * 登录成功: 记录当前登录账号,通行证和授权码账号另存入账号记录
     */
    public void saveLogin(LoginBean bean) {
        long now = System.currentTimeMillis();
        // 自动登录等不带密码的登录沿用已保存的密码
        if (bean.getPassword() == null) {
            // Reads the stored password of the same uid so the REPLACE below does not overwrite it
            // with null. With no stored row, the password stays null.
            try (Cursor c = db().query(T_USER, new String[]{"password"}, "uid = ?", new String[]{bean.getUid()},
                    null, null, null)) {
                if (c.moveToFirst()) {
                    bean.setPassword(AESUtils.decode(c.getString(0)));
                }
            }
        }
        ContentValues values = new ContentValues();
        values.put("uid", bean.getUid());
        values.put("login_account", bean.getAccount());
        values.put("password", AESUtils.encode(bean.getPassword()));
        values.put("mobile", bean.getMobile());
        values.put("login_type", bean.getLoginType());
        values.put("time", now);
        putUserInfo(values, bean.getUserInfo());
        putRealNameInfo(values, bean.getRealNameInfo());
        // CONFLICT_REPLACE deletes the old row with this uid and inserts the new one. Columns left
        // out when UserInfo or RealNameInfo is null therefore come back empty instead of keeping
        // old values. time becomes now, which makes this uid the current login.
        db().insertWithOnConflict(T_USER, null, values, SQLiteDatabase.CONFLICT_REPLACE);

        // Example: a login of type 5 is also written to account_record with the same now as its
        // time, so it heads getWebcastAccList.
        if (bean.getLoginType() == TYPE_COMMON || bean.getLoginType() == TYPE_WEBCAST) {
            AccountInfo info = new AccountInfo();
            info.setRefId(bean.getUid());
            info.setAccount(bean.getAccount());
            info.setPassword(bean.getPassword());
            info.setToken(bean.getToken());
            info.setTime(now);
            saveAccount(info, bean.getLoginType());
        }
    }

    /**
     * 当前登录账号的uid,没有时为空串
     */
    public String getLoginUid() {
        try (Cursor c = queryUser()) {
            // queryUser returns at most the single newest row; with no row at all, an empty string
            // is returned.
            return c.moveToFirst() ? str(c, "uid") : "";
        }
    }

    public AccountSafetyInfo getAccSafetyInfo(Context context) {
        try (Cursor c = queryUser()) {
            // Returns null when no user row exists; the password is decoded from its stored form.
            if (!c.moveToFirst()) {
                return null;
            }
            AccountSafetyInfo info = new AccountSafetyInfo();
            info.setLoginAccount(str(c, "login_account"));
            info.setPassword(AESUtils.decode(str(c, "password")));
            info.setMobile(str(c, "mobile"));
            return info;
        }
    }

    public RealNameInfo getRealNameInfo(Context context) {
        try (Cursor c = queryUser()) {
            if (!c.moveToFirst()) {
                return null;
            }
            RealNameInfo info = new RealNameInfo();
            info.setStatus(c.getLong(c.getColumnIndexOrThrow("real_status")));
            info.setAge(c.getInt(c.getColumnIndexOrThrow("age")));
            info.setRealName(str(c, "real_name"));
            info.setIdNumber(str(c, "id_number"));
            return info;
        }
    }

    public void updateSafetyInfo(AccountSafetyInfo info) {
        ContentValues values = new ContentValues();
        values.put("login_account", info.getLoginAccount());
        values.put("password", AESUtils.encode(info.getPassword()));
        values.put("mobile", info.getMobile());
        // The user row is updated first. getLoginUid still finds the same uid afterwards, because
        // this update changes neither uid nor time.
        updateUser(values);
        // 通行证账号记录跟着改,自动登录用新的账号密码
        ContentValues record = new ContentValues();
        record.put("account", info.getLoginAccount());
        record.put("password", AESUtils.encode(info.getPassword()));
        // Only the TYPE_COMMON record of the current uid changes; an auth-code record of the same
        // uid keeps its old values.
        db().update(T_ACCOUNT, record, "ref_id = ? AND login_type = ?",
                new String[]{getLoginUid(), String.valueOf(TYPE_COMMON)});
    }

    public void updateRealNameInfo(RealNameInfo info) {
        ContentValues values = new ContentValues();
        putRealNameInfo(values, info);
        updateUser(values);
    }

    public void updateUserInfo(UserInfo info) {
        ContentValues values = new ContentValues();
        putUserInfo(values, info);
        updateUser(values);
    }

    /**
     * 旧版本明文存储的密码改为AES加密存储
     */
    public void encryptPasswords() {
        SQLiteDatabase db = db();
        // Walks every account_record row and writes back AESUtils.encode of its stored password by
        // id. Each call encodes whatever is stored, so it must run only while rows still hold
        // plain text.
        try (Cursor c = db.query(T_ACCOUNT, new String[]{"id", "password"}, null, null, null, null, null)) {
            while (c.moveToNext()) {
                ContentValues values = new ContentValues();
                values.put("password", AESUtils.encode(c.getString(1)));
                db.update(T_ACCOUNT, values, "id = ?", new String[]{String.valueOf(c.getLong(0))});
            }
        }
    }

    private void saveAccount(AccountInfo info, int loginType) {
        // Rows without a ref_id are skipped, since ref_id identifies the row to replace.
        if (info == null || TextUtils.isEmpty(info.getRefId())) {
            PlatformLog.e("账号信息为空,不保存");
            return;
        }
        SQLiteDatabase db = db();
        // Delete then insert, not update: the new row gets a higher id, so among equal times it
        // still sorts first in queryAccounts.
        db.delete(T_ACCOUNT, "ref_id = ? AND login_type = ?",
                new String[]{info.getRefId(), String.valueOf(loginType)});
        ContentValues values = new ContentValues();
        values.put("ref_id", info.getRefId());
        values.put("account", info.getAccount());
        values.put("password", AESUtils.encode(info.getPassword()));
        values.put("token", info.getToken());
        values.put("login_type", loginType);
        // A time of 0 or less is replaced by now; e.g. syncing an account with time 0 puts it at
        // the top of its list.
        values.put("time", info.getTime() > 0 ? info.getTime() : System.currentTimeMillis());
        db.insert(T_ACCOUNT, null, values);
    }

    private List<AccountInfo> queryAccounts(int loginType) {
        List<AccountInfo> list = new ArrayList<>();
        try (Cursor c = db().query(T_ACCOUNT, null, "login_type = ?", new String[]{String.valueOf(loginType)},
                null, null, "time DESC, id DESC")) {
            while (c.moveToNext()) {
                AccountInfo info = new AccountInfo();
                info.setRefId(str(c, "ref_id"));
                info.setAccount(str(c, "account"));
                info.setPassword(AESUtils.decode(str(c, "password")));
                info.setToken(str(c, "token"));
                info.setLoginType(loginType);
                info.setTime(c.getLong(c.getColumnIndexOrThrow("time")));
                list.add(info);
            }
        }
        return list;
    }

    private Cursor queryUser() {
        // Limit 1 with time DESC: the current login is simply the user row saved most recently.
        return db().query(T_USER, null, null, null, null, null, "time DESC", "1");
    }

    private void updateUser(ContentValues values) {
        // Applies to the current login's row only; the uid is looked up again on each call.
        db().update(T_USER, values, "uid = ?", new String[]{getLoginUid()});
    }

    private static void putUserInfo(ContentValues values, UserInfo info) {
        // A null info leaves these columns out of values entirely.
        if (info != null) {
            values.put("nick_name", info.getNickName());
            values.put("gender", info.getGender());
            values.put("avatar", info.getAvatar());
        }
    }

    private static void putRealNameInfo(ContentValues values, RealNameInfo info) {
        if (info != null) {
            values.put("real_status", info.getStatus());
            values.put("age", info.getAge());
            values.put("real_name", info.getRealName());
            values.put("id_number", info.getIdNumber());
        }
    }

    private static String str(Cursor c, String column) {
        // getColumnIndexOrThrow throws IllegalArgumentException for a missing column instead of
        // reading a wrong index.
        return c.getString(c.getColumnIndexOrThrow(column));
    }

    private SQLiteDatabase db() {
        // getWritableDatabase opens or creates the database on first use and returns the cached
        // one afterwards; helper must already be set by initDB.
        return helper.getWritableDatabase();
    }
}
