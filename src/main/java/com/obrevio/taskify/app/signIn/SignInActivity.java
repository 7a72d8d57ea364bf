/*
 * Sign-in screen that either resumes a stored session or checks an email and password against a
 * remote user table. On create, if the local database reports a setting and has an owner row, that
 * row is copied into the shared MyApplication fields and MainActivity opens at once. Otherwise a
 * tap on sign-in validates the input and runs MyAsyn on a pooled executor. The task fetches the
 * user, compares an MD5 hash of the password, and writes the profile to the "task_application"
 * preferences and a local owner row. It returns a code that onPostExecute turns into navigation or
 * a toast. The task, getToken and the post-execute thread all share name, pwd, userTable, dbutil
 * and editor1, and editor1 is only assigned inside doInBackground.
 */
package com.obrevio.taskify.app.signIn;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.MainActivity;
import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.BaseActivity;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.Datebase;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONObject;

/**
 * Listens for clicks on the sign-in, sign-up and forgot-password views and keeps the state that
 * the background task and getToken share.
 */
public class SignInActivity extends BaseActivity implements View.OnClickListener {
    private TextView sign_in;
    private TextView sign_up;
    private TextView forgot;
    private EditText email;
    private EditText password;
    private MyApplication application;
    /**
     * Preferences file "Email", which holds only the last email that signed in successfully, used
     * to prefill the email field.
     */
    private SharedPreferences sp_email;
    private SharedPreferences mySharedPreferences;
    /**
     * Editor for "task_application", created in doInBackground; onPostExecute, getToken and the
     * delay-time thread reuse it, so they depend on the task having run first.
     */
    private SharedPreferences.Editor editor1;
    private TaskifyUserTable userTable;
    private ProgressDialog progressDialog;
    /**
     * pwd holds the typed password until doInBackground replaces it with its MD5 hash; name is the
     * trimmed email.
     */
    private String pwd, name;
    private SignInActivity activity_main;
    private ThreadPoolManager threadPoolManager;
    private ExecutorService service;
    private String token;
    /**
     * Set to 1 once the progress dialog has been shown, so onDestroy only dismisses a dialog that
     * exists.
     */
    private int flag = 0;
    private DatebaseUtil dbutil;
    private int ii = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
        setContentView(R.layout.signin_activity);
        // The executor from this pool runs MyAsyn instead of the default AsyncTask executor.
        threadPoolManager = ThreadPoolManager.getTnstance();
        service = threadPoolManager.getThread();
        activity_main = this;
        application = (MyApplication) getApplication();
        sp_email = this.getSharedPreferences("Email", MODE_PRIVATE);
        // The empty default leaves the email field blank when no sign-in has been saved yet.
        String emails = sp_email.getString("email", "");
        sign_in = (TextView) findViewById(R.id.sign_in);
        sign_up = (TextView) findViewById(R.id.sign_up);
        forgot = (TextView) findViewById(R.id.forgot);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        email.setText(emails);
        sign_in.setOnClickListener(this);
        sign_up.setOnClickListener(this);
        forgot.setOnClickListener(this);
        dbutil = new DatebaseUtil(this);
        ii = 1;
        // Auto sign-in: the owner lookup uses whatever owner_ownerID the application already
        // holds, before the fields below overwrite it.
        if (dbutil.isSetting()) {

            OwnerDao dao = dbutil.getOwnerDao(application.owner_ownerID);

            if (dao != null) {

                application.mold = dao.getMold();
                application.type = dao.getAccountType();
                application.pending = dao.getPending();
                application.owner_masterID = dao.getMasterID();
                application.owner_ownerID = dao.getUserID();
                application.owner_email = dao.getFullEmail();
                application.owner_name = dao.getName();
                application.owner_busname = dao.getBusinessName();

                // finish removes this screen so Back from MainActivity does not return to sign-in.
                Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                startActivity(intent);
                finish();

            }

        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sign_in:
                closedIMM();
                // The email is trimmed but the password is not, so leading or trailing spaces
                // count as part of the password.
                name = email.getText().toString().trim();
                pwd = password.getText().toString();
                dbutil = new DatebaseUtil(this);
                // Both fields are required; when both are empty, only the email prompt is shown.
                if (!pwd.isEmpty() && !name.isEmpty()) {
                    if (application.isNetworkConnected(this)) {
                        // The task starts before the dialog is created, but onPostExecute is
                        // posted to the main thread and cannot run until this click handler
                        // returns, so progressDialog is set by then.
                        new MyAsyn().executeOnExecutor(service);
                        progressDialog = ProgressDialog.show(this, null, "Please wait for a moment…");
                        flag = 1;
                    } else {
                        Toast.makeText(this, "No data connection, please check your network.", Toast.LENGTH_LONG).show();
                    }
                } else {
                    if (name.isEmpty()) {
                        Toast.makeText(this, "Please enter email.", Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(this, "Please enter password.", Toast.LENGTH_LONG).show();
                    }

                }


                break;
            case R.id.sign_up:
                Intent intent = new Intent(this, SignUpActivity.class);
                startActivity(intent);
                break;
            case R.id.forgot:
                Intent intent1 = new Intent(this, ResetPassword.class);
                startActivity(intent1);

                break;
        }
    }

    /**
     * Returns a status code: -1 when the lookup returns null, 2 for no matching user, 3 for a
     * wrong password, 0 for a type-1 account and 1 for any other account type.
     */
    class MyAsyn extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            mySharedPreferences = getSharedPreferences("task_application", MODE_PRIVATE);
            editor1 = mySharedPreferences.edit();
            // The email is passed through application.exChange before the remote query.
            List<TaskifyUserTable> result1 = TaskifyTableAmazonawsUntils.getOwnerEmail(application.exChange(name));

            // A null list and an empty list are handled differently: null becomes -1, which wipes
            // local data, while an empty list only reports a missing account.
            if (result1 == null) {
                return (-1);
            } else {
                if (result1.size() == 0) {
                    return 2; //邮箱不存在
                } else {
                    // When several rows match the email, only the first is used.
                    userTable = result1.get(0);

                    // The stored password is compared in hashed form. Because pwd is re-read from
                    // the EditText on each tap, a retry hashes the raw text again rather than
                    // hashing the earlier hash.
                    pwd = application.MD5(pwd);
                    if (pwd.equals(userTable.getPassword())) {

                        SharedPreferences.Editor editor = getSharedPreferences("Email", MODE_PRIVATE).edit();// 将登陆的邮箱保存在xml中。
                        editor.putString("email", name);
                        editor.commit();

                        // Type-1 accounts copy mold, type and business name from the record, turn
                        // all three notification flags on, and register a push token before
                        // returning 0.
                        if (userTable.getAccountType() == 1) {
                            application.mold = userTable.getMold();
                            application.type = userTable.getAccountType();
                            application.owner_masterID = userTable.getMasterID();
                            application.owner_ownerID = userTable.getUserID();
                            application.owner_email = userTable.getFullEmail();
                            application.owner_name = userTable.getMyName();
                            application.owner_busname = userTable.getBusinessName();

                            // The comment sync time starts at the application's sign-in time, and
                            // it is saved so later runs read the same value.
                            application.commentUpdateTime = application.signin_time;
                            editor1.putString("ownerID", application.owner_ownerID);
                            editor1.putString("masterID", application.owner_masterID);
                            editor1.putString("name", application.owner_name);
                            editor1.putString("busname", application.owner_busname);
                            editor1.putString("email", application.owner_email);
                            editor1.putInt("mold", application.mold);
                            editor1.putInt("type", application.type);
                            editor1.putString("commentUpdateTime", application.commentUpdateTime);
                            editor1.putBoolean("isPro_arrange", false);
                            editor1.putBoolean("comment_notifi", true);
                            editor1.putBoolean("subtask_notifi", true);
                            editor1.putBoolean("project_notifi", true);
                            editor1.commit();
                            // The local owner row mirrors the remote record, with landing and
                            // upload both set to 1.
                            OwnerDao dao = new OwnerDao();
                            dao.setMasterID(userTable.getMasterID());
                            dao.setUserID(userTable.getUserID());
                            dao.setName(userTable.getMyName());
                            dao.setCreateTime(userTable.getCreateTime());
                            dao.setUpdateTime(userTable.getUpdateTime());
                            dao.setAccountType(userTable.getAccountType());
                            dao.setBusinessName(userTable.getBusinessName());
                            dao.setEmail(userTable.getEmail());
                            dao.setFullEmail(userTable.getFullEmail());
                            dao.setIcon(userTable.getIcon());
                            dao.setDeviceToken(userTable.getDeviceToken());
                            dao.setIsDelete(userTable.getIsDelete());
                            dao.setMold(userTable.getMold());
                            dao.setNotifComment(userTable.getNotifComment());
                            dao.setNotifSubtask(userTable.getNotifSubtask());
                            dao.setNotifProject(userTable.getNotifProject());
                            dao.setPending(userTable.getPending());
                            dao.setLanding(1);
                            dao.setPassword(userTable.getPassword());
                            dao.setUpload(1);
                            // The row must be inserted before getToken, because getToken reads it
                            // back to get the old device-token JSON.
                            dbutil.signup_insertOwner(dao);
                            // getToken makes a blocking push registration call, so it must run
                            // here on the background thread.
                            getToken();
                            return 0;
                        }
                        // Other account types have mold and type forced to 0. The business name is
                        // not copied from the record, so "busname" below stores whatever the
                        // application already held.
                        application.mold = 0;
                        application.type = 0;
                        application.owner_masterID = userTable.getMasterID();
                        application.owner_ownerID = userTable.getUserID();
                        application.owner_email = userTable.getFullEmail();
                        application.owner_name = userTable.getMyName();

                        application.commentUpdateTime = application.signin_time;

                        System.out.println(application.owner_ownerID + "====application.itemUpdateTime ");
                        editor1.putString("ownerID", application.owner_ownerID);
                        editor1.putString("masterID", application.owner_masterID);
                        editor1.putString("name", application.owner_name);
                        editor1.putString("busname", application.owner_busname);
                        editor1.putString("email", application.owner_email);
                        editor1.putInt("mold", application.mold);
                        editor1.putInt("type", application.type);
                        editor1.putString("commentUpdateTime", application.commentUpdateTime);
                        editor1.putBoolean("isPro_arrange", false);
                        // The "crash" flag is reset only on this path; the type-1 path writes the
                        // notification flags instead.
                        editor1.putBoolean("crash", false);
                        editor1.commit();
                        OwnerDao dao = new OwnerDao();
                        dao.setMasterID(userTable.getMasterID());
                        dao.setUserID(userTable.getUserID());
                        dao.setName(userTable.getMyName());
                        dao.setCreateTime(userTable.getCreateTime());
                        dao.setUpdateTime(userTable.getUpdateTime());
                        dao.setAccountType(userTable.getAccountType());
                        dao.setBusinessName(userTable.getBusinessName());
                        dao.setEmail(userTable.getEmail());
                        dao.setFullEmail(userTable.getFullEmail());
                        dao.setFullEmail(userTable.getFullEmail());
                        dao.setIcon(userTable.getIcon());
                        dao.setDeviceToken(userTable.getDeviceToken());
                        dao.setIsDelete(userTable.getIsDelete());
                        dao.setMold(userTable.getMold());
                        dao.setNotifComment(userTable.getNotifComment());
                        dao.setNotifSubtask(userTable.getNotifSubtask());
                        dao.setNotifProject(userTable.getNotifProject());
                        dao.setPending(userTable.getPending());
                        dao.setLanding(1);
                        dao.setPassword(userTable.getPassword());
                        dao.setUpload(1);
                        dbutil.signup_insertOwner(dao);

                        return 1;


                    } else {
                        return 3; //密码错误
                    }
                }
            }
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog is dismissed first, so every result code clears it.
            progressDialog.dismiss();
            if (result == 0) {
                Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                // The "login" extra is true on both success paths, so MainActivity receives the
                // same flag either way.
                intent.putExtra("login", true);
                startActivity(intent);
                SignInActivity.this.finish();
            } else if (result == 1) {
                // DelayTime runs off the main thread and its result is then saved; the type-1 path
                // skips this because getToken already stores the current time as "delaytime".
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        application.DelayTime(SignInActivity.this);
                        editor1.putLong("delaytime", application.delayTime);
                        editor1.commit();
                    }
                }).start();
                // No push registration happens for these accounts, so the token flag is cleared.
                application.isHaveToken = false;
                Intent intent = new Intent(SignInActivity.this, MainActivity.class);
                intent.putExtra("login", true);
                startActivity(intent);
                SignInActivity.this.finish();


            } else if (result == 2) {
                Toast.makeText(SignInActivity.this, "Account does not exist.", Toast.LENGTH_LONG).show();
            } else if (result == 3) {
                Toast.makeText(SignInActivity.this, "Please double-check your email address and password.", Toast.LENGTH_LONG).show();
            } else {
                // For the -1 code the local database is deleted and "task_application" is cleared,
                // but the "Email" preferences are kept, so the email field stays filled.
                Datebase datebase = new Datebase(SignInActivity.this);
                datebase.deleteDatabase(SignInActivity.this);

                editor1.clear();
                editor1.commit();
                Toast.makeText(SignInActivity.this, "Unknown abnormal error.", Toast.LENGTH_LONG).show();
            }
            super.onPostExecute(result);
        }


    }

    /**
     * Registers with GCM using the project_number resource, gets a push endpoint for the token,
     * and merges it into the account's JSON map of tokens to endpoints. With an old value
     * {"A":"e1"} and a new token B with endpoint e2, the result is {"A":"e1","B":"e2"}; if A is
     * registered again, its endpoint is overwritten. "delaytime" is set to the current time first,
     * whatever happens later.
     */
    public void getToken() {
        long timenow = Tools.getTimeNow();
        application.delayTime = timenow;
        editor1.putLong("delaytime", application.delayTime);
        editor1.commit();
        try {
            OwnerDao dao = dbutil.getOwnerDao(application.owner_ownerID);
            String oldDeivce = null;
            // If no local owner row exists, this throws a NullPointerException, which the generic
            // catch below records as having no token.
            oldDeivce = dao.getDeviceToken();
            GoogleCloudMessaging gcm;
            String regid = null;

            gcm = GoogleCloudMessaging.getInstance(activity_main);
            regid = gcm.register(getString(R.string.project_number));
            token = regid;

            AwsPushHelper awsPushHelper = new AwsPushHelper(activity_main);
            String endpoint = awsPushHelper.getendpoint(token);

            // Without an earlier value, the map starts with just the new token.
            if (oldDeivce == null) {
                JSONObject jsonObject = null;

                jsonObject = new JSONObject();
                jsonObject.put(token, endpoint);
                String newdevice = jsonObject.toString();
                application.token = token;
                application.endpoint = endpoint;
                userTable.setDeviceToken(newdevice);

            } else {
                // If the stored value does not parse as a JSON object, the JSONException falls to
                // the generic catch and the device token is left unchanged.
                JSONObject jsonObject_O = new JSONObject(oldDeivce);
                jsonObject_O.put(token, endpoint);
                String newdevice = jsonObject_O.toString();
                application.token = token;
                application.endpoint = endpoint;
                userTable.setDeviceToken(newdevice);
            }
            editor1.putString("token", token);
            editor1.putString("endpoint", endpoint);
            editor1.putBoolean("isHaveToken", true);
            editor1.commit();
            application.isHaveToken = true;
        } catch (IOException e) {
            editor1.putBoolean("isHaveToken", false);
            editor1.commit();
            application.isHaveToken = false;
            e.printStackTrace();
        } catch (Exception e) {
            editor1.putBoolean("isHaveToken", false);
            editor1.commit();
            application.isHaveToken = false;
            e.printStackTrace();
        }
        // This runs after success or failure alike; after a failure, userTable still carries the
        // device token loaded from the remote record, so that value is written back.
        String time = Tools.getTimeStr(Tools.getTimeNow());
        userTable.setUpdateTime(time);
        dbutil.updateDeviceToken(application.owner_ownerID, userTable.getDeviceToken(), time);
        // The whole userTable is written back to the remote table, including the new update time
        // and device token.
        TaskifyTableAmazonawsUntils.insertOwner(userTable);

    }

    /**
     * Hides the soft keyboard only when the input method is active and the focused view has a
     * window token, so a missing focus is not an error.
     */
    public void closedIMM() {
        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive()) {
            if (getCurrentFocus() != null) {
                if (getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }

        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is only dismissed when a sign-in attempt has created it; flag 0 means
        // progressDialog was never assigned.
        if (flag == 1) {

            progressDialog.dismiss();
        }

        FlurryAgent.onEndSession(this);
        super.onDestroy();
    }


    /**
     * Returns the first ten characters of the string, or "0" when it is null or shorter than ten.
     * For example, "123456789012" gives "1234567890" and "12345" gives "0".
     */
    private String changTime(String time) {
        if (time == null) {
            return "0";
        }
        if (time.length() >= 10) {
            return time.substring(0, 10);
        } else {
            return "0";
        }

    }


}
