/*
 * Gates debug tools behind a PIN. A check-in panel takes the PIN; once it is accepted, a check-out
 * panel lets the user start or stop the shared Logger, send its log file, or leave debug mode. The
 * checked-in flag lives in the static DebugSettings field, so onCreate reads it to pick which
 * panel to show when the screen is reopened. A single click listener dispatches on the tapped
 * view, and updateLoggerState keeps the state text and toggle label in step with the logger.
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.debug.DebugSettings;
import com.zendato.email.debug.Logger;

public class MailDebugMode extends Activity {

    public View layoutCheckin = null;

    public EditText editPinNumber = null;

    private TextView btnCheckin = null;

    private TextView btnCancel = null;

    public View layoutCheckout = null;

    private TextView textDebugState = null;

    private TextView btnActionLogger = null;

    private TextView btnSendLogfile = null;

    private TextView btnDebugFinish = null;

    /**
     * Views are compared by identity, so only the views assigned in onCreate trigger an action;
     * clicks from any other view fall through and do nothing.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == btnCheckin) {
                // Trimming lets a PIN typed with stray spaces still match; a wrong PIN closes the
                // screen rather than allowing another try.
                String pinNumber = editPinNumber.getText().toString().trim();
                if ("1206".equals(pinNumber)) {
                    DebugSettings.checkedIn = true;
                    layoutCheckin.setVisibility(View.GONE);
                    layoutCheckout.setVisibility(View.VISIBLE);
                    updateLoggerState(Logger.getInstance().isStarted());
                } else {
                    finish();
                }
            } else if (v == btnCancel) {
                finish();
            } else if (v == btnActionLogger) {
                boolean isStarted = Logger.getInstance().isStarted();
                if (isStarted) {
                    Logger.getInstance().stop();
                } else {
                    Logger.getInstance().start();
                }
                // Passes the new state instead of querying the logger again; for example, a
                // running logger is stopped and the label flips to the start text.
                updateLoggerState(!isStarted);
            } else if (v == btnSendLogfile) {
                // Stops the logger first, then hands the log file off using this activity as the
                // context.
                Logger.getInstance().stop();
                Logger.getInstance().sendLogFile(MailDebugMode.this);
            } else if (v == btnDebugFinish) {
                // Clearing the flag makes the next opening show the check-in panel and ask for the
                // PIN again.
                DebugSettings.checkedIn = false;
                finish();
            }
        }

    };

    public static void startDebugMode(Context context) {
        context.startActivity(new Intent(context, MailDebugMode.class));
    }

    /**
     * Only sets the two labels from the given flag, so it must run after onCreate has looked up
     * textDebugState and btnActionLogger.
     */
    public void updateLoggerState(boolean isStarted) {
        if (isStarted) {
            textDebugState.setText(R.string.debug_mode_logger_state_started);
            btnActionLogger.setText(R.string.debug_mode_logger_stop);
        } else {
            textDebugState.setText(R.string.debug_mode_logger_state_stopped);
            btnActionLogger.setText(R.string.debug_mode_logger_start);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mail_debug_mode);
        layoutCheckin = findViewById(R.id.layout_checkin);
        editPinNumber = (EditText) findViewById(R.id.edit_pin_number);
        btnCheckin = (TextView) findViewById(R.id.btn_checkin);
        btnCancel = (TextView) findViewById(R.id.btn_cancel);
        btnCheckin.setOnClickListener(clickListener);
        btnCancel.setOnClickListener(clickListener);

        layoutCheckout = findViewById(R.id.layout_checkout);
        textDebugState = (TextView) findViewById(R.id.text_debug_state);
        btnActionLogger = (TextView) findViewById(R.id.btn_action_logger);
        btnSendLogfile = (TextView) findViewById(R.id.btn_send_logfile);
        btnDebugFinish = (TextView) findViewById(R.id.btn_debug_finish);
        btnActionLogger.setOnClickListener(clickListener);
        btnSendLogfile.setOnClickListener(clickListener);
        btnDebugFinish.setOnClickListener(clickListener);

        // Show the check-in panel until debug mode has been entered
        if (!DebugSettings.checkedIn) {
            layoutCheckin.setVisibility(View.VISIBLE);
            layoutCheckout.setVisibility(View.GONE);
        } else {
            // Already checked in, so the PIN step is skipped and the logger controls show the
            // logger's current state.
            layoutCheckin.setVisibility(View.GONE);
            layoutCheckout.setVisibility(View.VISIBLE);
            boolean started = Logger.getInstance().isStarted();
            updateLoggerState(started);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
