package valnetor.camera3d.effect.photoeditor.photoframe;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import media.editor.photo.frame.core.bitmap.BitmapUtils;
import media.editor.photo.frame.core.util.Config;
import media.editor.photo.frame.core.util.ScreenUtils;

public class SaveActivity extends AppCompatActivity {

    /**
     * Package names already moved to the front. removeExcludedTargets sets this to null, so every
     * collectMatchingTargets call must come before it.
     */
    public List<String> matchedPackages;
    public List<ResolveInfo> matchedTargets;
    public List<ResolveInfo> shareTargets;
    public int toolbarColor, widgetColor;
    public String photoPath, title;

    /**
     * Appends each target whose package name contains filter as a substring, keeping query order,
     * so earlier filters end up earlier in the final list. With filter "abc", both "com.abc" and
     * "org.abc.lite" match. A package with several share activities adds each of them, and
     * matchedPackages is not checked here, so a target matched by two filters is added twice.
     */
    public final void collectMatchingTargets(String filter) {
        for (int i = 0; this.shareTargets.size() > i; i++) {
            ResolveInfo info = this.shareTargets.get(i);
            String packageName = info.activityInfo.packageName;
            if (packageName.contains(filter)) {
                this.matchedPackages.add(packageName);
                this.matchedTargets.add(info);
            }
        }
    }

    // Puts the matched apps first, followed by the remaining targets in query order.
    public final void removeExcludedTargets() {
        // Appends every target whose package was not matched, so a package's activities all land
        // in one group, either matched or remaining.
        for (int i = 0; this.shareTargets.size() > i; i++) {
            ResolveInfo info = this.shareTargets.get(i);
            if (!matchedPackages.contains(info.activityInfo.packageName))
                matchedTargets.add(info);
        }
        // shareTargets is cleared and refilled in place; at this point matchedTargets already
        // holds the full ordered list. Query order A, B, C with only C matched gives C, A, B.
        this.shareTargets.clear();
        this.shareTargets.addAll(this.matchedTargets);
        this.matchedPackages.clear();
        this.matchedTargets.clear();
        // With both lists null, a later call to collectMatchingTargets or to this method throws
        // NullPointerException.
        this.matchedPackages = null;
        this.matchedTargets = null;
    }

    /**
     * Builds an explicit ACTION_SEND for the target's activity, carrying the photo as a content
     * URI under the R.string.provider authority, and wraps it in a chooser titled "Share". Any
     * exception, such as getUriForFile rejecting a path outside the provider's roots, is swallowed
     * and nothing opens.
     */
    public void shareWithTarget(ResolveInfo info) {
        try {
            ActivityInfo targetInfo = info.activityInfo;

            // The component uses applicationInfo.packageName, while setClassName below uses
            // activityInfo.packageName. setComponent is applied last, so its value is the one the
            // intent keeps.
            ComponentName targetNameInfo = new ComponentName(targetInfo.applicationInfo.packageName, targetInfo.name);

            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            shareIntent.setClassName(targetInfo.packageName, targetInfo.name);
            Uri photoURI = FileProvider.getUriForFile(SaveActivity.this, SaveActivity.this.getResources().getString(R.string.provider), new File(this.photoPath));
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, photoURI);
            shareIntent.setComponent(targetNameInfo);

            Intent viewIntent = Intent.createChooser(shareIntent, "Share");
            startActivity(viewIntent);
        } catch (Exception e) {
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews, because setupAppBar looks up the toolbar in
        // it.
        setContentView(R.layout.activity_save);

        Intent intent = getIntent();

        setupViews(intent);

        // The preview is a square one third of the screen width, placed below R.id.tvviewlager
        // with a 10 dp top margin. A 1080 px wide screen gives a 360 x 360 px preview.
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int padding = ScreenUtils.dpToPx(this, 10.0F);

        Typeface typeface = Typeface.createFromAsset(getAssets(), Config.FONT_PATH);

        ImageView ivshare = (ImageView) findViewById(R.id.ivsharephoto);
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(
                screenWidth / 3, screenWidth / 3);
        layout.addRule(RelativeLayout.BELOW, R.id.tvviewlager);
        layout.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        layout.setMargins(0, padding, 0, 0);
        ivshare.setLayoutParams(layout);

        // getData() must not be null, and only its path part is used. The resulting absolute path
        // feeds the preview, the full view and every share action.
        this.photoPath = new File(intent.getData().getPath())
                .getAbsolutePath();
        ivshare.setImageBitmap(BitmapUtils.decodeFile(this, new int[]{720, 720}, this.photoPath));
        ivshare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent shareIntent = new Intent(SaveActivity.this, ViewPhotoActivity.class);
                    // The raw path travels as the data URI, and ViewPhotoActivity reads it back
                    // with getData().getPath().
                    shareIntent.setData(Uri.parse(photoPath));
                    startActivity(shareIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        TextView tvshare = (TextView) findViewById(R.id.tvshare);
        tvshare.setTypeface(Typeface.createFromAsset(getAssets(), Config.FONT_PATH));
        PackageManager pm = getPackageManager();
        Intent intentShareImgs = new Intent(android.content.Intent.ACTION_SEND);
        intentShareImgs.setType("image/*");
        // This intent only serves the PackageManager query and is never started; the sends
        // themselves use a FileProvider URI.
        intentShareImgs.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(photoPath)));
        // Flags 0 returns every matching activity, and this list's order becomes the order of the
        // targets that no filter matched.
        this.shareTargets = pm.queryIntentActivities(intentShareImgs, 0);
        this.matchedPackages = new ArrayList();
        this.matchedTargets = new ArrayList();


        // Call order sets priority: the first filter's matches come first, so the three slots go
        // to the earliest filters that have an installed match.
        collectMatchingTargets("facebook.katana");
        collectMatchingTargets("instagram.android");
        collectMatchingTargets("facebook.orca");
        collectMatchingTargets("snapchat.android");
        collectMatchingTargets("whatsapp");
        collectMatchingTargets("pinterest");
        collectMatchingTargets("twitter.android");
        collectMatchingTargets("naver.line.android");
        collectMatchingTargets("viber.voip");
        collectMatchingTargets("linkedin.android");
        collectMatchingTargets("android.imoim");

        // Must run after all collectMatchingTargets calls, since it nulls both match lists.
        removeExcludedTargets();

        // Each slot is filled only when the list is long enough. With fewer targets, the unused
        // slots keep their layout defaults and get no click listener.
        if (shareTargets.size() > 0) {
            final ImageView ivshare1 = (ImageView) findViewById(R.id.ivshare1);
            TextView tvshare1 = (TextView) findViewById(R.id.tvshare1);
            // The final local lets the listener capture this exact ResolveInfo.
            final ResolveInfo target = shareTargets.get(0);
            ivshare1.setImageDrawable(target.loadIcon(pm));
            tvshare1.setText(target.loadLabel(pm));
            tvshare1.setTypeface(typeface);
            ivshare1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareWithTarget(target);
                }
            });
        }

        // Second slot, filled only when at least two targets exist.
        if (shareTargets.size() > 1) {
            final ImageView ivshare2 = (ImageView) findViewById(R.id.ivshare2);
            TextView tvshare2 = (TextView) findViewById(R.id.tvshare2);
            final ResolveInfo target1 = shareTargets.get(1);
            ivshare2.setImageDrawable(target1.loadIcon(pm));
            tvshare2.setText(target1.loadLabel(pm));
            tvshare2.setTypeface(typeface);
            ivshare2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareWithTarget(target1);
                }
            });
        }

        // Third slot, filled only when at least three targets exist.
        if (shareTargets.size() > 2) {
            final ImageView ivshare3 = (ImageView) findViewById(R.id.ivshare3);
            TextView tvshare3 = (TextView) findViewById(R.id.tvshare3);
            final ResolveInfo target2 = shareTargets.get(2);
            ivshare3.setImageDrawable(target2.loadIcon(pm));
            tvshare3.setText(target2.loadLabel(pm));
            tvshare3.setTypeface(typeface);
            ivshare3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    shareWithTarget(target2);
                }
            });
        }

        // The "more" button is wired whatever the target count, and it sends through an implicit
        // chooser rather than to a fixed activity.
        final ImageView ivshare4 = (ImageView) findViewById(R.id.ivsharemore);
        TextView tvshare4 = (TextView) findViewById(R.id.tvsharemore);
        tvshare4.setTypeface(typeface);
        ivshare4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    Intent iSend = new Intent(Intent.ACTION_SEND);
                    iSend.setType("image/*");
                    Uri photoURI = FileProvider.getUriForFile(SaveActivity.this, SaveActivity.this.getResources().getString(R.string.provider), new File(SaveActivity.this.photoPath));
                    iSend.putExtra(Intent.EXTRA_STREAM, photoURI);

                    Intent iChoose = Intent.createChooser(iSend, "Share");
                    startActivity(iChoose);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @SuppressLint("PrivateResource")
    public final void setupViews(Intent intent) {
        // Colours and title come from intent extras, falling back to the app's toolbar resources.
        // A missing or empty title becomes R.string.savephoto. setupAppBar runs last because it
        // reads these fields.
        this.toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar));
        this.widgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", ContextCompat.getColor(this, R.color.ucrop_color_toolbar_widget));
        this.title = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        this.title = !TextUtils.isEmpty(title) ? title : getResources().getString(R.string.savephoto);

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

        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // uses of the same resource.
        Drawable backIcon = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross).mutate();
        backIcon.setColorFilter(this.widgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(backIcon);
        setSupportActionBar(toolbar);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // Hiding the action bar title leaves the custom toolbar_title view as the only visible
            // title.
            actionBar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The navigation icon reports android.R.id.home and is routed to onBackPressed. The item
        // is still passed on to the superclass.
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }
}
