/*
 * Popup offering ten fixed color swatches in a grid, with a cancel button. The constructor
 * inflates the layout, wires the cancel button to CancelClickListener, and wires the grid to
 * ColorAdapter and ColorItemClickListener. show then picks a layout. On tablets it is a fixed-size
 * bubble beside the anchor, placed above or below it. Elsewhere it is a full-width panel at the
 * screen bottom whose height and column count depend on orientation. A picked swatch's drawable id
 * goes to colorListener, and the popup closes.
 */
package com.zendato.email.view;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import com.zendato.email.R;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.debug.DebugLog;

import java.util.ArrayList;

public final class ColorPickerPopup {

    /**
     * The static block fills this list once, so every instance shares the same ten drawable ids,
     * and this order is the grid order.
     */
    private static ArrayList colors = new ArrayList();

    private Context context = null;

    /**
     * Package-visible because ColorAdapter inflates its cells with it.
     */
    LayoutInflater inflater = null;
    
    private PopupWindow popupWindow = null;

    private View contentView = null;

    private GridView gridView = null;

    private Button cancelButton = null;
    
    /**
     * ColorItemClickListener reads this; while it is null, a tap only dismisses the popup.
     */
    ColorSelectedListener colorListener = null;

    private View.OnClickListener cancelClickListener = new CancelClickListener(this);
    
    private OnItemClickListener itemClickListener = new ColorItemClickListener(this);

    static {
        colors.add(R.drawable.color_black);
        colors.add(R.drawable.color_blue);
        colors.add(R.drawable.color_brown);
        colors.add(R.drawable.color_gray);
        colors.add(R.drawable.color_green);
        colors.add(R.drawable.color_light_blue);
        colors.add(R.drawable.color_orange);
        colors.add(R.drawable.color_pink);
        colors.add(R.drawable.color_purple);
        colors.add(R.drawable.color_red);
    }

    public ColorPickerPopup(Context context) {
        this.context = context;
        
        inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        contentView = inflater.inflate(R.layout.popup_grid, null);
        
        gridView = (GridView)contentView.findViewById(R.id.grid_view);
        
        cancelButton = (Button)contentView.findViewById(R.id.btn_cancel);
        
        cancelButton.setOnClickListener(cancelClickListener);
        
        // The window is focusable, spans the full width, and is set never to need the soft
        // keyboard.
        popupWindow = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, true);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NOT_NEEDED);

        gridView.setAdapter(new ColorAdapter(this, colors));
        gridView.setOnItemClickListener(itemClickListener);
    }

    public final void show(View anchor, View parent) {
        Resources resources = context.getResources();
        
        Rect anchorRect = new Rect();

        anchor.getGlobalVisibleRect(anchorRect);

        int orientation = resources.getConfiguration().orientation;
        
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        
        int widthPixels = displayMetrics.widthPixels;
        
        int heightPixels = displayMetrics.heightPixels;

        int minPixels = 0;

        // minPixels takes the shorter screen side, and heightPixels is then raised to the longer
        // side.
        if (widthPixels < heightPixels) {
            minPixels = widthPixels;
        } else {
            minPixels = heightPixels;
        }
        
        if (widthPixels >= heightPixels) {
            heightPixels = widthPixels;
        }
        
        // screen height for the current orientation
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            // Outside landscape the longer side wins. On a 1080x1920 screen, minPixels ends as
            // 1920 in portrait and 1080 in landscape.
            minPixels = heightPixels;
        }

        // The anchor has room below when its bottom sits more than one empty-list-item height
        // above that screen height. For example, a height of 1920, an item height of 100 and an
        // anchor bottom of 1500 give 1820 > 1500, which is true.
        boolean isAnchorBelow = (minPixels - (int)resources.getDimension(R.dimen.empty_list_item_height) > anchorRect.bottom);
        
        // Tablets get a fixed-size five-column bubble. Its left edge is one popup width left of
        // the anchor's left, shifted right by the left margin.
        if (DeviceUtils.isTablet(resources)) {
            int POPUP_WIDTH = (int)resources.getDimension(R.dimen.popup_color_minium_width);

            int POPUP_HEIGHT = (int)resources.getDimension(R.dimen.popup_color_minium_height);
            
            int SIZE_1DP = (int)resources.getDimension(R.dimen.size_measure_1dp);

            int LEFT_MARGIN = (int)resources.getDimension(R.dimen.popup_color_left_margin);

            Rect rect = new Rect();
            
            parent.getGlobalVisibleRect(rect);
            
            gridView.setNumColumns(5);

            if (isAnchorBelow) {
                popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.popup_menu_topright_background));

                popupWindow.setOutsideTouchable(true);

                popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
                
                popupWindow.setWidth(POPUP_WIDTH);
                
                popupWindow.setHeight(POPUP_HEIGHT);

                // The bubble's top is placed at the parent's visible bottom, raised by 16 dp.
                popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.TOP, anchorRect.left - POPUP_WIDTH + LEFT_MARGIN, rect.bottom - SIZE_1DP * 16);

            } else {
                popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.popup_menu_bottomright_background));

                popupWindow.setOutsideTouchable(true);

                popupWindow.setAnimationStyle(android.R.style.Animation_Toast);

                popupWindow.setWidth(POPUP_WIDTH);
                
                popupWindow.setHeight(POPUP_HEIGHT);

                // With BOTTOM gravity, y counts up from the screen bottom, so the bubble's bottom
                // sits the parent's measured height minus 16 dp above it.
                popupWindow.showAtLocation(anchor, Gravity.LEFT | Gravity.BOTTOM, anchorRect.left - POPUP_WIDTH + LEFT_MARGIN, parent.getMeasuredHeight() - SIZE_1DP * 16);
            }
        } else {
            int height = 0;
            
            Configuration configuration = resources.getConfiguration();

            Rect rect = new Rect();
            
            parent.getGlobalVisibleRect(rect);
            
            popupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
            
            popupWindow.setOutsideTouchable(true);

            popupWindow.setBackgroundDrawable(resources.getDrawable(R.drawable.bg_menu));
            
            // The default phone height fills the space from the parent's bottom to the screen
            // bottom. A 1920 screen height, a parent top of 200 and a parent height of 300 give
            // 1420.
            height = minPixels - (rect.top + parent.getMeasuredHeight());
            
            // When the anchor lacks room below, a fixed keypad-sized dimension replaces that
            // height. Landscape uses six columns and portrait four.
            if (configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                if (!isAnchorBelow) {
                    height = (int)resources.getDimension(R.dimen.popup_overlay_keypad_horizontal_height);
                }
                    
                gridView.setNumColumns(6);
            } else {
                if (!isAnchorBelow) {
                    height = (int)resources.getDimension(R.dimen.popup_overlay_kaypad_vertiacl_height);
                }
                
                gridView.setNumColumns(4);
            }
            
            popupWindow.setHeight(height);

            // Shown flush with the bottom of the screen with zero offsets, sliding in with the
            // input-method animation set above.
            popupWindow.showAtLocation(anchor, 
                                       Gravity.BOTTOM,
                                       0, 
                                       0);
        }
    }

    public final void dismiss() {
        try {
            // Any failure while dismissing is logged rather than thrown.
            popupWindow.dismiss();
        } catch (Exception e) {
            DebugLog.error("ZENDATO_MAIL", "dismiss - Exception=" + e.getMessage(), e);
        }
    }

    public final void setColorListener(ColorSelectedListener colorListener) {
        this.colorListener = colorListener;
    }

    public final void setOnDismissListener(OnDismissListener dismissListener) {
        popupWindow.setOnDismissListener(dismissListener);
    }

}
