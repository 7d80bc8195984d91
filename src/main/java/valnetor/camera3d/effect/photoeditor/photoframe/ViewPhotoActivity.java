/*
 * Shows one photo full screen under a tinted toolbar. onCreate applies the toolbar extras through
 * setupViews, then decodes the file named by the intent data into the ImageView. Tapping the close
 * icon finishes the activity.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.io.File;

import media.editor.photo.frame.core.bitmap.BitmapUtils;
import media.editor.photo.frame.core.util.Config;

public class ViewPhotoActivity extends BaseActivity {

    public ImageView photoView;
    public int toolbarColor, widgetColor;
    public String photoPath, title;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, since setupAppBar finds the toolbar in it.
        setContentView(R.layout.activity_viewphoto);

        Intent intent = getIntent();

        setupViews(intent);

        // Only the path of the data URI is used. SaveActivity passes a raw path through Uri.parse,
        // and getPath() returns that same path here.
        this.photoPath = new File(intent.getData().getPath())
                .getAbsolutePath();

        photoView = (ImageView) findViewById(R.id.ivphoto);

        photoView.setImageBitmap(BitmapUtils.decodeFile(this, new int[]{1024, 1024}, this.photoPath));
    }

    @SuppressLint("PrivateResource")
    public final void setupViews(Intent intent) {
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

        // mutate() keeps the tint from spreading to other uses of the same drawable.
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        backIcon.setColorFilter(this.widgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes this activity directly, and the item also goes to the superclass.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
