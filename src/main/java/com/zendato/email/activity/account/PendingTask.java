package com.zendato.email.activity.account;

import android.os.AsyncTask;

/**
 * A background task the Exchange options screen holds and cancels when it closes.
 */
abstract class PendingTask extends AsyncTask<Void, Void, Void> {
}
