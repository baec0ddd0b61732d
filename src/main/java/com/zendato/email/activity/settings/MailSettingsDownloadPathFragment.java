/*
 * Lets the user pick the folder for one save location, chosen by a pathType that is kept in the
 * fragment arguments. onCreate reads the folder stored for that type through PreferenceStore into
 * selectedPath, and onCreateView shows it over a list made of the external storage root followed
 * by its visible subfolders. The package-private fields (pathText, saveButton, listView,
 * pathAdapter, selectedPath, callback) are shared with the click, row and item-view listener
 * objects made when the fragment is constructed. savePath writes a chosen path, or null, back to
 * PreferenceStore.
 */
package com.zendato.email.activity.settings;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.activity.MailFragment;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.adapter.ListDataAdapter;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.common.PreferenceStore;
import com.zendato.email.files.FolderInfo;
import com.zendato.email.view.MailListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

/**
 * Chooses the folder that one save location (pathType 8 to 12) stores attachments in. The folders
 * offered are the external storage and the folders directly inside it.
 */
public class MailSettingsDownloadPathFragment extends MailFragment {
    /**
     * pathType travels in the arguments Bundle so that it is restored when the framework
     * re-creates the fragment.
     */
    private static final String EXTRA_PATH_TYPE = "MailSettingsDownloadPathFragment.EXTRA_PATH_TYPE";

    private TextView titleTextView;
    private TextView leftTitleButton;
    private TextView rightTitleButton;

    TextView pathText;
    View saveButton;
    MailListView listView;
    ListDataAdapter pathAdapter;

    /**
     * Read from the arguments in onCreate and used for both the lookup and savePath.
     */
    int pathType;
    /**
     * Absolute path of the stored folder, or null when nothing is stored for this type.
     */
    String selectedPath;

    LayoutInflater inflater;

    DownloadPathCallback callback;

    /**
     * The name becomes the page title and backTitle the left button text; an empty backTitle hides
     * that button.
     */
    public static MailSettingsDownloadPathFragment newInstance(String backTitle, String name, int pathType) {
        MailSettingsDownloadPathFragment fragment = new MailSettingsDownloadPathFragment();
        fragment.themeManager = name;
        fragment.newlinePattern = backTitle;

        Bundle arguments = new Bundle();
        arguments.putInt(EXTRA_PATH_TYPE, pathType);
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * Stores the folder of one save location; null clears it. Returns the stored path.
     */
    static String savePath(MailSettingsDownloadPathFragment fragment, int pathType, String path) {
        // The editor is committed before returning, so the stored value is written by the time the
        // caller gets the path back.
        PreferenceStore store = PreferenceStore.getInstance(fragment.getActivity());
        SharedPreferences.Editor editor = store.edit();
        store.setDirectory(editor, pathType, path);
        PreferenceStore.commit(editor);
        return path;
    }

    public final void setListener(DownloadPathCallback callback) {
        this.callback = callback;
    }

    @Override
    public final int getFragmentId() {
        // Fixed id of this page among the settings fragments.
        return 18;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        pathType = getArguments().getInt(EXTRA_PATH_TYPE);
        // getDirectory gives a File or null; with null, pathText keeps whatever text the layout
        // gives it.
        File current = PreferenceStore.getInstance(getActivity()).getDirectory(pathType);
        selectedPath = (current != null ? current.getAbsolutePath() : null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;

        View view = inflater.inflate(R.layout.mail_settings_download_path_fragment, container, false);

        titleTextView = ViewFinder.find(view, R.id.text_title_name);
        leftTitleButton = ViewFinder.find(view, R.id.btn_title_left);
        rightTitleButton = ViewFinder.find(view, R.id.btn_title_right);
        pathText = ViewFinder.find(view, R.id.text_download_path);
        saveButton = ViewFinder.find(view, R.id.save_button);
        listView = ViewFinder.find(view, R.id.download_path_list);

        leftTitleButton.setOnClickListener(clickListener);
        // The same listener serves the title areas and the save and delete buttons, telling them
        // apart by view.
        ViewFinder.find(view, R.id.title_view_left).setOnClickListener(clickListener);
        ViewFinder.find(view, R.id.title_view_right).setOnClickListener(clickListener);
        saveButton.setOnClickListener(clickListener);
        ViewFinder.find(view, R.id.delete_button).setOnClickListener(clickListener);

        titleTextView.setText(themeManager);
        if (TextUtils.isEmpty(newlinePattern)) {
            leftTitleButton.setVisibility(View.INVISIBLE);
        } else {
            leftTitleButton.setVisibility(View.VISIBLE);
            leftTitleButton.setText(newlinePattern);
        }
        rightTitleButton.setVisibility(View.INVISIBLE);

        // The save button waits for a folder to be tapped.
        saveButton.setEnabled(false);
        if (selectedPath != null) {
            pathText.setText(selectedPath);
        }

        listView.setItemViewFactory(itemViewFactory);
        listView.setOnItemClickListener(itemClickListener);
        pathAdapter = listView.createAdapter(getActivity(), listFolders());
        listView.setAdapter(pathAdapter);

        ViewFinder.find(view, R.id.layout_title_bar).setBackgroundResource(themeHelper.resolveResource(R.drawable.title_bar_background));
        themeHelper.styleLeftButton(leftTitleButton);

        return view;
    }

    /**
     * Example: a root holding the folders Download and .cache and the file a.txt gives the root at
     * depth 0 followed by Download at depth 1; hidden folders and plain files are left out.
     */
    private static ArrayList listFolders() {
        ArrayList folders = new ArrayList();
        File root = Environment.getExternalStorageDirectory();
        folders.add(toFolder(root, 0));

        ArrayList children = new ArrayList();
        // listFiles returns null when the folder cannot be read, and the list is then just the
        // root.
        File[] files = root.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory() && !file.isHidden()) {
                    children.add(toFolder(file, 1));
                }
            }
        }
        // The guard is needed because get(0) would throw on an empty list; the first FolderInfo
        // serves as the Comparator, so the order is whatever its compare gives.
        if (!children.isEmpty()) {
            Collections.sort(children, (FolderInfo) children.get(0));
        }
        // Children are sorted apart from the root, so the root always stays first.
        folders.addAll(children);
        return folders;
    }

    private static FolderInfo toFolder(File file, int depth) {
        FolderInfo folder = new FolderInfo();
        // The root row shows its full path while each child shows only its own name, for example
        // "Download" for a folder whose path ends in /Download.
        folder.name = (depth == 0 ? file.getAbsolutePath() : file.getName());
        folder.path = file.getAbsolutePath();
        folder.depth = depth;
        return folder;
    }

    private View.OnClickListener clickListener = new DownloadPathClickListener(this);

    private android.widget.AdapterView.OnItemClickListener itemClickListener = new DownloadFolderClickListener(this);

    /**
     * Makes the row views for the folder list; it is attached before the adapter is created in
     * onCreateView.
     */
    private ListItemViewFactory itemViewFactory = new DownloadPathItemViewFactory(this);
}
