/*
 * Callbacks reporting whether a file download, identified by its URL, completed or was cancelled.
 */
package com.sellato.impact.android.cache;

public interface ISellatoImpactDownloadListener 
{
	void onFileDownloadCompleted(String url);
	void onFileDownloadCancelled(String url);
}
