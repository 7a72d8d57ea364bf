/*
 * Lets the signed-in owner change their display name, avatar, email and password, and sends those
 * changes to a remote user table. The owner record loaded into ownerDao by init is the shared
 * state: the edit dialogs and the image results change it in memory and set isChange. Leaving the
 * screen by the back key or a menu item writes the record to the local database and starts
 * MyDDBAsyn to upload it. An avatar goes from camera or picker through cropImage to the crop
 * result, which uploads the new image and deletes the old copies. Email and password edits run
 * MyDDBAsyn with asyn_flag selecting the mode, and the result letter it returns decides whether
 * onPostExecute confirms, rolls back or signs the user out.
 */
package com.obrevio.taskify.app.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.s3.AwsS3Transfer;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.signIn.SignInActivity;
import com.obrevio.taskify.app.utils.ActivityController;
import com.obrevio.taskify.app.utils.Datebase;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@SuppressLint("InflateParams")
public class SettingNameActivity extends BaseActivity implements View.OnClickListener, ActivityCompat.OnRequestPermissionsResultCallback {

    /**
     * Authority of the app's FileProvider. cropImage compares incoming URIs with it to decide
     * whether content must first be copied into a file this app serves. Every content URI built
     * here for capture and crop uses it, so it must match the provider declared in the manifest.
     */
    public static final String FILE_PROVIDER_AUTHORITY = "com.obrevio.taskify.provider";
    private MyApplication application;
    private String fullEmail;
    private TextView name, email, pwd;
    private Toolbar toolbar;
    private DatebaseUtil dbutil;
    private OwnerDao ownerDao;
    private TaskifyUserTable t_owner;
    private ImageView headImage = null;
    private ProgressDialog progressDialog;
    /**
     * Selects what MyDDBAsyn does: 1 uploads the whole profile on leaving, 2 uploads a changed
     * password, 3 checks and uploads a new email. The task reads this field in onPreExecute,
     * doInBackground and onPostExecute instead of taking it as a parameter. It must therefore be
     * set just before executeOnExecutor, and any task still running sees a later assignment.
     */
    private int asyn_flag = 0;
    private SharedPreferences.Editor editor1;
    private SharedPreferences mySharedPreferences;
    private SettingNameActivity activity_Main;
    /**
     * Storage and camera are requested together in one call. onRequestPermissionsResult counts the
     * pair as granted only when no entry in the result is denied.
     */
    private String[] PERMISSION = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
    private static final int PERMISSION_REQUEST_CODE = 0;
    /**
     * Starts false for each new instance, so onCreate always issues the permission request on
     * Android M and later. It becomes true only after a result in which every permission was
     * granted.
     */
    private boolean isrequestCheck = false;
    private static final String PACKAGE_URL_SCHEME = "package:";
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    /**
     * Request codes passed to startActivityForResult. onActivityResult switches on them to chain a
     * capture or a pick into a crop, and a crop into saving the avatar.
     */
    private static final int CAPTURE_IMAGE_REQUEST = 0x332;
    private static final int PICK_IMAGE_REQUEST = 0x331;
    private static final int CROP_IMAGE_REQUEST = 0x333;

    /**
     * Pixel size asked of the crop activity. Because aspectX and aspectY are both 1, the cropped
     * avatar is requested as a 100 by 100 square.
     */
    private static int output_X = 100;
    private static int output_Y = 100;

    private static final int CODE_RESULT_REQUEST = 0xa2;
    private EditText inputField, inputField1, inputField2;
    private RelativeLayout nameRow, emailRow, passwordRow;
    /**
     * Email dialog whose Ok press passed the format check. It is held open until the background
     * check returns "D", when onPostExecute re-enables it and dismisses it.
     */
    private DialogInterface pendingDialog;
    /**
     * Set by a confirmed name, email or password dialog, even when the name is rejected or the
     * password attempt fails, and by a new avatar. When true, leaving the screen stamps the update
     * time, writes ownerDao locally with upload 0 and starts the full upload.
     */
    private boolean isChange = false;
    /**
     * Derived from the typed address by application.exChange. It is the value stored as the
     * owner's email and the value the remote uniqueness query searches for.
     */
    private String newEmail;
    private String root_Path2;
    /**
     * Hand-off between the image steps. capturePicture stores the camera output here and
     * onActivityResult passes it to cropImage. cropImage then overwrites it with the crop output,
     * so the crop result reads the avatar from this field. Each new capture or crop replaces the
     * earlier value.
     */
    private Uri uritempFile;
    File tempFile;
    private File file2;
    private File file3;
    private File file4;
    private Uri mUriForFile;
    private static final String IMAGE_FILE_NAME = "temp_head_image.jpg";
    private ThreadPoolManager threadPoolManager;
    private ExecutorService service;
    private SharedPreferences sp_email;
    /**
     * The address shown before the email Ok press. onPostExecute uses it to restore the local
     * record on results "B" and "C".
     */
    private String oldEmail;
    /**
     * Set by each createAvatarFile call. It names the cropped file, becomes the owner's icon id
     * and is the key passed to the upload, so the crop result must read it before another avatar
     * file is created.
     */
    private String newAvatarUUid;
    File dir;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_name);
        activity_Main = this;
        threadPoolManager = ThreadPoolManager.getTnstance();
        service = threadPoolManager.getThread();
        // The "task_application" preferences and their editor are opened here but are not read or
        // written later in this class.
        mySharedPreferences = getSharedPreferences("task_application", Activity.MODE_PRIVATE);
        editor1 = mySharedPreferences.edit();
        dbutil = new DatebaseUtil(this);
        application = new MyApplication();
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        headImage = (ImageView) findViewById(R.id.img_user_icon);
        name = (TextView) findViewById(R.id.name);
        email = (TextView) findViewById(R.id.email);
        pwd = (TextView) findViewById(R.id.password);
        nameRow = (RelativeLayout) findViewById(R.id.relativeLayout2);
        emailRow = (RelativeLayout) findViewById(R.id.relativeLayout6);
        passwordRow = (RelativeLayout) findViewById(R.id.relativeLayout5);
        // A "NEW_NAME_SET" broadcast makes the screen reload the owner through init while it is
        // open. The registration is paired with unregisterReceiver in onDestroy.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NEW_NAME_SET");
        registerReceiver(mReceiver, intentFilter);
        // Must run after the views are looked up, because init writes the loaded name, email and
        // avatar into them.
        init();
        headImage.setOnClickListener(this);
        nameRow.setOnClickListener(this);
        emailRow.setOnClickListener(this);
        passwordRow.setOnClickListener(this);
        // Runtime permissions exist only from Android M on. Earlier versions grant the manifest
        // permissions at install time, so no request is made there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (!isrequestCheck) {
                requstPermisstion();
            }
        }
    }

    /**
     * Reloads the owner row for MyApplication.owner_ownerID into a fresh ownerDao, replacing any
     * in-memory edits, and fills the name, email and avatar views. The icon is stored as an id
     * that Tools.getAvatar turns into a bitmap. When the icon is null, the image view keeps
     * whatever its layout shows.
     */
    private void init() {
        ownerDao = dbutil.getOwnerDao(MyApplication.owner_ownerID);
        fullEmail = ownerDao.getFullEmail();
        name.setText(ownerDao.getName());
        sp_email = getSharedPreferences("Email", Activity.MODE_PRIVATE);
        email.setText(fullEmail);
        if (ownerDao.getIcon() != null) {
            Bitmap avatar = Tools.getAvatar(this, ownerDao.getIcon());
            headImage.setImageBitmap(avatar);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item, including the toolbar's up button, ends the screen here. With edits
        // pending, the local write happens synchronously. The upload then runs on the shared
        // executor after finish. The row keeps upload 0 until the remote insert succeeds and
        // updateOwnerUpload sets it to 1.
        if (isChange) {
            long millis = System.currentTimeMillis();
            String millis_str = Tools.getTimeStr(millis);
            ownerDao.setUpdateTime(millis_str);
            ownerDao.setUpload(0);
            dbutil.updateOwner(ownerDao);
            asyn_flag = 1;
            new MyDDBAsyn().executeOnExecutor(service, new String[]{});
        }
        // The caller receives CODE_EDIT_OWNER whether or not anything changed, so it cannot use
        // this result alone to tell whether an edit happened.
        setResult(Code.CODE_EDIT_OWNER);
        finish();
        return super.onOptionsItemSelected(item);
    }

    private void requstPermisstion() {
        ActivityCompat.requestPermissions(this, PERMISSION, PERMISSION_REQUEST_CODE);
    }

    @SuppressLint("NewApi")
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A result for any other request code also takes the else branch. When the system would
        // show a rationale for neither permission, as after the user picks "don't ask again", only
        // the settings page can grant them, so that dialog is offered. Otherwise the user can
        // simply be asked again.
        if (requestCode == PERMISSION_REQUEST_CODE && hasAllPermissionGranted(grantResults)) {
            isrequestCheck = true;
        } else {
            isrequestCheck = false;
            if (!shouldShowRequestPermissionRationale("android.permission.CAMERA") && !shouldShowRequestPermissionRationale("android.permission.WRITE_EXTERNAL_STORAGE")) {
                showMissingPermissionDialog();
            } else {
                showCancelPermissionDialog();
            }
        }
    }

    /**
     * Cannot be cancelled, so the user must choose. Deny closes the screen. Try again re-issues
     * the request, which comes back through onRequestPermissionsResult. The isFinishing check
     * avoids adding a window to an activity that is already being torn down.
     */
    private void showCancelPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(R.string.string_areyousure);
        builder.setNegativeButton(R.string.deny, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.tryagain, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                requstPermisstion();
            }
        });
        builder.setCancelable(false);
        if (!isFinishing()) {
            builder.show();
        }
    }

    /**
     * Same shape as the retry dialog, except that the positive button opens this app's system
     * details page, where the permissions can be switched on by hand.
     */
    private void showMissingPermissionDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity_Main);
        builder.setMessage(R.string.string_help_text);
        builder.setNegativeButton(R.string.notnow, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        });
        builder.setPositiveButton(R.string.gotosettints, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                startAppSettings();
            }
        });
        builder.setCancelable(false);
        if (!activity_Main.isFinishing()) {
            builder.show();
        }
    }

    /**
     * Returns false on the first denied entry. An empty array has no denied entry, so it counts as
     * all granted.
     */
    private boolean hasAllPermissionGranted(int[] grantResults) {
        for (int grantResult : grantResults) {
            if (grantResult == PackageManager.PERMISSION_DENIED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Builds a URI such as "package:" followed by the package name. The application-details
     * settings action needs that URI to open the page for this app and not a generic list.
     */
    private void startAppSettings() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse(PACKAGE_URL_SCHEME + getPackageName()));
        startActivity(intent);
    }

    /**
     * Does nothing when no camera app handles the intent, when createImageFile throws, or when
     * storage is not mounted and it returns null. EXTRA_OUTPUT makes the camera write the
     * full-size photo to that file instead of returning a thumbnail. That is why the result
     * handler reads mUriForFile and not the result intent.
     */
    private void capturePicture() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intent.resolveActivity(getPackageManager()) != null) {
            File photoFile = null;
            try {

                photoFile = createImageFile();

            } catch (IOException e) {

                e.printStackTrace();
            }
            if (photoFile == null) {
                return;
            }
            // From Lollipop on, the file is shared through a FileProvider content URI that the
            // camera app can be granted access to. Earlier versions use a plain file URI, which
            // createImageFile has already stored in mUriForFile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mUriForFile = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photoFile);
            } else {
                mUriForFile = Uri.fromFile(photoFile);
            }

            intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriForFile);
            startActivityForResult(intent, CAPTURE_IMAGE_REQUEST);
        }
    }

    /**
     * Offers any image type through a chooser. The picked URI arrives as the result intent's data
     * and may belong to another app's provider, a case cropImage handles.
     */
    public void pickPicture() {
        Intent intent = new Intent();
        intent.setType("image/*");

        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, "choose pictures"), PICK_IMAGE_REQUEST);
    }

    /**
     * Sends the image to the crop action with a 1:1 aspect and the 100 pixel output size. With
     * return-data false, the result is written to a file instead of being returned as a bitmap in
     * the result intent. A null URI means there is nothing to crop.
     */
    private void cropImage(Uri uri) {
        if (uri == null) {
            return;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, a URI that this app's provider does not serve is copied into a new
            // file under the head image path first. The crop activity then receives a URI this app
            // can grant read and write access on. A RuntimeException from the copy aborts the
            // crop. An IOException while creating the file leaves the original URI in place.
            if (!uri.getAuthority().equals(FILE_PROVIDER_AUTHORITY)) {
                Log.e("\u62cd\u7167", ">>>>>>>>>>>>>>>>>>>>");
                try {
                    // Copy foreign content into a file served by this app's own provider
                    Uri uriForSelfProvider = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, createImageFile());
                    FileUtils.copyFileFromProviderToSelfProvider(getApplicationContext(), uri, uriForSelfProvider);
                    uri = uriForSelfProvider;
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    return;
                }
            }
        }
        // These flags give the activity that receives this intent access to the input URI for as
        // long as that activity handles it.
        intent.setDataAndType(uri, "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", output_X);
        intent.putExtra("outputY", output_Y);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);

        // The output file is created under the avatar path, which also sets newAvatarUUid. The
        // crop activity writes into it, so from Lollipop on read and write access is granted
        // explicitly for both the input and the output URI to every activity that can handle the
        // crop intent. Before Lollipop, createAvatarFile stores a file URI in mUriForFile itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            File photoFile = null;
            try {
                photoFile = createAvatarFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // When no output file could be made, mUriForFile keeps its previous value, which then
            // goes out as EXTRA_OUTPUT below.
            if (photoFile != null) {
                mUriForFile = FileProvider.getUriForFile(this, FILE_PROVIDER_AUTHORITY, photoFile);
                List<ResolveInfo> resInfoList = getPackageManager()
                        .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
                for (ResolveInfo resolveInfo : resInfoList) {
                    String packageName = resolveInfo.activityInfo.packageName;
                    grantUriPermission(packageName, uri, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    grantUriPermission(packageName, mUriForFile, Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }
            }
        } else {
            try {
                createAvatarFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        // The crop output goes to mUriForFile. The format extra is "JPEG", matching the .jpg name
        // given by createAvatarFile.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, mUriForFile);
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        startActivityForResult(intent, CROP_IMAGE_REQUEST);
    }


    /**
     * Copies the bytes behind one content URI into another through the content resolver, in
     * 8192-byte chunks until read returns -1, flushing after each chunk. Any failure is rethrown
     * as a RuntimeException for cropImage to catch and abort on. That includes a
     * NullPointerException from a null stream. The two streams are closed in separate try blocks,
     * so a failing close of one still lets the other close.
     */
    static class FileUtils {
        static void copyFileFromProviderToSelfProvider(Context context, Uri fromUri, Uri selfUri) {
            InputStream is = null;
            OutputStream os = null;
            try {
                ContentResolver contentResolver = context.getContentResolver();
                is = contentResolver.openInputStream(fromUri);
                os = contentResolver.openOutputStream(selfUri);
                byte[] buffer = new byte[8192];
                int len;
                while ((len = is.read(buffer)) != -1) {
                    os.write(buffer, 0, len);
                    os.flush();
                }
            } catch (Exception e) {
                e.printStackTrace();
                throw new RuntimeException(e);
            } finally {
                try {
                    if (is != null) {
                        is.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                try {
                    if (os != null) {
                        os.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Ensures the head image directory exists and holds a .nomedia marker, which keeps the media
     * scanner from indexing the temporary photos. It then names a file after the current time in
     * milliseconds, so a time of 1500 gives "1500.jpg" under IMAGE_HEAD_FILE_PATH. The file itself
     * is not created here; the camera or the copy writes it. Returns null when external storage is
     * not mounted. Paths are joined by plain appending, so the files land inside the directory
     * only when the path constant ends with a separator.
     */
    private File createImageFile() throws IOException {
        File image = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(MyApplication.IMAGE_HEAD_FILE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file1 = new File(MyApplication.IMAGE_HEAD_FILE_PATH + ".nomedia");
            if (!file1.exists()) {
                file1.createNewFile();
            }
            File file = new File(MyApplication.IMAGE_HEAD_FILE_PATH + System.currentTimeMillis() + ".jpg");
            image = file;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mUriForFile = Uri.fromFile(image);
            }
        }
        return image;
    }

    /**
     * Same pattern as createImageFile, under the avatar path. A random UUID names the file and is
     * kept in newAvatarUUid. A UUID "u" gives IMAGE_AVATAR_FILE_PATH + "u.jpg", the path the crop
     * result rebuilds as newIcon. The exists and delete check clears any file that already has
     * that name.
     */
    private File createAvatarFile() throws IOException {
        File image = null;
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            dir = new File(MyApplication.IMAGE_AVATAR_FILE_PATH);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            File file2 = new File(MyApplication.IMAGE_AVATAR_FILE_PATH + ".nomedia");
            if (!file2.exists()) {
                file2.createNewFile();
            }
            newAvatarUUid = UUID.randomUUID().toString();
            File file = new File(MyApplication.IMAGE_AVATAR_FILE_PATH + newAvatarUUid + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            image = file;
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                mUriForFile = Uri.fromFile(image);
            }
        }
        return image;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Pick and capture lead into a crop only on RESULT_OK, so cancelling either does nothing.
        // Capture passes mUriForFile, because a camera given EXTRA_OUTPUT writes to that file and
        // returns no data URI.
        switch (requestCode) {
            case PICK_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (data != null && data.getData() != null) {
                        cropImage(data.getData());
                    }
                }
                break;
            case CAPTURE_IMAGE_REQUEST:
                if (resultCode == RESULT_OK) {
                    if (mUriForFile != null) {
                        cropImage(mUriForFile);
                    }
                }
                break;

            // The crop result does not test resultCode. It goes ahead when the result intent is
            // non-null and an output URI is set, decoding the file the crop activity wrote. An
            // exception while opening that file is logged and skips the whole update below.
            case CROP_IMAGE_REQUEST:
                try {
                    if (data != null && mUriForFile != null) {
                        Bitmap bitmap = null;
                        InputStream avatarStream = getContentResolver().openInputStream(mUriForFile);
                        try {
                            bitmap = BitmapFactory.decodeStream(avatarStream);
                        } finally {
                            if (avatarStream != null) {
                                avatarStream.close();
                            }
                        }
                        headImage.setImageBitmap(bitmap);
                        isChange = true;
                        // The icon changes only in memory here and reaches the local database and
                        // the remote table when the screen is left with isChange set. The previous
                        // id is kept through setOldIcon. The upload uses the new UUID as its key
                        // and reads the file at the path rebuilt from that same UUID.
                        final String oldIcon = ownerDao.getIcon();
                        final String newIcon = MyApplication.IMAGE_AVATAR_FILE_PATH + newAvatarUUid + ".jpg";
                        ownerDao.setIcon(newAvatarUUid);
                        ownerDao.setOldIcon(oldIcon);
                        final AwsS3Transfer transfer = new AwsS3Transfer(this);
                        transfer.uploadFole(newIcon, newAvatarUUid);

                        // After the upload reports success, the remote copy stored under the old
                        // icon id is deleted. A failed delete is only logged.
                        transfer.setOnUploadSuccessListenrt(new AwsS3Transfer.OnUploadSuccessListenrt() {
                            @Override
                            public void onUploadSuccessListenrt() {
                                try {
                                    transfer.deleteFile(oldIcon);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                        // Local cleanup. The whole head image directory is removed: camera shots,
                        // copies made for cropping and its .nomedia marker, which createImageFile
                        // recreates next time. The old avatar file is removed too. For a first
                        // avatar oldIcon is null, so only the temporary directory goes.
                        try {
                            deleteFile(new File(MyApplication.IMAGE_HEAD_FILE_PATH));
                            if (oldIcon != null) {
                                File file = new File(MyApplication.IMAGE_AVATAR_FILE_PATH + oldIcon + ".jpg");
                                if (file.exists()) {
                                    file.delete();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Deletes depth-first, children before their directory, because File.delete fails on a
     * directory that is not empty. A path that does not exist is left alone.
     */
    private void deleteFile(File file) {
        if (file.exists()) {
            if (file.isFile()) {
                file.delete();
            } else if (file.isDirectory()) {
                File files[] = file.listFiles();
                for (int i = 0; i < files.length; i++) {
                    deleteFile(files[i]);
                }
            }
            file.delete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped row. In the avatar dialog, item 0 takes a photo and item 1
        // picks one, and a tap outside the dialog cancels it.
        switch (v.getId()) {
            case R.id.img_user_icon:
                new AlertDialog.Builder(activity_Main)
                        .setItems(new String[]{"Take photo", "Choose photo"}, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                switch (which) {
                                    case 0:
                                        capturePicture();
                                        break;
                                    case 1:
                                        pickPicture();
                                        break;
                                    default:
                                        break;
                                }

                            }
                        }).show().setCanceledOnTouchOutside(true);

                break;

            case R.id.relativeLayout2:
                // The name dialog is prefilled with the stored name from ownerDao and not with the
                // label text.
                myDialog(name.getText().toString(), ownerDao.getName());
                break;

            case R.id.relativeLayout5:
                // Password and email edits are checked or uploaded remotely, so without a
                // connection only a toast appears.
                if (application.isNetworkConnected(activity_Main)) {
                    myDialog1(pwd.getText().toString(), "Reset password");
                } else {
                    Toast.makeText(this, "No data connection, please check your network.", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.relativeLayout6:
                if (application.isNetworkConnected(activity_Main)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity_Main) {
                        @Override
                        public AlertDialog show() {
                            setView(inputField);
                            return super.show();
                        }
                    };

                    // inputField is a field that both the email dialog and the password dialog
                    // assign, so it refers to whichever opened last. onPostExecute clears it on
                    // result "C", after the email dialog set it.
                    inputField = new EditText(activity_Main);
                    inputField.setBackgroundColor(Color.TRANSPARENT);
                    inputField.setPadding(Tools.dip2px(SettingNameActivity.this, 24), 0, Tools.dip2px(SettingNameActivity.this, 24), 0);
                    inputField.requestFocus();
                    inputField.setText(fullEmail);
                    inputField.setHeight(200);
                    inputField.setFocusableInTouchMode(true);
                    inputField.selectAll();
                    builder.setTitle("Enter email?").setView(inputField).setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog1, int which) {
                                    // Sets mShowing back to true so the dismiss that follows a
                                    // button click closes the dialog, even after an earlier Ok
                                    // press cleared the flag.
                                    try {
                                        Field field = dialog1.getClass()
                                                .getSuperclass().getDeclaredField(
                                                        "mShowing");
                                        field.setAccessible(true);
                                        field.set(dialog1, true);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            });
                    builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // isChange is set before validation. Because mShowing is cleared
                            // below, the dismiss at the end of this handler leaves the dialog open
                            // in both branches.
                            isChange = true;
                            String email = inputField.getText().toString().trim();
                            oldEmail = SettingNameActivity.this.email.getText().toString();
                            // Clearing mShowing turns dismiss() into a no-op, so the dialog stays open
                            try {
                                Field field = dialog.getClass()
                                        .getSuperclass().getDeclaredField(
                                                "mShowing");
                                field.setAccessible(true);
                                field.set(dialog, false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            if (emailFormat(email)) {
                                newEmail = application.exChange(email);
                                pendingDialog = dialog;
                                long millis = System.currentTimeMillis();
                                String millis_str = Tools.getTimeStr(millis);

                                dbutil.updateOwnerEmail(MyApplication.owner_ownerID, newEmail, email, millis_str);
                                MyApplication.owner_email = email;
                                ownerDao.setEmail(newEmail);
                                ownerDao.setFullEmail(email);
                                ownerDao.setUpdateTime(millis_str);
                                // Mode 3 must be set before the task starts, because onPreExecute
                                // reads it to show the progress dialog.
                                asyn_flag = 3;
                                new MyDDBAsyn().executeOnExecutor(service, new String[]{"b"});
                                closedIMM();
                            } else {
                                // Moves the field 0 to 10 pixels sideways with a CycleInterpolator
                                // of 100 over 1000 ms, which gives 100 back-and-forth swings in
                                // one second, a visible shake.
                                Animation shake = new TranslateAnimation(0, 10, 0, 0);
                                shake.setInterpolator(new CycleInterpolator(100));
                                shake.setDuration(1000);
                                inputField.startAnimation(shake);
                                inputField.setText("");
                                inputField.setHint("Email format error.");
                            }
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                    application.showKeyboard(inputField);
                } else {
                    Toast.makeText(this, "No data connection, please check your network.", Toast.LENGTH_LONG).show();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back press is handled; a repeat count of 0 excludes the auto-repeat of a
        // held key. It saves and starts the upload like the menu path, then hands the event to
        // super, which finishes the activity as usual.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            if (isChange) {
                long millis = System.currentTimeMillis();
                String millis_str = Tools.getTimeStr(millis);
                ownerDao.setUpdateTime(millis_str);
                ownerDao.setUpload(0);
                dbutil.updateOwner(ownerDao);
                asyn_flag = 1;
                new MyDDBAsyn().executeOnExecutor(service, new String[]{});
            }
            setResult(Code.CODE_EDIT_OWNER);

        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Prefills the field with the stored name and selects all of it, so typing replaces it. Cancel
     * only hides the keyboard. Ok sets isChange even when it rejects the name. A trimmed "Members"
     * or "Manager" gets a toast. Any other text is stored untrimmed in ownerDao and the label, and
     * nothing reaches the database until the screen is left. mShowing is not touched, so the
     * dialog closes after either button.
     */
    public void myDialog(String str, String last_name) {

        final EditText inputField = new EditText(activity_Main);
        inputField.setBackgroundColor(Color.TRANSPARENT);
        inputField.setPadding(Tools.dip2px(SettingNameActivity.this, 24), 0, Tools.dip2px(SettingNameActivity.this, 24), 0);
        inputField.requestFocus();
        inputField.setText(last_name);
        if (last_name != null && last_name.length() > 0) {
            inputField.setSelection(0, last_name.length());
        }
        inputField.setHeight(200);
        inputField.setFocusableInTouchMode(true);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Reset name").setView(inputField).setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        closedIMM();
                    }
                });
        builder.setPositiveButton("Ok", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                isChange = true;
                if (inputField.getText().toString().trim().equals("Members") || inputField.getText().toString().trim().equals("Manager")) {
                    Toast.makeText(activity_Main, "The name is keywords, please add another one.", Toast.LENGTH_LONG).show();

                } else {
                    ownerDao.setName(inputField.getText().toString());
                    name.setText(inputField.getText().toString());
                    closedIMM();
                }
            }
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
        alertDialog.setCanceledOnTouchOutside(true);
        application.showKeyboard(inputField);
    }

    /**
     * Inflates three fields: old password, new password and confirmation. Ok checks, in order,
     * that the old entry is non-empty and that its MD5 equals the stored hash, then that new and
     * confirm are non-empty and equal. The first failing check shows a toast, so new "abc" with
     * confirm "abd" gives the mismatch message. Every failure path reaches the reflection at the
     * end, which clears mShowing and keeps the dialog open with its entries. The success path sets
     * it true and returns, so the dialog closes.
     */
    public void myDialog1(String str, String last_name) {

        LayoutInflater layoutInflater = LayoutInflater.from(this);
        View changePass = layoutInflater.inflate(R.layout.change_password, null);


        inputField = (EditText) changePass.findViewById(R.id.editText1);
        inputField1 = (EditText) changePass.findViewById(R.id.editText2);
        inputField2 = (EditText) changePass.findViewById(R.id.editText3);
        int pixels = Tools.dip2px(this, 24);
        inputField.setPadding(pixels, 0, 0, 0);
        inputField1.setPadding(pixels, 0, 0, 0);
        inputField2.setPadding(pixels, 0, 0, 0);
        AlertDialog.Builder mAlertDialog = new AlertDialog.Builder(this);
        mAlertDialog
                .setTitle("Change password")
                .setView(changePass)
                .setNegativeButton("CANCEL",
                        new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                // Restores mShowing after a failed Ok so this button can close the
                                // dialog.
                                try {
                                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                                    field.setAccessible(true);
                                    field.set(dialog, true);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
        mAlertDialog.setPositiveButton("OK", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                isChange = true;
                if (inputField.getText().length() != 0) {
                    if (MyApplication.MD5(inputField.getText().toString())
                            .equals(ownerDao.getPassword())) {
                        if (inputField1.getText().length() != 0) {
                            if (inputField2.getText().length() != 0) {
                                if (inputField1.getText().toString()
                                        .equals(inputField2.getText().toString())) {
                                    try {
                                        long millis = System.currentTimeMillis();
                                        String millis_str = Tools.getTimeStr(millis);
                                        ownerDao.setUpdateTime(millis_str);
                                        asyn_flag = 2;
                                        // Only the hash is stored, and only in ownerDao. Mode 2
                                        // uploads it, and result "A" then signs the user out.
                                        ownerDao.setPassword(MyApplication.MD5(inputField1.getText().toString()));
                                        new MyDDBAsyn().executeOnExecutor(service, new String[]{});
                                        Field field = dialog.getClass()
                                                .getSuperclass().getDeclaredField(
                                                        "mShowing");
                                        field.setAccessible(true);
                                        field.set(dialog, true);
                                        return;
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    Toast.makeText(SettingNameActivity.this,
                                            "These new passwords don\u2019t match, please try again.", Toast.LENGTH_LONG)
                                            .show();
                                }

                            } else {
                                Toast.makeText(SettingNameActivity.this,
                                        "Please confirm your new password.", Toast.LENGTH_LONG)
                                        .show();
                            }

                        } else {
                            Toast.makeText(SettingNameActivity.this,
                                    "Please enter your new password.", Toast.LENGTH_LONG)
                                    .show();
                        }
                    } else {
                        Toast.makeText(SettingNameActivity.this,
                                "Please check your old password.", Toast.LENGTH_LONG)
                                .show();
                    }
                } else {
                    Toast.makeText(SettingNameActivity.this,
                            "Please check your old password.", Toast.LENGTH_LONG)
                            .show();
                }

                try {
                    Field field = dialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(dialog, false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        mAlertDialog.create().show();
        application.showKeyboard(inputField);
    }

    /**
     * Hides the soft keyboard from the focused view's window. Nothing happens when no view has
     * focus or the focused view has no window token.
     */
    public void closedIMM() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            if (getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }

    }

    private boolean emailFormat(String email) {

        Pattern pattern = Pattern
                .compile("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*");

        Matcher mc = pattern.matcher(email);

        if (mc.matches()) {

            return true;
        } else {
            return false;
        }
    }

    /**
     * Result letters: "N" means offline, or a failed password upload. "A" means the password was
     * uploaded. "B" means an exception, a failed email insert, or the end of mode 1, which falls
     * through to the last return. "C" means the email is already in use, and "D" means the email
     * was saved. Only mode 3 shows the progress dialog, and it is dismissed only in branches mode
     * 3 can reach.
     */
    class MyDDBAsyn extends AsyncTask<String, Integer, String> {

        @Override
        protected void onPreExecute() {
            if (asyn_flag == 3) {
                progressDialog = ProgressDialog.show(activity_Main, null,
                        "Validation email, please wait\uff01");
            }
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            try {
                // The connection is checked first, so being offline returns "N" in every mode
                // without touching the remote table.
                if (application.isNetworkConnected(SettingNameActivity.this)) {
                    long millis = Tools.getTimeNow();
                    String millis_str = Tools.getTimeStr(millis);
                    // Builds the full remote record from ownerDao plus the local settings, stamped
                    // with the current time and upload 1. Only when the insert succeeds is the
                    // local row marked uploaded with that same time. Otherwise it keeps the upload
                    // 0 written on leaving.
                    if (asyn_flag == 1) {
                        SettingDao settingDao = dbutil.getSetting();
                        TaskifyUserTable userTable = new TaskifyUserTable();
                        userTable.setBusinessName(ownerDao.getBusinessName());
                        userTable.setCreateTime(ownerDao.getCreateTime());
                        userTable.setIsDelete(ownerDao.getIsDelete());
                        userTable.setEmail(ownerDao.getEmail());
                        userTable.setFullEmail(ownerDao.getFullEmail());
                        userTable.setIcon(ownerDao.getIcon());
                        userTable.setLanding(ownerDao.getLanding());
                        userTable.setMasterID(ownerDao.getMasterID());
                        userTable.setMold(ownerDao.getMold());
                        userTable.setMyName(ownerDao.getName());
                        userTable.setUserID(ownerDao.getUserID());
                        userTable.setPassword(ownerDao.getPassword());
                        userTable.setPending(ownerDao.getPending());
                        userTable.setAccountType(ownerDao.getAccountType());
                        userTable.setUpdateTime(millis_str);
                        userTable.setUpload(1);
                        userTable.setDeviceToken(ownerDao.getDeviceToken());
                        userTable.setNotifComment(ownerDao.getNotifComment());
                        userTable.setNotifSubtask(ownerDao.getNotifSubtask());
                        userTable.setNotifProject(ownerDao.getNotifProject());
                        userTable.setFocusMeans(settingDao.getFocusMeans());
                        userTable.setProjectDefaultNotifcation(settingDao.getProjectDefaultNotification());
                        userTable.setTaskDefaultNotifcation(settingDao.getTaskDefaultNotifiction());
                        userTable.setShowOverDueTasksOnToday(settingDao.getShowOverdueTasksOnToday());
                        userTable.setShowUndatedTasksOnToday(settingDao.getShowUndatedTasksOnToday());
                        userTable.setWeekStartOn(settingDao.getWeekStartOn());
                        userTable.setShowProjectTaskCompletion(settingDao.getShowProjectTaskCompletion());
                        if (TaskifyTableAmazonawsUntils.insertOwner(userTable)) {
                            dbutil.updateOwnerUpload(ownerDao.getUserID(), 1, millis_str);
                        }
                    } else if (asyn_flag == 2) {
                        // Same record as mode 1, now carrying the new password hash. A failed
                        // insert returns "N", so the user sees the connection message. Success
                        // returns "A".
                        ownerDao.setUpdateTime(millis_str);
                        SettingDao settingDao = dbutil.getSetting();
                        TaskifyUserTable userTable = new TaskifyUserTable();
                        userTable.setBusinessName(ownerDao.getBusinessName());
                        userTable.setCreateTime(ownerDao.getCreateTime());
                        userTable.setIsDelete(ownerDao.getIsDelete());
                        userTable.setEmail(ownerDao.getEmail());
                        userTable.setFullEmail(ownerDao.getFullEmail());
                        userTable.setIcon(ownerDao.getIcon());
                        userTable.setLanding(ownerDao.getLanding());
                        userTable.setMasterID(ownerDao.getMasterID());
                        userTable.setMold(ownerDao.getMold());
                        userTable.setMyName(ownerDao.getName());
                        userTable.setUserID(ownerDao.getUserID());
                        userTable.setPassword(ownerDao.getPassword());
                        userTable.setPending(ownerDao.getPending());
                        userTable.setAccountType(ownerDao.getAccountType());
                        userTable.setUpdateTime(millis_str);
                        userTable.setUpload(1);
                        userTable.setDeviceToken(ownerDao.getDeviceToken());
                        userTable.setNotifComment(ownerDao.getNotifComment());
                        userTable.setNotifSubtask(ownerDao.getNotifSubtask());
                        userTable.setNotifProject(ownerDao.getNotifProject());
                        userTable.setFocusMeans(settingDao.getFocusMeans());
                        userTable.setProjectDefaultNotifcation(settingDao.getProjectDefaultNotification());
                        userTable.setTaskDefaultNotifcation(settingDao.getTaskDefaultNotifiction());
                        userTable.setShowOverDueTasksOnToday(settingDao.getShowOverdueTasksOnToday());
                        userTable.setShowUndatedTasksOnToday(settingDao.getShowUndatedTasksOnToday());
                        userTable.setWeekStartOn(settingDao.getWeekStartOn());
                        userTable.setShowProjectTaskCompletion(settingDao.getShowProjectTaskCompletion());
                        if (!TaskifyTableAmazonawsUntils.insertOwner(userTable)) {
                            return "N";
                        }
                        return "A";
                    } else if (asyn_flag == 3) {
                        // Checks uniqueness by querying the remote table for the derived address,
                        // and any match returns "C". Otherwise the record is inserted with
                        // newEmail and the full address, which ownerDao already holds from the Ok
                        // handler. A failed insert returns "B". Success stores the derived address
                        // under "email" in the "Email" preferences and returns "D".
                        if (TaskifyTableAmazonawsUntils.getOwnerEmail(newEmail).size() == 0) {
                            TaskifyUserTable userTable = new TaskifyUserTable();
                            userTable.setBusinessName(ownerDao.getBusinessName());
                            userTable.setCreateTime(ownerDao.getCreateTime());
                            userTable.setIsDelete(ownerDao.getIsDelete());
                            userTable.setEmail(newEmail);

                            userTable.setFullEmail(ownerDao.getFullEmail());
                            userTable.setIcon(ownerDao.getIcon());
                            userTable.setLanding(ownerDao.getLanding());
                            userTable.setMasterID(ownerDao.getMasterID());
                            userTable.setMold(ownerDao.getMold());
                            userTable.setMyName(ownerDao.getName());
                            userTable.setUserID(ownerDao.getUserID());
                            userTable.setPassword(ownerDao.getPassword());
                            userTable.setPending(ownerDao.getPending());
                            userTable.setAccountType(ownerDao.getAccountType());
                            userTable.setUpdateTime(millis_str);
                            userTable.setUpload(1);
                            userTable.setDeviceToken(ownerDao.getDeviceToken());
                            userTable.setNotifComment(ownerDao.getNotifComment());
                            userTable.setNotifSubtask(ownerDao.getNotifSubtask());
                            userTable.setNotifProject(ownerDao.getNotifProject());
                            SettingDao settingDao = dbutil.getSetting();
                            userTable.setFocusMeans(settingDao.getFocusMeans());
                            userTable.setProjectDefaultNotifcation(settingDao.getProjectDefaultNotification());
                            userTable.setTaskDefaultNotifcation(settingDao.getTaskDefaultNotifiction());
                            userTable.setShowOverDueTasksOnToday(settingDao.getShowOverdueTasksOnToday());
                            userTable.setShowUndatedTasksOnToday(settingDao.getShowUndatedTasksOnToday());
                            userTable.setWeekStartOn(settingDao.getWeekStartOn());
                            userTable.setShowProjectTaskCompletion(settingDao.getShowProjectTaskCompletion());
                            if (!TaskifyTableAmazonawsUntils.insertOwner(userTable)) {
                                return "B";
                            }
                            SharedPreferences sp = getSharedPreferences(
                                    "Email", Activity.MODE_PRIVATE);
                            SharedPreferences.Editor edit = sp.edit();
                            edit.putString("email", newEmail);
                            edit.commit();
                            return "D";
                        } else {
                            return "C";
                        }
                    }

                } else {
                    return "N";
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "B";
        }

        @Override
        protected void onPostExecute(String result) {
            // Runs on the main thread with the letter from doInBackground. Any letter not handled
            // below causes no visible change.
            if (result.equals("N")) {
                if (asyn_flag == 3) {
                    progressDialog.dismiss();
                }
                Toast.makeText(SettingNameActivity.this, "No data connection, please check your network.", Toast.LENGTH_SHORT).show();
            } else if (result.equals("A")) {

                // Cannot be cancelled. OK finishes every activity tracked by ActivityController,
                // deletes the local database and starts sign-in in a new task, so the user must
                // log in again with the new password.
                android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(activity_Main);
                builder.setTitle("Warning")
                        .setMessage("Your password has been changed successfully, please log in again.")
                        .setCancelable(false)
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {

                                ActivityController.finishAll();
                                Datebase db = new Datebase(activity_Main);
                                db.deleteDatabase(activity_Main);
                                Intent intent = new Intent(activity_Main, SignInActivity.class);
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);
                            }
                        });
                android.app.AlertDialog alert = builder.create();
                alert.show();
            } else if (result.equals("B")) {
                // Rolls back only in mode 3. The database row, the global email and ownerDao go
                // back to oldEmail, with the derived form recomputed through exChange and the
                // current update time kept. The email dialog stays open because pendingDialog is
                // not dismissed.
                if (asyn_flag == 3) {
                    progressDialog.dismiss();
                    dbutil.updateOwnerEmail(MyApplication.owner_ownerID, application.exChange(oldEmail), oldEmail, ownerDao.getUpdateTime());
                    MyApplication.owner_email = oldEmail;
                    ownerDao.setEmail(application.exChange(oldEmail));
                    ownerDao.setFullEmail(oldEmail);
                    Toast.makeText(SettingNameActivity.this, "unkonw error.", Toast.LENGTH_LONG).show();
                }
            } else if (result.equals("C")) {
                // Only mode 3 produces "C", so the progress dialog shown in onPreExecute exists
                // here.
                progressDialog.dismiss();
                // the address is taken: the user's own goes back where Ok put the new one
                dbutil.updateOwnerEmail(MyApplication.owner_ownerID, application.exChange(oldEmail), oldEmail, ownerDao.getUpdateTime());
                MyApplication.owner_email = oldEmail;
                ownerDao.setEmail(application.exChange(oldEmail));
                ownerDao.setFullEmail(oldEmail);
                Toast.makeText(SettingNameActivity.this, "This email address is already in use. Please change email address.", Toast.LENGTH_LONG).show();
                // Clears the email field while its dialog stays open, so another address can be
                // typed and Ok pressed again.
                inputField.setText("");
            } else if (result.equals("D")) {
                progressDialog.dismiss();
                try {
                    // Setting mShowing back to true lets the dismiss below close the dialog that
                    // the Ok handler held open. The label then shows the address stored in
                    // MyApplication.owner_email by that handler.
                    Field field = pendingDialog.getClass().getSuperclass().getDeclaredField("mShowing");
                    field.setAccessible(true);
                    field.set(pendingDialog, true);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                pendingDialog.dismiss();
                SettingNameActivity.this.email.setText(MyApplication.owner_email);
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Runs init when another screen broadcasts a new name. It reloads the owner from the database,
     * so in-memory edits not yet written are replaced.
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("NEW_NAME_SET")) {
                init();
            }
        }
    };


    @Override
    protected void onDestroy() {
        // Pairs with the registration in onCreate. A receiver left registered after the activity
        // is destroyed is reported by the platform as leaked.
        unregisterReceiver(mReceiver);
        super.onDestroy();

    }

}
