package com.zendato.email.view.swipe.list;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zendato.email.R;

/**
 * A list row that holds the adapter's own row view on top of a bar of actions (read, star, move,
 * delete). Sliding the content aside shows the actions.
 */
public class SwipeItemView extends FrameLayout {

    private final LinearLayout actionBar;

    private View contentView;

    SwipeItemView(Context context, View content, View.OnClickListener actionListener) {
        super(context);
        actionBar = new LinearLayout(context);
        actionBar.setOrientation(LinearLayout.HORIZONTAL);
        actionBar.setGravity(Gravity.CENTER_VERTICAL);
        addAction(R.drawable.btn_toggle_read_selector, actionListener);
        addAction(R.drawable.btn_star_big_buttonless_on, actionListener);
        addAction(R.drawable.btn_mail_move_selector, actionListener);
        addAction(R.drawable.btn_mail_delete_selector, actionListener);
        addView(actionBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setContentView(content);
    }

    private void addAction(int iconRes, View.OnClickListener listener) {
        ImageView action = new ImageView(getContext());
        action.setImageResource(iconRes);
        action.setScaleType(ImageView.ScaleType.CENTER);
        action.setId(iconRes);
        action.setOnClickListener(listener);
        actionBar.addView(action, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    /**
     * @return the row view the wrapped adapter made
     */
    public View getContentView() {
        return contentView;
    }

    final void setContentView(View content) {
        if (contentView == content) {
            return;
        }
        if (contentView != null) {
            removeView(contentView);
        }
        contentView = content;
        addView(content, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * Moves the content aside by offset pixels (0 shows it whole).
     */
    final void setOffset(float offset) {
        contentView.setTranslationX(offset);
        actionBar.setVisibility(offset == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    final float getOffset() {
        return contentView.getTranslationX();
    }
}
