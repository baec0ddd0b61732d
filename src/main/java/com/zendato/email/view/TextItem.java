package com.zendato.email.view;

/**
 * Text list item.
 */
public final class TextItem extends DialogListItem {

    /**
     * Title Text.
     */
    public String title = null;
    
    /**
     * Custom Object.
     */
    public Object tag = null;
    
    /**
     * @param text title
     * @param tagObject tag
     */
    public TextItem(final String text, final Object tagObject) {
        this.title = text;
        // tag is not displayed; it is carried so the selection callback can recover the chosen
        // value.
        this.tag = tagObject;
    }
}
