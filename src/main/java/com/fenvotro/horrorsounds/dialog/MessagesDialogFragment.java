package com.fenvotro.horrorsounds.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.fenvotro.horrorsounds.R;

/**
 * Plain message dialog. It takes no listener, and its accept button only closes it.
 */
public class MessagesDialogFragment extends DialogFragment {
	
	// variables
	private String title;
	private String message;
	
     @Override
     public Dialog onCreateDialog(Bundle savedInstanceState) {
    	 // Arguments holding "title" and "message" must be set before the dialog is shown. Without
    	 // a bundle, getString cannot be called on null.
    	 Bundle args = this.getArguments();
        title = args.getString("title");
        message = args.getString("message");
    	// Creamos el diálogo y lo devolvemos
    	return createMessageDialog().create();
     }
     
     /**
      * Devuelve el builder del dialog que se obtiene a partir del layout dialog_message,
      * con el título y el mensaje recibidos como argumentos
      */
     public AlertDialog.Builder createMessageDialog() {
          LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          
          // obtenemos la vista
          View inflatedView = inflator.inflate(R.layout.dialog_message, null );
          // Obtenemos el builder
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

          // indicamos el layout a mostrar
          alertDialogBuilder.setView(inflatedView);
          // indicamos el texto que tendrá
          alertDialogBuilder.setMessage(this.title);
          
          // Recuperamos el texto y lo rellenamos
          TextView txt = (TextView)inflatedView.findViewById(R.id.text);
          // The message goes in the custom layout's text view, while the title is used as the
          // builder message.
          txt.setText(this.message);
          
          alertDialogBuilder.setPositiveButton( getActivity().getString(R.string.accept_button),
              new DialogInterface.OnClickListener() {
                  @Override
                  public void onClick(DialogInterface arg0, int arg1) {
                  }
              }
          );

          // Create the AlertDialog object and return it
          return alertDialogBuilder;
     }
     
     /**
      * Skipping super means the dialog's view state is not saved when the fragment state is
      * stored.
      */
     @Override
     public void onSaveInstanceState(Bundle outState) {
     	 // No se llama a super(): no se guarda el estado del dialog
     }
}
