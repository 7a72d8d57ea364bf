/*
 * One test writes a 20000-byte avatar file and uploads it through AwsS3Transfer, then deletes the
 * local copy. It downloads the file back into the same directory, compares the bytes, and finally
 * deletes the S3 object and checks that it is gone. The success listeners set AtomicBooleans,
 * which the waits read because the callbacks may run on another thread.
 */
package com.obrevio.taskify.app.amazonaws.s3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;

import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.activity.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicBoolean;

/** An avatar goes up to S3, comes back down and is deleted, as the profile screen and sync do it. */
@RunWith(RobolectricTestRunner.class)
public class AwsS3TransferTest {

    @Test
    public void avatarIsUploadedDownloadedAndDeleted() throws Exception {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        String avatar = MyApplication.getUUID();
        File file = new File(MyApplication.IMAGE_AVATAR_FILE_PATH + avatar + ".jpg");
        file.getParentFile().mkdirs();
        // (byte) i wraps, so the content repeats 0..255 about 78 times. Bytes at different offsets
        // differ, so a shifted or truncated download fails the array comparison.
        byte[] picture = new byte[20000];
        for (int i = 0; i < picture.length; i++) {
            picture[i] = (byte) i;
        }
        Files.write(file.toPath(), picture);

        AwsS3Transfer transfer = new AwsS3Transfer(app);
        AtomicBoolean uploaded = new AtomicBoolean();
        AtomicBoolean downloaded = new AtomicBoolean();
        transfer.setOnUploadSuccessListenrt(() -> uploaded.set(true));
        transfer.setOnDownloadSuccessListener(() -> downloaded.set(true));

        transfer.uploadFole(file.getPath(), avatar);
        TestSupport.waitFor("upload", uploaded::get);

        // The local copy is removed first, so the read below can only see bytes that the download
        // wrote.
        file.delete();
        transfer.downloadFile(MyApplication.IMAGE_AVATAR_FILE_PATH, avatar);
        TestSupport.waitFor("download", downloaded::get);
        assertArrayEquals(picture, Files.readAllBytes(file.toPath()));

        transfer.deleteFile(avatar);
        // The object is checked in the "taskify-image" bucket under the avatar UUID, the same key
        // passed to uploadFole.
        assertFalse(MyAwsS3Client.getInstance(app).doesObjectExist("taskify-image", avatar));
    }
}
