package com.obrevio.taskify.app.activity;

import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.robolectric.RuntimeEnvironment;

/** A business team on the device: its owner "boss" signed in, with settings; members added on demand. */
final class Team {

    static final String BOSS = "boss";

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
        setting.setUpdateTime("20260101000000000");
        db.insertSetting(setting);
        MyApplication.owner_ownerID = BOSS;
        MyApplication.owner_masterID = BOSS;
        MyApplication.owner_email = "boss@example.com";
        MyApplication.owner_busname = "Acme";
        MyApplication.mold = 0;
        MyApplication.type = 1;
        return db;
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
        o.setCreateTime("20260101000000000");
        o.setUpdateTime("20260101000000000");
        return o;
    }
}
