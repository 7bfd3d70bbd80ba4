/*
 * Lets the user edit the avatar, nickname, gender and birthday of a profile passed in through the
 * intent, and then save those edits. Each edit only changes the on-screen views and sets
 * infoChanged; nothing is sent to the server until save is tapped. On save, a non-empty avatarPath
 * means the text fields are stored on the UploadPresenter and the avatar is uploaded with an
 * UploadCallback built from that presenter. Otherwise updateUser is called directly with a
 * ProfileUpdateCallback. The EditMyInfoView callbacks onSaveSuccess and onError close the loading
 * view after a delay, and a success also finishes the screen and posts UserInfoUpdatedEvent.
 */
package com.calnelor.zennorio.main.my;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CircleCrop;
import com.bumptech.glide.request.RequestOptions;
import app.helper.FileHelper;
import app.net.api.ApiClient;
import app.net.api.ApiError;
import app.net.api.UploadCallback;
import app.main.upload.UploadPresenter;
import app.main.upload.ProfileUpdateCallback;
import com.client.app.main.userinfo.EditMyInfoView;
import com.client.app.main.userinfo.UserInfoUpdatedEvent;
import app.ui.mvp.BasePresenter;
import app.net.packet.GameUtils;
import app.permission.DynamicPermissionEntity;
import app.permission.PermissionChecker;
import app.util.DeviceUtil;
import app.util.DialogUtil;

import com.calnelor.zennorio.R;
import com.calnelor.zennorio.http.bean.UserInfoBean;
import com.calnelor.zennorio.mvp.BaseMvpActivity;

import okhttp3.MultipartBody;

import org.greenrobot.eventbus.EventBus;

import java.io.File;

public class EditMyInfoActivity extends BaseMvpActivity implements EditMyInfoView, View.OnClickListener {

    public ImageView avatarView;
    public TextView nickNameView;
    public TextView genderView;
    public TextView birthdayView;
    /**
     * Set by every accepted edit: a camera or gallery result, a confirmed nickname, a gender
     * choice or a confirmed date. It is never cleared in this class. It decides whether save sends
     * anything and whether leaving asks for confirmation.
     */
    public boolean infoChanged = false;
    /**
     * The profile read from the "user_info" extra. It stays null when the extra is absent, and the
     * views then keep their layout defaults.
     */
    public UserInfoBean userInfo;
    /**
     * Holds the camera file once the camera returns a photo, or the path resolved from a gallery
     * pick. When it is non-empty at save, the avatar is uploaded before the other fields.
     */
    public String avatarPath;
    /**
     * The camera target file, set just before the camera starts; it becomes avatarPath only when
     * the camera returns RESULT_OK, so a cancelled shot keeps the earlier pick.
     */
    public String cameraPath;

    /**
     * Created without an explicit Looper, so it posts to the thread that constructs the activity.
     * It only delays the save-result handling.
     */
    public Handler handler = new Handler();

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        // Save casts this.presenter back to UploadPresenter, so this type and that cast must stay
        // in step.
        return new UploadPresenter();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DeviceUtil.setStatusBarStyle(this, true, R.color.c_ffffff);
        setContentView(R.layout.activity_edit_my_info);

        findViewById(R.id.id_back).setOnClickListener(this);
        findViewById(R.id.id_layout_avatar).setOnClickListener(this);
        findViewById(R.id.id_layout_nick_name).setOnClickListener(this);
        findViewById(R.id.id_layout_gender).setOnClickListener(this);
        findViewById(R.id.id_layout_age).setOnClickListener(this);

        avatarView = findViewById(R.id.id_avatar);
        nickNameView = findViewById(R.id.id_nick_name);
        genderView = findViewById(R.id.id_gender);
        birthdayView = findViewById(R.id.id_birthday);

        ((TextView) findViewById(R.id.id_page_text)).setText(R.string.profile);
        TextView saveButton = findViewById(R.id.id_save);
        saveButton.setText(R.string.save);
        saveButton.setOnClickListener(this);

        // userInfo is filled only from the intent extra; a missing extra leaves every view as
        // inflated.
        Intent intent = getIntent();
        if (intent != null) {
            userInfo = (UserInfoBean) intent.getSerializableExtra("user_info");
        }

        if (userInfo != null) {
            Glide.with(this)
                    .load(userInfo.avatarURL)
                    .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                    .placeholder(R.mipmap.avatar_placeholder)
                    .into(avatarView);
            nickNameView.setText(userInfo.nickName);
            genderView.setText(userInfo.gender);
            // An empty birthday is skipped so the layout's own placeholder text stays visible.
            if (!TextUtils.isEmpty(userInfo.birthday)) {
                birthdayView.setText(userInfo.birthday);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Skipping the memory cache makes Glide decode the picked file itself rather than reuse a
        // bitmap held in memory for the same path.
        RequestOptions options = new RequestOptions().skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.ALL);
        // 1：拍照，2：从相册选择
        switch (requestCode) {
            // Camera result. The image is already at cameraPath, so the returned intent is not
            // read.
            case 1: {
                // A cancelled camera leaves avatarPath and infoChanged as they were, so an earlier
                // pick still gets uploaded.
                if (resultCode != RESULT_OK) {
                    break;
                }
                avatarPath = cameraPath;
                infoChanged = true;
                Glide.with(this)
                        .load(avatarPath)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .apply(options)
                        .into(avatarView);

            }

            break;
            // Gallery result from request code 2. The image location comes from the returned
            // intent's data URI.
            case 2: {
                if (resultCode != RESULT_OK) {
                    break;
                }
                Uri uri = null;
                // With no returned intent there is no URI, so the pick is ignored just like a
                // cancel.
                if (data == null) {
                    break;
                } else {
                    uri = data.getData();
                }
                // If the resolved path is empty, the avatar preview is still attempted and
                // infoChanged is set, but save skips the upload because it checks avatarPath with
                // TextUtils.isEmpty.
                avatarPath = GameUtils.getFilePathFromUri(this, uri);
                infoChanged = true;
                Glide.with(this)
                        .load(avatarPath)
                        .apply(RequestOptions.bitmapTransform(new CircleCrop()))
                        .apply(options)
                        .into(avatarView);
            }
            break;
        }
    }

    @Override
    public void onBackPressed() {
        // Unsaved edits need confirmation through showLeaveDialog; with none, the screen closes at
        // once.
        if (infoChanged) {
            showLeaveDialog();
        } else {
            finish();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.id_back:
                if (infoChanged) {
                    showLeaveDialog();
                } else {
                    finish();
                }

                break;
            case R.id.id_layout_avatar:
                // The avatar sheet opens only after the permission callback has run. The callback
                // receives one entity per requested permission name.
                new PermissionChecker(this).requestPermissions(entityMap -> {

                    // Access counts as granted only if every entity's permissionState is 2 or 4;
                    // one other state turns it off. An empty map leaves it granted.
                    boolean granted = true;
                    for (String name : entityMap.keySet()) {
                        DynamicPermissionEntity entity = entityMap.get(name);
                        if (!(entity.permissionState == 2 || entity.permissionState == 4)) {
                            granted = false;
                            break;
                        }
                    }
                    if (granted) {
                        View selectDialog = LayoutInflater.from(EditMyInfoActivity.this).inflate(R.layout.dialog_select_avatar, null);
                        AlertDialog dialog = DialogUtil.showCustomDialog(selectDialog);
                        selectDialog.findViewById(R.id.id_take_photo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                // 获取photo文件夹路径
                                File photoFile = new File(getExternalFilesDir("photo"), System.currentTimeMillis() + ".jpg");
                                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                Uri photoOutputUri;
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                    photoOutputUri = FileProvider.getUriForFile(EditMyInfoActivity.this, "com.calnelor.zennorio.fileProvider", photoFile);
                                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                } else {
                                    photoOutputUri = Uri.fromFile(photoFile);
                                }
                                // cameraPath must be set before the camera starts, because the
                                // result for code 1 copies it into avatarPath.
                                cameraPath = photoFile.getAbsolutePath();
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, photoOutputUri);
                                startActivityForResult(intent, 1);
                            }
                        });
                        selectDialog.findViewById(R.id.id_select_photo).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_PICK);
                                intent.setType("image/*");
                                // Request code 2 routes the result to the gallery branch of
                                // onActivityResult.
                                startActivityForResult(intent, 2);
                            }
                        });

                        selectDialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                dialog.dismiss();
                            }
                        });

                    } else {
                        Toast.makeText(EditMyInfoActivity.this, R.string.open_camera_permission, Toast.LENGTH_SHORT).show();
                    }
                }, new String[]{Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE});


                break;
            case R.id.id_layout_nick_name: {
                View editDialog = LayoutInflater.from(this).inflate(R.layout.dialog_nick_name, null);
                final EditText editText = editDialog.findViewById(R.id.id_input_nick_name);
                // The dialog starts from the name currently on screen, so an earlier unsaved edit
                // is kept.
                editText.setText(nickNameView.getText());
                final AlertDialog dialog = new AlertDialog.Builder(this).create();
                dialog.setView(editDialog);
                dialog.show();


                editDialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                editDialog.findViewById(R.id.id_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String nickName = editText.getText().toString().trim();
                        // A blank or all-space name shows an error and leaves the dialog open. The
                        // trimmed value is what gets displayed and later saved.
                        if (TextUtils.isEmpty(nickName)) {
                            Toast.makeText(EditMyInfoActivity.this, R.string.input_nick_name_error, Toast.LENGTH_SHORT).show();
                            return;
                        }
                        infoChanged = true;
                        nickNameView.setText(nickName);
                        dialog.dismiss();
                    }
                });

                break;
            }
            case R.id.id_layout_gender: {
                View selectGenderDialog = LayoutInflater.from(this).inflate(R.layout.dialog_select_gender, null);
                final AlertDialog dialog = DialogUtil.showCustomDialog(selectGenderDialog);
                selectGenderDialog.findViewById(R.id.id_man).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        infoChanged = true;
                        // Save sends genderView's text, so the displayed string for R.string.man
                        // is the value sent as the gender.
                        genderView.setText(R.string.man);
                    }
                });
                selectGenderDialog.findViewById(R.id.id_woman).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        infoChanged = true;
                        genderView.setText(R.string.woman);
                    }
                });

                selectGenderDialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            }
            case R.id.id_layout_age: {
                View ageDialog = LayoutInflater.from(this).inflate(R.layout.dialog_select_age, null);
                final DatePicker picker = ageDialog.findViewById(R.id.id_date_picker);
                // Dates after now can't be picked. Each time the dialog opens it starts at
                // 1990-01-01, because DatePicker months count from 0; it does not start from the
                // current birthday.
                picker.setMaxDate(System.currentTimeMillis());
                picker.init(1990, 0, 1, null);
                final AlertDialog dialog = DialogUtil.showCustomDialog(ageDialog);
                ageDialog.findViewById(R.id.id_confirm).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // getMonth is 0-based, hence the +1. Parts are not zero-padded, so 1990,
                        // month 0, day 5 gives "1990-1-5".
                        String chooseAge = picker.getYear() + "-" + (picker.getMonth() + 1) + "-" + picker.getDayOfMonth();
                        infoChanged = true;
                        birthdayView.setText(chooseAge);
                    }
                });
                ageDialog.findViewById(R.id.id_cancel).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });

                break;
            }
            case R.id.id_save:
                // With nothing edited, a toast is shown and no request is sent.
                if (!infoChanged) {
                    Toast.makeText(this, R.string.no_update_user, Toast.LENGTH_SHORT).show();
                    return;
                }

                // All three values are read from the views, so unchanged fields are sent again
                // with their displayed text.
                String nickName = nickNameView.getText().toString().trim();
                String gender = genderView.getText().toString().trim();
                String chooseAge = birthdayView.getText().toString().trim();
                // The loading view shown here is dismissed only in onSaveSuccess or onError.
                showLoading(getString(R.string.saving));

                UploadPresenter presenter = (UploadPresenter) this.presenter;
                String path = avatarPath;
                // With a new avatar, the text fields are parked on the presenter before the image
                // upload. The upload's callback is given that same presenter.
                if (!TextUtils.isEmpty(path)) {
                    // 选择了新头像时先上传头像
                    presenter.nickName = nickName;
                    presenter.gender = gender;
                    presenter.birthday = chooseAge;
                    UploadCallback uploadCallback = new UploadCallback(presenter);
                    if (TextUtils.isEmpty(path)) {
                        break;
                    }
                    // The image is sent as a multipart form part named "avatar".
                    MultipartBody.Builder builder = FileHelper.imageFormBuilder("avatar", path);
                    ApiClient.InstanceHolder.INSTANCE.getAppApi().uploadImages(builder.build().parts()).enqueue(uploadCallback);
                    break;
                }
                // With no new avatar, only the text fields go to updateUser, with an empty first
                // argument. The presenter's resultHandler receives the result.
                ApiClient.InstanceHolder.INSTANCE.getAppApi().updateUser("", nickName, gender, chooseAge).enqueue(new ProfileUpdateCallback(presenter.resultHandler));


                break;
        }
    }

    public final void showLeaveDialog() {
        // Only the confirm action has a handler, and it finishes without saving. The other actions
        // get null.
        DialogUtil.showConfirmBackDialog(this,
                getString(R.string.tip_leave_dismiss_info),
                getString(R.string.confirm),
                getString(R.string.cancel),
                null,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                },
                null)
                .show();
    }

    @Override
    public void onSaveSuccess() {
        // After 1.5 s the loading view is closed and the screen finishes. The posted
        // UserInfoUpdatedEvent makes MyFragment reload the profile.
        handler.postDelayed(() -> {
            dismissLoading();
            Toast.makeText(this, R.string.save_success, Toast.LENGTH_SHORT).show();
            finish();
            EventBus.getDefault().post(new UserInfoUpdatedEvent());
        }, 1500L);
    }

    @Override
    public void onError(ApiError error) {
        handler.postDelayed(() -> {
            dismissLoading();
            // Error code -400 shows the input-error message, and any other code shows the generic
            // save failure. The screen stays open, so the user can retry.
            if (error.code == -400) {
                Toast.makeText(this, R.string.input_error, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.save_fail, Toast.LENGTH_SHORT).show();
            }
        }, 1500L);
    }


}
