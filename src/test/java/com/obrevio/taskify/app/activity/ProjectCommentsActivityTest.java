/*
 * Follows a new comment from the comments list into its project. A project and an unread comment
 * from Bob are stored, and the comments activity is opened with the owner's new comments as its
 * extra. Clicking the row must finish the list and start the project screen. That intent is then
 * built into the project activity, which must open on its second page, show the comment with Bob's
 * name, and mark the comment seen.
 */
package com.obrevio.taskify.app.activity;

import static com.obrevio.taskify.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProjectCommentsActivityTest {

    @After
    public void signOut() throws Exception {
        ProjectFixture.signOut();
    }

    @Test
    public void aReceivedCommentOpensItsProjectOnTheCommentsPage() throws Exception {
        final DatebaseUtil db = ProjectFixture.signIn();
        ProjectDao p = ProjectFixture.project(db, "p-1", "Garden");
        ProjectFixture.comment(db, p, "c-1", "Seeds arrived", System.currentTimeMillis());

        // As the Projects list's new-comments header opens the list (ProjectTasksFragment).
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProjectCommentsActivity.class);
        // The comment was stored with isNew 1, so it is in the list of new comments for ME passed
        // in here.
        intent.putExtra("comments", db.getNewComment_ownerID(ProjectFixture.ME));
        ProjectCommentsActivity comments = Robolectric.buildActivity(ProjectCommentsActivity.class, intent).setup().get();
        final ListView rows = (ListView) comments.findViewById(R.id.listView1);
        waitFor("the comment row", () -> rows.getChildCount() == 1);
        assertEquals("Seeds arrived", ((TextView) rows.getChildAt(0).findViewById(R.id.textView1)).getText().toString());
        // The second line of the row names the comment's project, prefixed with "project: ".
        assertEquals("project: Garden", ((TextView) rows.getChildAt(0).findViewById(R.id.textView3)).getText().toString());

        rows.performItemClick(rows.getChildAt(0), 0, 0);
        assertTrue(comments.isFinishing());
        // Robolectric only records the started intent, so it is taken here and run by hand below.
        Intent open = shadowOf(comments).getNextStartedActivity();
        // The id extra is the page to open on: ProjectFixture.open passes 0, this click passes 1,
        // and the pager below lands on page 1.
        assertEquals(1, open.getIntExtra("id", 0));
        TaskifyBusinessFragmentTaskActivity project = Robolectric.buildActivity(TaskifyBusinessFragmentTaskActivity.class, open).setup().get();
        assertEquals(1, ((ViewPager) project.findViewById(R.id.viewpager)).getCurrentItem());
        final ListView messages = (ListView) project.findViewById(R.id.listView1);
        waitFor("the comment in the project", () -> messages.getChildCount() == 1);
        assertEquals("Seeds arrived", ((TextView) messages.getChildAt(0).findViewById(R.id.tv_chatcontent)).getText().toString());
        // The sender shows as Bob, the name on the owner row that ProjectFixture.signIn stores,
        // not the id "bob".
        assertEquals("Bob", ((TextView) messages.getChildAt(0).findViewById(R.id.tv_userid)).getText().toString());
        // Seen now: no longer new.
        waitFor("the comment marked seen", () -> db.getNewComment_ownerID(ProjectFixture.ME).isEmpty());
    }
}
