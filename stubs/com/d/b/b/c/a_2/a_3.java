// Stand-in for the host image loader's request: puts the image of its URI into an ImageView.
package com.d.b.b.c.a_2;

import android.net.Uri;
import android.widget.ImageView;

public class a_3 {
    private final String uri;

    public a_3(String uri) {
        this.uri = uri;
    }

    public void ʼ(ImageView view) {
        view.setImageURI(Uri.parse(uri));
    }
}
