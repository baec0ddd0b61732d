package com.zendato.email.util;

import com.zendato.email.task.TaskExecutor;

/**
 * TaskExecutor under the name the activity screens use.
 */
public final class AsyncTaskManager extends TaskExecutor {
}
