/*
 * Keeps the style toolbar in step with the text around the editor's selection, with w and h used
 * as its start and end. Bold and italic are cleared, then rechecked from StyleSpans on w-1..h.
 * Underline gets the same treatment except on Jelly Bean or later for an empty selection that is
 * not a touch or lands at the text end. The text colour is taken from a ForegroundColorSpan on
 * w..h, with black as the default.
 */
package com.zendato.email.activity;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import com.zendato.email.view.SizeChangeListener;

final class SelectionChangeWatcher implements SizeChangeListener {

    /** メール作成 */
    final MailMessageCompose compose;

    /**
     * コンストラクタ<br>
     * @param compose メール作成
     */
    SelectionChangeWatcher(final MailMessageCompose compose) {

        this.compose = compose;
    }

    @Override
    public final void onSizeChanged(final int w, final int h) {

        // JELLY_BEAN以降で範囲選択がなく、タッチ以外または末尾へのカーソル移動の場合は
        // 下線の状態を更新しない。
        final boolean isSelection = ((Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                && (w == h) && (!compose.trackChanges ||
                (w == compose.messageEdit.length()))) ? false : true;

        // trackChanges is used once and reset, so a later non-touch move is not counted as touch.
        compose.trackChanges = false;

        final Spannable spans = compose.messageEdit.getText();

        compose.boldCheck.setChecked(false);
        compose.italicCheck.setChecked(false);

        // Underline is cleared only when it will be rechecked, so on a skipped caret move it keeps
        // its current state.
        if (isSelection) {

            compose.underlineCheck.setChecked(false);
        }

        // 現在選択されている文字列の位置を設定する。
        compose.selectionStart = w;

        // look for all spans state in current selection
        for (Object span : spans.getSpans(w - 1, h, Object.class)) {

            // The span range starts at w - 1, so a caret at 5 also sees spans on the character
            // before it, such as bold on 2..5.
            if (span instanceof StyleSpan) {

                final StyleSpan style = (StyleSpan) span;
                if (style.getStyle() == Typeface.BOLD) {

                    compose.boldCheck.setChecked(true);
                }

                if (style.getStyle() == Typeface.ITALIC) {

                    compose.italicCheck.setChecked(true);
                }
            }
            if (isSelection && (span instanceof UnderlineSpan)) {

                compose.underlineCheck.setChecked(true);
            }
        }

        boolean mustSetColor = true;
        // If several colour spans overlap w..h, the last one returned sets the colour; with none,
        // black is used.
        for (Object span : spans.getSpans(w, h, Object.class)) {

            if (span instanceof ForegroundColorSpan) {

                mustSetColor = false;
                compose.textColor = ((ForegroundColorSpan) span).getForegroundColor();
            }
        }

        if (mustSetColor) {

            compose.textColor = Color.BLACK;
        }

        // The colour is mapped back to a palette entry by getColorResource and passed to
        // applyTextColor, the same call ColorPickApplier makes with a picked index.
        MailMessageCompose.applyTextColor(compose,
                MailMessageCompose.getColorResource(compose.textColor));

        compose.selectionEnd = h;
    }
}
