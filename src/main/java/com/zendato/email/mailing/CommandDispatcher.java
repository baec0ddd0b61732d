/*
 * Runs background mail work one command at a time on a single worker thread. Callers enqueue
 * TimedCommand objects with putCommand, which drops a command whose id is already running or
 * waiting. The worker takes them in order, records the one in hand as current and runs it.
 * cancelCommands removes queued commands of a type group and flags a running one of that group.
 * start must be called once after construction before anything runs.
 */
package com.zendato.email.mailing;

import com.zendato.email.debug.DebugLog;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public final class CommandDispatcher implements Runnable {
    /**
     * Static, so putCommand, cancelCommands and hasPending exclude one another across every
     * dispatcher instance.
     */
    private static Object lock;
    /**
     * Scope codes for cancelCommands; any other value cancels nothing.
     */
    public static int scopeAll = 0;
    public static int scopeSchedule = 1;
    public static int scopeSend = 2;
    public static int scopeSync = 3;
    public static int scopeDownload = 4;
    public final String tag = "DispatchCommand";
    /**
     * Command most recently taken by the worker, volatile so other threads see the latest one. Its
     * state is 0 before running, 1 while executing and 2 when done, all set by TimedCommand.run.
     */
    private volatile TimedCommand current = null;
    /**
     * Unbounded FIFO queue; take blocks the worker until a command arrives.
     */
    private BlockingQueue queue = new LinkedBlockingQueue();
    private Thread thread = null;

    static {
        lock = new Object();
    }

    /**
     * Only creates the worker thread; nothing runs until start.
     */
    public CommandDispatcher() {
        this.thread = new Thread(this);
    }

    public final void start() {
        // Thread.start throws IllegalThreadStateException if it is called a second time.
        this.thread.start();
    }

    // check req
    public final boolean putCommand(TimedCommand cmd) {
        // Holding the lock makes check-then-add atomic, so two callers cannot both queue the same
        // id.
        synchronized (lock) {
            // commands with id 6 are queued without the duplicate checks
            if (cmd.id != 6) {
                // check running job
                if (this.current != null && this.current.id == cmd.id && this.current.state != 2) {
                    // A current command with this id that has not reached state 2 (taken but not
                    // started, or still executing) rejects the new one, and false tells the caller
                    // it was skipped.
                    if (DebugLog.enabled) {
                        DebugLog.warn(this.tag, "putCommand - Running Exist Command, Skip This Command");
                    }
                    return false;
                }
                else {
                    // check pending job list
                    Iterator iter = this.queue.iterator();
                    // Any queued command with an equal id also rejects the new one, so a repeated
                    // request is queued only once.
                    boolean isExistRequest = false;
                    while (iter.hasNext()) {
                        if (((TimedCommand) iter.next()).id == cmd.id) {
                            isExistRequest = true;
                            break;
                        }
                    }
                    if (isExistRequest) {
                        if (DebugLog.enabled) {
                            DebugLog.warn(this.tag, "putCommand - Waiting Exist Command, Skip This Command");
                        }
                        return false;
                    }
                }
            }
            // Returns true only when the command was actually queued.
            this.queue.add(cmd);
            return true;
        }
    }

    /**
     * Type groups used by the cancel scopes: network 1, 4, 10; send 1, 10; sync 5, 7; fetch 1, 3,
     * 5, 7. A type can belong to several groups, so type 1 is cancelled by scopeAll, scopeSend and
     * scopeDownload.
     */
    private static boolean isNetworkType(int type) {
        return type == 1 || type == 4 || type == 10;
    }

    private static boolean isSendType(int type) {
        return type == 1 || type == 10;
    }

    private static boolean isSyncType(int type) {
        return type == 7 || type == 5;
    }

    private static boolean isFetchType(int type) {
        return type == 1 || type == 3 || type == 5 || type == 7;
    }

    /**
     * Every branch follows one pattern: remove matching queued commands, then flag current only if
     * it is executing (state 1). A flagged command stops early only if its execute polls
     * isCancelled; otherwise it runs to the end.
     */
    public final void cancelCommands(int scope) {
        synchronized (lock) {
            TimedCommand[] cur;
            int len, i;
            TimedCommand cmd;
            if (scope == scopeAll) {
                // Iterates over an array snapshot of the queue, so removing entries does not
                // disturb the loop.
                cur = (TimedCommand[]) this.queue.toArray(new TimedCommand[0]);
                len = cur.length;
                i = 0;
                while(i < len) {
                    // remove q
                    cmd = cur[i];
                    if(isNetworkType(cmd.type)) {
                        this.queue.remove(cmd);
                    }
                    i++;
                }
                // cancel current
                if (this.current != null && isNetworkType(this.current.type) && this.current.state == 1) {
                    this.current.cancelled = true;
                }
            }
            else if (scope == scopeSchedule) {
                // scopeSchedule matches type 10 only.
                cur = (TimedCommand[]) this.queue.toArray(new TimedCommand[0]);
                len = cur.length;
                i = 0;
                while(i < len) {
                    // remove q
                    cmd = cur[i];
                    if(cmd.type == 10) {
                        this.queue.remove(cmd);
                    }
                    i++;
                }
                // cancel current
                if (this.current != null && this.current.type == 10 && this.current.state == 1) {
                    this.current.cancelled = true;
                }
            }
            else if (scope == scopeSend) {
                cur = (TimedCommand[]) this.queue.toArray(new TimedCommand[0]);
                len = cur.length;
                i = 0;
                while(i < len) {
                    // remove q
                    cmd = cur[i];
                    if(isSendType(cmd.type)) {
                        this.queue.remove(cmd);
                    }
                    i++;
                }
                // cancel current
                if (this.current != null && isSendType(this.current.type) && this.current.state == 1) {
                    this.current.cancelled = true;
                }
            }
            else if (scope == scopeSync) {
                cur = (TimedCommand[]) this.queue.toArray(new TimedCommand[0]);
                len = cur.length;
                i = 0;
                while(i < len) {
                    // remove q
                    cmd = cur[i];
                    if(isSyncType(cmd.type)) {
                        this.queue.remove(cmd);
                    }
                    i++;
                }
                // cancel current
                if (this.current != null && isSyncType(this.current.type) && this.current.state == 1) {
                    this.current.cancelled = true;
                }
            }
            else if (scope == scopeDownload) {
                cur = (TimedCommand[]) this.queue.toArray(new TimedCommand[0]);
                len = cur.length;
                i = 0;
                while(i < len) {
                    // remove q
                    cmd = cur[i];
                    if(isFetchType(cmd.type)) {
                        this.queue.remove(cmd);
                    }
                    i++;
                }
                // cancel current
                if (this.current != null && isFetchType(this.current.type) && this.current.state == 1) {
                    this.current.cancelled = true;
                }
            }
        }
    }

    /**
     * Reads the queue head without the lock and returns 0 for an empty queue; the running command
     * is not considered.
     */
    public final int peekType() {
        TimedCommand cmd = (TimedCommand) this.queue.peek();
        if (cmd != null) {
            return cmd.type;
        }
        return 0;
    }

    /**
     * True when a command is executing (state 1) or anything is queued. With an empty queue, a
     * current command that is finished, or taken but not yet started, counts as idle.
     */
    public final boolean hasPending() {
        boolean hasRunning = false;
        synchronized (lock) {
            if ((this.current == null || this.current.state != 1) && this.queue.isEmpty()) {
                hasRunning = false;
            } else {
                hasRunning = true;
            }
        }
        return hasRunning;
    }

    @Override
    public final void run() {
        // Sets Android's background priority (10), which ranks below the default of 0, so this
        // worker yields to foreground work.
        android.os.Process.setThreadPriority(10);
        while (true) {
            try {
                // current is assigned outside the lock just before running, and its state stays 0
                // until TimedCommand.run changes it.
                this.current = (TimedCommand) this.queue.take();
                this.current.run();
            } catch (InterruptedException e) {
                // Interrupts are only logged and the loop continues, so they never end the worker.
                DebugLog.warn(this.tag, "run - Exception=[InterruptedException]");
            }
        }
    }
}
