package app.feedback.ui;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;

import androidx.core.content.FileProvider;

import com.calnelor.zennorio.feedback.FeedBackActivity;

import java.io.File;

/**
 * "Take photo": the camera writes to a new file under the photo folder. Its path is stored in
 * activity.imagePath before the camera starts, because the result (request code 1) carries no data.
 */
public class CameraClickListener implements View.OnClickListener {
    public final FeedBackActivity activity;
    public final AlertDialog dialog;

    public CameraClickListener(FeedBackActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
        File photoFile = new File(activity.getExternalFilesDir("photo"), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        Uri photoOutputUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            photoOutputUri = FileProvider.getUriForFile(activity, "com.calnelor.zennorio.fileProvider", photoFile);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            photoOutputUri = Uri.fromFile(photoFile);
        }
        activity.imagePath = photoFile.getAbsolutePath();
        intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
        activity.startActivityForResult(intent, 1);
    }
}
