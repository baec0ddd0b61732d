/*
 * Renders an alias signature into the alias page's WebView, with the same steps as
 * EditedSignatureRenderTask except that the layout patterns are tested on the HTML after image
 * rewriting. run reads the fragment's signatureView and currentAlias: image spans come from
 * currentAlias's stored HTML, while rewrites apply to the constructor's HTML. Failures while
 * handling images are logged and rendering continues; any later failure loads the raw HTML.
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
 * Loads the signature HTML into the signature WebView, pointing inline cid images
 * at their cached files and choosing the layout mode from the content.
 */
final class SignatureRenderTask implements Runnable {

    private static final String TAG = "MailAccountSetupOptionAliasFragment";

    private final String signatureHtml;
    final MailAccountSetupOptionAliasFragment fragment;

    SignatureRenderTask(MailAccountSetupOptionAliasFragment fragment, String signatureHtml) {
        this.fragment = fragment;
        this.signatureHtml = signatureHtml;
    }

    @SuppressWarnings("deprecation")
    @Override
    public void run() {
        UriImageSpan[] images;
        boolean largeImages = false;
        String content = signatureHtml;

        // Without a WebView, the task returns before touching anything.
        if (fragment.signatureView == null) {
            return;
        }

        try {
            // Destroy any cached drawing
            fragment.signatureView.destroyDrawingCache();

            AttachmentCache cache = AttachmentCache.getInstance();
            String sig = this.signatureHtml;
            boolean containsImages = FolderUtils.containsImages(sig);

            // Handle inline images
            if (containsImages) {
                try {
                    sig = fragment.currentAlias.signatureHtml.replaceAll("\uFFFC", ""); // strip object replacement characters
                    Spanned spanned = HtmlConverter.toSpanned(sig, fragment.activity);
                    images = spanned.getSpans(0, spanned.length(), UriImageSpan.class);

                    for (UriImageSpan image : images) {
                        // A missing cache ends the loop at once, so no source is rewritten and no
                        // image is measured.
                        if (cache == null) break;

                        String uri = image.getUri().toString();
                        String cid = image.getText();

                        if (!TextUtils.isEmpty(cid) && !TextUtils.isEmpty(uri)) {
                            File file = cache.getFile(uri);
                            if (file.exists()) {
                                String data = Uri.decode(Uri.fromFile(file).toString());
                                // With cid "logo", both ' src="cid:logo"' and ' SRC="CID:logo"'
                                // become ' src="' plus the decoded file URI plus '"'. The cid
                                // itself matches literally and case-sensitively through \Q...\E,
                                // and the leading whitespace collapses to one space.
                                content = content.replaceAll("\\s+(?i)src=\"cid(?-i):\\Q" + image.getText() + "\\E\"", " src=\"" + data + "\"");
                            }
                        }

                        // The width percent is truncated to an int: a 200 px image in a 480 px
                        // view gives 41, which is at least 40, so the wide layout is used. The
                        // first large image settles it.
                        if (!largeImages && (int) (image.getDrawable().getIntrinsicWidth() / (float) fragment.signatureView.getWidth() * 100f) >= 40) {
                            largeImages = true;
                        }
                    }
                } catch (Exception e) {
                    DebugLog.error(TAG, "setSignature - Exception=" + e.getMessage(), e);
                }
            }

            // htmlBlocks implies resizable, so the branch below depends on resizable alone.
            boolean htmlBlocks = HtmlPatterns.quotePattern.matcher(content).find();
            boolean resizable = htmlBlocks || HtmlPatterns.blockPattern.matcher(content).find() || largeImages;

            WebSettings settings = fragment.signatureView.getSettings();
            if (htmlBlocks || resizable) {
                // Wide viewport with overview for block content or large images
                fragment.signatureView.setInitialScale(1);
                settings.setUseWideViewPort(true);
                settings.setLoadWithOverviewMode(true);
                fragment.signatureView.loadDataWithBaseURL("email://", HtmlConverter.toHtml(content), "text/html", "utf-8", null);
                // WebView timers are global to the process, so they are resumed after each load.
                fragment.signatureView.resumeTimers();
            } else {
                // Plain layout for simple content
                fragment.signatureView.setInitialScale(0); // default
                settings.setUseWideViewPort(false);
                settings.setLoadWithOverviewMode(false);
                fragment.signatureView.loadDataWithBaseURL("email://", HtmlConverter.toCompactHtml(content), "text/html", "utf-8", null);
                fragment.signatureView.resumeTimers();
            }
        } catch (Exception e) {
            DebugLog.error(TAG, "setSignature - Exception=" + e.getMessage(), e);
            // The fallback shows the constructor's HTML as is, without rewriting or conversion.
            fragment.signatureView.loadDataWithBaseURL("email://", this.signatureHtml, "text/html", "utf-8", null);
            fragment.signatureView.resumeTimers();
        }
    }
}
