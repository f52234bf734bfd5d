package com.fenvotro.horrorsounds.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fenvotro.horrorsounds.R;
import com.fenvotro.horrorsounds.manager.ApplicationManager;

import java.util.ArrayList;

/**
 * Dialog with four mix slots. The host must implement MixesListener.
 */
public class MixesDialogFragment extends DialogFragment {
	// avisar a la Activity
	public interface MixesListener {
		/** Método Callback a implementar para que la activity lo atienda **/
		public void onButton(boolean option, String mix, Button btn, String empty_txt, int index);
    }
    
    // variables
    private ArrayList<String> l_sounds = null;
    private boolean option = false;
    
    @Override
    public void onAttach(Activity activity) {
         super.onAttach(activity);
         // Compruebo que la activity implemente el interface
         try {
        	 MixesListener listener = (MixesListener) activity;
         } catch (ClassCastException e) {
              throw new ClassCastException(activity.toString() + " must implement MixesListener");
         }
    }
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Bundle args = this.getArguments();
        // The "sounds" list must hold at least four entries, because entries 0 to 3 are read below
        // and get throws IndexOutOfBoundsException otherwise.
        l_sounds = args.getStringArrayList("sounds");
        // option is passed back unchanged with every button press.
        option = args.getBoolean("option");
    	// Creamos el diálogo y lo devolvemos
    	return createMixesDialog();
    }

    public Dialog createMixesDialog() {
    	// configuramos ventana del Dialog
    	final Dialog dialog = new Dialog(this.getActivity());
        // Must come before setContentView, since window features cannot be requested after content
        // is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_load_sound);
        // Indicamos el fondo a transparente
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // consigo Button y le indico que texto tiene
        final Button btn1 = (Button)dialog.findViewById(R.id.btn_sound1);
        btn1.setText(l_sounds.get(0)); 
        btn1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Notify Activity about selection
				MixesListener listener = (MixesListener) getActivity();
				// The slot index and that slot's empty label are passed along, so the host can
				// both act on the slot and reset the button text. For example, slot 0 is paired
				// with mix1_empty.
				listener.onButton(option, l_sounds.get(0), btn1, ApplicationManager.getAppContext().getString(R.string.mix1_empty), 0);
			}
		});
        // consigo Button y le indico que texto tiene
        final Button btn2 = (Button)dialog.findViewById(R.id.btn_sound2);
        btn2.setText(l_sounds.get(1)); 
        btn2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Notify Activity about selection
				MixesListener listener = (MixesListener) getActivity();
				listener.onButton(option, l_sounds.get(1), btn2, ApplicationManager.getAppContext().getString(R.string.mix2_empty), 1);
			}
		});
        // consigo Button y le indico que texto tiene
        final Button btn3 = (Button)dialog.findViewById(R.id.btn_sound3);
        btn3.setText(l_sounds.get(2)); 
        btn3.setOnClickListener(new View.OnClickListener() {
        	@Override
			public void onClick(View v) {
				// Notify Activity about selection
				MixesListener listener = (MixesListener) getActivity();
				listener.onButton(option, l_sounds.get(2), btn3, ApplicationManager.getAppContext().getString(R.string.mix3_empty), 2);
			}
		});
        // consigo Button y le indico que texto tiene
        final Button btn4 = (Button)dialog.findViewById(R.id.btn_sound4);
        btn4.setText(l_sounds.get(3)); 
        btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Notify Activity about selection
				MixesListener listener = (MixesListener) getActivity();
				listener.onButton(option, l_sounds.get(3), btn4, ApplicationManager.getAppContext().getString(R.string.mix4_empty), 3);
			}
		});
        
        return dialog;
    }
}
