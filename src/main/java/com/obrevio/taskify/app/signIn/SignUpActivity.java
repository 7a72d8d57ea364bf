/*
 * Lets a new user choose between a personal and a business sign-up. Both buttons share one click
 * listener, which opens the matching sign-up screen on top of this chooser without finishing it.
 * Any toolbar item closes the chooser.
 */
package com.obrevio.taskify.app.signIn;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.BaseActivity;

/**
 * Picks the kind of account to create: a personal one (CreateRegularSignUp) or a business one
 * (CreateBusinessSignUp).
 */
public class SignUpActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.signup_activity);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        findViewById(R.id.personal).setOnClickListener(this);
        findViewById(R.id.business).setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every options item, the up arrow included, finishes the screen, and the superclass still
        // receives the item afterwards.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onClick(View v) {
        // Views with other ids fall through the switch and do nothing.
        switch (v.getId()) {
            case R.id.personal:
                startActivity(new Intent(this, CreateRegularSignUp.class));
                break;
            case R.id.business:
                startActivity(new Intent(this, CreateBusinessSignUp.class));
                break;
        }
    }
}
