/*
 * Dispatches taps on the compose toolbar by view id: the attachment and image pickers, the bold,
 * italic and underline checkboxes, the colour palette, and redo and undo. Redo and undo walk
 * compose.composeHelper, whose index divides applied entries (below it) from undone ones (at and
 * above it). Each step replaces a range of the message text with the entry's other text while
 * compose.insertingImage is true, strips the underline spans, and places the cursor after the
 * inserted text. An id matching no case does nothing.
 */
package com.zendato.email.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.Selection;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.CheckBox;

import com.zendato.email.R;
import com.zendato.email.util.KeyboardUtils;
import com.zendato.email.view.ColorPickerPopup;

final class ComposeToolbarClickListener implements View.OnClickListener {

    /** メール作成 */
    final MailMessageCompose compose;

    /**
     * コンストラクタ<br>
     * @param compose メール作成
     */
    ComposeToolbarClickListener(final MailMessageCompose compose) {

        this.compose = compose;
    }

    @Override
    public final void onClick(final View v) {

        switch (v.getId()) {

            // Posting to the scroll bar runs the chooser on a later pass of the UI thread, after
            // the keyboard has been asked to hide and editing mode has been left.
            case R.id.btn_add_clone_attachment:
                // キーボードを閉じる。
                KeyboardUtils.hideKeyboard(compose, compose.messageEdit);
                // 編集モードを解除する。
                compose.setSearchMode(false);
                // 添付ファイル選択画面を表示する。
                compose.scrollBar.post(new AttachmentExploreRunnable(this));
                break;
            case R.id.btn_add_image_attachment:
                // ギャラリーを開く。
                final Intent imgIntent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // The picked image comes back to the compose activity's result callback with
                // request code 3.
                compose.startActivityForResult(imgIntent, 3);
                break;

            case R.id.checkbox_style_bold:
                // Each style checkbox passes its own tag name, here strong, to setFormatStyle. By
                // the time onClick runs, the tap has already toggled the checkbox's checked state.
                MailMessageCompose.setFormatStyle(compose, (CheckBox) v,
                        "strong");
                break;
            case R.id.checkbox_style_italic:
                // 斜体のチェックボックスをタップしたときには
                // 文字スタイルを変更する。
                MailMessageCompose.setFormatStyle(compose, (CheckBox) v,
                        "em");
                break;
            case R.id.checkbox_style_underline:
                // 下線のチェックボックスをタップしたときには
                // 文字スタイルを変更する。
                MailMessageCompose.setFormatStyle(compose, (CheckBox) v,
                        "u");
                break;
            // A new popup is built on each tap and kept in compose.colorPopup until
            // ColorPopupDismissListener clears it. The chosen colour goes to
            // compose.colorListener.
            case R.id.icon_style_color:
                // 色選択のアイコンをタップしたときにはパレットを出す。
                // カラーピッカーを作成する。
                compose.colorPopup = new ColorPickerPopup(compose);
                // 色選択リスナを登録する。
                compose.colorPopup.setColorListener(compose.colorListener);
                // ポップアップ閉じるときのリスナを登録する。
                compose.colorPopup.setOnDismissListener(new ColorPopupDismissListener(this));
                compose.colorPopup.show(compose.colorIcon, compose.textStyleBar);
                break;
            case R.id.btn_text_redo_button: {
                final UndoRedoHistory history = compose.composeHelper;
                final UndoEntry redo;
                // Redo is possible only while index is below the entry count. The entry at index
                // is reapplied and index moves past it: with 3 entries and index 1, entry 1 is
                // redone and index becomes 2.
                if (history.index == history.entries.size()) {
                    // リドゥ可能な項目がない。
                    redo = null;
                } else {
                    redo = (UndoEntry) history.entries.get(history.index);
                    history.index++;
                }
                if (redo != null) {
                    final Editable text = compose.messageEdit.getText();
                    // Replace old text with new text
                    final int start = redo.start;
                    // Before the redo, oldText occupies start..start+oldText.length(), and null
                    // counts as length 0; for example, an oldText of abc at start 5 means 5..8 is
                    // replaced with newText.
                    final int end = start + (redo.oldText == null ? 0 : redo.oldText.length());
                    // compose.insertingImage is true only while the replace runs.
                    compose.insertingImage = true;
                    text.replace(start, end, redo.newText == null ? "" : redo.newText);
                    compose.insertingImage = false;
                    // Remove UnderlineSpans
                    UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
                    for (UnderlineSpan span_ : spans) {
                        text.removeSpan(span_);
                    }

                    // The cursor lands after the reapplied newText, or at start when newText is
                    // null.
                    Selection.setSelection(text, redo.newText == null ? start
                            : start + redo.newText.length());
                }
                break;
            }
            case R.id.btn_text_undo_button: {
                final UndoRedoHistory history = compose.composeHelper;
                final UndoEntry undo;
                // Undo is possible only when index is above 0. index is lowered first, so the
                // entry just below it is reverted: with index 2, entry 1 is undone and index
                // becomes 1, which makes entry 1 the next redo.
                if (history.index == 0) {
                    // アンドゥ可能な項目がない。
                    undo = null;
                } else {
                    history.index--;
                    undo = (UndoEntry) history.entries.get(history.index);
                }
                if (undo != null) {
                    final Editable text = compose.messageEdit.getText();
                    // Replace text with old text
                    final int start = undo.start;
                    // Once the entry is applied, newText occupies start..start+newText.length(),
                    // and that range is swapped back for oldText.
                    final int end = start + (undo.newText == null ? 0 : undo.newText.length());
                    compose.insertingImage = true;
                    text.replace(start, end, undo.oldText == null ? "" : undo.oldText);
                    compose.insertingImage = false;
                    // Remove UnderlineSpans
                    UnderlineSpan[] spans = text.getSpans(0, text.length(), UnderlineSpan.class);
                    for (UnderlineSpan span : spans) {
                        text.removeSpan(span);
                    }

                    // The cursor lands after the restored oldText, or at start when oldText is
                    // null.
                    Selection.setSelection(text, undo.oldText == null ? start
                            : start + undo.oldText.length());
                }
                break;
            }
        }
    }
}
