/*
 * Shows one photo with a share action in the toolbar menu. onCreate applies the toolbar extras,
 * builds a share icon tinted with widgetColor, and decodes the photo from the intent data's path.
 * onCreateOptionsMenu puts that icon on R.id.menu_crop, and selecting that item sends the photo to
 * the system chooser through a FileProvider URI. The menu's R.id.menu_loader item is kept hidden.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;

import media.editor.photo.frame.core.bitmap.BitmapUtils;
import media.editor.photo.frame.core.util.Config;

public class ViewSharePhotoActivity extends BaseActivity {

    public ImageView photoView;
    public int toolbarColor, widgetColor;
    public String photoPath, title;
    public Drawable shareIcon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_viewsharephoto);

        Intent intent = getIntent();

        setupViews(intent);

        // shareIcon must exist before the menu is built, which is why it is prepared in onCreate.
        // mutate() keeps the tint from reaching other uses of the drawable.
        this.shareIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_share);
        this.shareIcon.mutate();
        this.shareIcon.setColorFilter(widgetColor, PorterDuff.Mode.SRC_ATOP);

        // Only the data URI's path is used, so getData() must not be null.
        this.photoPath = new File(intent.getData().getPath())
                .getAbsolutePath();

        photoView = (ImageView) findViewById(R.id.ivphoto);

        photoView.setImageBitmap(BitmapUtils.decodeFile(this, new int[]{1024, 1024}, this.photoPath));
    }

    @Override
    @SuppressLint("PrivateResource")
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The menu_crop item serves as the share button, with its icon swapped for shareIcon.
        menuInflater.inflate(R.menu.ucrop_menu_activity, menu);

        menu.findItem(R.id.menu_crop).setIcon(this.shareIcon);

        // Returning true makes the inflated menu show.
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // This runs each time the menu is prepared, so the share item stays visible and the loader
        // item stays hidden.
        menu.findItem(R.id.menu_crop).setVisible(true);
        menu.findItem(R.id.menu_loader).setVisible(false);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (item.getItemId() == R.id.menu_crop) {
            try {
                Intent iSend = new Intent(Intent.ACTION_SEND);
                iSend.setType("image/*");
                Uri photoURI = FileProvider.getUriForFile(this, this.getResources().getString(R.string.provider), new File(this.photoPath));
                iSend.putExtra(Intent.EXTRA_STREAM, photoURI);
                startActivity(Intent.createChooser(iSend, "Share"));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Every item, handled here or not, is also passed to the superclass.
        return super.onOptionsItemSelected(item);
    }

    @SuppressLint("PrivateResource")
    public final void setupViews(Intent intent) {
        // Colours fall back to the app's toolbar resources when the extras are absent. setupAppBar
        // runs last because it reads these fields.
        this.toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        this.widgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        this.title = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A missing or empty title falls back to R.string.viewphoto.
        this.title = !TextUtils.isEmpty(title) ? title : getResources().getString(R.string.viewphoto);

        setupAppBar();
    }

    public final void setupAppBar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);

        toolbar.setBackgroundColor(this.toolbarColor);
        toolbar.setTitleTextColor(this.widgetColor);

        TextView toolbarTitle = (TextView) toolbar.findViewById(R.id.toolbar_title);
        toolbarTitle.setTextColor(this.widgetColor);
        toolbarTitle.setText(this.title);
        Typeface fontFamily = Typeface.createFromAsset(getAssets(), Config.FONT_PATH);
        toolbarTitle.setTypeface(fontFamily);

        // The close icon is mutated before tinting, so the widgetColor filter stays on this
        // instance only.
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        backIcon.setColorFilter(this.widgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // The toolbar's own title is hidden, so only the custom toolbar_title view shows the
            // title.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }
}
