/*
 * Static helpers that write account, mailbox and message ids into content URIs and read them back
 * from an Intent's data URI. The append methods add query parameters to a builder, for example one
 * from buildContentUri, and skip the value -1. The getters parse the same parameter names and
 * return -1 when the Intent has no data, or when the parameter is missing, empty or not a valid
 * long. A further helper builds a launcher Intent that carries a URI.
 */
package com.zendato.email.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Collection of static utility methods.
 */
public final class IntentUris {

    /**
     * Builds a {@link android.net.Uri.Builder} object for the given path.
     */
    public static Uri.Builder buildContentUri(final String path) {
        // Only the scheme, authority and path are set here; callers add ids afterwards with the
        // append methods.
        final Uri.Builder builder = new Uri.Builder();
        builder.scheme(ContentResolver.SCHEME_CONTENT);
        builder.authority("ui.inomail.zendato.com");
        builder.path(path);
        return builder;
    }
    
    /**
     * intentから指定のアカウントIDを取得する.
     * */
    public static long getAccountId(final Intent intent) {
        return getIdFromIntent(intent, "ACCOUNT_ID");
    }

    /**
     * intentから指定のメールボックスIDを取得する.
     * */
    public static long getMailboxId(final Intent intent) {
        return getIdFromIntent(intent, "MAILBOX_ID");
    }
    
    /**
     * intentから指定のメッセージIDを取得する.
     * */
    public static long getMessageId(final Intent intent) {
        return getIdFromIntent(intent, "MESSAGE_ID");
    }

    /**
     * intentのバッジウィジェット指定が1かどうかを返す.
     * */
    public static boolean isBadgeWidget(final Intent intent) {
        // The badge parameter is parsed like an id, so any value other than 1 gives false,
        // including an absent parameter, which reads as -1.
        return getIdFromIntent(intent, "BADGEWIGET") == 1;
    }

    /**
     * Uri.BuilderにアカウントIDを設定する.
     * */
    public static void appendAccountId(final Uri.Builder builder, final long accountId) {
        // -1 means "no id" and is left out of the URI; reading the URI back then also yields -1,
        // so the round trip stays consistent.
        if (accountId != -1L) {
            builder.appendQueryParameter("ACCOUNT_ID",
                    Long.toString(accountId));
        }
    }

    /**
     * Uri.Builderにメールボックスを設定する.
     * */
    public static void appendMailboxId(final Uri.Builder builder, final long mailboxId) {
        if (mailboxId != -1L) {
            builder.appendQueryParameter("MAILBOX_ID",
                    Long.toString(mailboxId));
        }
    }

    /**
     * Uri.BuilderにメッセージIDを設定する.
     * */
    public static void appendMessageId(final Uri.Builder builder, final long messageId) {
        if (messageId != -1L) {
            builder.appendQueryParameter("MESSAGE_ID",
                    Long.toString(messageId));
        }
    }

    /**
     * intentから指定のIDを取得する.
     * */
    private static long getIdFromIntent(final Intent intent, final String paramName) {
        // Only the data URI is read, not Intent extras; with no data URI the result is -1.
        return intent.getData() != null ? getIdFromUri(intent.getData(), paramName) : -1;
    }

    /**
     * uriから指定のIDを取得する.
     * */
    private static long getIdFromUri(final Uri uri, final String paramName) {
        // For example, ?MESSAGE_ID=42 yields 42, while ?MESSAGE_ID=abc yields -1 through the
        // NumberFormatException branch.
        final String id = uri.getQueryParameter(paramName);
        if (!TextUtils.isEmpty(id)) {
            try {
                return Long.parseLong(id);
            } catch (NumberFormatException nfe) {
                return -1;
            }
        }
        return -1;
    }

    /**
     * アプリ起動用のIntentを作成する
     */
    public static Intent createLauncherIntent(final Uri inUri) {
        final Intent intent = new Intent(Intent.ACTION_MAIN, inUri);
        intent.setAction(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        // CLEAR_TOP removes activities above an existing instance of the target, and NEW_TASK lets
        // the Intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
