/*
 * Builds a list of email and role pairs on the main thread, then sends them all through
 * InviteAsyn, which calls invite for each one off the main thread and keeps those that failed.
 * invite first clears any refused earlier invitation for the address and looks the account up in
 * the cloud user table. It then rewrites that row with this team's details and mirrors it into the
 * local owner table. The screen finishes through onInvitesSent only when no row is left; otherwise
 * the leftovers stay listed for another try.
 */
package com.obrevio.taskify.app.activity;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.adapter.InviteAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.InviteDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.interfaces.InviteDeleteListener;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Invites people by email into the signed-in user's team. An invitation is the invited account's own
 * cloud row moved into the team: masterID, business name, account type 1, the chosen mold and
 * pending 1. The invited device sees the change at its next sync and joins; the team list shows the
 * row as pending. Only existing accounts can be invited.
 * Subclasses change where the screen goes once everything is sent through onInvitesSent().
 */
public class SettingObrevioInviteMemberActivity extends BaseActivity implements View.OnClickListener,
        InviteDeleteListener {

    private DatebaseUtil dbutil;
    private EditText email;
    private RadioButton manager;
    private ListView listView;
    /**
     * Pending invitations in entry order; handed to the adapter by setData and refilled, not
     * replaced, after sending.
     */
    private ArrayList<InviteDao> items = new ArrayList<InviteDao>();
    private InviteAdapter adapter;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_obrevio_invite);
        dbutil = new DatebaseUtil(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.invite_members));
        setSupportActionBar(toolbar);
        email = (EditText) findViewById(R.id.invite_email);
        manager = (RadioButton) findViewById(R.id.invite_manager);
        // Managers invite members only.
        if (MyApplication.mold != 0) {
            manager.setVisibility(View.GONE);
        }
        listView = (ListView) findViewById(R.id.invite_list);
        adapter = new InviteAdapter(this);
        adapter.setData(items);
        adapter.setOnInviteDeleteListener(this);
        listView.setAdapter(adapter);
        findViewById(R.id.invite_add).setOnClickListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_send, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.send) {
            // Send with no rows only warns; with rows it needs a connection before any network
            // work starts.
            if (items.size() == 0) {
                Toast.makeText(this, "Please enter email.", Toast.LENGTH_LONG).show();
            } else if (MyApplication.isNetworkConnected(this)) {
                new InviteAsyn().executeOnExecutor(ThreadPoolManager.getTnstance().getThread());
            } else {
                Toast.makeText(this, "No data connection, please check your network.", Toast.LENGTH_LONG).show();
            }
        } else {
            // Every other item, such as the up arrow, closes the screen without sending.
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invite_add) {
            String address = email.getText().toString().trim();
            if (address.length() == 0) {
                Toast.makeText(this, "Please enter email.", Toast.LENGTH_LONG).show();
            } else if (!Pattern.matches("\\w+([-+.]\\w+)*@\\w+([-.]\\w+)*\\.\\w+([-.]\\w+)*", address)) {
                Toast.makeText(this, "Your email address is invalid, please enter again.", Toast.LENGTH_LONG).show();
            } else {
                // A checked manager button gives mold 1, otherwise mold 2; the same address can be
                // added more than once.
                items.add(new InviteDao(address, manager.isChecked() ? 1 : 2));
                adapter.notifyDataSetChanged();
                listView.setVisibility(View.VISIBLE);
                // The field is cleared for the next address and the list is shown, because
                // inviteDeleteListener hides it once it empties.
                email.setText("");
            }
        }
    }

    @Override
    public void inviteDeleteListener(int count) {
        // Hides the list when the count passed in reaches 0.
        if (count == 0) {
            listView.setVisibility(View.GONE);
        }
    }

    /** Where the screen goes once every invitation is out. */
    protected void onInvitesSent() {
        // Result 1 tells the opening screen that the invitations went out.
        setResult(1);
        finish();
    }

    /**
     * Makes one invitation; runs off the main thread. Returns true when it was made, false when the
     * email has no account or the account is already in a team.
     */
    protected boolean invite(InviteDao item) {
        // The address is passed through MyApplication.exChange, and that form is used for every
        // lookup below.
        String address = MyApplication.exChange(item.getName());
        // A declined earlier invitation makes way for the new one.
        if (dbutil.hasRefuseUserEmail(address)) {
            // Every local member whose email matches and who has a refuse mark loses both the
            // cloud user row, found by user ID and create time, and the local record.
            for (OwnerDao refused : dbutil.getAllMembers()) {
                if (address.equals(refused.getEmail()) && refused.getRefuseEmail() != null) {
                    TaskifyUserTable row = new TaskifyUserTable();
                    row.setUserID(refused.getUserID());
                    row.setCreateTime(refused.getCreateTime());
                    TaskifyTableAmazonawsUntils.removeUserTableItem(row);
                    dbutil.removeRefuseUser(refused.getUserID());
                }
            }
        }
        List<TaskifyUserTable> found = TaskifyTableAmazonawsUntils.getOwnerEmail(address);
        // No cloud account for the address means no invitation.
        if (found.size() == 0) {
            return false;
        }
        // With several matches only the first row is used.
        TaskifyUserTable user = found.get(0);
        // An account of type 1 that is not deleted already belongs to a team; a deleted one can be
        // invited again.
        if (user.getAccountType() == 1 && user.getIsDelete() == 0) {
            return false;
        }
        String time = Tools.getTimeStr(Tools.getTimeNow());
        // The cloud write comes before any local change, so an exception from it leaves the local
        // table untouched and the row stays in the list.
        user.setMasterID(MyApplication.owner_masterID);
        user.setBusinessName(MyApplication.owner_busname);
        user.setAccountType(1);
        user.setMold(item.getMold());
        user.setPending(1);
        user.setIsDelete(0);
        user.setUpload(1);
        user.setUpdateTime(time);
        TaskifyTableAmazonawsUntils.insertOwner(user);

        // The local owner row copies the profile and notification fields from the cloud row, with
        // landing 0 and upload 1, matching the row just written.
        OwnerDao dao = new OwnerDao();
        dao.setUserID(user.getUserID());
        dao.setMasterID(user.getMasterID());
        dao.setBusinessName(user.getBusinessName());
        dao.setName(user.getMyName());
        dao.setEmail(user.getEmail());
        dao.setFullEmail(user.getFullEmail());
        dao.setIcon(user.getIcon());
        dao.setCreateTime(user.getCreateTime());
        dao.setUpdateTime(time);
        dao.setAccountType(1);
        dao.setMold(item.getMold());
        dao.setPending(1);
        dao.setIsDelete(0);
        dao.setLanding(0);
        dao.setUpload(1);
        dao.setDeviceToken(user.getDeviceToken());
        dao.setNotifComment(user.getNotifComment());
        dao.setNotifSubtask(user.getNotifSubtask());
        dao.setNotifProject(user.getNotifProject());
        // An existing local owner row is updated, otherwise a new one is inserted, so inviting a
        // former member does not duplicate the record.
        if (dbutil.isUserExist(dao.getUserID())) {
            dbutil.updateOwner(dao);
        } else {
            dbutil.signup_insertOwner(dao);
        }
        return true;
    }

    /**
     * Sends every row; the rows that went out leave the list. When some could not be invited they
     * stay, with a message naming them.
     */
    class InviteAsyn extends AsyncTask<String, Integer, ArrayList<InviteDao>> {

        @Override
        protected void onPreExecute() {
            progressDialog = ProgressDialog.show(SettingObrevioInviteMemberActivity.this, null,
                    "Please wait for a moment…");
        }

        @Override
        protected ArrayList<InviteDao> doInBackground(String... params) {
            ArrayList<InviteDao> left = new ArrayList<InviteDao>();
            // Walks a copy, so the loop never runs over items itself, which onPostExecute clears
            // and refills.
            for (InviteDao item : new ArrayList<InviteDao>(items)) {
                try {
                    if (!invite(item)) {
                        left.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    left.add(item);
                }
            }
            return left;
        }

        @Override
        protected void onPostExecute(ArrayList<InviteDao> left) {
            progressDialog.dismiss();
            // Sent rows leave the list; the failed ones stay for another send.
            items.clear();
            items.addAll(left);
            adapter.notifyDataSetChanged();
            if (left.size() == 0) {
                onInvitesSent();
            } else {
                // The failed addresses are joined with spaces into one toast message.
                StringBuilder names = new StringBuilder();
                for (InviteDao item : left) {
                    names.append(item.getName()).append(" ");
                }
                Toast.makeText(SettingObrevioInviteMemberActivity.this,
                        "Not invited (no Taskify account, already in a team, or no connection): " + names,
                        Toast.LENGTH_LONG).show();
            }
        }
    }
}
