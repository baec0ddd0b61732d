/*
 * Applies a colour picked from the palette to the message body. It orders the selection bounds,
 * passes the palette index to applyTextColor, and then rewrites the ForegroundColorSpans near the
 * selection using compose.textColor. With no selection, the colour spans touching the cursor are
 * recreated with the same colour and range. With a selection, each overlapping colour span is cut
 * so that its colour stays outside the selection and the selection takes the new colour.
 */
package com.zendato.email.activity;

import android.text.Spannable;
import android.text.style.ForegroundColorSpan;

import com.zendato.email.view.ColorSelectedListener;

final class ColorPickApplier implements ColorSelectedListener {

    /** メール作成 */
    final MailMessageCompose compose;

    /**
     * コンストラクタ<br>
     * @param compose メール作成
     */
    ColorPickApplier(final MailMessageCompose compose) {

        this.compose = compose;
    }

    @Override
    public final void onColorSelected(final int index) {

        int start = compose.messageEdit.getSelectionStart();
        int end = compose.messageEdit.getSelectionEnd();

        // When the user selects backwards the anchor sits after the cursor, so the bounds are
        // swapped to keep start <= end for getSpans and setSpan; for example 9..4 becomes 4..9.
        if (start > end) {
            int temp = start;
            start = end;
            end = temp;
        }

        // The lower bound is recorded in compose.selectionEnd before applyTextColor is called.
        compose.selectionEnd = start;

        MailMessageCompose.applyTextColor(compose, index);

        final Spannable spannable = compose.messageEdit.getText();

        // 何も選択されていない場合
        if (end <= start) {

            // With an empty selection, getSpans returns the colour spans touching the cursor. Each
            // is removed and set again as SPAN_EXCLUSIVE_EXCLUSIVE, so text typed at either edge
            // is not taken into it.
            ForegroundColorSpan[] spans = spannable.getSpans(start, end,
                    ForegroundColorSpan.class);

            for (int i = 0; i < spans.length; i++) {

                // 一度、装飾を剥がす。
                final int dataStart = spannable.getSpanStart(spans[i]);
                final int dataEnd = spannable.getSpanEnd(spans[i]);

                spannable.removeSpan(spans[i]);

                spannable.setSpan(new ForegroundColorSpan(spans[i].getForegroundColor()), dataStart,
                        dataEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } else {

            // 文字をまたいで装飾を設定する場合
            ForegroundColorSpan[] spans = spannable.getSpans(start, end,
                    ForegroundColorSpan.class);

            // When no colour span overlaps the selection, the selection simply gets one new span
            // in compose.textColor.
            if (spans.length != 0) {

                for (int i = 0; i < spans.length; i++) {

                    final int dataStart = spannable.getSpanStart(spans[i]);
                    final int dataEnd = spannable.getSpanEnd(spans[i]);

                    // 一度、装飾を剥がす。
                    spannable.removeSpan(spans[i]);

                    // A span that covers the whole selection is split in three. For a span on
                    // 0..10 and a selection on 3..6, the old colour stays on 0..3 and 6..10, and
                    // compose.textColor goes on 3..6.
                    if ((dataStart <= start) && (dataEnd >= end)) {

                        // 文字スタイルを再設定する。
                        spannable.setSpan(
                                new ForegroundColorSpan(spans[i].getForegroundColor()), dataStart,
                                start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannable.setSpan(new ForegroundColorSpan(compose.textColor), start,
                                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                        spannable.setSpan(
                                new ForegroundColorSpan(spans[i].getForegroundColor()), end,
                                dataEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    } else {
                        // A span only partly inside the selection keeps its colour outside the
                        // selection, and the whole selection takes the new colour.
                        if (dataStart < start) {
                            spannable.setSpan(
                                    new ForegroundColorSpan(spans[i].getForegroundColor()),
                                    dataStart, start, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        if (dataEnd > end) {
                            spannable.setSpan(
                                    new ForegroundColorSpan(spans[i].getForegroundColor()), end,
                                    dataEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                        }

                        spannable.setSpan(new ForegroundColorSpan(compose.textColor), start,
                                end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    }
                }
            } else {

                spannable.setSpan(new ForegroundColorSpan(compose.textColor), start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
    }
}
