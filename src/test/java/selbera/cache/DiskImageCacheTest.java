/*
 * Robolectric tests of DiskImageCache. They check that setDirectory creates the directory and that
 * saveBitmap writes one file per path, named by FileNameUtils.toFileName. The format is chosen
 * from the path's suffix in either case, and the bitmap is recycled only when asked and a
 * directory is set.
 */
package selbera.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import selbera.naming.FileNameUtils;

@RunWith(RobolectricTestRunner.class)
public class DiskImageCacheTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Reads the first two bytes of the file stored for a path, enough to tell the image format
     * from its signature.
     */
    private static byte[] head(File dir, String path) throws IOException {
        return Arrays.copyOf(Files.readAllBytes(new File(dir, FileNameUtils.toFileName(path)).toPath()), 2);
    }

    @Test
    public void savesByFormatOfSuffixAndRecyclesOnlyWithClear() throws IOException {
        // Neither level exists yet, so the check below shows that setDirectory creates the nested
        // directories.
        File dir = new File(tmp.getRoot(), "cache/images");
        DiskImageCache cache = new DiskImageCache();
        cache.setDirectory(dir.getPath());
        assertTrue(dir.isDirectory());

        Bitmap kept = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Uppercase suffix with the recycle flag false: the file should still be a PNG and the
        // bitmap stay usable.
        cache.saveBitmap("http://host/a/pic.PNG", kept, false);
        assertFalse(kept.isRecycled());
        Bitmap cleared = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        cache.saveBitmap("http://host/a/pic.jpg", cleared, true);
        assertTrue(cleared.isRecycled());

        assertEquals(2, dir.list().length); // no .tmp file stays
        // 0x89 'P' opens a PNG file and 0xFF 0xD8 a JPEG, so each suffix picked its own encoder.
        assertArrayEquals(new byte[]{(byte) 0x89, 'P'}, head(dir, "http://host/a/pic.PNG"));
        assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, head(dir, "http://host/a/pic.jpg"));
    }

    @Test
    public void withoutDirectoryKeepsBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // No directory was set, so even with the recycle flag true the bitmap must survive.
        new DiskImageCache().saveBitmap("a.png", bitmap, true);
        assertFalse(bitmap.isRecycled());
    }
}
