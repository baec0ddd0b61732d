/*
 * Shows one received mail attachment as a zoomable bitmap under a title bar, and copies the cached
 * attachment file into the save directory on request. newInstance packs the message and attachment
 * ids into the fragment arguments. onCreate reads them back, loads the attachment row, resolves
 * its storage type and sets the title and save-button text. onCreateView then builds the title bar
 * from those texts, decodes the image from the content URI and attaches gesture detectors to the
 * image view. saveCachedImageAttachment reads the storage type that onCreate sets, so it can only
 * find a file after onCreate has run.
 */
package com.zendato.email.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.zendato.email.R;
import com.zendato.email.activity.layout.BundleImageViewer;
import com.zendato.email.activity.layout.ViewFinder;
import com.zendato.email.common.EmailLog;
import com.zendato.email.core.BitmapLoader;
import com.zendato.email.core.EmailController;
import com.zendato.email.provider.AttachmentProvider;
import com.zendato.email.provider.AttachmentTypeResolver;
import com.zendato.email.provider.EmailContent;
import com.zendato.email.util.AttachmentOpener;
import com.zendato.email.view.TouchImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * <pre>
 * 첨부 이미지 viewer.
 * 수신된 메일의 첨부 이미지 파일을 보고, 저장할수있게 한다.
 * 첨부는 uri 에서 읽어 bitmap 으로 표시한다.
 * </pre>
 * 
 */
public class MailImageViewerFragment extends MailFragment {

    private static final String TAG = "MailImageViewerFragment";

    long messageId;
    private long attachmentId;
    private TextView titleName;
    private TextView leftButton;
    private TextView rightButton;
    TouchImageView imageView;
    private int storageType;
    EmailContent.Attachment attachment;
    private com.zendato.email.util.EmailHelper controller = null;
    CloseListener listener;
    float scale = 1.0F;
    float scaleStep = 1.1F;

    /**
     * 첨부 이미지 viewer fragment 를 생성한다.
     *
     * @param backName - 전화면의 이름
     * @return MailImageViewerFragment 객체.
     */
    public static MailImageViewerFragment newInstance(String backName, long messageId, long attachmentId) {
        // Only the two ids travel in the arguments, and onCreate reads them back under the same
        // "BUNDLE.IMAGEVIEWER" key, so both places must keep that key in step.
        BundleImageViewer bundleImageViewer = new BundleImageViewer(messageId,attachmentId);
        MailImageViewerFragment view = new MailImageViewerFragment();
        view.titleText = "";
        view.leftText = "";
        view.leftVisible = false;
        view.showTitleBar = true;
        view.rightText = "";
        view.rightVisible = false;
        view.retainState = true;

        Bundle bundle = new Bundle();
        bundle.putParcelable("BUNDLE.IMAGEVIEWER", bundleImageViewer);

        view.setArguments(bundle);
        // leftText becomes the back button label, and onCreateView shows the left button only when
        // this text is non-empty.
        view.leftText = backName;
        return view;
    }

    @Override
    public final int getViewerType() {
        return 6;
    }

    public final void setListener(CloseListener listener) {
        this.listener = listener;
    }

    /**
     * 캐시된 첨부 이미지를 저장한다.
     *
     * @param context - context
     * @param messageId - message id
     * @param attachment - attachment
     * @return 저장 성공 여부
     */
    public final boolean saveCachedImageAttachment(Context context, long messageId,
            final EmailContent.Attachment attachment) {
        boolean ret = true;
        InputStream in = null;
        OutputStream out = null;
        long attachmentId = attachment.id;
        String attachmentUri = attachment.contentUri;
        // Check whether the file has been downloaded
        File cachedFile = null;
        // Storage type 3 looks the file up by message and attachment id, and type 2 by the content
        // URI. Any other type leaves cachedFile null, so the method returns false with no toast.
        if (this.storageType == 3) {
            cachedFile = AttachmentProvider.getAttachmentFile(context, messageId, attachmentId);
        } else if (this.storageType == 2) {
            cachedFile = AttachmentProvider.getCachedFile(attachmentUri);
        }
        if (cachedFile == null || !cachedFile.exists()) {
            // The cached file is not ready yet
            return false;
        }
        try {
            // Uri.decode turns percent escapes back into characters before toBaseName drops any
            // path, so a name stored as "dir%2Fimg.png" is saved as "img.png".
            String saveName = toBaseName(Uri.decode(attachment.fileName));
            // Deal with unknown file extensions;
            if (saveName != null && saveName.lastIndexOf('.') == -1) {
                String s = AttachmentProvider.getExtension(attachment.mimeType);
                if (!TextUtils.isEmpty(s)) {
                    saveName = String.format("%s.%s", saveName, s);
                }
            }
            File file = com.zendato.email.util.EmailHelper.createUniqueFile(AttachmentProvider.getSaveDirectory(), saveName);
            in = new FileInputStream(cachedFile);
            out = new FileOutputStream(file);
            org.apache.commons.io.IOUtils.copy(in, out);
            out.flush();
            Toast.makeText(
                    context,
                    String.format(
                            context.getString(R.string.message_view_status_attachment_saved),
                            saveName), Toast.LENGTH_LONG).show();
            new AttachmentOpener(context, file, "image/*");
        } catch (Exception e) {
            ret = false;
            if (EmailLog.enabled)
                EmailLog.error(TAG, "saveCacheImageAttachmentDownloaded - Exception=["
                        + e.getMessage() + "]", e);
        } finally {
            // The streams are closed here whether or not the copy succeeded, and a close error is
            // only logged without changing the returned value.
            try {
                if (out != null) {
                    out.close();
                }
                if (in != null) {
                    in.close();
                }
            } catch (IOException e) {
                if (EmailLog.enabled)
                    EmailLog.error(TAG, "saveCacheImageAttachmentDownloaded - IOException=["
                            + e.getMessage() + "]", e);
            }
        }
        return ret;
    }

    /**
     * Keeps the text after the last '/', so "a/b/photo.png" gives "photo.png" and a name with no
     * slash is returned whole. A null name stays null. A result of "." or ".." is rejected because
     * it would refer to a directory rather than a file.
     */
    private static String toBaseName(String name) throws IOException {
        if (name == null) {
            return null;
        }
        String baseName = name.substring(name.lastIndexOf('/') + 1);
        if (baseName.equals(".") || baseName.equals("..")) {
            throw new IOException("Invalid file name: " + name);
        }
        return baseName;
    }

    /**
     * One listener instance serves both title buttons, since onCreateView attaches it to the left
     * and the right button.
     */
    private View.OnClickListener clickListener = new ImageViewerTitleButtonClickListener(this);


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        Bundle bundle = getArguments();

        BundleImageViewer bundleImageViewer = (BundleImageViewer) bundle
                .getParcelable("BUNDLE.IMAGEVIEWER");

        messageId = bundleImageViewer.messageId;
        attachmentId = bundleImageViewer.attachmentId;
        // The attachment row is fetched once here and reused for the title, for the storage type
        // and by onCreateView, which may rewrite its contentUri in memory.
        attachment = EmailContent.Attachment.findById(attachmentId);
        
        controller = EmailController.getInstance(getActivity().getApplication());

        // The storage type derived from the content URI decides both whether a save label is set
        // here and which file lookup saveCachedImageAttachment uses later.
        storageType = AttachmentTypeResolver.getInstance().getStorageType(attachment.contentUri);
        // 캐쉬, 외부 이면 저장버튼 활성화.
        if (storageType == 2 || storageType == 3) {
            rightText = getString(R.string.save_action);
        }
        titleText = attachment.fileName;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.mail_image_viewer_fragment, container, false);
        titleName = (TextView) ViewFinder.find(view, R.id.text_title_name);
        leftButton = (TextView) ViewFinder.find(view, R.id.btn_title_left);
        rightButton = (TextView) ViewFinder.find(view, R.id.btn_title_right);
        leftButton.setOnClickListener(clickListener);
        rightButton.setOnClickListener(clickListener);
        titleName.setText(titleText);

        // INVISIBLE rather than GONE keeps an empty button's space in the title bar, and
        // leftVisible and rightVisible record what was shown.
        if (!TextUtils.isEmpty(leftText)) {
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(leftText);
            leftVisible = true;
        } else {
            leftButton.setVisibility(View.INVISIBLE);
            leftVisible = false;
        }

        leftButton.setEnabled(true);

        if (!TextUtils.isEmpty(rightText)) {
            rightButton.setVisibility(View.VISIBLE);
            rightButton.setText(rightText);
            rightVisible = true;
        } else {
            rightButton.setVisibility(View.INVISIBLE);
            rightVisible = false;
        }

        rightButton.setEnabled(true);

        imageView = (TouchImageView) ViewFinder.find(view, R.id.image_viewer);
        try {
            // 이전버전 path 의 cached 파일이면 경로 수정.
            if (storageType == 0) {
                File oldCachedFile = AttachmentProvider.getLegacyCachedFile(attachment.contentUri);
                if (oldCachedFile.exists())
                    attachment.contentUri = "file://" + oldCachedFile.getAbsolutePath();
            }

            Bitmap bitmap = BitmapLoader.load(getActivity()
                    .getContentResolver(), Uri.parse(attachment.contentUri));

            imageView.setState(new com.zendato.email.view.RotatableBitmap(bitmap), true);

            // Create a gesture detector to apply zoom & drag gestures
            GestureDetector detector = new GestureDetector(getActivity(),
                    new ImageViewerGestureListener(this));

            // The gesture listener, the scale listener and the touch listener each receive this
            // fragment, and the touch listener is given both detectors.
            ScaleGestureDetector detector2 = new ScaleGestureDetector(getActivity(),
                    new ImageViewerScaleListener(this));
            // Set the detector as onTouch listener
            imageView.setOnTouchListener(new ImageViewerTouchListener(this, detector, detector2));

            imageView.setBackgroundColor(Color.parseColor("#FF000000"));
        } catch (Exception e) {
            if (EmailLog.enabled)
                EmailLog.error(TAG, "Exception=" + e.getMessage(), e);
        }

        View viewTitleBar = ViewFinder.find(view, R.id.layout_title_bar);
        // The title bar and button backgrounds are resolved through themeResources, so the
        // drawables used follow the current theme.
        viewTitleBar.setBackgroundResource(themeResources
                .resolve(R.drawable.title_bar_background));
        leftButton.setBackgroundResource(themeResources
                .resolve(R.drawable.btn_title_back_selector));
        rightButton.setBackgroundResource(themeResources
                .resolve(R.drawable.btn_title_normal_selector));

        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        imageView.resetImage();
    }


}
