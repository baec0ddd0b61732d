/*
 * Browses local files in a list and returns the chosen file as an attachment, in one of three
 * modes set by an intent extra: selection, import and account import. Each static launcher starts
 * it for result with request code 2. onCreate sets the title bar and buttons for the mode, applies
 * the theme, adds a sliding shortcut menu on screens that are not large, and gives the FileBrowser
 * its start paths before LoadFilesTask runs. getItemView builds the rows, reading thumbnails from
 * thumbnailCache and starting ThumbnailTask on taskQueue for misses. A picked file goes back as a
 * one-item list of EmailContent.Attachment under the extra "com.zendato.email.attach.files".
 */
package com.zendato.email.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.adapter.ListActivityAdapter;
import com.zendato.email.adapter.ListItemAdapter;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.browser.FileBrowser;
import com.zendato.email.task.TaskExecutor;
import com.zendato.email.files.FileInfo;
import com.zendato.email.files.FileItem;
import com.zendato.email.debug.DebugLog;
import com.zendato.email.util.DeviceUtils;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.util.ThemeHelper;
import com.zendato.email.provider.AttachmentCache;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.CacheDirectoryProvider;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.provider.ThumbnailProvider;
import com.zendato.email.view.FileExploreListItem;
import com.zendato.email.view.SettingsPopupMenu;
import com.zendato.email.view.slidingmenu.SlidingMenu;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.regex.Pattern;

public class MailFileAttachExplore extends ListActivityAdapter {
	
    private static final Pattern SLASH_PATTERN = Pattern.compile("/");
    
	/**
	 * Shared theme instance that maps base resource ids to their themed variants.
	 */
	protected ThemeHelper themeHelper = ThemeHelper.getInstance();
    
	private View contentView = null;
	private TextView titleView = null;
	TextView leftButton = null;
	private TextView rightButton = null;
	TextView primaryButton = null;
	private TextView secondaryButton = null;
	
    /**
     * Set from getPackageName() in onCreate; getRelativePath cuts paths after it, so it must be
     * set before any path is shown.
     */
    private String packageName = null;
    
	/**
	 * Start directory for the mode; ensureInAppDirectory and the shortcut popup's first entry lead
	 * back to it.
	 */
	String currentPath = null;
    TextView pathView = null;
    
	ListView listView2 = null;
	ListItemAdapter fileAdapter = null;
	FileBrowser fileBrowser = null;
	private Drawable folderIcon = null;
	private ThumbnailProvider thumbnailProvider = null;
	
	/**
	 * When true, the primary button reads delete and the right button cancel, file rows are bound
	 * for selection, and back clears the selection.
	 */
	boolean inSelectionMode = false;
	
	/**
	 * One of MODE_SELECTION, MODE_IMPORT or MODE_ACCOUNT_IMPORT, read from the launch intent.
	 */
	int mode = MODE_SELECTION;
	
	/**
	 * Stays null on large screens, where no sliding menu is attached.
	 */
	SlidingMenu slidingMenu = null;
	/**
	 * Shortcut popup from showPathSelector; it is dismissed on every configuration change.
	 */
	SettingsPopupMenu drawerController = null;
	
	PreferenceStore prefs = null;

	/**
	 * Maps a file path to its thumbnail Bitmap. onDestroy recycles the bitmaps and drops the map,
	 * so readers must allow for null.
	 */
	HashMap thumbnailCache = new HashMap();
	
    com.a.a.b cloudClient = new com.a.a.b("YOUR_APP_KEY");
    
    /**
     * Defaults of 40 stay in account import mode; the other modes read both sizes from dimension
     * resources.
     */
    int thumbnailHeight = 40;
    int thumbnailWidth = 40;
    
    /**
     * True only while loadPath runs; the finally block resets it even if browsing throws.
     */
    boolean loading = false;
    
    MailFileAttachClickListener clickListener = new MailFileAttachClickListener(this); 
    private SlidingMenuItemListener sidebarListener = new ShortcutSelectHandler(this);
    
    /**
     * Stack of list positions used by pushPosition and popPosition.
     */
    ArrayList positionHistory = new ArrayList();
    private android.widget.AdapterView.OnItemClickListener itemClickListener = new FileItemClickHandler(this);
    /**
     * Runs thumbnail tasks; onDestroy cancels every queued task.
     */
    private TaskExecutor taskQueue = new TaskExecutor();
    
    /**
     * When the extra is missing, onCreate falls back to MODE_SELECTION.
     */
    private static final String INTENT_EXTRA_MODE = "com.zendato.email.attach.exploer";
    private static final int MODE_SELECTION = 0;
    private static final int MODE_IMPORT = 1;
    private static final int MODE_ACCOUNT_IMPORT = 2;
    
    FileSelectionListener resultListener = new FileSelectionListener(this);
    /**
     * All three launchers use request code 2, so a caller gets the same code back in every mode.
     */
    public static void launchAttachChooser(Activity activity) {
        Intent attachIntent = new Intent(activity, MailFileAttachExplore.class);
        attachIntent.putExtra(INTENT_EXTRA_MODE, MODE_SELECTION);
        activity.startActivityForResult(attachIntent, 2);
    }

    public static void launchImport (Activity activity) {
        Intent attachIntent = new Intent(activity, MailFileAttachExplore.class);
        attachIntent.putExtra(INTENT_EXTRA_MODE, MODE_IMPORT);
        activity.startActivityForResult(attachIntent, 2);
    }

    public static void launchAccountImport (Activity activity) {
        Intent attachIntent = new Intent(activity, MailFileAttachExplore.class);
        attachIntent.putExtra(INTENT_EXTRA_MODE, MODE_ACCOUNT_IMPORT);
        activity.startActivityForResult(attachIntent, 2);
    }
    
	@Override
	protected final int getLayoutId() {
		return R.layout.mail_file_attach_explore;
	}
	
    /**
     * Returns the text after the last occurrence of the package name, or the whole path if the
     * name is absent. With package name "p", "/a/p/files/x" becomes "/files/x", while "/mnt/x" is
     * returned unchanged.
     */
    String getRelativePath(String fullPath) {
        String retPath = fullPath;
        int pos = fullPath.lastIndexOf(packageName);
        if (pos != -1) {
            retPath = fullPath.substring(pos + packageName.length());
        }
        return retPath;
    }
    
    /**
     * A position of -1 means no list position is restored and the browser position is reset.
     */
    void loadPath(String path) {
        loadPath(path, false, -1);
    }
    
    /**
     * On a successful browse it shows the relative path, refreshes the adapter, then either
     * scrolls to the given row or resets the browser position when the position is -1. If browse
     * returns false, the path label and the list stay as they were.
     */
    private void loadPath (String path, boolean browseSubDirs, int position) {
        try {
    		loading = true;
    		
    		if (fileBrowser.browse(path, browseSubDirs)) {
                pathView.setText(getRelativePath(path));
                
                fileAdapter.notifyDataSetChanged();

                if (position != -1) {
                	listView2.setSelection(position);
                } else {
            		fileBrowser.resetPosition(); 	
                }
                
    		}
		} finally {
			loading = false;
		}
    }
    
    void onFilesDeleted(String path, String[] files) {
        // Each MIME type comes from the decoded last path segment, so "/d/My%20File.jpg" is looked
        // up as "My File.jpg"; types line up by index with files for the scanner.
        String[] mimeTypes = new String[files.length];
        for (int index = 0; index < files.length; index++) {
            mimeTypes[index] = AttachmentProvider.getMimeType(Uri.decode(Uri.parse(files[index]).getLastPathSegment()));
        }
        
        // Re-lists the directory first, so deleted entries disappear before the media store is
        // updated.
        if (fileBrowser.browse(path, false)) {
            fileAdapter.notifyDataSetChanged();
        }
        
        try {
            if (files != null && files.length > 0) {
                if (DeviceUtils.isMediaScanSupported()) {
                    // Newer devices rescan just the given files; the handler receives each
                    // completion.
                    MediaScannerConnection.scanFile(this, files, mimeTypes, new MediaScanCompletedHandler(this));
                } else {
                    // Older devices rescan the whole directory
                    File file = new File(path);
                    if (file.exists()) {
                        sendBroadcast(new Intent("android.intent.action.MEDIA_MOUNTED", Uri.fromFile(file)));
                    }
                }
            }
        } catch (Exception e) {
            // Scanner or broadcast failures are only logged; the list has already been refreshed.
            DebugLog.error("MailFileAttachExplore",
                    "handleMessage - [MSG_DELETE_FILES] Exception=" + e.getMessage(), e);
        }
    }
    
    
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Resources resources = this.getResources();
        prefs = PreferenceStore.getInstance(this);

        Intent intent = this.getIntent();
        
        // Mode must be read before any view setup, since every branch below depends on it.
        mode = intent.getIntExtra(INTENT_EXTRA_MODE, MODE_SELECTION);
        
        contentView = ViewFinder.findView(this, R.id.mail_file_attach_explore);
        titleView = (TextView) ViewFinder.findView(this, R.id.text_title_name);
        leftButton = (TextView) ViewFinder.findView(this, R.id.btn_title_left);
        rightButton = (TextView) ViewFinder.findView(this, R.id.btn_title_right);
        
        // Clears the left button's text and minimum width so that only its themed background
        // shows.
        leftButton.setText("");
        leftButton.setMinimumWidth(0);
        leftButton.setMinWidth(0);
        leftButton.setVisibility(View.VISIBLE);
        leftButton.setOnClickListener(clickListener);
        
        rightButton.setVisibility(View.VISIBLE);
        rightButton.setOnClickListener(clickListener);
        
        View leftBottom = ViewFinder.findView(this, R.id.title_view_left);
        View rightBottom = ViewFinder.findView(this, R.id.title_view_right);
        
        leftBottom.setOnClickListener(clickListener);
        rightBottom.setOnClickListener(clickListener);

        primaryButton = (TextView) ViewFinder.findView(this, R.id.dialog_button1);
        secondaryButton = (TextView) ViewFinder.findView(this, R.id.dialog_button2);
        primaryButton.setOnClickListener(clickListener);
        secondaryButton.setOnClickListener(clickListener);

        pathView = (TextView) ViewFinder.findView(this, R.id.text_file_path);
        listView2 = (ListView) ViewFinder.findView(this, android.R.id.list);
        listView2.setOnItemClickListener(itemClickListener);
        
        packageName = this.getPackageName();
        
        // Account import hides both title buttons and starts in the cache directory. The
        // attachment directory, with a trailing slash, is added to the browser before currentPath
        // is added further down.
        if (mode == MODE_ACCOUNT_IMPORT) {
            leftButton.setVisibility(View.INVISIBLE);
            titleView.setText(R.string.account_settings_import_explorer_title_label);
            rightButton.setVisibility(View.INVISIBLE);
            primaryButton.setText(R.string.account_setup_account_type_import_action);
            
            currentPath = CacheDirectoryProvider.getDirectory().getAbsolutePath();
            pathView.setText(getRelativePath(currentPath));

    		fileBrowser = new FileBrowser();
    		
    		String emailDirectoryPath = AttachmentProvider.getAttachmentDirectory().getAbsolutePath() + "/";
    		fileBrowser.addPath(emailDirectoryPath);
    		
        } else if (mode == MODE_IMPORT) {
            titleView.setText(R.string.import_action);
            
            leftButton.setVisibility(View.INVISIBLE);
           
            rightButton.setVisibility(View.INVISIBLE);
            
            primaryButton.setText(R.string.import_action);
            primaryButton.setEnabled(true);
            
     	   currentPath = AttachmentProvider.getAttachmentDirectory().getAbsolutePath();
           pathView.setText(getRelativePath(currentPath));
           
           fileBrowser = new FileBrowser();
           
           inSelectionMode = false;
        } else {
            titleView.setText(R.string.choose_attachment_dialog_title);
            
     	    currentPath = AttachmentProvider.getAttachmentDirectory().getAbsolutePath();
            pathView.setText(getRelativePath(currentPath));
    		fileBrowser = new FileBrowser();
    		
    		// Needs fileBrowser to exist, because setSelectionMode enables the primary button only
    		// when the browser holds a selection.
    		setSelectionMode(false);
        }

        if (mode != MODE_ACCOUNT_IMPORT) {
            thumbnailHeight = (int) resources.getDimension(R.dimen.file_explore_item_thumbnail_height);
            thumbnailWidth = (int) resources.getDimension(R.dimen.file_explore_item_thumbnail_width);
        }
        
        View titleBar = ViewFinder.findChildView(contentView, R.id.layout_title_bar);
        titleBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background));
        if (ThemeHelper.getThemeType() == 4) {
        	titleBar.setBackgroundResource(R.drawable.title_bar_background_os7_full_white);
        } else {
        	titleBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_background));
        }
        

        Context context = contentView.getContext();
        Resources res = contentView.getResources();
        
        titleView.setTextColor(res.getColorStateList(themeHelper.getThemedResource(R.color.title_bar_title_color)));
        rightButton.setTextAppearance(context, themeHelper.getThemedResource(R.style.TitleBarButton));
        rightButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_title_normal_selector));
        themeHelper.applyTheme(rightButton);
 
        // The left button is visible only in selection mode, the only mode that gets its themed
        // background.
        if (leftButton.getVisibility() == View.VISIBLE) {
            leftButton.setBackgroundResource(themeHelper.getThemedResource(R.drawable.btn_more_list_selector));   
        }
        
        pathView.setTextColor(res.getColorStateList(themeHelper.getThemedResource(R.color.title_bar_title_color)));
        pathView.setBackgroundResource(themeHelper.getThemedResource(R.drawable.title_bar_state_background));
        
        View bottomBar = ViewFinder.findChildView(contentView, R.id.layout_bottom_bar);
        bottomBar.setBackgroundResource(themeHelper.getThemedResource(R.drawable.bottom_bar_background));

        // Sets the starting margins, as the system calls onConfigurationChanged only on later
        // changes.
        this.onConfigurationChanged(resources.getConfiguration());
        
        thumbnailProvider = ThumbnailProvider.getInstance();
        Resources appRes = getResources();
        
        // The folder icon is loaded once and kept for the life of the activity.
        if (folderIcon == null) {
            folderIcon = appRes.getDrawable(R.drawable.icon_folder);
        }
        
        // Smaller screens get a sliding shortcut menu that takes 0.35 of the width, with its
        // fragment placed in the menu's frame and wired to sidebarListener.
        if (!DeviceUtils.isLargeScreen(resources)) {
            slidingMenu = new SlidingMenu(this);
            slidingMenu.setMode(1);
            slidingMenu.setShadowDrawable(R.drawable.shadow_sliding_menu);
            slidingMenu.enableTouch();
            slidingMenu.setFadeEnabled();
            slidingMenu.setBehindWidthRatio(0.35f);
            slidingMenu.attachToActivity(this);
            slidingMenu.setMenu(R.layout.menu_pane);

            SlidingMenuShortcutFragment sideMenu = SlidingMenuShortcutFragment.newInstance();
            sideMenu.setSlidingMenuItemListener(sidebarListener);

            FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
            transaction.replace(R.id.sliding_menu_frame, sideMenu);
            transaction.commit();
        }
        
        // currentPath is added after any mode-specific path. In selection mode the last saved
        // attach path follows, but only if that path still exists on disk.
        fileBrowser.addPath(currentPath);

        if (mode == MODE_SELECTION) {
            String path = prefs.getLastAttachPath();
            if (!TextUtils.isEmpty(path) && new File(path).exists()) {
    		    fileBrowser.addPath(path);
            }
        }
        
        // Listing starts only after the browser holds all its paths.
        new LoadFilesTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		
		// Teardown clears saved positions and cancels pending thumbnail work before recycling the
		// cached bitmaps, so no queued task runs after the cache is gone.
		positionHistory.clear();
		
        taskQueue.cancelAll();
        
		if (!thumbnailCache.isEmpty()) {
			Collection bitmaps = thumbnailCache.values();
			for (Object object : bitmaps) {
				Bitmap bitmap = (Bitmap)object;
				bitmap.recycle();
			}
			thumbnailCache.clear();
			thumbnailCache = null;
		}
		
		// The browser is released last, after everything that could still read from it.
		if (fileBrowser != null) {
			
			fileBrowser.release();
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

        // An open shortcut popup is closed on any configuration change, since its anchor may move.
        if (drawerController != null) {
            drawerController.dismiss();
        }
		
		Resources resources = getResources();
		
		// Only large screens get orientation margins; smaller screens keep the full-screen layout.
		if (!DeviceUtils.isLargeScreen(resources)) {
			return;
		}
		
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) contentView.getLayoutParams();
    
        switch (newConfig.orientation) {
	        case Configuration.ORIENTATION_PORTRAIT:
	        	lp.leftMargin = 0;
	        	lp.rightMargin = 0;
	        	lp.topMargin = 0;
	        	lp.bottomMargin = 0;
	            contentView.setLayoutParams(lp);
	        	break;
	        case Configuration.ORIENTATION_LANDSCAPE:
	        	lp.leftMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
	        	lp.rightMargin = resources.getDimensionPixelSize(R.dimen.setup_view_horizontal_margin);
	        	lp.topMargin = resources.getDimensionPixelSize(R.dimen.setup_view_vertical_margin);
	        	lp.bottomMargin = 0;
	            contentView.setLayoutParams(lp);
	        	break;
        }
	}

	@Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
        // Back is always reported handled; other keys and actions return the superclass result.
        boolean handled = true;
        
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
	            case KeyEvent.KEYCODE_BACK:
	            	// Back first closes an open sliding menu, then leaves selection mode by
	            	// clearing the selection, and otherwise cancels and finishes after a 100 ms
	            	// delay.
	            	if (slidingMenu != null && slidingMenu.isMenuShowing()) {
	            		slidingMenu.hideMenu();
	            	} else if (inSelectionMode) {
	            		fileBrowser.clearSelection();
	            		fileAdapter.notifyDataSetChanged();
	            		setSelectionMode(false);
	            	} else {
			            setResult(RESULT_CANCELED);
	            		listView2.postDelayed(new DelayedFinish(this), 100);
	            	}
	                break;
	            default:
	            	handled = super.onKeyDown(keyCode, event);
	                break;
            }
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        
        return handled;
    }
    
    /**
     * Saves the browser's current folder unless it is empty, so that the next selection-mode
     * launch can add it back in onCreate, then closes with the slide-down animation.
     */
    void saveLastPathAndFinish() {
        String path = fileBrowser.getCurrentPath();
        if (!TextUtils.isEmpty(path)) {
            SharedPreferences.Editor editor = prefs.edit();
            prefs.setLastAttachPath(editor, path);
            PreferenceStore.commit(editor);
        }
        finish();
        overridePendingTransition(R.anim.hold, R.anim.slide_to_bottom);
    }
    
    /**
     * Offers the start folder and the public folders to jump to; a choice is opened as from the
     * shortcut popup.
     */
    void showPathSelector() {
        drawerController = new SettingsPopupMenu(this, getString(R.string.file_explore_shortcut_title));
        // The first entry shows the start folder as a relative path; the item ids are passed
        // through to the selection listener, which routes them to clickListener.
        drawerController.addItem(0, getRelativePath(currentPath));
        drawerController.addItem(6, getString(R.string.file_explore_folder_downloads));
        drawerController.addItem(4, getString(R.string.file_explore_folder_pictures));
        drawerController.addItem(1, getString(R.string.file_explore_folder_dcim));
        drawerController.addItem(3, getString(R.string.file_explore_folder_music));
        drawerController.addItem(2, getString(R.string.file_explore_folder_movies));
        drawerController.setItemSelectedListener(new MailFileAttachFolderListener(clickListener));
        drawerController.setDismissCallback(new MailFileAttachMenuDismissListener(clickListener));
        drawerController.show(titleView);
    }

    /**
     * For example, setSelectionMode(true) with nothing selected shows delete and cancel with
     * delete disabled. setSelectionMode(false) with one file selected shows the add and edit
     * labels with add enabled.
     */
    void setSelectionMode(boolean enableSelection) {
    	inSelectionMode = enableSelection;
    	
    	if (inSelectionMode) {
    		primaryButton.setText(R.string.delete_action);      		
    		rightButton.setText(R.string.cancel_action);

        } else {
            primaryButton.setText(R.string.add_attachment_action);      		
    		rightButton.setText(R.string.edit_action);
        }
    	
        if (fileBrowser.isSelectionEmpty()) {
        	primaryButton.setEnabled(false);
        } else {
        	primaryButton.setEnabled(true);
        }
    }
    
    // Returns to the start directory when the current path left the app's folder
    void ensureInAppDirectory() {
        String path = fileBrowser.getCurrentPath();
        // Import mode must stay under a path containing "ZendaToMail/accounts", and other modes
        // under one containing "ZendaToMail". The match is a plain substring anywhere in the path,
        // and a null path is left alone.
        if (mode == MODE_IMPORT) {
            if (path != null && !path.contains("ZendaToMail/accounts")) {
                pathView.setText(getRelativePath(currentPath));
                // Reloading with -1 also resets the browser's list position to the top.
                loadPath(currentPath, false, -1);
            }
        } else if (path != null && !path.contains("ZendaToMail")) {
            pathView.setText(getRelativePath(currentPath));
            loadPath(currentPath, false, -1);
        }
    }

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A missing result intent or a result other than RESULT_OK leaves the explorer open.
		if (data == null || resultCode != RESULT_OK) {
			return;
		}

		try {
			switch (requestCode) {
			case 13: {
		        // Codes 13 and 15 resolve the returned URI string through AttachmentCache to a
		        // file. A missing cache returns without finishing, and a missing file finishes
		        // without a result being set here.
		        String path = data.getData().toString();
                AttachmentCache cache = AttachmentCache.getInstance();
                if (cache == null) {
                    return;
                }
                File file = cache.getFile(path);
                
                DebugLog.debug("MailFileAttachExplore", "onActivityResult- pathUri=" + Uri.decode(path) 
                		+ ", pathFile=" + Uri.decode(Uri.fromFile(file).toString()));
		        if (file.exists()) {
                    ArrayList result = new ArrayList();
                    
                    EmailContent.Attachment attach = new EmailContent.Attachment();
                    attach.fileName = file.getName();
                    // The stored URI is the decoded file URI, so escaped characters such as %20
                    // are restored.
                    attach.contentUri = Uri.decode(Uri.fromFile(file).toString());
                    attach.size = file.length();
                    attach.mimeType = AttachmentProvider.getMimeType(file.getName());
                    
                    result.add(attach);

                    // The launching intent is reused as the result intent, so any extras it
                    // carried go back with the attachment list.
                    Intent resultIntent = this.getIntent();
                    resultIntent.putParcelableArrayListExtra("com.zendato.email.attach.files", result);
                    this.setResult(RESULT_OK, resultIntent);
		        }
		        } break;
			    
            case 14: {
                // Fills the same attachment fields from the object built from the result intent,
                // without checking that anything exists on disk.
                com.a.a.d pickerFile = new com.a.a.d(data);
                
                ArrayList result = new ArrayList();
                
                EmailContent.Attachment attach = new EmailContent.Attachment();
                attach.fileName = pickerFile.b();
                attach.contentUri = Uri.decode(pickerFile.a().toString());
                attach.size = pickerFile.c();
                attach.mimeType = AttachmentProvider.getMimeType(pickerFile.b());
                
                result.add(attach);

                Intent resultIntent = this.getIntent();
                resultIntent.putParcelableArrayListExtra("com.zendato.email.attach.files", result);
                this.setResult(RESULT_OK, resultIntent);
                } break;
                
            case 15: {
                AttachmentCache cache = AttachmentCache.getInstance();
                if (cache != null) {
                    String path = data.getData().toString();
                    File file = cache.getFile(path);
                    
                    DebugLog.debug("MailFileAttachExplore", "onActivityResult- pathUri=" + Uri.decode(path) 
                    		+ ", pathFile=" + Uri.decode(Uri.fromFile(file).toString()));
                    if (file.exists()) {
                        ArrayList result = new ArrayList();
                        
                        EmailContent.Attachment attach = new EmailContent.Attachment();
                        attach.fileName = file.getName();
                        attach.contentUri = Uri.decode(Uri.fromFile(file).toString());
                        attach.size = file.length();
                        attach.mimeType = AttachmentProvider.getMimeType(file.getName());
                        
                        result.add(attach);

                        Intent resultIntent = this.getIntent();
                        resultIntent.putParcelableArrayListExtra("com.zendato.email.attach.files", result);
                        this.setResult(RESULT_OK, resultIntent);
                    }
                } else {
                    return;
                }
                } break;
			}

	        // Reached after every request code, including unknown ones, so the explorer closes
	        // whenever a result with data comes back OK.
	        finish();
		} catch (Exception e) {
			// Any exception, such as a result without a data URI, is logged, and the activity
			// stays open.
			DebugLog.error("MailFileAttachExplore", "onActivityResult - Exception=" + e.getMessage(), e);
		}
	}
	
	void pushPosition(int position) {
		positionHistory.add(Integer.valueOf(position));
	}
	
	/**
	 * Pops the most recent position, or returns 0 when the stack is empty. After pushing 5 and
	 * then 12, three calls return 12, 5 and 0.
	 */
	int popPosition() {
		int position;
		if (!positionHistory.isEmpty()) {
			int last = positionHistory.size() - 1;
			position = (Integer) positionHistory.get(last);
			positionHistory.remove(last);
		} else {
			position = 0;
		}
		return position;
	}

	@Override
	protected final View getItemView(ListAdapter adapter, int position, View convertView) {
		// The recycled row is reused when present, and a new one is inflated only when there is
		// none.
		FileExploreListItem fileView = (FileExploreListItem) convertView;

		LayoutInflater inflater = getLayoutInflater();
		if (fileView == null) {
			fileView = (FileExploreListItem) inflater.inflate(R.layout.cell_file_explore_list_item, null);
		}
		
		FileItem info = (FileItem) adapter.getItem(position);
		if (info != null) {
			switch (info.getType()) {
			// directory entry
			case 0: {
				fileView.bindFile(info);
                } break;
			// file entry
			case 1: {
				FileInfo localFile = (FileInfo) info;

                fileView.bindAttachment(localFile, inSelectionMode);
				
				// Import mode and file kinds without thumbnail support show the provider's icon
				// for the file name. Other files use a cached bitmap, or show the unknown icon
				// until a background thumbnail is ready.
				if (mode != MODE_IMPORT && AttachmentProvider.supportsThumbnail(localFile.kind)) {
	    			Bitmap bitmap = null;
	    			// The cache is null once onDestroy has run, and that case is treated as a
	    			// miss.
	    			if (thumbnailCache != null) {
	    				bitmap = (Bitmap) thumbnailCache.get(localFile.path);
	    			}
    				
	    			if (bitmap != null) {
	    	            fileView.setPreviewBitmap(bitmap);
	    			} else {
	    				fileView.showUnknownIcon();
	    				
	    				// Thumbnail is created in the background
	                    new ThumbnailTask(this, taskQueue, localFile.path, localFile.file).start();
	    				
	    			}
                } else {
    				fileView.setPreviewDrawable(thumbnailProvider.getFileIcon(localFile.getName()));
                }
		        } break;
			}
		}
		
		return fileView;
	}

}
