/*
 * Builds the fixed set of eleven module packages registered with the app. Each call creates new
 * package instances, in the order listed.
 */
package com.cyvofen.cake.generated;

import expo.modules.av.AVPackage;
import expo.modules.constants.ConstantsPackage;
import expo.modules.errorrecovery.ErrorRecoveryPackage;
import expo.modules.filesystem.FileSystemPackage;
import expo.modules.font.FontLoaderPackage;
import expo.modules.keepawake.KeepAwakePackage;
import expo.modules.lineargradient.LinearGradientPackage;
import expo.modules.location.LocationPackage;
import expo.modules.permissions.PermissionsPackage;
import expo.modules.sqlite.SQLitePackage;
import expo.modules.webbrowser.WebBrowserPackage;

import org.unimodules.core.interfaces.Package;

import java.util.Arrays;
import java.util.List;

public class BasePackageList {
    public List<Package> getPackageList() {
        // Arrays.asList returns a fixed-size list. Callers may replace elements, but add or remove
        // throws UnsupportedOperationException.
        return Arrays.<Package>asList(
            new AVPackage(),
            new ConstantsPackage(),
            new ErrorRecoveryPackage(),
            new FileSystemPackage(),
            new FontLoaderPackage(),
            new KeepAwakePackage(),
            new LinearGradientPackage(),
            new LocationPackage(),
            new PermissionsPackage(),
            new SQLitePackage(),
            new WebBrowserPackage()
        );
    }
}
