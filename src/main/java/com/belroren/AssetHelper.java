/*
 * Platform utilities for the engine: store detection from the installer package, the app's data
 * and cache paths, copying bundled assets into the data directory, clipboard access and Bugsnag
 * breadcrumbs. Asset copying walks the AssetManager tree recursively and creates each destination
 * directory before filling it.
 */
package com.belroren;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.AssetManager;
import android.os.Build;

import com.mivetix.gartcore.CoreActivity;
import com.bugsnag.android.Bugsnag;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class AssetHelper {

    private static AssetManager assetMgr;

    static public String getPlatformStr() {
        // A null installer usually means a sideloaded install, so the device manufacturer decides
        // between Amazon and Android.
        String installer=CoreApplication.getAppContext().getPackageManager().getInstallerPackageName(CoreApplication.getAppContext().getPackageName());

        // Sideloaded is Android
        if (installer==null) {
            // Maybe it's Amazon
            if ((Build.MANUFACTURER!=null) && (Build.MANUFACTURER.equals("Amazon"))) {
                return "AMAZON";
            }
            return "ANDROID";
        }
        // An installer package under com.amazon marks an install from the Amazon store.
        if (installer.startsWith("com.amazon")) {
            return "AMAZON";
        }
        // Any other installer is treated as Android
        return "ANDROID";
    }
    static public String getDataDir() {
        return CoreActivity.getActivity().getFilesDir().getPath();
    }
    static public String getCacheDir() {
        return CoreActivity.getActivity().getCacheDir().getPath();
    }
    static public String getResourcesDir() throws IOException {
        // Only builds the path; the directory is not created here.
        return new File(getDataDir() + "/resources").getPath();
    }
    static public boolean doesDirectoryExist(String name) {
        AssetManager assetManager=getAssetManager();
        try {
            String list[] = assetManager.list(name);
            // An asset file, an empty directory and a missing directory all list no entries, so
            // only a non-empty directory returns true.
            return (list != null && list.length>0);
        } catch (Exception e) {

        }
        return false;
    }
    private static void RecursiveDelete(File file) {
        // Children are deleted first because File.delete does not remove a directory that still
        // has entries.
        if (file.isDirectory()) {
            File children[] = file.listFiles();
            for (File f : children) {
                RecursiveDelete(f);
            }
        }
        file.delete();
    }
    public static AssetManager getAssetManager() {
        if (assetMgr == null) assetMgr = CoreApplication.getAppContext().getAssets();
        return assetMgr;
    }

    /**
     * Copies an asset directory to a path relative to the data directory, e.g. asset "res" to
     * "res" fills getDataDir()+"/res/". The copy runs only when createDir made a new directory, so
     * an existing destination is left untouched and its path is still returned.
     */
    static private String copyDirorfileFromAssetManager(String arg_assetDir, String arg_destinationRelativePath) throws IOException {
        String sDestinationAbsPath = getDataDir() + addLeadingSlash(arg_destinationRelativePath);
        File fileDestAbsPath = new File(sDestinationAbsPath);

        if (createDir(fileDestAbsPath)) {
            AssetManager assetManager = CoreApplication.getAppContext().getAssets();
            String[] files = assetManager.list(arg_assetDir);
            String sMyAssetsInnerDirRelPath;
            String sMyfileRelPath;

            for (int ii = 0; ii < files.length; ii++) {
                sMyAssetsInnerDirRelPath = addTrailingSlash(arg_assetDir) + files[ii];

                // An asset entry without children is treated as a file
                String[] isItFile = assetManager.list(sMyAssetsInnerDirRelPath);
                // An entry with no children is copied as a file. Any other entry recurses with a
                // relative destination, because the recursive call prefixes the data directory
                // itself.
                if (isItFile.length == 0) {
                    sMyfileRelPath = addTrailingSlash(sDestinationAbsPath) + files[ii];
                    copyAssetFile(sMyAssetsInnerDirRelPath, sMyfileRelPath);
                } else {
                    copyDirorfileFromAssetManager(sMyAssetsInnerDirRelPath, addTrailingSlash(arg_destinationRelativePath) + files[ii]);
                }
            }
        }

        return sDestinationAbsPath;
    }
    private static void copyAssetFile(String assetFilePath, String destinationAbsoluteFilePath) throws IOException {
        InputStream in = CoreApplication.getAppContext().getAssets().open(assetFilePath);
        OutputStream out = new FileOutputStream(destinationAbsoluteFilePath);

        // Copies in 1 KB chunks until read returns no more data, and both streams are closed even
        // on failure.
        byte[] buffer = new byte[1024];
        int read;
        try {
            while((read = in.read(buffer)) > 0){
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
            out.close();
        }
    }
    /**
     * Appends a slash only when one is missing, so "a" and "a/" both give "a/".
     */
    static private String addTrailingSlash(String path) {
        if (path == "") {
            return path;
        }
        if (path.charAt(path.length()-1) != '/') {
            path += "/";
        }
        return path;
    }
    static private String addLeadingSlash(String path) {
        // Needs a non-empty path, since charAt(0) throws on an empty string.
        if (path.charAt(0) != '/') {
            path = "/" + path;
        }
        return path;
    }
    static private boolean createDir(File dir) throws IOException {
        // Returns false if the directory already exists and true if it was just created. Throws
        // when a file occupies the path or creation fails.
        if (dir.exists()) {
            if (!dir.isDirectory()) {
                throw new IOException("Can't create directory, a file is in the way");
            }
            return false;
        }
        dir.mkdirs();
        if (dir.isDirectory()) {
            return true;
        }
        throw new IOException("Unable to create directory");
    }

    static public void copyToClipboard(final String data) {
        // Clipboard access is posted to the UI thread, and failures are printed rather than
        // thrown.
        CoreActivity.getActivity().runOnUiThread(new Runnable() {
            public void run() {
                try {
                    ClipboardManager clipboard = (ClipboardManager) CoreApplication.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
                    ClipData clip = ClipData.newPlainText("Copied Text", data);
                    clipboard.setPrimaryClip(clip);
                } catch (Exception e) {
                    System.out.println(e);
                }
            }
        });
    }

    static public void leaveBreadcrumb(String data) {
        Bugsnag.leaveBreadcrumb(data);
    }
}
