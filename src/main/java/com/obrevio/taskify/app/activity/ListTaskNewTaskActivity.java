package com.obrevio.taskify.app.activity;

import android.content.DialogInterface;
import android.os.Bundle;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.adapter.CreateInAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.TaskDao;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * New task of the user's own lists: in the Inbox, or in the list MainActivity passes in "data"
 * ("listData": listName, listId, position). Rows: the list ("create in"), the tag, the due date and
 * its reminders. A list task has no start date; its reminders are the top-level "endNotif" array.
 */
public class ListTaskNewTaskActivity extends ItemEditorActivity {
	protected TaskDao task;
	private ArrayList<ListsDao> lists = new ArrayList<ListsDao>();
	private ArrayList<String> listNames = new ArrayList<String>();

	@Override
	protected void load() {
		setTitle(R.string.new_task);
		result = Code.CODE_NEW_TASK;
		// The Inbox first: CreateInAdapter falls back to index 0 as "Inbox".
		ListsDao inbox = dbutil.getLists_Inbox();
		lists.add(inbox);
		for (ListsDao list : dbutil.getAlllists(MyApplication.owner_ownerID)) {
			if (!list.getListID().equals(inbox.getListID())) {
				lists.add(list);
			}
		}
		for (ListsDao list : lists) {
			listNames.add(list.getListName());
		}
		task = loadTask();
		name.setText(task.getName());
		note.setText(task.getNote());
		flag.setChecked("1".equals(ownerValue(task.getFlag())));
		tagID = (String) ownerValue(task.getTagID());
		endTime = task.getEndTime();
		addRow(listNames.get(listIndex()), R.drawable.ic_null);
		addRow(tagName(), R.drawable.ic_tags);
		addGroup(false, endTime, ints(json(task.getNotification()).optJSONArray("endNotif")));
	}

	protected TaskDao loadTask() {
		TaskDao taskDao = new TaskDao();
		taskDao.setTaskID(MyApplication.getUUID());
		taskDao.setProOrListID(lists.get(0).getListID());
		Bundle data = getIntent().getBundleExtra("data");
		if (data != null) {
			HashMap<?, ?> listData = (HashMap<?, ?>) data.getSerializable("listData");
			taskDao.setProOrListID(listData.get("listId").toString());
		}
		int remind = dbutil.getSetting().getTaskDefaultNotifiction();
		if (remind > 0) {
			taskDao.setNotification("{\"endNotif\":[" + remind + "]}");
		}
		return taskDao;
	}

	private int listIndex() {
		for (int i = 0; i < lists.size(); i++) {
			if (lists.get(i).getListID().equals(task.getProOrListID())) {
				return i;
			}
		}
		return 0;
	}

	@Override
	protected void onRowClick(int position) {
		if (position == 1) {
			pickTag(1);
			return;
		}
		CreateInAdapter.index = listIndex();
		choose(new CreateInAdapter(this, listNames, listNames.get(listIndex())), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				task.setProOrListID(lists.get(CreateInAdapter.index).getListID());
				setRow(0, listNames.get(CreateInAdapter.index));
			}
		});
	}

	@Override
	protected void save(String name, String time) {
		task.setName(name);
		task.setNote(note.getText().toString());
		task.setFlag(ownerJson(task.getFlag(), flag.isChecked() ? "1" : "0"));
		task.setTagID(ownerJson(task.getTagID(), tagID));
		task.setEndTime(endTime);
		try {
			task.setNotification(new JSONObject().put("endNotif", new JSONArray(reminders(END))).toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		task.setUpdateTime(time);
		task.setUpload(0);
		if (isNew) {
			task.setCreateTime(time);
			task.setHolderID(MyApplication.owner_ownerID);
			task.setSubMember(MyApplication.owner_ownerID);
			task.setTeamID(MyApplication.owner_ownerID);
			task.setSelfData(1);
		}
		write(task);
		new UploadAsyn().executeOnExecutor(service, taskTable(task), null);
	}

	protected void write(TaskDao taskDao) {
		dbutil.insertTask_pro(taskDao);
	}

	@Override
	protected void uploaded(TaskifySummaryTable table, String time) {
		dbutil.updateNewTask(table.getCompleted(), table.getDataID(), time, table.getCompletedTime());
	}
}
