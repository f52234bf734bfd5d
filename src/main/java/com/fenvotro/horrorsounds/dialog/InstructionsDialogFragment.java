package com.fenvotro.horrorsounds.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;

import com.fenvotro.horrorsounds.R;

/**
 * Instructions dialog with a single back button. The host activity must implement
 * InstructionsListener.
 */
public class InstructionsDialogFragment extends DialogFragment {
	
	// Listener que se usa para comunicarse con la Activity que invoca el dialog
     public interface InstructionsListener {
          /** Método Callback a implementar para que la activity lo atienda **/
          public void onAcceptInstructions();
     }

     @Override
     public void onAttach(Activity activity) {
          super.onAttach(activity);
          // Compruebo que la activity implemente el interface
          try {
         	 // The cast only checks the interface when attaching. Callbacks cast getActivity()
         	 // again.
         	 InstructionsListener listener = (InstructionsListener) activity;
          } catch (ClassCastException e) {
               throw new ClassCastException(activity.toString() + " must implement InstructionsListener");
          }
     }

     @Override
     public Dialog onCreateDialog(Bundle savedInstanceState) {
          // Creamos el diálogo y lo devolvemos
           return createInstructionsDialog().create();
     }
     
     /**
      * Devuelve el builder del dialog que se obtiene a partir del layout dialog_instructions
      */
     public AlertDialog.Builder createInstructionsDialog() {
          LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          
          // obtenemos la vista
          View inflatedView = inflator.inflate(R.layout.dialog_instructions, null );
          // Obtenemos el builder
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

          // indicamos el layout a mostrar
          alertDialogBuilder.setView(inflatedView);
          // indicamos el texto que tendrá
          alertDialogBuilder.setMessage(getActivity().getString(R.string.instructions_title));

          // Uses the builder's own listener, so the dialog is dismissed after the host is
          // notified.
          alertDialogBuilder.setPositiveButton( getActivity().getString(R.string.back_text),
              new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {
                      // Enviamos la selección de usuario a la activity que invocó el diálogo
          	          InstructionsListener listener = (InstructionsListener) getActivity();
          	          listener.onAcceptInstructions();
                  }
              }
          );

          // Create the AlertDialog object and return it
          return alertDialogBuilder;
     }
}
