/*
 * Dropdown popup listing address suggestions beneath an anchor view. Callers add AddressItem rows
 * with addItem and then call show. show sizes and places the PopupWindow, and only then builds a
 * fresh list adapter over the items list. A row tap goes through AddressItemClickListener to
 * selectionListener, followed by a delayed dismiss. The window is focusable and closes on outside
 * touches.
 */
package com.zendato.email.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;

import java.util.ArrayList;

public final class AddressPopup {

    private PopupWindow popupWindow = null;

    private Context context;
    
    /**
     * This list is shared with AddressItemClickListener, which indexes it by row position. Nothing
     * in this class clears it, so rows accumulate across addItem calls.
     */
    ArrayList items = new ArrayList();
    
    private View contentView;
    
    private int layoutRes;

    private OnItemClickListener itemClickListener = new AddressItemClickListener(this);
    
    /**
     * Package-visible so the item click listener can reach it; while it is null, a tap only
     * dismisses the popup.
     */
    AddressSelectedListener selectionListener = null;
    
    public AddressPopup(Context context) {
        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        layoutRes = R.layout.popup_address;
        
        this.context = context;
        
        contentView = inflater.inflate(layoutRes, null);//popup_address

        // Both dimensions start as WRAP_CONTENT; show always overrides the width and caps the
        // height only for long lists.
        popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);

        popupWindow.setOutsideTouchable(true);
    }

    public final void addItem(String label, String target) {
        AddressItem item = new AddressItem(this, label, target);
        items.add(item);
    }

    public final void show(View view) {
        Resources resources = context.getResources();
        
        int MINIMUN_WIDTH = (int)resources.getDimension(R.dimen.popup_address_minium_width);

        int BOTTOM_MARGIN = (int)resources.getDimension(R.dimen.popup_address_bottom_margin);
        
        int LEFT_MARGIN = (int)resources.getDimension(R.dimen.popup_address_left_margin);
        
        int ITEM_HEIGHT = (int)resources.getDimension(R.dimen.popup_address_item_height);
        
        int ITEM_MAX_COUNT = resources.getInteger(R.integer.popup_address_item_max_count);
        
        int ITEM_MIN_COUNT = resources.getInteger(R.integer.popup_address_item_min_count);
        
        Rect rect = new Rect();
        
        int popupHeight = 0;
        
        view.getGlobalVisibleRect(rect);
        
        popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.popup_menu_topleft_background));

        popupWindow.setAnimationStyle(android.R.style.Animation_Toast);

        int orientation = resources.getConfiguration().orientation;
        
        switch (orientation) {
        
        case Configuration.ORIENTATION_LANDSCAPE:
            // The height is capped only when rows exceed the count. In landscape, with an item
            // height of 48 px, a minimum count of 3 and 5 items, the popup is 144 px tall. With 3
            // or fewer items, whatever height the window already had is kept.
            if (items.size() > ITEM_MIN_COUNT) {
                popupHeight = ITEM_HEIGHT * ITEM_MIN_COUNT;

                popupWindow.setHeight(popupHeight);
            }
            
            break;
            
        case Configuration.ORIENTATION_PORTRAIT:
        default:
            // Portrait and any other orientation use the larger max count as the cap instead.
            if (items.size() > ITEM_MAX_COUNT) {
                popupHeight = ITEM_HEIGHT * ITEM_MAX_COUNT;

                popupWindow.setHeight(popupHeight);
            }
            
            break;
        
        }
        
        popupWindow.setWidth(MINIMUN_WIDTH);
        // The x value is the visible rect's right edge minus the measured width, which aligns the
        // popup with the anchor's left edge. The y value is the anchor's bottom, raised by the
        // bottom margin.
        popupWindow.showAtLocation(view,
                                   Gravity.TOP | Gravity.LEFT, 
                                   rect.right - view.getMeasuredWidth(),  
                                   rect.top + view.getMeasuredHeight() - BOTTOM_MARGIN);

        ListView listView = (ListView)contentView.findViewById(R.id.menu_list);

        // A new adapter is built on every show, after the window appears, so rows added since the
        // last show are listed.
        PopupItemAdapter adapter = new PopupItemAdapter(context, R.layout.popup_address_item, items);
        adapter.setCellBinder(new AddressItemBinder(this));
        
        listView.setAdapter(adapter);
        
        listView.setOnItemClickListener(itemClickListener);
    }

    public final void dismiss() {
        try {
            // Any failure while dismissing is logged rather than thrown.
            popupWindow.dismiss();
            
        } catch (Exception e) {
            DebugLog.error("ZENDATO_MAIL", "dismiss - Exception=" + e.getMessage(), e);
        }
    }

    public final void relayout() {
        // update re-applies the window layout only while the popup is on screen.
        if (popupWindow.isShowing()) {
            popupWindow.update();
        }
    }

    public final void setOnDismissListener(OnDismissListener dismissListener) {
        popupWindow.setOnDismissListener(dismissListener);
    }

    public final void setSelectionListener(AddressSelectedListener selectedListener) {
        this.selectionListener = selectedListener;
    }

}
