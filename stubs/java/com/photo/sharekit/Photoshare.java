/*
 * Stand-in for the share screen com.photo.sharekit.Photoshare, which no registry here serves: a
 * small working replacement that shares the image Uri it is given through the system chooser.
 */
package com.photo.sharekit;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

public class Photoshare extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri image = getIntent().getData();
        if (image == null) {
            Toast.makeText(this, "There is nothing to share", Toast.LENGTH_SHORT).show();
        } else {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.setType("image/jpeg");
            send.putExtra(Intent.EXTRA_STREAM, image);
            startActivity(Intent.createChooser(send, "Share via"));
        }
        finish();
    }
}
