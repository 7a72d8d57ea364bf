package com.obrevio.taskify;

import android.content.DialogInterface;
import android.support.design.widget.FloatingActionButton;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.adapter.MenuListAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.EventManager;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, DataChangeCallBack,
        OnNewCommentListener {


    private DatebaseUtil dbutil;
    private ArrayList<TaskDao> tasks;
    private ArrayList<TaskifySummaryTable> t_tasks;
    private FloatingActionButton float_bt;
    private Toolbar toolbar;

    private String filterTagID;
    private int hideCompleted;


    private HashMap<String, Object> selectListData;
    private ArrayList<ListsDao> listsArrayList;
    private HashMap<String, Object> listCheckedData;
    private SettingDao settdao;
    private EventManager eventManager;
    private ExecutorService service;

    private int index;
    private int asyn_flag;
    private MyApplication application;


    private MenuListAdapter adapter;

    private ArrayList<TaskDao> t_inbox;
    private ArrayList<TaskDao> t_flag;
    private ArrayList<TaskDao> t_today;
    private ArrayList<TaskDao> t_focus;
    private ArrayList<HashMap<String, Object>> mArrayList;
    private ArrayList<Integer> sum;
    private ListsDao inbox;
    private String nowTime;
    private int s_i, s_t, s_f, s_fl ,s_pj;
    private MenuItem menu_edit, menu_delete,menu_filter,menu_hide;


    /**
     * Opens an edit dialog prefilled with name. On save it writes the new name locally, refreshes
     * the menu row at position and queues a list sync record.
     */
    private void renameList(String name, final String listId, final int position) {


        View view_dialog = getLayoutInflater().inflate(R.layout.dialog_edit, null);
        final EditText edit_view = (EditText) view_dialog.findViewById(R.id.editview);
        edit_view.setText(name);
        // Puts the cursor after the existing name.
        edit_view.setSelection(name.length());
        AlertDialog alert = new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.enit_list)).setView(view_dialog).
                setPositiveButton(getResources().getString(R.string.save), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Blank or whitespace-only names are rejected with the same message as a
                        // null text.
                        if (edit_view.getText() != null) {
                            String new_name = edit_view.getText().toString();
                            if (new_name.trim().length() > 0) {
                                // A false result is treated as a name clash. Returning here leaves
                                // the database, menu and sync untouched.
                                if (!dbutil.isListName(new_name)) {
                                    Toast.makeText(MainActivity.this, "The list '" + new_name + "' is existed, please add another one.", Toast.LENGTH_LONG).show();
                                    return;
                                }
                                // One timestamp is stored locally and sent as the sync update
                                // time, so both sides agree.
                                String list_time = Tools.getTimeStr(System.currentTimeMillis());
                                dbutil.updateLists(listId, new_name, list_time);


                                toolbar.setTitle(new_name);
                                // Updates the menu row and the checked-list snapshot in place so
                                // the title and selection match without reloading from the
                                // database.
                                mArrayList.get(position).put("content", new_name);
                                selectListData = mArrayList.get(position);
                                listCheckedData.put("listName", selectListData.get("content"));
                                listCheckedData.put("listId", selectListData.get("id"));
                                listCheckedData.put("position", position);
                                adapter.setData(mArrayList);
                                adapter.notifyDataSetChanged();

                                // listsArrayList and mArrayList must stay index-aligned. The same
                                // position addresses both.
                                ListsDao listsDao = listsArrayList.get(position);
                                listsDao.setListName(new_name);
                                TaskifySummaryTable taskifySummaryTable = new TaskifySummaryTable();
                                // 2 is the item type used here for list records; task records use
                                // 1.
                                taskifySummaryTable.setItemType(2);
                                taskifySummaryTable.setCreateTime(listsDao.getListCreateTime());
                                taskifySummaryTable.setOwnerID(listsDao.getUserID());
                                taskifySummaryTable.setIsDelete(listsDao.getIsDelete());
                                taskifySummaryTable.setDataID(listsDao.getListID());
                                taskifySummaryTable.setTitle(new_name);
                                taskifySummaryTable.setSubMemberID(listsDao.getSubMember());
                                taskifySummaryTable.setUpdateTime(list_time);
                                taskifySummaryTable.setUpload(1);
                                taskifySummaryTable.setMasterID(MyApplication.owner_ownerID);
                                taskifySummaryTable.setTeamID(MyApplication.owner_ownerID);
                                // Set just before starting the upload. The field is shared, so a
                                // later rename or delete overwrites it.
                                asyn_flag = 3;
                                new MyDDBAsyn().executeOnExecutor(service, taskifySummaryTable);

                                Tools.hideKeyboard(MainActivity.this, edit_view.getWindowToken());


                            } else {
                                Toast.makeText(MainActivity.this, "The list name is not null, please add another one.", Toast.LENGTH_LONG).show();

                            }
                        } else {
                            Toast.makeText(MainActivity.this, "The list name is not null, please add another one.", Toast.LENGTH_LONG).show();

                        }

                    }
                }).setNegativeButton(getResources().getString(R.string.cancle), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Tools.hideKeyboard(MainActivity.this, edit_view.getWindowToken());
                    }
                })
                .create();
        alert.show();
        // Called after show() so the field is attached to a window when the keyboard is requested.
        Tools.displayKeyboard(edit_view);


    }


    /**
     * Soft-deletes the list and all its tasks with one timestamp, switches the screen back to
     * Inbox, removes the menu row and queues the deletion for sync.
     */
    private void deleteList(String name, final String listId, final int position) {
        new AlertDialog.Builder(this).setTitle(R.string.delete_list).
                setMessage("Do you want to delete '" + name + "'?").
                setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String time = Tools.getTimeStr(System.currentTimeMillis());
                        dbutil.updateListDelete(listId, time);
                        dbutil.updateTaskDelete(listId, time);
                        // The view is switched to Inbox before the row is removed, so the deleted
                        // list is never left showing.
                        index = 0;
                        showTab(false);
                        refreshMenu(false, 0);
                        showFragment(0);

                        toolbar.setTitle(getResources().getString(R.string.inbox));
                        menu_edit.setVisible(false);
                        menu_delete.setVisible(false);
                        menu_filter.setVisible(true);
                        menu_hide.setVisible(true);
                        float_bt.setVisibility(View.VISIBLE);
                        // inbox is set by statistical(). Until then it is null and the Inbox
                        // refresh is skipped.
                        if (inbox != null) {
                            String listID = inbox.getListID();
                            // The tag filter is reset to "0000" and the same value is passed to
                            // initData.
                            filterTagID = "0000";
                            refreshFilterTitle(0);
                            eventManager.initData("item_inbox", listID, filterTagID, hideCompleted);
                            eventManager.notifyItem(0);
                        }
                        mArrayList.remove(position);
                        selectListData.clear();
                        adapter.setData(mArrayList);
                        // -1 clears the adapter's highlighted row.
                        adapter.setSelectItem(-1);
                        adapter.notifyDataSetChanged();
                        TaskifySummaryTable list = new TaskifySummaryTable();
                        list.setItemType(2);
                        // listsArrayList was not shortened with mArrayList, so position still
                        // points at the deleted list here. The sync record is built from it.
                        list.setSubMemberID(listsArrayList.get(position).getSubMember());
                        list.setIsDelete(1);
                        list.setCreateTime(listsArrayList.get(position).getListCreateTime());
                        list.setDataID(listsArrayList.get(position).getListID());
                        list.setTitle(listsArrayList.get(position).getListName());
                        list.setOwnerID(listsArrayList.get(position).getUserID());
                        list.setUpdateTime(time);
                        list.setUpload(1);
                        list.setItemType(2);
                        list.setMasterID(MyApplication.owner_ownerID);
                        // Read after updateTaskDelete, each record is marked isDelete 1 with the
                        // same time as the list. This local tasks shadows the field.
                        ArrayList<TaskDao> tasks = dbutil.getTask_proOrListID_1(listId);
                        // Only the list record is passed to executeOnExecutor. The task records
                        // are kept in the t_tasks field.
                        t_tasks = new ArrayList<>();
                        for (int i = 0; i < tasks.size(); i++) {
                            TaskifySummaryTable t_task = new TaskifySummaryTable();
                            t_task.setItemType(1);
                            t_task.setMasterID(MyApplication.owner_ownerID);
                            t_task.setSubMemberID(tasks.get(i).getSubMember());
                            t_task.setCompleted(tasks.get(i).getCompleted());
                            t_task.setCreateTime(tasks.get(i).getCreateTime());
                            t_task.setEndTime(tasks.get(i).getEndTime());
                            t_task.setFlag(tasks.get(i).getFlag());
                            t_task.setIsDelete(1);
                            t_task.setTitle(tasks.get(i).getName());
                            t_task.setLPTID(tasks.get(i).getProOrListID());
                            t_task.setDataID(tasks.get(i).getTaskID());
                            t_task.setStartTime(tasks.get(i).getStartTime());
                            t_task.setUpdateTime(time);
                            t_task.setCompletedTime(tasks.get(i).getCompletedTime());
                            t_task.setUpload(1);
                            t_task.setNote(tasks.get(i).getNote());
                            t_task.setNotification(tasks.get(i).getNotification());
                            t_task.setTagID(tasks.get(i).getTagID());
                            t_tasks.add(t_task);
                        }
                        // Same shared-field rule as in renameList. Here the value is 2.
                        asyn_flag = 2;
                        new MyDDBAsyn().executeOnExecutor(service, list);


                    }
                }).setNegativeButton("No", null).create().show();

    }


    /**
     * Data statistics: counts inbox, today, focus and flagged items.
     */
    public void statistical() {
        // Every collection is rebuilt, so repeated calls never add to earlier results.
        sum = new ArrayList<>();
        t_inbox = new ArrayList<>();
        t_flag = new ArrayList<>();
        t_today = new ArrayList<>();
        t_focus = new ArrayList<>();
        tasks = new ArrayList<>();
        int flag = 0;
        ArrayList<ProjectDao> projects_in_team = dbutil.getUnCompletedProject(MyApplication.owner_ownerID);
        tasks = dbutil.getAllSelfTask();
        // The project count is kept in s_pj but is not added to sum.
        s_pj=projects_in_team.size();
        // inbox must be non-null before the task loop, which reads its list ID.
        inbox = dbutil.getLists_Inbox();
        settdao = dbutil.getSetting();
        long currentTime = System.currentTimeMillis();
        nowTime = Tools.getDayTimeStr(currentTime);
        String dayTomorrow = Tools.getDayTomorrowStr(currentTime);
        String thenInSeven = Tools.getNext7DaysStr(currentTime);
        for (int i = 0; i < tasks.size(); i++) {
            JSONObject isFlag = null;

            try {
                // Missing or empty flag JSON and malformed JSON all count as unflagged.
                if ((tasks.get(i).getFlag() == null) || (tasks.get(i).getFlag().isEmpty())) {
                    flag = 0;
                } else {
                    isFlag = new JSONObject(tasks.get(i).getFlag());
                    // This matches the owner ID anywhere in the raw JSON text. If the ID appears
                    // only as a value, get() throws JSONException and the catch counts the task as
                    // unflagged.
                    if (tasks.get(i).getFlag().contains(MyApplication.owner_ownerID)) {
                        // The value under the owner's key must be a JSON string of digits, since
                        // it is cast to String before parsing. Only the value 1 counts as flagged.
                        flag = Integer.parseInt((String) isFlag.get(MyApplication.owner_ownerID));
                    } else {
                        flag = 0;
                    }

                }
            } catch (JSONException e) {
                e.printStackTrace();
                flag = 0;
            }

            // Any completed value other than 1 is treated as open for Inbox and Flagged.
            if (tasks.get(i).getCompleted() != 1) {
                if (tasks.get(i).getProOrListID().equals(inbox.getListID())) {
                    t_inbox.add(tasks.get(i));
                }
                if (flag == 1) {
                    t_flag.add(tasks.get(i));
                }
            }

        }
        s_i = t_inbox.size();

        for (int i = 0; i < tasks.size(); i++) {
            String startTime = tasks.get(i).getStartTime();
            String endTime = tasks.get(i).getEndTime();
            if (tasks.get(i).getCompleted() != 1) {
                // Four cases of the two Today settings. Both on: undated tasks, tasks due today or
                // earlier, and ranges covering or ending before today. Overdue only: the same
                // minus undated tasks. Undated only: undated tasks, tasks due exactly today, and
                // ranges covering today. Neither: only dated tasks due exactly today or covering
                // today.
                if ((settdao.getShowOverdueTasksOnToday() == 1) && (settdao.getShowUndatedTasksOnToday() == 1)) {
                    if (startTime == null) {
                        if (endTime == null) {
                            t_today.add(tasks.get(i));
                        } else {
                            // Day strings are compared as longs, so nowTime, dayTomorrow,
                            // thenInSeven and every task and project time must share one all-digit
                            // layout in which numeric order is date order. A non-numeric value
                            // throws NumberFormatException.
                            if (Long.parseLong(endTime) <= Long.parseLong(nowTime)) {
                                t_today.add(tasks.get(i));
                            }
                        }
                    } else {
                        // A task with a start time must also have an end time.
                        // Long.parseLong(null) throws NumberFormatException.
                        if (((Long.parseLong(nowTime) >= Long.parseLong(startTime)) && (Long.parseLong(nowTime) <= Long.parseLong(endTime))) || (Long.parseLong(nowTime) > Long.parseLong(endTime))) {
                            t_today.add(tasks.get(i));
                        }
                    }

                } else if ((settdao.getShowOverdueTasksOnToday() == 1) && (settdao.getShowUndatedTasksOnToday() == 0)) {
                    if (endTime != null) {
                        if (startTime == null) {
                            if (Long.parseLong(endTime) <= Long.parseLong(nowTime)) {
                                t_today.add(tasks.get(i));
                            }
                        } else {
                            if (((Long.parseLong(nowTime) >= Long.parseLong(startTime)) && (Long.parseLong(nowTime) <= Long.parseLong(endTime))) || (Long.parseLong(nowTime) > Long.parseLong(endTime))) {
                                t_today.add(tasks.get(i));
                            }
                        }
                    }

                } else if ((settdao.getShowOverdueTasksOnToday() == 0) && (settdao.getShowUndatedTasksOnToday() == 1)) {
                    if (startTime == null) {
                        if (endTime == null) {
                            t_today.add(tasks.get(i));
                        } else {
                            if (Long.parseLong(endTime) == Long.parseLong(nowTime)) {
                                t_today.add(tasks.get(i));
                            }
                        }
                    } else {
                        if (((Long.parseLong(nowTime) >= Long.parseLong(startTime)) && (Long.parseLong(nowTime) <= Long.parseLong(endTime)))) {
                            t_today.add(tasks.get(i));
                        }
                    }
                } else {
                    if (endTime != null) {
                        if (startTime == null) {
                            if (Long.parseLong(endTime) == Long.parseLong(nowTime)) {
                                t_today.add(tasks.get(i));
                            }
                        } else {
                            if (((Long.parseLong(nowTime) >= Long.parseLong(startTime)) && (Long.parseLong(nowTime) <= Long.parseLong(endTime)))) {
                                t_today.add(tasks.get(i));
                            }
                        }
                    }
                }
            }
        }

        for (int j = 0; j < projects_in_team.size(); j++) {
            ProjectDao projectDao = projects_in_team.get(j);
            // Only the user's own uncompleted projects count toward Today.
            if ((projectDao.getSelfData() == 1) && (projectDao.getCompleted() == 0)) {
                String team_start_time = projects_in_team.get(j).getStartTime();
                String team_end_time = projects_in_team.get(j).getEndTime();
                if (settdao.getShowOverdueTasksOnToday() == 1) {
                    if (projectDao.getCompleted() == 1) {
                        if (Long.parseLong(projectDao.getCompletedTime()) > Long.parseLong(projectDao.getEndTime())) {
                            TaskDao taskDao = new TaskDao();
                            // The placeholder carries no task data. Its flag holds the project's
                            // index j in projects_in_team and it exists only to raise the today
                            // count. The overdue test (end < now) and the range test (now <= end)
                            // cannot both hold, so each project is added at most once.
                            taskDao.setFlag("" + j);
                            t_today.add(taskDao);
                        }
                    }else{
                        if (Long.parseLong(projectDao.getEndTime())< Long.parseLong(nowTime)) {
                            TaskDao taskDao = new TaskDao();
                            taskDao.setFlag("" + j);
                            t_today.add(taskDao);
                        }
                    }
                }
                if ((Long.parseLong(nowTime) >= Long.parseLong(team_start_time)) && (Long.parseLong(nowTime) <= Long.parseLong(team_end_time))) {
                    TaskDao taskDao = new TaskDao();
                    taskDao.setFlag("" + j);
                    t_today.add(taskDao);
                }
            }

        }
        s_t = t_today.size();

        for (int i = 0; i < tasks.size(); i++) {
            String startTime = tasks.get(i).getStartTime();
            String endTime = tasks.get(i).getEndTime();
            // Focus only considers tasks with an end time and completed == 0. The Inbox and Today
            // loops use != 1 instead, so other completed values differ between them.
            if (endTime != null && tasks.get(i).getCompleted() == 0) {
                // FocusMeans 0 is due today or overdue. 1 is today only. 2 is today or tomorrow. 3
                // is today, tomorrow or overdue. 4 is today or starting/ending within the next
                // seven days. Any other value adds nothing.
                if (settdao.getFocusMeans() == 0) {
                    if (tasks.get(i).getStartTime() == null) {
                        if (Long.parseLong(tasks.get(i).getEndTime()) <= Long.parseLong(nowTime)) {
                            t_focus.add(tasks.get(i));
                        }
                    } else {
                        if ((((Long.parseLong(nowTime) >= Long.parseLong(startTime)) && (Long.parseLong(nowTime) <= Long.parseLong(endTime))) || (Long.parseLong(nowTime) > Long.parseLong(endTime)))) {
                            t_focus.add(tasks.get(i));
                        }
                    }
                } else if (settdao.getFocusMeans() == 1) {
                    if (tasks.get(i).getStartTime() == null) {
                        if (Long.parseLong(tasks.get(i).getEndTime()) == Long.parseLong(nowTime)) {
                            t_focus.add(tasks.get(i));
                        }
                    } else {
                        if (((Long.parseLong(nowTime) >= Long.parseLong(startTime)) && (Long.parseLong(nowTime) <= Long.parseLong(endTime)))) {
                            t_focus.add(tasks.get(i));
                        }
                    }
                } else if (settdao.getFocusMeans() == 2) {
                    if (tasks.get(i).getStartTime() == null) {
                        if ((Long.parseLong(tasks.get(i).getEndTime()) == Long.parseLong(nowTime)) || (Long.parseLong(endTime) == Long.parseLong(dayTomorrow))) {
                            t_focus.add(tasks.get(i));
                        }
                    } else {
                        if (((Long.parseLong(nowTime) >= Long.parseLong(startTime)) && (Long.parseLong(nowTime) <= Long.parseLong(endTime))) || ((Long.parseLong(dayTomorrow) >= Long.parseLong(startTime)) && (Long.parseLong(dayTomorrow) <= Long.parseLong(endTime)))) {
                            t_focus.add(tasks.get(i));
                        }
                    }
                } else if (settdao.getFocusMeans() == 3) {
                    if (tasks.get(i).getStartTime() == null) {
                        // The last clause reduces to the tomorrow test, since !(a != b) is just a
                        // == b. So an undated-start task is in focus when its end is today or
                        // earlier, or exactly tomorrow.
                        if ((Long.parseLong(tasks.get(i).getEndTime()) <= Long.parseLong(nowTime)) || (!(Long.parseLong(endTime) != Long.parseLong(dayTomorrow)) || (Long.parseLong(endTime) == Long.parseLong(dayTomorrow)))) {
                            t_focus.add(tasks.get(i));
                        }
                    } else {
                        if ((((Long.parseLong(nowTime) >= Long.parseLong(startTime)) && (Long.parseLong(nowTime) <= Long.parseLong(endTime))) || ((Long.parseLong(dayTomorrow) >= Long.parseLong(startTime)) && (Long.parseLong(dayTomorrow) <= Long.parseLong(endTime))) || (Long.parseLong(nowTime) > Long.parseLong(endTime)))) {
                            t_focus.add(tasks.get(i));
                        }
                    }

                } else if (settdao.getFocusMeans() == 4) {
                    if (tasks.get(i).getStartTime() == null) {
                        // The end must be today, or strictly after today and no later than
                        // thenInSeven.
                        if (((Long.parseLong(endTime) == Long.parseLong(nowTime)))
                                || ((Long.parseLong(nowTime) < Long.parseLong(endTime)) && (Long.parseLong(endTime) <= Long.parseLong(thenInSeven)))) {
                            t_focus.add(tasks.get(i));
                        }

                    } else {
                        if ((((Long.parseLong(nowTime) >= Long.parseLong(startTime)) && (Long.parseLong(nowTime) <= Long.parseLong(endTime))) || ((Long.parseLong(nowTime) < Long.parseLong(startTime)) && (Long.parseLong(startTime) <= Long.parseLong(thenInSeven))))) {
                            t_focus.add(tasks.get(i));
                        }
                    }
                }
            }

        }

        // Same FocusMeans rules applied to projects. Placeholders hold the project index k in
        // their flag and only add to the focus count.
        for (int k = 0; k < projects_in_team.size(); k++) {
            if((projects_in_team.get(k).getSelfData() == 1)&&(projects_in_team.get(k).getCompleted()==0)){
                String team_start_time = projects_in_team.get(k).getStartTime();
                String team_end_time = projects_in_team.get(k).getEndTime();
                if (settdao.getFocusMeans() == 0) {
                    if ((((Long.parseLong(nowTime) >= Long.parseLong(team_start_time)) && (Long.parseLong(nowTime) <= Long.parseLong(team_end_time))) || (Long.parseLong(nowTime) > Long.parseLong(team_end_time)))) {
                        TaskDao taskDao = new TaskDao();
                        taskDao.setFlag("" + k);
                        t_focus.add(taskDao);
                    }
                } else if (settdao.getFocusMeans() == 1) {
                    if (((Long.parseLong(nowTime) >= Long.parseLong(team_start_time)) && (Long.parseLong(nowTime) <= Long.parseLong(team_end_time)))) {
                        TaskDao taskDao = new TaskDao();
                        taskDao.setFlag("" + k);
                        t_focus.add(taskDao);
                    }
                } else if (settdao.getFocusMeans() == 2) {
                    if (((Long.parseLong(nowTime) >= Long.parseLong(team_start_time)) && (Long.parseLong(nowTime) <= Long.parseLong(team_end_time))) || ((Long.parseLong(dayTomorrow) >= Long.parseLong(team_start_time)) && (Long.parseLong(dayTomorrow) <= Long.parseLong(team_end_time)))) {
                        TaskDao taskDao = new TaskDao();
                        taskDao.setFlag("" + k);
                        t_focus.add(taskDao);
                    }
                }else if (settdao.getFocusMeans() == 3) {
                    if ((((Long.parseLong(nowTime) >= Long.parseLong(team_start_time)) && (Long.parseLong(nowTime) <= Long.parseLong(team_end_time)))
                            || ((Long.parseLong(dayTomorrow) >= Long.parseLong(team_start_time)) && (Long.parseLong(dayTomorrow) <= Long.parseLong(team_end_time)))
                            || (Long.parseLong(nowTime) > Long.parseLong(team_end_time)))) {
                        TaskDao taskDao = new TaskDao();
                        taskDao.setFlag("" + k);
                        t_focus.add(taskDao);
                    }
                } else if (settdao.getFocusMeans() == 4) {
                    if (((Long.parseLong(nowTime) >= Long.parseLong(team_start_time)) && (Long.parseLong(nowTime) <= Long.parseLong(team_end_time))
                            || (Long.parseLong(nowTime) < Long.parseLong(team_start_time) && Long.parseLong(team_start_time) <= Long.parseLong(thenInSeven)))) {
                        TaskDao taskDao = new TaskDao();
                        taskDao.setFlag("" + k);
                        t_focus.add(taskDao);
                    }
                }
            }
        }
        s_f = t_focus.size();

        s_fl = t_flag.size();
        // Fixed order: inbox, today, focus, flagged.
        sum.add(s_i);
        sum.add(s_t);
        sum.add(s_f);
        sum.add(s_fl);
    }


}
