package com.fenvotro.horrorsounds.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvotro.horrorsounds.R;

/**
 * Credits dialog. The host activity must implement CreditsListener, which receives both the accept
 * and the back choice.
 */
public class CreditsDialogFragment extends DialogFragment {
	
	// Listener que se usa para comunicarse con la Activity que invoca el dialog
     public interface CreditsListener {
          /** Método Callback a implementar para que la activity lo atienda **/
          public void onAcceptCredits();
          public void onCancelCredits();
     }

     @Override
     public void onAttach(Activity activity) {
          super.onAttach(activity);
          // Compruebo que la activity implemente el interface
          try {
        	  // The cast only makes attach fail early for a host without the interface. The
        	  // reference is not kept; each callback casts getActivity() again.
        	  CreditsListener listener = (CreditsListener) activity;
          } catch (ClassCastException e) {
               throw new ClassCastException(activity.toString() + " must implement CreditsListener");
          }
     }

     @Override
     public AlertDialog onCreateDialog(Bundle savedInstanceState) {

    	  // show is called before returning because getButton returns null until the dialog is
    	  // shown. Replacing the positive click listener means accepting no longer dismisses the
    	  // dialog automatically.
    	  final AlertDialog alertDialog = createCreditsDialog().create();    	  
    	  
    	 // show it
    	 alertDialog.show();

    	 // Se sustituye el manejador del botón positivo justo después de mostrarlo
    	 alertDialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
    	           @Override
    	           public void onClick(View v) {
    	        	// Enviamos la selección de usuario a la activity que invocó el diálogo
	    	        CreditsListener listener = (CreditsListener) getActivity();
	    	     	listener.onAcceptCredits();
    	           }
    	 });
    	 
    	 return alertDialog;
     }
     
     /**
      * Devuelve el builder del dialog que se obtiene a partir del layout dialog_about
      */
     public AlertDialog.Builder createCreditsDialog() {
          LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          
          // obtenemos la vista
          View inflatedView = inflator.inflate(R.layout.dialog_about, null );
          // Obtenemos el builder
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

          // indicamos el layout a mostrar
          alertDialogBuilder.setView(inflatedView);
          // indicamos el texto que tendrá
          alertDialogBuilder.setMessage(getActivity().getString(R.string.credits_title));

          alertDialogBuilder.setPositiveButton( getActivity().getString(R.string.credits_btn_text),
              new DialogInterface.OnClickListener() {
                  // Left empty on purpose; onCreateDialog installs the real positive handler after
                  // showing the dialog.
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {
                  	// el click se gestiona en onCreateDialog
                  }
              }
          );

          // Configuro lo que se hace si cancel: se avisa a la activity
          alertDialogBuilder.setNegativeButton( getActivity().getString(R.string.back_text),
              new DialogInterface.OnClickListener() {
                  // The host is notified, and the builder's default behaviour then dismisses the
                  // dialog.
                  @Override
                  public void onClick(DialogInterface dialog, int which) {
                  	// Send the negative button event back to the host activity
                      CreditsListener listener = (CreditsListener) getActivity();
                      listener.onCancelCredits();
                  }
              });
          // Create the AlertDialog object and return it
          return alertDialogBuilder;
     }
}
