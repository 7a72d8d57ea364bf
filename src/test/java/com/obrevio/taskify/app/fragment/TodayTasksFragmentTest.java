package com.obrevio.taskify.app.fragment;

import static com.obrevio.taskify.ListsTestData.BOB;
import static com.obrevio.taskify.ListsTestData.day;
import static com.obrevio.taskify.ListsTestData.members;
import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import com.obrevio.taskify.ListsTestData;
import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** A member (mold 2) sees only the subtasks of a private project that list them. */
@RunWith(RobolectricTestRunner.class)
public class TodayTasksFragmentTest {

    private static final String NOT_ME = "{\"master\":[{\"id\":\"u-bob\"}],\"manager\":[{\"id\":\"u-bob\"}],\"member\":[{\"id\":\"u-cy\"}]}";

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void todayHidesAPrivateProjectsSubtaskOfOthers() throws Exception {
        DatebaseUtil db = ListsTestData.signIn(1, 2);
        ListsTestData.project(db, "p1", "Secret launch", day(-1), day(5), members(BOB), 0);
        ListsTestData.task(db, "s1", "Bob's part", "p1", day(-1), day(1), NOT_ME, 1);
        ListsTestData.task(db, "s2", "My part", "p1", day(-1), day(1), members(BOB), 1);

        assertEquals("[My part, Secret launch]", names(new TodayTasksFragment()).toString());
    }

    @Test
    public void overdueHidesAPrivateProjectsSubtaskOfOthers() throws Exception {
        DatebaseUtil db = ListsTestData.signIn(1, 2);
        ListsTestData.project(db, "p1", "Secret launch", day(-6), day(-1), members(BOB), 0);
        ListsTestData.task(db, "s1", "Bob's part", "p1", day(-5), day(-2), NOT_ME, 1);
        ListsTestData.task(db, "s2", "My part", "p1", day(-5), day(-2), members(BOB), 1);

        assertEquals("[My part, Secret launch]", names(new OverdueTaskFragment()).toString());
    }

    /** Hosts the tab fragment, lets it load, and returns the row names (what the e-mail export reads). */
    static List<String> names(BaseFragment fragment) throws Exception {
        Robolectric.buildActivity(ListHostActivity.class).setup().get().show(fragment);
        final RecyclerView rows = (RecyclerView) fragment.getView().findViewById(R.id.listView);
        TestSupport.waitFor("the rows", () -> rows.getAdapter().getItemCount() > 1);
        List<String> names = new ArrayList<>();
        for (Map<String, Object> row : fragment.callbackData()) {
            names.add((String) row.get("name"));
        }
        Collections.sort(names);
        return names;
    }
}
