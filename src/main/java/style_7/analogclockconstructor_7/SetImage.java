/*
 * Picks a background image through the system document picker, previews it over the background
 * colour, and saves it as a PNG file. Select first checks the media or storage read permission; if
 * it is missing, select asks for it, showing a rationale dialog when Android suggests one. Once
 * permission is granted, the same button is clicked again. With permission, the picker result
 * stores the content URI string in preview.settings.bg_image and reloads bitmap. OK writes bitmap,
 * or deletes the file when there is none, on a worker thread behind a progress dialog, and bumps
 * an update counter. The reset menu item clears the image.
 */
package style_7.analogclockconstructor_7;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import clock.common.Helpers;
import clock.common.PreviewActivity;

import style_7.analogclock_7.R;

public class SetImage extends PreviewActivity {
    /**
     * The image currently previewed. A replaced bitmap is recycled before the field is cleared,
     * and null means no image, in which case OK deletes the saved file.
     */
    public Bitmap bitmap = null;


    public final void updatePreview() {
        // Видимое View для фоновой заставки
        ImageView back = findViewById(R.id.iv_back);
        // A null bitmap clears the image, leaving only the background colour visible.
        back.setImageBitmap(bitmap);
        back.setBackgroundColor(preview.settings.bg_color);
        back.invalidate();
    }


    public void onActivityResult(int requestCode, int resultCode, Intent returnedIntent) {
        super.onActivityResult(requestCode, resultCode, returnedIntent);
        switch (requestCode) {


            // Request code 1 is also used for the permission request, but that answer arrives in
            // onRequestPermissionsResult, not here.
            case 1:
                // Any result code other than RESULT_OK leaves the current image and bitmap unchanged.
                if (resultCode != RESULT_OK) {
                    return;
                }


                final Uri selectedImage = returnedIntent.getData();
                // A picker result without a URI leaves the image and bitmap unchanged.
                if (selectedImage != null) {
                    preview.settings.bg_image = selectedImage.toString();
                    // The old bitmap is recycled before the next load so its pixel memory is freed
                    // before the new one is allocated.
                    if (bitmap != null) {
                        bitmap.recycle();
                        bitmap = null;
                    }

                    this.bitmap = Helpers.loadImage(this, preview.settings.bg_image);
                    updatePreview();
                } else {
                    return;
                }
        }
    }


    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.select:
                String permission;
                // From API 33, image reading uses READ_MEDIA_IMAGES in place of
                // READ_EXTERNAL_STORAGE.
                if (Build.VERSION.SDK_INT >= 33) {
                    permission = "android.permission.READ_MEDIA_IMAGES";
                } else {
                    permission = "android.permission.READ_EXTERNAL_STORAGE";
                }
                // Below API 23 permissions are granted at install and checkSelfPermission does not
                // exist, so older devices go straight to the picker.
                if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    // This is true after an earlier refusal; the dialog explains, and only its
                    // positive button asks again. Cancel does nothing.
                    if (shouldShowRequestPermissionRationale(permission)) {
                        new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.rationale).setPositiveButton(R.string.open_system_dialog, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface arg0, int arg1) {
                                SetImage.this.requestPermissions(new String[]{permission}, 1);
                            }
                        }).setNegativeButton(android.R.string.cancel, null).show();
                        return;
                    }
                    requestPermissions(new String[]{permission}, 1);
                    return;
                } else {
                    // OPEN_DOCUMENT with CATEGORY_OPENABLE lists only files that can be opened as
                    // a stream, filtered to image types.
                    final Intent photoPickerIntent = new Intent();
                    photoPickerIntent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                    photoPickerIntent.addCategory(Intent.CATEGORY_OPENABLE);
                    photoPickerIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    photoPickerIntent.setType("image/*");
                    startActivityForResult(photoPickerIntent, 1);
                    return;
                }
            case R.id.ok:
                // With no image ever chosen, OK does nothing and the screen stays open. A reset
                // sets an empty string, not null, so OK still saves after a reset.
                if (preview.settings.bg_image == null) {
                    return;
                }
                // The non-cancelable dialog blocks input while the worker thread writes.
                final ProgressDialog progressDialog = new ProgressDialog(this);
                progressDialog.setMessage(getString(R.string.saving));
                progressDialog.setCancelable(false);
                progressDialog.show();
                Helpers.showInterstitial(this);
                new Thread(new Runnable() {
                    public void run() {

                        // The field is read once into a local, and the rest of the thread uses
                        // that copy.
                        Bitmap resizedBitmap = bitmap;
                        File returnFile = Helpers.imageFile(SetImage.this);

                        if (resizedBitmap != null) {
                            // Try-with-resources closes the stream even when compress fails. PNG
                            // is lossless, so the quality value 100 has no effect.
                            try (FileOutputStream outStream = new FileOutputStream(returnFile)) {
                                resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, outStream);
                            } catch (IOException e) {
                                // A toast needs a looper: it is shown from the screen's thread
                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        Toast.makeText(SetImage.this, "Upps! Error! " + Build.VERSION.SDK_INT, Toast.LENGTH_SHORT).show();
                                    }
                                });
                            }
                        } else if (returnFile.exists()) {
                            returnFile.delete();
                        }
                        SharedPreferences sp2 = PreferenceManager.getDefaultSharedPreferences(SetImage.this);
                        // The counter goes up by one on each save, starting from 0 when the key is
                        // absent (first save stores 1), so its value changes even when the file
                        // path is the same.
                        int image_update = sp2.getInt("image_update", 0) + 1;
                        SharedPreferences.Editor editor = sp2.edit();
                        editor.putInt("image_update", image_update);
                        editor.apply();
                        progressDialog.dismiss();
                        finish();
                    }
                }).start();
                break;
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.set_image);
        super.onCreate(savedInstanceState);
        // Loads whatever image the settings already name, so the preview opens showing the current
        // background.
        bitmap = Helpers.loadImage(this, preview.settings.bg_image);
        updatePreview();
    }


    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.select_image, menu);
        return true;
    }


    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.reset) {
            // Clears the choice in the preview only; the file is deleted when OK runs with no
            // bitmap.
            preview.settings.bg_image = "";
            if (bitmap != null) {
                bitmap.recycle();
                bitmap = null;
            }
            updatePreview();
        }
        return true;
    }


    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked because exactly one permission is requested. Clicking
        // select again re-runs onClick, which now passes the check and opens the picker.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            findViewById(R.id.select).performClick();
        }
    }
}
