package com.pelnenia.eventos;

import android.app.Activity;
import android.app.KeyguardManager;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DialogNotify extends Activity{
	private long dialogId;
	private String message, description;
	private KeyguardManager.KeyguardLock lock;

	// Lifecycle
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_notify);

		//activar el ver por encima del bloque y encendida toda la pantalla
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD |
						WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);

		//Obtenemos los datos que se han pasado en el Intent
		dialogId = getIntent().getLongExtra("dialogID",-1);
		// Missing extras leave message and description null. dialogId falls back to -1.
		message = getIntent().getStringExtra("dialogMsg");
		description = getIntent().getStringExtra("dialogDesc");

		//desabilitar el bloqueo
		KeyguardManager keyguardManager = (KeyguardManager) getSystemService(Activity.KEYGUARD_SERVICE);
		// In addition to the window flags above, the keyguard is disabled outright until the
		// dialog is left.
		lock = keyguardManager.newKeyguardLock("EventosActivity");
		lock.disableKeyguard();

		//Obtener objetos visuales y mostrar el dialogo
		ImageView imgAppIcon = findViewById(R.id.imgAppIcon);
		TextView txtAppName = findViewById(R.id.txtAppName);
		TextView txtEvent = findViewById(R.id.txtEvent);
		TextView txtDesc = findViewById(R.id.txtDesc);
		Button btnClose = findViewById(R.id.btnClose);

		txtAppName.setText(getResources().getString(R.string.app_name));
		imgAppIcon.setImageDrawable(getResources().getDrawable(R.drawable.ic_launcher));
		txtEvent.setText(message);
		txtDesc.setText(description);

		//Click Close
		btnClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                stopRingtone();
				finish();
			}
		});
	}

	//Funcion que DETIENE EL ALARMA SONORA QUE SUENA EN EL RINGTONE
	private static void stopRingtone()  {
		// AgendaEventos.ringtone may still be null. The catch swallows that and any other failure,
		// so closing always proceeds.
		try	{
			if (AgendaEventos.ringtone.isPlaying())
                AgendaEventos.ringtone.stop();
		} catch (Exception e) {}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Leaving the dialog for any reason silences the ringtone, re-enables the keyguard and ends
		// the activity, so it never resumes.
		stopRingtone();
		lock.reenableKeyguard();
		this.finish();
	}
}
