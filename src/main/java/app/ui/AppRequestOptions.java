package app.ui;

import com.bumptech.glide.request.RequestOptions;

/**
 * The app's own request options type; AppRequestManager wraps any other options into it.
 */
public class AppRequestOptions extends RequestOptions {
}
