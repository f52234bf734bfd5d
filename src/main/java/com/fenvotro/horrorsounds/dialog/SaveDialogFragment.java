package com.fenvotro.horrorsounds.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenvotro.horrorsounds.R;

/**
 * Dialog to save a mix into a slot. The host must implement SaveListener.
 */
public class SaveDialogFragment extends DialogFragment {
	
		// indicar las acciones a realizar en caso de cancel y aceptar
	    public interface SaveListener {
          /** Método Callback a implementar para que la activity lo atienda **/
          public void onCancelSave();
          public void onAcceptSave(String title, int id, String title_model, TextView text);
	    }

	    @Override
	    public void onAttach(Activity activity) {
	        super.onAttach(activity);
	        // Compruebo que la activity implemente el interface
	        try {
	       	 SaveListener listener = (SaveListener) activity;
	        } catch (ClassCastException e) {
	             throw new ClassCastException(activity.toString() + " must implement SaveListener");
	        }
	    }
	    
	    // values
	    private int id;
	    private String mix;
	    // views
	    private TextView error_text;
	    private EditText edit_text;
	    
	    @Override
	    public AlertDialog onCreateDialog(Bundle savedInstanceState) {
	            final AlertDialog alertDialog;
	            
	            Bundle args = this.getArguments();
	            // Arguments must supply "id" and "mix". mix is compared with the slot labels
	            // below, so it must not be null.
	            id = args.getInt("id");
	            mix = args.getString("mix");
	            
	            alertDialog = createSaveDialog().create();    	  

	    	 // Al mostrarse el dialog se sustituye el manejador del botón positivo
	    	 alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {
	    		 @Override
	    		 public void onShow(DialogInterface dialog) {
	    			 Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
	    			 b.setOnClickListener(new View.OnClickListener() {
	    				 @Override
	    				 public void onClick(View view) {
	    					 // Enviamos la selección de usuario a la activity que invocó el diálogo
	    					 SaveListener listener = (SaveListener) getActivity();
	    		     		 // error_text is handed to the host so it can show a validation
	    		     		 // message while the dialog stays open, since this handler does not
	    		     		 // dismiss it.
	    		     		 listener.onAcceptSave(edit_text.getText().toString(), id, mix, error_text);
	    				 }
	    			 });
	    		 }
	    	 });
	    	 
	    	 return alertDialog;
	    }
	    
	    /**
	     * Se prepara el layout dialog_save_sound para guardar la mezcla, indicando si es
	     * nueva o si se sobrescribe una existente
	     */
	    public AlertDialog.Builder createSaveDialog() {
	         LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	         View inflatedView = inflator.inflate(R.layout.dialog_save_sound, null );
	         AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

	         // indicamos el layout a mostrar
	         alertDialogBuilder.setView(inflatedView);
	         
	         // These views are kept in fields so the onShow click handler can read the typed title
	         // and pass the error view on.
	         error_text = (TextView)inflatedView.findViewById(R.id.text);
	         edit_text = (EditText)inflatedView.findViewById(R.id.edit_text);
	         
	         String message;
	         // A mix equal to any of the four empty-slot labels is a new save. Any other name
	         // prompts to overwrite, e.g. "Night' " followed by the overwrite text.
	         if (mix.equals(getActivity().getString(R.string.mix1_empty)) || mix.equals(getActivity().getString(R.string.mix2_empty)) ||
	        		 mix.equals(getActivity().getString(R.string.mix3_empty)) || mix.equals(getActivity().getString(R.string.mix4_empty))) {
	        	 message = getActivity().getString(R.string.new_mix);
	         } else {
	        	 message = mix + "' "+getActivity().getString(R.string.overwrite_mix);
	         }
	         // indicamos el texto que tendrá
	         alertDialogBuilder.setMessage(message);

	         alertDialogBuilder.setPositiveButton(getActivity().getString(R.string.save_button),
	             new DialogInterface.OnClickListener() {
	                 @Override
	                 public void onClick(DialogInterface arg0, int arg1) {
	                     // el click se gestiona en onCreateDialog
	                 }
	             }
	         );

	         // Cancel notifies the host and then dismisses by default.
	         alertDialogBuilder.setNegativeButton(getActivity().getString(R.string.cancel_button),
	             new DialogInterface.OnClickListener() {
	                 @Override
	                 public void onClick(DialogInterface dialog, int which) {
	                     // Enviamos la selección de usuario a la activity que invocó el diálogo
	        	          SaveListener listener = (SaveListener) getActivity();
	        	          listener.onCancelSave();
	                 }
	             });
	         
		      // Create the AlertDialog object and return it
	         return alertDialogBuilder;
	    }
}
