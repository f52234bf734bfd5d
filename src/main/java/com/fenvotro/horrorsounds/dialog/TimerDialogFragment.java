/*
 * Shows a small untitled dialog whose one button displays the timer text from the shared
 * TimerManager and reports back to the host activity. onAttach checks that the host implements
 * TimerListener. onCreateDialog builds the dialog and hands its button to TimerManager, and
 * onResume hands the same button over again. Tapping the button and cancelling the dialog both end
 * in onAcceptTimer.
 */
package com.fenvotro.horrorsounds.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fenvotro.horrorsounds.R;
import com.fenvotro.horrorsounds.manager.TimerManager;

public class TimerDialogFragment extends DialogFragment
{
	
	public interface TimerListener
	{
		public void onAcceptTimer();
		
	}
	
	private Button text_timer;
	
	@Override
	public void onAttach(Activity activity) 
	{
	    super.onAttach(activity);
	    
	    // The cast makes a host without TimerListener fail at attach time, rather than at the
	    // first tap or cancel, where getActivity() is cast again.
	    try 
	    {
	    	TimerListener listener = (TimerListener) activity;
	    } 
	    catch (ClassCastException e) 
	    {
	        throw new ClassCastException(activity.toString() + 
	                " must implement TimerListener");
	    }
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		Log.d("Naturing", " Oncreate");
    	
    	return createTimerDialog();
	}
	
	public Dialog createTimerDialog() 
	{
		Dialog dialogTimer;
		
		Log.d("Naturing", "TimerDialog:: create");
		
    	dialogTimer = new Dialog(getActivity());

    	dialogTimer.requestWindowFeature(Window.FEATURE_NO_TITLE);
    	dialogTimer.setContentView(R.layout.dialog_show_timer);
    	// A transparent window background leaves only the inflated layout visible, without the
    	// default dialog frame.
    	dialogTimer.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
    	
    	text_timer = (Button) dialogTimer.findViewById(R.id.btn_timer);
    	
    	// The button is handed to TimerManager and the shown flag is set before the button's text
    	// is filled from getTime().
    	TimerManager.getInstance().setTextTimer(text_timer);
    	TimerManager.getInstance().setTimerShow(true);
    	
    	text_timer.setText(TimerManager.getInstance().getTime());
    	text_timer.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v) 
            {
            	// Send the positive button event back to the host activity
            	((TimerListener)getActivity()).onAcceptTimer();
            }
        });
    	
    	// A touch outside the dialog cancels it, which runs the cancel listener below and so
    	// reaches onAcceptTimer just like a button tap.
    	dialogTimer.setCanceledOnTouchOutside(true);
    	dialogTimer.setOnCancelListener(new DialogInterface.OnCancelListener() 
    	{
			public void onCancel(DialogInterface dialog) 
			{
				((TimerListener)getActivity()).onAcceptTimer();
				
				Log.d("Naturing", "TimerDialog::ONCANCEL");

			}
		});
        
		return dialogTimer;
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		
		// text_timer is set in onCreateDialog, which a DialogFragment runs before onResume, so
		// each resume points the manager at this dialog's button again.
		TimerManager.getInstance().setTextTimer(text_timer);
	}
	
	
}
