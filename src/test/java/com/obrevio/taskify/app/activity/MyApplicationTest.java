package com.obrevio.taskify.app.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void startsOnAnEmptyDatabase() {
        assertEquals(MyApplication.class, RuntimeEnvironment.getApplication().getClass());
        assertNotNull(MyApplication.clientManager);
        assertEquals(-1, MyApplication.mold);
    }
}
