/*
 * Shows the people stored in the local database as a sectioned list and keeps it current. When
 * MyApplication.mold is 0 the list has a MANAGER section and a MEMBER section; when it is 1 it has
 * only MEMBER. A worker thread reads every row through DatebaseUtil.getAllMembers, builds the flat
 * row list with header rows (mold 11) and a divider row (mold 12), then posts a message to
 * mHandler. The main-thread handler copies those lists into ObrevioAdapter and restores the saved
 * scroll position. Reloads run on create, on the NEW_OWER_SET broadcast and whenever a started
 * screen returns.
 */
package com.obrevio.taskify.app.activity;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import java.util.ArrayList;

/**
 * 邀请人加入自己的APPXY
 *
 */@SuppressLint("InflateParams")
public class SettingObrevioActivity extends BaseActivity implements View.OnClickListener {

    // 列表视图
    private ListView listView;
    // 无数据布局
    private LinearLayout no_data;
    private View footView;
    private RelativeLayout invite;

    // dbutil
    private DatebaseUtil dbutil;
    /**
     * Section names the adapter treats as header rows; isEnabled turns off any row whose name is
     * in this list.
     */
    private ArrayList<String> groupkey;
    /**
     * Flat row list handed to the adapter: header rows, person rows and divider rows in display
     * order.
     */
    private ArrayList<OwnerDao> mList;
    private ArrayList<OwnerDao> ownerDaos;
    /**
     * Rows with mold 2, filled by both loaders and checked by the handler to decide whether the
     * list is empty.
     */
    private ArrayList<OwnerDao> members;
    /**
     * Rows with mold 1, filled only by init; init1 never rebuilds this list.
     */
    private ArrayList<OwnerDao> managers;
    // adapter
    private ObrevioAdapter adapter;
    private LayoutInflater inflater;
    /**
     * Header row (mold 11) reused by each loader, first for MANAGER and then for MEMBER.
     */
    private OwnerDao OwnerDao;
    /**
     * Divider row (mold 12) placed between the manager and member sections.
     */
    private OwnerDao lineDao;
    private MyApplication application;
    /**
     * First visible position and its pixel offset, saved by the scroll listener and reapplied
     * after each reload.
     */
    private int index, top;

    private String title;

    // 数据显示主线程
    Handler mHandler = new Handler() {
        // Runs on the main thread. A what of 0 comes from init and 1 from init1, so the emptiness
        // test matches the lists that loader filled.
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            int what = msg.what;
            Log.e("hadler", "" + what);
            // Takes the same lock the loader held while writing the fields, so the handler never
            // reads lists that another reload is still building.
            synchronized (SettingObrevioActivity.this) {

            // An empty result shows the no_data layout and returns early. The adapter keeps its
            // old rows and the scroll position is not restored.
            if (what == 0) {
                if (members.size() == 0 && managers.size() == 0) {
                    listView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    return;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                }
                // setData copies into the adapter's own lists, so a later loader that replaces
                // these fields does not change the rows on screen until the next message.
                adapter.setData(groupkey, mList);
                adapter.notifyDataSetChanged();
            } else if (what == 1) {
                // Mode 1 shows only members, so an empty members list counts as no data even when
                // managers exist.
                if (members.size() == 0) {
                    listView.setVisibility(View.GONE);
                    no_data.setVisibility(View.VISIBLE);
                    return;
                } else {
                    listView.setVisibility(View.VISIBLE);
                    no_data.setVisibility(View.GONE);
                }
                adapter.setData(groupkey, mList);
                adapter.notifyDataSetChanged();
            }

            // Puts back the position recorded by onScrollStateChanged so a reload does not jump
            // the list to the top.
            listView.setSelectionFromTop(index, top);
            }
        }

        ;
    };
    public BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The action is compared to the same string registered in onCreate. The reload follows
            // the current global mold, as onCreate does.
            if (action.equals("NEW_OWER_SET")) {
                if (MyApplication.mold == 0) {
                    init();
                } else if (MyApplication.mold == 1) {
                    init1();
                }

            }
        }
    };

    /**
     * Reads the toolbar title from the businessName extra. If the intent has no such extra, the
     * title is null.
     */
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting_activity_obrevio);
        inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        dbutil = new DatebaseUtil(this);
        application = (MyApplication) getApplication();

        Intent intent = getIntent();
        if (intent != null) {
            title = intent
                    .getStringExtra("businessName");
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("NEW_OWER_SET");
        // Registered before the first load so a broadcast sent during loading still triggers a
        // reload; onDestroy unregisters it.
        registerReceiver(mReceiver, intentFilter);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        no_data = (LinearLayout) findViewById(R.id.no_data);
        listView = (ListView) findViewById(R.id.list1);
        invite = (RelativeLayout) findViewById(R.id.invite);

        adapter = new ObrevioAdapter(this);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // For each valid row position this test passes. Header and divider rows never
                // reach this point because isEnabled returns false for them.
                if (position != adapter.getCount()) {
                    String ownerID = ((OwnerDao) adapter.getItem(position)).getUserID();
                    int mold = ((OwnerDao) adapter.getItem(position)).getMold();
                    Intent intent = new Intent(SettingObrevioActivity.this,
                            SettingObrevioShowActivity.class);
                    // Passes the person's ID and mold to the detail screen. Request code 1 leads
                    // back to onActivityResult, which reloads the list.
                    Bundle bdl = new Bundle();
                    bdl.putString("ownerID", ownerID);
                    bdl.putInt("mold", mold);
                    intent.putExtras(bdl);
                    startActivityForResult(intent, 1);
                }
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Records the position only when the scroll state changes, so index and top
                // reflect where the user last stopped or started scrolling.
                index = listView.getFirstVisiblePosition();
                //获取第一个子view
                View v = listView.getChildAt(0);
                // With no child views, for example while the list is empty, the offset falls back
                // to 0.
                top = (v == null) ? 0 : v.getTop();

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {

            }
        });

        // Any other mold value loads nothing, and the list stays empty with the no_data layout in
        // whatever state the layout file gives it.
        if (MyApplication.mold == 0) {
            init();
        } else if (MyApplication.mold == 1) {
            init1();
        }
        invite.setOnClickListener(this);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Closes the screen for any menu item, including the toolbar's up button.
        finish();
        return super.onOptionsItemSelected(item);
    }

    // 初始化数据
    public void init() {
        // 启动新的线程来获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The database read happens outside the lock, so the main thread is not kept
                // waiting during the query.
                final ArrayList<OwnerDao> all = dbutil.getAllMembers();
                // Fields are rebuilt and the message is sent while holding the activity lock,
                // which the handler also takes before reading.
                synchronized (SettingObrevioActivity.this) {
                ownerDaos = all;
                managers = new ArrayList<OwnerDao>();
                members = new ArrayList<OwnerDao>();
                groupkey = new ArrayList<String>();
                mList = new ArrayList<OwnerDao>();
                for (int i = 0; i < ownerDaos.size(); i++) {
                    Log.e("all owner>>", ownerDaos.get(i).getName() + " " + ownerDaos.get(i).getEmail());
                    // Only mold 2 (member) and mold 1 (manager) are kept. Rows with any other mold
                    // are left out of the list.
                    if (ownerDaos.get(i).getMold() == 2) {
                        members.add(ownerDaos.get(i));
                    } else if (ownerDaos.get(i).getMold() == 1) {
                        managers.add(ownerDaos.get(i));
                    }
                }
                // MANAGER is added before MEMBER, matching the order in which the two sections are
                // appended below.
                groupkey = new ArrayList<>();
                groupkey.add("MANAGER");
                groupkey.add("MEMBER");
                OwnerDao = new OwnerDao();
                OwnerDao.setName("MANAGER");
                OwnerDao.setMold(11);
                lineDao = new OwnerDao();
                lineDao.setName("line");
                lineDao.setMold(12);
                // Example: managers A and B with member C give rows MANAGER, A, B, line, MEMBER,
                // C. With no members, the divider and MEMBER header are left out and the rows are
                // MANAGER, A, B.
                if (managers.size() != 0) {
                    mList.add(OwnerDao);
                    mList.addAll(managers);
                    // The divider goes in only when both sections have people, so it never trails
                    // the last section.
                    if (members.size() != 0) {
                        mList.add(lineDao);
                    }
                }
                OwnerDao = new OwnerDao();
                OwnerDao.setName("MEMBER");
                OwnerDao.setMold(11);
                lineDao = new OwnerDao();
                lineDao.setName("line");
                lineDao.setMold(12);
                // The MEMBER header is added only when there are members, so an empty section
                // shows no header row.
                if (members.size() != 0) {
                    mList.add(OwnerDao);
                    mList.addAll(members);
                }
                // Sent while the lock is held. The handler then blocks on the same lock until this
                // block exits.
                mHandler.sendEmptyMessage(0);
                }
            }
        }).start();
    }

    // 初始化数据
    public void init1() {
        // 启动新的线程来获取数据
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Members-only loader for mode 1. It rebuilds members, groupkey and mList but
                // leaves managers as it was.
                final ArrayList<OwnerDao> all = dbutil.getAllMembers();
                synchronized (SettingObrevioActivity.this) {
                ownerDaos = all;
                members = new ArrayList<OwnerDao>();
                groupkey = new ArrayList<String>();
                mList = new ArrayList<OwnerDao>();
                for (int i = 0; i < ownerDaos.size(); i++) {

                    // Example: rows with molds 1, 2 and 2 give the rows MEMBER, then the two
                    // mold-2 people.
                    if (ownerDaos.get(i).getMold() == 2) {
                        members.add(ownerDaos.get(i));
                    }
                }
                groupkey = new ArrayList<>();
                groupkey.add("MEMBER");
                OwnerDao = new OwnerDao();
                OwnerDao.setName("MEMBER");
                OwnerDao.setMold(11);
                lineDao = new OwnerDao();
                lineDao.setName("line");
                lineDao.setMold(12);
                if (members.size() != 0) {
                    mList.add(OwnerDao);
                    mList.addAll(members);
                }
                // Message 1 makes the handler check only members when deciding whether to show
                // no_data.
                mHandler.sendEmptyMessage(1);
                }
            }
        }).start();
    }

    protected void onDestroy() {
        // Pairs with registerReceiver in onCreate. Without it the activity would keep receiving
        // broadcasts after it is destroyed.
        unregisterReceiver(mReceiver);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads after the detail or invite screen returns, whatever the request or result code,
        // since either screen may have changed the stored people.
        if (MyApplication.mold == 0) {
            init();
        } else if (MyApplication.mold == 1) {
            init1();
        }
    }

    /**
     * Adapter with three row types. Rows with mold 11 are section headers, rows with mold 12 are
     * dividers, and all other rows are people. It keeps its own copies of the lists so the
     * activity can replace its fields freely.
     */
    class ObrevioAdapter extends BaseAdapter {

        private ArrayList<OwnerDao> OwnerDaos;
        private ArrayList<String> groupkey;
        private Context context;
        private final int TYPE_1 = 0;
        private final int TYPE_2 = 1;
        private final int TYPE_3 = 2;

        public ObrevioAdapter(Context context) {
            this.context = context;
            groupkey = new ArrayList<>();
            OwnerDaos = new ArrayList<>();
        }

        /**
         * Clears and refills in place, so the adapter's list objects never change identity;
         * callers must then call notifyDataSetChanged.
         */
        public void setData(ArrayList<String> groupkey,
                            ArrayList<OwnerDao> OwnerDaos) {
            this.groupkey.clear();
            this.groupkey.addAll(groupkey);
            this.OwnerDaos.clear();
            this.OwnerDaos.addAll(OwnerDaos);
        }

        @Override
        public int getCount() {
            return OwnerDaos.size();
        }

        @Override
        public Object getItem(int position) {
            return OwnerDaos.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public int getViewTypeCount() {
            return 3;
        }

        /**
         * Maps mold to view type: 11 gives TYPE_1 (0), 12 gives TYPE_3 (2), and any other value
         * gives TYPE_2 (1). The results stay below getViewTypeCount's 3, as ListView requires.
         */
        public int getItemViewType(int position) {
            int type = 1;
            if (OwnerDaos.get(position).getMold() == 11) {
                type = 0;
            } else if (OwnerDaos.get(position).getMold() == 12) {
                type = 2;
            }
            return type;
        }

        @Override
        public boolean isEnabled(int position) {
            // Disabling headers and dividers stops them from taking clicks, so only person rows
            // open the detail screen.
            if (groupkey.contains(OwnerDaos.get(position).getName())) {
                return false;
            } else if (OwnerDaos.get(position).getMold() == 12) {
                return false;
            }
            return super.isEnabled(position);
        }

        @SuppressLint({"ViewHolder", "InflateParams"})
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // ListView hands back only a recycled view of the same type, so the tag cast in each
            // branch matches the holder stored for that type.
            int type = getItemViewType(position);
            HolderView1 holderView1 = null;
            HolderView2 holderView2 = null;
            HolderView3 holderView3 = null;
            switch (type) {
                case TYPE_1:
                    if (convertView == null) {
                        holderView1 = new HolderView1();
                        convertView = View.inflate(context,
                                R.layout.setting_activity_obrevio_item_1, null);
                        holderView1.tv = (TextView) convertView
                                .findViewById(R.id.tv);
                        convertView.setTag(holderView1);
                    } else {
                        holderView1 = (HolderView1) convertView.getTag();
                    }
                    break;
                case TYPE_2:
                    if (convertView == null) {
                        holderView2 = new HolderView2();
                        convertView = View.inflate(context,
                                R.layout.setting_activity_obrevio_item_2, null);
                        holderView2.iv = (ImageView) convertView
                                .findViewById(R.id.img_user_icon);
                        holderView2.tv = (TextView) convertView
                                .findViewById(R.id.tv);
                        holderView2.tv1 = (TextView) convertView
                                .findViewById(R.id.tv1);
                        holderView2.line = (TextView) convertView
                                .findViewById(R.id.line);
                        holderView2.tv2 = (TextView) convertView
                                .findViewById(R.id.wait);
                        convertView.setTag(holderView2);
                    } else {
                        holderView2 = (HolderView2) convertView.getTag();
                    }
                    break;
                case TYPE_3:
                    if (convertView == null) {
                        holderView3 = new HolderView3();
                        convertView = View.inflate(context,
                                R.layout.setting_activity_obrevio_item_3, null);
                        holderView3.line = (TextView) convertView
                                .findViewById(R.id.line);
                    } else {
                        holderView3 = (HolderView3) convertView.getTag();
                    }
                    break;

            }
            // Second pass binds data to the holder picked above. Divider rows need no binding.
            switch (type) {
                case TYPE_1:
                    holderView1.tv.setText(OwnerDaos.get(position).getName());
                    break;
                case TYPE_2:
                    OwnerDao ownerDao = (OwnerDao) OwnerDaos.get(position);
                    // Without an icon, the bundled default image is shown. Binding this on every
                    // call stops a recycled view from keeping the previous person's picture.
                    if (ownerDao.getIcon() != null) {
                        holderView2.iv.setImageBitmap(Tools.getAvatar(SettingObrevioActivity.this, OwnerDaos.get(position).getIcon()));
                    } else {
                        holderView2.iv.setImageResource(R.drawable.default_icon);
                    }
                    if (ownerDao.getName() != null) {
                        holderView2.tv.setText(ownerDao.getName());
                    } else {
                        holderView2.tv.setText("Unnamed");
                    }
                    // A non-null refuse ID marks a declined invitation. Such a row shows the
                    // refuse email and Declined instead of the normal email and pending state.
                    String refuseID = ownerDao.getRefuseID();
                    Log.e("show refuse", refuseID + " " + ownerDao.getName());
                    if (refuseID == null) {
                        holderView2.tv1.setText(ownerDao.getFullEmail());
                        // Pending values 1 and 3 both show the Pending label. Every other value
                        // hides it, which resets recycled rows.
                        if (ownerDao.getPending() == 1) {
                            holderView2.tv2.setVisibility(View.VISIBLE);
                            holderView2.tv2.setText("Pending");
                        } else if (ownerDao.getPending() == 3) {
                            holderView2.tv2.setVisibility(View.VISIBLE);
                            holderView2.tv2.setText("Pending");
                        } else {
                            holderView2.tv2.setVisibility(View.GONE);
                        }
                    } else {
                        String refuseEmail = ownerDao.getRefuseEmail();
                        holderView2.tv1.setText(refuseEmail);
                        holderView2.tv2.setVisibility(View.VISIBLE);
                        holderView2.tv2.setText("Declined");

                    }
                    break;
                case TYPE_3:
                    break;
            }
            return convertView;
        }

        class HolderView1 {
            TextView tv;
        }

        class HolderView2 {
            ImageView iv;
            TextView tv;
            TextView tv1;
            TextView tv2;
            TextView line;
        }

        class HolderView3 {
            TextView line;
        }
    }

    /**
     * Invite screen opens only when the network check passes; otherwise a toast is shown. Request
     * code 1 reloads the list on return.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.invite) {
            if (MyApplication.isNetworkConnected(this)) {
                Intent intent = new Intent(this, SettingObrevioInviteMemberActivity.class);
                startActivityForResult(intent, 1);
            } else {
                Toast.makeText(this, "No data connection, please check your network.", Toast.LENGTH_LONG).show();
            }
        }
    }

}
