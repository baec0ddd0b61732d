/*
 * Renders an alias signature into the alias page's WebView, rewriting inline cid image sources to
 * cached local files before loading. run reads the fragment's signatureView and currentAlias:
 * image spans come from currentAlias's stored HTML, while rewrites apply to the HTML given to the
 * constructor. Image-step errors are logged and rendering continues; any later error loads the raw
 * HTML.
 */
package com.zendato.email.activity.account;

import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.zendato.email.FolderUtils;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.util.HtmlConverter;
import com.zendato.email.util.HtmlPatterns;
import com.zendato.email.view.UriImageSpan;

import java.io.File;

/**
 * Loads the signature HTML into the signature WebView; the layout mode is chosen
 * from the original signature text rather than the image-resolved one.
 */
final class EditedSignatureRenderTask implements Runnable {

    private static final String TAG = "MailAccountSetupOptionAliasFragment";

    private final String signatureHtml;
    final MailAccountSetupOptionAliasFragment fragment;

    EditedSignatureRenderTask(MailAccountSetupOptionAliasFragment fragment, String signatureHtml) {
        this.fragment = fragment;
        this.signatureHtml = signatureHtml;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        UriImageSpan[] uriImageSpans;
        boolean containsLargeImage = false;
        String htmlContent = this.signatureHtml;

        // With no WebView there is nothing to load into, so the task returns at once.
        if (fragment.signatureView == null) {
            return;
        }

        try {
            // Discards the view's previous drawing cache before new content is loaded.
            fragment.signatureView.destroyDrawingCache();
            AttachmentCache cache = AttachmentCache.getInstance();
            boolean hasImage = FolderUtils.containsImages(this.signatureHtml);

            if (hasImage) {
                try {
                    // Object replacement characters are stripped before the HTML is turned into
                    // spans, which are then scanned for UriImageSpan images.
                    String currentSig = fragment.currentAlias.signatureHtml.replaceAll("\uFFFC", "");
                    Spanned styledText = HtmlConverter.toSpanned(currentSig, fragment.activity);
                    uriImageSpans = styledText.getSpans(0, styledText.length(), UriImageSpan.class);

                    for (UriImageSpan uriImageSpan : uriImageSpans) {
                        // A null cache skips every span, so nothing is rewritten and no image
                        // counts as large.
                        if (cache != null) {
                            String uriStr = uriImageSpan.getUri().toString();
                            String text = uriImageSpan.getText();

                            if (!TextUtils.isEmpty(text) && !TextUtils.isEmpty(uriStr)) {
                                File cachedFile = cache.getFile(uriStr);
                                if (cachedFile.exists()) {
                                    String encodedUri = Uri.decode(Uri.fromFile(cachedFile).toString());
                                    // The cid matches literally and case-sensitively through
                                    // \Q...\E, while src= and cid match in any case. With cid
                                    // "logo", ' SRC="cid:logo"' becomes ' src="' plus the decoded
                                    // file URI plus '"'.
                                    htmlContent = htmlContent.replaceAll("\\s+(?i)src=\"cid(?-i):\\Q" + uriImageSpan.getText()
                                            + "\\E\"", " src=\"" + encodedUri + "\"");
                                }
                            }

                            if (!containsLargeImage) {
                                // The width is taken as a truncated percent of the view: a 200 px
                                // image in a 480 px view gives 41, which is at least 40 and marks
                                // the signature for the wide layout. Once set, the flag is never
                                // recomputed.
                                int percentWidth = (int) ((uriImageSpan.getDrawable().getIntrinsicWidth() / (float) fragment.signatureView.getWidth()) * 100.0f);
                                if (percentWidth >= 40) {
                                    containsLargeImage = true;
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    DebugLog.error(TAG, "setSignature - Exception=" + e.getMessage(), e);
                }
            }

            boolean containsBlockTags = HtmlPatterns.quotePattern.matcher(this.signatureHtml).find();
            // containsBlockTags alone already makes this true, so the branch below depends only on
            // needsBlockLayout.
            boolean needsBlockLayout = containsBlockTags
                                       || HtmlPatterns.blockPattern.matcher(this.signatureHtml).find()
                                       || containsLargeImage;

            WebSettings settings = fragment.signatureView.getSettings();
            // Compact layout: scale 0 restores the WebView default, with no wide viewport and no
            // overview mode.
            if (!containsBlockTags && !needsBlockLayout) {
                settings.setUseWideViewPort(false);
                settings.setLoadWithOverviewMode(false);
                fragment.signatureView.setInitialScale(0);
                fragment.signatureView.loadDataWithBaseURL(
                        "email://", HtmlConverter.toCompactHtml(htmlContent), "text/html", "utf-8", null);
                // resumeTimers acts on every WebView in the process, so timers are resumed after
                // each load, the fallback included.
                fragment.signatureView.resumeTimers();
            } else {
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                // A 1 percent start scale with overview mode opens wide content zoomed out to fit
                // the width.
                fragment.signatureView.setInitialScale(1);
                fragment.signatureView.loadDataWithBaseURL(
                        "email://", HtmlConverter.toHtml(htmlContent), "text/html", "utf-8", null);
                fragment.signatureView.resumeTimers();
            }

        } catch (Exception e) {
            DebugLog.error(TAG, "setSignature - Exception=" + e.getMessage(), e);
            // Shows the constructor's HTML unchanged, skipping both the rewriting and the
            // conversion.
            fragment.signatureView.loadDataWithBaseURL("email://", this.signatureHtml, "text/html", "utf-8", null);
            fragment.signatureView.resumeTimers();
        }
    }
}
