/*
 * Hosts an EncryptedMailView for entering an address, and routes confirm, cancel, the Up button
 * and Back through saveMail. saveMail passes the text and a flag to the shared handler from
 * MailDialogHelper. Every touch goes to the view first, together with this activity's
 * MailDataHolder. On stop the temporary email address in ConfigStore is cleared and the activity
 * finishes.
 */
package com.zenlanor.privacysecurity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;

import com.zenlanor.privacysecurity.base.BaseActionBarActivity;
import com.zenlanor.privacysecurity.cmview.EncryptedMailView;
import com.zenlanor.privacysecurity.helper.MailDialogHelper;
import com.zenlanor.privacysecurity.model.MailDataHolder;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

public class EncryptedMailActivity extends BaseActionBarActivity {
	private EncryptedMailView mailView;
	private MailDataHolder mailDataHolder;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_setting_encrypted_mail);

		mailView = (EncryptedMailView) findViewById(R.id.mail_view);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		getSupportActionBar().setTitle(R.string.encrypted_email);

		// Confirm passes true as checkOnly and cancel passes false. Dismiss does nothing.
		mailView.setCallback(new DialogCallback() {

			@Override
			public void onConfirm() {
				saveMail(true);
			}

			@Override
			public void onCancel() {
				saveMail(false);
			}

			@Override
			public void onDismiss() {

			}
		});

		mailDataHolder = new MailDataHolder();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean r = true;

		if (item.getItemId() == android.R.id.home) {
			// Up is consumed here and does not call finish(); what happens next is left to the
			// mail handler.
			saveMail(false);
		} else {
			r = super.onOptionsItemSelected(item);
		}

		return r;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// After saveMail the key still goes to super, so the default Back handling also runs.
			saveMail(false);
			break;
		default:
			break;
		}

		return super.onKeyDown(keyCode, event);
	}

	public final void saveMail(boolean checkOnly) {
		String mail = mailView.getMail();
		// A null from the view becomes an empty string, so the handler never gets null.
		if (mail == null) {
			mail = "";
		}

		MailDialogHelper.getInstance().getMailHandler().process(checkOnly, mail, this);
	}

	@Override
	protected void onStop() {
		super.onStop();

		// Because of finish() here, leaving the screen in any way that stops it, such as going
		// home, ends the activity instead of keeping it in the background.
		ConfigStore.getInstance(getApplicationContext()).setTempEmailAddress(
				"");
		finish();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// The view sees each touch before normal dispatch, even touches that a child view later
		// consumes.
		mailView.handleTouch(event, mailDataHolder);
		return super.dispatchTouchEvent(event);
	}

}
