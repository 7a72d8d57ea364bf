package com.obrevio.taskify;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.adapter.MenuListAdapter;
import com.obrevio.taskify.app.amazonaws.s3.AwsS3Transfer;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.fragment.FlaggedTasksFragment;
import com.obrevio.taskify.app.fragment.FocusTasksFragment;
import com.obrevio.taskify.app.fragment.InboxTasksFragment;
import com.obrevio.taskify.app.fragment.ListTasksFragment;
import com.obrevio.taskify.app.fragment.ProjectTasksFragment;
import com.obrevio.taskify.app.fragment.TodayTasksFragment;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.EventManager;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;
import com.obrevio.taskify.app.utils.ActivityController;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.ThreadPoolManager;
import com.obrevio.taskify.app.utils.Tools;
import com.obrevio.taskify.app.view.CircleImageView;
import com.obrevio.taskify.app.view.CustomMenuItem;
import com.obrevio.taskify.app.view.SetStatusBarColorUntil;
import com.mobeta.android.dslv.DragSortController;
import com.mobeta.android.dslv.DragSortListView;
import com.mobeta.android.dslv.MyDragSortListView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;

public class MainActivity extends AppCompatActivity implements View.OnClickListener, DataChangeCallBack, OnNewCommentListener {

    private DrawerLayout drawerLayout;
    private MyDragSortListView listview;
    private ArrayList<HashMap<String, Object>> mArrayList;
    private SectionController controller;
    private MenuListAdapter adapter;
    private EventManager eventManager;
    private Menu menu;
    private MenuItem menu_edit;
    private MenuItem menu_delete;
    private MenuItem menu_filter;
    private MenuItem menu_hide;
    private HashMap<String, Object> selectListData;
    private HashMap<String, Object> listCheckedData;
    private ListsDao inbox;
    private DatebaseUtil dbutil;
    private AwsS3Transfer awsS3Transfer;
    private SharedPreferences mySharedPreferences;
    private CircleImageView avatar_iv;
    private TextView name_tv,email_tv;
    private ImageView search_iv;
    private ThreadPoolManager threadPoolManager;
    private ExecutorService service;
    private RelativeLayout notice_rl;
    private View notice_point;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private FrameLayout frame;
    private ScrollView scrollView;
    private Fragment [] fragments = new Fragment[6];
    private  View line;
    private FragmentTransaction fragmentTransaction;
    private CustomMenuItem[] menuItems = new CustomMenuItem[5];
    private CustomMenuItem item_add_list;
    private CustomMenuItem item_settings;
    private  int hideCompleted;
    private  String filterTagID;
    private SettingDao settingDao;
    private FloatingActionButton float_bt;

    private  int index;
    private MyApplication application;
    private Boolean isLogin;
    private Toolbar toolbar;
    private ExecutorService syncService;
    private Handler handler;
    private boolean isTrue;
    BroadcastReceiver receiver;
    Runnable networkTask;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isTrue=false;
        if(handler!=null){
            // This drops a networkTask that was posted but has not run yet, so it cannot fire
            // after the activity is gone.
            handler.removeCallbacks(networkTask);
        }
        syncService.shutdownNow();
        // This pairs with registerReceiver in onCreate; each call must happen exactly once per
        // instance.
        unregisterReceiver(receiver);
        ActivityController.removeActivity(this);
    }

    @Override
    public void onNewCommentListener(Boolean b) {
        // menuItems[1] is the projects entry; its notice marker follows the new-comment flag.
        menuItems[1].showNotice(b);
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        Intent intent = getIntent();
        // isLogin is only set when the extra is present; otherwise it stays null.
        if(intent!=null&&intent.hasExtra("login")){
            isLogin=intent.getBooleanExtra("login",false);
        }
        threadPoolManager=ThreadPoolManager.getTnstance();
        service=threadPoolManager.getThread();
        ActivityController.addActivity(this);
        ActivityController.setCurrentActivity(this);
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction("new_comment");
        intentFilter.addAction("new_notification");
        registerReceiver(receiver,intentFilter);
        selectListData=new HashMap<>();
        application = (MyApplication) getApplication();
        awsS3Transfer=new AwsS3Transfer(this);
        dbutil=new DatebaseUtil(this);
        mySharedPreferences= Tools.getSharedPreference(this);
        toolbar= (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getResources().getString(R.string.inbox));
        setSupportActionBar(toolbar);
        settingDao=dbutil.getSetting();
        if(settingDao!=null){
            // hideCompleted stays 0 when no setting row exists.
            hideCompleted=settingDao.getShowListCompleted();
        }
        // initView must run before the drawer and list setup below, because it looks up listview
        // and float_bt.
        initView();
        drawerLayout= (DrawerLayout) findViewById(R.id.drawerlayout);
        ActionBarDrawerToggle toggle=new ActionBarDrawerToggle(this,drawerLayout,toolbar,R.string.navigation_drawer_open,R.string.navigation_drawer_close){
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };
        drawerLayout.setDrawerListener(toggle);
        toggle.syncState();
        SetStatusBarColorUntil.adddrawableStatusBarColor(MainActivity.this,drawerLayout,getResources().getColor(R.color.bg_blue));
        showTab(false);
        adapter=new MenuListAdapter(this);
        listview.setAdapter(adapter);
        controller = new SectionController(listview, adapter);
        // Drags are started by the controller's touch handling, not by a long press on the list.
        listview.setLongClickable(false);
        controller.setDragInitMode(2);
        controller.setSortEnabled(true);
        listview.setFloatViewManager(controller);
        listview.setOnTouchListener(controller);
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                refreshMenu(true,position);
                // A new map is built on each click, holding the list's name, id and drawer
                // position.
                listCheckedData=new HashMap<>();
                selectListData=mArrayList.get(position);
                listCheckedData.put("listName",selectListData.get("content"));
                listCheckedData.put("listId",selectListData.get("id"));
                listCheckedData.put("position",position);
                // Index 5 is ListTasksFragment in the fragments array. Every user list shares that
                // one fragment, which is reloaded through eventManager.
                index=5;
                filterTagID="0000";
                showTab(false);
                showFragment(index);
                toolbar.setTitle(selectListData.get("content").toString());
                refreshFilterTitle(0);
                menu_edit.setVisible(true);
                menu_delete.setVisible(true);
                menu_filter.setVisible(true);
                float_bt.setVisibility(View.VISIBLE);
                // initData must load the chosen list's tasks before notifyItem tells fragment 5 to
                // redraw. eventManager is assigned later in onCreate, and clicks only arrive after
                // onCreate returns.
                eventManager.initData("item_list",selectListData.get("id").toString(),filterTagID,hideCompleted);
                eventManager.notifyItem(index);
                drawerLayout.closeDrawers();
            }
        });
        listview.setDropListener(new DragSortListView.DropListener() {
            @Override
            public void drop(int from, int to) {
                // DSLV reports `to` as the index after the dragged row is taken out, so
                // remove-then-insert lands it exactly there: [A,B,C,D] with from 0 and to 2
                // becomes [B,C,D] and then [B,C,A,D]. Equal indices mean nothing moved, so the
                // adapter and database are left alone.
                if (from != to) {
                    HashMap<String, Object> item = mArrayList.get(from);
                    mArrayList.remove(from);
                    mArrayList.add(to, item);
                    adapter.setData(mArrayList);
                    // The selected list's position may have shifted, so the highlight is found
                    // again by searching for its map; indexOf gives -1 when that map is not in the
                    // list.
                    adapter.setSelectItem(mArrayList.indexOf(selectListData));
                    adapter.notifyDataSetChanged();
                    // The new order is persisted only after the in-memory list and the adapter
                    // agree on it.
                    dbutil.reorderLists(mArrayList);
                }
            }
        });
        fragments[0]= new InboxTasksFragment();
        fragments[1]= new ProjectTasksFragment();
        fragments[2]= new TodayTasksFragment();
        fragments[3]= new FocusTasksFragment();
        fragments[4]= new FlaggedTasksFragment();
        fragments[5]= new ListTasksFragment();
        eventManager=new EventManager(this);
        ((InboxTasksFragment)fragments[0]).setEventManager(eventManager);
        ((ProjectTasksFragment)fragments[1]).setEventManager(eventManager);
        ((TodayTasksFragment)fragments[2]).setEventManager(eventManager);
        ((FocusTasksFragment)fragments[3]).setEventManager(eventManager);
        ((FlaggedTasksFragment)fragments[4]).setEventManager(eventManager);
        ((ListTasksFragment)fragments[5]).setEventManager(eventManager);
        fragmentTransaction=getSupportFragmentManager().beginTransaction();
        // All six fragments are added once, with their array index as the tag, and only the inbox
        // is shown. Switching views shows and hides these instances instead of recreating them.
        for (int i=0;i<fragments.length;i++){
            fragmentTransaction.add(R.id.frame,fragments[i],""+i);
            if(i==0){
                fragmentTransaction.show(fragments[i]);
            }else{
                fragmentTransaction.hide(fragments[i]);
            }
        }
        fragmentTransaction.commit();
        if(!(Tools.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")&&Tools.hasPermission(this, "android.permission.WRITE_EXTERNAL_STORAGE"))){
            boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.READ_EXTERNAL_STORAGE");
            boolean shouldShowRequestPermissionRationale2 = ActivityCompat.shouldShowRequestPermissionRationale(this,
                    "android.permission.WRITE_EXTERNAL_STORAGE");
            // Both rationale flags are false before the first request and after "don't ask again",
            // so those cases ask directly. Otherwise the user has denied once, and an explanation
            // dialog is shown instead.
            if (!shouldShowRequestPermissionRationale&&!shouldShowRequestPermissionRationale2) {
                // Storage permission has not been granted yet. Request it directly.
                ActivityCompat.requestPermissions(this, new String[]{"android.permission.READ_EXTERNAL_STORAGE","android.permission.WRITE_EXTERNAL_STORAGE"},900);
            }else{
                showPermissionDialog();
            }
        }else{
            checkAccountType();
        }

    }
    public class SectionController extends DragSortController {
        MyDragSortListView mDslv;
        private MenuListAdapter mAdapter;
        private int origHeight = -1;
        public SectionController(MyDragSortListView dslv, MenuListAdapter adapter) {
            super(dslv);
            setDragHandleId(R.id.list_item);
            this.mDslv= dslv;
            this.mAdapter= adapter;
        }

        @Override
        public int startDragPosition(MotionEvent ev) {
            // A drag only starts when the touch lands on the R.id.list_item handle view set in the
            // constructor.
            return super.dragHandleHitPosition(ev);
        }

        @Override
        public View onCreateFloatView(int position) {
            // A null convertView makes the adapter build a fresh row, so the floating copy never
            // reuses a row still on screen.
            View v = mAdapter.getView(position, null, mDslv);
            v.setBackgroundDrawable(getResources().getDrawable(R.drawable.bg_handle_section1));
            // 10000 is the top of the Drawable level range, from 0 to 10000.
            v.getBackground().setLevel(10000);
            return v;
        }

        @Override
        public void onDragFloatView(View floatView, Point floatPoint, Point touchPoint) {
            //do nothing;
        }

        @Override
        public void onDestroyFloatView(View floatView) {
            //do nothing;
        }
    }
    public void initView() {
        tabLayout= (TabLayout) findViewById(R.id.tabLayout);
        viewPager= (ViewPager) findViewById(R.id.viewpager);
        frame= (FrameLayout) findViewById(R.id.frame);
        scrollView= (ScrollView) findViewById(R.id.scrollView);
        // This starts the drawer scrolled to the top.
        scrollView.smoothScrollTo(0, 0);
        avatar_iv= (CircleImageView) findViewById(R.id.avatar_iv);
        name_tv= (TextView) findViewById(R.id.user_name_tv);
        email_tv= (TextView) findViewById(R.id.email_tv);
        search_iv= (ImageView) findViewById(R.id.search_iv);
        notice_rl= (RelativeLayout) findViewById(R.id.notice_rl);
        notice_point=findViewById(R.id.notice_point);
        menuItems[0]= (CustomMenuItem) findViewById(R.id.item_inbox);
        menuItems[1]= (CustomMenuItem) findViewById(R.id.item_projects);
        line= findViewById(R.id.line);
        menuItems[2]= (CustomMenuItem) findViewById(R.id.item_today);
        menuItems[3]= (CustomMenuItem) findViewById(R.id.item_focus);
        menuItems[4]= (CustomMenuItem) findViewById(R.id.item_flagged);
        item_add_list= (CustomMenuItem) findViewById(R.id.item_add_list);
        item_settings= (CustomMenuItem) findViewById(R.id.item_settings);
        listview= (MyDragSortListView) findViewById(R.id.listview);
        listview.setDividerHeight(0);
        float_bt= (FloatingActionButton) findViewById(R.id.float_bt);
        // For type 0 the notice area, the projects entry and its divider are hidden. Their click
        // listeners are still set, but hidden views get no clicks.
        if(MyApplication.type==0){
            notice_rl.setVisibility(View.GONE);
            menuItems[1].setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }

        avatar_iv.setOnClickListener(this);
        search_iv.setOnClickListener(this);
        notice_rl.setOnClickListener(this);
        menuItems[0].setOnClickListener(this);
        menuItems[1].setOnClickListener(this);
        menuItems[2].setOnClickListener(this);
        menuItems[3].setOnClickListener(this);
        menuItems[4].setOnClickListener(this);
        item_add_list.setOnClickListener(this);
        item_settings.setOnClickListener(this);
        float_bt.setOnClickListener(this);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Any answer to request 900, granted or denied, continues to checkAccountType. An empty
        // grantResults means the request was interrupted, and it is skipped.
        if (requestCode == 900&& grantResults.length > 0 ) {
            checkAccountType();
        }
    }
    private  void showPermissionDialog(){
        android.app.AlertDialog.Builder permissionDialog=new android.app.AlertDialog.Builder(this);
        permissionDialog.setTitle(null).setMessage("Request storage permission to save pictures of avatar").setPositiveButton("Go to set", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent=new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                intent.setData(android.net.Uri.fromParts("package",getPackageName(), null));
                // Request code 901 marks the return from the app's system settings page.
                startActivityForResult(intent,901);
            }
        }).setNegativeButton("Cancel", null);
        android.app.AlertDialog alertDialog = permissionDialog.create();
        alertDialog.show();
        // The listener still fires even though it is attached after show(), because dismissal
        // comes later. It runs on every dismissal, whether from "Go to set", Cancel or a tap
        // outside.
        alertDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                initData();//初始化数据
            }
        });
    }

    private void getUserAvatar() {
        OwnerDao ownerData=dbutil.getOwnerData(MyApplication.owner_ownerID);
        // Without an owner row, the name, email and avatar are left unchanged.
        if(ownerData==null){
            return;
        }
        String userName=ownerData.getName();
        String email=ownerData.getFullEmail();
        name_tv.setText(userName);
        email_tv.setText(email);
        // The avatar is only loaded when the owner has an icon and read-storage permission is
        // held. Otherwise the view keeps its current image.
        if(ownerData.getIcon()!= null){
            String avatarname=ownerData.getIcon();
            if(Tools.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")){
                // The local file name is the icon value plus ".jpg" under the avatar directory.
                // The download callback decodes this same file.
                final File file=new File(MyApplication.IMAGE_AVATAR_FILE_PATH+avatarname+".jpg");
                if(file.exists()){
                    Uri imageUri = Uri.fromFile(file);
                    try {
                        Bitmap bitmap= MediaStore.Images.Media.getBitmap(this.getContentResolver(), imageUri);
                        avatar_iv.setImageBitmap(bitmap);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }else{
                    AwsS3Transfer awsS3Transfer=new AwsS3Transfer(this);
                    awsS3Transfer.downloadFile(MyApplication.IMAGE_AVATAR_FILE_PATH,avatarname);
                    awsS3Transfer.setOnDownloadSuccessListener(new AwsS3Transfer.OnDownloadSuccessListener() {
                        @Override
                        public void onDownloadSuccessListener() {
                            Uri imageUri = Uri.fromFile(file);
                            try {
                                Bitmap bitmap= MediaStore.Images.Media.getBitmap(MainActivity.this.getContentResolver(), imageUri);
                                avatar_iv.setImageBitmap(bitmap);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }
            }
        }
    }


    private void setOwnerData(){
        OwnerDao ownerData=dbutil.getOwnerData(MyApplication.owner_ownerID);
        // Without an owner row nothing is set. Without an icon only the name and email are
        // updated.
        if(ownerData==null){
            return;
        }else if(ownerData.getIcon()!= null){

            Bitmap bitmap=Tools.getAvatar(this,ownerData.getIcon());
            avatar_iv.setImageBitmap(bitmap);
        }
        String username=ownerData.getName();
        String email=ownerData.getFullEmail();
        name_tv.setText(username);
        email_tv.setText(email);
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_task_action,menu);
        // The menu items are kept as fields because onItemClick toggles them later.
        this.menu=menu;
        menu_edit=this.menu.findItem(R.id.edit);
        menu_delete=this.menu.findItem(R.id.delete);
        menu_hide=this.menu.findItem(R.id.hide);
        menu_filter=this.menu.findItem(R.id.filter);
        refreshHideMenu();
        // Edit and delete stay hidden until a user list is picked in the drawer.
        menu_delete.setVisible(false);
        menu_edit.setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }


}
