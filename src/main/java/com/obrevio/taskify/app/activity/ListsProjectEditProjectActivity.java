/*
 * Overrides the new-project screen's hooks for an existing project. loadProject reads the project
 * and flags the screen as an edit, and write saves it and moves its sub-tasks off dropped members.
 * uploaded then pushes those sub-tasks after the project itself, and publish sends the Android or
 * iOS project update push. The task IDs that write returns stay in changedTasks until uploaded
 * goes through them.
 */
package com.obrevio.taskify.app.activity;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.sns.AwsPushHelper;

import java.util.ArrayList;

/**
 * Edits the project named by extra "projectID"; the rows are those of ListProjectNewProjectActivity.
 * Its sub-tasks follow the new team: members taken off the project leave them too.
 */
public class ListsProjectEditProjectActivity extends ListProjectNewProjectActivity {
	/**
	 * Sub-task IDs that write changed for dropped members; it starts empty, so uploaded sends no
	 * sub-tasks until write has filled it.
	 */
	private ArrayList<String> changedTasks = new ArrayList<String>();

	@Override
	protected ProjectDao loadProject() {
		setTitle(R.string.edit_project);
		result = Code.CODE_EDITPROJECT;
		content = R.string.edit_project_notifi;
		isNew = false;
		// The project comes from the local database by the "projectID" extra, after the edit
		// title, result code and notification text are set.
		return dbutil.getProject_projectID(getIntent().getExtras().getString("projectID"));
	}

	@Override
	protected void write(ProjectDao projectDao, String time) {
		dbutil.updateProject(projectDao);
		// Dropped members are oldMembers minus members: old [a, b, c] and new [a, c] give [b], and
		// a member who was only added never appears here.
		ArrayList<String> removed = new ArrayList<String>(oldMembers);
		removed.removeAll(members);
		changedTasks = dbutil.changePro_taskMember(projectDao.getProjectID(), removed, projectDao.getTeamID(),
				MyApplication.owner_ownerID, MyApplication.owner_masterID, time);
	}

	@Override
	protected void uploaded(TaskifySummaryTable table, String time) {
		dbutil.changeProjectUpload(table.getCompleted(), table.getDataID(), time, table.getCompletedTime());
		for (String taskID : changedTasks) {
			TaskDao taskDao = dbutil.getTaskByID(taskID);
			// Each changed sub-task takes the project's upload time, goes to the cloud, and is
			// then marked uploaded locally with its own completion state.
			taskDao.setUpdateTime(time);
			TaskifyTableAmazonawsUntils.insertItem(taskTable(taskDao));
			dbutil.changeTaskUpload(taskDao.getCompleted(), taskID, time, taskDao.getCompletedTime());
		}
	}

	@Override
	protected void publish(AwsPushHelper helper, String endpoint, String token, boolean android,
			TaskifySummaryTable table, String notifiID) {
		if (android) {
			helper.publishUpdateProjectShift(endpoint, token, table, notifiID,
					Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
		} else {
			helper.publishUpdateProjectShiftIOS(endpoint, token, table, notifiID,
					Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
		}
	}
}
