/*
 * Overrides the new-sub-task screen's hooks for an existing sub-task. loadTask flags an edit and
 * reads the task by the "taskID" extra, and write updates it locally. uploaded marks it sent with
 * the cloud row's completion state, and publish sends the Android or iOS sub-task update push
 * along with the inherited project.
 */
package com.obrevio.taskify.app.activity;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.sns.AwsPushHelper;

/** Edits the sub-task named by extra "taskID"; the rows are those of ListProjectNewTaskActivity. */
public class ListsProjectEditTaskActivity extends ListProjectNewTaskActivity {

	@Override
	protected TaskDao loadTask() {
		setTitle(R.string.edit_task);
		result = Code.CODE_EDIT_TASK;
		content = R.string.edit_task_notifi;
		isNew = false;
		return dbutil.getTaskByID(getIntent().getExtras().getString("taskID"));
	}

	@Override
	protected void write(TaskDao taskDao) {
		dbutil.updatePro_task(taskDao);
	}

	@Override
	protected void uploaded(TaskifySummaryTable table, String time) {
		// The task ID comes from the uploaded row's dataID, not from a field of this screen.
		dbutil.changeTaskUpload(table.getCompleted(), table.getDataID(), time, table.getCompletedTime());
	}

	@Override
	protected void publish(AwsPushHelper helper, String endpoint, String token, boolean android,
			TaskifySummaryTable table, String notifiID) {
		if (android) {
			helper.publishUpdateSubtaskShift(endpoint, token, project, table, notifiID,
					Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
		} else {
			helper.publishUpdateSubtaskShiftIOS(endpoint, token, project, table, notifiID,
					Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
		}
	}
}
