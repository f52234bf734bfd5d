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

import com.fenvotro.horrorsounds.R;

/**
 * Promo code dialog. The host must implement PromoListener.
 */
public class PromoCodeDialogFragment extends DialogFragment {
	
	// Listener que se usa para comunicarse con la Activity que invoca el dialog
     public interface PromoListener {
          /** Método Callback a implementar para que la activity lo atienda **/
          public void onAcceptPromo();
          public void onCancelPromo();
     }

     @Override
     public void onAttach(Activity activity) {
          super.onAttach(activity);
          // Compruebo que la activity implemente el interface
          try {
        	  PromoListener listener = (PromoListener) activity;
          } catch (ClassCastException e) {
               throw new ClassCastException(activity.toString() + " must implement PromoListener");
          }
     }

     @Override
     public AlertDialog onCreateDialog(Bundle savedInstanceState) {

    	  // The positive listener is replaced in onShow because the buttons exist only once the
    	  // dialog is shown. After the swap, accepting leaves the dialog open until the host
    	  // closes it.
    	  final AlertDialog alertDialog = createPromoDialog().create();    	  

    	 // Al mostrarse el dialog se sustituye el manejador del botón positivo
    	 alertDialog.setOnShowListener(new DialogInterface.OnShowListener() {

    	     @Override
    	     public void onShow(DialogInterface dialog) {

    	         Button b = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
    	         b.setOnClickListener(new View.OnClickListener() {

    	             @Override
    	             public void onClick(View view) {
    	            	// Enviamos la selección de usuario a la activity que invocó el diálogo
	    	        	PromoListener listener = (PromoListener) getActivity();
	    	     		listener.onAcceptPromo();
    	             }
    	         });
    	     }
    	 });
    	 
    	 return alertDialog;
     }
     
     /**
      * Se prepara el layout dialog_promo_code para introducir el código promocional
      */
     public AlertDialog.Builder createPromoDialog() {
          LayoutInflater inflator = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
          View inflatedView = inflator.inflate(R.layout.dialog_promo_code, null );
          AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());

          // indicamos el layout a mostrar
          alertDialogBuilder.setView(inflatedView);
          // indicamos el texto que tendrá
          alertDialogBuilder.setMessage(getActivity().getString(R.string.promo_code));

          alertDialogBuilder.setPositiveButton(getActivity().getString(R.string.accept_button),
              new DialogInterface.OnClickListener() {
                  // Left empty on purpose; the real handler is attached in onShow.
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
      	          	PromoListener listener = (PromoListener) getActivity();
      	     		listener.onCancelPromo();
                  }
              });
          
	      // Create the AlertDialog object and return it
          return alertDialogBuilder;
     }
}
