/*
 * Shows a list of titled entries in a PopupWindow placed near an anchor view and reports which one
 * is tapped. Callers add entries with addItem or addSectionItem; show then binds them through
 * PopupItemAdapter and MenuCellBinder. MenuItemClickListener passes a tapped item to the selection
 * listener and dismisses the popup 200 ms later, while MenuDismissListener forwards every window
 * close to the dismiss callback. Both listeners are read from fields when events arrive, so they
 * may be set before or after show.
 */
package com.zendato.email.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.util.ThemeHelper;

import java.util.ArrayList;

public final class SettingsPopupMenu
{
   /**
    * MenuItem entries handed to the adapter in show and indexed by position in
    * MenuItemClickListener, so both see the same order.
    */
   ArrayList items = new ArrayList();
   
   private Context context;
   
   private PopupWindow popupWindow;

   private View contentView;
   
   private AdapterView.OnItemClickListener itemClickListener = new MenuItemClickListener(this);

   OnItemSelectedListener itemSelectedListener = null;

   OnDismissCallback dismissCallback = null;

   private PopupWindow.OnDismissListener onDismissListener = new MenuDismissListener(this);
   
   int layoutRes;
   
   public SettingsPopupMenu(Context context, String title)
   {
    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    this.layoutRes = R.layout.popup_settings;
    this.context = context;

    contentView = inflater.inflate(this.layoutRes , null);
    // The window is created focusable and wrap-content; show resets its width and height before it
    // appears.
    popupWindow = new PopupWindow(contentView, LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, true);
    popupWindow.setOnDismissListener(onDismissListener);
    popupWindow.setOutsideTouchable(true);
    boolean isTablet = DeviceUtils.isTablet(context.getResources());
    // Tablets hide the title bar, so the title argument is only displayed on phones.
    if (isTablet) 
    {
            contentView.findViewById(R.id.titlebar_layout).setVisibility(View.GONE);
    }
    else
    {
            contentView.findViewById(R.id.titlebar_layout).setVisibility(View.VISIBLE);
            ((TextView)contentView.findViewById(R.id.text_title_name)).setText(title);
    }
   }
   
   public final MenuItem addSectionItem(String sectionTitle, String title) {
           // Every section item gets code 13; only addItem lets the caller choose the code.
           MenuItem sectionItem = new CodedMenuItem(13, title);
           sectionItem.sectionTitle = sectionTitle;
           
           items.add(sectionItem);
           return sectionItem;
   }
   
   public final MenuItem addItem(int code, String title)
   {
           MenuItem item = new CodedMenuItem(code, title);
           items.add(item);

           return item;
   }
   
   public final void show(View anchorView)
   {
           Resources res = context.getResources();
           int displayWidth = DeviceUtils.getDisplayWidth(res);
           int menuWidth = (int)res.getDimension(R.dimen.popup_settings_minium_with);
           int marginWidth = (int)res.getDimension(R.dimen.popup_settings_padding_top);
           res.getDimension(R.dimen.popup_settings_padding_bottom);
           // The width rule shrinks the menu to fit the display minus three top-padding
           // dimensions. Example: display 480, menu 500 and padding 16 give a margin of 48; 480 is
           // less than 548, so the width becomes 432.
           int margin = marginWidth * 3;
           if (displayWidth < menuWidth + margin) 
           {
                   menuWidth = displayWidth - margin;
           }
           
           final Rect rect = new Rect();
           // The anchor's on-screen rectangle places the popup's top-left at the anchor's left
           // edge, marginWidth below its top.
           anchorView.getGlobalVisibleRect(rect);
           
           ThemeHelper.getInstance();
           // Theme types from 4 upward replace the title bar background; other theme types keep
           // the layout's own background.
           if (ThemeHelper.getThemeType() >= 4) 
           {
                   View titleBar = contentView.findViewById(R.id.titlebar_layout);
                   if (titleBar != null) 
                   {
                           titleBar.setBackgroundResource(R.drawable.title_bar_background_os7_black);
                   }
           }
           
           popupWindow.setBackgroundDrawable(res.getDrawable(R.drawable.popup_menu_topleft_background));
           popupWindow.setAnimationStyle(android.R.style.Animation_Toast);
           popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
           popupWindow.setWidth(menuWidth);
           
           popupWindow.showAtLocation(anchorView, Gravity.LEFT|Gravity.TOP, rect.left, rect.top + marginWidth);

           // Each call to show builds a new adapter over items and attaches the click listener
           // after the window is already showing.
           ListView menuList = (ListView) contentView.findViewById(R.id.menu_list);
           PopupItemAdapter adapter = new PopupItemAdapter(context, R.layout.cell_settings_popup_item, items);
           CellBinder binder = new MenuCellBinder(this);
           adapter.setCellBinder(binder);
           menuList.setAdapter(adapter);
           menuList.setOnItemClickListener(itemClickListener);
   }
   
   public final void dismiss() {
           // Dismiss failures are logged rather than thrown, so callers such as the delayed
           // dismiss runnable need no handling.
           try {
                   popupWindow.dismiss();
           } catch (Exception e) {
                   DebugLog.error("ZENDATO_MAIL", "dismiss - Exception=" + e.getMessage(), e);
           }
   }
   
   /**
    * With a null listener, a tap only closes the popup.
    */
   public final void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
           this.itemSelectedListener = itemSelectedListener;
   }
   
   /**
    * A null callback makes window dismissals silent.
    */
   public final void setDismissCallback(OnDismissCallback dismissCallback) {
           this.dismissCallback = dismissCallback;
   }
}
