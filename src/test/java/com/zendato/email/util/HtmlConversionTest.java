package com.zendato.email.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.net.Uri;
import android.text.Spanned;

import com.zendato.email.view.UriImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HtmlConversionTest {

    @Test
    public void anHtmlBodyBecomesTheTextItShows() {
        String html = "<html><head><style>p { color: red }</style></head><body>"
                + "<p>Hello <b>World</b></p>Fish &amp; chips<br>Bye<script>track()</script></body></html>";

        String text = HtmlTextExtractor.toPlainText(html);

        assertTrue(text, text.startsWith("Hello World"));
        assertTrue(text, text.contains("Fish & chips\nBye"));
        assertFalse(text, text.contains("color"));
        assertFalse(text, text.contains("track()"));
        assertEquals(text, HtmlText.toPlainText(html));
    }

    @Test
    public void signatureImagesKeepTheirSourceInTheStyledText() {
        Spanned spanned = HtmlConverter.toSpanned("<p>Hi<img src=\"content://images/12\">there</p>",
                RuntimeEnvironment.getApplication());

        UriImageSpan[] images = spanned.getSpans(0, spanned.length(), UriImageSpan.class);
        assertEquals(1, images.length);
        assertEquals(Uri.parse("content://images/12"), images[0].getUri());
    }
}
