/*
 * Checks that the application's static sign-in state follows the local database. On a fresh
 * Robolectric app nothing is signed in. After an owner row and a setting row are written, running
 * onCreate again loads them into MyApplication's static fields. TestSupport.startOver runs after
 * each test so that state does not leak into the next test.
 */
package com.obrevio.taskify.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void startsOnAnEmptyDatabase() {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        // The client manager exists even with no owner signed in; the unset owner id and a mold of
        // -1 are what an empty database yields.
        assertNotNull(MyApplication.clientManager);
        assertNull(MyApplication.owner_ownerID);
        assertEquals(-1, MyApplication.mold);
    }

    @Test
    public void restartRestoresTheSignedInOwner() {
        MyApplication application = (MyApplication) RuntimeEnvironment.getApplication();
        DatebaseUtil dbutil = new DatebaseUtil(application);
        OwnerDao owner = new OwnerDao();
        owner.setUserID("owner-1");
        owner.setMasterID("master-1");
        owner.setName("Ann");
        owner.setFullEmail("ann@example.com");
        // The mold and week start stored here are the values the asserts below expect to find in
        // the static fields after the restart.
        owner.setMold(1);
        owner.setAccountType(1);
        owner.setPending(0);
        dbutil.signup_insertOwner(owner);
        SettingDao setting = new SettingDao();
        setting.setUserID("owner-1");
        setting.setWeekStartOn(1);
        dbutil.insertSetting(setting);

        // Robolectric already ran onCreate before these rows existed, so it is called again by
        // hand; only this second run can see the owner and setting.
        application.onCreate();

        assertEquals("owner-1", MyApplication.owner_ownerID);
        assertEquals("master-1", MyApplication.owner_masterID);
        assertEquals("ann@example.com", MyApplication.owner_email);
        assertEquals(1, MyApplication.mold);
        // fristWeekDay is loaded from the setting row's weekStartOn, set to 1 above.
        assertEquals(1, MyApplication.fristWeekDay);
    }
}
