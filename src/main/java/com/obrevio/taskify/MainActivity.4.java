package com.obrevio.taskify;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Parcelable;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;
import com.obrevio.taskify.app.activity.ListProjectNewProjectActivity;
import com.obrevio.taskify.app.activity.ListTaskNewTaskActivity;
import com.obrevio.taskify.app.activity.MyApplication;
import com.obrevio.taskify.app.activity.NotificationActivity;
import com.obrevio.taskify.app.activity.SearchTaskifyActivity;
import com.obrevio.taskify.app.activity.SettingActivity;
import com.obrevio.taskify.app.activity.SettingNameActivity;
import com.obrevio.taskify.app.adapter.FilterTagAdapter;
import com.obrevio.taskify.app.adapter.MenuListAdapter;
import com.obrevio.taskify.app.entity.ListsDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.entity.TagDao;
import com.obrevio.taskify.app.fragment.OverdueTaskFragment;
import com.obrevio.taskify.app.fragment.TodayTasksFragment;
import com.obrevio.taskify.app.fragment.UndatedTaskFragment;
import com.obrevio.taskify.app.interfaces.DataChangeCallBack;
import com.obrevio.taskify.app.interfaces.EventManager;
import com.obrevio.taskify.app.interfaces.OnNewCommentListener;
import com.obrevio.taskify.app.utils.ActivityController;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;
import com.obrevio.taskify.app.view.CustomMenuItem;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;

public class MainActivity extends AppCompatActivity implements View.OnClickListener,DataChangeCallBack,OnNewCommentListener {

    private Toolbar toolbar;
    private DrawerLayout drawerLayout;
    private DatebaseUtil dbutil;
    private FloatingActionButton float_bt;
    private MenuItem menu_edit,menu_delete,menu_hide,menu_filter;
    private ViewPager viewPager;

    private ListsDao inbox;
    private ScrollView scrollView;

    private Fragment[] fragments;
    private FragmentTransaction fragmentTransaction;

    private MenuListAdapter adapter;
    private MyApplication application;
    private List<Map<String, Object>> emailList;
    private EventManager eventManager;
    private HashMap<String, Object> listCheckedData;
    private View notice_point;
    private RelativeLayout notice_rl;
    private SettingDao settingDao;
    private ArrayList<TagDao> tagDaos;
    private CustomMenuItem[] menuItems;
    private ExecutorService exService;
    private String filterTagID;
    private int hideCompleted;
    private int index;
    private boolean isSettingRefresh;
    Handler syncHandler;
    private List<Fragment> fragmentList;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()){
            case R.id.edit:
                if (listCheckedData != null){
                    // listCheckedData carries "listName", "listId" and "position", with position
                    // stored as text that must parse as an int.
                    renameList(listCheckedData.get("listName").toString(),listCheckedData.get("listId").toString(),
                            Integer.parseInt(listCheckedData.get("position").toString()));
                }
                break;
            case R.id.delete:
                if (listCheckedData != null){
                    deleteList(listCheckedData.get("listName").toString(),listCheckedData.get("listId").toString(),
                            Integer.parseInt(listCheckedData.get("position").toString()));
                }
                break;
            case R.id.hide:
                // Toggles between 0 and 1; any other stored value becomes 1. The menu title and
                // visible data change before the setting is saved.
                hideCompleted = hideCompleted == 1 ? 0: 1;
                refreshHideMenu();
                refreshHideData();
                dbutil.updateShowListCompleted(settingDao.getUserID(), hideCompleted);
                break;
            case R.id.filter:
                showFilterDialog();
                break;
            case R.id.email:
                // Today with the overdue or undated tabs shown has several pages. The text is
                // taken from the page currently visible in the pager instead of the section
                // observer.
                if (index != 2){
                    emailList = eventManager.getObserver(index).callbackData();
                }else {
                    if (settingDao.getShowOverdueTasksOnToday() == 0 && settingDao.getShowUndatedTasksOnToday() == 0){
                        emailList = eventManager.getObserver(index).callbackData();
                    }else {
                        // If the current page is none of the three known fragments, emailList
                        // keeps whatever it held from an earlier export.
                        Fragment f = fragmentList.get(viewPager.getCurrentItem());
                        if (f instanceof TodayTasksFragment){
                            emailList = ((TodayTasksFragment)f).callbackData();
                        }else if (f instanceof OverdueTaskFragment){
                            emailList = ((OverdueTaskFragment)f).callbackData();
                        }else if (f instanceof UndatedTaskFragment){
                            emailList = ((UndatedTaskFragment)f).callbackData();
                        }
                    }
                }
                StringBuffer buffer = new StringBuffer();
                for (Map<String,Object> data : emailList){
                    String type = data.get("itemType").toString();
                    // Concatenation turns a null name into "null" instead of throwing. The other
                    // fields use toString() and must be present.
                    String name = data.get("name")+"";
                    String time = data.get("time").toString();
                    String complete = data.get("complete").toString();
                    StringBuffer buffer1 = new StringBuffer();
                    // The completed check comes first, so a finished item gets the tick mark
                    // whatever its type.
                    if (complete.equals("1")){
                        buffer1.append("\u2713 ");
                        buffer1.append(name +" ");
                        buffer1.append("("+time+")");
                    }else if (type.equals("1")){
                        buffer1.append("\u25ef ");
                        buffer1.append(name +" ");
                        buffer1.append("("+time+")");
                    }else if (type.equals("2") || type.equals("3")){
                        buffer1.append("\u25fb\ufe0e ");
                        buffer1.append(name +" ");
                        buffer1.append("("+time+")");
                    }
                    // Items that are neither complete nor of type 1, 2 or 3 add nothing. Each kept
                    // line is preceded by a newline, so the text begins with one.
                    if (buffer1.length() > 0){
                        buffer.append("\n");
                        buffer.append(buffer1);
                    }
                }
                Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                intent.setType("plain/text");
                List<Intent> intentList = new ArrayList<>();
                List<ResolveInfo> resInfo = this.getPackageManager().queryIntentActivities(intent, 0);
                // When no activity handles the send intent at all, nothing happens and no toast is
                // shown.
                if (!resInfo.isEmpty()) {
                    for (ResolveInfo resolveInfo : resInfo) {
                        Intent targeted = new Intent(android.content.Intent.ACTION_SEND);
                        targeted.setType("plain/text");
                        String subject = "";
                        // The subject follows the section index; index 5 is a user list and uses
                        // its stored name.
                        switch (index){
                            case 0:
                                subject = "Inbox";
                                break;
                            case 1:
                                subject = "Projects";
                                break;
                            case 2:
                                subject = "Today";
                                break;
                            case 3:
                                subject = "Focus";
                                break;
                            case 4:
                                subject = "Flagged";
                                break;
                            case 5:
                                subject = listCheckedData.get("listName").toString();
                                break;
                        }
                        targeted.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
                        // Only targets whose package or activity name hints at a mail client get
                        // the text and a fixed package. Every other share target is left out of
                        // the chooser.
                        if (resolveInfo.activityInfo.packageName.toLowerCase().contains("mail")
                                || resolveInfo.activityInfo.name.toLowerCase().contains("mail") ||
                                resolveInfo.activityInfo.packageName.toLowerCase().contains("inbox")
                                || resolveInfo.activityInfo.packageName.toLowerCase().contains("com.fsck.k9") ||
                        resolveInfo.activityInfo.name.toLowerCase().contains("blue")) {
                            targeted.putExtra(Intent.EXTRA_TEXT,buffer.toString());
                            targeted.setPackage(resolveInfo.activityInfo.packageName);
                            intentList.add(targeted);
                        }
                    }
                    if (intentList.size() > 0){
                        // The first mail intent becomes the chooser's base target and the rest go
                        // in as initial intents, so each matching mail app is listed once.
                        // Removing it first keeps it from appearing twice.
                        Intent chooserIntent = Intent.createChooser(intentList.remove(0), "Send to");
                        chooserIntent.putExtra(Intent.EXTRA_INITIAL_INTENTS, intentList.toArray(new Parcelable[] {}));
                        startActivity(chooserIntent);
                    }else {
                        Toast.makeText(this,"Can't find mail application",Toast.LENGTH_SHORT).show();
                    }
                }
                break;
        }
        // Always falls through to the superclass, even for items handled above.
        return super.onOptionsItemSelected(item);
    }


    @Override
    protected void onResume() {
        super.onResume();
        ActivityController.setCurrentActivity(this);
        // Stores the class-name part of the default toString. For example,
        // "com.obrevio.taskify.MainActivity@1a2b" gives "com.obrevio.taskify.MainActivity". onPause
        // resets it to "context".
        MyApplication.cContext = this.toString().split("@")[0];
        settingDao = dbutil.getSetting();
        getFilter();
        refreshData();
        // A 706 result sets this flag before onResume runs and has already notified the fragments.
        // This skips the second refresh once and then clears the flag.
        if (isSettingRefresh){
           isSettingRefresh = false;
       }else {
            refreshFragmentData();

       }

    }

    @Override
    protected void onPause() {
        super.onPause();
        MyApplication.cContext = "context";
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.e("resultCode",resultCode+"");
        // This switches on the result code, not the request code. Child activities must return
        // these same numbers (501, 701, 703, 705, 706) for the matching refresh to run. 901 does
        // nothing.
        switch (resultCode){
            case 501:
                setOwnerData();
                break;
            case 701:
                eventManager.notifyItem(index);
                break;
            case 703:
                eventManager.notifyItem(1);
                break;
            case 705:
                notice_point.setVisibility(View.GONE);
                break;
            case 706:
                isSettingRefresh = true;
                //setting return
                settingDao = dbutil.getSetting();
                // Settings may have switched the overdue or undated options, so the Today layout
                // is rebuilt to match.
                if (index == 2){
                    if (settingDao.getShowOverdueTasksOnToday() == 0 && settingDao.getShowUndatedTasksOnToday() == 0){
                        showTab(false);
                        showFragment(2);
                    }else {
                        showTab(true);
                        setTab();
                    }
                }
                eventManager.notifyItem(index);
                setOwnerData();
                break;
            case 901:

                break;
        }
    }

    @Override
    public void callback() {
        refreshData();
    }
    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.item_inbox:
                index = 0;
                showTab(false);
                refreshMenu(false,0);
                showFragment(0);
                toolbar.setTitle(getResources().getString(R.string.inbox));
                menu_edit.setVisible(false);
                menu_delete.setVisible(false);
                menu_filter.setVisible(true);
                menu_hide.setVisible(true);
                float_bt.setVisibility(View.VISIBLE);
                if (inbox != null){
                    String llistID = inbox.getListID();
                    // "0000" is the ID of the "All Tags" entry, and index 0 clears the subtitle.
                    // Switching sections always drops any tag filter.
                    filterTagID = "0000";
                    refreshFilterTitle(0);
                    eventManager.initData("item_inbox",llistID,filterTagID,hideCompleted);
                    eventManager.notifyItem(0);
                }
                drawerLayout.closeDrawers();
                scrollView.smoothScrollTo(0,0);
                break;
            case R.id.item_projects:
                index = 1;
                showTab(false);
                refreshMenu(false,1);
                showFragment(1);
                toolbar.setTitle(getResources().getString(R.string.projects));
                menu_edit.setVisible(false);
                menu_delete.setVisible(false);
                menu_hide.setVisible(true);
                menu_filter.setVisible(false);
                // The add button is shown for mold 0 or 1 and hidden for any other value.
                if (MyApplication.mold == 1){
                    float_bt.setVisibility(View.VISIBLE);
                }else if (MyApplication.mold == 0){
                    float_bt.setVisibility(View.VISIBLE);
                }else {
                    float_bt.setVisibility(View.GONE);
                }

                filterTagID = "0000";
                refreshFilterTitle(0);
                eventManager.initData("item_project",null,null,hideCompleted);
                eventManager.notifyItem(1);
                drawerLayout.closeDrawers();
                scrollView.smoothScrollTo(0,0);
                break;
            case R.id.item_today:
                index = 2;
                toolbar.setTitle(getResources().getString(R.string.today));
                menu_edit.setVisible(false);
                menu_delete.setVisible(false);
                menu_filter.setVisible(true);
                menu_hide.setVisible(true);
                float_bt.setVisibility(View.VISIBLE);
                refreshMenu(false,2);
                filterTagID = "0000";
                refreshFilterTitle(0);
                // Today is a single fragment only when both overdue and undated display are off;
                // otherwise the tabbed pager takes over.
                if (settingDao.getShowOverdueTasksOnToday() == 0 && settingDao.getShowUndatedTasksOnToday() == 0){
                    showTab(false);
                    showFragment(2);
                    eventManager.initData("item_today",null,filterTagID,hideCompleted);
                    eventManager.notifyItem(2);
                }else {
                    showTab(true);
                    setTab();
                }
                drawerLayout.closeDrawers();
                scrollView.smoothScrollTo(0,0);
                break;
            case R.id.item_focus:
                index = 3;
                showTab(false);
                refreshMenu(false,3);
                showFragment(3);
                toolbar.setTitle(getResources().getString(R.string.focus));
                menu_edit.setVisible(false);
                menu_delete.setVisible(false);
                menu_filter.setVisible(true);
                menu_hide.setVisible(true);
                float_bt.setVisibility(View.VISIBLE);
                filterTagID = "0000";
                refreshFilterTitle(0);
                eventManager.initData("item_focus",null,filterTagID,hideCompleted);
                eventManager.notifyItem(3);
                drawerLayout.closeDrawers();
                scrollView.smoothScrollTo(0,0);
                break;
            case R.id.item_flagged:
                index = 4;
                showTab(false);
                refreshMenu(false,4);
                showFragment(4);
                toolbar.setTitle(getResources().getString(R.string.flagged));
                menu_edit.setVisible(false);
                menu_delete.setVisible(false);
                menu_filter.setVisible(true);
                menu_hide.setVisible(true);
                float_bt.setVisibility(View.VISIBLE);
                filterTagID = "0000";
                refreshFilterTitle(0);
                eventManager.initData("item_flagged",null,filterTagID,hideCompleted);
                eventManager.notifyItem(4);
                drawerLayout.closeDrawers();
                scrollView.smoothScrollTo(0,0);
                break;
            case R.id.item_settings:
                Intent i_setting = new Intent();
                i_setting.setClass(this,SettingActivity.class);
                startActivityForResult(i_setting,706);
                break;
            case R.id.item_add_list:
                showAddListDialog();
                break;
            case R.id.float_bt:
                Intent to_addtask = new Intent();
                if (index == 1){
                    to_addtask.setClass(this, ListProjectNewProjectActivity.class);
                    startActivityForResult(to_addtask,703);
                }else {
                    // When a user list is selected, its data goes to the new-task screen under
                    // "data" / "listData".
                    if (adapter.istSelected()) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("listData",listCheckedData);
                        to_addtask.putExtra("data",bundle);
                    }
                    to_addtask.setClass(this, ListTaskNewTaskActivity.class);
                    startActivityForResult(to_addtask,701);
                }
                break;
            case R.id.avatar_iv:
                Intent i_name = new Intent();
                i_name.setClass(this,SettingNameActivity.class);
                startActivityForResult(i_name,501);
                break;
            case R.id.search_iv:
                Intent to_search = new Intent();
                to_search.setClass(this,SearchTaskifyActivity.class);
                startActivity(to_search);
                break;
            case R.id.notice_rl:
                Intent to_notice = new Intent();
                to_notice.setClass(this, NotificationActivity.class);
                startActivityForResult(to_notice, 705);
                // The notice dot is hidden at once here and again when the 705 result comes back.
                notice_point.setVisibility(View.GONE);
                break;
        }
    }
    private void showFilterDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        final FilterTagAdapter filterAdapter = new FilterTagAdapter(this,tagDaos);
        Log.e("tagDaos",">>>>>>>>>"+tagDaos.size());
        // Defaults to "All Tags" when the current filter ID matches no loaded tag.
        int item = 0;
        for (TagDao tagDao : tagDaos){
            if (tagDao.getTagID().equals(filterTagID)){
                item = tagDaos.indexOf(tagDao);
                break;
            }
        }
        filterAdapter.setFilter(item);
        filterAdapter.notifyDataSetChanged();
        builder.setSingleChoiceItems(filterAdapter, item, null)
                .setPositiveButton(getResources().getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog's own selection listener is null, so the chosen tag is read from the
                // adapter's filter index.
                TagDao tagDao = tagDaos.get(filterAdapter.getFilter());
                String tagId = tagDao.getTagID();
                filterTagID = tagId;
                refreshFilterTitle(filterAdapter.getFilter());
                refreshFilterData();
            }
        });
        builder.create().show();
    }


    private void refreshHideMenu(){
        if (hideCompleted == 1){
            menu_hide.setTitle(getResources().getString(R.string.show_completed));
        }else {
            menu_hide.setTitle(getResources().getString(R.string.hide_completed));
        }
    }

    private void refreshFilterTitle(int filter){
        if (filter == 0){
            toolbar.setSubtitle(null);
        }else {
            // filter indexes tagDaos including the synthetic entry at 0, so the label matches the
            // row picked in the dialog.
            toolbar.setSubtitle(getResources().getString(R.string.filter_sub_title)+tagDaos.get(filter).getName());
        }
    }



    /**
     * Prepends a synthetic "All Tags" entry with ID "0000" at position 0. Every filter index used
     * here counts that entry, so database tag n sits at index n+1. It is reloaded on each
     * onResume.
     */
    public void getFilter(){
        tagDaos = dbutil.getAllTags();
        Log.e("getfilter",""+tagDaos.size());
        TagDao tagDao = new TagDao();
        tagDao.setName("All Tags");
        tagDao.setTagID("0000");
        tagDaos.add(0,tagDao);
    }
    /**
     * Counting and list loading run on the executor off the UI thread. Message 2 hands the result
     * back to syncHandler for the screen update.
     */
    private void refreshData(){
        exService.execute(new Runnable() {
            @Override
            public void run() {
                statistical();
                getListData();
                syncHandler.sendEmptyMessage(2);
            }
        });
    }
    /**
     * With isList true, all fixed drawer items are deselected and the adapter row listIndex is
     * highlighted. With isList false, fixed item listIndex is selected, the adapter is cleared
     * with -1, and the notice row shows only for Inbox when MyApplication.type is 1.
     */
    private void refreshMenu(Boolean isList,int listIndex){
        if (isList){
            notice_rl.setVisibility(View.GONE);
            for (CustomMenuItem item : menuItems) {
                item.setSelect(false);
            }
            adapter.setSelectItem(listIndex);
            adapter.notifyDataSetChanged();
        }else {
            if (listIndex == 0 && MyApplication.type ==1){
                notice_rl.setVisibility(View.VISIBLE);
            }else {
                notice_rl.setVisibility(View.GONE);
            }
            for (int i = 0;i <menuItems.length;i++){
                if (i == listIndex){
                    menuItems[i].setSelect(true);
                }else {
                    menuItems[i].setSelect(false);
                }
            }
            adapter.setSelectItem(-1);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Hides every fragment and shows only index a in one transaction; a must be within the
     * fragments array.
     */
    private void showFragment(int a){
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        for (int i=0;i<fragments.length;i++) {
            fragmentTransaction.hide(fragments[i]);
        }
        fragmentTransaction.show(fragments[a]);
        fragmentTransaction.commit();
    }



    /**
     * Add List
     */
    private void showAddListDialog(){
        View view = getLayoutInflater().inflate(R.layout.dialog_edit,null);
        final EditText edit_view = (EditText)view.findViewById(R.id.editview);
        edit_view.setHint(getResources().getString(R.string.list_name));

        final AlertDialog dialog = new AlertDialog.Builder(this)
                .setView(view)
                .setTitle(getResources().getString(R.string.new_list))
                .setPositiveButton(getResources().getString(R.string.save),null)
                .setNegativeButton(getResources().getString(R.string.cancle),null)
                .create();
        dialog.show();
        // The listener is attached after show() because the button exists only then. A builder
        // listener would dismiss the dialog even on invalid input; this one dismisses only after a
        // successful insert.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view1) {
                if (edit_view.getText() !=null){
                    String listName = edit_view.getText().toString();
                    // Names made only of spaces are rejected, but a valid name is stored
                    // untrimmed.
                    if(listName.trim().length() > 0){
                        // A true result lets the insert go ahead; false is reported as a name that
                        // already exists.
                        if (dbutil.isListName(listName)){
                            insertListsData(listName);

                            dialog.dismiss();
                        }else {
                            Toast.makeText(MainActivity.this,"The list '"+listName+"' is existed, please add another one.",Toast.LENGTH_LONG).show();
                        }
                    }else {
                        Toast.makeText(MainActivity.this,"Please enter a list name.",Toast.LENGTH_LONG).show();
                    }
                }else {
                    Toast.makeText(MainActivity.this,"Please enter a list name.",Toast.LENGTH_LONG).show();
                }
            }
        });
        Tools.displayKeyboard(edit_view);
    }

}
