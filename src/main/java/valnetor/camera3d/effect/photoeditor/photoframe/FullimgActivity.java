/*
 * Shows one image full screen from a file path passed as the "uri" string extra, with back, share
 * and delete actions. The path is parsed into imageUri, and the share and delete actions turn it
 * back into a File by its path. Sharing hands the chooser a FileProvider URI for that file. A
 * confirmed delete removes the file, closes this screen and asks CreationActivity to reload its
 * list.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

public class FullimgActivity extends AppCompatActivity {

    public ImageView backButton;
    public ImageView shareButton;
    public ImageView mainImage;
    public ImageView deleteButton;

    public Bitmap bitmap;
    public String imagePath;
    public Uri imageUri;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN
        );

        setContentView(R.layout.full_activity);


        this.shareButton = (ImageView) findViewById(R.id.share);
        this.backButton = (ImageView) findViewById(R.id.back);
        this.deleteButton = (ImageView) findViewById(R.id.delete);

        this.mainImage = (ImageView) findViewById(R.id.mainImageView);

        Intent intent = getIntent();


        // The extra must be a non-null file path, since it goes straight to Log.e and Uri.parse.
        this.imagePath = intent.getStringExtra("uri");

        Log.e("path", imagePath);

        this.bitmap = BitmapFactory.decodeFile(this.imagePath);

        Log.e("bitmap", "" + bitmap);

        // A plain path parses to a URI with no scheme whose getPath returns the same path, and the
        // share and delete actions rely on that. setImageURI loads such a URI as a file path.
        imageUri = Uri.parse(this.imagePath);

        this.mainImage.setImageURI(imageUri);


        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });


        this.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });

        this.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareImage();
            }
        });


    }

    public void showDeleteDialog() {
        // Inflated with no parent, because the dialog's window becomes the parent once the view is
        // set on the builder.
        View cancelDialog = LayoutInflater.from(this).inflate(R.layout.deletedialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setView(cancelDialog);
        final AlertDialog dialog = builder.create();
        TextView submit = (TextView) cancelDialog.findViewById(R.id.Txt_Yes);
        TextView cancel = (TextView) cancelDialog.findViewById(R.id.Txt_No);

        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Only an existing file that is deleted counts. If the file is missing or can't
                // be deleted, the tap does nothing and the dialog stays open.
                File file = new File(imageUri.getPath());
                if (file.exists() && file.delete()) {

                    Toast.makeText(getApplicationContext(), "Delete Successfully.", Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    finish();
                    // Reloads the open My Creation list (CreationActivity) after this screen finishes.
                    CreationActivity.loadCreations();
                }
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        // A transparent window background leaves only the custom layout's own shape visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

    }

    public void shareImage() {

        // The path must lie in a directory declared for the app's FileProvider, or getUriForFile
        // throws.
        Uri uriPhoto = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(imageUri.getPath()));
        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
        shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uriPhoto);
        shareIntent.setType("image/*");
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        startActivity(Intent.createChooser(shareIntent, "Share image File"));
    }


    @Override
    public void onBackPressed() {
        finish();
    }


}
