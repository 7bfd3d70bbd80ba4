/*
 * Empty marker type; DownloadCallback casts its listener to UpdateDownloadListener.
 */
package app.net.api;

public interface DownloadListener {}
