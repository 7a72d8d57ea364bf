/*
 * Edits one default reminder, for projects or for tasks as the 'flag' extra says, and hands the
 * result back to the caller. The current value arrives as text in the 'time' extra, such as 'On
 * the day at 09:00' or '2 day(s) before at 9:00 AM', and onCreate parses it into day, h24, Min and
 * seconds. The two check marks choose between 'on the day' and 'days before'. The number and time
 * pickers update those shared fields as they change. Saving rebuilds the settings row with the new
 * offset in seconds, writes it through DatebaseUtil, and returns the display text and seconds with
 * result code 1.
 */
package com.obrevio.taskify.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageButton;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.obrevio.taskify.R;
import com.obrevio.taskify.app.entity.SettingDao;
import com.obrevio.taskify.app.utils.DatebaseUtil;

public class DefaultValueNotificationActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Days-before count, 1 to 9 from the picker; stays 1 when 'on the day' is chosen.
	 */
	private int day=1;
	private Toolbar toolbar;
	private RelativeLayout ondue,before_relat,time_at;
	private ImageButton choose_on_due,choose_before;
	private NumberPicker numberPicker;
	private TextView before,time;
	private String notitime;
	private TimePicker timePicker;
	/**
	 * Seconds from the chosen time of day to midnight; 54000 matches the 9:00 default in h24/Min
	 * (86400 - 9*3600).
	 */
	private int seconds=54000;
	private String h24="9", Min="0";
	private DatebaseUtil dbutil;
	private String flag;
	private SettingDao settingDao;
	private boolean is24;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_defaultvalue_notification_reminder);
		dbutil=new DatebaseUtil(this);
		// The 'time' and 'flag' extras are both required: the bundle is read without a null check,
		// and flag is compared on save.
		Bundle b=getIntent().getExtras();
		notitime=b.getString("time");
		flag=b.getString("flag");
		settingDao=dbutil.getSetting();
		// Aligns notitime with the system clock format, treating a null TIME_12_24 as 24-hour.
		// Text ending in 'M' (an AM/PM suffix) under a 24-hour clock, or text without one under a
		// 12-hour clock, goes through the MyApplication converter before the parsing below.
		String time12_24 = Settings.System.getString(getContentResolver(),Settings.System.TIME_12_24);
		if (time12_24==null){
			is24=true;
			if (notitime.endsWith("M")){
				notitime=MyApplication.Changer12_24(notitime);
			}
		}else{
			if (time12_24.equals("24")){
				is24=true;
				if (notitime.endsWith("M")){
					notitime=MyApplication.Changer12_24(notitime);
				}
			}else {
				is24=false;
				if (!notitime.endsWith("M")){
					notitime=MyApplication.Changer24_12(notitime);
				}

			}
		}
		toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(getResources().getString(R.string.default_notif));
		setSupportActionBar(toolbar);
		ondue=(RelativeLayout) findViewById(R.id.ondue);
		before_relat=(RelativeLayout) findViewById(R.id.before_relat);
		time_at=(RelativeLayout) findViewById(R.id.time_at);
		choose_on_due=(ImageButton) findViewById(R.id.choose_on_due);
		choose_before=(ImageButton) findViewById(R.id.choose_before);
		numberPicker=(NumberPicker) findViewById(R.id.number_sound_1);
		before=(TextView) findViewById(R.id.before);
		timePicker=(TimePicker) findViewById(R.id.timePicker);
		time=(TextView) findViewById(R.id.time);

		choose_on_due.setVisibility(View.VISIBLE);
		if (notitime!=null){
			if (is24){
				//"On the day at 09:00"
				String be=notitime.substring(0, notitime.indexOf("at")-1);
				// Example for 'On the day at 09:00': be is 'On the day' and t is '09:00'. h24
				// becomes '9', Min becomes '00', and seconds is 86400 - 32400 = 54000.
				String t=notitime.substring(notitime.indexOf("at")+3, notitime.length());
				time.setText(t);
				String[] tt=t.split(":");
				if (tt[0].startsWith("0")){
					h24=""+Integer.parseInt(tt[0].substring(1,2));
				}else {
					h24=""+Integer.parseInt(tt[0]);
				}
				Min=tt[1];
				seconds=24*3600-(Integer.parseInt(h24)*3600+Integer.parseInt(Min)*60);
				// A prefix starting with 'O' means on the day. Otherwise the first character is
				// the days-before count, so only one-digit counts are read, which matches the
				// picker's 1-9 range.
				if (be.substring(0,1).equals("O")){
					day=1;
					choose_on_due.setVisibility(View.VISIBLE);
					choose_before.setVisibility(View.GONE);
				}else {
					day=Integer.parseInt(be.substring(0,1));
					choose_on_due.setVisibility(View.GONE);
					choose_before.setVisibility(View.VISIBLE);
					before.setText(be);
				 }

			}else {
				//"On the day at 09:00 AM"
				String be=notitime.substring(0, notitime.indexOf("at")-1);
				String t=notitime.substring(notitime.indexOf("at")+3, notitime.length());
				time.setText(t);
				//"09:00 AM"
				String[] tt=t.split(" ");
				//"09:00" "AM"
				String[] as=tt[0].split(":");//09,00
				// Converts 12-hour to 24-hour: PM adds 12 except at 12 PM, and 12 AM becomes 0.
				// For example, '03:30 PM' gives h24 '15' and seconds 86400 - 55800 = 30600.
				if (tt[1].equals("PM")){
					if (Integer.parseInt(as[0])<12){
						h24=""+(Integer.parseInt(as[0])+12);
					}
					if (Integer.parseInt(as[0])==12){
						h24="12";
					}
				}else {
					if (Integer.parseInt(as[0])<12){
						h24=""+Integer.parseInt(as[0]);
					}
					if (Integer.parseInt(as[0])==12){
						h24="0";
					}
				}
				Min=as[1];
				seconds=24*3600-(Integer.parseInt(h24)*3600+Integer.parseInt(Min)*60);
                //"On the day" or "1 day(s) before"
				if (be.substring(0,1).equals("O")){
                    //"On the day"
					day=1;
					choose_on_due.setVisibility(View.VISIBLE);
					choose_before.setVisibility(View.GONE);
				}else {
                //"1 day(s) before"
					day=Integer.parseInt(be.substring(0,1));
					choose_on_due.setVisibility(View.GONE);
					choose_before.setVisibility(View.VISIBLE);
					before.setText(be);
				}

			}
		}


		ondue.setOnClickListener(this);
		before_relat.setOnClickListener(this);
		time_at.setOnClickListener(this);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.menu_save, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()){
		// Up navigation leaves without saving or setting a result.
		case android.R.id.home:
			finish();
			break;
		case R.id.save:
			Intent intent=new Intent();
			int time=0;
			// The days-before offset adds whole days to seconds; for example, 2 days before at
			// 09:00 gives 2*86400 + 54000 = 226800.
			if (choose_before.getVisibility()==View.VISIBLE){
				intent.putExtra("before",before.getText()+" at "+this.time.getText());
			    time=day*24*3600+seconds;
				intent.putExtra("seconds",""+time);
			}
			if (choose_on_due.getVisibility()==View.VISIBLE){
				time=seconds;
				intent.putExtra("before","On the day at "+this.time.getText());
				intent.putExtra("seconds",""+seconds);
			}
			// A fresh SettingDao copies the loaded settings field by field and replaces only the
			// default chosen by flag. Any flag other than 'project' updates the task default.
			SettingDao sdao=new SettingDao();
			sdao.setUserID(settingDao.getUserID());
			sdao.setFocusMeans(settingDao.getFocusMeans());
			sdao.setShowListCompleted(settingDao.getShowListCompleted());
			sdao.setShowOverdueTasksOnToday(settingDao.getShowOverdueTasksOnToday());
			sdao.setShowProjectTaskCompletion(settingDao.getShowProjectTaskCompletion());
			sdao.setShowUndatedTasksOnToday(settingDao.getShowUndatedTasksOnToday());
			sdao.setUpdateTime(settingDao.getUpdateTime());
			sdao.setUpload(settingDao.getUpload());
			sdao.setWeekStartOn(settingDao.getWeekStartOn());
			if (flag.equals("project")){
				sdao.setProjectDefaultNotification(time);
				sdao.setTaskDefaultNotifiction(settingDao.getTaskDefaultNotifiction());
			}else {
				sdao.setProjectDefaultNotification(settingDao.getProjectDefaultNotification());
				sdao.setTaskDefaultNotifiction(time);
		
			}
			dbutil.updateSetting(sdao);
		
			// Result code 1 carries 'before' (the display text) and 'seconds' (the offset as a
			// string).
			setResult(1, intent);
			finish();
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ondue:
			// Choosing on the day hides the number picker; tapping when it is already chosen
			// changes nothing.
			if (choose_on_due.getVisibility()==View.GONE){
				choose_before.setVisibility(View.GONE);
				choose_on_due.setVisibility(View.VISIBLE);
			    numberPicker.setVisibility(View.GONE);
			}
			break;
		case R.id.before_relat:
			// On every tap the range is reset to 1-9 and the value set to the current day.
			// Blocking descendant focus stops the picker's inner text field from taking focus.
			numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			numberPicker.setMaxValue(9);
			numberPicker.setMinValue(1);
			numberPicker.setValue(day);
			// The first tap switches to days-before and opens the picker, closing the time picker.
			// Later taps toggle the number picker.
			if (choose_before.getVisibility()==View.GONE ){
				choose_on_due.setVisibility(View.GONE);
				choose_before.setVisibility(View.VISIBLE);
				timePicker.setVisibility(View.GONE);
				numberPicker.setVisibility(View.VISIBLE);
			}else if (numberPicker.getVisibility()==View.GONE){
				timePicker.setVisibility(View.GONE);
				numberPicker.setVisibility(View.VISIBLE);
			}else if (numberPicker.getVisibility()==View.VISIBLE){
				numberPicker.setVisibility(View.GONE);
			}
			// The display text follows the picker's value, and day takes each non-zero value so
			// the save uses it.
			numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
				@Override
				public void onValueChange(NumberPicker picker, int oldVal,
						int newVal) {
					before.setText(newVal+" day(s) before");
					if (newVal!=0){
						day=newVal;
					}

				}
			});
			break;
		case R.id.time_at:
			if(timePicker.getVisibility()==View.GONE){
				timePicker.setVisibility(View.VISIBLE);
				numberPicker.setVisibility(View.GONE);
			}else {
				timePicker.setVisibility(View.GONE);
			}

			// The clock format is read again on every tap, so is24 follows a system change made
			// while this screen is open.
			String time12_24 = Settings.System.getString(getContentResolver(),Settings.System.TIME_12_24);
			if (time12_24==null){
				timePicker.setIs24HourView(true);
				is24=true;
			}else{
				if (time12_24.equals("24")){
					timePicker.setIs24HourView(true);
					is24=true;
				}else {
					timePicker.setIs24HourView(false);
					is24=false;
				}
			}

			// The picker starts at the last parsed or chosen time.
			timePicker.setCurrentHour(Integer.parseInt(h24));
			timePicker.setCurrentMinute(Integer.parseInt(Min));
			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
										  int minute) {
					// Formats the display in the same shape as the incoming text. In 24-hour mode,
					// hours and minutes are padded to two digits. In 12-hour mode, afternoon hours
					// lose 12, noon shows as 12 PM and midnight as 12 AM. For example, 14:05 shows
					// '14:05' or '2:05 PM'.
					if (hourOfDay>12){
						if (minute<10){
							if (is24){
								time.setText(hourOfDay+":0"+minute);
							}else {
								time.setText((hourOfDay-12)+":0"+minute+" PM");
							}
						}else{
							if (is24){
								time.setText(hourOfDay+":"+minute);
							}else {
								time.setText((hourOfDay-12)+":"+minute+" PM");
							}
						}
					} else if(hourOfDay==12){
						if (minute<10){
							if (is24){
								time.setText("12:0"+minute);
							}else {
								time.setText("12:0"+minute+" PM");
							}
						}else {
							if (is24){
							time.setText("12:"+minute);
							}else {
								time.setText("12:"+minute+" PM");
							}
						}
					}else if (hourOfDay==0){
						if (minute<10){
							if (is24){
								time.setText("00:0"+minute);
							}else {
								time.setText("12:0"+minute+" AM");
							}

						}else{
							if (is24){
								time.setText("00:"+minute);
							}else {
								time.setText("12:"+minute+" AM");
							}

						}
					}else if (hourOfDay>=10){
						if (minute<10){
							if (is24){
								time.setText(hourOfDay+":0"+minute);
							}else {
								time.setText(hourOfDay+":0"+minute+" AM");
							}
						}else{
							if (is24){
								time.setText(hourOfDay+":"+minute);
							}else {
								time.setText(hourOfDay+":"+minute+" AM");
							}
						}
					}else {
						if (minute<10){
							if (is24){
								time.setText("0"+hourOfDay+":0"+minute);
							}else {
								time.setText(hourOfDay+":0"+minute+" AM");
							}

						}else{
							if (is24){
								time.setText("0"+hourOfDay+":"+minute);
							}else {
								time.setText(hourOfDay+":"+minute+" AM");
							}

						}
					}
					// Keeps the fields that onCreate parsed in step with the picker; for example,
					// 14:05 gives 86400 - 50700 = 35700 seconds.
					seconds=24*3600-((hourOfDay*60+minute)*60);
					h24=""+hourOfDay;
					Min=""+minute;
				}
			});
			break;
		default:
			break;
		}
	}
}
