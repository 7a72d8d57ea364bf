package com.obrevio.taskify.app.activity;

import android.content.DialogInterface;
import android.view.View;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.adapter.ManagerAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.Tools;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * New project of a business team. Rows: the manager (the boss or a manager, ManagerAdapter), the
 * members (MembersAdapter), the start and due dates with their reminders. The team is told by a
 * notification and a push.
 */
public class ListProjectNewProjectActivity extends ItemEditorActivity {
	protected ProjectDao project;
	protected int content = R.string.new_project_notifi;
	protected String master, manager;
	protected ArrayList<String> members, oldMembers;

	@Override
	protected void load() {
		setTitle(R.string.new_project);
		result = Code.CODE_NEW_PROJECT;
		dueRequired = true;
		flag.setVisibility(View.GONE);
		project = loadProject();
		JSONObject subMember = json(project.getSubMemberID());
		master = subMember.length() > 0 ? id(subMember, "master") : MyApplication.owner_masterID;
		manager = subMember.length() > 0 ? id(subMember, "manager") : MyApplication.owner_ownerID;
		members = memberIDs(subMember);
		oldMembers = new ArrayList<String>(members);
		name.setText(project.getName());
		note.setText(project.getNote());
		startTime = project.getStartTime();
		endTime = project.getEndTime();
		JSONObject mine = mine(project.getNotification());
		addRow(names(Arrays.asList(manager)), R.drawable.ic_member);
		addRow(names(members), R.drawable.ic_member);
		addGroup(true, startTime, ints(mine.optJSONArray("startNotif")));
		addGroup(false, endTime, ints(mine.optJSONArray("endNotif")));
	}

	protected ProjectDao loadProject() {
		ProjectDao projectDao = new ProjectDao();
		projectDao.setProjectID(MyApplication.getUUID());
		String today = Tools.getDayTimeStr(System.currentTimeMillis());
		projectDao.setStartTime(today);
		projectDao.setEndTime(today);
		int remind = dbutil.getSetting().getProjectDefaultNotification();
		if (remind > 0) {
			projectDao.setNotification(ownerJson(null, json("{\"startNotif\":[],\"endNotif\":[" + remind + "]}")));
		}
		return projectDao;
	}

	@Override
	protected void onRowClick(int position) {
		if (position == 1) {
			pickMembers(1, dbutil.getAllMember(), members, project.getProjectID());
			return;
		}
		final ArrayList<OwnerDao> managers = new ArrayList<OwnerDao>();
		ManagerAdapter.index = 0;
		for (OwnerDao owner : dbutil.getAllOwner()) {
			if (owner.getMold() != null && owner.getMold() != 2) {
				if (owner.getUserID().equals(manager)) {
					ManagerAdapter.index = managers.size();
				}
				managers.add(owner);
			}
		}
		choose(new ManagerAdapter(this, managers, project.getProjectID()), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				manager = managers.get(ManagerAdapter.index).getUserID();
				setRow(0, names(Arrays.asList(manager)));
			}
		});
	}

	@Override
	protected void save(String name, String time) {
		project.setName(name);
		project.setNote(note.getText().toString());
		project.setStartTime(startTime);
		project.setEndTime(endTime);
		project.setNotification(notification(project.getNotification()));
		project.setSubMemberID(master, manager, members);
		project.setHolderID(manager);
		ArrayList<String> team = new ArrayList<String>();
		for (String id : members) {
			if (!team.contains(id)) {
				team.add(id);
			}
		}
		team.remove(manager);
		team.add(0, manager);
		team.remove(master);
		team.add(0, master);
		project.setTeamID(team.toString().substring(1, team.toString().length() - 1));
		String me = MyApplication.owner_ownerID;
		if (MyApplication.mold == 0) {
			project.setSelfData(manager.equals(me) ? 1 : 0);
		} else {
			project.setSelfData(manager.equals(me) || members.contains(me) ? 1 : 0);
		}
		project.setUpdateTime(time);
		project.setUpload(0);
		if (isNew) {
			project.setCreateTime(time);
		}
		write(project, time);
		new UploadAsyn().executeOnExecutor(service, projectTable(project),
				notifi(content, team, project.getProjectID(), "Project", time));
	}

	protected void write(ProjectDao projectDao, String time) {
		dbutil.insertProject(projectDao);
	}

	/** The cloud row of a project, as ProjectAdapter builds it. */
	private static TaskifySummaryTable projectTable(ProjectDao projectDao) {
		TaskifySummaryTable table = new TaskifySummaryTable();
		table.setCompleted(projectDao.getCompleted());
		table.setCompletedTime(projectDao.getCompletedTime());
		table.setCreateTime(projectDao.getCreateTime());
		table.setEndTime(projectDao.getEndTime());
		table.setOwnerID(projectDao.getHolderID());
		table.setIsDelete(projectDao.getIsDelete());
		table.setItemType(0);
		table.setTitle(projectDao.getName());
		table.setDataID(projectDao.getProjectID());
		table.setStartTime(projectDao.getStartTime());
		table.setUpdateTime(projectDao.getUpdateTime());
		table.setUpload(1);
		table.setVisible(projectDao.getVisible());
		table.setSubMemberID(projectDao.getSubMemberID());
		table.setNote(projectDao.getNote());
		table.setNotification(projectDao.getNotification());
		table.setTeamID(projectDao.getTeamID());
		table.setMasterID(MyApplication.owner_masterID);
		return table;
	}

	@Override
	protected void uploaded(TaskifySummaryTable table, String time) {
		dbutil.updateNewProject(table.getDataID(), time);
	}

	@Override
	protected void publish(AwsPushHelper helper, String endpoint, String token, boolean android,
			TaskifySummaryTable table, String notifiID) {
		if (android) {
			helper.publishNewProjectShift(endpoint, token, table.getTitle(), table, notifiID,
					Constants.ANDROID_PLATFORM, AwsPushHelper.attributesMap);
		} else {
			helper.publishNewProjectShiftIOS(endpoint, token, table.getTitle(), table, notifiID,
					Constants.IOS_PLATFORM, AwsPushHelper.attributesMap);
		}
	}
}
