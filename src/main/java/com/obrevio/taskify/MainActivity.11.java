package com.obrevio.taskify;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.AsyncTask;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.MotionEvent;
import android.view.View;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.adapter.MenuListAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.entity.TaskifyUserTable;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.MyDragSortListView;
import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,
        DataChangeCallBack, OnNewCommentListener {

    private DatebaseUtil dbutil;
    private ArrayList<TaskifySummaryTable> t_tasks;

    private MyApplication application;
    private Boolean isAcTypeChange;
    private TaskifyUserTable changeUserData;
    
    private SharedPreferences mySharedPreferences;

    private int asyn_flag;

    Handler syncHandler;



    private void checkAccountType(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs off the UI thread and does nothing when offline or once an account change
                // has been flagged; isAcTypeChange must be non-null here because the negation
                // unboxes it.
                if(application.isNetworkConnected(MainActivity.this)) {
                    if(!isAcTypeChange){
                        try{
                            TaskifyUserTable newest = TaskifyTableAmazonawsUntils.getOwner(MyApplication.owner_email);
                            int isDelete = newest.getIsDelete();
                            int accountTypeNow = newest.getAccountType();
                            int mold = newest.getMold();


                            // A deleted account always leads to message 6, whatever its account
                            // type.
                            if(isDelete == 1){
                                isAcTypeChange = true;
                                changeUserData = newest;

                                if(accountTypeNow == 0){
                                    syncHandler.sendEmptyMessage(6);
                                }else if(accountTypeNow==1){
                                    syncHandler.sendEmptyMessage(6);
                                }

                            }else{

                                changeUserData = newest;
                                // Message 6 is also sent when the remote type switches to 1 while
                                // the local type differs. A switch to any other type only
                                // refreshes changeUserData.
                                if(MyApplication.type!=accountTypeNow && accountTypeNow == 1){
                                    isAcTypeChange = true;
                                    syncHandler.sendEmptyMessage(6);

                                }else if(MyApplication.type==accountTypeNow && accountTypeNow == 1){
                                    // For type 1, a changed mold is written to the local database,
                                    // the static field and the "mold" preference, in that order,
                                    // before message 8 is sent.
                                    if(MyApplication.mold != mold){
                                        dbutil.userMoldChange(changeUserData, changeUserData.getUpdateTime());
                                        MyApplication.mold = mold;
                                        mySharedPreferences.edit().putInt("mold", MyApplication.mold).commit();
                                        syncHandler.sendEmptyMessage(8);
                                    }
                                }

                            }

                        }catch (Exception e){e.printStackTrace();}

                        // Message 7 is sent whenever no account change was flagged, including
                        // after a failed lookup.
                        if(!isAcTypeChange) syncHandler.sendEmptyMessage(7);
                    }
                }
            }
        }).start();
    }

    class MyDDBAsyn extends AsyncTask<TaskifySummaryTable, Integer, String> {

        @Override
        protected String doInBackground(TaskifySummaryTable... task) {

            // Only the first argument is used.
            TaskifySummaryTable task_new = task[0];

            try {
                // When offline, nothing is uploaded or changed locally, and nothing is queued for
                // later.
                if (application.isNetworkConnected(MainActivity.this)) {
                    String timestr = Tools.getTimeStr(Tools.getTimeNow());
                    if (asyn_flag == 1) {
                        // A new list gets the same creation and update time, so both match the
                        // value stored locally.
                        task_new.setCreateTime(timestr);
                        task_new.setUpdateTime(timestr);
                        TaskifyTableAmazonawsUntils.insertItem(task_new);

                        // new
                        dbutil.updateNewList(task_new.getDataID(), timestr);
                    } else if (asyn_flag == 2) {
                        task_new.setUpdateTime(timestr);
                        TaskifyTableAmazonawsUntils.insertItem(task_new);

                        // delete
                        for (int i = 0; i < t_tasks.size(); i++) {
                            t_tasks.get(i).setUpdateTime(timestr);
                            TaskifyTableAmazonawsUntils.insertItem(t_tasks.get(i));
                            dbutil.deleteTask(t_tasks.get(i).getDataID(),timestr);
                        }
                        dbutil.deleteList(task_new.getDataID(),timestr);

                    } else if (asyn_flag == 3) {
                        task_new.setUpdateTime(timestr);
                        TaskifyTableAmazonawsUntils.insertItem(task_new);
                        dbutil.updateListUpload(task_new.getDataID(), timestr);
                    }
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }


        @Override
        protected void onPostExecute(String tasks) {
            super.onPostExecute(tasks);

        }
    }

    public class SectionController extends DragSortController {

        MyDragSortListView mDslv;
        private MenuListAdapter mAdapter;
        private int origHeight = -1;

        public SectionController(MyDragSortListView dslv, MenuListAdapter adapter) {
            super(dslv);

            setDragHandleId(R.id.list_item);
            mDslv = dslv;
            mAdapter = adapter;
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            // A drag starts only from a touch on the list_item handle.
            int res = super.dragHandleHitPosition(ev);

            return res;
        }

        @Override
        public View onCreateFloatView(int position) {
            // A null convertView makes the adapter build a new view, so no recycled row becomes
            // the float view.
            View v = mAdapter.getView(position, null, mDslv);
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_handle_section1));
            // 10000 is the highest drawable level.
            v.getBackground().setLevel(10000);
            return v;
        }

        @Override
        public void onDragFloatView(View floatView, Point position, Point touch) {

        }

        @Override
        public void onDestroyFloatView(View floatView) {
            // do nothing

        }
    }


}
