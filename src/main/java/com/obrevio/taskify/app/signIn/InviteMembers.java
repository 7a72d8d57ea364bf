package com.obrevio.taskify.app.signIn;

import android.content.Intent;
import android.view.MenuItem;

import com.obrevio.taskify.MainActivity;
import com.obrevio.taskify.app.activity.SettingObrevioInviteMemberActivity;

/**
 * The first screen of a new business account (extra "results" = its masterID, which sign-up has
 * already made the signed-in team): the team screen's invitations, and then on to MainActivity,
 * also when the user skips them.
 */
public class InviteMembers extends SettingObrevioInviteMemberActivity {

    @Override
    protected void onInvitesSent() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onInvitesSent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        onInvitesSent();
    }
}
