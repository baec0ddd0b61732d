/*
 * A recipient field that turns typed addresses into chip TextViews, placed by hand inside a
 * RelativeLayout through left and top margins. Each chip's tag is an AddressChip that holds its
 * name, address, position and selected flag. addressViews keeps the chips in display order and
 * drives layout, validation and getAddresses. Adding, removing and width changes share one flow:
 * place each chip from the previous one, wrapping to a new row when the remaining screen width is
 * too small, store the point on the tag, apply it as margins, then let layoutInput put the input
 * after the last chip. Collapsing hides the chips and shows their names as the input hint.
 */
package com.zendato.email.view;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.common.ThemeManager;
import com.zendato.email.util.DisplayUtils;
import com.zendato.email.util.KeyboardUtils;
import com.zendato.email.mail.MailAddress;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Container for address edit text views.
 */
public class EditTextAddress extends RelativeLayout {
	ThemeManager themeManager = ThemeManager.getInstance();
	
    private boolean isTablet = false;
    private int screenWidth;
    /**
     * Half the screen width on phones and 0.6 of it on tablets. Once the last chip's right edge
     * passes it, layoutInput moves the input onto the next row.
     */
    private int maxRowWidth;		// Derived from the screen width
    /**
     * Subtracted together with the row width from the screen width to size the input on the chips'
     * row.
     */
    private int edgeMargin;
    /**
     * Vertical offset for the input when it wraps, and the fallback height for a chip not yet
     * measured.
     */
    private int rowHeight;
	private int horizontalGap;
	private int verticalGap;
    
	/**
	 * Replaced in the constructor with a dp-based value. It is added to each side of a chip's text
	 * width and to the right edge passed to layoutInput.
	 */
	private int padding = 10;
    private float textSize = 15;
	
	RelativeLayout addressContainer = null;
    private LinearLayout editContainer = null;
    EditText inputField = null;
    String hintText = null;
    Button addressButton = null;
    
    int selectedTextColor;
    int normalTextColor;
    
    /**
     * Chips in display order; each entry is a TextView whose tag is its AddressChip. Every layout
     * pass walks this list from the start.
     */
    ArrayList addressViews = new ArrayList();	// List of TextViews filled with addresses.
    /**
     * Saved by layoutInput so that layoutInputLine(false) can restore the input's place and width
     * after collapsing. A lastWidth of 0 means no layout has happened yet, and the input fills the
     * parent.
     */
    private Point cursorPosition = new Point(0, 0);
    private int lastWidth = 0;
    
    boolean collapsed = false;
    /**
     * When set, the next addRecipient leaves the current hint alone and clears this flag instead
     * of blanking the hint.
     */
    boolean hintSuppressed = false;
    TextWatcher externalWatcher = null;
    AddressSelectionListener addressListener = null;
    
    public EditTextAddress(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        // Attributes
        final Configuration currentConfiguration = context.getResources().getConfiguration();
        // Example: on a phone with screenWidth 720, maxRowWidth becomes 360.
        this.screenWidth = DisplayUtils.getInstance(context).getScreenWidth(currentConfiguration.orientation);
        
        this.isTablet = (DisplayUtils.getInstance(context).getDeviceType() == 2);
		if(isTablet) {
			this.maxRowWidth = (int)(this.screenWidth * 0.6);
	        this.edgeMargin = DisplayUtils.dpToPx(context, 20);
	        this.rowHeight = DisplayUtils.dpToPx(context, 52);
	        
	        this.horizontalGap = DisplayUtils.dpToPx(context, 4);
	        this.verticalGap = DisplayUtils.dpToPx(context, 2);
	        
	        this.padding = DisplayUtils.dpToPx(context, 20);
	        this.textSize = 19;
		}else {
			this.maxRowWidth = (int)(this.screenWidth * 0.5);
	        this.edgeMargin = DisplayUtils.dpToPx(context, 10);
	        this.rowHeight = DisplayUtils.dpToPx(context, 44);
	        
	        this.horizontalGap = DisplayUtils.dpToPx(context, 2);
	        this.verticalGap = DisplayUtils.dpToPx(context, 1);
	        
	        this.padding = DisplayUtils.dpToPx(context, 10);
		}
        
        this.normalTextColor = Color.rgb(220, 220, 220);
        this.selectedTextColor = Color.rgb(240, 240, 240);
        
        // Layout
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        if (inflater != null) {
        	inflater.inflate(R.layout.edittext_address, this);
        }

        addressContainer = (RelativeLayout) findViewById(R.id.layout_addresses);	// Address frame
        editContainer = (LinearLayout) findViewById(R.id.layout_edit_text);		// Edit frame
        
        inputField = (EditText) findViewById(R.id.edit_text_input);
        // The listener fields are declared at the end of the class, but as field initializers they
        // are created right after super() returns. They are therefore already non-null when this
        // body attaches them.
        inputField.setOnKeyListener(keyListener);
        inputField.setOnEditorActionListener(editorActionListener);
        inputField.setOnTouchListener(touchListener);				
        inputField.setOnFocusChangeListener(focusListener);
        inputField.addTextChangedListener(textWatcher);
        inputField.setFilters(new InputFilter[] { new AddressInputFilter(this) });
        
        addressButton = (Button) findViewById(R.id.btn_open_contect);
		this.addressButton.setBackgroundResource(ThemeManager.getThemedResource(R.xml.btn_add_item));
		this.addressButton.setOnClickListener(contactClickListener);
        
        // Stays empty until setHintResource is called, so setupView and setCollapsed show no hint
        // before then.
        hintText = "";
    }
    
    /**
	 * Compute the position for a child view, given the previous one.
	 */
	private Point computePosition(TextView prev, TextView next) {
		Point p = null;
		// Uses measured sizes, so it only gives correct points after the views have been measured.
		// Example: screenWidth 720, prev at x 0 with width 200 leaves 520; a next chip 300 wide
		// stays on the row at x 200 plus horizontalGap, while one 600 wide wraps to x 0 one row
		// height plus verticalGap lower.
		if (prev == null) {
			p = new Point(0, 0);
		} else {
			AddressChip atag = (AddressChip) prev.getTag();
			int prevRight = atag.position.x + prev.getMeasuredWidth();
			int widthRemaining = screenWidth - prevRight;
			if (widthRemaining < next.getMeasuredWidth()) {
				p = new Point(0, atag.position.y + prev.getMeasuredHeight() + verticalGap);
			} else {
				p = new Point(atag.position.x + prev.getMeasuredWidth() + horizontalGap, atag.position.y);
			}
		}
		return p;
	}

    /**
	 * Position the input area.
	 * 
	 * @param p Position in the frame
	 * @param rowWidth Right edge of the last address view or 0 if none.
	 */
	private void layoutInput(Point p, int rowWidth) {
		ViewGroup.MarginLayoutParams editLayout = new ViewGroup.MarginLayoutParams(editContainer.getLayoutParams());
		RelativeLayout.LayoutParams editParams;
		// Example: maxRowWidth 360 and rowWidth 400 put the input one rowHeight below p.y at full
		// width. With rowWidth 300, screenWidth 720 and edgeMargin 10, it stays on the row with
		// width 410.
		if (maxRowWidth < rowWidth) {
			editLayout.setMargins(0, p.y + rowHeight, 0, 0);
			editParams = new RelativeLayout.LayoutParams(editLayout);
			editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			editParams.width = LayoutParams.FILL_PARENT;
		} else {
			editLayout.setMargins(0, p.y, 0, 0);
			editParams = new RelativeLayout.LayoutParams(editLayout);
			editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			if (rowWidth <= 0){
				editParams.width = LayoutParams.FILL_PARENT;
			}else{
				editParams.width = screenWidth - (edgeMargin + rowWidth);
			}
		}
		editContainer.setLayoutParams(editParams);
		// The applied margins and width are kept for layoutInputLine.
		cursorPosition.x = editLayout.leftMargin;
		cursorPosition.y = editLayout.topMargin;
		lastWidth = editParams.width;
	}    

	/**
	 * Set the hint for the text input.
	 */
	public final void setHintResource(int resId) {
		hintText = getContext().getString(resId);
		inputField.setHint(hintText);
	}

	/**
	 * Update the view width for the given orientation and lay out the address views again.
	 */
	public final void updateWidth(Context c, int orientation) {
		// The screen width is read for the given orientation, not the view's own width, and
		// maxRowWidth is recomputed from it.
		screenWidth = DisplayUtils.getInstance(c).getScreenWidth(orientation);
		if(isTablet) {
			maxRowWidth = (int)(screenWidth * 0.6);
		}else {
			maxRowWidth = (int)(screenWidth * 0.5);
		}
		
		TextView prev = null;
        
        if (! addressViews.isEmpty()) {
        	for (Iterator iter = addressViews.iterator(); iter.hasNext(); ) {
        		TextView next = (TextView) iter.next();
        		Point p = computePosition(prev, next);
        		((AddressChip) next.getTag()).position = p;

        		// Relayout
        		ViewGroup.MarginLayoutParams nextLayout = new ViewGroup.MarginLayoutParams(next.getLayoutParams());
        		nextLayout.setMargins(p.x, p.y, 0, 0);
        		next.setLayoutParams(new RelativeLayout.LayoutParams(nextLayout));
        		prev = next;
        	}

        	TextView last = lastAddressView();
        	if (last != null) {
        		Point p = ((AddressChip) last.getTag()).position;
        		// The input's row width is the last chip's right edge plus padding; with no chips
        		// the input goes to the origin at full width.
        		int right = p.x + last.getMeasuredWidth() + padding;
        		layoutInput(p, right);
        	}

        } else {
        	layoutInput(new Point(0, 0), 0);
        }
	}

	public final void setQueryWatcher(TextWatcher watcher) {
		externalWatcher = watcher;
	}
	
	public final void setRecipientCallback(AddressSelectionListener listener) {
		this.addressListener = listener;
	}

	/**
	 * Remove the address matching a specific text, ignoring case.
	 */
	public final void removeAddressByText(String text) {
		boolean found = false;
        // The list is copied to an array so the removal does not disturb iteration. Only the first
        // case-insensitive match is removed.
        TextView[] views = (TextView[]) addressViews.toArray(new TextView[] { });
        for (int i = 0, n = views.length; i < n; i++) {
        	TextView view = views[i];
        	AddressChip atag = (AddressChip) view.getTag();
        	if (text.equalsIgnoreCase(atag.address)) {
        		found = true;
        		removeAddressView(view);
        		break;
        	}
        }

        // Chips are reflowed only when one was removed and some remain; if the list is empty, the
        // input returns to the origin whether or not a match was found.
        if (found && ! addressViews.isEmpty()) {
        	TextView prev = null;
        	for (Iterator iter = addressViews.iterator(); iter.hasNext(); ) {
        		TextView next = (TextView) iter.next();
        		AddressChip atag = (AddressChip) next.getTag();
        		Point p = computePosition(prev, next);
        		atag.position = p;

        		// Relayout
        		ViewGroup.MarginLayoutParams nextLayout = new ViewGroup.MarginLayoutParams(next.getLayoutParams());
        		nextLayout.setMargins(p.x, p.y, 0, 0);
        		next.setLayoutParams(new RelativeLayout.LayoutParams(nextLayout));
        		prev = next;
        	}
        	
        	TextView last = lastAddressView();
        	if (last != null) {
        		Point p = ((AddressChip) last.getTag()).position;
        		int right = p.x + last.getMeasuredWidth() + padding;
        		layoutInput(p, right);
        	}
        } else if (addressViews.isEmpty()) {
        	layoutInput(new Point(0, 0), 0);
        }
	}	

	/**
	 * Attempt to parse text for "name" &lt;address&gt; or a single address and add it to the list.
	 */
	final boolean parseAndAdd(String text, int nameOpen, int nameClose, int addrOpen, int addrClose) {
		String name = null;
		String address = null;
		
		try {
			if (nameOpen >= 0 && nameClose >= 0 && nameOpen < nameClose) {
				name = text.substring(nameOpen + 1, nameClose).replace('"', ' ').trim();
				address = (addrOpen >= 0 && addrOpen < addrClose ? text.substring(addrOpen + 1, addrClose) : text.substring(nameClose + 1)).replace('"', ' ').trim();
				if (TextUtils.isEmpty(address) || !MailAddress.isValid(address)) {
					// The invalid-address toast appears only when the text contains an @; other
					// invalid input fails silently.
					if (address.contains("@")) {
						Toast t = Toast.makeText(getContext(), R.string.message_compose_error_invalid_email, Toast.LENGTH_SHORT);
						t.show();
					}
					return false;
				}
	
			} else {
				address = text.trim();
				if (!MailAddress.isValid(address)) {
					if (address.contains("@")) {
						Toast t = Toast.makeText(getContext(), R.string.message_compose_error_invalid_email, Toast.LENGTH_SHORT);
						t.show();
					}
					return false;
				}
			}
	
			addRecipient(address, (TextUtils.isEmpty(name) ? address : name));
			return true;
		}catch(Exception e) {
			String message = e.getMessage();
			if(!TextUtils.isEmpty(message)) {
				Toast t = Toast.makeText(getContext(), message, Toast.LENGTH_SHORT);
				t.show();
			}
		}
		return false;
	}
	
	/**
	 * Adds the typed text as a recipient: "name" &lt;address&gt; or a bare address.
	 *
	 * @return true if a recipient was added
	 */
	final boolean commitText(String text) {
		// Blank or whitespace-only text adds nothing.
		if (TextUtils.isEmpty(text.trim())) {
			return false;
		}
		int nameOpen = text.indexOf('"');
		// The closing quote is searched only after the opening one; the angle bracket positions
		// are taken from anywhere in the text.
		int nameClose = nameOpen >= 0 ? text.indexOf('"', nameOpen + 1) : -1;
		return parseAndAdd(text, nameOpen, nameClose, text.indexOf('<'), text.indexOf('>'));
	}

	private int measureTextWidth(String s) {
		// Returns 0 for an empty string. Otherwise it returns the text width at textSize plus
		// padding on each side, passed through DisplayUtils.toDensityPixels.
		if (s.length() == 0) return 0;

		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(null);
		paint.setTextSize(textSize);
		int w = (int)paint.measureText(s);
		return DisplayUtils.toDensityPixels(getContext(), w + 2 * padding);
	}
	
	/**
	 * Remove an address view explicitly.
	 */
	private void removeAddressView(TextView view) {
		// Removes the chip from both the layout and the list but repositions nothing; callers must
		// lay the chips and the input out again.
		addressContainer.removeView(view);
        addressViews.remove(view);
    }

	/**
	 * Place the input line at the top of the frame or at the saved cursor position.
	 */
    private void layoutInputLine(boolean full) {
		ViewGroup.MarginLayoutParams editLayout = new ViewGroup.MarginLayoutParams(editContainer.getLayoutParams());
		RelativeLayout.LayoutParams editParams;
		// Full mode puts the input at the top left with full width, which collapsing uses.
		// Otherwise the input returns to the place and width saved by layoutInput.
		if (full) {
			editLayout.setMargins(0, 0, 0, 0);
			editParams = new RelativeLayout.LayoutParams(editLayout);
			editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			editParams.width = LayoutParams.FILL_PARENT;
		} else {
			editLayout.setMargins(cursorPosition.x, cursorPosition.y, 0, 0);
			editParams = new RelativeLayout.LayoutParams(editLayout);
			editParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			editParams.width = (lastWidth == 0) ? LayoutParams.FILL_PARENT : lastWidth;
		}
		editContainer.setLayoutParams(editParams);
	}

	/**
	 * Convenience function to return the last address view, if any.
	 */
	private TextView lastAddressView() {
		TextView view = null;
		// Null when there are no chips.
		int i = addressViews.size() - 1;
		if (i >= 0) {
			view = (TextView) addressViews.get(i);
		}
		return view;
	}
	
	/**
	 * Clear the text input.
	 */
    public final void clearInput() {
        // The hint is cleared too, not just the text.
        inputField.setText("");
        inputField.setHint("");
    }
    
    /**
	 * Pass a lost focus to the focus listener, or restore the collapsed address view.
	 */
    public final void setEditFocus(boolean state) {
    	// Passing true reports a focus loss to the focus listener. Passing false expands a
    	// collapsed field, refocuses the input and clears its text; an uncollapsed field is left
    	// unchanged.
    	if (state) {
    		focusListener.onFocusChange(inputField, false);
    	} else {
    		if (collapsed) {
    			collapsed = false;
    			addressContainer.setVisibility(VISIBLE);
    			layoutInputLine(false);
    			inputField.requestFocus();
    			inputField.setText("");
    		}
    	}
    }
    
    /**
	 * Hides the keyboard if it's active.
	 * 
	 * @param imm Input method manager to query.
	 * @return True if the keyboard was dismissed.
	 */
	public final boolean hideSoftInput(InputMethodManager imm) {
		boolean dismissed = false;
		// Only asks to hide the keyboard when the input method is currently serving this input
		// field.
		if (imm.isActive(inputField)) {
			KeyboardUtils.hideSoftKeyboard(getContext(), inputField);
			dismissed = true;
		}
		return dismissed;
	}
	
	
	public final String getPendingText() {
    	return inputField.getText().toString();
    }
    
    /**
	 * Return true if the address list is empty.
	 */
    public final boolean hasNoRecipients() {
    	return addressViews.isEmpty();
    }

    /**
	 * Check the validity of the addresses displayed.
	 * @return True if all addresses are valid, false if at least one is not.
	 */
	public final boolean isAllValid() {
		// An empty list counts as all valid.
		for (Iterator iter = addressViews.iterator(); iter.hasNext(); ) {
			TextView view = (TextView) iter.next();
			AddressChip atag = (AddressChip) view.getTag();
			if (! MailAddress.isValid(atag.address)) {
				return false;
			}
		}
		return true;
	}
    
    /**
	 * Return an array of addresses from the address views.
	 * @return null if there are no addresses or an array of MailAddress objects.
	 */
    public final MailAddress[] getAddresses() {
    	// Returns null rather than an empty array when there are no chips. The order follows the
    	// chips, and each name is the display name, which defaults to the address.
    	if (! addressViews.isEmpty()) {
    		ArrayList al = new ArrayList();
    		for (Iterator iter = addressViews.iterator(); iter.hasNext(); ) {
    			TextView view = (TextView) iter.next();
    			AddressChip atag = (AddressChip) view.getTag();
    			al.add(new MailAddress(atag.address, atag.name));
    		}
    		return (MailAddress[]) al.toArray(new MailAddress[] { });
    	}
    	return null;
    }

    /**
	 * Remove last address.
	 */
	public final void removeLast() {
		TextView view = lastAddressView();
		if (view != null) {
			removeAddressView(view);
		}

		// Removing the tail chip does not move the others, so only the input is placed again,
		// after the new last chip.
		if (! addressViews.isEmpty()) {
			view = lastAddressView();			
			Point p = ((AddressChip) view.getTag()).position;
			int right = p.x + view.getMeasuredWidth() + padding;
			layoutInput(p, right);
		} else {
			layoutInput(new Point(0, 0), 0);
		}
	}

	/**
	 * Remove selected addresses.
	 */
	public final void removeSelected() {
		if (! addressViews.isEmpty()) {
	        // Works on an array copy because removal changes the list. The remaining chips are
	        // reflowed even when none were selected.
	        TextView[] views = (TextView[]) addressViews.toArray(new TextView[] { }); 
	        for (int i = 0, n = views.length; i < n; i++) {
	        	TextView view = views[i];
	        	AddressChip atag = (AddressChip) view.getTag();
	        	if (atag.selected) {
		    		removeAddressView(view);
	        	}
	        }

        	if (! addressViews.isEmpty()) {
	        	TextView prev = null;
	        	for (Iterator iter = addressViews.iterator(); iter.hasNext(); ) {
	        		TextView next = (TextView) iter.next();	        		
	        		AddressChip atag = (AddressChip) next.getTag();
	        		Point p = computePosition(prev, next);
	        		atag.position = p;
	
	        		// Relayout
	        		ViewGroup.MarginLayoutParams nextLayout = new ViewGroup.MarginLayoutParams(next.getLayoutParams());
	        		nextLayout.setMargins(p.x, p.y, 0, 0);
	        		next.setLayoutParams(new RelativeLayout.LayoutParams(nextLayout));
	        		prev = next;
	        	}
	        	
	        	TextView last = lastAddressView();
	        	if (last != null) {
	        		Point p = ((AddressChip) last.getTag()).position;
	        		int right = p.x + last.getMeasuredWidth() + padding;
	        		layoutInput(p, right);
	        	}
        	} else {
        		layoutInput(new Point(0, 0), 0);
        	}
		}
	}

	/**
	 * Returns true if there are selected addresses
	 */
	public final boolean hasSelected() {
		for (Iterator iter = addressViews.iterator(); iter.hasNext(); ) {
			TextView view = (TextView) iter.next();
			AddressChip atag = (AddressChip) view.getTag();
			if (atag.selected) {
				return true;
			}
		}
		return false;
	}    
    
    /**
	 * Add a single address with an optional display name.
	 */
	public final void addRecipient(String address, String person) {
		// The duplicate check compares trimmed addresses, ignoring case; a duplicate shows a toast
		// and adds nothing.
		final String addr = address.trim();
		boolean found = false;
		for (Iterator iter = addressViews.iterator(); iter.hasNext(); ) {
			TextView view = (TextView) iter.next();
			AddressChip atag = (AddressChip) view.getTag();
			if (atag.address.equalsIgnoreCase(addr)) {
	    		found = true;
	    		break;
			}
		}
		
		if (found) {
			Toast t = Toast.makeText(getContext(), R.string.message_compose_duplicate_address, Toast.LENGTH_SHORT);
			t.show();
			return;
		}

		// An empty display name falls back to the address.
		if(TextUtils.isEmpty(person)) {
			person = addr;
		}else {
			person = person.trim();
		}
		
		// Create guide view
		TextView view = new TextView(getContext());
		view.setSingleLine(true);
		view.setTextSize(textSize);
		view.setTextColor(normalTextColor);
		view.setEllipsize(TextUtils.TruncateAt.END);
		view.setBackgroundResource(R.drawable.bg_address);
		view.setText(person);

		// Capture clicks
		view.setOnClickListener(addressClickListener);
		view.setOnLongClickListener(addressLongClickListener);

		// Add view
		ViewGroup.LayoutParams viewParams = new ViewGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addressContainer.addView(view, viewParams);
		// The new view has not been measured yet, so its width is estimated from its text.
		int w = measureTextWidth(person);
		view.getHeight();

		Point p = null;
		// The new chip is added to addressViews only at the end, so this still returns the
		// previous chip.
		TextView last = lastAddressView();
		if (last != null) {
			AddressChip lastTag = (AddressChip) last.getTag();
			Point prev = lastTag.position;
			int w1 = last.getMeasuredWidth();
			int h1 = last.getMeasuredHeight();
			// The previous chip may not be measured yet, for example when several addresses are
			// added in one pass; its text width and rowHeight stand in. Example: screenWidth 720,
			// previous at x 0 with estimated width 250 and new width 300 leave 470, so the new
			// chip goes to x 250 plus horizontalGap on the same row.
			if (w1 == 0) {
				w1 = measureTextWidth(lastTag.name);
			}
			if (h1 == 0) {
				h1 = rowHeight;
			}
			
			int prevRight = prev.x + w1;
			int widthRemaining = screenWidth - prevRight;
			if (widthRemaining < w) {
				p = new Point(0, prev.y + h1 + verticalGap);
			} else {
				p = new Point(prev.x + w1 + horizontalGap, prev.y);
			}
		} else {
			p = new Point(0, 0);
		}
		// The tag must be set before layout passes, which read each chip's position from it.
		view.setTag(new AddressChip(person, addr, p));
		layoutInput(p, p.x + measureTextWidth(person));
		
		// Relayout
		ViewGroup.MarginLayoutParams addrLayout = new ViewGroup.MarginLayoutParams(view.getLayoutParams());
		addrLayout.setMargins(p.x, p.y, 0, 0);
		view.setLayoutParams(new RelativeLayout.LayoutParams(addrLayout));

		// Add address view to our list
		addressViews.add(view);
		
		// Set the hint.
		if (hintSuppressed) {
			hintSuppressed = false;
		} else {
			inputField.setHint("");
		}
	}
    
	/**
	 * @return the chip shown by an address view
	 */
	static AddressChip getChip(TextView view) {
		return (AddressChip) view.getTag();
	}

	static boolean hasSelection(EditTextAddress editText) {
		return editText.hasSelected();
	}

	public final boolean isValidAddress(String text) {
		return MailAddress.isValid(text.trim());
	}

	/**
	 * Lays the field out for the current screen width.
	 */
	public final void setupView() {
		updateWidth(getContext(), getResources().getConfiguration().orientation);
		// The hint shows only while there are no recipients.
		inputField.setHint(addressViews.isEmpty() ? hintText : "");
	}

	public final void refresh() {
		updateWidth(getContext(), getResources().getConfiguration().orientation);
	}

	/**
	 * Collapsed, the field shows its recipients' names on one line instead of the address views;
	 * a field without recipients stays open.
	 */
	public final void setCollapsed(boolean collapse) {
		if (collapse && !addressViews.isEmpty()) {
			// Names are joined in chip order with a comma and a space, for example "Ann, Bob".
			StringBuilder names = new StringBuilder();
			for (Iterator iter = addressViews.iterator(); iter.hasNext(); ) {
				if (names.length() > 0) {
					names.append(", ");
				}
				names.append(getChip((TextView) iter.next()).name);
			}
			collapsed = true;
			addressContainer.setVisibility(GONE);
			layoutInputLine(true);
			inputField.setHint(names);
		} else {
			collapsed = false;
			addressContainer.setVisibility(VISIBLE);
			layoutInputLine(false);
			inputField.setHint(addressViews.isEmpty() ? hintText : "");
		}
	}

    /**
	 * Text watcher
	 */
	private TextWatcher textWatcher = new AddressTextWatcher(this);

    /**
	 * Editor action listener
	 */
	private TextView.OnEditorActionListener editorActionListener = new AddressEditorActionListener(this);	
    
	/**
	 * Key listener for the input field.
	 */
	private OnKeyListener keyListener = new AddressKeyListener(this);	
	
	/**
	 * Each listener receives this view so it can call back into the package-level methods such as
	 * commitText and removeSelected.
	 */
	private OnClickListener contactClickListener = new ContactClickListener(this);

	/**
	 * Touch listener for the input field.
	 */
	private OnTouchListener touchListener = new AddressTouchListener(this);

	/**
	 * Focus listener for the input field.
	 */
	private OnFocusChangeListener focusListener = new AddressFocusListener(this);

	/**
	 * Click listener for the address views.
	 */
	private OnClickListener addressClickListener = new AddressClickListener(this);
	
	/**
	 * Long-click listener for the address views.
	 */	
	private OnLongClickListener addressLongClickListener = new AddressLongClickListener(this);
	
}
