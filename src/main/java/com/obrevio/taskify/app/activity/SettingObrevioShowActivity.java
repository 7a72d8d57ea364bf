/*
 * Loads the member from the local owner table by the "ownerID" extra and takes the member's
 * current role from the "mold" extra. Saving a changed role and confirming removal both run
 * ChangeAsyn with one integer. ChangeAsyn fetches the member's cloud row and writes the change
 * there first. It then applies the change locally, including the member's projects and tasks. On
 * success the screen returns result 1 and finishes.
 */
package com.obrevio.taskify.app.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

/**
 * One team member (extras "ownerID", "mold"): the owner can switch the role between manager (mold 1)
 * and member (mold 2), and the member can be removed from the team. The member's cloud row is
 * written with the change, which the member's device picks up at its next sync.
 */
public class SettingObrevioShowActivity extends BaseActivity implements View.OnClickListener {

    private DatebaseUtil dbutil;
    private String ownerID;
    /**
     * The member's role as passed in, distinct from MyApplication.mold, which is the signed-in
     * user's own role.
     */
    private int mold;
    private OwnerDao ownerDao;
    private RadioButton manager;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_obrevio_show);
        dbutil = new DatebaseUtil(this);
        Bundle b = getIntent().getExtras();
        ownerID = b.getString("ownerID");
        mold = b.getInt("mold");
        // Read once here; later steps use its name, email, icon and create time.
        ownerDao = dbutil.getOwnerDao(ownerID);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(ownerDao.getName());
        setSupportActionBar(toolbar);
        ImageView icon = (ImageView) findViewById(R.id.img_user_icon);
        // Without a stored icon, the layout's default image stays.
        if (ownerDao.getIcon() != null) {
            icon.setImageBitmap(Tools.getAvatar(this, ownerDao.getIcon()));
        }
        ((TextView) findViewById(R.id.email)).setText(ownerDao.getFullEmail());
        manager = (RadioButton) findViewById(R.id.manager);
        RadioButton member = (RadioButton) findViewById(R.id.member);
        // Only mold 1 or 2 checks a button; any other value leaves both unchecked.
        manager.setChecked(mold == 1);
        member.setChecked(mold == 2);
        // Only the team's owner gives or takes the manager role.
        if (MyApplication.mold != 0) {
            ((RadioGroup) findViewById(R.id.role)).setVisibility(View.GONE);
        }
        findViewById(R.id.remove).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_save, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.save) {
            // Saving compares the checked role with the one passed in: no change just closes the
            // screen, and a change needs a connection first. For example, mold 2 with manager
            // checked sends 1.
            int newMold = manager.isChecked() ? 1 : 2;
            if (newMold == mold) {
                finish();
            } else if (MyApplication.isNetworkConnected(this)) {
                new ChangeAsyn().executeOnExecutor(ThreadPoolManager.getTnstance().getThread(), newMold);
            } else {
                Toast.makeText(this, "No data connection, please check your network.", Toast.LENGTH_LONG).show();
            }
        } else {
            // Any other item closes the screen without saving.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.remove) {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.remove_member)
                    .setMessage(ownerDao.getName() + " " + ownerDao.getFullEmail())
                    .setPositiveButton(R.string.remove, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // The connection is checked only when the removal is confirmed, not
                            // when the dialog opens.
                            if (MyApplication.isNetworkConnected(SettingObrevioShowActivity.this)) {
                                // 0 stands for removal; 1 and 2 are the new mold.
                                new ChangeAsyn().executeOnExecutor(ThreadPoolManager.getTnstance().getThread(), 0);
                            } else {
                                Toast.makeText(SettingObrevioShowActivity.this,
                                        "No data connection, please check your network.", Toast.LENGTH_LONG).show();
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancle, null)
                    .create().show();
        }
    }

    /**
     * Reads the member's cloud row first, so nothing changes locally when it can't be had. The
     * local owner row is written already uploaded (upload 1): a pending row would go up from this
     * device's data, which lacks the member's password and settings.
     */
    class ChangeAsyn extends AsyncTask<Integer, Integer, String> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(SettingObrevioShowActivity.this, null,
                    "Please wait for a moment…");
        }

        @Override
        protected String doInBackground(Integer... params) {
            int newMold = params[0];
            try {
                // The cloud row is found by user ID and the local create time; any exception here
                // or later returns "" and shows the error toast.
                TaskifyUserTable user = TaskifyTableAmazonawsUntils.getOwnerByID(ownerID, ownerDao.getCreateTime());
                String time = Tools.getTimeStr(Tools.getTimeNow());
                user.setUpdateTime(time);
                user.setUpload(1);
                // dao carries only the user ID, time, upload flag and the changed fields, and
                // reaches the local owner row only after the cloud write succeeds.
                OwnerDao dao = new OwnerDao();
                dao.setUserID(ownerID);
                dao.setUpdateTime(time);
                dao.setUpload(1);
                // Removal marks the cloud row deleted with account type 0; a false return from
                // insertOwner stops before any local change.
                if (newMold == 0) {
                    user.setIsDelete(1);
                    user.setAccountType(0);
                    if (!TaskifyTableAmazonawsUntils.insertOwner(user)) {
                        return "";
                    }
                    dao.setIsDelete(1);
                    dao.setAccountType(0);
                    // The member's previous role is passed so that local projects and tasks are
                    // updated for the removal before the owner row itself is marked.
                    dbutil.updatePro_memberRemoved(mold, ownerID, time);
                    dbutil.updateTask_memberRemoved(mold, ownerID, time);
                    dbutil.updateOwnerRemove(dao);
                } else {
                    // A role change writes only the new mold besides the shared time and upload
                    // fields.
                    user.setMold(newMold);
                    if (!TaskifyTableAmazonawsUntils.insertOwner(user)) {
                        return "";
                    }
                    dao.setMold(newMold);
                    // Only demotion touches projects and tasks; promotion to 1 just updates the
                    // stored mold.
                    if (newMold == 2) {
                        // A manager who becomes a member hands projects and tasks to the master.
                        dbutil.updatePro_changeRule(ownerID, time);
                        dbutil.updateTask_changeRule(MyApplication.owner_masterID, ownerID, time);
                    }
                    dbutil.updateOwnerMold(dao);
                }
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
            }
            return "";
        }

        @Override
        protected void onPostExecute(String result) {
            progressDialog.dismiss();
            // doInBackground returns only "success" or "", so result is never null here.
            if (result.equals("success")) {
                // Result 1 tells the caller that the member changed.
                setResult(1);
                finish();
            } else {
                Toast.makeText(SettingObrevioShowActivity.this, "Unknown abnormal error.", Toast.LENGTH_LONG).show();
            }
        }
    }
}
