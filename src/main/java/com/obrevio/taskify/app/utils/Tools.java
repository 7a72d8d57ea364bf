/*
 * Static helpers for the soft keyboard, dp-to-pixel sizing, a network-sourced current time, and
 * 17-digit GMT timestamp strings for now, the day's start, the next day and seven days ahead.
 * Further helpers cover the shared preferences file, permission checks, and loading a user's
 * avatar and cropping it into a circle. The date helpers find midnight in the device's zone with
 * Calendar and then format that instant in GMT. getAvatar reads only when storage-read permission
 * is granted, and toRoundBitmap uses dip2px to size its output.
 */
package com.obrevio.taskify.app.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.support.v4.content.ContextCompat;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.activity.MyApplication;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

public class Tools {

    /**
     * 隐藏键盘
     *
     */
    public static void hideKeyboard(Context context, IBinder token) {

        // Any failure, such as a missing input service, is printed and swallowed. HIDE_NOT_ALWAYS
        // leaves a keyboard that was shown with SHOW_FORCED on screen.
        try {
        InputMethodManager im = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);//隐藏软键盘
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static void displayKeyboard(final EditText editText) {

        // Waits 300 ms on a Timer thread before requesting the keyboard. Cancelling inside run
        // ends the timer's thread after this single run.
        final Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            public void run() {
                timer.cancel();
                InputMethodManager inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.showSoftInput(editText, 0);
            }
        }, 300);

    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds positive values to the nearest pixel. For example,
        // 180 dp at density 2.0 gives 360.5, cast to 360, and at density 1.5 gives 270.5, cast to
        // 270.
        return (int)(dpValue * scale + 0.5f);
    }

    public static long getTimeNow(){
        URL url;
        URLConnection uc = null;
        // Starts from the device clock, so any failure below returns local time. The request does
        // blocking network I/O on the calling thread.
        long time = System.currentTimeMillis();
        try {
            url = new URL("http://www.amazon.com");
            uc = url.openConnection();
            uc.connect();
            // getDate reads the response's Date header as epoch milliseconds.
            time = uc.getDate();
        }catch (Exception e)
        {
            e.printStackTrace();
        } finally {
            // Disconnect runs whether or not the request succeeded, which releases the HTTP
            // connection.
            if (uc instanceof HttpURLConnection) {
                ((HttpURLConnection) uc).disconnect();
            }
        }
        return time;
    }

    public static String getTimeStr(long time){
        // Produces a 17-digit string running from a four-digit year down to milliseconds. A new
        // SimpleDateFormat is built on each call, so no formatter state is shared between threads.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        // This ID does not match the GMT+hh:mm custom form, so getTimeZone returns GMT.
        format.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
        Date today = new Date(time);
        return format.format(today);
    }

    public static String getDayTimeStr(long time) {
        // Midnight is taken in the device's default zone and then formatted in GMT, so the string
        // is local midnight expressed in GMT. At UTC+8, for example, it ends in 160000000 and
        // carries the previous calendar day.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        format.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
        String dateStr = format.format(calendar.getTime());
        return dateStr;
    }

    public static String getDayTomorrowStr(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Adding one day before zeroing the time yields the start of the next local day.
        // DAY_OF_MONTH rolls correctly across month and year ends.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        format.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
        String dateStr = format.format(calendar.getTime());
        return dateStr;
    }

    public static String getNext7DaysStr(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        // Gives the start of the local day seven days later, formatted the same way in GMT.
        calendar.add(Calendar.DAY_OF_MONTH, 7);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
        format.setTimeZone(TimeZone.getTimeZone("GMT00:00"));
        String dateStr = format.format(calendar.getTime());
        return dateStr;
    }

    public static SharedPreferences getSharedPreference(Context context) {
        // Every caller using the name task_application with MODE_PRIVATE gets the same app-private
        // preferences file.
        SharedPreferences sharedPreferences = context.getSharedPreferences("task_application",
                Activity.MODE_PRIVATE);
        return sharedPreferences;
    }

    /*
     * 检测是否有权限
     */
    public static Boolean hasPermission(Context context, String permission)
    {
        // Returns a boxed Boolean that is never null.
        if (ContextCompat.checkSelfPermission(context, permission) !=
                PackageManager.PERMISSION_GRANTED) {
            return false ;
        }
        return true;
    }

    public static Bitmap getAvatar(Context context, String userID){

        Bitmap photo = null;
        // Without read-storage permission the method returns null rather than the default icon.
        Boolean avater_permission = Tools.hasPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE);
        if (avater_permission) {
                String fileName = userID;
                // The file is looked up as userID plus .jpg under the app's avatar directory. A
                // null userID produces the name null.jpg.
                File file =  new File(MyApplication.IMAGE_AVATAR_FILE_PATH + fileName + ".jpg");
                if (file.exists()){
                    Uri imageUri = Uri.fromFile(file);
                    try {
                        photo = MediaStore.Images.Media.getBitmap(context.getContentResolver(), imageUri);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
                // This fallback covers both a missing file and a read that threw.
                if (photo == null){
                    photo = BitmapFactory.decodeResource(context.getResources(), R.drawable.default_icon);
                }

        }
        return photo;
    }

    /**
     * 将图片缩放并裁剪为圆形
     *
     * @param bmpOriginal 传入的图片
     * @return 圆形图片
     */
    public static Bitmap toRoundBitmap(Context context, Bitmap bmpOriginal) {
        int width, height;
        // Both sides come from the same dip2px call, so they are equal and only the first branch
        // below runs.
        width = Tools.dip2px(context, 180);
        height = Tools.dip2px(context, 180);

        int diameterW;
        int diameterH;
        float left, top, right, bottom, dst_left, dst_top, dst_right, dst_bottom;
        if (width <= height) {
            left = 0;
            top = 0;
            right = width;
            bottom = width;
            diameterW = width;
            diameterH = width;

            dst_left = 0;
            dst_top = 0;
            dst_right = diameterW;
            dst_bottom = diameterH;
        } else {
            left = (width - height) / 2;
            right = width - left;
            top = 0;
            bottom = height;
            diameterW = height;
            diameterH = height;

            dst_left = 0;
            dst_top = 0;
            dst_right = diameterW;
            dst_bottom = diameterH;
        }

        // The output is a square whose side is the computed diameter, for example 360 by 360
        // pixels at density 2.0.
        Bitmap output = Bitmap.createBitmap(diameterW,
                diameterH, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        Rect src = new Rect((int) left, (int) top, (int) right, (int) bottom);
        Rect dst = new Rect((int) dst_left, (int) dst_top, (int) dst_right, (int) dst_bottom);
        RectF rectF = new RectF(dst);

        paint.setAntiAlias(true);

        // Clears the canvas to fully transparent so that everything outside the circle stays
        // transparent after compositing.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the circle's alpha matters. Under SRC_IN, the later bitmap is kept wherever this
        // opaque circle was drawn, and the circle's own colour is discarded.
        paint.setColor(0xff424242);
        canvas.drawCircle(width / 2, height / 2,
                diameterW / 2, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        int destwidth = bmpOriginal.getWidth();
        int destHeight = bmpOriginal.getHeight();
        float scalew = 1;
        try {
            // Scales the source's shorter side to the diameter. For example, a 720 by 1080 image
            // with diameter 360 gets a factor of 0.5 and becomes 360 by 540.
            scalew = Float.valueOf(diameterW) / Float.valueOf(Math.min(destHeight, destwidth));
        } catch (Exception e) {
            e.printStackTrace();
        }
        Matrix matrix = new Matrix();
        matrix.preScale(scalew, scalew);
        Bitmap sourceBitmap = Bitmap.createBitmap(bmpOriginal, 0, 0, bmpOriginal.getWidth(), bmpOriginal.getHeight(), matrix, false);
        // src takes the top-left diameter-sized square of the scaled copy, so a tall image shows
        // its top part and a wide image its left part.
        canvas.drawBitmap(sourceBitmap, src, dst, paint); // 以Mode.SRC_IN模式合并bitmap和已经draw了的Circle

        return output;
    }

}
