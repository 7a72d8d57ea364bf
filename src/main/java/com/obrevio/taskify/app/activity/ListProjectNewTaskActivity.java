package com.obrevio.taskify.app.activity;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.Tools;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * New sub-task of the project in extra "projectID". Rows: the members (chosen among the
 * project's), the tag, the start and due dates with their reminders. The team is told by a
 * notification and a push.
 */
public class ListProjectNewTaskActivity extends ItemEditorActivity {
	protected TaskDao task;
	protected ProjectDao project;
	protected int content = R.string.new_task_notifi;
	private ArrayList<String> members;
	private ArrayList<OwnerDao> candidates = new ArrayList<OwnerDao>();

	@Override
	protected void load() {
		setTitle(R.string.new_task);
		result = Code.CODE_NEW_TASK;
		noDueDate = "0";
		task = loadTask();
		project = dbutil.getProject_projectID(task.getProOrListID());
		ArrayList<String> ids = memberIDs(json(project.getSubMemberID()));
		for (OwnerDao owner : dbutil.getAllOwner()) {
			if (ids.contains(owner.getUserID())) {
				candidates.add(owner);
			}
		}
		members = memberIDs(json(task.getSubMember()));
		name.setText(task.getName());
		note.setText(task.getNote());
		flag.setChecked("1".equals(ownerValue(task.getFlag())));
		tagID = (String) ownerValue(task.getTagID());
		startTime = task.getStartTime();
		endTime = task.getEndTime();
		JSONObject mine = mine(task.getNotification());
		addRow(names(members), R.drawable.ic_member);
		addRow(tagName(), R.drawable.ic_tags);
		addGroup(true, startTime, ints(mine.optJSONArray("startNotif")));
		addGroup(false, endTime, ints(mine.optJSONArray("endNotif")));
	}

	protected TaskDao loadTask() {
		TaskDao taskDao = new TaskDao();
		taskDao.setTaskID(MyApplication.getUUID());
		taskDao.setProOrListID(getIntent().getExtras().getString("projectID"));
		taskDao.setStartTime(Tools.getDayTimeStr(System.currentTimeMillis()));
		taskDao.setEndTime(noDueDate);
		int remind = dbutil.getSetting().getTaskDefaultNotifiction();
		if (remind > 0) {
			taskDao.setNotification(ownerJson(null, json("{\"startNotif\":[],\"endNotif\":[" + remind + "]}")));
		}
		return taskDao;
	}

	@Override
	protected void onRowClick(int position) {
		if (position == 0) {
			pickMembers(0, candidates, members, "TASK");
		} else {
			pickTag(1);
		}
	}

	@Override
	protected void save(String name, String time) {
		JSONObject subMember = json(project.getSubMemberID());
		task.setName(name);
		task.setNote(note.getText().toString());
		task.setFlag(ownerJson(task.getFlag(), flag.isChecked() ? "1" : "0"));
		task.setTagID(ownerJson(task.getTagID(), tagID));
		task.setStartTime(startTime);
		task.setEndTime(endTime);
		task.setNotification(notification(task.getNotification()));
		task.setSubMember(id(subMember, "master"), id(subMember, "manager"), members);
		task.setTeamID(project.getTeamID());
		task.setSelfData(members.contains(MyApplication.owner_ownerID) ? 1 : 0);
		task.setUpdateTime(time);
		task.setUpload(0);
		if (isNew) {
			task.setCreateTime(time);
			task.setHolderID(MyApplication.owner_ownerID);
		}
		write(task);
		ArrayList<String> team = new ArrayList<String>(members);
		team.add(0, id(subMember, "manager"));
		new UploadAsyn().executeOnExecutor(service, taskTable(task), notifi(content, team, task.getTaskID(), "Task", time));
	}

	protected void write(TaskDao taskDao) {
		dbutil.insertTask_pro(taskDao);
	}

	@Override
	protected void uploaded(TaskifySummaryTable table, String time) {
		dbutil.updateNewTask(table.getCompleted(), table.getDataID(), time, table.getCompletedTime());
	}

	@Override
	protected void publish(AwsPushHelper helper, String endpoint, String token, boolean android,
			TaskifySummaryTable table, String notifiID) {
		if (android) {
			helper.publishNewSubtaskShift(endpoint, token, table.getTitle(), project, table, notifiID,
					Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
		} else {
			helper.publishNewSubtaskShiftIOS(endpoint, token, table.getTitle(), project, table, notifiID,
					Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
		}
	}
}
