/*
 * onClick runs the input checks in order and stops at the first one that fails, with a toast. Once
 * all checks pass, it shows a progress dialog and starts MyAsyn on the app's thread pool. The task
 * reads storage_email and pwd, which onClick has just set, and returns a code: 0 saved, 2 no
 * account, -1 lookup or save failed. onPostExecute turns that code into a toast.
 */
package com.obrevio.taskify.app.signIn;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.BaseActivity;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.util.List;
import java.util.regex.Pattern;

/**
 * A forgotten password: the account is found by its email in the cloud and its row gets the MD5
 * of the new password; then back to sign-in.
 */
public class ResetPassword extends BaseActivity implements View.OnClickListener {
    private EditText email, password, re_password;
    private String storage_email, pwd;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reset_password);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        email = (EditText) findViewById(R.id.email);
        password = (EditText) findViewById(R.id.password);
        re_password = (EditText) findViewById(R.id.re_password);
        findViewById(R.id.reset).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any options item, not only the home arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // The regex test and the account lookup use this converted value, while the empty check
        // reads the raw field text.
        storage_email = MyApplication.exChange(email.getText().toString().trim());
        pwd = password.getText().toString();
        // The same checks, in the same order, as the sign-up screens.
        if (!MyApplication.isNetworkConnected(this)) {
            Toast.makeText(this, "No data connection, please check your network.", Toast.LENGTH_LONG).show();
        } else if (email.getText().toString().equals("")) {
            Toast.makeText(this, "Please enter email.", Toast.LENGTH_SHORT).show();
        } else if (!Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", storage_email)) {
            Toast.makeText(this, "Your email address is invalid, please enter again.", Toast.LENGTH_SHORT).show();
        } else if (pwd.equals("")) {
            Toast.makeText(this, "Please enter password.", Toast.LENGTH_SHORT).show();
        } else if (pwd.length() < 6 || pwd.length() > 15) {
            Toast.makeText(this, "Short passwords are easy to guess. Try one with at least 6 characters.", Toast.LENGTH_SHORT).show();
        } else if (re_password.getText().toString().equals("")) {
            Toast.makeText(this, "Please enter re_password.", Toast.LENGTH_SHORT).show();
        } else if (!pwd.equals(re_password.getText().toString())) {
            Toast.makeText(this, "These passwords don\u2019t match. Please try again.", Toast.LENGTH_SHORT).show();
        } else {
            progressDialog = ProgressDialog.show(this, null, "Please wait for a moment…");
            // Runs on the pool from ThreadPoolManager rather than on AsyncTask's default executor.
            // No params are passed, because the task reads the fields instead.
            new MyAsyn().executeOnExecutor(ThreadPoolManager.getTnstance().getThread());
        }
    }

    class MyAsyn extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... params) {
            List<TaskifyUserTable> result = TaskifyTableAmazonawsUntils.getOwnerEmail(storage_email);
            // A null list means the query itself failed and is reported as -1. An empty list means
            // no account has that email.
            if (result == null) {
                return -1;
            } else if (result.size() == 0) {
                return 2;
            }
            // If several rows share the email, only the first one is changed.
            TaskifyUserTable userTable = result.get(0);
            // The row read above goes back to insertOwner with only two changes: the password, set
            // to the MD5 result of pwd, and updateTime.
            userTable.setPassword(MyApplication.MD5(pwd));
            userTable.setUpdateTime(Tools.getTimeStr(Tools.getTimeNow()));
            if (!TaskifyTableAmazonawsUntils.insertOwner(userTable)) {
                return -1;
            }
            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // The dialog closes before any outcome is shown. On 2 or -1 the screen stays open with
            // the inputs kept, so the user can try again.
            progressDialog.dismiss();
            if (result == 0) {
                Toast.makeText(ResetPassword.this, "Your password has been reset, please sign in.", Toast.LENGTH_LONG).show();
                finish();
            } else if (result == 2) {
                Toast.makeText(ResetPassword.this, "Account does not exist.", Toast.LENGTH_LONG).show();
            } else {
                Toast.makeText(ResetPassword.this, "Unknown abnormal error.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
