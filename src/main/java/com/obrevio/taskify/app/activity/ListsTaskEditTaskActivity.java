package com.obrevio.taskify.app.activity;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.TaskDao;

/** Edits the list task named by extra "taskID"; the rows are those of ListTaskNewTaskActivity. */
public class ListsTaskEditTaskActivity extends ListTaskNewTaskActivity {

	@Override
	protected TaskDao loadTask() {
		setTitle(R.string.edit_task);
		result = Code.CODE_EDIT_TASK;
		isNew = false;
		TaskDao taskDao = dbutil.getTaskByID(getIntent().getExtras().getString("taskID"));
		// A task whose list is gone shows the Inbox, where it is saved.
		if (!dbutil.isInbox(taskDao.getProOrListID())) {
			taskDao.setProOrListID(dbutil.getLists_Inbox().getListID());
		}
		return taskDao;
	}

	@Override
	protected void write(TaskDao taskDao) {
		dbutil.updateTask(taskDao);
	}

	@Override
	protected void uploaded(TaskifySummaryTable table, String time) {
		dbutil.changeTaskUpload(table.getCompleted(), table.getDataID(), time, table.getCompletedTime());
	}
}
