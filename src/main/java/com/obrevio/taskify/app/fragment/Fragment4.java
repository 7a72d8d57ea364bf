/*
 * Shows one project's comments as a chat list and keeps the list in step with the local database
 * and a remote table. Comments are read from the database into commentDaos and turned into display
 * rows (messDaos) with a parallel list of time labels (list). Worker threads build these rows, and
 * handler and handler2 put them on screen on the main thread. Sending saves a comment locally as
 * not uploaded, shows it at once, then uploads it in a background task and, on success, sends push
 * notices. While the comment page is shown, a polling loop syncs new comments about once a second.
 * Pull-to-refresh, reconnect and new-comment broadcasts also rebuild or update the same shared
 * lists.
 */
package com.obrevio.taskify.app.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.activity.TaskifyBusinessFragmentTaskActivity;
import com.obrevio.taskify.app.adapter.MessAdapter;
import com.obrevio.taskify.app.amazonaws.entity.TaskifySummaryTable;
import com.obrevio.taskify.app.amazonaws.utils.Constants;
import com.obrevio.taskify.app.amazonaws.utils.TaskifyTableAmazonawsUntils;
import com.obrevio.taskify.app.entity.CommentDao;
import com.obrevio.taskify.app.entity.MessageDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.ProjectDao;
import com.obrevio.taskify.app.interfaces.OnShowCommentFrame;
import com.obrevio.taskify.app.sns.AwsPushHelper;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;
import com.obrevio.taskify.app.view.CustomListView;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements OnShowCommentFrame so the host can report when the comment page is shown or hidden,
 * and View.OnClickListener for the send button.
 */
@SuppressLint({"SimpleDateFormat", "HandlerLeak"})
public class Fragment4 extends Fragment implements View.OnClickListener,
        OnShowCommentFrame {

    // Inflated once in onCreate and returned unchanged by every onCreateView call, so all view
    // lookups are done before the fragment's view is requested.
    private  View view;
    private EditText msg;// 分享信息
    private CustomListView listView;
    private Context context;
    private LayoutInflater inflater;
    // Runs only the first polling tick. Later ticks run through handler1, so interrupting this
    // thread does not end the loop; clearing isComPage does.
    private Thread thread;
    private MyApplication application;
    private Activity activity_main;
    // Kept apart from the codes 0 to 2 that handler also handles, so a pull-refresh completion is
    // never taken for a list rebuild.
    private final static int REFRESH_DATA_FINISH = 11;
    private TextView seed;// 发送按钮

    private int isNull = 0;//数据库中本项目是否有comment数据，0 有，1 无
    // Local database helper, created here in onCreate and replaced with a new instance each time
    // the comment page is shown.
    private DatebaseUtil dbutil;
    private ProjectDao projectDao;
    // Local comments of the project in the order the database returns them. Its first and last
    // entries become the paging anchors fristDao and lastDao. Whether it is empty decides if
    // seedMess refreshes the list in place or rebuilds it.
    private ArrayList<CommentDao> commentDaos;// 添加的remark数据
    private CommentDao commentDao;
    // Replaced by a new adapter on each full rebuild; smaller changes go through refresh on the
    // current one.
    private MessAdapter madp;// 聊天语句的适配器
    // Server rows fetched by MyDDBAsyn3 or MyDDBAsyn in the background and read back on the main
    // thread in onPostExecute.
    private List<TaskifySummaryTable> t_comments;
    // Page fetched by loadData: comments newer than lastDao or, when there are none, comments
    // older than fristDao.
    private List<TaskifySummaryTable> t_comms;
    // Row under construction, shared by several builders; each builder assigns a fresh MessageDao
    // to it before filling it in.
    private MessageDao messDao;
    private String projectID,teamID;
    private String projectIDName, subMemberID;
    private String time1;
    private Bitmap bitmap;
    // Parallel to messDaos with one label per row. A label already used by an earlier row is
    // replaced by "hid".
    private ArrayList<String> list;// 消息语句的时间List

    // Owner lookup keyed by user ID, rebuilt from all local owners before each batch of rows, so
    // names and avatars follow the latest local data.
    private Map<String, OwnerDao> params;
    private ArrayList<OwnerDao> owerDaos;
    // Static, so the 12/24-hour choice read in onCreate is shared by every instance and used by
    // setTimeStyle.
    private static boolean is24 = true;// 是否24小时制
    private RelativeLayout progressBar;// 显示加载数据的进度条
    // messDaos holds the rows now shown. messDaos1 keeps the previous rows while Initialize1
    // rebuilds, so handler2 can carry their send state over.
    private ArrayList<MessageDao> messDaos = new ArrayList<MessageDao>(), messDaos1;
    // flagg picks the work of the next MyDDBAsynSeed (1 for one comment, 5 for the pending batch)
    // and gates MyDDBAsyn at 1. flagg3 is 3 only when MyDDBAsyn3 must fetch on entry.
    private int flagg = -1, flagg3 = -1;
    private TextView headdate;//最新更新时间
    // Built by MissingMesss and consumed by the mode-5 upload task.
    private ArrayList<TaskifySummaryTable> u_comment;//上传没上传成功的数据
    private TaskifySummaryTable t_comment;// 现在新插入的comDao
    // asyn1 uploads a comment just sent and asyn2 uploads the pending batch. If still running,
    // both are cancelled when the page is hidden or the fragment is destroyed.
    private MyDDBAsynSeed asyn1;// 同步网络
    private MyDDBAsynSeed asyn2;
    // Paging anchors. loadData asks the server for comments newer than lastDao and, if none, older
    // than fristDao, then moves that anchor to the last item fetched.
    private CommentDao fristDao,lastDao;
    // Preferences file in which refreshAsyn persists the comment sync cursor commentUpdateTime
    // through editor1.
    private SharedPreferences mySharedPreferences;
    private SharedPreferences.Editor editor1;

    private ArrayList<String> list1;// 消息语句的时间List

    private int loadResult = -1;// 加载结果：0 加载了更新的数据，1 加载了更早的数据，2 没有数据
    // Cleared while a pull-to-refresh load is in flight and restored only by the
    // REFRESH_DATA_FINISH message, so another pull fetches nothing until then.
    private boolean canLoad = true;

    // Set when a pull finds the list at its top with no load running. REFRESH_DATA_FINISH rebuilds
    // the adapter only while it is set.
    private boolean isRefresh = false;

    // Gates loadData: a pull starts a fetch only while this is true.
    private boolean isfirstVisibleItem = false; // Listview是否滑到第一项
    // Set in onCreate and cleared in onDestroy. Hiding the comment page stops work only while it
    // is true.
    private boolean isVisible = false; // 如果本界面finish为false;
    // Project members, plus the first manager, whose local owner record has isDelete 0. PullAsyn
    // sends them the push notice for a new comment.
    private ArrayList<OwnerDao> pullOwnerDaos;

    public boolean isComPage = false;// 沟通页面是否可见
    public boolean isVisibleToUseCom = true;// 首次显示沟通页时把评论标记为已查看
    // Second half of the polling loop. Each message posts networkTask1 again after 1000 ms, so
    // ticks come about a second apart for as long as networkTask1 keeps sending.
    Handler handler1 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            handler1.postDelayed(networkTask1, 1000);// 无限循环
        }

    };

    // One polling tick. It queues a server sync on refreshService and schedules the next tick.
    // When isComPage is false it does neither, which ends the loop.
    Runnable networkTask1 = new Runnable() {

        @Override
        public void run() {
            if (isComPage) {
                Message msg = new Message();
                // refreshService has a single thread, so a sync that takes longer than a second
                // makes the following ones queue up instead of overlapping.
                new refreshAsyn().executeOnExecutor(refreshService);
                handler1.sendMessage(msg);

            }
        }

    };
    // service has five threads and runs uploads, push notices and the fetches that fill an empty
    // list. refreshService runs the polling syncs one at a time. Both are shut down in onDestroy.
    private ExecutorService service, refreshService;
    private ThreadPoolManager threadPoolManager;




    // Main-thread side of Initialize and loadData. Worker threads build the rows and post message
    // codes here, so adapter and visibility changes happen on the main thread.
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {

                case 0:
                     // Full rebuild with a new adapter over the rows just built. isSelectFrist
                     // chooses between jumping to the last row and restoring the position saved by
                     // the scroll listener; the restore is applied only on API 21 and later.
                     madp = new MessAdapter(context, messDaos, list);
                     listView.setAdapter(madp);
                    if (isSelectFrist)
                        listView.setSelection(madp.getCount());// 调到最后一项
                    else {
                        int aa = Build.VERSION.SDK_INT;
                        if (aa >= 21) {
                            listView.setSelectionFromTop(index, top);
                        }
                    }
                    // The host activity's static id asks for a jump to the newest comment with the
                    // keyboard closed. Id 1 is reset to 0 so it takes effect once, while id 4
                    // stays set and takes effect on every rebuild.
                    if (TaskifyBusinessFragmentTaskActivity.id==1){
                        closedIMM();
                        listView.setSelection(madp.getCount());
                        TaskifyBusinessFragmentTaskActivity.id=0;
                    }else if (TaskifyBusinessFragmentTaskActivity.id==4){
                        listView.setSelection(madp.getCount());
                        closedIMM();
                    }

                    break;


                case 1:// 数据库为空时，或一个都没有

                    // The adapter is cleared and the spinner hidden, but the list's visibility is
                    // left alone, so a list hidden in onCreate stays hidden.
                    listView.setAdapter(null);
                    progressBar.setVisibility(View.GONE);


                    break;

                case 2:
                    // Sent before the rows are built, so the list appears and the spinner goes
                    // away as soon as there is data.
                    listView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;

                case REFRESH_DATA_FINISH:// 下拉刷新结束
                    // Only a load that really started (isRefresh) on a project with comments
                    // rebuilds the list. The adapter gets copies, so later edits to messDaos and
                    // list by worker threads do not change what it shows.
                    if (isRefresh && isNull == 0) {
                        if (isNetWork == 0) {
                            messagesSnapshot = new ArrayList<MessageDao>();
                            messagesSnapshot.addAll(messDaos);
                            listSnapshot = new ArrayList<String>();
                            listSnapshot.addAll(list);
                            madp = new MessAdapter(context, messagesSnapshot, listSnapshot);
                            listView.setAdapter(madp);
                            // Only newer comments (loadResult 0) move the view to the end. Older
                            // ones are prepended and the list keeps the position the new adapter
                            // gives it.
                            if (loadResult == 0) {
                                listView.setSelection(madp.getCount());// 调到最后一项
                            }
                        } else {
                            // isNetWork is -1 when loadData found no connection. The toast shows
                            // once and the flag goes back to 0.
                            Toast.makeText(context,
                                    "No data connection, please check your network.",
                                    Toast.LENGTH_LONG).show();
                            isNetWork = 0;
                        }
                    }
                    // Reset in every case, including when loadData fetched nothing, so the pull
                    // header always closes and the next pull can start.
                    loadResult = -1;
                    canLoad = true;
                    isRefresh = false;
                    listView.onRefreshComplete();
                    break;

            }
        }
    };

    // Main-thread side of Initialize1. Unlike handler, its case 0 builds the rows itself from
    // commentDaos, params and the saved rows in messDaos1.
    private Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            switch (msg.what) {


                case 0:
                    // An own comment still marked not uploaded copies its send state from the old
                    // row with the same content ID, so a comment in flight keeps its status across
                    // a rebuild. Uploaded own comments and other people's comments are marked
                    // successful with upload 1.
                    for (int j = 0; j < commentDaos.size(); j++) {
                        messDao = new MessageDao();
                        if (commentDaos.get(j).getUserID()
                                .equals(application.owner_ownerID)) {
                            messDao.setRe_se(0);
                            if (commentDaos.get(j).getUpload() == 0) { // 未上传

                                for (int s = 0; s < messDaos1.size(); s++) {

                                    if (messDaos1.get(s).getContentID()
                                            .equals(commentDaos.get(j).getCommentID())){

                                        messDao.setIssuccess(messDaos1.get(s).isIssuccess());
                                        messDao.setUpload(messDaos1.get(s)
                                                .getUpload());
                                    }
                                }
                            } else {// 已上传
                                messDao.setIssuccess(true);
                                messDao.setUpload(1);
                            }
                        } else {
                            messDao.setRe_se(1);
                            messDao.setIssuccess(true);
                            messDao.setUpload(1);
                        }

                        messDao.setContentID(commentDaos.get(j).getCommentID());
                        messDao.setContent(commentDaos.get(j).getContent());
                        messDao.setTime(setTimeStyle(commentDaos.get(j)
                                .getUpdateTime()));
                        OwnerDao dao = params.get(commentDaos.get(j).getUserID());
                        if (dao == null) {
                            bitmap = null;
                            // getResources needs the fragment to be attached. When it is detached
                            // the icon stays null and only the name "Unnamed" is set.
                            if (isAdded()){
                                bitmap = BitmapFactory.decodeResource(getResources(),
                                        R.drawable.default_icon);
                            }

                            messDao.setIcon(bitmap);
                            messDao.setName("Unnamed");
                        } else {
                            bitmap = Tools
                                    .getAvatar(context, dao.getIcon());
                            messDao.setIcon(bitmap);
                            messDao.setName(dao.getName());
                        }
                        messDaos.add(messDao);
                        list.add(messDao.getTime());
                    }

                    // Walks from the end, so when index j is checked every later copy has already
                    // become "hid"; a label seen earlier in the list is hidden. Example: [A, A, B,
                    // A] becomes [A, hid, B, hid]. Index 0 is never changed, so the first
                    // occurrence of each label stays.
                    for (int j = list.size() - 1; j > 0; j--) {
                        if (list.indexOf(list.get(j)) != list.lastIndexOf(list
                                .get(j))) {
                            list.set(j, "hid");
                        }
                    }

                     madp = new MessAdapter(context, messDaos, list);
                     listView.setAdapter(madp);

                    if (isSelectFrist)
                        listView.setSelection(madp.getCount());// 调到最后一项

                    else {
                        int aa = Build.VERSION.SDK_INT;
                        if (aa >= 21) {
                            listView.setSelectionFromTop(index, top);


                        }
                    }
                    // The same activity-id handling as in handler case 0: id 1 applies once and is
                    // reset, id 4 applies on every rebuild.
                    if (TaskifyBusinessFragmentTaskActivity.id==1){
                        closedIMM();
                        listView.setSelection(madp.getCount());
                        TaskifyBusinessFragmentTaskActivity.id=0;
                    }else if (TaskifyBusinessFragmentTaskActivity.id==4){
                        listView.setSelection(madp.getCount());
                        closedIMM();
                    }
                    break;

                case 1:// 数据库为空时，或一个都没有

                    listView.setAdapter(null);
                    progressBar.setVisibility(View.GONE);

                    break;

                case 2:
                    listView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    break;

            }
        }
    };
    // Set by MissingMesss when it changes any row from upload 0 to 1, so the adapter is refreshed
    // only when something changed.
    private boolean isUpload = false;
    private boolean isSeed = true;
    private boolean isListViewNull = false;

    // True asks the next rebuild to jump to the last row. Any scroll-state change clears it, so
    // later rebuilds restore index and top instead.
    private boolean isSelectFrist;
    // First visible position and the pixel offset of that row, saved on each scroll-state change
    // for restoring after a rebuild.
    private int index;
    private int top;
    // Set during each refreshAsyn run: whether any fetched comment was stored, and whether one of
    // them belongs to this project.
    private boolean isSeedReceive = false;

    private boolean isProjectComment=false;


    /**
     * 显示或隐藏沟通页时的回调
     *
     * @param type
     */
    @Override
    public void onShowCommentFrame(Boolean type) {
        if (type) {// 显示沟通页面

            // On show with activity id 0, the local comments are reloaded and unsent ones are
            // checked before polling starts.
            dbutil = new DatebaseUtil(context);
            if (TaskifyBusinessFragmentTaskActivity.id==0){
                commentDaos = dbutil.getComment(projectID);
                MissingMesss();
            }
            isComPage = true;// 沟通页可见

            // Starts the polling chain. The first tick runs on this new thread and later ticks
            // through handler1.
            thread = new Thread(networkTask1);
            thread.start();
            // On the first show only, every comment of the activity's project is marked seen
            // (isNew 0). This also replaces commentDaos with the result of that query.
            if (isVisibleToUseCom) {
                commentDaos = dbutil.getComment(TaskifyBusinessFragmentTaskActivity.projectID);
                for (int i = 0; i < commentDaos.size(); i++) {
                    CommentDao dao = commentDaos.get(i);
                    dao.setIsNew(0);
                    dbutil.updateComment(dao);
                }

                isVisibleToUseCom = false;
            }

        } else {// 显示别的页面
            // Cleanup happens only while isVisible is set. Clearing isComPage is what stops the
            // polling chain, and upload tasks still running are cancelled.
            if (isVisible) {
                closedIMM();
                if (isComPage) {
                    if (thread!=null) {
                        if (thread.isAlive()) {
                            thread.interrupt();
                            thread = null;
                        }
                    }
                    isComPage = false;// 沟通页不可见

                }

                // A cancelled upload task gets onCancelled instead of onPostExecute, so it no
                // longer refreshes the adapter.
                if (asyn1 != null && !asyn1.isCancelled()
                        && asyn1.getStatus() == AsyncTask.Status.RUNNING) {
                    asyn1.cancel(true);
                    asyn1 = null;
                }
                if (asyn2 != null && !asyn2.isCancelled()
                        && asyn2.getStatus() == AsyncTask.Status.RUNNING) {
                    asyn2.cancel(true);
                    asyn2 = null;
                }
            }

        }

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The context is set in both attach callbacks. PullAsyn later casts it to Activity, and
        // the time-format lookup in onCreate reads it.
        this.context=context;
        Log.e("onAttach","onAttach");
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context=activity;
    }

    @Override
    public void onResume() {
        // isTrue_comment on the application is true only between this fragment's resume and pause.
        application.isTrue_comment = true;
        super.onResume();
    }

    @Override
    public void onPause() {
        application.isTrue_comment = false;
        super.onPause();

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // All setup happens here rather than in onCreateView: executors, receivers, the view tree
        // and the first load. That way the view exists before onCreateView returns it.
        activity_main = getActivity();
        dbutil = new DatebaseUtil(activity_main);

        threadPoolManager=ThreadPoolManager.getTnstance();
        service = Executors.newFixedThreadPool(5);
        refreshService = Executors.newSingleThreadExecutor();
        application = (MyApplication) getActivity().getApplication();


        // 接收广播
        IntentFilter RECONNECT_SUCCESS = new IntentFilter();
        RECONNECT_SUCCESS.addAction("RECONNECT");
        // The same receiver is registered twice, once per action. The single unregisterReceiver
        // call in onDestroy removes both registrations.
        activity_main.registerReceiver(mReceiver, RECONNECT_SUCCESS);

        // 接收提醒广播
        IntentFilter NEW_COMMENT = new IntentFilter();
        NEW_COMMENT.addAction("NEW_COMMENT");
        activity_main.registerReceiver(mReceiver, NEW_COMMENT);


        // The project shown comes from the hosting activity's intent extras.
        projectID = activity_main.getIntent().getExtras().getString("projectID");
        isVisible = true;
        inflater = activity_main.getLayoutInflater();
        // Inflated against the view pager for layout params but not attached to it (false).
        // onCreateView later returns this view.
        view = inflater.inflate(R.layout.fragment4,
                (ViewGroup) activity_main.findViewById(R.id.viewpager), false);
        mySharedPreferences=activity_main.getSharedPreferences("task_application",
                Context.MODE_PRIVATE);
        editor1 = mySharedPreferences.edit();
        msg = (EditText) view.findViewById(R.id.editText1);

        listView = (CustomListView) view.findViewById(R.id.listView1);
        seed = (TextView) view.findViewById(R.id.seed);

        progressBar = (RelativeLayout) view.findViewById(R.id.head_contentLayout);
        headdate = (TextView) view.findViewById(R.id.head_lastUpdatedTextView);

        // A missing 12/24 setting counts as 24-hour, and any value other than "24" selects
        // 12-hour. The same choice drives setTimeStyle through is24.
        String time= Settings.System.getString(context.getContentResolver(), Settings.System.TIME_12_24);
        if (time == null) {
            is24=true;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            Date curDate = new Date();
            headdate.setText("Last update: "+sdf.format(curDate));

        }else if (time.equals("24")){
            is24=true;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  HH:mm");
            Date curDate = new Date();
            headdate.setText("Last update: "+sdf.format(curDate));
        }else {
            is24=false;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd  hh:mm a");
            Date curDate = new Date();
            headdate.setText("Last update: "+sdf.format(curDate));
        }

        seed.setOnClickListener(this);
        isSelectFrist = true;

        // 刷新
        listView.setonRefreshListener(new CustomListView.OnRefreshListener() {

            // Pull-to-refresh always calls loadData with type 0, so its finish message closes the
            // header.
            public void onRefresh() {

                // 加载数据
                loadData(0);

            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // 记录当前滚动位置
                index = listView.getFirstVisiblePosition();
                View v = listView.getChildAt(0);
                top = (v == null) ? 0 : v.getTop();
                isSelectFrist = false;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // isfirstVisibleItem becomes true only when row 0 is flush with the top, and false
                // once row 0 is no longer the first visible row.
                if (firstVisibleItem == 0) {
                    // ListView在第一行时候，判断第一个Item的位置，如果getTop() == 0，说明完全显示第一个Item
                    View firstVisibleItemView = listView.getChildAt(0);
                    if (firstVisibleItemView != null  && firstVisibleItemView.getTop() == 0) {
                        // 如果滚动到顶部时处理该逻辑
                        isfirstVisibleItem = true;
                    }
                } else {
                    isfirstVisibleItem = false;
                }

            }
        });
        // Returns true for every action id, so all editor actions are consumed. The text is
        // cleared even when it was empty.
        msg.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // 4 为键盘上的发送键
                if (actionId == 4) {
                    try {
                        if (application.isNetworkConnected(context)) {
                            if (isSeed) {
                                if (msg.getText().length() != 0) {

                                    seedMess();
                                }
                                msg.setText("");

                            }
                        } else {
                            Toast.makeText(context,
                                    "No data connection, please check your network.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                return true;

            }
        });

        projectDao = dbutil.getProject_projectID(projectID);
        // teamID and subMemberID from the local project record are copied into each comment that
        // seedMess creates.
        teamID=projectDao.getTeamID();
        subMemberID = projectDao.getSubMemberID();
        pullOwnerDaos = new ArrayList<OwnerDao>();
        // Builds the push recipients on a background thread from the member IDs plus the first
        // manager's ID when it is not already a member. A JSON error stops parsing and keeps the
        // IDs read so far.
        new Thread(new Runnable() {

            @Override
            public void run() {
                List<String> list_ID = new ArrayList<String>();
                try {
                    JSONObject jsonObject_memebers = new JSONObject(
                            subMemberID);
                    JSONArray jsonArray = jsonObject_memebers.getJSONArray("member");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        String ID = jsonArray.getJSONObject(i)
                                .getString("id");
                        list_ID.add(ID);
                    }
                    JSONArray jsonArray1 = jsonObject_memebers
                            .getJSONArray("manager");
                    String ID = jsonArray1.getJSONObject(0).getString("id");
                    if (!list_ID.contains(ID)) {
                        list_ID.add(ID);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                projectIDName = projectDao.getName();
                for (int i = 0; i < list_ID.size(); i++) {
                    OwnerDao dao = dbutil.getOwnerDao(list_ID
                            .get(i));
                    // Only owners whose isDelete is present and equal to 0 are kept; a null value
                    // counts as excluded.
                    if (dao.getIsDelete() != null
                            && dao.getIsDelete() == 0) {
                        pullOwnerDaos.add(dao);
                    }
                }

            }
        }).start();

        // Fresh lists and an empty adapter, so seedMess and the receiver have objects to work on
        // before the first build finishes.
        list = new ArrayList<String>();
        messDaos = new ArrayList<MessageDao>();

         madp = new MessAdapter();
        commentDaos = dbutil.getComment(projectID);
        // Activity id 1 or 4 shows local data at once. Otherwise, when
        // dbutil.isCommentToPro(projectID) is true, the list is hidden and MyDDBAsyn3 fetches from
        // the server first.
        if (TaskifyBusinessFragmentTaskActivity.id==1||TaskifyBusinessFragmentTaskActivity.id==4){
            Initialize();
        }else {
            if (dbutil.isCommentToPro(projectID)) {
                listView.setVisibility(View.GONE);
                flagg3 = 3;
                new MyDDBAsyn3().executeOnExecutor(service);
            } else {

                Initialize();

            }
        }



    }

    // Rebuilds all rows from commentDaos on a new thread, so callers must load commentDaos first.
    // It swaps in new messDaos and list objects before filling them, then posts 2 and then 0 to
    // handler, or only 1 when there are no comments.
    private void Initialize(){
        new Thread() {
            public void run() {
                messDaos = new ArrayList<MessageDao>();
                list = new ArrayList<String>();
                if (commentDaos.size() != 0) {


                    try {

                        handler.sendEmptyMessage(2);

                        // The first and last local comments become the paging anchors for
                        // loadData.
                        fristDao=commentDaos.get(0);
                        lastDao=commentDaos.get(commentDaos.size()-1);

                        owerDaos = dbutil.getAllOwner();
                        params = new HashMap<String, OwnerDao>();
                        for (int i = 0; i < owerDaos.size(); i++) {
                            params.put(owerDaos.get(i).getUserID(),
                                    owerDaos.get(i));
                        }
                        for (int i = 0; i < commentDaos.size(); i++) {
                            messDao = new MessageDao();
                            if (commentDaos.get(i).getUserID()
                                    .equals(application.owner_ownerID)) {
                                messDao.setRe_se(0);
                            } else {
                                messDao.setRe_se(1);
                            }
                            // Rows built here are all marked successful. The upload flag comes
                            // from the database, so unsent comments keep upload 0.
                            messDao.setIssuccess(true);
                            messDao.setContentID(commentDaos.get(i)
                                    .getCommentID());
                            messDao.setContent(commentDaos.get(i).getContent());
                            messDao.setUpload(commentDaos.get(i).getUpload());
                            messDao.setTime(setTimeStyle(commentDaos.get(i)
                                    .getUpdateTime()));
                            OwnerDao dao = params.get(commentDaos.get(i)
                                    .getUserID());
                            if (dao == null) {
                                bitmap = null;
                                if (isAdded()){
                                    bitmap = BitmapFactory.decodeResource(getResources(),
                                            R.drawable.default_icon);
                                }

                                messDao.setIcon(bitmap);
                                messDao.setName("Unnamed");
                            } else {
                                bitmap = Tools.getAvatar(
                                        context, dao.getIcon());
                                messDao.setIcon(bitmap);
                                messDao.setName(dao.getName());
                            }
                            messDaos.add(messDao);
                            list.add(messDao.getTime());
                        }

                        // Same first-occurrence rule for time labels as in handler2.
                        for (int j = list.size() - 1; j > 0; j--) {
                            if (list.indexOf(list.get(j)) != list.lastIndexOf(list
                                    .get(j))) {
                                list.set(j, "hid");
                            }
                        }

                        isNull = 0;

                        // Sets the scroll listener again with the same logic as in onCreate.
                        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

                            @Override
                            public void onScrollStateChanged(AbsListView view, int scrollState) {
                                // 记录当前滚动位置
                                index = listView.getFirstVisiblePosition();
                                View v = listView.getChildAt(0);
                                top = (v == null) ? 0 : v.getTop();
                                isSelectFrist = false;
                            }

                            @Override
                            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                                if (firstVisibleItem == 0) {
                                    // ListView在第一行时候，判断第一个Item的位置，如果getTop() == 0，说明完全显示第一个Item
                                    View firstVisibleItemView = listView.getChildAt(0);
                                    if (firstVisibleItemView != null && firstVisibleItemView.getTop() == 0) {
                                        // 如果滚动到顶部时处理该逻辑
                                        isfirstVisibleItem = true;
                                    }
                                } else {
                                    isfirstVisibleItem = false;
                                }

                            }
                        });

                        handler.sendEmptyMessage(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // isNull becomes 0 even when building throws, so loadData still treats the
                    // project as having comments.
                    isNull = 0;

                } else {// 一个都没有时
                    // isNull 1 makes loadData skip fetching, and the finish message then leaves
                    // the adapter alone.
                    isNull = 1;
                    handler.sendEmptyMessage(1);
                }

            }

            ;
        }.start();

    }

    // Rebuild used when new comments arrive. It reloads commentDaos and the owner map on a worker
    // thread, keeps the old rows in messDaos1, and lets handler2 build the new rows on the main
    // thread. Unlike Initialize it leaves isNull unchanged.
    private void Initialize1() {
        new Thread() {
            public void run() {

                commentDaos = dbutil.getComment(projectID);
                messDaos1 = new ArrayList<MessageDao>();
                list1 = new ArrayList<String>();

                // Copied before messDaos is replaced, so handler2 can look up the send state of
                // rows in flight by content ID.
                messDaos1.addAll(messDaos);
                list1.addAll(list);

                messDaos = new ArrayList<MessageDao>();
                list = new ArrayList<String>();
                if (commentDaos.size() != 0) {
                    try {

                        handler2.sendEmptyMessage(2);

                        fristDao=commentDaos.get(0);
                        lastDao=commentDaos.get(commentDaos.size()-1);

                        owerDaos = dbutil.getAllOwner();
                        params = new HashMap<String, OwnerDao>();
                        for (int i = 0; i < owerDaos.size(); i++) {
                            params.put(owerDaos.get(i).getUserID(),
                                    owerDaos.get(i));
                        }


                        handler2.sendEmptyMessage(0);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                } else {// 一个都没有时

                    handler2.sendEmptyMessage(1);
                }

            }

            ;
        }.start();
    }



    /**
     * 检查本地数据是否有没上传成功的数据
     */
    private void MissingMesss() {
        // Called on the main thread from onShowCommentFrame after commentDaos is reloaded. Each
        // local comment with upload 0 becomes a summary row for re-upload, stamped with the
        // current time, upload 1 and item type 4.
        if (commentDaos.size() != 0) {
            isUpload = false;
            u_comment = new ArrayList<TaskifySummaryTable>();
            for (int i = 0; i < commentDaos.size(); i++) {
                if (commentDaos.get(i).getUpload() == 0) {
                    String updateTime = Tools.getTimeStr(System
                            .currentTimeMillis());

                    t_comment = new TaskifySummaryTable();
                    t_comment.setDataID(commentDaos.get(i).getCommentID());
                    t_comment.setTitle(commentDaos.get(i).getContent());
                    t_comment.setCreateTime(commentDaos.get(i).getCreateTime());
                    t_comment.setOwnerID(commentDaos.get(i).getUserID());
                    t_comment.setSubMemberID(commentDaos.get(i).getSubMember());
                    t_comment.setLPTID(commentDaos.get(i).getProjectID());
                    t_comment.setUpdateTime(updateTime);
                    t_comment.setUpload(1);
                    t_comment.setMasterID(application.owner_masterID);
                    t_comment.setTeamID(commentDaos.get(i).getTeamID());
                    t_comment.setItemType(4);
                    u_comment.add(t_comment);

                }

            }
            if (u_comment.size() != 0) {

                if (messDaos.size() != 0) {

                    for (int i = 0; i < messDaos.size(); i++) {

                        if (messDaos.get(i).getUpload() == 0) {
                            // A row still at upload 0 is set to 1 when no pending row has its ID.
                            boolean pending = false;
                            for (int j = 0; j < u_comment.size(); j++) {

                                if (messDaos.get(i).getContentID()
                                        .equals(u_comment.get(j).getDataID())) {
                                    pending = true;
                                }
                            }
                            if (!pending) {
                                messDaos.get(i).setUpload(1);
                            }
                        }

                        // A row whose last send failed is set back to successful. If it is among
                        // the pending rows, its upload goes back to 0 so it waits on the batch
                        // upload.
                        if (!messDaos.get(i).isIssuccess()) {

                            for (int j = 0; j < u_comment.size(); j++) {
                                if (messDaos.get(i).getContentID()
                                        .equals(u_comment.get(j).getDataID())) {
                                    messDaos.get(i).setUpload(0);
                                    messDaos.get(i).setIssuccess(true);
                                } else {
                                    messDaos.get(i).setIssuccess(true);
                                }
                            }
                        }
                    }

                }
                madp.refresh(messDaos, list);
                // flagg must be 5 before the task is constructed, because MyDDBAsynSeed reads it
                // into mode at construction.
                flagg = 5;
                asyn2 = new MyDDBAsynSeed();
                asyn2.executeOnExecutor(service, new TaskifySummaryTable[0]);
            } else {

                // Nothing is pending locally, so rows still showing upload 0 are marked 1 to match
                // the database. The adapter is refreshed with copies only when a row changed.
                if (messDaos.size() != 0) {

                    for (int i = 0; i < messDaos.size(); i++) {

                        if (messDaos.get(i).getUpload() == 0) {
                            isUpload = true;
                            messDaos.get(i).setUpload(1);
                        }
                    }
                    if (isUpload) {
                        messagesSnapshot = new ArrayList<MessageDao>();
                        messagesSnapshot.addAll(messDaos);
                        listSnapshot = new ArrayList<String>();
                        listSnapshot.addAll(list);


                        madp.refresh(messagesSnapshot, listSnapshot);


                    }
                }

            }
        }
    }

    ArrayList<MessageDao> messagesSnapshot;// 交给适配器的消息副本
    ArrayList<String> listSnapshot;
    // Set to -1 by loadData when there is no connection, so REFRESH_DATA_FINISH shows a toast; it
    // is reset to 0 there.
    private int isNetWork = 0;
    // Pull-to-refresh load on a new thread. It first asks for comments newer than lastDao and
    // appends them (loadResult 0). If there are none it asks for comments older than fristDao and
    // prepends them (loadResult 1). If neither query returns anything, loadResult is 2. Fetched
    // comments are also stored locally.
    public void loadData(final int type) {
        new Thread() {

            @Override
            public void run() {
                // When the list is not at its top or a load is already running, nothing is
                // fetched, but the finish message is still sent for type 0.
                if (isfirstVisibleItem && canLoad) {
                    isRefresh = true;
                    try {
                        if (isNull != 1) {

                            if (application.isNetworkConnected(context)) {

                                canLoad = false;
                                // Rows are added below on this thread: to copies, not to the lists
                                // the shown adapter holds (a layout meanwhile would throw).
                                messDaos = new ArrayList<MessageDao>(messDaos);
                                list = new ArrayList<String>(list);

                                // Owner map rebuilt so that fetched comments get current names and
                                // avatars.
                                owerDaos = dbutil.getAllOwner();
                                params = new HashMap<String, OwnerDao>();
                                for (int i = 0; i < owerDaos.size(); i++) {
                                    params.put(owerDaos.get(i).getUserID(),
                                            owerDaos.get(i));
                                }

                                t_comms = TaskifyTableAmazonawsUntils
                                        .getCommentIndexKeyToOrder(lastDao);

                                if (t_comms.size() == 0) {

                                    t_comms = TaskifyTableAmazonawsUntils
                                            .getCommentIndexKeyToReverse(fristDao);

                                    if (t_comms.size() == 0) {
                                        // loadResult 2 is set only if the list is still at its
                                        // top; otherwise it stays -1. Either way the finish
                                        // handler does not scroll.
                                        if (isfirstVisibleItem) {

                                            loadResult = 2;// 不加载

                                        }

                                    } else {

                                        for (int i = 0; i < t_comms.size(); i++) {

                                            CommentDao dao = new CommentDao();

                                            dao.setContent(t_comms.get(i)
                                                    .getTitle());
                                            dao.setCommentID(t_comms.get(i)
                                                    .getDataID());
                                            dao.setCreateTime(t_comms
                                                    .get(i).getCreateTime());
                                            dao.setUserID(t_comms.get(i)
                                                    .getOwnerID());
                                            dao.setSubMember(t_comms.get(i)
                                                    .getSubMemberID());
                                            dao.setProjectID(t_comms.get(i)
                                                    .getLPTID());
                                            dao.setUpdateTime(t_comms.get(i)
                                                    .getUpdateTime());
                                            dao.setUpload(t_comms.get(i)
                                                    .getUpload());
                                            dao.setTeamID(t_comms.get(i)
                                                    .getTeamID());

                                            // The project's subtasks and notices share its
                                            // LPTID; only comments (itemType 4) are taken.
                                            if (t_comms.get(i).getItemType() == 4 && dbutil.isComment(projectID,t_comms
                                                    .get(i).getDataID())) {
                                                messDao = new MessageDao();
                                                if (dao.getUserID().equals(
                                                        application.owner_ownerID)) {
                                                    messDao.setRe_se(0);
                                                } else {
                                                    messDao.setRe_se(1);
                                                }
                                                messDao.setIssuccess(true);
                                                messDao.setContentID(dao
                                                        .getCommentID());
                                                messDao.setContent(dao
                                                        .getContent());
                                                messDao.setUpload(dao
                                                        .getUpload());
                                                messDao.setTime(setTimeStyle(dao
                                                        .getUpdateTime()));

                                                OwnerDao dao1 = params
                                                        .get(dao.getUserID());
                                                if (dao1 == null) {
                                                    if (isAdded()) {
                                                        bitmap = BitmapFactory.decodeResource(getResources(),
                                                                R.drawable.default_icon);
                                                        messDao.setIcon(bitmap);
                                                    }

                                                    messDao.setName("unknown");

                                                } else {
                                                    bitmap = Tools
                                                            .getAvatar(
                                                                    context,
                                                                    dao1.getIcon());
                                                    messDao.setIcon(bitmap);

                                                    messDao.setName(dao1
                                                            .getName());

                                                }
                                                // When prepending, a label already present anywhere
                                                // in the list marks the new top row "hid", so the
                                                // existing label further down stays visible.
                                                messDaos.add(0, messDao);// 最上面添加
                                                if (list.contains(messDao.getTime())) {
                                                    list.add(0, "hid");// 最上面添加
                                                } else {
                                                    list.add(0, messDao.getTime());// 最上面添加
                                                }

                                                dbutil.insertComment(dao);

                                            }
                                        }

                                        // The new older anchor is the last fetched item, even when
                                        // that item was filtered out as not being a comment.
                                        CommentDao dao = new CommentDao();
                                        dao.setContent(t_comms.get(
                                                t_comms.size() - 1)
                                                .getTitle());
                                        dao.setCommentID(t_comms.get(
                                                t_comms.size() - 1)
                                                .getDataID());
                                        dao.setCreateTime(t_comms.get(
                                                t_comms.size() - 1)
                                                .getCreateTime());
                                        dao.setUserID(t_comms.get(
                                                t_comms.size() - 1)
                                                .getOwnerID());
                                        dao.setSubMember(t_comms.get(
                                                t_comms.size() - 1)
                                                .getSubMemberID());
                                        dao.setProjectID(t_comms.get(
                                                t_comms.size() - 1)
                                                .getLPTID());
                                        dao.setUpdateTime(t_comms.get(
                                                t_comms.size() - 1)
                                                .getUpdateTime());
                                        dao.setUpload(t_comms.get(
                                                t_comms.size() - 1)
                                                .getUpload());
                                        dao.setTeamID(t_comms.get(
                                                t_comms.size() - 1)
                                                .getTeamID());
                                        fristDao = dao;
                                        loadResult = 1;
                                        System.out.println(dao.getContent() +"// 获取最新的一个commentDao");

                                    }

                                } else {
                                    // Newer comments are stored and appended in the order the
                                    // server returns them.
                                    for (int i = 0; i < t_comms.size(); i++) {

                                        CommentDao dao = new CommentDao();

                                        dao.setContent(t_comms.get(i)
                                                .getTitle());
                                        dao.setCommentID(t_comms.get(i)
                                                .getDataID());
                                        dao.setCreateTime(t_comms.get(i)
                                                .getCreateTime());
                                        dao.setUserID(t_comms.get(i)
                                                .getOwnerID());
                                        dao.setSubMember(t_comms.get(i)
                                                .getSubMemberID());
                                        dao.setProjectID(t_comms.get(i)
                                                .getLPTID());
                                        dao.setUpdateTime(t_comms.get(i)
                                                .getUpdateTime());
                                        dao.setUpload(t_comms.get(i)
                                                .getUpload());
                                        dao.setTeamID(t_comms.get(i)
                                                .getTeamID());

                                        // Same filter as for older comments: only item type 4 rows
                                        // that pass dbutil.isComment for this project are stored
                                        // and shown.
                                        if (t_comms.get(i).getItemType() == 4 && dbutil.isComment(projectID,t_comms
                                                .get(i).getDataID())) {
                                            dbutil.insertComment(dao);// 插入评论
                                            messDao = new MessageDao();
                                            if (dao.getUserID().equals(
                                                    application.owner_ownerID)) {
                                                messDao.setRe_se(0);
                                            } else {
                                                messDao.setRe_se(1);
                                            }
                                            messDao.setIssuccess(true);
                                            messDao.setContentID(dao
                                                    .getCommentID());
                                            messDao.setContent(dao.getContent());
                                            messDao.setUpload(dao.getUpload());
                                            messDao.setTime(setTimeStyle(dao
                                                    .getUpdateTime()));
                                            OwnerDao dao1 = params.get(dao
                                                    .getUserID());
                                            if (dao1 == null) {
                                                bitmap = BitmapFactory
                                                        .decodeResource(
                                                                getResources(),
                                                                R.drawable.default_icon);
                                                messDao.setIcon(bitmap);

                                                messDao.setName("unknown");

                                            } else {
                                                bitmap = Tools
                                                        .getAvatar(
                                                                context,
                                                                dao1.getIcon());
                                                messDao.setIcon(bitmap);

                                                messDao.setName(dao1.getName());

                                            }
                                            messDaos.add(messDao);
                                            // When appending, a repeated label is hidden on the
                                            // new bottom row, so the first occurrence keeps its
                                            // label.
                                            if (list.contains(messDao.getTime())) {
                                                list.add("hid");// 最底部
                                            } else {
                                                list.add(messDao.getTime());// 最底部
                                            }

                                        }
                                    }
                                    CommentDao dao = new CommentDao();
                                    dao.setContent(t_comms.get(
                                            t_comms.size() - 1).getTitle());
                                    dao.setCommentID(t_comms.get(
                                            t_comms.size() - 1).getDataID());
                                    dao.setCreateTime(t_comms.get(
                                            t_comms.size() - 1)
                                            .getCreateTime());
                                    dao.setUserID(t_comms.get(
                                            t_comms.size() - 1).getOwnerID());
                                    dao.setSubMember(t_comms.get(
                                            t_comms.size() - 1)
                                            .getSubMemberID());
                                    dao.setProjectID(t_comms.get(
                                            t_comms.size() - 1).getLPTID());
                                    dao.setUpdateTime(t_comms.get(
                                            t_comms.size() - 1)
                                            .getUpdateTime());
                                    dao.setUpload(t_comms.get(
                                            t_comms.size() - 1).getUpload());
                                    dao.setTeamID(t_comms.get(
                                            t_comms.size() - 1).getTeamID());

                                    // lastDao moves to the last fetched item, so the next pull
                                    // asks for what comes after it.
                                    lastDao = dao;
                                    loadResult = 0;

                                }
                                System.out.println(lastDao.getContent()+"last"+lastDao.getUpdateTime());

                            } else {
                                isNetWork = -1;
                            }

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

                // canLoad and isRefresh are reset only by this message, so they depend on type
                // being 0.
                if (type == 0) {
                    handler.sendEmptyMessage(REFRESH_DATA_FINISH);

                }

            }

            ;
        }.start();

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Returns the view made in onCreate. The container is not used, so the same view comes
        // back on every call.
        return view;
    }


    @Override
    public void onDestroy() {

        // Stops everything this fragment started: receivers, polling, upload tasks and both
        // executors. After shutdown the executors accept no new tasks, but tasks already queued
        // still run.
        activity_main.unregisterReceiver(mReceiver);
        isVisible = false;
        if (isComPage) {
            if (thread!=null) {
                if (thread.isAlive()) {
                    thread.interrupt();
                    thread = null;
                }
            }
            isComPage = false;// 沟通页不可见

        }


        if (asyn1 != null && !asyn1.isCancelled()
                && asyn1.getStatus() == AsyncTask.Status.RUNNING) {
            asyn1.cancel(true);
            asyn1 = null;
        }
        if (asyn2 != null && !asyn2.isCancelled()
                && asyn2.getStatus() == AsyncTask.Status.RUNNING) {
            asyn2.cancel(true);
            asyn2 = null;
        }
        service.shutdown();
        refreshService.shutdown();

        Log.i("Tag", " framnet on destroy");
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {

        try {

            // Send button: the same checks as the keyboard send action, plus closing the keyboard.
            if (application.isNetworkConnected(context)) {

                if (isSeed) {
                    if (msg.getText().length() != 0) {
                        seedMess();

                    }
                    closedIMM();
                    msg.setText("");

                }
            } else {
                Toast.makeText(context,
                        "No data connection, please check your network.",
                        Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    // Saves the comment locally first with upload 0 and a new UUID, shows it at once, then uploads
    // it through asyn1, which updates the row's state.
    private void seedMess() {
        owerDaos = dbutil.getAllOwner();
        params = new HashMap<String, OwnerDao>();
        for (int i = 0; i < owerDaos.size(); i++) {
            params.put(owerDaos.get(i).getUserID(), owerDaos.get(i));
        }
        commentDao = new CommentDao();
        String updateTime = Tools.getTimeStr(System.currentTimeMillis());
        commentDao.setContent(msg.getText().toString());// 内容
        commentDao.setCommentID(application.getUUID());// ID
        commentDao.setCreateTime(updateTime);// 时间
        commentDao.setUserID(application.owner_ownerID);// 自己
        commentDao.setSubMember(subMemberID);
        commentDao.setProjectID(projectID);
        commentDao.setUpdateTime(updateTime);
        commentDao.setUpload(0);// 未上传成功
        commentDao.setTeamID(teamID);
        commentDao.setIsNew(0);// 已查看
        dbutil.insertComment(commentDao);

        messDao = new MessageDao();
        // The user ID was just set to the current user, so this takes the re_se 0 branch.
        if (commentDao.getUserID().equals(application.owner_ownerID)) {
            messDao.setRe_se(0);
        } else {
            messDao.setRe_se(1);
        }
        messDao.setIssuccess(true);
        messDao.setContentID(commentDao.getCommentID());
        messDao.setContent(commentDao.getContent());
        messDao.setUpload(commentDao.getUpload());
        messDao.setTime(setTimeStyle(commentDao.getUpdateTime()));
        OwnerDao dao = params.get(commentDao.getUserID());
        if (dao == null) {
            bitmap = BitmapFactory.decodeResource(getResources(),
                    R.drawable.default_icon);
            messDao.setIcon(bitmap);

            messDao.setName("unknown");

        } else {
            bitmap = Tools.getAvatar(context,
                    dao.getIcon());
            messDao.setIcon(bitmap);

            messDao.setName(dao.getName());

        }
        messDaos.add(messDao);

        // Same label rule as for appended rows: a time already in the list shows as "hid".
        if (list.contains(messDao.getTime())) {
            list.add("hid");
        } else {
            list.add(messDao.getTime());
        }
        // With earlier comments the adapter is refreshed in place and scrolled to the end. For the
        // project's first comment, the list is rebuilt from the database through Initialize.
        if (commentDaos.size() != 0) {
            time1 = System.currentTimeMillis() + "";
            madp.refresh(messDaos, list);
            listView.setSelection(madp.getCount());

        } else {
            commentDaos = dbutil.getComment(projectID);
            Initialize();
        }

        // Summary row sent to the server, with upload 1 and item type 4: the same shape that
        // MissingMesss builds for re-uploads.
        t_comment = new TaskifySummaryTable();
        t_comment.setDataID(commentDao.getCommentID());
        t_comment.setTitle(commentDao.getContent());
        t_comment.setCreateTime(commentDao.getCreateTime());
        t_comment.setOwnerID(commentDao.getUserID());
        t_comment.setSubMemberID(commentDao.getSubMember());
        t_comment.setLPTID(commentDao.getProjectID());
        t_comment.setUpdateTime(commentDao.getUpdateTime());
        t_comment.setUpload(1);
        Log.e("新comment",commentDao.getTeamID()+" "+commentDao.getContent());
        t_comment.setTeamID(commentDao.getTeamID());
        t_comment.setItemType(4);
        t_comment.setMasterID(application.owner_masterID);
        // The sent comment becomes the newer anchor, so the next pull asks only for comments after
        // it.
        lastDao=commentDao;
        // Must be set before the task on the next lines is built, because MyDDBAsynSeed reads
        // flagg into mode at construction.
        flagg = 1;
        Log.e("seedMsg", ">>>>>>>>>>>>>>>>");
        asyn1 = new MyDDBAsynSeed();
        asyn1.executeOnExecutor(service, t_comment);


    }

    /**
     * 关闭键盘时
     */
    public void closedIMM() {
        InputMethodManager imm = (InputMethodManager) activity_main
                .getSystemService(Context.INPUT_METHOD_SERVICE);

        // The keyboard is hidden only when the input method is active and the activity has a
        // focused view with a window token.
        if (imm.isActive() && activity_main.getCurrentFocus() != null) {
            if (activity_main.getCurrentFocus().getWindowToken() != null) {
                imm.hideSoftInputFromWindow(activity_main.getCurrentFocus()
                        .getWindowToken(), 2);
            }
        }
    }

    // Push notice for a new comment, run after a successful single upload. Recipients are the
    // pullOwnerDaos members who have comment notices on (notifComment 1), are not the current user
    // and have a device-token JSON.
    class PullAsyn extends AsyncTask<TaskifySummaryTable, Integer, Integer> {

        @Override
        protected Integer doInBackground(TaskifySummaryTable... params) {
            if (application.isNetworkConnected(context)) {
                TaskifySummaryTable t_comment = params[0];

                ProjectDao projectDao = dbutil
                        .getProject_projectID_1(t_comment.getLPTID());
                String str;
                // The sender shown in the notice is the owner's name, or the email when no name is
                // set.
                if (application.owner_name == null) {
                    str = application.owner_email;
                } else {
                    str = application.owner_name;
                }

                AwsPushHelper snsHelper = null;
                // An IOException or JSONException ends the whole loop, so members after the one
                // that failed get no notice.
                try {
                    snsHelper = new AwsPushHelper(context);
                    for (int i = 0; i < pullOwnerDaos.size(); i++) {
                        if ((pullOwnerDaos.get(i).getNotifComment() == 1)
                                && !pullOwnerDaos.get(i).getUserID()
                                .equals(application.owner_ownerID)) {
                            Log.e("pullOwner",
                                    pullOwnerDaos.get(i).getEmail() + "");

                            if (pullOwnerDaos.get(i).getDeviceToken() != null) {
                                String deviceToken = pullOwnerDaos.get(i)
                                        .getDeviceToken();
                                JSONObject DeviceToken_JSONObject = new JSONObject(
                                        deviceToken);
                                Iterator<String> it = DeviceToken_JSONObject
                                        .keys();
                                while (it.hasNext()) {// 遍历JSONObject
                                    String key = it.next().toString();
                                    String value = DeviceToken_JSONObject.getString(key);
                                    // The key's length selects the platform call, and keys of any
                                    // other length are skipped.
                                    if (key.length() == 140) {// Android
                                        snsHelper.publishNewShiftComment(
                                                ((Activity) context),
                                                value,
                                                key,
                                                "d",
                                                str,
                                                projectIDName,
                                                t_comment,
                                                projectDao,
                                                null,
                                                Constants.ANDROID_PLATFORM,
                                                AwsPushHelper.attributesMap);

                                    } else if (key.length() == 64) {// IOS
                                        snsHelper.publishNewShiftCommentIOS(
                                                ((Activity) context), value,
                                                key, "d", str, projectIDName,
                                                t_comment, projectDao, null,
                                                Constants.IOS_PLATFORM,
                                                AwsPushHelper.attributesMap);
                                    }

                                }

                            }

                        }
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The result is -1 in every case, and onPostExecute adds nothing to it.
            return -1;
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
        }
    }

    // One polling sync on refreshService. It runs only with a network connection and while the
    // application's current-screen string names the task activity class. It fetches comments
    // updated since the stored cursor and stores the new ones.
    class refreshAsyn extends AsyncTask<Integer, Integer, Integer> {
        @Override
        protected Integer doInBackground(Integer... integers) {
            try {

                /** 只有网络链接才执行 */
                boolean isConnect = false;
                isConnect = application.isNetworkConnected(activity_main);
                if (isConnect)
                    if (application.cContext.equals("com.obrevio.taskify.app.activity.TaskifyBusinessFragmentTaskActivity")) {

                        Log.e("comment 同步","》》》》》》》》》");

                        isSeedReceive = false;
                        isProjectComment=false;
                        List<TaskifySummaryTable> comment_SummaryTables = null;

                        comment_SummaryTables = TaskifyTableAmazonawsUntils
                                .getCommentIndexKeyToUpdateTime(
                                        application.owner_masterID,
                                        application.owner_ownerID,
                                        application.commentUpdateTime);

                        /** 更新commentUpdateTime */
                        if (comment_SummaryTables.size() != 0) {
                            for (int i = 0; i < comment_SummaryTables
                                    .size(); i++) {

                                CommentDao dao = new CommentDao();

                                dao.setContent(comment_SummaryTables
                                        .get(i).getTitle());
                                dao.setCommentID(comment_SummaryTables
                                        .get(i).getDataID());
                                dao.setCreateTime(comment_SummaryTables
                                        .get(i).getCreateTime());
                                dao.setSubMember(comment_SummaryTables
                                        .get(i).getSubMemberID());
                                dao.setUserID(comment_SummaryTables
                                        .get(i).getOwnerID());
                                dao.setProjectID(comment_SummaryTables
                                        .get(i).getLPTID());
                                dao.setUpdateTime(comment_SummaryTables
                                        .get(i).getUpdateTime());
                                dao.setUpload(comment_SummaryTables
                                        .get(i).getUpload());
                                dao.setTeamID(comment_SummaryTables
                                        .get(i).getTeamID());
                                dao.setIsNew(0);// 0. 已查看 ， 1， 未查看
                                // The one-argument isComment check decides which fetched rows are
                                // stored; isSeedReceive records that at least one was.
                                if (dbutil.isComment(
                                        comment_SummaryTables
                                                .get(i)
                                                .getDataID())) {
                                    if (dao.getProjectID()
                                            .equals(projectID)) {
                                        isProjectComment = true;   //当前项目的comment同步刷新,不是的话，不用刷新

                                    }
                                    dbutil.insertComment(dao);
                                    isSeedReceive = true;
                                }
                            }

                            // The cursor moves to the update time of the last fetched row and is
                            // persisted, but only when something was stored. Otherwise the next
                            // tick asks for the same window again.
                            if (isSeedReceive) {
                                application.commentUpdateTime = comment_SummaryTables
                                        .get(comment_SummaryTables
                                                .size() - 1)
                                        .getUpdateTime();
                                editor1.putString("commentUpdateTime",
                                        application.commentUpdateTime);
                                editor1.commit();

                                // Only a comment of this project triggers a rebuild, scrolled to
                                // the end through isSelectFrist.
                                if (isProjectComment) {

                                    isSelectFrist = true;
                                    Initialize1();


                                }


                                Log.i("Tag", "Frament4"
                                        + "+application.commentUpdateTime:"
                                        + application.commentUpdateTime);

                            }
                        }
                    }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return 0;
        }

        @Override
        protected void onPostExecute(Integer result) {

            super.onPostExecute(result);
        }
    }


    /**
     * 接收广播
     */
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("RECONNECT")) {
                if (!commentDaos.isEmpty()) {
                    for (int i = 0; i < messDaos.size(); i++) {
                        if (messDaos.get(i).getUpload() == 0) {
                            messDaos.get(i).setUpload(1);
                            messDaos.set(i, messDaos.get(i));
                        }
                    }
                    madp.refresh(messDaos, list);
                } else {

                    // MyDDBAsyn reads flagg when it runs, not when it is created, so flagg must
                    // still be 1 at that point.
                    flagg = 1;
                    new MyDDBAsyn().executeOnExecutor(service);
                }
            } else if (action.equals("NEW_COMMENT")) {

                isSelectFrist = true;
                Initialize1();



            }

        }


    };
    /**
     * 将服务器返回的UTC时间（yyyyMMddHHmmssSSS）转换为本地时间的显示格式：当天只显示时间，否则显示日期和时间
     */
    public String setTimeStyle(String time) {

        // The input is parsed as GMT and then formatted with the same pattern in the device zone,
        // so the first eight characters of DateTime are the local date.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        sdf.setTimeZone(TimeZone.getTimeZone("GMT00:00"));

        try {
            Long t = sdf.parse(time).getTime();
            sdf.setTimeZone(TimeZone.getDefault());
            SimpleDateFormat sdf1;
            String DateTime = sdf.format(new Date(t));
            // Compared with the first eight characters of Tools.getTimeStr for now; a match means
            // today, and only the time is shown. With is24 false, 15:30 today shows as "3:30 PM",
            // while an earlier day adds a yyyy-MM-dd prefix.
            String time1 = Tools.getTimeStr(System.currentTimeMillis())
                    .substring(0, 8);
            String day = DateTime.substring(0, 8);
            if (time1.equals(day)) {
                if (is24){
                    sdf1 = new SimpleDateFormat("HH:mm");
                }else {
                    sdf1 = new SimpleDateFormat("h:mm a");
                }
                return sdf1.format(new Date(t))
                        ;// 显示时间

            } else {
                if (is24){
                    sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                }else {
                    sdf1 = new SimpleDateFormat("yyyy-MM-dd h:mm a");
                }
                return sdf1.format(new Date(t))
                        ; // 显示日期

            }

        } catch (ParseException e) {
            e.printStackTrace();
            // A time that cannot be parsed gives an empty label, which the label rules treat like
            // any other label.
            return "";
        }
    }

    /**
     * 新建data数据并且上传(下面这个主要用于 seedMessage())
     */
    class MyDDBAsynSeed extends AsyncTask<TaskifySummaryTable, Integer, Integer> {

        private final int mode = flagg;

        @Override
        protected Integer doInBackground(TaskifySummaryTable... params) {

            try {
                // An unknown mode returns -1 and, like an exception returning 0, ends in the
                // failure branch of onPostExecute.
                int results = -1;
                // mode is the value of flagg when the task was created. 1 uploads the single row
                // passed in and 5 uploads every row in u_comment.
                if (mode == 1) {// SeedMessage
                    // 发送消息

                    if (isCancelled()) {
                        // Returning is enough after cancel, because a cancelled task gets
                        // onCancelled instead of onPostExecute.
                        return null;
                    }
                    Log.e("上传msg", ">>>>>>>>>>");
                    TaskifySummaryTable t_comment = params[0];
                    // Create and update times are stamped again at upload time, and the matching
                    // row's time label is rebuilt from the new update time.
                    String updateTime = Tools.getTimeStr(Tools.getTimeNow());
                    t_comment.setCreateTime(updateTime);
                    t_comment.setUpdateTime(updateTime);// 把主表更新
                    results = TaskifyTableAmazonawsUntils.insertComment(t_comment);
                    if (results == 1) {
                    for (int i = 0; i < messDaos.size(); i++) {

                        if (messDaos.get(i).getContentID()
                                .equals(t_comment.getDataID())) {

                            messDaos.get(i).setUpload(1);
                            // 上传结果
                            messDaos.get(i).setIssuccess(true);
                            messDaos.get(i).setTime(setTimeStyle(t_comment.getUpdateTime()));

                        }
                    }
                    dbutil.updateNewComment(t_comment.getDataID(), updateTime);
                    // commentDao is the last comment created by seedMess, so it is also marked
                    // uploaded in memory.
                    commentDao.setUpload(1);
                    }
                    // Kept even when the insert fails; onPostExecute uses it only for result 1.
                    pullTaskifyTableComment = params[0];

                } else if (mode == 5) {// 把没上传的Remark上传上去

                    // Each pending row is uploaded with a fresh update time, and only successful
                    // ones are updated locally. The result is 2 whatever the outcome of each row.
                    for (int i = 0; i < u_comment.size(); i++) {

                        if (isCancelled()) {
                            return null;
                        }

                        String updateTime = Tools.getTimeStr(Tools.getTimeNow());
                        u_comment.get(i).setUpdateTime(updateTime);
                        if (TaskifyTableAmazonawsUntils.insertComment(u_comment
                                .get(i)) == 1) {
                            dbutil.updateComment(u_comment.get(i).getDataID(),
                                    updateTime);
                        }

                    }
                    results = 2;
                }
                return results;
            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }

        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            if (isCancelled()) {
                return;
            }

        }

        @Override
        protected void onPostExecute(Integer result) {
            Log.e("上传msg完成", ">>>>>>>>>>" + result);


            if (result == 1) {
                madp.refresh(messDaos, list);

                // The push notice goes out only when the application has a token and a
                // single-upload row was recorded.
                if (application.isHaveToken){
                    if (pullTaskifyTableComment!=null){
                        new PullAsyn().executeOnExecutor(service,pullTaskifyTableComment);
                    }
                }



            } else if (result == 2) {

                // Rebuilt from the database, which now holds the upload state of the batch.
                commentDaos = dbutil.getComment(projectID);
                Initialize();
                listView.setSelection(madp.getCount());// 调到最后一项


            } else {
                // Any other result marks every row still at upload 0 as upload 1 but unsuccessful,
                // which is how a failed send is shown.
                for (int i = 0; i < messDaos.size(); i++) {

                    if (messDaos.get(i).getUpload() == 0) {
                        messDaos.get(i).setUpload(1);
                        // 上传结果
                        messDaos.get(i).setIssuccess(false);
                    }
                }
                madp.refresh(messDaos, list);

            }
            super.onPostExecute(result);
        }

    }

    // The row of the last single upload, handed to PullAsyn for the push notice.
    private TaskifySummaryTable pullTaskifyTableComment;

    /**
     * 首次进入时从网络拉取本项目的comment并写入数据库
     */
    class MyDDBAsyn3 extends AsyncTask<Integer, Integer, Integer> {

        /**
         * First load from the server on entry, used after onCreate hid the list. The spinner shows
         * only while flagg3 is 3.
         */
        @Override
        protected void onPreExecute() {
            if (flagg3 == 3)
                progressBar.setVisibility(View.VISIBLE);
            super.onPreExecute();
        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int flag = -1;
            try {
                if (flagg3 == 3) {
                    if (application.isNetworkConnected(activity_main)) {
                        // Result 3 means a fetch ran. Without a network connection the result is
                        // -1 and nothing is fetched.
                        t_comments = TaskifyTableAmazonawsUntils.getCommentIndexKeyToFrist(projectID);

                        flag = 3;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return flag;
        }



        @Override
        protected void onPostExecute(Integer result) {

            if (result == 3) {
                // Fetched rows are stored as uploaded when dbutil.isComment(projectID, id) allows
                // it. Unlike loadData, no item type filter is applied here.
                for (int i = 0; i < t_comments.size(); i++) {

                    CommentDao dao = new CommentDao();

                    dao.setContent(t_comments.get(i).getTitle());
                    dao.setCommentID(t_comments.get(i).getDataID());
                    dao.setCreateTime(t_comments.get(i).getCreateTime());
                    dao.setSubMember(t_comments.get(i).getSubMemberID());
                    dao.setUserID(t_comments.get(i).getOwnerID());
                    dao.setProjectID(t_comments.get(i).getLPTID());
                    dao.setUpdateTime(t_comments.get(i).getUpdateTime());
                    dao.setUpload(1);
                    dao.setTeamID(t_comments.get(i).getTeamID());

                    if (dbutil.isComment(projectID,t_comments
                            .get(i).getDataID())) {
                        dbutil.insertComment(dao);// 插入评论
                    }
                }

                commentDaos = dbutil.getComment(projectID);

                // If nothing was stored, the list stays hidden: Initialize then sends 1, and only
                // message 2 makes the list visible.
                if (commentDaos.size() == 0) {
                    isListViewNull = true;
                }
                progressBar.setVisibility(View.GONE);

                Initialize();

            } else {
                // On failure the spinner is hidden, but the list hidden in onCreate stays hidden.
                progressBar.setVisibility(View.GONE);

            }
            super.onPostExecute(result);
        }

    }

    /**
     * 重新连接且本地没有comment时，从网络拉取本项目的comment
     */
    class MyDDBAsyn extends AsyncTask<Integer, Integer, Integer> {

        /**
         * Same fetch as MyDDBAsyn3 but without the spinner. It returns 2 when a fetch ran and
         * needs flagg to be 1.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected Integer doInBackground(Integer... params) {
            int flag = -1;
            try {
                if (flagg == 1) {
                    if (application.isNetworkConnected(activity_main)) {
                        t_comments = TaskifyTableAmazonawsUntils.getCommentIndexKeyToFrist(projectID);

                        flag = 2;
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                return 0;
            }
            return flag;
        }

        @Override
        protected void onCancelled(Integer integer) {
            super.onCancelled(integer);
        }

        @Override
        protected void onPostExecute(Integer result) {

            // The fetched comments are stored with the same filter as MyDDBAsyn3, commentDaos is
            // reloaded, and the list is rebuilt through Initialize.
            if (result == 2) {
                for (int i = 0; i < t_comments.size(); i++) {

                    CommentDao dao = new CommentDao();

                    dao.setContent(t_comments.get(i).getTitle());
                    dao.setCommentID(t_comments.get(i).getDataID());
                    dao.setCreateTime(t_comments.get(i).getCreateTime());
                    dao.setSubMember(t_comments.get(i).getSubMemberID());
                    dao.setUserID(t_comments.get(i).getOwnerID());
                    dao.setProjectID(t_comments.get(i).getLPTID());
                    dao.setUpdateTime(t_comments.get(i).getUpdateTime());
                    dao.setUpload(1);
                    dao.setTeamID(t_comments.get(i).getTeamID());

                    if (dbutil.isComment(projectID,t_comments
                            .get(i).getDataID())) {
                        dbutil.insertComment(dao);// 插入评论
                    }
                }

                commentDaos = dbutil.getComment(projectID);
                Initialize();

            } else {
                System.out.println("出错＋2222222222222");
                // Without a fetch only the spinner is hidden, and the list keeps whatever it
                // showed before.
                progressBar.setVisibility(View.GONE);
            }
            super.onPostExecute(result);
        }

    }


}
