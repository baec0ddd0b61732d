/*
 * Builds each row of the download folder list. It reuses the recycled view or inflates the row
 * layout and shows the folder name. The check icon shows only on the folder whose path equals the
 * fragment's selectedPath, which DownloadFolderClickListener sets before refreshing the list.
 */
package com.zendato.email.activity.settings;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zendato.email.R;
import com.zendato.email.adapter.ListItemViewFactory;
import com.zendato.email.files.FolderInfo;

final class DownloadPathItemViewFactory implements ListItemViewFactory {

	final MailSettingsDownloadPathFragment fragment;

	DownloadPathItemViewFactory(MailSettingsDownloadPathFragment parent) {
		fragment = parent;
	}

	@Override
	public final View getItemView(ListAdapter adapter, int position, View itemView) {
		if (itemView == null) {
			itemView = fragment.inflater.inflate(R.layout.cell_download_path_list_item, null);
		}

		ImageView checkedIcon = (ImageView)itemView.findViewById(R.id.checked_icon);
		TextView     folderName = (TextView)itemView.findViewById(R.id.folder_name);

		FolderInfo folder = (FolderInfo)adapter.getItem(position);
		// With a null item, the row keeps whatever icon and name the recycled view last showed.
		if( folder != null ) {
			if( fragment.selectedPath != null && fragment.selectedPath.equals(folder.path) ) {
				checkedIcon.setVisibility(View.VISIBLE);
			} else {
				checkedIcon.setVisibility(View.GONE);
			}
			folderName.setText(folder.name);
		}
		
		return itemView;
	}
}
