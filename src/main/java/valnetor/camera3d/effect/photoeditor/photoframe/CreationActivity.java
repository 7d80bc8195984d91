/*
 * Lists the app's saved images in a grid, newest first, by querying the media store for images
 * whose path contains the folder Config.FOLDER_NAME. onCreate styles the toolbar from intent
 * extras, loads the paths, and records itself in the static openList. That lets loadCreations
 * refill the same list and refresh the grid after another screen changes files. onDestroy clears
 * the reference only if it still points at this instance. Tapping a cell opens
 * ViewSharePhotoActivity with that path as the intent data.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import app.photo.frame.editor.lib.adapter.AlbumAdapter;
import media.editor.photo.frame.core.util.Config;

public class CreationActivity extends BaseActivity {

    public int toolbarColor;
    public int toolbarWidgetColor;
    public String title;
    public ImageView noPhotoView;
    public ArrayList<String> imagePaths;
    /**
     * The list on screen, which loadCreations reloads; null when none is open.
     */
    public static CreationActivity openList;

    /**
     * Reloads the open list, e.g. after FullimgActivity deletes a photo.
     */
    public static void loadCreations() {
        if (openList != null) {
            // Refills the same list object that onCreate passed to AlbumAdapter, then asks the
            // adapter to redraw.
            openList.imagePaths.clear();
            openList.imagePaths.addAll(openList.loadImagePaths());
            GridView gridView = (GridView) openList.findViewById(R.id.gvalbum);
            // The grid has no adapter when the screen opened with no images, so in that case only
            // the empty-state view changes.
            if (gridView.getAdapter() != null) {
                ((AlbumAdapter) gridView.getAdapter()).notifyDataSetChanged();
            }
            openList.noPhotoView.setVisibility(openList.imagePaths.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void onDestroy() {
        // Checks identity first because a newer instance may already have set openList in its own
        // onCreate; clearing it regardless would stop reloads for that screen.
        if (openList == this) {
            openList = null;
        }
        super.onDestroy();
    }

    public ArrayList<String> loadImagePaths() {
        ArrayList<String> arrayList = new ArrayList<>();
        try {
            String[] projection = new String[]{"_data", "bucket_display_name"};
            // Matches any _data path containing "/FOLDER_NAME/". For example, with FOLDER_NAME set
            // to X, the path .../Pictures/X/a.png matches. The date_added DESC order puts the
            // newest images first.
            Cursor query = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_data like ? ", new String[]{"%/" + Config.FOLDER_NAME + "/%"}, "date_added DESC");
            // If the query or the column lookup fails, the exception is logged and the paths
            // collected so far are returned, which may be an empty list.
            int columnIndexOrThrow = query.getColumnIndexOrThrow("_data");
            while (query.moveToNext()) {
                arrayList.add(query.getString(columnIndexOrThrow));
            }
            query.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_creation);
        setupViews(getIntent());

        imagePaths = loadImagePaths();
        // Registered only after imagePaths is assigned, so loadCreations never reads a null list
        // from this instance.
        openList = this;


        this.noPhotoView = findViewById(R.id.ivnophoto);
        if (imagePaths.isEmpty()) {
            this.noPhotoView.setVisibility(View.VISIBLE);
        } else {
            this.noPhotoView.setVisibility(View.GONE);
            GridView gridView = (GridView) findViewById(R.id.gvalbum);
            gridView.setAdapter(new AlbumAdapter(imagePaths, this));
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
                    // The position i indexes imagePaths directly, so the grid order must match the
                    // list order.
                    if (imagePaths != null && !imagePaths.isEmpty()) {
                        Intent intent = new Intent(CreationActivity.this, ViewSharePhotoActivity.class);
                        intent.setData(Uri.parse(imagePaths.get(i)));
                        startActivity(intent);
                    }
                }
            });
        }
    }

    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // The toolbar's navigation icon reports as the home item, so tapping it closes this
        // screen.
        if (menuItem.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Must run after setupViews has set the colors and title. It tints a mutated copy of the cross
     * icon so other users of that drawable keep their color, and it hides the default title in
     * favor of the custom toolbar_title view.
     */
    public final void setupAppBar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.toolbarColor);
        toolbar.setTitleTextColor(this.toolbarWidgetColor);
        TextView textView = toolbar.findViewById(R.id.toolbar_title);
        textView.setTextColor(this.toolbarWidgetColor);
        textView.setText(this.title);
        textView.setTypeface(Typeface.createFromAsset(getAssets(), Config.FONT_PATH));
        Drawable mutate = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        mutate.setColorFilter(this.toolbarWidgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(mutate);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            ActionBar supportActionBar = getSupportActionBar();
            supportActionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @SuppressLint({"PrivateResource"})
    public final void setupViews(Intent intent) {
        // Colors and title come from intent extras, with resource defaults as the fallback; a
        // missing or empty title becomes the mycreation string.
        this.toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        this.toolbarWidgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        String stringExtra = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        if (TextUtils.isEmpty(stringExtra)) {
            stringExtra = getResources().getString(R.string.mycreation);
        }
        this.title = stringExtra;
        setupAppBar();
    }
}
