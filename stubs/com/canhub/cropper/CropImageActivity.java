// Stand-in for the image cropper library's crop screen: it only picks an image and shows it.
package com.canhub.cropper;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;

import app.callbacks.CallbackDispatcher;

public class CropImageActivity extends Activity {
    public Uri d;
    public CropImageView g;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        g = new CropImageView(this);
        setContentView(g);
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), 200);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 200) {
            new CallbackDispatcher(this).handleResult(resultCode == RESULT_OK && data != null ? data.getData() : null);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 201) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                // The stub CropImageView decodes the image here on the calling thread, unlike the
                // library's view, which loads it in the background.
                g.setImageUriAsync(d);
            } else {
                r();
            }
        }
    }

    public void r() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
