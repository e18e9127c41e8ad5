// Stand-in for Fresco's SimpleDraweeView: Fresco is served only as Android archives whose image
// pipeline needs native libraries. It loads the URL's image into the view off the main thread.
package com.facebook.drawee.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class SimpleDraweeView extends ImageView {
    public SimpleDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike Fresco, loads aren't cached, and later calls don't cancel earlier ones.
     */
    public void setImageURI(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    if (bitmap != null) {
                        post(new Runnable() {
                            @Override
                            public void run() {
                                setImageBitmap(bitmap);
                            }
                        });
                    }
                } catch (IOException e) {
                    Log.w("SimpleDraweeView", "image not loaded: " + url, e);
                }
            }
        }).start();
    }
}
