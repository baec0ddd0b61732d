/*
 * Base class for commands run by CommandDispatcher. id drives its duplicate checks, and type
 * selects the cancel groups. run moves state from 0 to 1 during execute and to 2 afterwards.
 */
package com.zendato.email.mailing;

public abstract class TimedCommand implements Runnable {
    public volatile long id = 0;
    public volatile int type = 0;
    public volatile int state = 0;
    public volatile boolean cancelled = false;

    /**
     * Builds a decimal key from zero-padded fields: type 3, account 12 and mailbox 7 give
     * "300120007", parsed as 300120007. Fields wider than their width print in full, which makes
     * the key longer.
     */
    public static long makeKey(int reqType, long accountKey, long mailboxKey) {
        return Long.valueOf(String.format("%01d%04d%04d", new Object[]{Integer.valueOf(reqType), Long.valueOf(accountKey), Long.valueOf(mailboxKey)}));
    }

    public TimedCommand(int req_type, long req_id) {
        this.id = req_id;
        this.type = req_type;
    }

    public final boolean isCancelled() {
        return this.cancelled;
    }

    /**
     * A command cancelled before it starts goes straight to state 2 without running execute. If
     * execute throws, state stays 1.
     */
    public void run() {
        if (this.cancelled) {
            this.state = 2;
            return;
        }
        this.state = 1;
        execute();
        this.state = 2;
    }

    public abstract void execute();
}
