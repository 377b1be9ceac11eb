/*
 * Lets the user pick a day, hour and ten-minute slot on three wheels in a bottom-aligned window,
 * then returns the choice with result code 987. DayArrayAdapter produces the day labels and
 * records each one it renders in map by wheel index. The confirm button reads that label, builds a
 * full time string through getTimeDataString and converts it with TimeUtil. A flag of 1 starts the
 * days from the passed times value and rejects choices earlier than it. Any choice earlier than
 * the current time is rejected.
 */
package waco.citylife.android.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.utils.LogUtil;
import com.brabetix.util.TimeUtil;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;

import waco.citylife.android.util.ToastUtil;
import waco.citylife.hi.R;
import waco.citylife.wheel.widget.WheelView;
import waco.citylife.wheel.widget.adapters.AbstractWheelTextAdapter;
import waco.citylife.wheel.widget.adapters.NumericWheelAdapter;

public class Time2Activity extends Activity {

	protected final String TAG = "Time2Activity";
	private TextView weekday;
	private WheelView ampm;
	private WheelView days;
	private WheelView hours;
	private WheelView mins;
	TextView monthday;
	private String theday;
	private DayArrayAdapter viewAdapter;
	Calendar mCalendar;
	/**
	 * A value of 1 means the days start from times and the pick must not be earlier than it; any
	 * other value starts the days from today.
	 */
	private int flag;
	private long times;
	private String format2;
	/**
	 * Set to 3 once a rendered day label is December 31, so getTimeDataString can move
	 * early-January labels into the next year.
	 */
	int theyearflag = 0;
	/**
	 * Day labels keyed by wheel index, filled as DayArrayAdapter renders each item.
	 */
	HashMap<Integer, String> map = new HashMap<Integer, String>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.time2_layout);
		flag = getIntent().getIntExtra("flag", 0);
		times = getIntent().getLongExtra("times", 0);
		getWindowManager();
		getWindow().setGravity(Gravity.BOTTOM);
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.layout);
		layout.setMinimumWidth(10000);
		Button button2 = (Button) findViewById(R.id.button2);
		Button button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				int hour = hours.getCurrentItem();
				// The minute wheel holds 0 to 5, so item 3 means 30 minutes.
				int mins1 = mins.getCurrentItem() * 10;
				intent.putExtra("hour", hour);
				intent.putExtra("mins", mins1);
				String days2 = map.get(days.getCurrentItem());
				intent.putExtra("monthday", days2);
				String timeStr = getTimeDataString(days2, hour, mins1);
				Long ToLong = TimeUtil.getTimeFormStrfulls(timeStr);
				LogUtil.v(TAG, "timeStr: " + timeStr + "  ToLong: " + ToLong);
				intent.putExtra("timeStr", timeStr);
				intent.putExtra("timeLong", ToLong);
				// With flag 1 the time must not precede times; a choice that passes that check
				// must still not precede the current time before it is returned.
				if (flag == 1 && ToLong < times) {
					ToastUtil.show(Time2Activity.this, "请选择大于当前计划时间", 0);
				} else if (ToLong < TimeUtil.getCurrentTime()) {
					ToastUtil.show(Time2Activity.this, "请选择大于当前时间", 0);
				} else {
					setResult(987, intent);
					finish();
				}
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TimeUtil.getTimediffences(times);
		hours = (WheelView) findViewById(R.id.hour);
		NumericWheelAdapter adapter2 = new NumericWheelAdapter(this, 0, 23);
		adapter2.setItemResource(R.layout.wheel_text_item);
		adapter2.setItemTextResource(R.id.text);
		hours.setViewAdapter(adapter2);
		mins = (WheelView) findViewById(R.id.mins);
		NumericWheelAdapter adapter3 = new NumericWheelAdapter(this, 0, 5,
				"%02d", 2);
		adapter3.setItemResource(R.layout.wheel_text_item);
		adapter3.setItemTextResource(R.id.text);
		mins.setViewAdapter(adapter3);
		mins.setCyclic(true);
		mCalendar = Calendar.getInstance();
		hours.setCurrentItem(mCalendar.get(Calendar.HOUR_OF_DAY) + 10);
		mins.setCurrentItem(mCalendar.get(Calendar.MINUTE) / 10 + 1);
		days = (WheelView) findViewById(R.id.day);
		viewAdapter = new DayArrayAdapter(this, mCalendar);
		days.setViewAdapter(viewAdapter);
	}

	private class DayArrayAdapter extends AbstractWheelTextAdapter {
		private final int daysCount = 6;
		Calendar calendar;

		protected DayArrayAdapter(Context context, Calendar calendar) {
			super(context, R.layout.time2_day, NO_RESOURCE);
			this.calendar = calendar;
			setItemTextResource(R.id.time2_monthday);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			int day = index;
			Calendar newCalendar = (Calendar) calendar.clone();
			if (flag == 1) {
				// Here times is taken as seconds and scaled to milliseconds.
				newCalendar.setTimeInMillis(times * 1000);
				// roll moves the day of year without changing the year, so days after December 31
				// wrap to January of the same year; theyearflag and getTimeDataString compensate
				// for that.
				newCalendar.roll(Calendar.DAY_OF_YEAR, day);
			} else {
				newCalendar.roll(Calendar.DAY_OF_YEAR, day);
			}
			View view = super.getItem(index, cachedView, parent);
			weekday = (TextView) view.findViewById(R.id.time2_weekday);
			DateFormat format1 = new SimpleDateFormat("EEE");
			weekday.setText(format1.format(newCalendar.getTime()));
			monthday = (TextView) view.findViewById(R.id.time2_monthday);
			DateFormat format = new SimpleDateFormat("MMM dd");
			format2 = format.format(newCalendar.getTime());
			monthday.setText(format2);
			// Spaces are removed before comparing, so a label such as "12月 31" matches.
			if (format2.trim().replaceAll(" ", "").equals("12月31")) {
				theyearflag = 3;
			}
			monthday.setTextColor(0xFF111111);
			map.put(index, format2);
			return view;
		}

		@Override
		public int getItemsCount() {
			// Four days are offered from the planned date when flag is 1, and seven from today
			// otherwise.
			return flag == 1 ? 4 : 7;
		}

		@Override
		protected CharSequence getItemText(int index) {
			// Returns the label stored by the most recent getItem call rather than one computed
			// for index.
			return format2;

		}
	}

	/**
	 * Joins the year, the day label with spaces removed, "日", and the zero-padded hour and
	 * minutes, so hour 9 with mins 0 ends in "09:00".
	 */
	public String getTimeDataString(String MonthDay, int hour, int mins) {
		String Hour = String.valueOf(hour);
		String Mins = String.valueOf(mins);
		String newString = MonthDay.replace(" ", "");
		LogUtil.v(TAG, "MonthDay newString:" + newString);
		if (hour < 10) {
			Hour = "0" + hour;
		} else {
			Hour = hour + "";
		}
		if (mins < 10) {
			Mins = "0" + mins;
		} else {
			Mins = mins + "";
		}
		String yearInt = "";
		String regex = newString.trim().replaceAll(" ", "");

		// Once a December 31 label has been seen, labels for January 1 to 7 belong to the next
		// year, so one is added to the year.
		if (theyearflag == 3) {
			if (regex.equals("1月01") || regex.equals("1月02") || regex.equals("1月03")
					|| regex.equals("1月04") || regex.equals("1月05")
					|| regex.equals("1月06") || regex.equals("1月07")) {
				yearInt = Integer.valueOf(mCalendar.get(Calendar.YEAR)) + 1
						+ "年" + newString + "日 " + Hour + ":" + Mins;
			} else {
				// days before the new year stay in the current year
				yearInt = mCalendar.get(Calendar.YEAR) + "年" + newString + "日 "
						+ Hour + ":" + Mins;
			}
		} else {
			yearInt = mCalendar.get(Calendar.YEAR) + "年" + newString + "日 "
					+ Hour + ":" + Mins;
		}
		return yearInt;
	}
}
