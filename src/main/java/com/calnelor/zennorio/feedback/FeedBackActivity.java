/*
 * A feedback form where the user picks a type from a dialog, types text with a live character
 * count, attaches screenshots from the camera or the album, and submits. Submitting validates the
 * input, shows a loading state, and runs ImageUploadTask on a new thread. Results come back
 * through the FeedbackView callbacks, and each one dismisses the loading state. Helper listener
 * classes receive this activity. They can reach its public fields and the static getPresenter and
 * showImageSourceDialog helpers. Thumbnails are inserted before the last child of imageLayout, and
 * the add button is hidden once three are shown.
 */
package com.calnelor.zennorio.feedback;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.feedback.ui.AlbumClickListener;
import app.feedback.ui.CameraClickListener;
import app.feedback.ui.FeedbackPresenter;
import app.feedback.ui.FeedbackTypeClickListener;
import app.feedback.ui.FeedbackView;
import app.feedback.ui.ImageUploadTask;
import app.feedback.ui.PermissionCallback;
import app.ui.mvp.MvpPresenter;
import app.net.api.ApiError;
import app.net.packet.GameUtils;
import app.permission.PermissionChecker;
import app.util.DeviceUtil;
import app.util.DialogUtil;
import app.zennorio.gamequeue.DismissClickListener;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.mvp.BaseMvpActivity;

import java.util.ArrayList;
import java.util.List;

public class FeedBackActivity extends BaseMvpActivity implements FeedbackView, View.OnClickListener {
    /**
     * 0 means no type chosen, and submit refuses to proceed while it is 0.
     */
    public int feedbackType = 0; // 反馈类型
    public TextView typeText;
    public EditText contentEdit;
    public TextView inputNumberText; // 输入文字字数
    public ImageView addImageButton; // 添加问题截图
    public LinearLayout imageLayout; // 问题截图存放地方
    /**
     * The path of the most recently taken or selected image; addImageView reads it.
     */
    public String imagePath; // 截图存放路径
    /**
     * Paths of the thumbnails currently shown, in the order added. Removal is by value, so
     * duplicate paths lose only one entry per removal.
     */
    public List<String> imagePaths = new ArrayList<>(); // 截图路径列表

    /**
     * Static accessor for the inherited presenter field, for code that only holds the activity.
     */
    public static MvpPresenter getPresenter(FeedBackActivity activity) {
        return activity.presenter;
    }

    @NonNull
    @Override
    public MvpPresenter createPresenter() {
        return new FeedbackPresenter();
    }

    @Override
    public void showMessage(String message) {
        // Every result callback dismisses the loading that submit showed before it gives feedback.
        dismissLoading();
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void showError(ApiError error) {
        dismissLoading();
        Toast.makeText(this, error.message, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSubmitSuccess() {
        dismissLoading();
        Toast.makeText(this, R.string.feedback_success, Toast.LENGTH_SHORT).show();
        // Success closes the form; failures keep it open so the user can retry.
        finish();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 1 adds imagePath as it already stands. Code 2 resolves the returned Uri to a file
        // path first. Any non-OK result is ignored.
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    addImageView();
                }
                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    // Only the album path needs data; a missing Intent adds nothing.
                    if (null == data) {
                        return;
                    }
                    Uri uri = data.getData();
                    imagePath = GameUtils.getFilePathFromUri(this, uri);
                    addImageView();
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back: { // 返回
                finish();
            }
            break;
            case R.id.id_submit_feedback: { // 提交按钮
                String content = contentEdit.getEditableText().toString().trim();
                // Trimmed text must have at least 9 characters: "too short" (9) passes, "too shor"
                // (8) fails.
                if (TextUtils.isEmpty(content) || content.length() < 9) {
                    Toast.makeText(this, R.string.feedback_content_less, Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checked after the content, so when both are missing only the content toast
                // appears.
                if (feedbackType == 0) {
                    Toast.makeText(this, R.string.please_select_type, Toast.LENGTH_SHORT).show();
                    return;
                }
                showLoading(getString(R.string.feedback_ing));
                // 于子线程中上传截图
                Thread thread = new Thread(new ImageUploadTask(this, content));
                // The task gets this activity and the trimmed content; the thread is not kept, so
                // nothing here can stop it.
                thread.start();
            }
            break;
            case R.id.id_add_feedback_image: { // 添加截图
                // 申请相机与存储权限
                PermissionChecker permissionHelper = new PermissionChecker(this);
                // Camera and storage are requested together; the outcome is handled by
                // PermissionCallback, not by this method.
                permissionHelper.requestPermissions(new PermissionCallback(FeedBackActivity.this), Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE);
            }
            break;
            case R.id.id_select_type: { // 问题类型选择
                View typeDialogView = LayoutInflater.from(this).inflate(R.layout.dialog_feedback_type, null);
                TextView feedback1 = typeDialogView.findViewById(R.id.id_feedback_1);
                TextView feedback2 = typeDialogView.findViewById(R.id.id_feedback_2);
                TextView feedback3 = typeDialogView.findViewById(R.id.id_feedback_3);
                TextView feedback4 = typeDialogView.findViewById(R.id.id_feedback_4);
                AlertDialog dialog = app.util.DialogUtil.showCustomDialog(typeDialogView);
                // 点击事件
                FeedbackTypeClickListener listener = new FeedbackTypeClickListener(this, dialog, feedback1, feedback2, feedback3, feedback4);
                feedback1.setOnClickListener(listener);
                feedback2.setOnClickListener(listener);
                feedback3.setOnClickListener(listener);
                feedback4.setOnClickListener(listener);
            }
            break;
            default:
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setStatusBarStyle(this, true, R.color.c_ffffff);
        // The layout must be set before any findViewById below.
        setContentView(R.layout.activity_feedback);

        TextView title = findViewById(R.id.id_page_text);
        title.setText(R.string.feedback);
        findViewById(R.id.id_back).setOnClickListener(this);

        typeText = findViewById(R.id.id_select_type);
        typeText.setOnClickListener(this);

        contentEdit = findViewById(R.id.id_edit_feedback);
        inputNumberText = findViewById(R.id.id_input_number);
        // textWatcher is a field initializer, so it already exists here even though it is declared
        // after onCreate.
        contentEdit.addTextChangedListener(textWatcher);

        addImageButton = findViewById(R.id.id_add_feedback_image);
        addImageButton.setOnClickListener(this);
        imageLayout = findViewById(R.id.id_layout_image);

        findViewById(R.id.id_submit_feedback).setOnClickListener(this);
    }

    // 输入文字监听
    public TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            int length = s.length();
            // Counts raw characters, including the spaces that the submit check trims away.
            inputNumberText.setText(length + "/200");
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    // 问题截图添加方式弹窗 (拍照/相册)
    public static void showImageSourceDialog(FeedBackActivity activity) {
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_select_avatar, null);
        AlertDialog dialog = app.util.DialogUtil.showCustomDialog(view);
        CameraClickListener cameraClickListener = new CameraClickListener(activity, dialog);
        view.findViewById(R.id.id_take_photo).setOnClickListener(cameraClickListener);
        AlbumClickListener albumClickListener = new AlbumClickListener(activity, dialog);
        view.findViewById(R.id.id_select_photo).setOnClickListener(albumClickListener);
        DismissClickListener dismissClickListener = new DismissClickListener(dialog);
        view.findViewById(R.id.id_cancel).setOnClickListener(dismissClickListener);
    }

    /**
     * 问题截图添加
     */
    public final void addImageView() {
        // Captured locally so the remove button deletes this thumbnail's path, even after
        // imagePath changes.
        String path = imagePath;
        View view = LayoutInflater.from(this).inflate(R.layout.item_feedback_image, imageLayout, false);
        ImageView imageView = view.findViewById(R.id.id_select_image);
        // Both caches are skipped, so a path whose file has changed loads from the file again.
        RequestOptions options = new RequestOptions()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        view.findViewById(R.id.id_remove_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                imageLayout.removeView(view);
                imagePaths.remove(path);
                // Removing any thumbnail drops the count below three, so the add button comes
                // back.
                addImageButton.setVisibility(View.VISIBLE);
            }
        });
        imagePaths.add(path);
        Glide.with(this)
                .load(imagePath)
                .apply(RequestOptions.bitmapTransform(new RoundedCorners(DeviceUtil.dpToPx(this, 2.0F))))
                .apply(options)
                .into(imageView);

        int childCount = imageLayout.getChildCount();
        // Counts the last child plus the thumbnails. With two thumbnails, childCount is 3, 3 - 1
        // == 2, and the button hides as the third is added.
        if (childCount - 1 == 2) { // 当已有3张图片
            addImageButton.setVisibility(View.GONE);
        }
        // Inserting at childCount - 1 keeps the last child last; with no thumbnails, this inserts
        // at index 0.
        imageLayout.addView(view, childCount - 1);
    }
}
