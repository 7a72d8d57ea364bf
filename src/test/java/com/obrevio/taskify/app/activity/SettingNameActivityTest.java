/*
 * Drives the profile screen of a freshly signed-up account through Robolectric and checks the
 * outcome on the device and in the cloud tables. Each test signs up a unique address, walks from
 * the main screen into settings and the "user_name" preference to reach SettingNameActivity, and
 * then works its dialogs. The two email tests type into the change-address dialog and then poll
 * the cloud with TestSupport.waitFor rather than asserting at once. The last test renames the
 * account, picks and crops an avatar, and waits for both the new name and the S3 object. The
 * helpers picture and editText supply a decodable JPEG and find the input field inside a dialog.
 */
package com.obrevio.taskify.app.activity;

import static com.obrevio.taskify.Taps.back;
import static com.obrevio.taskify.Taps.next;
import static com.obrevio.taskify.Taps.pref;
import static com.obrevio.taskify.Taps.tap;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.obrevio.taskify.MainActivity;
import com.obrevio.taskify.R;
import com.obrevio.taskify.Taps;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.s3.MyAwsS3Client;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.OutputStream;

@RunWith(RobolectricTestRunner.class)
public class SettingNameActivityTest {

    /**
     * JUnit runs this after every test, including one that failed, so whatever Taps.leave undoes
     * is undone each time.
     */
    @After
    public void tearDown() throws Exception {
        Taps.leave();
    }

    /**
     * Encodes a blank 8x8 ARGB bitmap as JPEG at quality 90, so the content resolver and the
     * cropped-avatar file hold a real image rather than arbitrary bytes.
     */
    private static byte[] picture() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }

    /**
     * Depth-first search for the first EditText: it returns the view itself if it is one,
     * otherwise it recurses into each child of a ViewGroup in order, and it returns null for a
     * leaf that is not an EditText or for a group with none inside.
     */
    private static EditText editText(View view) {
        if (view instanceof EditText) {
            return (EditText) view;
        }
        // The instanceof test sits in the loop condition, so a plain View ends the loop before the
        // cast is reached.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            EditText found = editText(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void aTakenEmailIsRefusedAndTheAccountKeepsItsOwn() throws Exception {
        // nanoTime keeps the address unique for each run, because cloud rows stay behind after the
        // test.
        final String email = "fay" + System.nanoTime() + "@example.com";
        String taken = Team.cloudAccount("zed" + System.nanoTime(), 0, null, 0).getEmail();
        MainActivity main = Taps.signUp(email);
        // The cloud row's update time just after sign-up; the later wait needs a different value
        // to show that a fresh upload happened.
        final String signedUp = TaskifyTableAmazonawsUntils.getOwner(email).getUpdateTime();
        tap(main, R.id.item_settings);
        pref(next(), "user_name");
        SettingNameActivity profile = (SettingNameActivity) next();

        tap(profile, R.id.relativeLayout6);
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        editText(change.getWindow().getDecorView()).setText(taken);
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The refusal shows up only as a toast, so the wait polls until the latest toast starts
        // with the in-use message.
        TestSupport.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("This email address is already in use"));
        change.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(profile).clickMenuItem(android.R.id.home);

        // After the dialog is cancelled and the screen is left, the local owner row,
        // MyApplication.owner_email and the cloud row must all still carry the sign-up address.
        final OwnerDao own = new DatebaseUtil(main).getOwnerDao(MyApplication.owner_ownerID);
        assertEquals(email, own.getFullEmail());
        assertEquals(email, MyApplication.owner_email);
        TestSupport.waitFor("the profile uploaded under the user's own address",
                () -> !signedUp.equals(TaskifyTableAmazonawsUntils.getOwner(email).getUpdateTime()));
        // Exactly one cloud row holds the taken address, so the refused change made no duplicate.
        assertEquals(1, TaskifyTableAmazonawsUntils.getOwnerEmail(taken).size());
    }

    @Test
    public void aNewEmailKeepsTheAccountsSettingsInTheCloud() throws Exception {
        final String email = "gil" + System.nanoTime() + "@example.com";
        final String moved = "hal" + System.nanoTime() + "@example.com";
        MainActivity main = Taps.signUp(email);
        tap(main, R.id.item_settings);
        Activity settings = next();
        pref(settings, "show_overdue");
        // The setting is switched on, settings is left and main resumes before the cloud is polled
        // for the value 1.
        settings.onBackPressed();
        back(settings, main);
        TestSupport.waitFor("the setting in the cloud",
                () -> TaskifyTableAmazonawsUntils.getOwner(email).getShowOverDueTasksOnToday() == 1);
        tap(main, R.id.item_settings);
        pref(next(), "user_name");
        SettingNameActivity profile = (SettingNameActivity) next();

        tap(profile, R.id.relativeLayout6);
        AlertDialog change = ShadowAlertDialog.getLatestAlertDialog();
        editText(change.getWindow().getDecorView()).setText(moved);
        change.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // getOwner gives null until a row exists for the new address, so this wait ends when the
        // moved account appears; its overdue setting must still be 1.
        TestSupport.waitFor("the account under its new address", () -> TaskifyTableAmazonawsUntils.getOwner(moved) != null);
        assertEquals(1, TaskifyTableAmazonawsUntils.getOwner(moved).getShowOverDueTasksOnToday());
    }

    @Test
    public void changeTheNameAndTheAvatar() throws Exception {
        // The SD card: mounted, and the one whose path the app took when it first started.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The storage root becomes the grandparent of IMAGE_AVATAR_FILE_PATH, so the avatar path
        // the app computed at startup lies inside the shadow storage.
        ShadowEnvironment.setExternalStorageDirectory(
                new java.io.File(MyApplication.IMAGE_AVATAR_FILE_PATH).getParentFile().getParentFile().toPath());
        final String email = "pro" + System.nanoTime() + "@example.com";
        MainActivity main = Taps.signUp(email);
        tap(main, R.id.item_settings);
        Activity settings = next();
        pref(settings, "user_name");
        SettingNameActivity profile = (SettingNameActivity) next();

        tap(profile, R.id.relativeLayout2);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        editText(rename.getWindow().getDecorView()).setText("Annie");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs whatever the rename posted before the avatar flow begins.
        shadowOf(Looper.getMainLooper()).idle();

        // The gallery hands over a picture, the cropper writes the avatar where it is told.
        tap(profile, R.id.img_user_icon);
        // Item 1 of the picture-source dialog leads to a pick; the next activity started for a
        // result is that pick intent.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent pick = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The JPEG is registered under a content URI, so the activity can read it when the pick
        // result arrives.
        shadowOf(profile.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(picture()));
        shadowOf(profile).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(photo));
        // The pick result makes the activity start a crop intent; the test writes a JPEG to its
        // EXTRA_OUTPUT URI, as a cropper would, before sending RESULT_OK back.
        Intent crop = shadowOf(profile).getNextStartedActivityForResult().intent;
        Uri avatar = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = profile.getContentResolver().openOutputStream(avatar)) {
            out.write(picture());
        }
        shadowOf(profile).receiveResult(crop, Activity.RESULT_OK, new Intent());

        shadowOf(profile).clickMenuItem(android.R.id.home);
        // 501 is the result code the activity sets when it is left through the home item.
        assertEquals(501, shadowOf(profile).getResultCode());
        // Once the new name is in the cloud, the row's icon key names the object that must appear
        // in the taskify-image bucket.
        TestSupport.waitFor("the profile in the cloud", () -> "Annie".equals(TaskifyTableAmazonawsUntils.getOwner(email).getMyName()));
        final TaskifyUserTable cloud = TaskifyTableAmazonawsUntils.getOwner(email);
        TestSupport.waitFor("the avatar in S3",
                () -> MyAwsS3Client.getInstance(main).doesObjectExist("taskify-image", cloud.getIcon()));
    }
}
