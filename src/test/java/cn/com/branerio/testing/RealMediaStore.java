/*
 * Replaces MediaStore.Images.Media.getBitmap under Robolectric, so that tests get the decoded
 * picture from the content resolver's stream instead of a blank one.
 */
package cn.com.branerio.testing;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/** MediaStore's picture loading as Android does it, where Robolectric's own gives a blank picture. */
@Implements(MediaStore.Images.Media.class)
public class RealMediaStore {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        // try-with-resources closes the stream even if decoding throws; a missing uri fails here
        // with the resolver's IOException.
        try (InputStream in = resolver.openInputStream(uri)) {
            // Data that cannot be decoded gives a null bitmap rather than an exception.
            return BitmapFactory.decodeStream(in);
        }
    }
}
