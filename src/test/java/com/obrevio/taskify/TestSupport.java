package com.obrevio.taskify;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.utils.Datebase;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;

/** What the tests share: waiting for the app's background work while its main looper runs. */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * The app keeps one database helper in a static field, which outlives a test's application; call
     * this after each test so that the next one starts on its own empty database.
     */
    public static void resetDatabase() throws Exception {
        Field instance = Datebase.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        Datebase datebase = (Datebase) instance.get(null);
        if (datebase != null) {
            datebase.close();
            instance.set(null, null);
        }
    }

    /** After a test: an empty database and nobody signed in for the next one. */
    public static void startOver() throws Exception {
        resetDatabase();
        MyApplication.owner_ownerID = null;
        MyApplication.owner_masterID = null;
        MyApplication.owner_name = null;
        MyApplication.owner_email = null;
        MyApplication.owner_busname = null;
        MyApplication.mold = -1;
        MyApplication.type = -1;
    }

    /** Runs the main looper until the condition holds; fails after 20 seconds. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            Thread.sleep(50);
        }
    }

    /** Waits for a push to the endpoint that names the item, as the SNS stand-in records it. */
    public static void waitForPush(String endpoint, String id) throws Exception {
        File published = new File(System.getProperty("aws.stub.dir"), "sns-published.jsonl");
        waitFor("the push about " + id, () -> {
            for (String line : Files.readAllLines(published.toPath())) {
                if (line.contains(endpoint) && line.contains(id)) {
                    return true;
                }
            }
            return false;
        });
    }
}
