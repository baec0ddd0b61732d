package com.zendato.email.service;

import android.app.AlarmManager;
import android.os.AsyncTask;

/**
 * Rebuilds the sync reports from the accounts, keeping their last sync times, sets the poll alarm
 * for the account due first and stops the service.
 */
final class RescheduleTask extends AsyncTask {

    private final MailService service;
    private final AlarmManager alarmManager;
    private final int startId;

    RescheduleTask(MailService service, AlarmManager alarmManager, int startId) {
        this.service = service;
        this.alarmManager = alarmManager;
        this.startId = startId;
    }

    @Override
    protected Object doInBackground(Object... params) {
        MailService.refreshSyncReports(service);
        service.rescheduleAlarm(alarmManager);
        return null;
    }

    @Override
    protected void onPostExecute(Object result) {
        service.stopSelf(startId);
    }
}
