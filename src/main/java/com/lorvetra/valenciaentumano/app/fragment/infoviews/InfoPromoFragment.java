/*
 * Registration form that sends name, age, gender and email through a ClientRegistro request. The
 * send button is usable only while the terms checkbox is ticked. Each tap builds a fresh client,
 * shows the base class's progress dialog and runs the request. The listener dismisses the dialog
 * and posts 5 or 6 to mLocalHandler, which shows a toast while the view exists. The policy text
 * opens InfoPoliticaActivity.
 */
package com.lorvetra.valenciaentumano.app.fragment.infoviews;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.lorvetra.tenerifeentumano.R;
import com.lorvetra.valenciaentumano.app.AnalyticsSampleApp;
import com.lorvetra.valenciaentumano.app.InfoPoliticaActivity;
import com.lorvetra.valenciaentumano.app.fragment.generic.FragmentRequestClient;
import com.lorvetra.valenciaentumano.app.ws.client.ClientRegistro;
import com.lorvetra.valenciaentumano.app.ws.client.generic.ResultClientListener;
import com.lorvetra.valenciaentumano.app.ws.result.Result;

public class InfoPromoFragment extends FragmentRequestClient {

	// UI
	EditText EditTextNombre, EditTextEdad, EditTextGenero, EditTextEmail;
	Button formButton;

	ClientRegistro client;

	/**
	 * Codes 5 and 6 here mean registration success and failure; they are separate from the toasts
	 * mHandler shows for 5 and 6 in the base class.
	 */
	public final Handler mLocalHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (getView() != null) {

				switch (msg.what) {

				case 5:

					Toast.makeText(getActivity(), R.string.form_register_ok, Toast.LENGTH_SHORT).show();
					// Fields are cleared only on success, so a failed attempt keeps the typed
					// values for another try.
					EditTextNombre.setText("");
					EditTextEdad.setText("");
					EditTextGenero.setText("");
					EditTextEmail.setText("");

					break;

				case 6:
					Toast.makeText(getActivity(), R.string.form_register_fail, Toast.LENGTH_SHORT).show();
					break;

				default:
					break;
				}
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		super.onCreateView(inflater, container, savedInstanceState);

		View view = inflater.inflate(R.layout.f_info_promociones, container,
				false);

		// init views
		formButton = (Button) view.findViewById(R.id.buttonFormSend);

		EditTextNombre = (EditText) view.findViewById(R.id.editTextFormName);
		EditTextEdad = (EditText) view.findViewById(R.id.editTextFormAge);
		EditTextGenero = (EditText) view
				.findViewById(R.id.editTextFormGender);
		EditTextEmail = (EditText) view.findViewById(R.id.editTextFormEmail);

		((CheckBox) view.findViewById(R.id.checkBoxOKTerm))
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {

						// Before the first toggle, the button's state comes from the layout; after
						// that it follows the checkbox.
						formButton.setEnabled(isChecked);
					}
				});

		((TextView) view.findViewById(R.id.textViewPolitica))
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						startActivity(new Intent(getActivity(),
								InfoPoliticaActivity.class));

					}
				});

		formButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Each tap replaces the client field with a new instance and listener.
				client = new ClientRegistro(
						new ResultClientListener() {

							@Override
							public void resultClient(
									Result result) {

								// Dismissed first, so the dialog closes on success and failure
								// alike.
								dismissProgressDialog();

								// Only code 0 counts as success; any other code, including 1 to 6,
								// gives the single failure toast, and checkStatusError is not
								// used.
								if (result.code == 0) {

									mLocalHandler.sendEmptyMessage(5);

								} else {

									mLocalHandler.sendEmptyMessage(6);
								}

							}
						});

				// Values are sent exactly as typed, empty strings included; nothing is checked
				// before the request.
				client.init(EditTextNombre.getText().toString(),
						EditTextEdad.getText().toString(),
						EditTextGenero.getText().toString(),
						EditTextEmail.getText().toString());

				// Shown before execute, so the dialog already exists when the listener calls
				// dismissProgressDialog.
				showProgressDialog(R.string.sending);

				client.execute();

			}
		});

		return view;
	}

	@Override
	public void onStart() {
		super.onStart();

		// Reports this form under a fixed screen name, then dispatches queued hits, as the other
		// screens do.
		Tracker t = ((AnalyticsSampleApp) getActivity().getApplication())
				.getTracker(AnalyticsSampleApp.TrackerName.APP_TRACKER);
		// Set screen name.
		t.setScreenName("/Vista Registro");
		// Send a screen view.
		t.send(new HitBuilders.AppViewBuilder().build());

		GoogleAnalytics.getInstance(getActivity().getBaseContext())
				.dispatchLocalHits();
	}

	@Override
	public void onStop() {
		super.onStop();
		// Stop the analytics tracking
		GoogleAnalytics.getInstance(getActivity().getApplicationContext())
				.reportActivityStop(getActivity());
	}
}
