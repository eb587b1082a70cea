/*
 * Opens a picture from a file path in full screen. It loads the picture at a size near the screen
 * width to keep memory low. Both title buttons share one GalleryClickListener. Delete first shows
 * a confirm dialog whose two buttons call back into this activity, so deletePicture runs only
 * after confirmation. deleteDialog is set in showDeleteDialog, and deletePicture dismisses it, so
 * the dialog must exist before deletePicture runs.
 */
package com.p2p.microtransmit;

import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.p2p.database.DatabaseManager;
import com.p2p.flytransmit.R;
import com.p2p.microtransmit.view.dialog.DialogBuilder;

import java.io.File;

/**
 * Shows one received picture, given by the extra "picturePath". Back closes it; delete asks first,
 * then removes the file and its receive-history row.
 */
public class Gallery extends BaseActivity {
    /**
     * Null when the intent carries no "picturePath" extra; showPicture and deletePicture both
     * check for this.
     */
    private String picturePath;
    private ImageView pictureView;
    /**
     * Set only by showDeleteDialog; deletePicture dismisses it.
     */
    Dialog deleteDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.gallery_activity);

        picturePath = getIntent().getStringExtra("picturePath");
        pictureView = (ImageView) findViewById(R.id.gallery_image);

        GalleryClickListener listener = new GalleryClickListener(this);
        findViewById(R.id.back_icon).setOnClickListener(listener);
        findViewById(R.id.delect_btn).setOnClickListener(listener);

        // The picture is decoded on the main thread during onCreate.
        showPicture();
    }

    /**
     * Decodes the picture scaled down to about the screen width, so large photos fit in memory.
     */
    private void showPicture() {
        // A missing path or file only shows a toast and leaves the image view empty; the activity
        // stays open.
        if (picturePath == null || !new File(picturePath).exists()) {
            Toast.makeText(this, R.string.play_fail, Toast.LENGTH_SHORT).show();
            return;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this call reads only the size into options and returns no
        // pixels.
        BitmapFactory.decodeFile(picturePath, options);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int sample = 1;
        // Doubles the sample while halving once more still leaves the width at or above the
        // screen. A 4000-pixel photo on a 1080 screen gives 2000 ≥ 1080, so the sample becomes 2;
        // 1000 < 1080 stops it, and the picture decodes 2000 wide. If the bounds could not be
        // read, the width is not positive and the sample stays 1.
        while (options.outWidth / (sample * 2) >= screenWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(picturePath, options);
        // A file that can't be decoded leaves the view empty, with no message.
        if (bitmap != null) {
            pictureView.setImageBitmap(bitmap);
        }
    }

    final void showDeleteDialog() {
        deleteDialog = new DialogBuilder(this).setMessage(R.string.dialog_del_msg_string)
                .setNegativeButton(R.string.btn_cancel_string, new GalleryDismissListener(this))
                .setPositiveButton(R.string.btn_ok_string, new GalleryDeleteListener(this))
                .create();
        deleteDialog.show();
    }

    /**
     * Deletes the picture and its history row, then closes the viewer.
     */
    final void deletePicture() {
        if (picturePath != null) {
            // The database row is deleted whether or not the file delete succeeded.
            new File(picturePath).delete();
            DatabaseManager manager = new DatabaseManager(this);
            // The row is matched on the exact path string the viewer was opened with.
            manager.getDatabase().delete("receive_history", "filepath = ?",
                    new String[] { picturePath });
            manager.close();
        }
        deleteDialog.dismiss();
        // The viewer closes even when there was no path to delete.
        finish();
    }
}
