package com.fenvotro.horrorsounds.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.TextView;

import com.fenvotro.horrorsounds.R;
import com.fenvotro.horrorsounds.manager.ApplicationManager;
import com.fenvotro.horrorsounds.manager.InAppConfig;
import com.fenvotro.horrorsounds.manager.SoundManager;

import org.onepf.oms.OpenIabHelper;
import org.onepf.oms.appstore.googleUtils.IabHelper;
import org.onepf.oms.appstore.googleUtils.IabResult;
import org.onepf.oms.appstore.googleUtils.Inventory;
import org.onepf.oms.appstore.googleUtils.Purchase;

/**
 * EN onCreate se inicializan algunas variables y se comprueba el estado de
 * la aplicación llamando a initConfig().
 * En initConfig() se recupera pref de Shared Preferences.
 * - Shared Preferences: Debido a los cambios de orientación, la aplicación, 
 * 	 se creará y destruirá varias veces, con lo que no podre almacenar informaión
 *   en esas instancias, ya que no se guerdan, luego necesito a Shared Preferences
 *   para guardar el estado de la aplicación y así poder leer ese estado en los ciclos
 *   de vida de la misma.
 * Dependiendo de los valores de pref realizo unas acciones u otras:
 * - Si la aplicación no está configurada -> appConfigured = false -> es la primera vez que la ejecuto
 * - Si la aplicación si está configurada -> appConfigured = true -> no es la primera vez que se ejecuta
 * 																   pero puede ser por un cambio de
 * 																   vista ó porque vuelva a la aplicación
 * 																   después de abandonarla. Tengo que tener
 * 																   bien claro esto, ya que en Shared 
 * 																   Preferences guardo si es PREMIUM o no,
 * 																   pero esto no lo puedo deducir de una 
 *  															   simple llamada de Google Play, de ahí que
 *  															   guarde este dato como persistente.
 */
public class StartActivity extends Activity {
	
	// Manager para controlar los sonidos
    private SoundManager soundManager;
	// clase para controlar las variables de la aplicación
	private SharedPreferences pref;
	private SharedPreferences.Editor editor;
	// clase que mantiene la información de In App
    private InAppConfig inAppConfig;
    // clase para realizar las gestiones con Billing
	private OpenIabHelper billingHelper;
	// espera de dos segundos hasta la activity principal; onDestroy la cancela
	private final Handler splashHandler = new Handler();
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_start_activity);
		// Inicialización de variablesal managers
		soundManager = SoundManager.getInstance();
        inAppConfig = InAppConfig.getInstance();
        
        // recuperamos texto principal y modificamos su tipografía
        final TextView title = (TextView)findViewById(R.id.title);
		Typeface type = Typeface.createFromAsset(getAssets(), "horror.otf"); 
		title.setText("Horror Sounds");
		title.setTypeface(type);
		
	    // Se comprueba el estado de la aplicación
		initConfig();
	}
	
	/**
	 * Esta función se usa para comprobar si la aplicación se está iniciando por primera vez,
	 * para poder realizar la configuración por primera vez. En caso de no iniciarse por prieera 
	 * vez se cargan los valores de pref para poder configurar la aplicación.
	 * Debido a los cambios de orientación que haya que hacer la aplicación deberá recuperar los valores
	 * de pref
	 */
	private void initConfig () {
		// Preferences come from the application context, so every recreation of this activity
		// reads the same "HorrorSoundsPref" file. The editor is shared with createDataBase and the
		// inventory callback, and their puts persist only when commit is called.
		pref = getApplicationContext().getSharedPreferences("HorrorSoundsPref", Context.MODE_PRIVATE);
		editor = pref.edit();
		// appConfigured defaults to true when the key is absent, so a missing key sends execution
		// to the FROM PREF branch below.
		Log.d("Naturing", "StartActivity::initConfig | appConfigured="+pref.getBoolean("appConfigured", true));
		
		/************************************************************************************************/
		/******************************************* START CONFGI ***************************************/
		/************************************************************************************************/
		// si no hay configuración previa debo de hacer varias cosas:
		// 1) crear bd si no existe
		// 2) chequear si es premium o no en cuyo caso no se mostrarán anuncios
		if ( !pref.getBoolean("appConfigured", true) ) {
			// No se ha configurado la aplicación anteriormente, se hace:
			if ( !pref.getBoolean("db", false) ) {
				Log.d("Naturing", "StartActivity::initConfig-A | No existe la bd");
				// No existe la bd la creamos
				createDataBase();
			} else {
				Log.d("Naturing", "StartActivity::initConfig-A | existe la BD, recuperar sonidos");
				// La BD existe entonces recuperamos los sonidos y los configuración de usuario
				soundManager.setBd_active(true);
			}
			
			// bd_active is true only if createDataBase succeeded or the "db" flag was already
			// stored, so sounds are never read from a database that was not created.
			if (soundManager.isBd_active()) {
				// obtengo la lista de sonidos de la BD
				soundManager.obtainSounds();
			}
			// En cualquier caso se mira si el usuario es PREMIUM o no
			checkPremium();
		} else {
			/****************************************************************************************/
			/*********************************** FROM PREF ******************************************/
			/****************************************************************************************/
			// Si se guardó una configuración anterior la cargo de SharedPreferences y segun los datos
			// recuperados realizo unas acciones u otras
			if ( !pref.getBoolean("db", false) ) {
				Log.d("Naturing", "StartActivity::initConfig-B | No existe la bd");
				// No existe la bd la creamos
				createDataBase();
			} else {
				Log.d("Naturing", "StartActivity::initConfig-B | existe la BD, recuperar sonidos");
				// La BD existe entonces recuperamos los sonidos y los configuración de usuario
				soundManager.setBd_active(true);
			}
			
			// ahora debemos de comprobar si el ususario es Premium o no, evitar comprobarlo dos veces
			// ya que la llamada se la pasan a Google tarda en devolver una respuesta.
			// Entonces para evitar tener que hacer tanta operación lo que vamos a hacer es pedir confirmación
			// a Google una vez, guardar el valor devuelto y cargarlo desde Prefs, de esta forma evitamos tener
			// que volver a llamar al servicio de Google en otra vuelta de la aplicación
			if ( !pref.getBoolean("checkPremium", false) ) {
				// checkPremium is stored as true only after a successful inventory query. A failed
				// query stores false, so the next start asks the store again.
				Log.d("Naturing", "StartActivity::checkPremium | NO se ha chequeado antes");
				// El usuario NO ha sido chequeado anteriormente, se hace la llamada al servicio Google
				checkPremium();
			} else {
				Log.d("Naturing", "StartActivity::checkPremium | SI se ha chequeado antes");
				// El usuario heya sido chequeado anteriormente por Google, por ello recupero ese valor
				this.soundManager.setB_userCheck(true);
				// lo recupero de Prefs
				if (!pref.getBoolean("appPremium", false)) {
					Log.d("Naturing", "StartActivity::initConfig-B | No es premium");
					// El ususario NO es PREMIUM, por lo que le mostraré los anuncios y no podrá cambiar de audio
					soundManager.setPremium(false);
				} else {
					Log.d("Naturing", "StartActivity::initConfig-B | Es premium");
					// El ususario SI es PREMIUM, por lo que NO mostraré anuncios y podrá cambiar de audio
					soundManager.setPremium(true);
				}
				// start Main activity: with the flag read from Prefs no check does it
				startMainActivity();
			}
			
			// Obtengo la lista de sonidos de la BD  .- Asegurarse que la BD existe
			if (soundManager.isBd_active()) {  
				soundManager.obtainSounds();
			}
		}
	}
	
	/**
	 * Starts asynchronous billing setup and returns at once. Every outcome (setup failure or the
	 * inventory callback) ends in startMainActivity, so callers must not start the main activity
	 * themselves.
	 */
	private void checkPremium () { 
		// paso 3: Configurar identificadores
		OpenIabHelper.Options.Builder builder = new OpenIabHelper.Options.Builder()
        .setStoreSearchStrategy(0)
        .setVerifyMode(0);
		// Se le proporcionan los identificadores dependiendo del billint que se utilice
	    builder = builder.addStoreKeys(InAppConfig.STORE_KEYS_MAP);
		// paso 4: Crear captura de IabHelper
	    billingHelper = new OpenIabHelper(ApplicationManager.getAppContext(), builder.build());
	   
	    Log.d("Naturing", "StartActivity::startService | start setup");
	    // paso 5: Encargado de iniciar la captura 
	    billingHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
	         public void onIabSetupFinished(IabResult result)
	         {
	        	Log.d("Naturing", "         *setup correct");
	            // A setup failure counts as not premium. No preference is written here, so the
	            // check is retried on the next start.
	            if (!result.isSuccess()) {
	            	// Ha habido un problema en la configuración
	            	Log.d("Naturing", "     *Problem setting up: " + result);
	            	SoundManager.getInstance().setPremium(false);
	            	// No se ha podido comprobar el ID se lanza activity principal
	            	startMainActivity();
	            } else {
	            	// se debe de aquí consultar el inventario
	            	billingHelper.queryInventoryAsync(mInventoryListener);
	            }
	         }
	    });
	}
	
	/**
	 * Results of billing flows go to the helper first. Only the requests it does not consume reach
	 * the default handling.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        Log.i("Naturing", "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // Pass on the activity result to the helper for handling
        if (!this.billingHelper.handleActivityResult(requestCode, resultCode, data)) {
            // not handled, so handle it ourselves
            super.onActivityResult(requestCode, resultCode, data);
        }
        else {
            Log.i("Naturing", "onActivityResult handled by IABUtil.");
        }
    }
	
	/**
	 * Callback que recibe el inventario de Billing, guarda en Prefs si el usuario es
	 * PREMIUM y lanza la activity principal
	 */
    IabHelper.QueryInventoryFinishedListener mInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // On failure the user is marked non-premium and unchecked. On success, the presence of a
        // purchase for the "ads" SKU decides appPremium. Both paths commit, dispose the helper and
        // open the main activity.
        public void onQueryInventoryFinished(IabResult result, Inventory inv) {
        	Log.d("Naturing", "StartActivity::QueryInventoryFinished | finished");
            if (result.isFailure()) {
               // handle error
            	soundManager.setPremium(false);
            	// se indica que el usuario no ha podido ser chequeado por Google
            	soundManager.setB_userCheck(false);
            	editor.putBoolean("checkPremium", false);
            	Log.d("Naturing", "StartActivity::QueryInventoryFinished | FAILED: " + result.getMessage());
            } else {
            	Log.d("Naturing", "StartActivity::QueryInventoryFinished | OK");
             	// Returns null when the inventory holds no purchase for this SKU, which the branch
             	// below treats as not premium.
             	Purchase premiumPurchase = inv.getPurchase("ads"); // sku de ads
             	
            	// se indica que el usuario ha sido chequeado por Google
             	editor.putBoolean("checkPremium", true);
             	soundManager.setB_userCheck(true);
             	
                if (premiumPurchase != null) {
             	   // se guarda el resultado de que es premium
             	   Log.d("Naturing", "         *checkPremium() -> PREMIUM YES");
                   editor.putBoolean("appPremium", true);
                   soundManager.setPremium(true);
                } else {
             	   // se guarda el resultado de que NO es premium
             	   Log.d("Naturing", "         *checkPremium() -> PREMIUM NO");
             	   editor.putBoolean("appPremium", false);
                }
                
            }
            
            // Salvo las propiedades que indican si es premium o no , al mismo tiempo que
            // se indica que si se ha comprobado a través de Google
            editor.commit();
            
            // The helper is released before navigating, since nothing else is queried once the
            // inventory is known.
            disposeBillingHelper();
            
            // Se lanza a la activity principal
            startMainActivity();
        }
    };
	
	/**
	 * Se crean todas las tablas necesarias para la grabación/reproducción, etc
	 */
	private void createDataBase () {
		// The "db" flag mirrors whether creation succeeded, while appConfigured is set to true
		// either way.
		if (this.soundManager.createDatabase()) { // se crean las tablas también
			Log.d("Naturing", "         *BD creada");
			editor.putBoolean("db", true);
			soundManager.setBd_active(true);
		} else {
			Log.d("Naturing", "         *BD no creada");
			editor.putBoolean("db", false);
			soundManager.setBd_active(false);
		}
		// se marca la aplicación como configurada
		editor.putBoolean("appConfigured", true);
		// commit writes synchronously, so the flags are on disk before the next read of the
		// preferences.
		editor.commit(); // hago efectivos los cambios
	}
	
	/**
	 * The 2000 ms delay keeps the start screen visible. finish removes this activity so Back does
	 * not return to it. onDestroy removes a pending start, so a recreated instance opens the main
	 * activity itself.
	 */
	private void startMainActivity () {
		// espero dos segundos antes de ir a la activity principal
		splashHandler.postDelayed(new Runnable() {
            @Override 
            public void run() {
                Intent intent = new Intent(getApplicationContext(), MainActivity.class);
				startActivity(intent);
				// destruyo la activity de arranque
				finish();
            }
        }, 2000);
	}
	
	/**
	 * The null check plus reset to null make repeated calls harmless. onDestroy applies the same
	 * pattern.
	 */
	public void disposeBillingHelper () {
		if (this.billingHelper != null) {
			this.billingHelper.dispose();
		}
		this.billingHelper = null;
	}
	
	@Override
	public void onDestroy() {
		Log.d("Naturing", "StartActivity | Destroy");
		if (this.billingHelper != null) {
			this.billingHelper.dispose();
		}
		billingHelper = null;
		splashHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
	/**
	 * Resets all four flags to false and drops the Mixes table. execSQL throws an SQLException if
	 * that table does not exist.
	 */
	private void eraseConfig () {
		SharedPreferences pref = getApplicationContext().getSharedPreferences("HorrorSoundsPref", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.putBoolean("db", false);
		editor.putBoolean("appConfigured", false);
		editor.putBoolean("appPremium", false);
		editor.putBoolean("checkPremium", false);
		editor.commit();
		
		SQLiteDatabase db = openOrCreateDatabase("horrorsounds", MODE_PRIVATE, null);
      	db.execSQL("DROP TABLE Mixes;");
	}
}
