package com.obrevio.taskify.app.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.adapter.MyFragmentPagerAdapter;
import com.obrevio.taskify.app.fragment.Fragment3;
import com.obrevio.taskify.app.fragment.Fragment4;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import java.util.ArrayList;

/**
 * A project: its subtasks (Fragment3) and its comments (Fragment4) as two pages. Opened from a
 * comment (id 1 from the new-comments list, 4 from a comment push) it shows the comments page.
 */
public class TaskifyBusinessFragmentTaskActivity extends BaseActivity {
    // How the screen was opened (0 a project list, 1 the new-comments list, 3 a subtask, 4 a comment
    // push) and its project; Fragment4 reads both, and resets id to 0 once it has shown id 1.
    public static int id;
    public static String projectID;
    private ViewPager viewPager;
    private View badge;
    private Fragment4 fragment4;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_taskify_business_fragment_task);
        // Set before the pages are created: the fragments read them in their onCreate.
        Bundle extras = getIntent().getExtras();
        projectID = extras.getString("projectID");
        id = extras.getInt("id");
        String projectName = extras.getString("projectName");
        if (projectName == null) {
            projectName = new DatebaseUtil(this).getProject_projectID(projectID).getName();
        }
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(projectName);
        setSupportActionBar(toolbar);
        // The project had unread comments: a dot on the comments tab until that page is shown.
        badge = findViewById(R.id.badge);
        badge.setVisibility(extras.getBoolean("isBadge") ? View.VISIBLE : View.GONE);

        fragment4 = new Fragment4();
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        fragments.add(new Fragment3());
        fragments.add(fragment4);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(new MyFragmentPagerAdapter(this, getSupportFragmentManager(), fragments, new boolean[] { false, false }));
        TabLayout tabs = (TabLayout) findViewById(R.id.tabs);
        tabs.addTab(tabs.newTab().setText(R.string.tab_tasks));
        tabs.addTab(tabs.newTab().setText(R.string.tab_comments));
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));
        if (id == 1 || id == 4) {
            viewPager.setCurrentItem(1);
        }

        // Fragment4 polls for comments only while its page is shown on a screen in front: it is
        // told when the user turns to or from it, and when the screen resumes or pauses on it.
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (fragment4.isResumed()) {
                    showComments(position == 1);
                }
            }
        });
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager fm, Fragment f) {
                if (f == fragment4 && viewPager.getCurrentItem() == 1) {
                    showComments(true);
                }
            }

            @Override
            public void onFragmentPaused(FragmentManager fm, Fragment f) {
                if (f == fragment4 && viewPager.getCurrentItem() == 1) {
                    showComments(false);
                }
            }
        }, false);
    }

    private void showComments(boolean show) {
        if (show) {
            badge.setVisibility(View.GONE);
        }
        fragment4.onShowCommentFrame(show);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
