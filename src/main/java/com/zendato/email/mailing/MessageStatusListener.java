/*
 * Callback interface driven by the tasks that StatusDispatcher posts: each of its five methods is
 * called by exactly one of those tasks, always on the hub's Handler thread.
 */
package com.zendato.email.mailing;

/**
 * Receives status, progress and completion notifications for messages.
 */
public interface MessageStatusListener
{
	public void onStatus(int state);
	public void onStatusDetail(int state, long accountKey, long messageId, String error);
	public void onProgress(long bytesSoFar, long bytesTotal);
	public void onProgressCounts(long accountKey, long messageId, int progress, int fixed);

	public void onComplete(long accountKey, long messageId);

}
