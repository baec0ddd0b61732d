/*
 * Holds one alias row for display, with its signature kept both as HTML and as extracted plain
 * text.
 */
package com.zendato.email.activity.account;

import android.database.Cursor;
import android.text.TextUtils;

import com.zendato.email.util.HtmlTextExtractor;

final class AliasItem {

    public long id;
    public String name;
    public String email;
    public String replyAddress;
    public String signaturePlain;
    public String signatureHtml;

    AliasItem() {}

    /**
     * Reads the row the cursor is on and skips column 4; signaturePlain stays null when the HTML
     * is null or empty.
     */
    public static AliasItem fromCursor(Cursor cursor) {
        AliasItem alias = new AliasItem();
        alias.id = cursor.getLong(0);
        alias.name = cursor.getString(1);
        alias.email = cursor.getString(2);
        alias.replyAddress = cursor.getString(3);
        alias.signatureHtml = cursor.getString(5);

        if (!TextUtils.isEmpty(alias.signatureHtml)) {
            alias.signaturePlain = HtmlTextExtractor.extract(alias.signatureHtml);
        }

        return alias;
    }
}
