/*
 * Runs a single countdown that ends the app through MainActivity.finishApp when it reaches zero.
 * setmA, and setTextTimer if the display is shown, must be called before startTimer, because each
 * tick uses them. Each second the remaining time is formatted into time and optionally shown on
 * the button. The tick then refreshes the notification if notifications are enabled, or else shows
 * a toast at fixed milestones.
 */
package com.fenvotro.horrorsounds.manager;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.util.Log;
import android.widget.Button;
import android.widget.Toast;

import com.fenvotro.horrorsounds.R;
import com.fenvotro.horrorsounds.activities.MainActivity;

public class TimerManager {

	private static TimerManager instance;

	private boolean b_timer = false;
	private CountDownTimer timer = null;
	/**
	 * Last formatted remaining time, such as "01h 02m 05s"; it stays null until the first tick.
	 */
	private String time; 
	private MainActivity mA;
	private Button textTimer;
	private boolean b_show;
	private boolean b_notification;

	public static TimerManager getInstance() {
		if(instance == null) {
			instance = new TimerManager();}
		return instance;
	}

	public static void clearInstance() {
		instance = null;
	}

	public boolean isB_timer() {
		return b_timer;
	}

	public String getTime() {
		return time;
	}

	public void setmA( MainActivity mA ) {
		this.mA = mA;
	}

	public void setTextTimer( Button textTimer ) {
		this.textTimer = textTimer;
	}

	public void setTimerShow( boolean timerShow ) {
		Log.d("Naturing"," "+ "timerShow= "+timerShow);
		this.b_show=timerShow;
	}

	@SuppressLint("DefaultLocale")
	public void startTimer(long value) {
		// Starting a new countdown cancels any running one, so at most one timer drives ticks and
		// onFinish.
		if ( b_timer ) {
			timer.cancel(); 
			b_timer=false;
		}
		// Ticks every 1000 ms for a total of value milliseconds.
		timer = new CountDownTimer(value, 1000) {
			public void onTick(long millisUntilFinished) {
				// For example, 3,725,000 ms gives 3725 s, which is 5 s, 62 % 60 = 2 min and 1 h,
				// formatted as "01h 02m 05s"; hours wrap after 24.
				long seconds = (millisUntilFinished / 1000) % 60;
				long minutes = (millisUntilFinished / 1000 / 60) % 60;
				long hours   = (millisUntilFinished / 1000 / 60 / 60) % 24;
				time=String.format("%02d", hours).concat("h ").concat(String.format("%02d", minutes)) 
						.concat("m ").concat(String.format("%02d", seconds)).concat("s");
				Log.d("Naturing","TimerManager::tick"+ " b_show= "+b_show
					+" b_notification= "+b_notification);
				if(b_show) textTimer.setText(time);
				// Toasts appear only when no notification is used; the notification is rebuilt
				// each tick with the current sound-on state.
				if(b_notification) {
					NotifyManager.getInstance().createNotification(true,SoundManager.getInstance().isB_volumen());
				}else {
					// The milestones are 10, 30 and 45 seconds inside the last minute, whole
					// minutes 1, 2, 5, 10, 15, 20, 30 and 45 under an hour, and whole hours 1, 2,
					// 3 and 5.
					if ( hours == 0 && minutes == 0 ) {
						switch((int)seconds){
						case 10: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+seconds+
								" "+mA.getString(R.string.seconds),Toast.LENGTH_SHORT).show();
						break;
						case 30: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+seconds+
								" "+mA.getString(R.string.seconds),Toast.LENGTH_SHORT).show();
						break;
						case 45: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+seconds+
								" "+mA.getString(R.string.seconds),Toast.LENGTH_SHORT).show();
						break; 
						default: break;
						}
					}else if ( hours==0 && seconds == 0 ) {
						switch((int)minutes){
						case 1: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+minutes+
								" "+mA.getString(R.string.minutes),Toast.LENGTH_SHORT).show();
						break;
						case 2: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+minutes+
								" "+mA.getString(R.string.minutes),Toast.LENGTH_SHORT).show();
						break;
						case 5: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+minutes+
								" "+mA.getString(R.string.minutes),Toast.LENGTH_SHORT).show();
						break;
						case 10: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+minutes+
								" "+mA.getString(R.string.minutes),Toast.LENGTH_SHORT).show();
						break;
						case 15: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+minutes+
								" "+mA.getString(R.string.minutes),Toast.LENGTH_SHORT).show();
						break;
						case 20: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+minutes+
								" "+mA.getString(R.string.minutes),Toast.LENGTH_SHORT).show();
						break;
						case 30: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+minutes+
								" "+mA.getString(R.string.minutes),Toast.LENGTH_SHORT).show();
						break;
						case 45: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+minutes+
								" "+mA.getString(R.string.minutes),Toast.LENGTH_SHORT).show();
						break; 
						default: break;
						}
					}else if (minutes == 0 && seconds == 0 ) {
						switch((int)hours){
						case 1: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+hours+
								" "+mA.getString(R.string.hours),Toast.LENGTH_SHORT).show();
						break;
						case 2: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+hours+
								" "+mA.getString(R.string.hours),Toast.LENGTH_SHORT).show();
						break;
						case 3: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+hours+
								" "+mA.getString(R.string.hours),Toast.LENGTH_SHORT).show();
						break;
						case 5: Toast.makeText(mA, mA.getString(R.string.time_remaining)+": "+hours+
								" "+mA.getString(R.string.hours),Toast.LENGTH_SHORT).show();
						break;	
						default: break;
						}
					}
				}
			}
			// The notification is removed before the app is finished, so it does not outlive the
			// countdown.
			public void onFinish() {
				if(b_notification)NotifyManager.getInstance().cancelNotification();
				mA.finishApp();
			}
		}.start();
		b_timer = true;
	}	

	/**
	 * Must follow startTimer, because timer is null until a countdown has been created.
	 */
	public void cancelTimer() {
		timer.cancel();
		b_timer = false;
	}	

	public void setNotification(boolean b_notification) {
		this.b_notification = b_notification;
	}
}
