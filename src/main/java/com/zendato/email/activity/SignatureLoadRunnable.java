/*
 * Shows the signature in the compose screen's web view. For an HTML body, it parses the account's
 * stored signature into spans and rewrites each matching cid image reference in the body to a
 * cached local file when one exists. During that pass it also checks whether any image is wide
 * relative to the view. The body then loads with either a narrow or a wide overview layout, chosen
 * from viewport and width markers or a wide image. quoteIncluded ends up true when the parsed
 * signature had images. Any failure loads the original body unchanged.
 */
package com.zendato.email.activity;

import android.net.Uri;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebSettings;

import com.zendato.email.FolderUtils;
import com.zendato.email.util.HtmlConverter;
import com.zendato.email.util.HtmlPatterns;
import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.UriImageSpan;

import java.io.File;

final class SignatureLoadRunnable implements Runnable {

    final MailMessageCompose owner;

    private final String body;

    SignatureLoadRunnable(MailMessageCompose mailMessageCompose, String body) {
        owner = mailMessageCompose;
        this.body = body;
    }

    @Override
    public final void run() {
        // With no web view, nothing happens, and quoteIncluded keeps its previous value.
        if (owner.signatureWebView != null) {
            if (owner.signatureLayout.getVisibility() != View.VISIBLE) {
                owner.signatureLayout.setVisibility(View.VISIBLE);
            }
            if (owner.signatureWebView.getVisibility() != View.VISIBLE) {
                owner.signatureWebView.setVisibility(View.VISIBLE);
            }
            // Dropping the drawing cache discards the stale rendering before the new content
            // loads.
            owner.signatureWebView.destroyDrawingCache();
            try {
                AttachmentCache cache = AttachmentCache.getInstance();

                String tmp = body;
                boolean hasLargeImage = false;

                // The reset comes first, so quoteIncluded stays false for non-HTML bodies and when
                // parsing fails.
                owner.quoteIncluded = false;
                if (FolderUtils.isHtml(body)) {
                    try {
                        Spanned sp = HtmlConverter.fromHtml(
                                owner.currentAccount.signature.replaceAll("\ufffc", ""), owner);
                        UriImageSpan[] images = sp.getSpans(0, sp.length(), UriImageSpan.class);
                        for (UriImageSpan image : images) {
                            String uriString = image.getUri().toString();
                            if (!TextUtils.isEmpty(image.getText())
                                    && !TextUtils.isEmpty(uriString)) {
                                // With no cache, this image is not rewritten but still gets the
                                // width check below.
                                File file = cache == null ? null : cache.getCachedFile(uriString);
                                if (file != null && file.exists()) {
                                    // The file URI is decoded, so the rewritten src holds the
                                    // plain path rather than percent escapes.
                                    String contentUri = Uri.decode(Uri.fromFile(file).toString());
                                    // "src" and "cid:" match in any case, and the id matches
                                    // literally inside \Q...\E. The leading whitespace is replaced
                                    // by a single space. For example, ' SRC="CID:logo1"' becomes '
                                    // src="' plus the local file URI plus '"'.
                                    tmp = tmp.replaceAll("\\s+(?i)src=\"cid(?-i):\\Q"
                                            + image.getText() + "\\E\"", " src=\"" + contentUri
                                            + "\"");
                                }
                            }
                            // an image at least 40% as wide as the view needs the wide layout
                            if (!hasLargeImage
                                    && (int) (((float) image.getMaxWidth() / (float) owner.signatureWebView
                                            .getWidth()) * 100f) >= 40) {
                                // Only the first wide image matters. For example, max width 300 in
                                // a 720-wide view gives (int)41.66 = 41, which counts; width 280
                                // gives 38, which does not. A view width of 0 makes the ratio
                                // infinite, and the cast turns that into Integer.MAX_VALUE, so the
                                // image counts as wide.
                                hasLargeImage = true;
                            }
                        }
                        // This is true when the signature has any image span, whether or not that
                        // image was rewritten.
                        owner.quoteIncluded = images.length != 0;
                    } catch (Exception e) {
                        // A parse failure loses only the image rewriting and the width check; tmp
                        // keeps any rewrites already made, and loading continues.
                        DebugLog.error("MailMessageCompose",
                                "setSignature - Exception=" + e.getMessage(), e);
                    }
                }
                // The narrow layout is used only when the body has no viewport marker, no wide
                // marker and no large image. Any one of these selects the wide overview layout.
                if (!HtmlPatterns.VIEWPORT_PATTERN.matcher(body).find()
                        && !(HtmlPatterns.WIDE_PATTERN.matcher(body).find() || hasLargeImage)) {
                    if (DebugLog.enabled) {
                        DebugLog.debug("MailMessageCompose", "mAccount.mSignature=" + tmp);
                    }
                    // resetView and an initial scale of 0 return the web view to its default zoom
                    // before each load.
                    owner.signatureWebView.resetView();
                    owner.signatureWebView.setInitialScale(0);
                    WebSettings settings = owner.signatureWebView.getSettings();
                    settings.setUseWideViewPort(false);
                    settings.setLoadWithOverviewMode(false);

                    owner.signatureWebView.loadDataWithBaseURL("email://",
                            HtmlConverter.toNarrowHtml(tmp),
                            "text/html", "utf-8", null);
                    // resumeTimers affects every web view in the process, not only this one.
                    owner.signatureWebView.resumeTimers();
                } else {
                    if (DebugLog.enabled) {
                        DebugLog.debug("MailMessageCompose", "mAccount.mSignature=" + tmp);
                    }
                    owner.signatureWebView.resetView();
                    owner.signatureWebView.setInitialScale(0);
                    WebSettings settings = owner.signatureWebView.getSettings();
                    settings.setUseWideViewPort(true);
                    settings.setLoadWithOverviewMode(true);

                    owner.signatureWebView.loadDataWithBaseURL("email://",
                            HtmlConverter.toWideHtml(tmp),
                            "text/html", "utf-8", null);
                    owner.signatureWebView.resumeTimers();
                }
            } catch (Exception e) {
                // On failure, the original body loads as is, with no cid rewriting and no narrow
                // or wide wrapping.
                DebugLog.error("MailMessageCompose", "setSignature - Exception=" + e.getMessage(), e);
                owner.signatureWebView.loadDataWithBaseURL("email://", body,
                        "text/html", "utf-8", null);
                owner.signatureWebView.resumeTimers();
            }
        }
    }

}
