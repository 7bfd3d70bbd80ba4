/*
 * Empty marker type; UploadCallback casts its target to UploadPresenter.
 */
package app.net.api;

public interface UploadTarget {}
