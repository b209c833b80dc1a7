/*
 * Empty FileProvider subclass that gives the update code its own provider class.
 */
package com.cyvofen.cake.update.appupdate.config;

import androidx.core.content.FileProvider;

public class AppUpdateFileProvider extends FileProvider {
}
