/*
 * Loads a preview bitmap for one file in the attachment file explorer. In the background it looks
 * the file's path up in the external images MediaStore and takes its mini thumbnail, falling back
 * to decoding the file itself. A bitmap is cached under itemKey and returned only when
 * thumbnailCache exists; otherwise the result is null. On the main thread the bitmap is set on the
 * visible row whose filePath equals itemKey.
 */
package com.zendato.email.activity;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.MediaStore;

import com.zendato.email.debug.DebugLog;
import com.zendato.email.view.FileExploreListItem;

import java.io.File;

final class ThumbnailTask extends com.zendato.email.task.BackgroundTask {
	final MailFileAttachExplore explorer;
	private String itemKey = null;
	private File file = null;
	
	@Override
	protected final Object doInBackground() {
	    return loadThumbnail();
	}
	@Override
	protected final void onPostExecute(Object obj) {
	    Bitmap bitmap = (Bitmap) obj;
	    try {
	        if (bitmap != null) {
                FileExploreListItem item2 = null;
                // Only rows currently attached to listView2 are searched. If the file's row is not
                // on screen, the bitmap stays only in the cache.
                for (int i=0; i<explorer.listView2.getChildCount(); i++) {
                    item2 = (FileExploreListItem) explorer.listView2.getChildAt(i);
                    // itemKey is the receiver of equals, so a row with a null filePath simply does
                    // not match.
                    if (itemKey.equals(item2.filePath)) {
                        item2.setPreviewBitmap(bitmap);
                        break;
                    }
                }
	        }
	        
	    } catch (Exception e) {
            if (DebugLog.enabled) DebugLog.error("MailFileAttachExplore", "ThumbnailTask.onSuccess - Exception=" + e.getMessage(), e);
	    }
	}
	
	/**
	 * itemKey must equal the row's FileExploreListItem.filePath for the bitmap to be shown.
	 */
	public ThumbnailTask(MailFileAttachExplore mailfileattachexplore, com.zendato.email.task.TaskExecutor taskexecutor, String s, File file2) {
		super(taskexecutor);
		itemKey = null;
		file = null;
		explorer = mailfileattachexplore;
		itemKey = s;
		file = file2;
	}
	
	private Bitmap loadThumbnail() {
	    try {
            Cursor cursor = null;
            String fileData = null;
            try {
                fileData = file.getAbsolutePath();
                ContentResolver contentresolver = explorer.getContentResolver();
                // Queries the _id of the image row whose _data column equals the file's absolute
                // path; only the first match is used.
                cursor = contentresolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {
                        "_id"
                    }, "_data=?", new String[] { fileData }, null);
                if (cursor != null && cursor.moveToFirst()) {
                    long mediaId = cursor.getLong(0);
                    if (DebugLog.enabled) DebugLog.debug("MailFileAttachExplore", "ThumbnailTask.doInBackground - Find ThumbBitmap, mediaID="+mediaId+", mediaDATA="+fileData);
                    Bitmap bitmap = MediaStore.Images.Thumbnails.getThumbnail(contentresolver, mediaId, MediaStore.Images.Thumbnails.MINI_KIND, null);
                    // With no cache, a found thumbnail is not returned here, and control drops to
                    // the file decode below.
                    if (bitmap != null && explorer.thumbnailCache != null) {
                        explorer.thumbnailCache.put(itemKey, bitmap);
                        return bitmap;
                    }
                }
                
            } catch (Exception exception) {
                if (DebugLog.enabled) DebugLog.error("MailFileAttachExplore", "ThumbnailTask.doInBackground - Exception=" + exception.getMessage(), exception);
            } finally {
                // Closing in finally releases the cursor on the match, no-match and exception
                // paths alike.
                if (cursor != null) {
                    cursor.close();
                    cursor = null;
                }
            }
            
            // No media store thumbnail: decode the file itself
            Bitmap bitmap = com.zendato.email.task.ThumbnailLoader.decodeBitmap(explorer.thumbnailWidth * explorer.thumbnailHeight * 4, file, explorer.getContentResolver());
            if (bitmap != null && explorer.thumbnailCache != null) {
                explorer.thumbnailCache.put(itemKey, bitmap);
                return bitmap;
            }
            return null;
	        
	    } catch (Exception e) {
            // Any failure in the decode path is logged and yields null, leaving the row without a
            // preview.
            if (DebugLog.enabled) DebugLog.error("MailFileAttachExplore", "ThumbnailTask.doInBackground - Exception=" + e.getMessage(), e);
	    }
	    return null;
	}
}
