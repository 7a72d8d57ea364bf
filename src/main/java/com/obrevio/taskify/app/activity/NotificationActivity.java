/*
 * Lists the current owner's new notifications and lets the user clear them. getData reads the rows
 * on a single background thread and, for each one, looks up the parent project or task, its member
 * avatars and the holder's avatar. The finished list is posted to handler, which swaps it into
 * list on the UI thread and toggles between the recycler and the empty view. The clear menu item
 * sets each listed notification's status to 0 and empties the screen. Back and the toolbar home
 * button both return result code CODE_NOTIFI.
 */
package com.obrevio.taskify.app.activity;

import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.adapter.NotificationAdapter;
import com.obrevio.taskify.app.entity.Code;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.entity.TaskDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationActivity extends BaseActivity {
    /**
     * Runs each load as one task at a time, in submission order. It is shut down in onDestroy.
     */
    private ExecutorService service= Executors.newSingleThreadExecutor();
    private DatebaseUtil dbutil;
    private MyApplication application;
    /**
     * The list shown by the adapter. It is changed only on the UI thread, by handler and the clear
     * menu item.
     */
    private ArrayList<Map<String,Object>>list;
    private RecyclerView recyclerView;
    private Toolbar toolbar;
    private NotificationAdapter adapter;
    private LinearLayout no_data;
    /**
     * True only when the locale's date order starts with the day.
     */
    private boolean isDayFirst;
    private char[] dateFormatOrder;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification);
        dbutil=new DatebaseUtil(this);
        application=(MyApplication)getApplication();
        list=new ArrayList<>();
        toolbar=(Toolbar)findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Returns the locale's order of day, month and year, e.g. "dMy" gives isDayFirst true and
        // "Mdy" gives false. Any first character other than 'd' leaves it false.
        dateFormatOrder=android.text.format.DateFormat.getDateFormatOrder(NotificationActivity.this);
        if(dateFormatOrder[0]=='d'){
            isDayFirst=true;
        }else if(dateFormatOrder[0]=='M'){
            isDayFirst=false;
        }else if(dateFormatOrder[0]=='y'){
            isDayFirst=false;
        }else {
            isDayFirst=false;
        }
        no_data=(LinearLayout)findViewById(R.id.no_data);
        recyclerView=(RecyclerView ) findViewById(R.id.recycleView);
        LinearLayoutManager layoutManager=new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter=new NotificationAdapter(this);
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, because handler calls the adapter when the load
        // finishes.
        getData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // shutdown stops new tasks from being accepted, but a load already queued or running still
        // finishes.
        service.shutdown();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_clear, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Only notifications currently in list are marked 0. Rows dropped during loading because
        // their parent is missing keep their status.
        if(item.getItemId()==R.id.clear){
            for(Map<String,Object>map:list){
                String id=map.get("id").toString();
                dbutil.setNotifiStatus(id,0);
            }
            list.clear();
            adapter.setData(list);
            adapter.notifyDataSetChanged();
            no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);

        }else if(item.getItemId()==android.R.id.home){
            // Gives the same result code as onBackPressed, so the calling screen sees the same
            // result either way.
            setResult(Code.CODE_NOTIFI);
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void getData() {
        service.execute(new Runnable() {
            @Override
            public void run() {
                ArrayList<Map<String, Object>> temp=new ArrayList<Map<String, Object>>();
                // Runs on the executor thread. Columns are read by position: 0 id, 1 content, 2
                // parentID, 3 updateTime, 4 note, 5 holderID.
                Cursor cursor=dbutil.getNewNotification(MyApplication.owner_ownerID);
                if(cursor.getCount()>0){
                    while (cursor.moveToNext()){
                        String id=cursor.getString(0);
                        String content=cursor.getString(1);
                        String parentID=cursor.getString(2);
                        String updateTime=cursor.getString(3);
                        String note=cursor.getString(4);
                        String holderID=cursor.getString(5);
                        Log.e("holderID",""+holderID);
                        String parentName="";
                        String startTime="";
                        String endTime="";
                        ArrayList<String> memberAvatar=new ArrayList<>();
                        // note selects the parent type. A note other than "Project" or "Task"
                        // keeps the empty name and times and an empty member list, but the row is
                        // still shown.
                        if(note.equals("Project")){
                            ProjectDao entity=dbutil.getProject_projectID_1(parentID);
                            // Notifications whose parent project no longer exists are dropped from
                            // the list. A project not found comes back empty, without an id.
                            if(entity==null||entity.getProjectID()==null){
                                continue;
                            }
                            parentName=entity.getName();
                            startTime=entity.getStartTime();
                            endTime=entity.getEndTime();
                            // The member JSON has a "manager" array, of which only the first entry
                            // is used, and a "member" array, each entry holding an "id".
                            String member=entity.getSubMemberID();
                            JSONObject memberobj= null;
                            try {
                                memberobj = new JSONObject(member);
                                JSONObject manager=  memberobj.getJSONArray("manager").getJSONObject(0);
                                String Uid=manager.getString("id");
                                memberAvatar.add(Uid);
                                JSONArray jsonArray=memberobj.getJSONArray("member");
                                // Members are added after the manager and only when not already
                                // present. For example, manager "a" with members "a" and "b" gives
                                // [a, b].
                                for (int i = 0; i <jsonArray.length(); i++) {
                                    JSONObject job=jsonArray.getJSONObject(i);
                                    String id1=job.getString("id");
                                    if(!memberAvatar.contains(id1)){
                                        memberAvatar.add(id1);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }else if(note.equals("Task")){
                            TaskDao entity=dbutil.getTaskByID(parentID);
                            // A task that is no longer found is dropped from the list, like a
                            // missing project.
                            if(entity==null){
                                continue;
                            }
                            parentName=entity.getName();
                            startTime=entity.getStartTime();
                            endTime=entity.getEndTime();
                            String member=entity.getSubMember();
                            JSONObject memberobj= null;
                            try {
                                memberobj = new JSONObject(member);
                                JSONObject manager=  memberobj.getJSONArray("manager").getJSONObject(0);
                                String Uid=manager.getString("id");
                                memberAvatar.add(Uid);
                                JSONArray jsonArray=memberobj.getJSONArray("member");
                                for (int i = 0; i <jsonArray.length(); i++) {
                                    JSONObject job=jsonArray.getJSONObject(i);
                                    String id1=job.getString("id");
                                    if(!memberAvatar.contains(id1)){
                                        memberAvatar.add(id1);
                                    }
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                        // The holder's icon is stored apart from the member icons.
                        String holdernIcon=dbutil.getAvatar(holderID);
                        Log.e("holderIcon",""+holdernIcon);
                        ArrayList<String>avatar=new ArrayList<String>();
                        // Icons are kept in the same order as memberAvatar, so the manager's icon
                        // comes first.
                        for(int i=0;i<memberAvatar.size();i++){
                            String aID=memberAvatar.get(i);
                            String aIcon=dbutil.getAvatar(aID);
                            avatar.add(aIcon);
                        }
                        // One map per listed notification. "member" holds the list of member icons
                        // and "holder" holds one icon.
                        Map<String,Object>map=new HashMap<String, Object>();
                        map.put("id",id);
                        map.put("content",content);
                        map.put("parentID",parentID);
                        map.put("note",note);
                        map.put("name",parentName);
                        map.put("updateTime",updateTime);
                        map.put("startTime",startTime);
                        map.put("endTime",endTime);
                        map.put("member",avatar);
                        map.put("holder",holdernIcon);
                        temp.add(map);
                    }
                }
                cursor.close();
                // The whole result is built in temp first, so list is replaced in one step.
                // Hands the result and display work back to the UI thread. The message code is not checked.
                handler.obtainMessage(-1, temp).sendToTarget();
            }
        });
    }

    /**
     * Built with the no-argument constructor during activity construction, so it is bound to the
     * main looper and handleMessage runs on the UI thread.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The contents are replaced rather than the reference, so the list object stays the
            // same one the clear menu item iterates.
            list.clear();
            list.addAll((ArrayList<Map<String,Object>>) msg.obj);

            // An empty result, including one where every row was dropped, shows the no-data view
            // instead of the recycler.
            if(list.size()<=0){
                no_data.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }else {
                no_data.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
            adapter.setData(list);
            adapter.notifyDataSetChanged();
        }
    };

    @Override
    public void onBackPressed() {
        // The result is set before super, which finishes the activity.
        setResult(Code.CODE_NOTIFI);
        super.onBackPressed();
    }
}
