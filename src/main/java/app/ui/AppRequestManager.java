package app.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import c.d.a.e_2;
import c.d.a.k;
import c.d.a.l;
import c.d.a.q.h;
import c.d.a.q.m;
import c.d.a.t.RequestOptions;

/**
 * Request manager whose typed builders are all AppRequestBuilder, which is what the casts in d(),
 * e() and a(String) rely on.
 */
public class AppRequestManager extends l {

    public AppRequestManager(@NonNull e_2 imageLoader, @NonNull h requestTracker,
                             @NonNull m treeNode, @NonNull Context context) {
        super(imageLoader, requestTracker, treeNode, context);
    }

    @Override
    @CheckResult
    @NonNull
    public <ResourceType> k<ResourceType> a(
                    @NonNull Class<ResourceType> resourceClass) {
        // Every typed request is built here, so every builder this manager hands out is an
        // AppRequestBuilder.
        return new AppRequestBuilder<>(a, this, resourceClass, b);
    }

    @Override
    @CheckResult
    @NonNull
    public k<Bitmap> d() {
        return (AppRequestBuilder<Bitmap>) a(Bitmap.class).a_6(l.l_2);
    }

    @Override
    @CheckResult
    @NonNull
    public k<Drawable> e() {
        return (AppRequestBuilder<Drawable>) a(Drawable.class);
    }

    @Override
    public void a(@NonNull RequestOptions toSet) {
        if (toSet instanceof AppRequestOptions) {
            super.a(toSet);
        } else {
            // Wrap foreign options into the app's own options type.
            super.a(new AppRequestOptions().a(toSet));
        }
    }

    @Override
    @CheckResult
    @NonNull
    public k<Drawable> a(@Nullable String string) {
        // Goes through e() so string loads get the same Drawable builder type.
        return (AppRequestBuilder<Drawable>) e().a(string);
    }
}
