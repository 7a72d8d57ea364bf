package com.obrevio.taskify.app.activity;

import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.robolectric.RuntimeEnvironment;

import java.util.UUID;

/** A business team on the device: its owner "boss" signed in, with settings; members added on demand. */
final class Team {

    static final String BOSS = "boss";
    static final String CREATED = "20260101000000000";

    private Team() {
    }

    static DatebaseUtil signInBoss() {
        DatebaseUtil db = new DatebaseUtil(RuntimeEnvironment.getApplication());
        db.signup_insertOwner(owner(BOSS, "boss@example.com", 0, 0));
        SettingDao setting = new SettingDao();
        setting.setUserID(BOSS);
        setting.setFocusMeans(4);
        setting.setProjectDefaultNotification(54000);
        setting.setTaskDefaultNotifiction(54000);
        setting.setUpdateTime(CREATED);
        db.insertSetting(setting);
        MyApplication.owner_ownerID = BOSS;
        MyApplication.owner_masterID = BOSS;
        MyApplication.owner_email = "boss@example.com";
        MyApplication.owner_busname = "Acme";
        MyApplication.mold = 0;
        MyApplication.type = 1;
        return db;
    }


    /** A member of the team with the given mold, on the device and in the cloud; returns its ID. */
    static String member(DatebaseUtil db, int mold) {
        String id = "m-" + UUID.randomUUID();
        db.signup_insertOwner(owner(id, id + "@example.com", mold, 0));
        cloudAccount(id, 1, BOSS, mold);
        return id;
    }

    /** An account's row in the cloud, signed up with a password; its email is ID@example.com. */
    static TaskifyUserTable cloudAccount(String id, int accountType, String masterID, int mold) {
        TaskifyUserTable user = new TaskifyUserTable();
        user.setUserID(id);
        user.setCreateTime(CREATED);
        user.setUpdateTime(CREATED);
        user.setEmail(id + "@example.com");
        user.setFullEmail(id + "@example.com");
        user.setMyName(id);
        user.setPassword("5f4dcc3b5aa765d61d8327deb882cf99");
        user.setMasterID(masterID);
        user.setAccountType(accountType);
        user.setMold(mold);
        user.setUpload(1);
        TaskifyTableAmazonawsUntils.insertOwner(user);
        return user;
    }

    /** An owner row of the team (masterID boss, account type 1). */
    static OwnerDao owner(String userID, String email, int mold, int pending) {
        OwnerDao o = new OwnerDao();
        o.setUserID(userID);
        o.setMasterID(BOSS);
        o.setName(userID);
        o.setEmail(email);
        o.setFullEmail(email);
        o.setBusinessName("Acme");
        o.setAccountType(1);
        o.setMold(mold);
        o.setPending(pending);
        o.setIsDelete(0);
        o.setLanding(BOSS.equals(userID) ? 1 : 0);
        o.setUpload(1);
        o.setCreateTime(CREATED);
        o.setUpdateTime(CREATED);
        return o;
    }
}
