/*
 * Keeps two parallel lists, tags and the names shown by the adapter, which init rebuilds together
 * from the local database, so a row's position picks its TagDao. Adding, renaming and deleting all
 * follow one order: write the local row, rebuild the list, then hand the TagDao to TagAsyn off the
 * main thread. TagAsyn writes or deletes the cloud item and only then marks the local row
 * uploaded.
 */
package com.obrevio.taskify.app.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.adapter.ManageTagAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;

import java.util.ArrayList;

/**
 * The user's tags: tap a row to rename it, long-press to delete it, "Add a tag" for a new one.
 * Each change is written locally with upload 0 and then sent to the cloud as a tag row (item type 3).
 */
public class SettingManageTagsActivity extends BaseActivity {

    private DatebaseUtil dbutil;
    /**
     * Same order and size as names after each init, so position n in the list view is tags.get(n).
     */
    private ArrayList<TagDao> tags = new ArrayList<TagDao>();
    private ArrayList<String> names = new ArrayList<String>();
    private ManageTagAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_manage_tags);
        dbutil = new DatebaseUtil(this);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.tags_manage));
        setSupportActionBar(toolbar);

        ListView listView = (ListView) findViewById(R.id.tag_list);
        adapter = new ManageTagAdapter(this, names);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Row taps and long presses index tags by position, which relies on it matching
                // names.
                showNameDialog(tags.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                showDeleteDialog(tags.get(position));
                return true;
            }
        });
        ((TextView) findViewById(R.id.add_tag)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showNameDialog(null);
            }
        });
        init();
    }

    /**
     * Clears and refills both lists from the local database, then refreshes the view; it runs
     * after every local write so the screen shows the change before the upload finishes.
     */
    private void init() {
        tags.clear();
        names.clear();
        tags.addAll(dbutil.getAllTags());
        for (TagDao tag : tags) {
            names.add(tag.getName());
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Asks for a name: a new tag when tag is null, otherwise the tag's new name.
     */
    private void showNameDialog(final TagDao tag) {
        final EditText editText = new EditText(this);
        editText.setHint(R.string.tag_name);
        if (tag != null) {
            editText.setText(tag.getName());
        }
        new AlertDialog.Builder(this)
                .setTitle(tag == null ? R.string.add_tag : R.string.rename_tag)
                .setView(editText)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String name = editText.getText().toString().trim();
                        // Blank or spaces-only input shows a toast and saves nothing; the dialog
                        // still closes, since AlertDialog buttons dismiss it.
                        if (name.length() == 0) {
                            Toast.makeText(SettingManageTagsActivity.this, "Please enter a tag name.",
                                    Toast.LENGTH_LONG).show();
                            return;
                        }
                        // One timestamp serves as the create time of a new tag and as the update
                        // time in both cases.
                        String time = Tools.getTimeStr(System.currentTimeMillis());
                        // dao is the tag being renamed, or, when tag is null, a new one owned by
                        // the signed-in user, who is also set as its sub-member and team.
                        TagDao dao = tag;
                        if (dao == null) {
                            dao = new TagDao();
                            dao.setTagID(MyApplication.getUUID());
                            dao.setCreateTime(time);
                            dao.setIsDelete(0);
                            dao.setUserID(MyApplication.owner_ownerID);
                            dao.setSubMember(MyApplication.owner_ownerID);
                            dao.setTeamID(MyApplication.owner_ownerID);
                        }
                        dao.setName(name);
                        dao.setUpdateTime(time);
                        // Upload 0 marks the local row as not yet sent; TagAsyn marks it uploaded
                        // only after the cloud write returns.
                        dao.setUpload(0);
                        if (tag == null) {
                            dbutil.insertTag(dao);
                        } else {
                            dbutil.updateTag(dao);
                        }
                        // The list is rebuilt before the upload starts, so it shows the local
                        // change even offline.
                        init();
                        new TagAsyn().executeOnExecutor(ThreadPoolManager.getTnstance().getThread(), dao);
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .create().show();
    }

    private void showDeleteDialog(final TagDao tag) {
        new AlertDialog.Builder(this)
                .setTitle(R.string.delete_tag)
                .setMessage(tag.getName())
                .setPositiveButton(R.string.delete, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        String time = Tools.getTimeStr(System.currentTimeMillis());
                        // The local row is marked deleted, and the same flags are set on the
                        // in-memory TagDao so TagAsyn takes its delete branch.
                        dbutil.deleteTag(tag.getTagID(), time);
                        tag.setIsDelete(1);
                        tag.setUpdateTime(time);
                        init();
                        new TagAsyn().executeOnExecutor(ThreadPoolManager.getTnstance().getThread(), tag);
                    }
                })
                .setNegativeButton(R.string.cancle, null)
                .create().show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any selected item closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Sends one tag to the cloud and marks it uploaded. Offline, the tag keeps upload 0 and goes up
     * with the next sync.
     */
    class TagAsyn extends AsyncTask<TagDao, Integer, String> {
        @Override
        protected String doInBackground(TagDao... params) {
            // Only the first TagDao is handled; each execute passes exactly one.
            TagDao tag = params[0];
            try {
                if (MyApplication.isNetworkConnected(SettingManageTagsActivity.this)) {
                    // The cloud item and the local upload mark share this fresh time, which
                    // replaces the one set in the dialog.
                    String time = Tools.getTimeStr(Tools.getTimeNow());
                    tag.setUpdateTime(time);
                    if (tag.getIsDelete() == 1) {
                        TaskifyTableAmazonawsUntils.deleteTagItem(tag);
                    } else {
                        TaskifySummaryTable t_tag = new TaskifySummaryTable();
                        t_tag.setDataID(tag.getTagID());
                        t_tag.setTitle(tag.getName());
                        t_tag.setOwnerID(tag.getUserID());
                        t_tag.setCreateTime(tag.getCreateTime());
                        t_tag.setUpdateTime(time);
                        // The summary row carries the tag name as its title and is written as
                        // uploaded and not deleted, with the signed-in user as master.
                        t_tag.setItemType(3);
                        t_tag.setUpload(1);
                        t_tag.setIsDelete(0);
                        t_tag.setSubMemberID(tag.getSubMember());
                        t_tag.setTeamID(tag.getTeamID());
                        t_tag.setMasterID(MyApplication.owner_ownerID);
                        TaskifyTableAmazonawsUntils.insertTag(t_tag);
                    }
                    // Reached only after the cloud call returns; an exception before this leaves
                    // the local row at upload 0, just as when offline.
                    dbutil.updateTagUpload(tag.getTagID(), time);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }
    }
}
