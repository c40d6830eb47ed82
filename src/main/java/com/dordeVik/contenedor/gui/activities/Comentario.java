/*
 * Feedback screen that gathers app and device details, shows them, and posts the user's comment to
 * the server. In onCreate, getInformation reads the package name, version code and name, API level
 * and first Google account name into fields in the background, then fills the labels. getComments
 * starts a network request for the comment options. When send is pressed, onClick reads those same
 * fields, so pressing it before getInformation has finished sends 0 or null values. sendThread
 * posts the comment from a plain thread and reads the static fields, because the activity finishes
 * right after starting it.
 */
package com.dordeVik.contenedor.gui.activities;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dordeVik.contenedor.R;
import com.dordeVik.contenedor.appDelegate.AppDelegate;
import com.dordeVik.contenedor.io.NetworkOperationDelegate;
import com.dordeVik.contenedor.io.Server;
import com.dordeVik.contenedor.model.UserPreferences;
import com.dordeVik.contenedor.utils.ComentarioInfo;
import com.dordeVik.contenedor.utils.ConectionStatus;

import java.util.Hashtable;

public class Comentario extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	private Button enviarCorreo;
	private EditText escribir_comentario;
	/**
	 * Static, so the value written by the latest getInformation run is shared by every instance.
	 */
	private static String packageName;
	private TextView nombre_paquete;
	private TextView nombre_version;
	private TextView user_id;
	private TextView version_android;
	private TextView version_codigo;
	private int currentapiVersion;
	private LinearLayout agrega_opciones;
	String[] comments;
	ProgressBar progressBar1;
	private Handler mHandler = new Handler();
	private SharedPreferences sp;
	private String email;
	RadioGroup radioAyudaGroup;
	/**
	 * Static so the sending thread can still read the chosen button's label after finish() has
	 * run.
	 */
	static RadioButton radioButtonSelected;
	private int versionCode;
	private String versionName;
	/**
	 * Both are replaced on each onCreate, and the sending thread reads whichever instance is
	 * current when it runs.
	 */
	private static Server server;
	private static ComentarioInfo comentarioInfo;

	/**
	 * Requests the comment options, showing the progress bar while the request runs.
	 */
	private class getComments extends AsyncTask<Void, Void, Void> implements NetworkOperationDelegate {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Log.i("reponse", "aqui muestra el progress");
			progressBar1.setVisibility(View.VISIBLE);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Passes this task as the delegate, so the result comes back through
			// processNetworkResponse.
			AppDelegate.getInstance().doNetworkOperation(Server.GET_OPTIONS_FOR_COMMENTS, null, this);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			Log.i("reponse", "aqui quita el progress");
		}

		@Override
		public void showWaitingMessage() {}
		@Override
		public void hideWaitingMessage() {}
		@Override
		public void showErrorMessage(int errorMessage) {}
		@Override
		public void showErrorMessage(String errorMessage) {}

		@Override
		public void processNetworkResponse(Object response, int opId) {
			Log.i("reponse", "" + response);
			// The response itself is only logged, and the options come from the "comments" key in
			// preferences. An empty stored value splits into one empty element, and "a,b" gives
			// two.
			String allComments = sp.getString("comments", "");
			comments = allComments.split(",");
			// Posted to the UI thread because this callback may run off it, and views may only be
			// changed on the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					progressBar1.setVisibility(View.GONE);
				}
			});

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		server = new Server();
		comentarioInfo = new ComentarioInfo();
		setContentView(R.layout.activity_comentario);
		enviarCorreo = (Button) findViewById(R.id.enviar);
		enviarCorreo.setOnClickListener(this);
		agrega_opciones = (LinearLayout) findViewById(R.id.agrega_opciones);
		escribir_comentario = (EditText) findViewById(R.id.escribir_comentario);
		new getInformation().execute();
		progressBar1 = (ProgressBar) findViewById(R.id.progressBar1);
		sp = getSharedPreferences("Comentarios", MODE_PRIVATE);
		// Started only after progressBar1 and sp are assigned, because onPreExecute and
		// processNetworkResponse use them.
		new getComments().execute();
		radioAyudaGroup =  (RadioGroup) findViewById(R.id.radioOpcion);
		Log.i("ConectionStatus", ""+ ConectionStatus.isOnline(getApplicationContext()));
	}

	@Override
	public void onClick(View v) {
		// Only a completely empty text is rejected; a comment of only spaces passes.
		if (escribir_comentario.getText().toString().equals("")) {
			Toast.makeText(getApplicationContext(), "Detalla tu comentario, por favor.", Toast.LENGTH_LONG).show();
		} else {

			// Connectivity only chooses which toast to show. The comment is built and sent in both
			// cases.
			if (ConectionStatus.isOnline(getApplicationContext())) {
				Toast.makeText(getApplicationContext(), "Enviando comentario, gracias.", Toast.LENGTH_LONG).show();
			} else {
				// error
				Toast.makeText(getApplicationContext(), "No tiene conexión a internet", Toast.LENGTH_LONG).show();
			}
				int selectedId = radioAyudaGroup.getCheckedRadioButtonId();
				radioButtonSelected = (RadioButton) findViewById(selectedId);
				comentarioInfo.setMessage(escribir_comentario.getText().toString());
				comentarioInfo.setUserMail(email);
				Hashtable<String, String> info = new Hashtable<String, String>();
				info.put("versionCodigo", String.valueOf(versionCode));
				info.put("versionNombre", versionName);
				info.put("versionAndroid", String.valueOf(currentapiVersion));
				info.put("userAgent", UserPreferences.getInstance().getUserAgent());
				// getUserId() may be null. The exception is swallowed, so the "userId" key is
				// simply left out.
				try {
					info.put("userId", UserPreferences.getInstance().getUserId().toString());
				} catch (Exception e) {
				}
				comentarioInfo.setInfo(info);

				// This text is only logged; the server receives comentarioInfo.
				String message = "Cuenta Mail Usuario:" + email + "\nNombre de paquete:" + packageName
						+ "\nVersión de código:" + versionCode + "\nNombre de versión:" + versionName
						+ "\nVersión de Sistema Operativo:" + currentapiVersion + "\nComentario extendido:"
						+ escribir_comentario.getText() + "\nOpciones Seleccionadas: "
						+ radioButtonSelected.getText();
				Log.i("message", "" + message);
				sendThread();
				// Finishing here does not stop the thread started just above.
				finish();

		}
	}

	private void sendThread() {

		Thread thread = new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					String commentType;
					// Maps the radio label to the server's type: "Duda" gives doubt, "Falla" gives
					// failure, and any other label gives improvement.
					if (radioButtonSelected.getText().toString().equals("Duda")) {
						commentType = "doubt";
					} else if (radioButtonSelected.getText().toString().equals("Falla")) {
						commentType = "failure";
					} else {
						commentType = "improvement";
					}
					// The country comes from the app_country string resource.
					server.doNetworkMailService(commentType, getString(R.string.app_country), packageName,
							comentarioInfo);
				} catch (Throwable thr) {
					thr.printStackTrace();
				}
			}
		});
		thread.start();
	}

	private class getInformation extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		@Override
		protected Void doInBackground(Void... params) {
			packageName = getApplicationContext().getPackageName();
			try {
				// If the package lookup fails, versionCode stays 0 and versionName stays null.
				versionCode = getPackageManager().getPackageInfo(packageName, 0).versionCode;
				versionName = getPackageManager().getPackageInfo(packageName, 0).versionName;
			} catch (PackageManager.NameNotFoundException e) {
				e.printStackTrace();
			}
			currentapiVersion = android.os.Build.VERSION.SDK_INT;
			try
			{
			// Takes the first Google account. With no accounts, accounts[0] throws, the catch
			// swallows it, and email stays null.
			Account[] accounts = AccountManager.get(Comentario.this).getAccountsByType("com.google");
			email = accounts[0].name;
			} catch (Exception e) {} 
			return null;
		}

		/**
		 * Runs on the UI thread, so the labels are filled here, after the background work.
		 */
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			nombre_paquete = (TextView) findViewById(R.id.nombre_paquete);
			nombre_paquete.setText(packageName);
			version_codigo = (TextView) findViewById(R.id.version_de_codigo);
			version_codigo.setText(String.valueOf(versionCode));
			nombre_version = (TextView) findViewById(R.id.nombre_de_version);
			nombre_version.setText(versionName);
			version_android = (TextView) findViewById(R.id.version_de_android);
			version_android.setText(String.valueOf(currentapiVersion));
			user_id = (TextView) findViewById(R.id.user_id);
			// Shows "No disponible" when no user id is set.
			if(UserPreferences.getInstance().getUserId()!=null)
			user_id.setText(UserPreferences.getInstance().getUserId().toString());
			else user_id.setText("No disponible");
		}

	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Only logs the tag of the toggled button.
		Log.i("buttonId", "" + buttonView.getTag());
	}


}
