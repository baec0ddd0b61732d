/*
 * Base menu entry holding a title and an optional section header title.
 */
package com.zendato.email.view;

public abstract class MenuItem {
        public int type = 2;

        public String title;
        public String sectionTitle;

        MenuItem(String title) {
                this.title = title;
        }
}
