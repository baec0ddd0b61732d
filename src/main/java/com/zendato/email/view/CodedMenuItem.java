/*
 * Menu entry carrying an integer code next to the title it passes to MenuItem.
 */
package com.zendato.email.view;

public final class CodedMenuItem extends MenuItem {
        public int code;

        public CodedMenuItem(int code, String title) {
                super(title);
                this.code = code;
        }
}
