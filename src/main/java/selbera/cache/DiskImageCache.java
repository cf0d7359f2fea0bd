/*
 * Saves a bitmap as a file in the configured directory, naming the file from the given path via
 * FileNameUtils, and can recycle the bitmap afterwards. The bitmap is compressed into a sibling
 * ".tmp" file, which is renamed onto the target only when compression succeeds. A failed write
 * therefore leaves no partial target. setDirectory should run first so that directory holds a
 * path.
 */
package selbera.cache;

import android.graphics.Bitmap;
import android.text.TextUtils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.Locale;

import selbera.io.IoUtils;
import selbera.naming.FileNameUtils;
import selbera.log.Logger;

public class DiskImageCache {
    public String directory;

    public void saveBitmap(String path, Bitmap bitmap, boolean clear) {
        String name = FileNameUtils.toFileName(path);

        boolean dirReady = false;
        // If directory is null or empty, or can't be created, the method returns before writing
        // anything, and the bitmap is not recycled even when clear is true.
        if(!TextUtils.isEmpty(directory)) {
            File parent = new File(directory);
            if(parent.exists() || parent.mkdirs()) {
                dirReady = true;
            }
        }

        if(!dirReady) {
            return;
        }

        File target = new File(directory, name);
        File tmpFile = new File(target.getAbsolutePath() + ".tmp");
        BufferedOutputStream bos = null;
        boolean result = false;
        // Write to a temporary file first, then move it into place
        try {
            bos = new BufferedOutputStream(new FileOutputStream(tmpFile), 32768);
            // The format comes from the upper-cased path suffix: "a.png" becomes "A.PNG" and is
            // saved as PNG, while "a.webp" is saved as JPEG. Quality 100 is passed in both cases.
            result = bitmap.compress(
                    path.toUpperCase(Locale.getDefault()).endsWith("PNG") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG,
                    100, bos);
        } catch (FileNotFoundException e) {
            // If the temp file can't be opened, result stays false, so the failure branch below
            // deletes the temp file and logs the failure.
            e.printStackTrace();
        } catch (RuntimeException | Error e) {
            IoUtils.closeQuietly(bos);
            tmpFile.delete();
            Logger.log("LK_DiskCache", "save pic to disk fail [" + path + "]");
            if(clear) {
                bitmap.recycle();
            }
            throw e;
        }
        IoUtils.closeQuietly(bos);
        // The rename runs only after compress succeeds; a failed rename is also treated as a
        // failure.
        boolean renamed = result && tmpFile.renameTo(target);
        if(!result || !renamed) {
            tmpFile.delete();
            Logger.log("LK_DiskCache", "save pic to disk fail [" + path + "]");
        } else {
            Logger.log("LK_DiskCache", "save pic to disk success [" + path + "]");
        }

        if(clear) {
            bitmap.recycle();
        }
    }

    public void setDirectory(String dir) {
        directory = dir;
        File disk = new File(dir);
        if(!disk.exists()) {
            disk.mkdirs();
        }
    }
}
