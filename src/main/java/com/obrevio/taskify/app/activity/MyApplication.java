/*
 * The Android application object for the app. On each launch it counts starts in preferences,
 * loads the signed-in owner from the local database into static fields (or deletes the database if
 * that owner row is missing), and rebuilds the list of web sites used for clock checks. DelayTime
 * measures the offset between the device clock and servers' Date headers and stores it in
 * delayTime, which getnetworktime adds to the device clock. The rest are static helpers: they
 * convert "yyyyMMddHHmmssSSS" GMT strings to display text, turn reminder offsets into labels,
 * switch 12- and 24-hour times, map month names and numbers, hash, make UUIDs, show or hide the
 * keyboard and convert pixel sizes.
 */
package com.obrevio.taskify.app.activity;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.support.multidex.MultiDex;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obrevio.taskify.app.amazonaws.utils.AmazonClientManager;
import com.obrevio.taskify.app.entity.OwnerDao;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.utils.Datebase;
import com.obrevio.taskify.app.utils.DatebaseUtil;
import com.obrevio.taskify.app.utils.Tools;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * Process-wide Application; its static fields act as session state that other code reads once
 * onCreate has filled them.
 */
public class MyApplication extends Application {

    public  ArrayList<OwnerDao> ownerDao;
/**
 * Filled from the "task_application" preferences in onCreate only when a signed-in owner row
 * exists; otherwise they stay null and isHaveToken stays false.
 */
public String endpoint,token;
    public boolean isHaveToken;
    public SharedPreferences sharedPreferences,sp;
    /**
     * Milliseconds in one day: 24 × 3600 × 1000 = 86,400,000.
     */
    public  final static long daySecond = 86400000;
    /**
     * Restored from the "w_hith" and "w_with" preference keys in onCreate, defaulting to 0.
     */
    public static int w_hith,w_with;
    /**
     * times receives the persisted launch count in onCreate, so the first launch gives 1.
     */
    public   int  times =0,flag_newTask=0;//times为启动次数
    /**
     * Set in onCreate, so it is null until the application object has been created.
     */
    public static MyApplication instance;
    /**
     * Both paths hang off the external storage root and end with a slash, so a file name can be
     * appended directly.
     */
    public static final String IMAGE_AVATAR_FILE_PATH = Environment.getExternalStorageDirectory() + "/Taskify/avatar/";
    public static final String IMAGE_HEAD_FILE_PATH = Environment.getExternalStorageDirectory() + "/Taskify/images/";
    private static DatebaseUtil dbutil ;
    /**
     * These owner fields keep their -1 or null defaults unless onCreate finds both a setting user
     * ID and its owner row.
     */
    public static int mold=-1;
    public static String owner_ownerID=null;
    public static String owner_masterID=null;
    public static String owner_email=null;
    public static String owner_name=null;
    public static String owner_busname=null;
    public static int type=-1;
    public static int pending=-1;
    public static int delete=-1;
    public static String signin_time=null;
    public static String  commentUpdateTime=null;
    /**
     * Copied from the setting's week-start value in onCreate; 0 until then.
     */
    public  static int fristWeekDay = 0;  //一周第一天
    public static int time = 0;
    public static int remind = 0;
    public static boolean isTrue_comment = false;
    /**
     * Created at the very start of onCreate, before the database is read.
     */
    public static AmazonClientManager clientManager = null;
    public static String cContext="context";
    public static boolean isSignOut = false;
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed here, before any class from a secondary dex file is loaded;
        // doing it later in onCreate would be too late for classes already needed.
        MultiDex.install(this);
    }
    @Override
    public void onCreate() {
        super.onCreate();
        clientManager = new AmazonClientManager(this);
        // Launch counter: reads "totalCount" from the "date" file (default 0), adds one and
        // commits synchronously, so the next start sees the new value even if the process dies
        // right after.
        SharedPreferences counts=getSharedPreferences("date", Context.MODE_PRIVATE);
        SharedPreferences.Editor   editorcount=counts.edit();
        int  totalCount=getSharedPreferences("date", Context.MODE_PRIVATE).getInt("totalCount", 0);
        totalCount++;
        editorcount.putInt("totalCount", totalCount);
        editorcount.commit();
        times=totalCount;
        // The static instance is published only after the counter is stored.
        MyApplication.instance=this;
        System.out.println(times+"次数");
        dbutil= new DatebaseUtil(this);
        sharedPreferences = getSharedPreferences("task_application", MODE_PRIVATE);
        // The setting row decides whether a user is signed in; only a non-null user ID leads to
        // loading the owner.
        SettingDao setting=dbutil.getSetting();
        if(setting.getUserID()!=null){
             OwnerDao owner=dbutil.getOwnerDao(setting.getUserID());
             if(owner!=null){
                 // Every owner and preference value below is copied into static or instance
                 // fields, so later reads need no database access.
                 fristWeekDay = setting.getWeekStartOn();
                 mold=owner.getMold();
                 type=owner.getAccountType();
                 pending=owner.getPending();
                 owner_masterID=owner.getMasterID();
                 owner_ownerID=owner.getUserID();
                 owner_email=owner.getFullEmail();
                 owner_name=owner.getName();
                 owner_busname=owner.getBusinessName();
                 signin_time =sharedPreferences.getString("signintime", "");
                 token = sharedPreferences.getString("token", "");
                 endpoint = sharedPreferences.getString("endpoint", "");
                 isHaveToken = sharedPreferences.getBoolean("isHaveToken", false);

                 w_hith = sharedPreferences.getInt("w_hith", 0);
                 w_with = sharedPreferences.getInt("w_with", 0);
                 // Restores the last saved clock offset, so getnetworktime can correct times
                 // before DelayTime has run in this process.
                 delayTime = sharedPreferences.getLong("delaytime", 0);

             }else{
                 // The setting names a user but no owner row matches, so the whole local database
                 // is deleted through the Datebase helper.
                 Datebase dbHelper = new Datebase(this);
                 dbHelper.deleteDatabase(this);
             }
        }
        // Rebuilt on every onCreate; DelayTime copies this list, so it needs onCreate to have run
        // first or NetURLs is null.
        NetURLs = new ArrayList<String>();
        NetURLs.add("http://www.microsoft.com/");
        NetURLs.add("https://www.amazon.com");
        NetURLs.add("http://www.apple.com/");
        NetURLs.add("http://www.msn.com");

    }
    //提高网络时间的精度

    public static ArrayList<String> NetURLs;
    public static long delayTime;

    /**
     * Blocks the calling thread for one connection per URL, each lasting up to the 10-second
     * cutoff or longer. If there is no network or no valid sample, delayTime keeps its previous
     * value.
     */
    public static void DelayTime(Context mContext){
        // Works on a copy, so changes to the shared static list during the loop don't affect the
        // iteration.
        ArrayList<String> NetURLsTemp = new ArrayList<String>();
        ArrayList<Long> delayTimes = new ArrayList<Long>();
        long delay = 0;
        NetURLsTemp.addAll(NetURLs);
        URL url = null;
        URLConnection uc;
        try {
            if (isNetworkConnected(mContext)){
                for (int i = 0; i < NetURLsTemp.size(); i++) {
                    try {
                        long device_start_time = 0;
                        long server_start_time = 0;
                        boolean netDelay =true;
                        try {
                            // Times are cut to whole seconds, so the offset can only be a whole
                            // number of seconds.
                            device_start_time = System.currentTimeMillis() / 1000;
                            url = new URL(NetURLsTemp.get(i));
                            uc =  url.openConnection();
                            uc.connect();
                            // URLConnection.getDate returns the Date header in milliseconds, or 0
                            // when there is none; 0 / 1000 stays 0 and the sample is dropped
                            // below.
                            server_start_time = uc.getDate() / 1000;
                            if (uc instanceof HttpURLConnection) {
                                ((HttpURLConnection) uc).disconnect();
                            }
                            long device_end_time = System.currentTimeMillis() / 1000;
                            // A response that took more than 10 whole seconds is treated as
                            // unreliable and not used.
                            if (device_end_time - device_start_time > 10){
                                netDelay = false;
                            }
                        }catch(Exception e){
                            e.printStackTrace();
                        }
                        if (server_start_time != 0 && netDelay == true){
                            // Offset in seconds, server minus device at the start of the request:
                            // server 1000 and device 1003 give -3.
                            long delayTimess = server_start_time - device_start_time;
                            delayTimes.add(delayTimess);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                // 平均值处理
                if (delayTimes.size() != 0){
                    for (int i = 0; i < delayTimes.size(); i++) {
                        delay += delayTimes.get(i);
                    }
                    // Integer division truncates toward zero: samples -3 and -2 sum to -5, and -5
                    // / 2 gives -2.
                    delayTime = (delay / (delayTimes.size()));//网络时间差，如果本地时间为1487729767，网络时间为1487729761，则差以一个负值保存
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Adds the stored offset in seconds to the device clock in milliseconds: with delayTime -2 the
     * result is 2000 ms behind System.currentTimeMillis(). It logs on every call.
     */
    public static long getnetworktime(){
        Log.i("Tag","MyApplication.delayTime:"+String.valueOf(delayTime) );
        return System.currentTimeMillis() + (delayTime * 1000);
    }

    /**
     * Returns false for a null context or when there is no active network; otherwise it reports
     * whether the active network is available.
     */
    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
            if (mNetworkInfo != null) {
                return mNetworkInfo.isAvailable();
            }
        }
        return false;
    }



    //把邮箱字符串全部变成小写
    public static  String exChange(String emial) {
        emial=emial.toLowerCase();
        return  emial;
    }

    /**
     * md5加密
     * */
    public static String MD5(String string) {
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("MD5").digest(string.getBytes());
        } catch (NoSuchAlgorithmException e) {
            return "";
        }

        StringBuilder hex = new StringBuilder(hash.length * 2);
        for (byte b : hash) {
            // Bytes below 0x10 get a leading zero, so 0x0A gives "0a" and each byte always gives
            // two digits.
            if ((b & 0xFF) < 0x10)
                hex.append("0");
            hex.append(Integer.toHexString(b & 0xFF));
        }
        return hex.toString();
    }
    //Add a notification to
    public static  String setAddanotification(long remind){
        //Whole days before, at 12:00 AM
        if (remind == 86400){
            return "On the day at 12:00 AM";
        }else if (remind == 86400 * 2){
            return "1 day(s) before at 12:00 AM";
        } else if (remind == 86400 * 3){
            return "2 day(s) before at 12:00 AM";
        }else if (remind == 86400 * 4){
            return "3 day(s) before at 12:00 AM";
        }else if (remind == 86400 * 5){
            return "4 day(s) before at 12:00 AM";
        }else if (remind == 86400 * 6){
            return "5 day(s) before at 12:00 AM";
        }else if (remind == 86400 * 7){
            return "6 day(s) before at 12:00 AM";
        }else if (remind == 86400 * 8){
            return "7 day(s) before at 12:00 AM";
        }else if (remind == 86400 * 9){
            return "8 day(s) before at 12:00 AM";
        }else if (remind == 86400 * 10){
            return "9 day(s) before at 12:00 AM";
        }


        // For other values in the k-th day range, k is kept as the day count and the part inside
        // the day, r = remind − k × 86400, becomes the clock time 86400 − r. Example: 90000 gives
        // k = 1 and r = 3600, so 172800 − 90000 + 86400 = 169200, which prints "1 day(s) before at
        // 11:00 PM". Values of 0 or less, or above ten days, pass through unchanged.
        if (remind > 0 && remind < 86400){
            remind = 86400 - remind;
        }else if (remind > 84600 && remind < 86400 * 2){
            remind = 86400 * 2 - remind + 86400;
        } else if (remind > 86400 * 2 && remind < 86400 * 3){
            remind = 86400 * 3 - remind + 86400 * 2;
        }else if (remind > 86400 * 3 && remind < 86400 * 4){
            remind = 86400 * 4 - remind + 86400 * 3;
        }else if (remind > 86400 * 4 && remind < 86400 * 5){
            remind = 86400 * 5 - remind + 86400 * 4;
        }else if (remind > 86400 * 5 && remind < 86400 * 6){
            remind = 86400 * 6 - remind + 86400 * 5;
        }else if (remind > 86400 * 6 && remind < 86400 * 7){
            remind = 86400 * 7 - remind + 86400 * 6;
        }else if (remind > 86400 * 7 && remind < 86400 * 8){
            remind = 86400 * 8 - remind + 86400 * 7;
        }else if (remind > 86400 * 8 && remind < 86400 * 9){
            remind = 86400 * 9 - remind + 86400 * 8;
        } else if (remind > 86400 * 9 && remind <= 86400 * 10){
            remind = 86400 * 10 - remind + 86400 * 9;
        }

        // Splits the seconds into days, hours and minutes, and drops leftover seconds: 169200
        // gives day 1, hour (2820 − 1440) / 60 = 23 and minute 0.
        Integer day = (int) (remind / (60 * 60 * 24));
        Integer hour = (int) (  (remind / 60) - day * 24 * 60)/60;
        Integer minute = (int) ( (remind / 60) - day * 24 * 60 - (hour * 60));
        System.out.println(day+">>//"+hour+">>>//"+minute+">>///");
        String remin = "";
        // Day 0 uses the "On the day at" form with a 12-hour clock. Hour 0 prints as 12 AM, hour
        // 12 as 12 PM and hours above 12 have 12 subtracted; minutes below 10 are padded by hand.
        if (day == 0){
       if (hour > 12){
           if (minute < 10){
               remin = "On the day at" + " " + (hour - 12) + ":0" + minute + " PM";
           }else {
               remin = "On the day at" + " " + (hour - 12) + ":" + minute + " PM";
           }
       }  else if (hour == 0){
           if (minute < 10){
               remin = "On the day at" + " " + "12:0" + minute + " AM";
           }else {
               remin = "On the day at" + " " + "12:" + minute + " AM";
           }
       }else if (hour == 12) {
           if (minute < 10){
               remin = "On the day at" + " " + "12:0" + minute + " PM";
           }else {
               remin = "On the day at" + " " + "12:" + minute + " PM";
           }
        } else {
           if (minute < 10){
               remin = "On the day at" + " " + hour + ":0" + minute + " AM";
           }else {
               remin = "On the day at" + " " + hour + ":" + minute + " AM";
           }
        }
        } else {
            if (hour > 12){
                if (minute < 10){
                    remin = day + " day(s) before at " + (hour - 12) + ":0" + minute + " PM";
                }else {
                    remin = day + " day(s) before at " + (hour - 12) + ":" + minute + " PM";
                }
            } else if (hour == 0){
                if (minute < 10){
                    remin = day + " day(s) before at " + "12:0" + minute + " AM";
                }else {
                    remin = day + " day(s) before at " + "12:" + minute + " AM";
                }
            } else if (hour == 12){
                if (minute < 10){
                    remin = day + " day(s) before at " + "12:0" + minute + " PM";
                }else {
                    remin = day + " day(s) before at " + "12:" + minute + " PM";
                }
        } else {
                if (minute < 10){
                    remin = day +" day(s) before at " + hour + ":0" + minute + " AM";
                }else {
                    remin = day +" day(s) before at " + hour + ":" + minute + " AM";
                }
        }
    }
        return remin;

    }
    //Select a due time
    public static String Changer12_24(String daytime){

        String a[]  = daytime.split("at ");
        //slip again
        String b[]  = a[1].split(" ");
        String min1 = ""; // min
        String hour = ""; //hour
        String time = ""; //finnally time
        if (b[1].equals("AM")){
            String c[] = b[0].split(":");
            min1 = c[1];
            // AM hours from 10 up are kept as they are, except 12, which becomes "00"; hours below
            // 10 get a leading zero.
            if (Integer.parseInt(c[0]) >= 10){
                if (Integer.parseInt(c[0]) == 12){
                    hour = "00";
                }else {
                    hour = c[0];
                }
            }else {
                hour = "0" + c[0];
            }
        }else {
            String c[] = b[0].split(":");
            min1 = c[1];
            // PM hours get 12 added, except 12 itself, which stays noon.
            if (Integer.parseInt(c[0]) >= 10){
                if (Integer.parseInt(c[0]) == 12){
                    hour = "12";
                }else {
                    hour = (Integer.parseInt(c[0]) + 12) + "";
                }
            }else {
                hour = (Integer.parseInt(c[0]) + 12) + "";
            }
        }
        time = a[0]+ "at " + hour + ":" + min1;
        return time;
    }

    //Select a due time
    public static String Changer24_12(String daytime){
        String a[] =daytime.split("at ");
        String b[] = a[1].split(":");
        String time = "";
        if (b[0].startsWith("0")){
            if (b[0].equals("00")){
                time = "12:" + b[1] + " AM";
            }else {
                time = b[0].substring(1,2) + ":" + b[1] + " AM";
            }
        }else {
            if (b[0].equals("10")){
                time = "10:" + b[1] + " AM";
            }else if (b[0].equals("11")){
                time = "11:" + b[1] + " AM";
            }else if (b[0].equals("12")){
               time = "12:" + b[1] + " PM";
            }else {
                int hour = Integer.parseInt(b[0]) - 12;
                time = hour + ":" + b[1] + " PM";
            }
        }

        return a[0] + "at " + time;
    }

    //uuid
    public static String getUUID(){
       UUID uuid = UUID.randomUUID();
      String str = uuid.toString();
      String temp = str.trim();
      return temp;
  }

    public void showKeyboard( final EditText inputServer) {
        final Timer timer = new Timer();
        // Runs once after 200 ms on the Timer's own thread, not on the main thread. Every call
        // creates a new Timer, which is cancelled when it has run.
        timer.schedule(new TimerTask() {//弹出键盘
            public void run() {
                timer.cancel();
                // The field is made focusable before requestFocus, so the request can succeed even
                // on views created non-focusable; a null field only cancels the timer.
                if(null!=inputServer){
                    inputServer.setFocusable(true);
                    inputServer.setFocusableInTouchMode(true);
                    inputServer.requestFocus();
                    InputMethodManager imm = (InputMethodManager) inputServer.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.showSoftInput(inputServer,0);
                }
            }
        }, 200);
    }



       /**
        * Parses str with the caller's pattern in the device's zone, then writes the same instant
        * as "yyyyMMddHHmmssSSS" in GMT. On a device at GMT+8, a local 09:00 comes out as 01:00.
        * Any failure, including a bad pattern, returns "".
        */
       public static String  date2TimeFormate(String  str,String dateType){
           long uTCTime=0;
       try {
           SimpleDateFormat f1=new SimpleDateFormat(dateType);
           uTCTime=f1.parse(str).getTime();
           SimpleDateFormat f2=new SimpleDateFormat("yyyyMMddHHmmssSSS");
           f2.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
           return f2.format(uTCTime);
       } catch (Exception e) {
           e.printStackTrace();
           return "";
       }
       }
      /**
       * Unlike timeStrToDate, this parses in the device's default zone, not GMT. A parse failure
       * returns 0.
       */
      public  static long getLongTime(String times ){
       long timemillis=0;
       SimpleDateFormat f1=new SimpleDateFormat("yyyyMMddHHmmssSSS");
          try {
              timemillis=f1.parse(times).getTime();
          } catch (ParseException e) {
              e.printStackTrace();
          }

           return timemillis;
    }
      /**
       * Reads a GMT "yyyyMMddHHmmssSSS" string and shows its local date. The year is left out when
       * it equals the first four characters of Tools.getTimeStr(nowYeartime). isDSM puts the day
       * first ("05 Mar") and false puts the month first ("Mar 05"). Any exception, including null
       * data, returns null.
       */
      public  static  String timeFormatToDate(long nowYeartime,String data,Boolean isDSM){
          String nowyear_str = Tools.getTimeStr(nowYeartime).substring(0,4);
          String S="";
          SimpleDateFormat f1= null;
          long timemillis=0;
          f1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
          f1.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
          String year="";
          String month="";
          String day="";
          try {
              timemillis = f1.parse(data).getTime();
              // The date is reformatted in the device's zone, so a GMT time of 23:00 on a device
              // at GMT+8 shows as the next calendar day.
              String time=new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(timemillis));
               year = time.substring(0, 4);
               month = time.substring(4, 6);
               day = time.substring(6, 8);
             if(nowyear_str.equals(year)){
                 if(isDSM){
                     S= day+" "+ChangeMM(month);
                 }else {
                     S= ChangeMM(month)+" "+day;
                 }

             }else {
                 if(isDSM){
                     S= day+" "+ChangeMM(month)+" "+year;
                 }else {
                     S= year+" "+ChangeMM(month)+" "+day;
                 }
             }

          } catch (Exception e) {
              e.printStackTrace();
              return null;
          }

          return  S;
    }

    /**
     * Like timeFormatToDate, but it always includes the year. "d", "M" and "y" choose day-first,
     * month-first or year-first order; any other pattern returns "". A parse failure returns null.
     */
    public  static  String timeToData(String data,String pattern){
        SimpleDateFormat f1= null;
        String pattern_S="";
        String year="";
        String month="";
        String day="";
        long timemillis=0;
        f1 = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        f1.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
        try {
            timemillis = f1.parse(data).getTime();
            String time=new SimpleDateFormat("yyyyMMddHHmmssSSS").format(new Date(timemillis));
            year = time.substring(0, 4);
            month = time.substring(4, 6);
            day = time.substring(6, 8);

            if (pattern.equals("d")){
                pattern_S = day + " " + ChangeMM(month) + ", " + year;
            }  else if (pattern.equals("M")){
                pattern_S = ChangeMM(month) + " " + day + ", " + year;
            }else if (pattern.equals("y")){
                pattern_S = year + ", " + ChangeMM(month) + " " + day;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            return  null;
        }
        return  pattern_S;
    }

    /**
     * Converts a GMT timestamp string into local weekday, month, day and year text in the default
     * locale; a parse failure returns "".
     */
    public static String getEmailDate(String dateForamt){
        SimpleDateFormat f1=new SimpleDateFormat("yyyyMMddHHmmssSSS");
        f1.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
        long timemillis = 0;
        try {
            timemillis=f1.parse(dateForamt).getTime();
            SimpleDateFormat f2=new SimpleDateFormat("EEE, MMM dd, yyyy");
            return f2.format(new Date(timemillis));
        } catch (ParseException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Parses a GMT "yyyyMMddHHmmssSSS" string to epoch milliseconds; a parse failure returns 0.
     */
    public static  long timeStrToDate(String timeForamt){

        SimpleDateFormat f=new SimpleDateFormat("yyyyMMddHHmmssSSS");
        f.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
        try {
            long timemillis=f.parse(timeForamt).getTime();
            return timemillis;
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return 0;
    }


    /**
     * Null or empty input returns "". A parse failure leaves timemillis at 0, so the epoch instant
     * is formatted in the given pattern.
     */
    public static String timeStamp2Date(String timestampString, String formats) {
        if(timestampString!=null&&timestampString.length()>0){
            long timemillis=0;
            SimpleDateFormat f=new SimpleDateFormat("yyyyMMddHHmmssSSS");
            f.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
            try {
                timemillis=f.parse(timestampString).getTime();
            } catch (ParseException e) {
                e.printStackTrace();
            }
            SimpleDateFormat f2=new SimpleDateFormat(formats);
            return f2.format(new Date(timemillis));
        }else{
            return "";
        }

    }

    /**
     * Formats epoch milliseconds with the given pattern in the device's zone.
     */
    public static String timeStamp2Date(long tt, String formats) {
        SimpleDateFormat f2=new SimpleDateFormat(formats);
        return 	f2.format(new Date(tt));
    }

    /**
     * Takes epoch milliseconds as decimal text and drops anything from the first ".". The literal
     * "null" or an empty string returns "". It formats with SimpleDateFormat's default pattern for
     * the locale; non-digit text makes Long.parseLong throw.
     */
    public static String timeStamp2Date1(String timestampString) {
        if (timestampString.contains(".")){
            timestampString = timestampString.substring(0,timestampString.indexOf("."));
        }
        if(timestampString!=null&&!timestampString.isEmpty()&&!timestampString.equals("null")){
            Long timestamp = Long.parseLong(timestampString);
            String date = new SimpleDateFormat().format(new Date(timestamp));
            return date;
        }else{
            return "";
        }


    }

    //data 转换 月份
    public  static  String ChangeMM(String  mm){
        if(mm.equals("1") || mm.equals("01")){
            return "Jan";
        }else if(mm.equals("2") || mm.equals("02")){
            return "Feb";
        }else if(mm.equals("3") || mm.equals("03")){
            return "Mar";
        }else if(mm.equals("4") || mm.equals("04")){
            return "Apr";
        }else if(mm.equals("5") || mm.equals("05")){
            return "May";
        }else if(mm.equals("6") || mm.equals("06")){
            return "Jun";
        }else if(mm.equals("7") || mm.equals("07")){
            return "Jul";
        }else if(mm.equals("8") || mm.equals("08")){
            return "Agu";
        }else if(mm.equals("9") || mm.equals("09")){
            return "Sep";
        }else if(mm.equals("10")){
            return "Oct";
        }else if(mm.equals("11")){
            return "Nov";
        }else if(mm.equals("12")){
            return "Dec";
        }else{
            return "";
        }
    }
    //month 转换 月份全称
    public  static  String MMChangeEE(String  mm){
        if(mm.equals("1") || mm.equals("01")){
            return "January";
        }else if(mm.equals("2") || mm.equals("02")){
            return "February";
        }else if(mm.equals("3") || mm.equals("03")){
            return "March";
        }else if(mm.equals("4") || mm.equals("04")){
            return "April";
        }else if(mm.equals("5") || mm.equals("05")){
            return "May";
        }else if(mm.equals("6") || mm.equals("06")){
            return "June";
        }else if(mm.equals("7") || mm.equals("07")){
            return "July";
        }else if(mm.equals("8") || mm.equals("08")){
            return "August";
        }else if(mm.equals("9") || mm.equals("09")){
            return "September";
        }else if(mm.equals("10")){
            return "October";
        }else if(mm.equals("11")){
            return "November";
        }else if(mm.equals("12")){
            return "December";
        }else{
            return "";
        }
    }

    //month 转码
    public static String MMChange(String mm){
        if(mm.equals("Jan")){
            return "01";
        }else if(mm.equals("Feb")){
            return "02";
        }else if(mm.equals("Mar")){
            return "03";
        }else if(mm.equals("Apr")){
            return "04";
        }else if(mm.equals("May")){
            return "05";
        }else if(mm.equals("Jun")){
            return "06";
        }else if(mm.equals("Jul")){
            return "07";
        }else if(mm.equals("Agu")){
            return "08";
        }else if(mm.equals("Sep")){
            return "09";
        }else if(mm.equals("Oct")){
            return "10";
        }else if(mm.equals("Nov")){
            return "11";
        }else if(mm.equals("Dec")){
            return "12";
        }else{
            return "";
        }
    }
    //month 转码Integer
    public static Integer MMChange1(String mm){
        if (mm.equals("Jan")){
            return 1;
        } else if (mm.equals("Feb")){
            return 2;
        } else if (mm.equals("Mar")){
            return 3;
        } else if (mm.equals("Apr")){
            return 4;
        } else if (mm.equals("May")){
            return 5;
        } else if (mm.equals("Jun")){
            return 6;
        } else if (mm.equals("Jul")){
            return 7;
        }else if (mm.equals("Agu")){
            return 8;
        }else if (mm.equals("Sep")){
            return 9;
        }else if (mm.equals("Oct")){
            return 10;
        }else if (mm.equals("Nov")){
            return 11;
        }else if (mm.equals("Dec")){
            return 12;
        }else {
            return -1;
        }
    }
    //day 转码
    public static String changeDay(String dayOfMonth) {
        String oldDay = dayOfMonth.substring(0,dayOfMonth.length()-1);
        int day = Integer.parseInt(oldDay);
        DecimalFormat df=new DecimalFormat("00");
        String newDay = df.format(day);
        return newDay;
    }

    /**
     * peekDecorView returns null while the window has no decor view yet; in that case nothing
     * happens.
     */
    public void closeIMM(Activity mContext){
        View view = mContext.getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }


	/**
	 * Adding 0.5 before the int cast rounds to the nearest value: 45 px at density 2.0 gives 22.5
	 * + 0.5, which is 23.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	/**
	 * 10.5 dp at density 3.0 gives 31.5 + 0.5, which is 32.
	 */
	public static int dip2px(Context context, float dipValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dipValue * scale + 0.5f);
	}

	/**
	 * Scales value by the fixed constant divided by the screen's height-to-width ratio, rounded to
	 * two decimals. For 1080 × 1920 the ratio is 1.7778, f is 0.8672, which formats as "0.87", and
	 * a value of 20 gives 17. US symbols keep the decimal point a dot, so Float.parseFloat can
	 * read the formatted text.
	 */
	public int BadgeMarginSize(Context context,int value){
		DisplayMetrics dm=context.getResources().getDisplayMetrics();
		int wit=dm.widthPixels;
		int hih=dm.heightPixels;
		float f=((float)hih)/wit;
		f=1.5416666f/f;
		DecimalFormat decimalFormat = new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.US));
		String p = decimalFormat.format(f);
		return Math.round(Float.parseFloat(p) * value);
	}
	/**
	 * Uses java.util.Calendar's DAY_OF_WEEK numbering, where 1 is Sunday and 7 is Saturday; any
	 * other number returns "".
	 */
	public static  String WeekChange(int week){
		String weekstr="";
		if(week==1){
			weekstr= "Sunday";
		}else if (week==2) {
			weekstr = "Monday";
		}else if(week==3){
			weekstr = "Tuseday";
		}else if (week==4) {
			weekstr = "Wednesday";
		}else if(week==5){
			weekstr = "Thursday";
		}else if(week==6){
			weekstr = "Friday";
		}else if(week==7){
			weekstr = "Saturday";
		}
		return weekstr;
	}

}
