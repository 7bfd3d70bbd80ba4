/*
 * Glide RequestManager subclass whose typed request builders are created as AppRequestBuilder and
 * whose default options are stored as AppRequestOptions. as() is the one builder factory here.
 * asBitmap, asDrawable and load(String) all go through it, so each builder these methods return is
 * the app's type.
 */
package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request manager whose typed builders are all AppRequestBuilder.
 */
public class AppRequestManager extends RequestManager {

    public AppRequestManager(@NonNull Glide imageLoader, @NonNull Lifecycle requestTracker,
                             @NonNull RequestManagerTreeNode treeNode, @NonNull Context context) {
        super(imageLoader, requestTracker, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> RequestBuilder<ResourceType> as(
                    @NonNull Class<ResourceType> resourceClass) {
        // glide and context are fields inherited from RequestManager; passing this ties the new
        // builder to this manager.
        return new AppRequestBuilder<>(glide, this, resourceClass, context);
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Bitmap> asBitmap() {
        // Decoding is pinned to Bitmap by applying decodeTypeOf(Bitmap) options, and lock() makes
        // that options object unmodifiable.
        return as(Bitmap.class).apply(RequestOptions.decodeTypeOf(Bitmap.class).lock());
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> asDrawable() {
        return as(Drawable.class);
    }

    @Override
    protected void setRequestOptions(@NonNull RequestOptions toSet) {
        // This is an instance check, not an exact class check, so subclasses of AppRequestOptions
        // are stored unwrapped.
        if (toSet instanceof AppRequestOptions) {
            super.setRequestOptions(toSet);
        } else {
            // Wrap foreign options into the app's own options type.
            super.setRequestOptions(new AppRequestOptions().apply(toSet));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public RequestBuilder<Drawable> load(@Nullable String string) {
        // Goes through asDrawable() so string loads get the same Drawable builder type.
        return asDrawable().load(string);
    }
}
