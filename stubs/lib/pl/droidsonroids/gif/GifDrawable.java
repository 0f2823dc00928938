// Stand-in for android-gif-drawable's GifDrawable: the served library's decoder is a native library
// built for Android that does not load on the JVM. This one shows a GIF's first frame, decoded by the
// platform's BitmapFactory; a file that is no picture throws IOException as the real one does.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(File file) throws IOException {
        this(file.getPath());
    }

    public GifDrawable(String filePath) throws IOException {
        super(Resources.getSystem(), check(BitmapFactory.decodeFile(filePath), filePath));
    }

    public GifDrawable(Resources res, int id) throws Resources.NotFoundException, IOException {
        super(res, check(BitmapFactory.decodeResource(res, id), res.getResourceName(id)));
    }

    private static Bitmap check(Bitmap bitmap, String source) throws IOException {
        if (bitmap == null) {
            throw new IOException("not a picture: " + source);
        }
        return bitmap;
    }
}
