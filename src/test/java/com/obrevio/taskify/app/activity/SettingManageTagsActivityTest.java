/*
 * Covers the tag settings screen end to end by adding, renaming and deleting one tag through its
 * dialogs. After each step it checks the local tag table, the list adapter and the cloud summary
 * row with the tag's id. The db field is set when the test signs in and is read by uploaded.
 * answer fills and confirms whichever alert dialog opened last.
 */
package com.obrevio.taskify.app.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;

import com.obrevio.taskify.R;
import com.obrevio.taskify.TestSupport;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SettingManageTagsActivityTest {

    private DatebaseUtil db;

    @After
    public void tearDown() throws Exception {
        TestSupport.startOver();
    }

    @Test
    public void addRenameAndDeleteATag() throws Exception {
        db = Team.signInBoss();
        SettingManageTagsActivity activity =
                Robolectric.buildActivity(SettingManageTagsActivity.class).setup().get();
        ListView list = (ListView) activity.findViewById(R.id.tag_list);

        activity.findViewById(R.id.add_tag).performClick();
        answer("Errands", DialogInterface.BUTTON_POSITIVE);
        // The cloud is read only after the local tag is marked uploaded, so the row is there to
        // compare.
        final TagDao added = uploaded("Errands");
        assertEquals(Team.BOSS, added.getUserID());
        assertEquals(1, list.getAdapter().getCount());
        TaskifySummaryTable cloud = TaskifyTableAmazonawsUntils.getSummaryTableDataByID(added.getTagID());
        assertEquals("Errands", cloud.getTitle());
        assertEquals(3, cloud.getItemType());
        assertEquals(Team.BOSS, cloud.getMasterID());

        shadowOf(list).performItemClick(0);
        answer("Chores", DialogInterface.BUTTON_POSITIVE);
        TagDao renamed = uploaded("Chores");
        // Renaming keeps the same tag id and updates that row rather than adding a second one.
        assertEquals(added.getTagID(), renamed.getTagID());
        assertEquals(1, db.getAllTags().size());
        assertEquals("Chores", TaskifyTableAmazonawsUntils.getSummaryTableDataByID(added.getTagID()).getTitle());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The delete prompt has no text field, so null skips the typing and only confirms.
        answer(null, DialogInterface.BUTTON_POSITIVE);
        // getTagChanged lists the owner's tags not yet uploaded; once it is empty, the delete has
        // reached the cloud.
        TestSupport.waitFor("the deleted tag uploaded", () -> db.getTagChanged(Team.BOSS).isEmpty());
        assertEquals(0, db.getAllTags().size());
        assertEquals(0, list.getAdapter().getCount());
        // Locally the tag is gone, but the cloud row stays with isDelete 1.
        assertEquals(1, TaskifyTableAmazonawsUntils.getSummaryTableDataByID(added.getTagID()).getIsDelete());
    }

    /**
     * Types text into the dialog's custom view, an EditText, unless text is null, then presses the
     * given button.
     */
    private static void answer(String text, int button) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        if (text != null) {
            ((EditText) shadowOf(dialog).getView()).setText(text);
        }
        dialog.getButton(button).performClick();
    }

    /** Waits until the tag named name is the only tag and is marked uploaded. */
    private TagDao uploaded(final String name) throws Exception {
        // Polls until exactly one tag exists, carries this name and has upload 1.
        TestSupport.waitFor("tag " + name + " uploaded", () -> {
            List<TagDao> tags = db.getAllTags();
            return tags.size() == 1 && name.equals(tags.get(0).getName()) && tags.get(0).getUpload() == 1;
        });
        // Read again after the wait to return the tag as stored.
        return db.getAllTags().get(0);
    }
}
