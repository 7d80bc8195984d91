/*
 * Shows a finished image from the file path in the launching intent's data, and lets the user send
 * it to other apps or go back. onCreate stores the path in filePath and shows a preview decoded
 * through BitmapUtils with a 720x720 size. It also loads a native ad into the ad container and
 * wires four share buttons. Each share method wraps filePath in a FileProvider content URI and
 * starts a chooser with read access granted. A separate save path, saveImage, writes
 * originalBitmap as a PNG to imagePath on a worker thread. When its progress dialog closes,
 * SaveDoneListener adds that file to the media store and previews it.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import media.editor.photo.frame.core.bitmap.BitmapUtils;

import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

import java.io.File;
import java.io.FileOutputStream;

public class Ch_ShareImageActivity extends AppCompatActivity implements View.OnClickListener {
    public ImageView previewImage, facebookButton, whatsappButton, instaButton, shareButton;


    public SharedPreferences prefs;
    public Bitmap originalBitmap;
    public String imagePath;
    public LinearLayout adContainer;

    public Bitmap scaledBitmap;
    public String filePath;

    public Ch_ShareImageActivity() {
        new AdStateReceiver();
    }

    public void shareToFacebook() {
        // The authority is the package name plus ".fileprovider". It must match a FileProvider
        // declared for this app whose paths cover filePath, or getUriForFile throws.
        Uri uriPhoto = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        // Restricts the send intent to the single app with this package name, so the chooser
        // offers only that target.
        share.setPackage("com.facebook.katana");
        share.putExtra(Intent.EXTRA_STREAM, uriPhoto);
        share.setType("image/*");
        // Without this flag the receiving app could not open the content URI.
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share image File"));
    }

    public void addToMediaStore(File file) {

        ContentValues values = new ContentValues();
        // Registers the file by its absolute path in the DATA column so gallery apps can list it.
        // The PNG MIME type matches the format saveImage writes.
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Runs on the main thread when the save dialog closes, even though the worker thread calls
     * dismiss, so updating the preview view here is allowed.
     */
    public class SaveDoneListener implements DialogInterface.OnDismissListener {
        @Override
        public void onDismiss(DialogInterface dialog) {
            addToMediaStore(new File(imagePath));
            BitmapFactory.Options options = new BitmapFactory.Options();
            // Decodes at half width and half height, a quarter of the pixels; for example, a
            // 2000x1000 PNG becomes a 1000x500 preview bitmap.
            options.inSampleSize = 2;
            scaledBitmap = BitmapFactory.decodeFile(imagePath, options);
            previewImage.setImageBitmap(scaledBitmap);
        }

    }


    /**
     * Both navigation buttons route to this activity's onClick; the share buttons get their own
     * listeners in onCreate.
     */
    public void initViews() {
        this.previewImage = findViewById(R.id.mainImageView);
        findViewById(R.id.btn_back).setOnClickListener(Ch_ShareImageActivity.this);
        findViewById(R.id.btn_home).setOnClickListener(Ch_ShareImageActivity.this);

    }

    public void shareToInstagram() {
        Uri uriPhoto = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage("com.instagram.android");
        share.putExtra(Intent.EXTRA_STREAM, uriPhoto);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share image File"));
    }

    public void saveImage() {
        // The dialog cannot be cancelled by the user, so it closes only when the worker thread
        // dismisses it.
        final ProgressDialog progressDialog = ProgressDialog.show(this, "", "Please wait...", true);
        progressDialog.setCancelable(false);
        new Thread(new Runnable() {
            public void run() {
                try {
                    File file = new File(imagePath);
                    try {
                        if (!file.exists()) {
                            file.createNewFile();
                        }
                        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                            // PNG is lossless, so the quality value 100 does not change the
                            // output.
                            originalBitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            fileOutputStream.flush();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Keeps the dialog up one extra second after the write. Any Exception,
                    // including an interrupt during this sleep, falls through to the dismiss
                    // below, so the dialog still closes.
                    Thread.sleep(1000);
                } catch (Exception e) {
                }
                progressDialog.dismiss();
            }
        }).start();
        // Closing the dialog hands off to SaveDoneListener, which registers and previews the
        // written file.
        progressDialog.setOnDismissListener(new SaveDoneListener());
    }

    public void shareGeneric() {
        // Works like the targeted share methods but sets no package, so the chooser lists every
        // app that accepts an image.
        Uri uriPhoto = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uriPhoto);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share image File"));
    }

    public void shareToWhatsApp() {
        Uri uriPhoto = FileProvider.getUriForFile(this, getPackageName() + ".fileprovider", new File(filePath));
        Intent share = new Intent(Intent.ACTION_SEND);
        share.setPackage("com.whatsapp");
        share.putExtra(Intent.EXTRA_STREAM, uriPhoto);
        share.setType("image/*");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startActivity(Intent.createChooser(share, "Share image File"));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Handles only the back and home buttons wired in initViews.
     */
    public void onClick(View view) {
        if (view.getId() == R.id.btn_back) {
            finish();
        } else if (R.id.btn_home == view.getId()) {

            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP returns to an existing MainActivity in the task.
            // It closes the activities above it and delivers this intent there instead of creating
            // a new instance.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share_image);
        prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        initViews();

        Intent intent = getIntent();

        facebookButton = findViewById(R.id.facebook);
        instaButton = findViewById(R.id.insta);
        whatsappButton = findViewById(R.id.whatsup);
        shareButton = findViewById(R.id.share);

        // The launching intent must carry data, and only the path part of that URI is used as the
        // file location.
        final File file = new File(intent.getData().getPath());
        filePath = file.getAbsolutePath();
        previewImage.setImageBitmap(BitmapUtils.decodeFile(this, new int[]{720, 720}, filePath));
        adContainer = findViewById(R.id.ad_view);


        // The native ad unit comes from the native_banner string resource. The container is made
        // visible only when an ad loads and is hidden when loading fails.
        AdLoader.Builder builder = new AdLoader.Builder(this, getString(R.string.native_banner));


        builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
            @Override
            public void onUnifiedNativeAdLoaded(UnifiedNativeAd nativeAd) {
                TemplateView template = findViewById(R.id.my_template);
                adContainer.setVisibility(View.VISIBLE);
                template.setNativeAd(nativeAd);
            }
        });

        AdListener adError = new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                adContainer.setVisibility(View.GONE);
            }
        };
        builder.withAdListener(adError);

        builder.withNativeAdOptions(new NativeAdOptions.Builder().build());
        // loadAd starts the request asynchronously, and the two callbacks above then decide the
        // container's visibility.
        builder.build().loadAd(new AdRequest.Builder().build());

        this.facebookButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToFacebook();
            }
        });
        this.whatsappButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToWhatsApp();
            }
        });
        this.instaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareToInstagram();
            }
        });
        this.shareButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                shareGeneric();
            }
        });
    }


    /**
     * On any broadcast it receives, saves the image only when the isAdsDisabled preference is
     * true; a missing preference counts as false.
     */
    public class AdStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            boolean adsDisabled = prefs.getBoolean("isAdsDisabled", false);

            if (adsDisabled) {
                saveImage();
            }
        }
    }

    public void onDestroy() {
        super.onDestroy();
    }

    public void onResume() {
        super.onResume();
    }
}
