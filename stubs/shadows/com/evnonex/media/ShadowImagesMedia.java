/*
 * Stand-in for the media store's getBitmap: Robolectric's own shadow of MediaStore.Images.Media
 * hands back a blank bitmap whatever the Uri holds. As on Android, this one opens the Uri with the
 * ContentResolver and decodes the stream. Registered for every Robolectric run in
 * robolectric.properties.
 */
package com.evnonex.media;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.IOException;
import java.io.InputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(MediaStore.Images.Media.class)
public class ShadowImagesMedia {

    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream input = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(input);
        }
    }
}
