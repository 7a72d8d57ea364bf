/*
 * Lets the user set a reminder as either "On the day" or one to nine days before, at a chosen time
 * of day, and returns it to the caller. onCreate reads the date, start and flag extras and an
 * optional existing reminder string in "time". It converts that string to match the system
 * 12/24-hour setting, then parses it into day, hour, minute and seconds. Three row click handlers
 * switch which choice marker and which picker is visible, and the pickers update the shared
 * fields. Saving checks which marker is visible and sends back the label, a seconds count and the
 * flag.
 */
package com.obrevio.taskify.app.activity;

import android.content.Intent;
import android.os.Bundle;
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

public class ReminderBusinessActivity extends BaseActivity implements View.OnClickListener{
	private TextView before;
	private TextView date,time,start_end;
	private RelativeLayout ondue,before_relat,time_at;
	private ImageButton choose_before,choose_on_due;
	private NumberPicker numberPicker;
	private TimePicker timePicker;
    /**
     * Echoed back unchanged in the result, so the caller can tell which reminder this was.
     */
    private int flag;
    /**
     * Days before the due date, from 1 to 9. It is added to the result only when the before option
     * is chosen.
     */
    private int day=1;
    private boolean is24;
    /**
     * Seconds from the chosen time to the end of that day: 86400 minus the time of day in seconds.
     * The default of 15 hours matches 9:00, since 86400 - 32400 = 54000.
     */
    private int seconds=15*3600;
    /**
     * Hour (0 to 23) and minute of the chosen time as unpadded strings, used to seed the
     * TimePicker; the default is 9:00.
     */
    private String h24="9";
    private String Min="0";
    /**
     * Existing reminder text in the form that save produces, such as "2 day(s) before at 09:30" or
     * "On the day at 9:00 PM"; null when there is none.
     */
    private String notitime;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_taskify_addnotification);
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		setSupportActionBar(toolbar);
		ondue=(RelativeLayout)findViewById(R.id.ondue);
		before_relat=(RelativeLayout)findViewById(R.id.before_relat);
		time_at=(RelativeLayout)findViewById(R.id.time_at);
		date=(TextView)findViewById(R.id.date);
		choose_on_due=(ImageButton)findViewById(R.id.choose_on_due);
		choose_before=(ImageButton)findViewById(R.id.choose_before);
		numberPicker=(NumberPicker)findViewById(R.id.number_sound_1);
		before=(TextView)findViewById(R.id.before);

		timePicker=(TimePicker)findViewById(R.id.timePicker);

		time=(TextView)findViewById(R.id.time);
		start_end=(TextView)findViewById(R.id.start_end);
		choose_on_due.setVisibility(View.VISIBLE);

		Bundle bundle=getIntent().getExtras();
		String date1=bundle.getString("date");
		String start_end1=bundle.getString("start");

		 notitime=bundle.getString("time");

		String timeFormat = android.provider.Settings.System.getString(
				ReminderBusinessActivity.this.getContentResolver(),
				android.provider.Settings.System.TIME_12_24);
		// A null setting counts as 24-hour. The 12-hour branch leaves the time label's layout text
		// unchanged.
		if (timeFormat == null) {
			is24 = true;
			time.setText("09:00");
		} else if (timeFormat
				.equals("24")) {
			is24 = true;
			time.setText("09:00");
		} else {
			is24 = false;
		}
		// Text ending in M is taken as 12-hour. It is converted to match the current setting
		// before parsing.
		if(notitime!=null){

			if(is24){
				if(notitime.endsWith("M")){
					notitime=MyApplication.Changer12_24(notitime);
				}
			}else {
				if (!notitime.endsWith("M")) {
					notitime = MyApplication.Changer24_12(notitime);
				}
			}

			if (is24) {
				// Splits on the first "at": minus one drops the space before it, and plus three
				// skips "at " itself. For "2 day(s) before at 09:30" this gives "2 day(s) before"
				// and "09:30".
				String before_str = notitime.substring(0, notitime.indexOf("at") - 1);
				String time_str = notitime.substring(notitime.indexOf("at") + 3, notitime.length());
				time.setText(time_str);

				String[] timeStr = time_str.split(":");
				// The leading zero is stripped so h24 stays unpadded. For 09:30, h24 becomes "9"
				// and Min "30", and seconds becomes 86400 - (32400 + 1800) = 52200.
				if(timeStr[0].startsWith("0"))   h24 = Integer.parseInt(timeStr[0].substring(1,2))+"";
				else h24 = Integer.parseInt(timeStr[0])+"";
				Min = timeStr[1];
				seconds=(24*60*60)-(Integer.parseInt(h24)*60*60+Integer.parseInt(Min)*60);
				// Text starting with O is the on-the-day choice. Otherwise the first character is
				// the day count, so only a single digit is read.
				if (before_str.substring(0, 1).equals("O")) {
					day = 1;
					choose_on_due.setVisibility(View.VISIBLE);
					choose_before.setVisibility(View.GONE);
				} else {
					day = Integer.parseInt(before_str.substring(0, 1));
					choose_on_due.setVisibility(View.GONE);
					choose_before.setVisibility(View.VISIBLE);
					before.setText(before_str);
				}
			}else{
				String before_str = notitime.substring(0, notitime.indexOf("at") - 1);
				String time_str = notitime.substring(notitime.indexOf("at") + 3, notitime.length());//9:00 PM
				time.setText(time_str);

				// 12-hour text like "9:00 PM" becomes 24-hour numbers: PM hours below 12 gain 12
				// (9 PM becomes 21), 12 PM stays 12, and 12 AM becomes 0.
				String[] timeStr = time_str.split(" ");
				String[] h24_min = timeStr[0].split(":");
				if (timeStr[1].equals("PM")) {
					if (Integer.parseInt(h24_min[0]) < 12) {
						h24 = "" + (Integer.parseInt(h24_min[0]) + 12);
					}
					if (Integer.parseInt(h24_min[0]) == 12){
						h24 = "12";
					}
				} else {
					if (Integer.parseInt(h24_min[0]) < 12) {
						h24 = "" + Integer.parseInt(h24_min[0]);
					}
					if (Integer.parseInt(h24_min[0]) == 12){
						h24 = "0";
					}
				}
				Min = h24_min[1];
				seconds=(24*60*60)-(Integer.parseInt(h24)*60*60+Integer.parseInt(Min)*60);
				if (before_str.substring(0, 1).equals("O")) {
					day = 1;
					choose_on_due.setVisibility(View.VISIBLE);
					choose_before.setVisibility(View.GONE);
				} else {
					day = Integer.parseInt(before_str.substring(0, 1));
					choose_on_due.setVisibility(View.GONE);
					choose_before.setVisibility(View.VISIBLE);
					before.setText(before_str);
				}

			}
		}
		flag=bundle.getInt("flag");
		start_end.setText(start_end1);
		date.setText(date1);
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
		switch (item.getItemId()) {
		case android.R.id.home:
			finish();
			break;
		// Both visibility checks run. If both markers were visible, the on-the-day values are
		// written second and replace the before values.
		case R.id.save:
			Intent data = new Intent();

			if(choose_before.getVisibility()==View.VISIBLE){
				data.putExtra("before", before.getText()+" at "+time.getText());
				// Adds whole days to the seconds left in the day: 2 days at 9:00 gives 2*86400 +
				// 54000 = 226800.
				data.putExtra("seconds", (day*24*60*60+seconds)+"");
			}
			if(choose_on_due.getVisibility()==View.VISIBLE){
				data.putExtra("before", "On the day at "+time.getText());
				data.putExtra("seconds", seconds+"");
			}
			data.putExtra("flag", flag);
			// Result code 1 carries the label, the seconds as a string and the flag for the caller
			// to read.
			setResult(1, data);
			finish();
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.before_relat:
			// The picker range of 1 to 9 matches the single digit parsed from an existing
			// reminder; the current day is preselected.
			numberPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
			numberPicker.setMaxValue(9);
			numberPicker.setMinValue(1);
			numberPicker.setValue(day);
			// The first tap selects the before option and shows the number picker. Later taps
			// toggle the picker while the option stays selected.
			if (choose_before.getVisibility()==View.GONE) {
				choose_on_due.setVisibility(View.GONE);
				choose_before.setVisibility(View.VISIBLE);
				timePicker.setVisibility(View.GONE);
				numberPicker.setVisibility(View.VISIBLE);
			} else {

				if(numberPicker.getVisibility()==View.GONE){
					timePicker.setVisibility(View.GONE);
					numberPicker.setVisibility(View.VISIBLE);
				}else if(numberPicker.getVisibility()==View.VISIBLE) {
					numberPicker.setVisibility(View.GONE);
				}
			}
			// The listener is registered again on every tap. The label updates at once, but day
			// changes only for a nonzero value.
			numberPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {

				@Override
				public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
					before.setText(newVal+" day(s) before");
					if(newVal!=0){
						day=newVal;
					}
				}
			});
			break;
		case R.id.ondue:

			// Selecting on the day hides the number picker. The day value is kept but ignored on
			// save.
			if(choose_on_due.getVisibility()==View.GONE){
				choose_before.setVisibility(View.GONE);
				choose_on_due.setVisibility(View.VISIBLE);
				numberPicker.setVisibility(View.GONE);
			}
			break;
		case R.id.time_at:
			if(timePicker.getVisibility()==View.GONE){
				timePicker.setVisibility(View.VISIBLE);
				numberPicker.setVisibility(View.GONE);
			}else {
				timePicker.setVisibility(View.GONE);
			}
			// The setting is read again on each tap, so the picker mode and the label format
			// follow any change made while this screen is open.
			String timeFormat = android.provider.Settings.System.getString(
					ReminderBusinessActivity.this.getContentResolver(),
					android.provider.Settings.System.TIME_12_24);
			if (timeFormat == null) {
				timePicker.setIs24HourView(true);
				is24 = true;

			} else if (timeFormat
					.equals("24")) {
				timePicker.setIs24HourView(true);
				is24 = true;
			} else {
				timePicker.setIs24HourView(false);
				is24 = false;
			}

			// h24 and Min always hold 24-hour numbers, from parsing or from earlier picks, so they
			// seed the picker directly.
			timePicker.setCurrentHour(Integer.parseInt(h24));
			timePicker.setCurrentMinute(Integer.parseInt(Min));
			timePicker .setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
				
				@Override
				public void onTimeChanged(TimePicker picker, int hourOfDay, int minute) {
					// Builds the label from the 24-hour values. The 24-hour form pads hour and
					// minute to two digits. The 12-hour form maps 13-23 to 1-11 PM, 12 to 12 PM
					// and 0 to 12 AM, so 21:05 shows as "21:05" or "9:05 PM".
					if(hourOfDay>12){
						if(minute<10){
							if(is24){
								time.setText(hourOfDay+":0"+minute);
							}else{
								time.setText((hourOfDay-12)+":0"+minute+" PM");
							}
						}else{
							if(is24){
								time.setText(hourOfDay+":"+minute);
							}else{
								time.setText((hourOfDay-12)+":"+minute+" PM");
							}
						}
					}else{
						if(hourOfDay==12){
							if(minute<10){
								if(is24){
									time.setText("12:0"+minute);
								}else{
									time.setText("12:0"+minute+" PM");
								}
							}else{
								if(is24){
									time.setText("12:"+minute);
								}else{
									time.setText("12:"+minute+" PM");
								}
							}
						}else
						if(hourOfDay==0){
							if(minute<10){
								if(is24){
									time.setText("00:0"+minute);
								}else{
									time.setText("12:0"+minute+" AM");
								}
							}else{
								if(is24){
									time.setText("00:"+minute);
								}else{
									time.setText("12:"+minute+" AM");
								}
							}
						}else    if(hourOfDay>=10){
							if(minute<10){
								if(is24){
									time.setText(hourOfDay+":0"+minute);
								}else{
									time.setText(hourOfDay+":0"+minute+" AM");
								}
							}else{
								if(is24){
									time.setText(hourOfDay+":"+minute);
								}else{
									time.setText(hourOfDay+":"+minute+" AM");
								}
							}
						}else{
							if(minute<10){
								if(is24){
									time.setText("0"+hourOfDay+":0"+minute);
								}else{
									time.setText(hourOfDay+":0"+minute+" AM");
								}
							}else{
								if(is24){
									time.setText("0"+hourOfDay+":"+minute);
								}else{
									time.setText(hourOfDay+":"+minute+" AM");
								}
							}
						}
					}
					// Recomputes the seconds left in the day: 21:05 gives 86400 - 75900 = 10500.
					// h24 and Min are stored unpadded for the next time the picker is seeded.
					seconds=((24*60*60)-(hourOfDay*60+minute)*60);
					h24=hourOfDay+"";
					Min=minute+"";
				}
			});
			break;


		default:
			break;
		}
		
	}

}
