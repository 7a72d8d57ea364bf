/*
 * A bare activity for tests: it hosts one support fragment and counts its DataChangeCallBack calls
 * in changes, while comment notices are ignored.
 */
package com.obrevio.taskify.app.fragment;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;

import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;

/** A plain host for one list fragment: it only counts the fragment's change callbacks. */
public class ListHostActivity extends AppCompatActivity implements DataChangeCallBack, OnNewCommentListener {

    public int changes;

    public <T extends Fragment> T show(T fragment) {
        // commitNow attaches the fragment at once, so getView() is usable as soon as show returns.
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Override
    public void callback() {
        changes++;
    }

    @Override
    public void onNewCommentListener(Boolean isShow) {
    }
}
