/*
 * Handles taps on the About settings list by item id. Three ids open a web page or a video through
 * ACTION_VIEW intents started from the owning fragment's activity, one enters debug mode, and one
 * resets a text item's shown values. A failure to start an activity is caught and logged, so a
 * missing viewer does not crash the list.
 */
package com.zendato.email.activity.settings;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.zendato.email.activity.MailDebugMode;
import com.zendato.email.debug.DebugLog;

final class AboutItemClickListener implements AdapterView.OnItemClickListener {

    AboutItemClickListener(MailSettingsAboutFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // A null item ends the handler without doing anything.
        final SettingsItem item = (SettingsItem) parent.getItemAtPosition(position);
        if (item == null) {
            return;
        }

        // Ids not listed here fall through with no effect.
        switch (item.id) {
            case 0: {
                // startActivity throws when no installed app handles the URI. Catching Exception
                // means the tap only produces a log entry.
                try {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://guide.example/manual/"));
                    fragment.activity.startActivity(intent);
                } catch (Exception e) {
                    DebugLog.error("MailSettingsAboutFragment",
                            "ID_GOTO_MANUAL_WORDPRESS - Exception="
                                    + e.getMessage(), e);
                }
                break;
            }
            case 1: {
                try {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("vud.youtube:JvXcmTVdrw0"));
                    fragment.activity.startActivity(intent);
                } catch (Exception e) {
                    // Fall back to the web page when the YouTube app cannot handle the link
                    try {
                        final Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse("http://www.youtube.com/watch?v=JvXcmTVdrw0"));
                        fragment.activity.startActivity(intent);
                    } catch (Exception e1) {
                        // empty
                    }
                    // The fallback's own failure is swallowed. The first exception is logged
                    // either way, so this entry appears even when the web page opens.
                    DebugLog.error("MailSettingsAboutFragment",
                            "ID_GOTO_MANUAL_YOUTUBE - Exception="
                                    + e.getMessage(), e);
                }
                break;
            }
            case 2:
                try {
                    final Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse("http://guide.example/release-note/"));
                    fragment.activity.startActivity(intent);
                } catch (Exception e) {
                    DebugLog.error("MailSettingsAboutFragment",
                            "ID_GOTO_RELEASE_NOTE - Exception="
                                    + e.getMessage(), e);
                }
                break;
            case 7:
                // Unlike the link cases, there is no catch here, so a failure in debug mode
                // propagates to the caller.
                MailDebugMode.startDebugMode(fragment.activity);
                break;
            case 6:
                // The cast requires the item with id 6 to be a SettingsTextItem. The summary and
                // secondary value are changed in place, and only when the summary is not already
                // "0".
                final SettingsTextItem text = (SettingsTextItem) item;
                if (!"0".equals(text.summary)) {
                    text.summary = "0";
                    text.secondaryValue = "- bytes";
                }
                break;
        }
    }

    /**
     * Owning fragment. Its activity field starts every intent and enters debug mode, so it must be
     * set whenever an item is tapped.
     */
    final MailSettingsAboutFragment fragment;
}
