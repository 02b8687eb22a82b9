// Stands in for ReLinker's ApkLibraryInstaller.ZipFileInZipEntry: an APK and the library entry found in it.
package com.getkeepsafe.relinker;

import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public class ZipFileInZipEntry {
    public ZipFile zipFile;
    public ZipEntry zipEntry;
}
