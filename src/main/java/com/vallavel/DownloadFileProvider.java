package com.vallavel;

import androidx.core.content.FileProvider;

/**
 * FileProvider for DownloadHelper's authority. The update install in SettingActivity names a
 * second authority; a provider has one authority, so each gets its own class in the manifest.
 */
public class DownloadFileProvider extends FileProvider {
}
