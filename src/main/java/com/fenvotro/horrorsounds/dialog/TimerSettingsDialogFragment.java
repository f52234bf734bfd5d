/*
 * Builds an alert dialog with two number pickers for a timer length in hours and minutes, plus
 * start, stop and back buttons that call the host activity through TimerSettingsListener. onAttach
 * checks that the host implements the listener, and onCreateDialog turns the builder from
 * createTimerDialog into a dialog. The pickers and their label arrays are kept in fields, so the
 * start button, getHours and getMinutes can read the chosen values later. A picker value is an
 * index into its label array, and the chosen label is parsed and converted to milliseconds.
 */
package com.fenvotro.horrorsounds.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.fenvotro.horrorsounds.R;

public class TimerSettingsDialogFragment extends DialogFragment
{
	/**
	 * onStartTimer receives both arguments as amounts of milliseconds, not as counts of hours and
	 * minutes.
	 */
	public interface TimerSettingsListener
	{
		public void onStartTimer(int hours, int minutes);
		
		public void onStopTimer();
		
		public void onBackTimer();
	}
	
	private String[] v_hours;
	private NumberPicker np_H;
	private String[] v_minutes;
	private NumberPicker np_M;
	
	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);
	    
	    // The cast makes a host without TimerSettingsListener fail on attach, rather than when a
	    // button is pressed.
	    try {
	        TimerSettingsListener listener = (TimerSettingsListener) activity;
	    } catch (ClassCastException e) {
	        // The activity doesn't implement the interface, throw exception
	        throw new ClassCastException(activity.toString()
	                + " must implement TimerSettingsListener");
	    }
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		return createTimerDialog().create();
	}
	
	public AlertDialog.Builder createTimerDialog() 
	{
		// Use the Builder class for convenient dialog construction
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
		
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The layout is inflated with a null parent because setView on the builder places it in
		// the dialog.
		final View layout = inflater.inflate(R.layout.dialog_timer, null);
		alertDialogBuilder.setView(layout);
		
		TextView txt_hours = (TextView) layout.findViewById(R.id.txt_hours);
		txt_hours.setText(getActivity().getString(R.string.hours));
		TextView txt_min = (TextView) layout.findViewById(R.id.txt_minutes);
		txt_min.setText(getActivity().getString(R.string.minutes));
		
		// The hour choices are not contiguous: the picker value is an index into this array, so
		// index 4 shows and means 5 hours.
		this.v_hours = new String[6];
		v_hours[0] = "0";
		v_hours[1] = "1";
		v_hours[2] = "2";
		v_hours[3] = "3";
		v_hours[4] = "5";
		v_hours[5] = "10";
		
		np_H = (NumberPicker) layout.findViewById(R.id.number_hours);
		// The range 0..length-1 matches the array, and setDisplayedValues needs at least max-min+1
		// labels.
		np_H.setMaxValue(v_hours.length - 1);
		np_H.setMinValue(0);
		np_H.setDisplayedValues(v_hours);
		setDividerColor(np_H,Color.parseColor("#212121"));
		
		// The minute choices work the same way: index 7 is "30", meaning 30 minutes.
		this.v_minutes = new String[9];
		v_minutes[0] = "0";
		v_minutes[1] = "1";
		v_minutes[2] = "2";
		v_minutes[3] = "5";
		v_minutes[4] = "10";
		v_minutes[5] = "15";
		v_minutes[6] = "20";
		v_minutes[7] = "30";
		v_minutes[8] = "45";
		
		np_M = (NumberPicker) layout.findViewById(R.id.number_minutes);
		np_M.setMaxValue(v_minutes.length - 1);
		np_M.setMinValue(0);
		np_M.setDisplayedValues(v_minutes);
		setDividerColor(np_M,Color.parseColor("#212121"));
				
		// Set the dialog message and Default buttons
		alertDialogBuilder.setMessage(getActivity().getString(R.string.timer));
		
		alertDialogBuilder.setPositiveButton(getActivity().getString(R.string.start_button), new Dialog.OnClickListener(){
		  	
			// Converts the picked labels to milliseconds. Hour index 4 gives 5*60*60*1000 =
			// 18000000, and minute index 7 gives 30*60*1000 = 1800000; these are passed as the two
			// arguments.
			public void onClick(DialogInterface dialog, int which) {
				// Send the value back to the host activity
				((TimerSettingsListener)getActivity()).onStartTimer(Integer.parseInt(v_hours[np_H.getValue()])*60*60*1000,Integer.parseInt(v_minutes[np_M.getValue()])*60*1000);
            	
			}
		});
		
		alertDialogBuilder.setNegativeButton(getActivity().getString(R.string.back_text),new DialogInterface.OnClickListener() {
		  		
		  	public void onClick(DialogInterface dialog, int which) {
		  		((TimerSettingsListener)getActivity()).onBackTimer();
		  	}
		  
		});
		
		alertDialogBuilder.setNeutralButton(getActivity().getString(R.string.stop_button),new DialogInterface.OnClickListener() {
		  		
		  	public void onClick(DialogInterface dialog, int which) {
		  		((TimerSettingsListener)getActivity()).onStopTimer();
		  	}
		  
		});
	
		return alertDialogBuilder;
	}
	
	/**
	 * Uses the same conversion as the start button, computed in int and widened to long. It can
	 * only be called after createTimerDialog has set np_H and v_hours.
	 */
	public long getHours()
	{
		return Integer.parseInt(v_hours[np_H.getValue()])*60*60*1000;
	}
	
	public long getMinutes()
	{
		return Integer.parseInt(v_minutes[np_M.getValue()])*60*1000;
	}
	
	private void setDividerColor(NumberPicker picker, int color) {

            // Reaches NumberPicker's private selection-divider field by reflection. If no declared
            // field has that name, the loop ends and the picker keeps its default divider.
            java.lang.reflect.Field[] pickerFields = NumberPicker.class.getDeclaredFields();
            for (java.lang.reflect.Field pf : pickerFields) {
                if (pf.getName().equals("mSelectionDivider")) {
                    pf.setAccessible(true);
                    try {
                        // Any exception from setting the field is printed and ignored, so the
                        // dialog still opens.
                        ColorDrawable colorDrawable = new ColorDrawable(color);
                        pf.set(picker, colorDrawable);
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        e.printStackTrace();
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    // Field names are unique within a class, so there is nothing left to find
                    // after the first match.
                    break;
                }
            }
   }
}
