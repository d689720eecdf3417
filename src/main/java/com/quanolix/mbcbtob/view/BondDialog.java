/*
 * Builds a title-less dialog from dialog_bond, shows either the two-button group or the single
 * button depending on mode, and turns each click into a Message for the owner's Handler. Clicks
 * don't close the dialog. The owner reacts to the message and calls dissMissDialog.
 */
package com.quanolix.mbcbtob.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.quanolix.mbcbtob.R;

/**
 * Deposit dialog that reports its buttons to the owner's Handler. Mode 1 has two buttons: 申请退款
 * sends what=1 and 联系客服 sends what=0. Mode 0 has one button that sends what=2 with its text
 * as obj.
 */
public class BondDialog extends Dialog implements View.OnClickListener {

	private Handler m_handler;
	private TextView m_content;
	private Button m_button;

	public BondDialog(Context context, int mode, Handler handler) {
		super(context);
		m_handler = handler;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_bond);
		m_content = (TextView) findViewById(R.id.bond_dialog_content);
		m_button = (Button) findViewById(R.id.bond_dialog_button);
		// Only mode 1 shows the pair; every other value, not just 0, shows the single button.
		findViewById(R.id.bond_dialog_two).setVisibility(mode == 1 ? View.VISIBLE : View.GONE);
		m_button.setVisibility(mode == 1 ? View.GONE : View.VISIBLE);
		findViewById(R.id.bond_dialog_call).setOnClickListener(this);
		findViewById(R.id.bond_dialog_refund).setOnClickListener(this);
		m_button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// obtain sets the handler as the target, so sendToTarget delivers the message to it on the
		// handler's thread.
		Message msg = Message.obtain(m_handler);
		if (v.getId() == R.id.bond_dialog_refund) {
			msg.what = 1;
		} else if (v.getId() == R.id.bond_dialog_call) {
			msg.what = 0;
		} else {
			msg.what = 2;
			// The text is read at click time, so whatever setOnButtonText set last is what gets
			// sent.
			msg.obj = m_button.getText().toString();
		}
		msg.sendToTarget();
	}

	public void setContentText(String text) {
		m_content.setText(text);
	}

	public void setDialogCancelable(boolean cancelable) {
		setCancelable(cancelable);
	}

	public void setBgImage(int resId) {
		findViewById(R.id.bond_dialog_root).setBackgroundResource(resId);
	}

	public void setOnButtonText(String text) {
		m_button.setText(text);
	}

	public void dissMissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}
}
