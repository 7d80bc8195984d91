/*
 * Runs a single-photo editing screen: it decodes the image named by the launching intent, scales
 * it to the screen width, and shows it in a square layer with a frame image and movable stickers.
 * An integer mode (0 idle, 1 text, 2 blur, 3 adjust) decides what Back and the toolbar Done/Save
 * item do, and setControlsClickable locks the bottom tool buttons while a mode other than 0 is
 * open. applyEffects combines the adjustment values, the chosen overlay effect and the base bitmap
 * into one GPUImage filter group, and its output replaces the bitmap of each PhotoView in
 * photoContainer. One RecyclerView, effectList, is reused for frames, effects, stickers and colour
 * palettes by swapping its adapter. Saving captures the sticker layer's drawing cache to a JPEG,
 * registers it with MediaStore and then opens the share screen, possibly after an interstitial ad.
 */
package valnetor.camera3d.effect.photoeditor.photoframe;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import jp.co.cyberagent.android.gpuimage.GPUImage;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageContrastFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageExposureFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageFilterGroup;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageHighlightShadowFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageOverlayBlendFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageSharpenFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageTwoInputFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageVignetteFilter;
import jp.co.cyberagent.android.gpuimage.filter.GPUImageWhiteBalanceFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Objects;

import media.editor.photo.frame.core.adapter.ColorAdapter;
import media.editor.photo.frame.core.adapter.ColorPaletteAdapter;
import media.editor.photo.frame.core.adapter.EffectAdapter;
import media.editor.photo.frame.core.adapter.FontAdapter;
import media.editor.photo.frame.core.adapter.FrameAdapter;
import media.editor.photo.frame.core.bitmap.BitmapScaler;
import media.editor.photo.frame.core.bitmap.BitmapUtils;
import app.sticker.gallery.StickerAdapter;
import app.sticker.gallery.StickerItem;
import media.editor.photo.frame.core.util.Config;
import media.editor.photo.frame.core.util.ScreenUtils;
import media.editor.photo.frame.core.view.ViewFactory;

import me.grantland.widget.AutofitTextView;

import valnetor.camera3d.effect.photoeditor.photoframe.multitouch.PhotoView;
import valnetor.camera3d.effect.photoeditor.photoframe.other.StickerView;
import valnetor.camera3d.effect.photoeditor.photoframe.sticlerdemo.Maker_StickerView;

public class EditActivity extends AppCompatActivity implements PhotoView.PhotoViewListener {

    /**
     * Shared app-wide object from GlobalClass.getInstanceSync(); after a save, its state string
     * and interstitialAd decide whether an ad comes before the share screen.
     */
    public GlobalClass appState;
    /**
     * Adjustment values hold slider positions, not filter parameters; applyEffects converts them.
     * Exposure is neutral at 6, so the middle of the slider means no change, and its label reads
     * progress minus 6 (for example 8 shows "2").
     */
    public int exposureValue = 6;
    /**
     * Contrast, sharpen, highlight, shadow and vignette are neutral at 0; applyEffects adds no
     * filter for a value that sits at its neutral position.
     */
    public int contrastValue = 0;
    public int sharpenValue = 0;
    public int highlightValue = 0;
    public int shadowValue = 0;
    /**
     * Temperature is neutral at 6, like exposure, and its label also shows progress minus 6.
     */
    public int temperatureValue = 6;
    public int vignetteValue = 0;

    /**
     * Which value the slider edits: 1 exposure, 2 contrast, 3 sharpen, 4 highlight, 5 shadow, 6
     * temperature, 7 vignette, and 0 when no adjustment is open. onStopTrackingTouch,
     * updateSliderLabel and updateSliderTitle all branch on it.
     */
    public int adjustMode = 0;
    /**
     * Editing mode: 0 idle, 1 text panel, 2 blur, 3 adjustments. onKeyDown and
     * onOptionsItemSelected read it to decide what Back and the Done item close or commit.
     */
    public int mode = 0;
    /**
     * Last touch point on blurImage in that view's coordinates; applyBlurAtTouch turns it into the
     * mask's top-left corner before a BlurTask runs.
     */
    public int blurX, blurY;
    /**
     * thumbSize, centerX and sliderStep are computed once in setupSlider and reused by
     * updateSliderLabel to place the value label above the thumb.
     */
    public int thumbSize;
    public int centerX;
    public int sliderStep;
    /**
     * Sets the side of the square sticker layer, the width the photo is scaled to, and the sizes
     * of the blur mask and snap stickers.
     */
    public int screenWidth;

    /**
     * Read by onPrepareOptionsMenu: true shows the animated loader item and hides the Done/Save
     * item, and false does the reverse. It starts true, and setupAppBar sets it false.
     */
    public boolean loaderVisible = true;
    /**
     * Set during ACTION_DOWN in dispatchTouchEvent when the press hits a sticker or one of its
     * handles; the following ACTION_UP clears all sticker focus only if it stayed false.
     */
    public boolean touchedSticker;
    /**
     * Together with lastTapTime, detects a second tap on a sticker's content within 300 ms.
     */
    public boolean doubleTapPending = false;
    /**
     * False while a BlurTask runs, so touches on blurImage start no second task until the first
     * has posted its result.
     */
    public boolean blurReady;

    /**
     * Toolbar background colour and the tint for toolbar text and icons, both read from the
     * launching intent by setupViews.
     */
    public int widgetColor, toolbarColor;
    public long lastTapTime;

    /**
     * Items behind the sticker adapter that is showing now; the adapter's click listener reads
     * positions from this field through getStickers.
     */
    public ArrayList<StickerItem> stickerItems;

    /**
     * Path returned by saveBitmapToFile; an empty string marks a failed save.
     */
    public String savedPath;
    public String toolbarTitle;
    /**
     * fontPath and textColor hold the last font and colour applied by applyTextStyle, so the Done
     * handler can copy them onto the text sticker being edited; captionValue holds the caption
     * text in the same way.
     */
    public String fontPath;
    public String textColor;
    public String captionValue;

    /**
     * Each adapter is created when its list is loaded. colorAdapter is compared by identity in
     * dispatchTouchEvent to tell whether effectList is showing the sticker colour palette.
     */
    public EffectAdapter effectAdapter;
    public ColorPaletteAdapter colorAdapter;
    public FrameAdapter frameAdapter;

    public RelativeLayout blurLayout, photoContainer, sliderLayer, stickerLayer, textPanel;
    public ImageView highlightButton, temperatureButton;
    public LinearLayout changePanel, controlPanel;
    public ImageView blurButton;
    /**
     * GPUImage instance holding the current sourceBitmap; applyEffects gives it a new filter group
     * on each call and reads the filtered bitmap back.
     */
    public GPUImage imageProcessor;

    /**
     * sourceBitmap is the unfiltered base, scaled to screen width, that each applyEffects run
     * starts from; accepting a blur replaces it. blurredBitmap holds the last BlurTask result or
     * null, and maskBitmap is the mask sized to two fifths of the screen width.
     */
    public Bitmap sourceBitmap, blurredBitmap, maskBitmap;

    public ImageView snapButton, textToolButton;
    public ImageView textButton;
    /**
     * The toolbar action item; its icon becomes doneIcon while a mode is open and goes back to
     * saveIcon when the mode closes.
     */
    public MenuItem cropMenuItem;
    public EditText textInput;
    public RecyclerView effectList;
    public RecyclerView fontList;
    public SeekBar slider;
    public AutofitTextView captionText;
    public ImageView blurImage;
    public ImageView alignButton, circleButton;
    public ImageView exposureButton, contrastButton, sharpenButton, shadowButton, vignetteButton;
    public TextView toolbarTitleView, sliderLabel;
    public ImageView frameImage;
    public ImageView frameButton;
    public ImageView adjustButton;
    public ImageView effectButton;
    public Drawable doneIcon;
    public Drawable saveIcon;

    /**
     * Shared by loadEffects and loadFrames: each overwrites it with its own filtered,
     * folder-prefixed list, so it holds whichever list was loaded last.
     */
    public String[] effectFiles;
    public String[] fontAssets;
    /**
     * Asset path of the chosen overlay; any value containing "thumb_effect_00001" means no overlay
     * filter.
     */
    public String currentEffect = "thumb_effect_00001";
    /**
     * The Maker_StickerView whose edit controls are showing; setActiveSticker turns the previous
     * one's edit state off before switching.
     */
    public Maker_StickerView activeSticker;
    /**
     * Fifty drawable ids offered in "sticker" mode; getStickerItems keeps their order, so an id's
     * array index is its position in the list.
     */
    public int[] stickerIds = {
            R.drawable.sticker_1, R.drawable.sticker_2, R.drawable.sticker_3,
            R.drawable.sticker_4, R.drawable.sticker_5, R.drawable.sticker_6,
            R.drawable.sticker_7, R.drawable.sticker_8, R.drawable.sticker_9,
            R.drawable.sticker_10,
            R.drawable.sticker_11, R.drawable.sticker_12, R.drawable.sticker_13,
            R.drawable.sticker_14, R.drawable.sticker_15, R.drawable.sticker_16,
            R.drawable.sticker_17, R.drawable.sticker_18, R.drawable.sticker_19,
            R.drawable.sticker_20,
            R.drawable.sticker_21, R.drawable.sticker_22, R.drawable.sticker_23,
            R.drawable.sticker_24, R.drawable.sticker_25, R.drawable.sticker_26,
            R.drawable.sticker_27, R.drawable.sticker_28, R.drawable.sticker_29,
            R.drawable.sticker_30,
            R.drawable.sticker_31, R.drawable.sticker_32, R.drawable.sticker_33,
            R.drawable.sticker_34, R.drawable.sticker_35, R.drawable.sticker_36,
            R.drawable.sticker_37, R.drawable.sticker_38, R.drawable.sticker_39,
            R.drawable.sticker_40,
            R.drawable.sticker_41, R.drawable.sticker_42, R.drawable.sticker_43,
            R.drawable.sticker_44, R.drawable.sticker_45, R.drawable.sticker_46,
            R.drawable.sticker_47, R.drawable.sticker_48, R.drawable.sticker_49,
            R.drawable.sticker_50
    };

    /**
     * Forty drawable ids offered in "textsticker" mode, listed in the same way by getTextStickers.
     */
    public int[] textIds = {
            R.drawable.text_00001, R.drawable.text_00002, R.drawable.text_00003,
            R.drawable.text_00004, R.drawable.text_00005, R.drawable.text_00006,
            R.drawable.text_00007, R.drawable.text_00008, R.drawable.text_00009,
            R.drawable.text_00010,
            R.drawable.text_00011, R.drawable.text_00012, R.drawable.text_00013,
            R.drawable.text_00014, R.drawable.text_00015, R.drawable.text_00016,
            R.drawable.text_00017, R.drawable.text_00018, R.drawable.text_00019,
            R.drawable.text_00020,
            R.drawable.text_00021, R.drawable.text_00022, R.drawable.text_00023,
            R.drawable.text_00024, R.drawable.text_00025, R.drawable.text_00026,
            R.drawable.text_00027, R.drawable.text_00028, R.drawable.text_00029,
            R.drawable.text_00030,
            R.drawable.text_00031, R.drawable.text_00032, R.drawable.text_00033,
            R.drawable.text_00034, R.drawable.text_00035, R.drawable.text_00036,
            R.drawable.text_00037, R.drawable.text_00038, R.drawable.text_00039,
            R.drawable.text_00040
    };

    /**
     * Static entry point for the sticker and caption buttons. It only forwards to
     * populateStickerList, which reads stickerMode, so callers set stickerMode first.
     */
    public static void showStickers(EditActivity activity) {

        activity.populateStickerList();
    }

    /**
     * Adds a Maker_StickerView showing a drawable resource and makes it the active sticker. Its
     * delete callback removes only that view from stickerLayer, and its select callback moves the
     * edit state from activeSticker to the tapped sticker.
     */
    public void addStickerResource(int resId) {
    Maker_StickerView imageSticker = new Maker_StickerView(this);
        imageSticker.setImageResource(resId);
       imageSticker.setOperationListener((new Maker_StickerView.OperationListener() {
           @Override
           public void onDeleteClick() {
                EditActivity.this.stickerLayer.removeView(imageSticker);
            }

            @Override
            public void onSelected(Maker_StickerView imageSticker) {
                EditActivity.this.activeSticker.setInEdit(false);
                EditActivity.this.activeSticker = imageSticker;
                imageSticker.setInEdit(true);
            }
        }));
        // The sticker view covers the whole layer.
        this.stickerLayer.addView(imageSticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.setActiveSticker(imageSticker);
    }

    /**
     * Creates the PhotoView that shows the photo, sized exactly to the bitmap and placed at 0,0 in
     * photoContainer. applyEffects later finds it by type among photoContainer's children and
     * swaps its image, and the activity receives its callbacks as its PhotoViewListener.
     */
    public final void addPhotoView(Bitmap image) {
        PhotoView photoView = (PhotoView) ViewFactory.create(0, this.getApplicationContext());
        photoView.setListener(this);
        photoView.setImage(image);
        photoView.setLayoutParams(new RelativeLayout.LayoutParams(image.getWidth(), image.getHeight()));
        photoView.setXY(0, 0);
        this.photoContainer.addView(photoView);
        photoView.setTag("isimage");
    }

    /**
     * Order matters here. Ad setup needs adContainer. setupViews assigns the toolbar colours that
     * the icon tints below use. The bitmap, layers and buttons must all exist before setupSlider,
     * showFrame, addPhotoView and loadFrames run at the end.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_edit);

        appState  = GlobalClass.getInstanceSync();
        //setting adview
        adContainer = findViewById((R.id.adView));
        setupAds();

        Intent intent = this.getIntent();
        // Must run before the icon tinting below, because it assigns widgetColor; until then the
        // field is 0.
        this.setupViews(intent);

        screenWidth = ScreenUtils.getScreenWidth(this);

        // The file path is taken from the intent's data URI and decoded through BitmapUtils with a
        // 1440 x 1440 size argument.
        int[] screenMetrics = new int[] {1440, 1440};
        this.sourceBitmap = BitmapUtils.decodeFile(this, screenMetrics,
                new File(intent.getData().getPath()).getAbsolutePath());

        // On a failed decode the screen closes, since none of the views below get their listeners.
        if (this.sourceBitmap == null) {
            try {
                Toast.makeText(this, "Couldn't handle this image, It has large size!", Toast.LENGTH_SHORT).show();
            } catch (Exception e){
                e.printStackTrace();
            }
            finish();
            return;
        }
        // Scales to exactly the screen width and keeps the aspect ratio with integer maths. For
        // example, a 1080 px screen and a 1440 x 960 bitmap give 1080 x (1080 * 960 / 1440) = 1080
        // x 720.
        this.sourceBitmap = BitmapScaler.resize(sourceBitmap, screenWidth, screenWidth * sourceBitmap.getHeight()
                / sourceBitmap.getWidth());
        this.doneIcon = ContextCompat.getDrawable(EditActivity.this, R.drawable.ucrop_ic_done);
        // mutate() gives this drawable its own state, so the colour filter does not tint other
        // users of the same resource; saveIcon gets the same treatment.
        this.doneIcon.mutate();
        this.doneIcon.setColorFilter(this.widgetColor, PorterDuff.Mode.SRC_ATOP);
        this.saveIcon = ContextCompat.getDrawable(EditActivity.this, R.drawable.ucrop_ic_save);
        this.saveIcon.mutate();
        this.saveIcon.setColorFilter(this.widgetColor, PorterDuff.Mode.SRC_ATOP);
        // The sticker layer is forced to a centred square of screenWidth; saving captures this
        // layer, so its size is the size of the saved JPEG.
        this.stickerLayer = (RelativeLayout) this.findViewById(R.id.rlphoto);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(screenWidth, screenWidth);
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.stickerLayer.setLayoutParams(params);
        this.photoContainer = (RelativeLayout) this.findViewById(R.id.rlend);
        this.imageProcessor = new GPUImage(this);
        this.imageProcessor.setImage(this.sourceBitmap);
        this.maskBitmap = BitmapUtils.decodeResource(this, new int[] {300, 300}, R.drawable.mask);
        // The mask is scaled to two fifths of the screen width, for example 432 x 432 on a 1080 px
        // screen; applyBlurAtTouch centres it on the touch using half that size.
        this.maskBitmap = BitmapScaler.resize(maskBitmap, 2 * screenWidth / 5, 2 * screenWidth / 5);
        this.blurReady = true;
        this.effectList = (RecyclerView) this.findViewById(R.id.rvselect);
        this.frameImage = (ImageView) this.findViewById(R.id.ivframe);
        // effectList scrolls horizontally and is the one list reused for frames, effects, stickers
        // and colour palettes.
        this.effectList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        this.exposureButton = (ImageView) this.findViewById(R.id.ivchangeexposure);
        this.contrastButton = (ImageView) this.findViewById(R.id.ivchangecontrast);
        this.sharpenButton = (ImageView) this.findViewById(R.id.ivchangesharpen);
        this.temperatureButton = (ImageView) this.findViewById(R.id.ivchangetemperature);
        this.highlightButton = (ImageView) this.findViewById(R.id.ivchangehighlight);
        this.shadowButton = (ImageView) this.findViewById(R.id.ivchangeshadow);
        this.vignetteButton = (ImageView) this.findViewById(R.id.ivchangevignette);
        this.controlPanel = (LinearLayout) this.findViewById(R.id.llcontrol);
        this.changePanel = (LinearLayout) this.findViewById(R.id.llchange);
        this.sliderLayer = (RelativeLayout) this.findViewById(R.id.rlslider);
        this.slider = (SeekBar) this.findViewById(R.id.sbslider);
        this.sliderLabel = (TextView) this.findViewById(R.id.tvslider);
        this.textPanel = (RelativeLayout) this.findViewById(R.id.rltext);
        this.fontList = (RecyclerView) this.findViewById(R.id.rvtext);
        this.captionText = (AutofitTextView) this.findViewById(R.id.afltext);
        this.textInput = (EditText) this.findViewById(R.id.edtext);
        this.frameButton = (ImageView) this.findViewById(R.id.icframe);
        // Frames button: puts the frames list in effectList, and setupFrameListener routes clicks
        // on it.
        this.frameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.toolbarTitleView.setText(EditActivity.this.getResources().getString(R.string.frames));
                EditActivity.this.loadFrames();
            }
        });
        this.adjustButton = (ImageView) this.findViewById(R.id.icadjust);
        this.adjustButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Entering adjustments sets mode 3 with exposure selected first. The slider and
                // its label move to the stored exposure before the panel shows, and the bottom
                // tools stay locked until Done or Back.
                EditActivity.this.mode = 3;
                EditActivity.this.adjustMode = 1;
                EditActivity.this.updateSliderLabel(EditActivity.this.exposureValue);
                EditActivity.this.updateSliderTitle();
                EditActivity.this.changePanel.setVisibility(View.VISIBLE);
                EditActivity.this.sliderLayer.setVisibility(View.VISIBLE);
                EditActivity.this.cropMenuItem.setIcon(EditActivity.this.doneIcon);
                EditActivity.this.setControlsClickable(false);
            }
        });
        this.effectButton = (ImageView) this.findViewById(R.id.iceffect);
        this.effectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Effects button: adjustMode is reset to 0, and loadEffects builds the effect
                // adapter only after effectList's next layout pass.
                EditActivity.this.adjustMode = 0;
                EditActivity.this.toolbarTitleView.setText(EditActivity.this.getResources().getString(R.string.effects));
                EditActivity.this.loadEffects();
            }
        });
        this.snapButton = (ImageView) this.findViewById(R.id.icsnap);
        this.snapButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.toolbarTitleView.setText(EditActivity.this.getResources().getString(R.string.stickers));
                // stickerMode must be set before showStickers, because populateStickerList picks
                // the sticker or caption list from it.
                EditActivity.this.stickerMode = "sticker";
                EditActivity.showStickers(EditActivity.this);
            }
        });
        this.textToolButton = (ImageView) this.findViewById(R.id.icabc);
        this.textToolButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.toolbarTitleView.setText(EditActivity.this.getResources().getString(R.string.captions));
                EditActivity.this.stickerMode = "textsticker";
                EditActivity.showStickers(EditActivity.this);
            }
        });
        this.textButton = (ImageView) this.findViewById(R.id.ictext);
        this.textButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Starting new text sets mode 1, clears the input and the preview, and selects
                // centre alignment (tag 1), circle off (tag 0, no shadow) and white text in the
                // default font. The tags must be set here because cycleTextAlign, toggleCircle and
                // the Done handler read them.
                EditActivity.this.mode = 1;
                EditActivity.this.toolbarTitleView.setText(EditActivity.this.getResources().getString(R.string.addtext));
                EditActivity.this.textPanel.setVisibility(View.VISIBLE);
                EditActivity.this.fontList.setVisibility(View.GONE);
                EditActivity.this.textInput.setVisibility(View.VISIBLE);
                EditActivity.this.textInput.requestFocus();
                EditActivity.this.captionText.setText("");
                EditActivity.this.textInput.setText("");
                EditActivity.this.alignButton.setTag(1);
                EditActivity.this.alignButton.setImageResource(R.drawable.iccentertextalignment);
                EditActivity.this.circleButton.setTag(0);
                EditActivity.this.circleButton.setImageResource(R.drawable.iccircle);
                EditActivity.this.captionText.setShadowLayer(0, 0, 0, 0xFFFFFFFF);
                EditActivity.this.setControlsClickable(false);
                EditActivity.this.applyTextStyle("#ffffff", Config.FONT_PATH, "");
                ((InputMethodManager) EditActivity.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE)).showSoftInput(EditActivity.this.textInput,
                        InputMethodManager.SHOW_IMPLICIT);
                EditActivity.this.cropMenuItem.setIcon(EditActivity.this.doneIcon);
            }
        });
        this.blurButton = (ImageView) this.findViewById(R.id.icblur);
        this.blurButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.mode = 2;
                EditActivity.this.toolbarTitleView.setText(EditActivity.this.getResources().getString(R.string.blurphoto));
                // The blur preview is placed over stickerLayer at the layer's offset and size and
                // shows the unblurred sourceBitmap. Clearing blurredBitmap means Done without any
                // touch leaves the photo unchanged.
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(EditActivity.this.
                        stickerLayer.getWidth(), EditActivity.this.stickerLayer.getHeight());
                params.setMargins(Config.getOffsetX(EditActivity.this.stickerLayer),
                        Config.getOffsetY(EditActivity.this.stickerLayer), 0, 0);
                EditActivity.this.blurImage.setLayoutParams(params);
                EditActivity.this.blurLayout.setVisibility(View.VISIBLE);
                EditActivity.this.blurImage.setVisibility(View.VISIBLE);
                EditActivity.this.blurImage.setImageBitmap(EditActivity.this.sourceBitmap);
                EditActivity.this.blurredBitmap = null;
                EditActivity.this.setControlsClickable(false);
                EditActivity.this.cropMenuItem.setIcon(EditActivity.this.doneIcon);
            }
        });
        ((ImageView) this.findViewById(R.id.ivchangetext)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.fontList.setVisibility(View.GONE);
                EditActivity.this.textInput.setVisibility(View.VISIBLE);
                EditActivity.this.textInput.requestFocus();
                ((InputMethodManager) EditActivity.this.getSystemService(
                        Context.INPUT_METHOD_SERVICE)).showSoftInput(EditActivity.this.textInput,
                        InputMethodManager.SHOW_IMPLICIT);
            }
        });
        this.textInput.setTypeface(Typeface.createFromAsset(this.getAssets(), "fonts/Roboto-Light.ttf"));
        this.textInput.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence text, int start, int before, int count) {
                // Each edit is copied into captionText, the preview that Done later renders to a
                // bitmap.
                EditActivity.this.captionText.setText(text.toString());
            }
        });
        ((ImageView) this.findViewById(R.id.ivchangefont)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching to fonts hides the input and the keyboard, and gives fontList a new
                // horizontal layout manager on each press before loadFonts fills it.
                EditActivity.this.fontList.setVisibility(View.VISIBLE);
                EditActivity.this.textInput.setVisibility(View.GONE);
                EditActivity.this.hideKeyboard();
                EditActivity.this.fontList.setLayoutManager(new LinearLayoutManager(EditActivity.this,
                        LinearLayoutManager.HORIZONTAL, false));
                EditActivity.this.loadFonts();
            }
        });
        ((ImageView) this.findViewById(R.id.ivchangecolor)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.fontList.setVisibility(View.VISIBLE);
                EditActivity.this.textInput.setVisibility(View.GONE);
                EditActivity.this.hideKeyboard();
                EditActivity.this.fontList.setLayoutManager(new LinearLayoutManager(EditActivity.this,
                        LinearLayoutManager.HORIZONTAL, false));
                // The colour tab fills the same fontList with the 23 colorHexes. A pick changes
                // only the colour, because applyTextStyle leaves font and caption unchanged when
                // given empty strings.
                ColorAdapter colorAdapter1 = new ColorAdapter(EditActivity.this.colorHexes,
                        EditActivity.this);
                EditActivity.this.fontList.setAdapter(colorAdapter1);
                colorAdapter1.setListener(new ColorAdapter.ItemClickListener() {
                    @Override
                    public void onItemClick(View itemView, String color) {
                        EditActivity.this.applyTextStyle(color, "", "");
                        }
                });
            }
        });
        this.alignButton = (ImageView) this.findViewById(R.id.ivalign);
        this.alignButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               EditActivity.this.cycleTextAlign();
            }
        });
        this.circleButton = (ImageView) this.findViewById(R.id.ivcircle);
        this.circleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               EditActivity.this.toggleCircle();
            }
        });
        this.blurLayout = (RelativeLayout) this.findViewById(R.id.rlblur);
        this.blurImage = (ImageView) this.findViewById(R.id.ivblur);
        this.blurImage.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Every touch event on the blur preview, moves included, records its point and
                // tries a blur; applyBlurAtTouch ignores it while a BlurTask is still running.
                EditActivity.this.blurX = ((int) event.getX());
                EditActivity.this.blurY = ((int) event.getY());
               EditActivity.this.applyBlurAtTouch();
                return true;
            }
        });
        // setupSlider relies on slider, sliderLayer and screenWidth being assigned above.
        this.setupSlider();
        this.exposureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each adjustment button only selects which value the slider edits and moves the
                // slider to that value's stored position; the image changes only when the slider
                // is released.
                EditActivity.this.adjustMode = 1;
                EditActivity.this.updateSliderLabel(EditActivity.this.exposureValue);
                EditActivity.this.updateSliderTitle();
            }
        });
        this.contrastButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.adjustMode = 2;
                EditActivity.this.updateSliderLabel(EditActivity.this.contrastValue);
                EditActivity.this.updateSliderTitle();
            }
        });
        this.sharpenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.adjustMode = 3;
                EditActivity.this.updateSliderLabel(EditActivity.this.sharpenValue);
                EditActivity.this.updateSliderTitle();
            }
        });
        this.highlightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.adjustMode = 4;
                EditActivity.this.updateSliderLabel(EditActivity.this.highlightValue);
                EditActivity.this.updateSliderTitle();
            }
        });
        this.shadowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.adjustMode = 5;
                EditActivity.this.updateSliderLabel(EditActivity.this.shadowValue);
                EditActivity.this.updateSliderTitle();
            }
        });
        this.temperatureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.adjustMode = 6;
                EditActivity.this.updateSliderLabel(EditActivity.this.temperatureValue);
                EditActivity.this.updateSliderTitle();
            }
        });
        this.vignetteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                EditActivity.this.adjustMode = 7;
                EditActivity.this.updateSliderLabel(EditActivity.this.vignetteValue);
                EditActivity.this.updateSliderTitle();
            }
        });
        // Starting state: the frame asset "frames/frame_00017.png" is shown, the photo view is
        // added and the frames list is loaded into effectList.
        this.showFrame("frames/frame_00017.png");
        this.addPhotoView(this.sourceBitmap);
        this.loadFrames();
    }

    /**
     * Inflates the toolbar menu, tints the loader icon and starts its animation, and keeps a
     * reference to the Done/Save item so other handlers can swap its icon. cropMenuItem is null
     * until this runs.
     */
    @Override
    @SuppressLint("PrivateResource")
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.ucrop_menu_activity, menu);
        MenuItem loaderMenuItem = menu.findItem(R.id.menu_loader);
        Drawable loaderIcon = loaderMenuItem.getIcon();
        // The loader icon is mutated before tinting so the tint stays on this menu's copy. An
        // IllegalStateException from that step is only logged, and the animation still starts.
        if (loaderIcon != null) {
            try {
                loaderIcon.mutate();
                loaderIcon.setColorFilter(this.widgetColor, PorterDuff.Mode.SRC_ATOP);
                loaderMenuItem.setIcon(loaderIcon);
            } catch (IllegalStateException e) {
                Log.i("Photos to Collage", e.getMessage());
            }

            ((Animatable) loaderMenuItem.getIcon()).start();
        }

        this.cropMenuItem = menu.findItem(R.id.menu_crop);
        this.cropMenuItem.setIcon(this.saveIcon);
        return true;
    }

    @Override
    public void onDestroy() {
       // Destroys the banner AdView together with the activity, if setupAds created one.
       if (adView != null) {
            adView.destroy();
        }
        super.onDestroy();
    }

    /**
     * Back closes an open mode instead of leaving. Text mode drops edit state on text stickers,
     * blur mode hides the preview without keeping the blur, and adjust mode restores the last
     * saved values and re-renders. In mode 0 the activity finishes.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK) {
        if(this.mode != 0) {
            if(this.mode == 1) {
                this.clearStickerEdit();
                this.mode = 0;
                this.textPanel.setVisibility(View.GONE);
                this.toolbarTitleView.setText(this.getResources().getString(R.string.editphoto));
                this.setControlsClickable(true);
                this.cropMenuItem.setIcon(this.saveIcon);
                // Returning without calling super keeps the default Back handling from running, so
                // only the mode closes and the activity stays open.
                return false;
            }

            if(this.mode == 2) {
                this.mode = 0;
                this.blurLayout.setVisibility(View.GONE);
                this.blurImage.setVisibility(View.GONE);
                this.toolbarTitleView.setText(this.getResources().getString(R.string.editphoto));
                this.setControlsClickable(true);
                this.cropMenuItem.setIcon(this.saveIcon);
                return false;
            }

            if(this.mode == 3) {
                // Values roll back to the snapshot taken at the last Done, and applyEffects
                // re-renders so the preview matches them.
                this.exposureValue = this.savedExposure;
                this.contrastValue = this.savedContrast;
                this.highlightValue = this.savedHighlight;
                this.sharpenValue = this.savedSharpen;
                this.shadowValue = this.savedShadow;
                this.temperatureValue = this.savedTemperature;
                this.vignetteValue = this.savedVignette;
                this.applyEffects();
                this.mode = 0;
                this.adjustMode = 0;
                this.controlPanel.setVisibility(View.VISIBLE);
                this.effectList.setVisibility(View.VISIBLE);
                this.changePanel.setVisibility(View.GONE);
                this.sliderLayer.setVisibility(View.GONE);
                this.toolbarTitleView.setText(this.getResources().getString(R.string.editphoto));
                this.setControlsClickable(true);
                this.cropMenuItem.setIcon(this.saveIcon);
                return false;
            }

        } else {
                finish();
              }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Routes the Done item and the toolbar home button by mode. In mode 0, Done saves and home
     * finishes. In modes 1 to 3, either item closes the mode, with Done committing and home
     * discarding. Every path resets the item's icon to saveIcon.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(this.mode == 0) {
            if(item.getItemId() == R.id.menu_crop) {
                this.saveImage();
            } else if(item.getItemId() == android.R.id.home) {
                this.finish();
            }
        } else if(this.mode == 1) {
            String emptyText = "";
            if(item.getItemId() == R.id.menu_crop) {
                // An empty caption adds or updates nothing, but the panel still closes below.
                this.captionValue = this.captionText.getText().toString();
                if(!this.captionValue.equals(emptyText)) {
                    this.captionText.setDrawingCacheEnabled(true);
                    this.captionText.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
                    // createBitmap copies the drawing cache, because turning caching off on the
                    // next line releases the cache bitmap.
                    Bitmap captionBitmap = Bitmap.createBitmap(this.captionText.getDrawingCache());
                    this.captionText.setDrawingCacheEnabled(false);
                    // updates the text sticker being edited, else adds a new one
                    boolean updated = false;
                    // Only StickerView children that report isTextEditing are updated, and the
                    // loop stops at the first one. If none is found, addBitmapSticker turns the
                    // caption into a new Maker_StickerView.
                    int i = 0;
                    while(i < this.stickerLayer.getChildCount()) {
                        try {
                            if(this.stickerLayer.getChildAt(i) instanceof StickerView && (((StickerView) this.stickerLayer.getChildAt(i)).isTextEditing())) {
                                try {
                                    ((StickerView)this.stickerLayer.getChildAt(i)).setEdit(false);
                                    ((StickerView)this.stickerLayer.getChildAt(i)).setText(this.captionValue);
                                    ((StickerView)this.stickerLayer.getChildAt(i)).setColor(this.textColor);
                                    ((StickerView)this.stickerLayer.getChildAt(i)).setFont(this.fontPath);
                                    ((StickerView)this.stickerLayer.getChildAt(i)).setAlign(((int) this.alignButton.getTag()));
                                    ((StickerView)this.stickerLayer.getChildAt(i)).setCircle(((int) this.circleButton.getTag()));
                                    ((StickerView)this.stickerLayer.getChildAt(i)).setWaterMark(captionBitmap, false);
                                    updated = true;
                                    break;
                                } catch(Exception e) {
                                }
                            }
                        } catch(Exception e) {
                            Log.i("Photos to Collage", e.getMessage());
                            ++i;
                        }
                        ++i;
                    }

                    if(!updated) {
                        this.addBitmapSticker(captionBitmap);
                    }
                }
            }
                else if(item.getItemId() == android.R.id.home) {
                    // Home in text mode discards: edit flags are cleared on every StickerView, and
                    // no sticker is added or changed.
                    this.clearStickerEdit();
                }

                this.textPanel.setVisibility(View.GONE);
                this.mode = 0;
                this.toolbarTitleView.setText(this.getResources().getString(R.string.editphoto));
                this.setControlsClickable(true);
                this.hideKeyboard();
            } else if(this.mode == 2) {
            // Done makes the last blur the photo, which the effects then start from.
            if(item.getItemId() == R.id.menu_crop && this.blurredBitmap != null) {
                this.sourceBitmap = this.blurredBitmap;
                this.imageProcessor.setImage(this.sourceBitmap);
                this.applyEffects();
            }
            // Any other item only hides the preview; blurredBitmap stays set, but sourceBitmap is
            // unchanged.
            this.blurLayout.setVisibility(View.GONE);
            this.blurImage.setVisibility(View.GONE);
            this.mode = 0;
            this.toolbarTitleView.setText(this.getResources().getString(R.string.editphoto));
            this.setControlsClickable(true);
        } else if(this.mode == 3) {
            if(item.getItemId() == R.id.menu_crop) {
                // Done snapshots the current values; Back or home in a later adjust session
                // restore from these saved fields.
                this.savedExposure = this.exposureValue;
                this.savedContrast = this.contrastValue;
                this.savedHighlight = this.highlightValue;
                this.savedSharpen = this.sharpenValue;
                this.savedShadow = this.shadowValue;
                this.savedTemperature = this.temperatureValue;
                this.savedVignette = this.vignetteValue;
            }
                else {
                // Any other item, such as home, rolls back to the snapshot and re-renders.
                this.exposureValue = this.savedExposure;
                this.contrastValue = this.savedContrast;
                this.highlightValue = this.savedHighlight;
                this.sharpenValue = this.savedSharpen;
                this.shadowValue = this.savedShadow;
                this.temperatureValue = this.savedTemperature;
                this.vignetteValue = this.savedVignette;
                this.applyEffects();
            }

            this.controlPanel.setVisibility(View.VISIBLE);
            this.effectList.setVisibility(View.VISIBLE);
            this.changePanel.setVisibility(View.GONE);
            this.sliderLayer.setVisibility(View.GONE);
            this.mode = 0;
            this.adjustMode = 0;
            this.toolbarTitleView.setText(this.getResources().getString(R.string.editphoto));
            this.setControlsClickable(true);
        }

        this.cropMenuItem.setIcon(this.saveIcon);
        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The two items never show together: the loader shows while loaderVisible is true, and the
        // Done/Save item shows otherwise.
        menu.findItem(R.id.menu_crop).setVisible(!this.loaderVisible);
        menu.findItem(R.id.menu_loader).setVisible(this.loaderVisible);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // 102 is the request code here. A grant in the first slot retries the save.
        if(requestCode == 102) {
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                this.saveImage();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Required by PhotoView.PhotoViewListener; a change to the photo view needs no action here.
     */
    @Override
    public void onPhotoChanged(PhotoView view) {

    }

    /**
     * Clears edit mode on the previous active sticker, if any, so only the newly added or selected
     * sticker shows its controls.
     */
    public final void setActiveSticker(Maker_StickerView newSticker) {
        if (this.activeSticker != null) {
            this.activeSticker.setInEdit(false);
        }
        this.activeSticker = newSticker;
        newSticker.setInEdit(true);
    }

    /**
     * The new StickerView fills the layer and is aligned to R.id.image's top and bottom
     * (ALIGN_TOP and ALIGN_BOTTOM). The "thumb_" prefix is stripped to load the full asset, capped at 512 px. The longer
     * side is scaled to half the screen width. For example, on 1080 px, 400 x 200 becomes 540 x
     * 270 and 200 x 400 becomes 270 x 540. The asset path is kept as the view's tag.
     */
    public void addSnapSticker(String assetPath) {
        StickerView sticker = new StickerView(this, false);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        params.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.image);
        params.addRule(RelativeLayout.ALIGN_TOP, R.id.image);
        this.stickerLayer.addView(sticker, params);
        Bitmap image = BitmapUtils.decodeAsset(this, new int[] {512, 512}, assetPath.replace("thumb_", ""));
        Bitmap imageResized;
        if (image.getWidth() >= image.getHeight()) {
            imageResized = BitmapScaler.resize(image, this.screenWidth / 2, image.getHeight() * (this.screenWidth / 2) / image.getWidth());
        } else {
            imageResized = BitmapScaler.resize(image, image.getWidth() * (this.screenWidth / 2) / image.getHeight(), this.screenWidth / 2);
        }

        sticker.setWaterMark(imageResized, true);
        sticker.setTag(assetPath);
    }

    /**
     * Attaches the effect click handler to the current effectAdapter, so it must run after
     * loadEffects creates that adapter. Clicks are ignored while the text, blur or adjust panel is
     * visible, and only paths containing "thumb_effect_" are applied.
     */
    public void watchEffectSelection() {
        effectAdapter.setListener(new EffectAdapter.ItemClickListener() {
            @Override
            public void onItemClick( View view, String url) {
                if (EditActivity.this.textPanel.getVisibility() == View.GONE && EditActivity.this.blurLayout.getVisibility() == View.GONE && EditActivity.this.changePanel.getVisibility() == View.GONE && url.contains("thumb_effect_")) {
                    EditActivity.this.currentEffect = url;
                    EditActivity.this.applyEffects();
                }
            }
        });
    }

    /**
     * While no text, blur or adjust panel is visible, this sees each touch before the views do and
     * manages StickerView focus, editing and double taps. In every case the event is then passed
     * on to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (this.textPanel.getVisibility() == View.GONE && this.blurLayout.getVisibility() == View.GONE && this.changePanel.getVisibility() == View.GONE) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                this.touchedSticker = false;
                // Touch coordinates are converted into stickerLayer coordinates by subtracting the
                // offsets from Config, because the StickerView hit tests below take layer
                // coordinates.
                int x = ((int) event.getX()) - Config.getOffsetX(this.stickerLayer);
                int y = ((int) event.getY()) - Config.getOffsetY(this.stickerLayer);
                // Children are checked from last to first, so the sticker drawn on top wins a
                // press over stickers beneath it.
                for (int i = this.stickerLayer.getChildCount() - 1; i >= 0; i--) {
                    try {
                        if (this.stickerLayer.getChildAt(i) instanceof StickerView) {
                            StickerView stickerView = (StickerView) this.stickerLayer.getChildAt(i);
                            // A press on the rotate or scale handle of a focusable sticker only
                            // marks the press as a sticker touch and ends the search.
                            if ((stickerView.isOnRotate(x, y) && stickerView.isFocusable()) || (stickerView.isOnScale(x, y) && stickerView.isFocusable())) {
                                this.touchedSticker = true;
                                break;
                            } else if (stickerView.isOnEdit(x, y) && stickerView.isFocusable()) {
                                this.touchedSticker = true;
                                // An edit-handle press on a sticker without text shows the colour
                                // palette in effectList, and a palette pick then recolours the
                                // first focusable StickerView that reports isEditing. A sticker
                                // with text instead opens the text panel loaded with its
                                // alignment, circle, colour, font and text.
                                if (((StickerView) this.stickerLayer.getChildAt(i)).getText().equals("")) {
                                    this.colorAdapter = new ColorPaletteAdapter(this.colorHexes, this, this.effectList.getHeight());
                                    this.effectList.setAdapter(this.colorAdapter);
                                    this.colorAdapter.setListener(new ColorPaletteAdapter.ItemClickListener() {
                                        @Override
                                        public void onItemClick( View view, String url) {
                                            for (int k = 0; k < EditActivity.this.stickerLayer.getChildCount(); k++) {
                                                try {
                                                    if ((EditActivity.this.stickerLayer.getChildAt(k) instanceof StickerView) && ((StickerView) EditActivity.this.stickerLayer.getChildAt(k)).isFocusable() && ((StickerView) EditActivity.this.stickerLayer.getChildAt(k)).isEditing()) {
                                                        ((StickerView) EditActivity.this.stickerLayer.getChildAt(k)).setTextColor(Color.parseColor(url));
                                                        return;
                                                    }
                                                } catch (Exception e) {
                                                    Log.e("unusedcatch", "" + e);
                                                }
                                            }
                                        }
                                    });
                                } else {
                                    this.toolbarTitleView.setText(this.getResources().getString(R.string.edittext));
                                    this.mode = 1;
                                    stickerView.setEdit(true);
                                    this.cropMenuItem.setIcon(this.doneIcon);
                                    this.textPanel.setVisibility(View.VISIBLE);
                                    this.fontList.setVisibility(View.GONE);
                                    this.textInput.setVisibility(View.VISIBLE);
                                    this.alignButton.setTag( stickerView.getAlign());
                                    this.textInput.requestFocus();
                                    if (this.alignButton.getTag().equals(1)) {
                                        // Align tags 1, 2 and 3 are centre, left and right.
                                        this.captionText.setGravity(Gravity.CENTER);
                                        this.alignButton.setImageResource(R.drawable.iccentertextalignment);
                                    } else if (this.alignButton.getTag().equals(2)) {
                                        this.captionText.setGravity(Gravity.LEFT);
                                        this.alignButton.setImageResource(R.drawable.icalignleft);
                                    } else if (this.alignButton.getTag().equals(3)) {
                                        this.captionText.setGravity(Gravity.RIGHT);
                                        this.alignButton.setImageResource(R.drawable.icalignright);
                                    }
                                    this.circleButton.setTag(stickerView.getCircle());
                                    // Circle tag 0 means off with no shadow, and 1 means on with a
                                    // white shadow of radius 1.6 at offset 4, 4, matching
                                    // toggleCircle.
                                    if (this.circleButton.getTag().equals(0)) {
                                        this.circleButton.setImageResource(R.drawable.iccircle);
                                        this.captionText.setShadowLayer(0, 0, 0, 0xFFFFFFFF);
                                    } else if (this.circleButton.getTag().equals(1)) {
                                        this.circleButton.setImageResource(R.drawable.iccirclepressed);
                                        this.captionText.setShadowLayer(1.6f, 4, 4, 0xFFFFFFFF);
                                    }
                                    this.applyTextStyle(stickerView.getColor(), stickerView.getFont(), stickerView.getText());
                                    ((InputMethodManager) Objects.requireNonNull(this.getSystemService(
                                            Context.INPUT_METHOD_SERVICE))).showSoftInput(this.textInput, InputMethodManager.SHOW_IMPLICIT);
                                }
                            } else if (!stickerView.isOnFlip(x, y) || !stickerView.isFocusable()) {
                                // A press inside a sticker's content focuses it: focus is taken
                                // from every StickerView, then given back to this one, which is
                                // brought to the front. This branch does not break, so the
                                // stickers below are still tested.
                                if (stickerView.getContentRect().contains(x, y)) {
                                    this.touchedSticker = true;
                                    if (!stickerView.isFocusable()) {
                                        this.clearStickerFocus();
                                        stickerView.setFocusable(true);
                                        stickerView.bringToFront();
                                    }
                                    // a second tap within 300 ms opens the text editor
                                    if (this.doubleTapPending && System.currentTimeMillis() - this.lastTapTime <= 300) {
                                        // A double tap on a sticker whose text is empty only
                                        // disarms the detector.
                                        this.doubleTapPending = false;
                                        if (!stickerView.getText().equals("")) {
                                            this.toolbarTitleView.setText(this.getResources().getString(R.string.edittext));
                                            this.mode = 1;
                                            stickerView.setEdit(true);
                                            this.cropMenuItem.setIcon(this.doneIcon);
                                            this.textPanel.setVisibility(View.VISIBLE);
                                            this.fontList.setVisibility(View.GONE);
                                            this.textInput.setVisibility(View.VISIBLE);
                                            this.alignButton.setTag( stickerView.getAlign());
                                            this.textInput.requestFocus();
                                            if (this.alignButton.getTag().equals(1)) {
                                                this.captionText.setGravity(Gravity.CENTER);
                                                this.alignButton.setImageResource(R.drawable.iccentertextalignment);
                                            } else if (this.alignButton.getTag().equals(2)) {
                                                this.captionText.setGravity(Gravity.LEFT);
                                                this.alignButton.setImageResource(R.drawable.icalignleft);
                                            } else if (this.alignButton.getTag().equals(3)) {
                                                this.captionText.setGravity(Gravity.RIGHT);
                                                this.alignButton.setImageResource(R.drawable.icalignright);
                                            }
                                            this.circleButton.setTag(stickerView.getCircle());
                                            if (this.circleButton.getTag().equals(0)) {
                                                this.circleButton.setImageResource(R.drawable.iccircle);
                                                this.captionText.setShadowLayer(0, 0, 0, 0xFFFFFFFF);
                                            } else if (this.circleButton.getTag().equals(1)) {
                                                this.circleButton.setImageResource(R.drawable.iccirclepressed);
                                                this.captionText.setShadowLayer(1.6f, 4, 4, 0xFFFFFFFF);
                                            }
                                            this.applyTextStyle(stickerView.getColor(), stickerView.getFont(), stickerView.getText());
                                            Objects.requireNonNull((InputMethodManager) this.getSystemService(
                                                    Context.INPUT_METHOD_SERVICE)).showSoftInput(this.textInput, InputMethodManager.SHOW_IMPLICIT);
                                        }
                                    } else {
                                        // The first tap arms the detector and records its time.
                                        // For example, a tap at 1000 ms followed by one at 1250 ms
                                        // opens the editor, while a second tap at 1400 ms only
                                        // re-arms it with the new time.
                                        this.doubleTapPending = true;
                                        this.lastTapTime = System.currentTimeMillis();
                                    }
                                }
                            } else {
                                // The remaining case, a press on the flip handle of a focusable
                                // sticker, counts as a sticker touch and ends the search.
                                this.touchedSticker = true;
                                break;
                            }
                        }
                    } catch (Exception e) {
                        Log.i("Photos to Collage", e.getMessage());
                    }

                }
            }
            if (event.getAction() == MotionEvent.ACTION_UP) {
                // On release, colorRect spans effectList's band across the screen width. A release
                // inside it while the palette adapter is showing keeps the focus, so a colour can
                // be picked for the focused sticker.
                Rect colorRect = new Rect(0, this.effectList.getTop(), this.screenWidth, this.effectList.getTop() + this.effectList.getHeight());
                if (!(this.touchedSticker || (this.effectList.getAdapter() == this.colorAdapter && colorRect.contains((int) event.getX(), (int) event.getY())))) {
                    this.clearStickerFocus();
                }
            }
        }
        // Exceptions thrown while dispatching to child views are swallowed and reported as not
        // handled.
        try {
            return super.dispatchTouchEvent(event);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Builds an anchored adaptive banner size for the current orientation from the display width
     * in dp.
     */
    public final AdSize getAdSize() {
        // The screen width (less decorations) in dp is used as the ad width.
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);

        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;

        // For example, 1080 px at density 3.0 gives an ad width of 360 dp; the cast drops any
        // fraction.
        int adWidth = (int) (widthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    /**
     * Rebuilds the whole filter chain on each call: one filter per adjustment away from neutral,
     * plus an overlay blend for the chosen effect, all run on imageProcessor's sourceBitmap. If
     * nothing is active, each PhotoView gets sourceBitmap back unfiltered. Any exception ends the
     * render silently.
     */
    public void applyEffects() {
        try {
            boolean add = false;
            GPUImageFilterGroup filterGroup = new GPUImageFilterGroup();

            // Filters are added in a fixed order: exposure, contrast, sharpen, highlight/shadow,
            // white balance, vignette, then the overlay.
            if (this.exposureValue != 6) {
                add = true;
                // The formula reduces to 1 - (v - 6) * 0.1, so raising the slider lowers the value
                // passed to setExposure: v = 8 gives 0.8, and v = 4 gives 1.2.
                float exposureFactor = 2.0f - (1.0f + (this.exposureValue - 6) * 0.1f);
                GPUImageExposureFilter exposureFilter = new GPUImageExposureFilter();
                exposureFilter.setExposure(exposureFactor);
                filterGroup.addFilter(exposureFilter);
            }
            if (this.contrastValue != 0) {
                add = true;
                // For example, a contrast value of 5 passes 1.5 to setContrast.
                float contrastFactor = 1.0f + this.contrastValue * 0.1f;
                GPUImageContrastFilter contrastFilter = new GPUImageContrastFilter();
                contrastFilter.setContrast(contrastFactor);
                filterGroup.addFilter(contrastFilter);
            }
            if (this.sharpenValue != 0) {
                add = true;
                // For example, a sharpen value of 3 gives a sharpness of 0.3.
                float sharpenFactor = this.sharpenValue * 0.1f;
                GPUImageSharpenFilter sharpenFilter = new GPUImageSharpenFilter();
                sharpenFilter.setSharpness(sharpenFactor);
                filterGroup.addFilter(sharpenFilter);
            }
            if (!(this.highlightValue == 0 && this.shadowValue == 0)) {
                add = true;
                // One filter carries both settings and is added when either is non-zero: highlight
                // 5 gives 1 - 0.4 = 0.6, and shadow 5 gives 0.4.
                float highlightFactor = 1.0f - 0.08f * this.highlightValue;
                float shadowFactor = 0.08f * this.shadowValue;
                GPUImageHighlightShadowFilter highlightShadowFilter = new GPUImageHighlightShadowFilter();
                highlightShadowFilter.setHighlights(highlightFactor);
                highlightShadowFilter.setShadows(shadowFactor);
                filterGroup.addFilter(highlightShadowFilter);
            }
            if (this.temperatureValue != 6) {
                add = true;
                // From 5000, positions below neutral move 200 per step and positions above move
                // 400: value 3 gives 5000 - 600 = 4400, and value 9 gives 5000 + 1200 = 6200.
                int step = 200;
                if (this.temperatureValue < 6) {
                    step = 200;
                } else if (this.temperatureValue > 6) {
                    step = 400;
                }
                float temperatureFactor = 5000.0f + step * (this.temperatureValue - 6);
                GPUImageWhiteBalanceFilter temperatureFilter = new GPUImageWhiteBalanceFilter();
                temperatureFilter.setTemperature(temperatureFactor);
                filterGroup.addFilter(temperatureFilter);
            }
            if (this.vignetteValue != 0) {
                add = true;
                PointF vignetteCenter = new PointF(0.5f, 0.5f);
                // A centred black vignette that starts at 0.3 and ends at 1 - 0.01 * value; for
                // example, 10 gives an end of 0.9.
                GPUImageVignetteFilter vignetteFilter = new GPUImageVignetteFilter(vignetteCenter, new float[] {0.0f, 0.0f, 0.0f}, 0.3f, 1.0f - 0.01f * this.vignetteValue);
                filterGroup.addFilter(vignetteFilter);
            }
            if (!this.currentEffect.contains("thumb_effect_00001")) {
                add = true;
                GPUImageTwoInputFilter overlayFilter = new GPUImageOverlayBlendFilter();
                // The overlay path is the thumbnail path with "thumb_" removed and "jpg" replaced
                // by "png", so "effects/thumb_effect_00005.jpg" would load
                // "effects/effect_00005.png".
                Bitmap effectBitmap = BitmapUtils.decodeAsset(this, new int[] {512, 512}, this.currentEffect.replace("thumb_", "").replace("jpg", "png"));
                overlayFilter.setBitmap(effectBitmap);
                filterGroup.addFilter(overlayFilter);
            }
            for (int i = 0; i < this.photoContainer.getChildCount(); i++) {
                try {
                    if (this.photoContainer.getChildAt(i) instanceof PhotoView) {
                        // The filter group is rendered again for each PhotoView child; with the
                        // single photo view added in onCreate, that is one render.
                        if (add) {
                            this.imageProcessor.setFilter(filterGroup);
                            this.imageProcessor.requestRender();

                            ((PhotoView) this.photoContainer.getChildAt(i)).setImage(this.imageProcessor.getBitmapWithFilterApplied());
                        } else {
                            ((PhotoView) this.photoContainer.getChildAt(i)).setImage(this.sourceBitmap);
                        }
                    }
                } catch (Exception e) {
                    Log.i("Photos to Collage", e.getMessage());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Lists the "effects" asset folder, keeps the thumbnail names and prefixes each with the
     * folder. A one-shot global layout listener creates the adapter, so effectList has a measured
     * height to size the thumbnails with, and the click listener is attached right after.
     */
    public void loadEffects() {
        try {
            this.effectFiles = this.getAssets().list("effects");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (this.effectFiles != null) {
            ArrayList<String> photoFiles = new ArrayList<String>();
            for (String file:this.effectFiles) {
                if (file.contains("thumb_")) {
                    photoFiles.add("effects/" + file);
                }
            }
            this.effectFiles = photoFiles.toArray(new String[0]);
            this.effectList.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself on the first layout, so the adapter is built
                    // once per loadEffects call; the older removal method covers API levels before
                    // 16.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        EditActivity.this.effectList.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        EditActivity.this.effectList.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    EditActivity.this.effectAdapter = new EffectAdapter(EditActivity.this.effectFiles, EditActivity.this,
                            EditActivity.this.effectList.getHeight());
                    EditActivity.this.effectList.setAdapter(EditActivity.this.effectAdapter);
                    EditActivity.this.watchEffectSelection();
                }
            });
        }
    }

        /**
         * Lists the "fonts" asset folder and prefixes each name with "fonts/" in place. The folder
         * is listed again on every call, so the prefix never doubles. A font pick changes only the
         * caption preview's typeface.
         */
        public void loadFonts() {

        try {
            EditActivity.this.fontAssets = EditActivity.this.getAssets().list("fonts");
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (EditActivity.this.fontAssets != null) {
            for (int i = 0; i < EditActivity.this.fontAssets.length; ++i) {
                EditActivity.this.fontAssets[i] = "fonts/" + EditActivity.this.fontAssets[i];
            }
            FontAdapter fontAdapter = new FontAdapter(EditActivity.this.fontAssets, EditActivity.this);
            EditActivity.this.fontList.setAdapter(fontAdapter);
            fontAdapter.setListener(new FontAdapter.ItemClickListener() {
                @Override
                public void onItemClick( View itemView, String font) {
                    EditActivity.this.applyTextStyle("", font, "");
                }
            });

        }
    }

    /**
     * Works like loadEffects, but for "frames", and builds the adapter at once because
     * FrameAdapter takes no height. setupFrameListener routes item clicks.
     */
    public void loadFrames() {
        try {
            this.effectFiles = this.getAssets().list("frames");
        } catch (IOException e) {
            e.printStackTrace();
        }

        if (this.effectFiles != null) {
            ArrayList<String> frameFiles = new ArrayList<String>();
            for (String file : this.effectFiles) {
                if (file.contains("thumb_")) {
                    frameFiles.add("frames/" + file);
                }
            }
            this.effectFiles = frameFiles.toArray(new String[0]);
            this.frameAdapter = new FrameAdapter(this.effectFiles, this);
            this.effectList.setAdapter(this.frameAdapter);
            this.setupFrameListener();
        }
    }

    /**
     * Builds the slider: a resized thumb, thirteen tick marks on sliderLayer one sliderStep apart,
     * and a listener that moves the label while dragging and stores the value and re-renders on
     * release. Any failure leaves the slider unconfigured without an error.
     */
    public final void setupSlider() {
        try {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(),R.drawable.slidersmall);
            thumbSize = ScreenUtils.dpToPx(this, 30.0f);
            slider.setThumb(new BitmapDrawable(getResources(), BitmapScaler.resize(bitmap, thumbSize, thumbSize)));
            int tickMarkSize = thumbSize / 3;
            int thumbMargin = thumbSize + tickMarkSize;
            centerX = screenWidth/2;
            // Spaces 13 ticks across the width less two thumbs. For example, a 1080 px screen with
            // a 90 px thumb gives 30 px ticks and a step of (1080 - 180) / 12 = 75, with left
            // margins 75, 150 up to 975 and a top margin of 120.
            sliderStep = (screenWidth - thumbSize * 2) / 12;
            int tickMarkMargin = thumbSize - (tickMarkSize/2);
            for (int i = 0; i < 13; i++) {
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(tickMarkSize, tickMarkSize);
                layoutParams.setMargins(tickMarkMargin, thumbMargin, 0, 0);
                ImageView imageView = new ImageView(this);
                imageView.setLayoutParams(layoutParams);
                imageView.setImageBitmap(bitmap);
                sliderLayer.addView(imageView);
                tickMarkMargin += sliderStep;
            }
            // Brought to the front so the ticks added after it do not cover the slider.
            slider.bringToFront();

            slider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // During a drag only the label moves; the value and the image update on
                    // release, so a full filter render does not run for every step.
                    if (fromUser) {
                        updateSliderLabel(progress);
                    }
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {

                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    // The released position goes into whichever value adjustMode selects, then the
                    // image re-renders; with adjustMode 0 nothing is stored, but applyEffects
                    // still runs.
                    if (adjustMode == 1) {
                        exposureValue = seekBar.getProgress();
                    } else if (adjustMode == 2) {
                        contrastValue = seekBar.getProgress();
                    } else if (adjustMode == 3) {
                        sharpenValue = seekBar.getProgress();
                    } else if (adjustMode == 4) {
                        highlightValue = seekBar.getProgress();
                    } else if (adjustMode == 5) {
                        shadowValue = seekBar.getProgress();
                    } else if (adjustMode == 6) {
                        temperatureValue = seekBar.getProgress();
                    } else if (adjustMode == 7) {
                        vignetteValue = seekBar.getProgress();
                    }
                    updateSliderLabel(seekBar.getProgress());
                    applyEffects();
                }
            });
        } catch (Exception e) {
        }
    }

    /**
     * Starts SaveAndShareTask; the capture and the file write run in its onPostExecute.
     */
    public final void saveImage() {
        new SaveAndShareTask().execute();
    }

    /**
     * Picks the output folder: Pictures/FOLDER_NAME on mounted external storage, the storage root
     * plus FOLDER_NAME if building that path throws, and the app's files directory when external
     * storage is not mounted.
     */
    public final String getSavePath() {
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            try {
                return Environment.getExternalStorageDirectory() + File.separator
                        + Environment.DIRECTORY_PICTURES + File.separator + Config.FOLDER_NAME;
            } catch (Exception e) {
                return Environment.getExternalStorageDirectory() + File.separator + Config.FOLDER_NAME;
            }
        }
        return getFilesDir() + File.separator + Config.FOLDER_NAME;
    }

    /**
     * Captures stickerLayer's drawing cache, so the JPEG holds what that layer draws at its
     * on-screen size, which is why SaveAndShareTask clears the active sticker's edit state first.
     * Returns the full file path, or an empty string when compressing or writing fails.
     */
    public String saveBitmapToFile() {
        String emptyPath = "";
        stickerLayer.setDrawingCacheEnabled(true);
        stickerLayer.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);
        Bitmap bitmap = stickerLayer.getDrawingCache();
        // The file name is the current date as eight digits followed by System.currentTimeMillis()
        // and ".jpg", which keeps names distinct per millisecond.
        String photoName = new SimpleDateFormat("yyyyMMdd").format(new Date()) + System.currentTimeMillis() + ".jpg";
        File dir = new File(getSavePath());
        if (!dir.exists()) {
            dir.mkdirs();
        }
        try {
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            // The whole image is compressed into memory at JPEG quality 100 before the file is
            // opened, and try-with-resources closes the stream.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);
            File f = new File(dir.getAbsolutePath() + File.separator + photoName);
            f.createNewFile();
            try (FileOutputStream fo = new FileOutputStream(f)) {
                fo.write(baos.toByteArray());
                fo.flush();
            }
            String imagePath = dir.getAbsolutePath() + File.separator + photoName;
            try {
                // A gallery registration failure is logged but does not fail the save; the path is
                // still returned.
                insertImageToGallery(imagePath);
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            } finally {
                stickerLayer.setDrawingCacheEnabled(false);
            }
            return imagePath;
        } catch (Exception e2) {
            Log.i("Photos to Collage", e2.getMessage());
            return emptyPath;
        }

    }

    /**
     * Save flow: onPreExecute hides the active sticker's controls so they are not captured,
     * doInBackground does no work, and onPostExecute writes the file on the main thread, then
     * opens the share screen with the file path as its data.
     */
    public class SaveAndShareTask extends AsyncTask<Void, Void, String> {

        @Override
        public void onPreExecute() {
            if (EditActivity.this.activeSticker != null) {
                EditActivity.this.activeSticker.setInEdit(false);
            }
            EditActivity.this.loaderVisible = true;
        }

        @Override
        public String doInBackground(Void... nothing) {
            // Returns an empty string that onPostExecute does not use.
            return "";
        }

        @Override
        public void onPostExecute(String image) {
            // The capture runs here on the main thread, where stickerLayer's drawing cache can be
            // read.
            EditActivity.this.savedPath = EditActivity.this.saveBitmapToFile();
            EditActivity.this.loaderVisible = false;
            if (EditActivity.this.savedPath.equals("")) {
                Toast.makeText(EditActivity.this, "Couldn't save photo, error", Toast.LENGTH_SHORT).show();
            } else {
                final Intent intent = new Intent(EditActivity.this, Ch_ShareImageActivity.class);
                intent.setData(Uri.parse(EditActivity.this.savedPath));
                try {

                    // The shared state is a "true"/"false" string. When it is "true", it is
                    // flipped to "false" and scheduled to come back. Then interstitialAd.isLoaded()
                    // decides between interstitialAd.show() and opening the share screen. When the
                    // state is not "true", the share screen opens directly.
                    if (appState.getState().equals("true")) {
                        appState.setState("false");
                        appState.enableStateAfterDelay();
                        if (appState.interstitialAd.isLoaded()) {
                            appState.interstitialAd.show();
                        } else {
                            startActivity(intent);
                        }
                    } else {
                        startActivity(intent);
                    }
                    // This listener's onAdClosed() callback also opens the share screen, with the same
                    // intent.
                    appState.interstitialAd.setAdListener(new AdListener() {
                        @Override
                        public void onAdClosed() {
                            AdRequest adRequest = new AdRequest.Builder().build();
                            appState.interstitialAd.loadAd(adRequest);
                            startActivity(intent);

                        }
                    });

                } catch (Exception e) {
                    Log.e("Error", "" + e);
                }

            }
        }
    }

    /**
     * Works like addStickerResource, but for a ready bitmap; it is used for new captions rendered
     * from captionText.
     */
    public void addBitmapSticker(Bitmap bitmap) {
        Maker_StickerView imageSticker = new Maker_StickerView(this);
        imageSticker.setBitmap(bitmap);
        imageSticker.setOperationListener(new Maker_StickerView.OperationListener() {
            @Override
            public void onDeleteClick() {
                EditActivity.this.stickerLayer.removeView(imageSticker);
            }

            @Override
            public void onSelected(Maker_StickerView imageSticker) {
                EditActivity.this.activeSticker.setInEdit(false);
                EditActivity.this.activeSticker = imageSticker;
                imageSticker.setInEdit(true);
            }
        });
        this.stickerLayer.addView(imageSticker, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        this.setActiveSticker(imageSticker);
    }

    /**
     * Registers the saved file in MediaStore by its absolute path through the "_data" and
     * "mime_type" columns, so gallery apps can list it.
     */
    public final void insertImageToGallery(String path) {
        ContentValues values = new ContentValues();
        values.put("_data", path);
        values.put("mime_type", "image/jpeg");
        getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    /**
     * Wraps each stickerIds entry in a new StickerItem, keeping array order so list positions
     * match array indices.
     */
    public final ArrayList<StickerItem> getStickerItems() {
        ArrayList<StickerItem> items = new ArrayList<>();
        for (int i = 0; i < this.stickerIds.length; i++) {
            StickerItem item = new StickerItem();
            item.setResId(this.stickerIds[i]);
            items.add(item);
        }
        return items;
    }

    /**
     * Same as getStickerItems, but for textIds.
     */
    public final ArrayList<StickerItem> getTextStickers() {
        ArrayList<StickerItem> samples = new ArrayList<>();
        for (int i = 0; i < this.textIds.length; i++) {
            StickerItem item = new StickerItem();
            item.setResId(this.textIds[i]);
            samples.add(item);
        }
        return samples;
    }


    /**
     * Shows the sticker or caption list in effectList according to stickerMode; for any other
     * value, stickerItems keeps its previous list. A click reads its position from stickerItems at
     * click time and adds that drawable as a new Maker_StickerView.
     */
    public final void populateStickerList() {
        if (this.stickerMode.equals("sticker")) {
            this.stickerItems = getStickerItems();
        } else if (this.stickerMode.equals("textsticker")) {
            this.stickerItems = getTextStickers();
        }

        StickerAdapter adapter = new StickerAdapter(this, this.stickerItems);
        this.effectList.setAdapter(adapter);
        this.effectList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.HORIZONTAL, false));
        adapter.setListener(new StickerAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The position is looked up through getStickers, so the item comes from the list
                // the adapter was built with, as long as stickerItems has not been replaced since.
                Log.e("nameofsticker", "" + ((StickerItem) EditActivity.getStickers(EditActivity.this).get(position)).getResId());
                EditActivity.this.addStickerResource(((StickerItem) EditActivity.getStickers(EditActivity.this).get(position)).getResId());
            }
        });
    }

    /**
     * Raw-typed accessor for stickerItems; callers cast each element to StickerItem.
     */
    public static ArrayList getStickers(EditActivity activity) {
        return activity.stickerItems;
    }


    /**
     * Blurs once at a given mask position: the work runs on a background thread, and the result
     * replaces the preview. The offsets are the mask's top-left corner as computed by
     * applyBlurAtTouch.
     */
    public class BlurTask extends AsyncTask<Void, Void, Bitmap> {
        public int offsetX, offsetY;

        public BlurTask(int x, int y) {
            this.offsetX = x;
            this.offsetY = y;
        }

        @Override
        public void onPreExecute() {
            // Blocks new blurs from touches until onPostExecute runs.
            EditActivity.this.blurReady = false;
        }

        @Override
        public Bitmap doInBackground(Void... nothing) {
            try {
                Bitmap shiftedMask = BitmapScaler.applyMask(EditActivity.this.sourceBitmap, EditActivity.this.maskBitmap,
                        this.offsetX, this.offsetY);
                EditActivity.this.blurredBitmap = e.b.a.a.a(EditActivity.this.sourceBitmap, 8);
                // Draws the bitmap from BitmapScaler.applyMask over blurredBitmap at the same
                // offset it was built for, then recycles it, since only the combined result is
                // kept.
                new Canvas(EditActivity.this.blurredBitmap).drawBitmap(shiftedMask, this.offsetX, this.offsetY, new Paint());
                shiftedMask.recycle();
                return EditActivity.this.blurredBitmap;
            } catch (Exception e) {
                e.printStackTrace();
                // On any failure the result is null, and onPostExecute clears blurImage with it.
                return null;
            }
        }

        @Override
        public void onPostExecute(Bitmap result) {
            // blurReady is set back on the main thread, so the next touch can start a new task.
            EditActivity.this.blurImage.setImageBitmap(result);
            EditActivity.this.blurReady = true;
        }
    }

    /**
     * Sets frameImage: any path containing "frame_00000" clears the frame; otherwise the full
     * asset, with "thumb_" stripped from the path, is decoded with a 1440 x 1440 size argument and
     * shown.
     */
    public void showFrame(String path) {
        if (path.contains("frame_00000")) {
            this.frameImage.setImageBitmap(null);
        } else {
            Bitmap image = BitmapUtils.decodeAsset(this, new int[] {1440, 1440}, path.replace("thumb_", ""));
            this.frameImage.setImageBitmap(image);
        }
    }

    /**
     * Applies each argument only when it is non-empty, so callers pass "" for the parts to keep;
     * for example, the colour picker passes (color, "", ""). Text goes to both the preview and the
     * input field, and colour and font are also kept in textColor and fontPath for the Done
     * handler.
     */
    public void applyTextStyle(String color, String font, String caption) {
        if (!caption.equals("")) {
            this.captionText.setText(caption);
            this.textInput.setText(caption);
            this.captionValue = caption;
        }

        if (!color.equals("")) {
            this.captionText.setTextColor(Color.parseColor(color));
            this.textColor = color;
        }

        if (!font.equals("")) {
            this.captionText.setTypeface(Typeface.createFromAsset(this.getAssets(), font));
            this.fontPath = font;
        }
    }

    /**
     * Locks or unlocks the seven bottom tool buttons and stickerLayer; modes 1 to 3 lock them on
     * entry and unlock them when they close.
     */
    public void setControlsClickable(boolean clickable) {
        this.frameButton.setClickable(clickable);
        this.effectButton.setClickable(clickable);
        this.snapButton.setClickable(clickable);
        this.textButton.setClickable(clickable);
        this.textToolButton.setClickable(clickable);
        this.blurButton.setClickable(clickable);
        this.adjustButton.setClickable(clickable);
        this.stickerLayer.setClickable(clickable);
    }

    /**
     * Hides the soft keyboard using whichever view has focus, and does nothing if no view has
     * focus.
     */
    public void hideKeyboard() {
        View view = this.getCurrentFocus();
        if (view != null) {
            ((InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    /**
     * Moves the slider to the given position, shows the value in the form the current adjustMode
     * uses, and places the label above the thumb. Exposure and temperature show progress minus 6,
     * and the others show progress as it is.
     */
    public void updateSliderLabel(int progress) {
        try {
            this.slider.setProgress(progress);
            if (this.adjustMode == 1) {
                this.sliderLabel.setText(String.valueOf(progress - 6));
            } else if (this.adjustMode == 2) {
                this.sliderLabel.setText(String.valueOf(progress));
            } else if (this.adjustMode == 3) {
                this.sliderLabel.setText(String.valueOf(progress));
            } else if (this.adjustMode == 4) {
                this.sliderLabel.setText(String.valueOf(progress));
            } else if (this.adjustMode == 5) {
                this.sliderLabel.setText(String.valueOf(progress));
            } else if (this.adjustMode == 6) {
                this.sliderLabel.setText(String.valueOf(progress - 6));
            } else if (this.adjustMode == 7) {
                this.sliderLabel.setText(String.valueOf(progress));
            }

            RelativeLayout.LayoutParams labelLayout = (RelativeLayout.LayoutParams)this.sliderLabel.getLayoutParams();
            // The label's left margin follows the tick for this position: with a 1080 px screen, a
            // 90 px thumb and a 75 px step, progress 6 sits at 540 - 90 = 450, and progress 8 at
            // 450 + 150 = 600.
            labelLayout.setMargins(this.centerX - this.thumbSize + ((progress - 6) * this.sliderStep), ScreenUtils.dpToPx(this, 5.0f),
                    0, 0);
            this.sliderLabel.setLayoutParams(labelLayout);
        } catch (Exception e) {
        }

    }

    /**
     * Centres the mask on the last touch and starts a BlurTask, unless a task is still running or
     * a coordinate is -1. The corner is clamped to be non-negative and pulled back inside the
     * bitmap when it lies past the right or bottom edge.
     */
    public void applyBlurAtTouch() {
        if (this.blurX != -1 && this.blurY != -1) {
            if (this.blurReady) {
                // For example, a 432 px mask and a touch at (300, 100) give (84, -116), which is
                // clamped to (84, 0).
                this.blurX -= this.maskBitmap.getWidth() / 2;
                this.blurY -= this.maskBitmap.getHeight() / 2;
                if (this.blurX < 0) {
                    this.blurX = 0;
                }
                if (this.blurY < 0) {
                    this.blurY = 0;
                }
                // Only a corner past the edge moves, to size minus 10: with a width of 1080, a
                // corner at 1100 becomes 1070, while one at 1075 stays.
                if (this.blurX > this.sourceBitmap.getWidth()) {
                    this.blurX = (this.sourceBitmap.getWidth() - 10);
                }
                if (this.blurY > this.sourceBitmap.getHeight()) {
                    this.blurY = (this.sourceBitmap.getHeight() - 10);
                }
                new BlurTask(this.blurX, this.blurY).execute();
            }
        }
    }

    /**
     * Cycles the preview's alignment from centre (tag 1) to left (2), to right (3), then back to
     * centre, and updates the button icon; a tag outside 1 to 3 changes nothing.
     */
    public void cycleTextAlign() {
        if (this.alignButton.getTag().equals(1)) {
            this.captionText.setGravity(Gravity.LEFT);
            this.alignButton.setImageResource(R.drawable.icalignleft);
            this.alignButton.setTag(2);
            return;
        } else if (this.alignButton.getTag().equals(2)) {
            this.captionText.setGravity(Gravity.RIGHT);
            this.alignButton.setImageResource(R.drawable.icalignright);
            this.alignButton.setTag(3);
            return;
        } else if (this.alignButton.getTag().equals(3)) {
            this.captionText.setGravity(Gravity.CENTER);
            this.alignButton.setImageResource(R.drawable.iccentertextalignment);
            this.alignButton.setTag(1);
        }
    }

    /**
     * Sets the toolbar title for the selected adjustment. adjustMode 0 leaves the title as it is,
     * and errors, OutOfMemoryError included, are swallowed.
     */
    public void updateSliderTitle() {
        try {
            if (this.adjustMode == 1) {
                this.toolbarTitleView.setText(this.getResources().getString(R.string.editexposure));
            } else if (this.adjustMode == 2) {
                this.toolbarTitleView.setText(this.getResources().getString(R.string.editcontrast));
            } else if (this.adjustMode == 3) {
                this.toolbarTitleView.setText(this.getResources().getString(R.string.editsharpen));
            } else if (this.adjustMode == 4) {
                this.toolbarTitleView.setText(this.getResources().getString(R.string.edithightlightsave));
            } else if (this.adjustMode == 5) {
                this.toolbarTitleView.setText(this.getResources().getString(R.string.editshadowsave));
            } else if (this.adjustMode == 6) {
                this.toolbarTitleView.setText(this.getResources().getString(R.string.edittemperature));
            } else if (this.adjustMode == 7) {
                this.toolbarTitleView.setText(this.getResources().getString(R.string.editvignette));
            }
        } catch (Exception e) {
        } catch (OutOfMemoryError e2) {
        }
    }

    /**
     * Turns off edit state on every StickerView child of stickerLayer; it runs when text editing
     * is cancelled by Back or home.
     */
    public final void clearStickerEdit() {
        for (int i = 0; i < this.stickerLayer.getChildCount(); i++) {
            try {
                if (this.stickerLayer.getChildAt(i) instanceof StickerView) {
                    ((StickerView) this.stickerLayer.
                            getChildAt(i)).setEdit(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Makes every StickerView child unfocusable; dispatchTouchEvent then gives focus back to the
     * one sticker that was pressed.
     */
    public final void clearStickerFocus() {
        for (int i = 0; i < this.stickerLayer.getChildCount(); i++) {
            try {
                if (this.stickerLayer.getChildAt(i) instanceof StickerView) {
                    this.stickerLayer.getChildAt(i).setFocusable(false);
                }
            } catch (Exception e) {
                Log.i("Photos to Collage", e.getMessage());
            }
        }
    }

    /**
     * Toggles the circle option between tag 0 (no shadow) and tag 1 (white shadow, radius 1.6,
     * offset 4, 4); the Done handler copies the tag onto the text sticker.
     */
    public void toggleCircle() {
        if (this.circleButton.getTag().equals(0)) {
            this.circleButton.setImageResource(R.drawable.iccirclepressed);
            this.circleButton.setTag(1);
            this.captionText.setShadowLayer(1.6f, 4, 4, 0xFFFFFFFF);
        } else if (this.circleButton.getTag().equals(1)) {
            this.circleButton.setTag(0);
            this.circleButton.setImageResource(R.drawable.iccircle);
            this.captionText.setShadowLayer(0, 0, 0, 0xFFFFFFFF);
        }
    }

    /**
     * Routes list clicks only while no panel is open. Paths containing "thumb_frame_" change the
     * frame, paths containing "snap_" but neither "sticker_" nor "text_" become snap stickers, and
     * other paths are ignored.
     */
    public final void setupFrameListener() {
        frameAdapter.setListener(new FrameAdapter.ItemClickListener() {
            @Override
            public void onItemClick(View view, String url) {
                if (EditActivity.this.textPanel.getVisibility() == View.GONE && EditActivity.this.blurLayout.getVisibility() == View.GONE
                        && EditActivity.this.changePanel.getVisibility() == View.GONE) {
                    if (url.contains("thumb_frame_")) {
                        EditActivity.this.showFrame(url);
                    } else if (!url.contains("sticker_") && !url.contains("text_") && url.contains("snap_")) {
                        EditActivity.this.addSnapSticker(url);
                    }
                }
            }
        });
    }

    /**
     * Twenty-three colours for the text colour list and the sticker palette; each must be a form
     * that Color.parseColor accepts.
     */
    public String[] colorHexes = new String[]{"#000000", "#515A5A", "#AAB7B8", "#FFFFFF", "#873600", "#DC7633", "#9C640C", "#9A7D0A", "#0E6655", "#1D8348", "#52BE80", "#48C9B0", "#1A5276", "#2980B9", "#5DADE2", "#5B2C6F", "#A569BD", "#C39BD3", "#7B241C", "#C0392B", "#E74C3C", "#FA8072", "#F08080"};
    /**
     * Snapshot of the adjustment values at the last Done in adjust mode, starting at the neutral
     * positions; Back or home in that mode restore the live values from these fields.
     */
    public int savedExposure = 6;
    public int savedContrast = 0;
    public int savedHighlight = 0;
    public int savedSharpen = 0;
    public int savedShadow = 0;
    public int savedTemperature = 6;
    public int savedVignette = 0;
    /**
     * Either "sticker" or "textsticker", set by the toolbar buttons; it stays empty until one of
     * them is pressed.
     */
    public String stickerMode = "";

    /**
     * Configures the toolbar with the intent colours and title and a tinted close icon as
     * navigation, which reaches onOptionsItemSelected as android.R.id.home. The default title is
     * hidden because a custom title view is used. Clearing loaderVisible at the end lets
     * onPrepareOptionsMenu show the Done/Save item instead of the loader.
     */
    public final void setupAppBar() {

        Toolbar toolbar = (Toolbar) this.findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(this.toolbarColor);
        toolbar.setTitleTextColor(this.widgetColor);
        this.toolbarTitleView = (TextView) toolbar.findViewById(R.id.toolbar_title);
        this.toolbarTitleView.setTextColor(this.widgetColor);
        this.toolbarTitleView.setText(this.toolbarTitle);
        this.toolbarTitleView.setTypeface(Typeface.createFromAsset(this.getAssets(), Config.FONT_PATH));
        Drawable toolbarCrossDrawable = ContextCompat.getDrawable(this, R.drawable.ucrop_ic_cross);
        toolbarCrossDrawable.mutate();
        toolbarCrossDrawable.setColorFilter(this.widgetColor, PorterDuff.Mode.SRC_ATOP);
        toolbar.setNavigationIcon(toolbarCrossDrawable);
        this.setSupportActionBar(toolbar);
        ActionBar supportActionBar = this.getSupportActionBar();
        if (supportActionBar != null) {
            supportActionBar.setDisplayShowTitleEnabled(false);
        }

        this.loaderVisible = false;
    }

    /**
     * Container from the layout; setupAds adds the banner AdView to it, so it must be found before
     * setupAds runs.
     */
    public FrameLayout adContainer;

    /**
     * Initializes the mobile ads SDK, creates a banner with the ad unit id from resources and
     * starts loading it.
     */
    public void setupAds() {
        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {

            }
        });


        this.adView = new AdView(this);
        this.adView.setAdUnitId(getString(R.string.gbanner_id));
        adContainer.addView(this.adView);
        loadBanner();
    }

    /**
     * Sets the adaptive size before loading, because an AdView needs its size set before it
     * requests an ad. The listener shows the banner when an ad loads and hides it when a load
     * fails.
     */
    private void loadBanner() {
        // Create an ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        AdSize adSize = EditActivity.this.getAdSize();
        // Set the adaptive ad size on the ad view.
        adView.setAdSize(adSize);

        // Start loading the ad in the background.
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdOpened() {
            }

            @Override
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdLeftApplication() {
            }

            @Override
            public void onAdClicked() {
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                // A failed load hides the banner, and the onAdLoaded() callback shows it again.
                adView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Banner created in setupAds; it stays null if setupAds never ran, which onDestroy checks.
     */
    public AdView adView;

    @SuppressLint("PrivateResource")
    public final void setupViews(Intent intent) {
        int defaultToolbarColor = ContextCompat.getColor(this, R.color.colorTitle);
        toolbarColor = intent.getIntExtra("com.yalantis.ucrop.ToolbarColor", defaultToolbarColor);
        int defaultWidgetColor = ContextCompat.getColor(this, R.color.colorWhite);
        widgetColor = intent.getIntExtra("com.yalantis.ucrop.UcropToolbarWidgetColor", defaultWidgetColor);
        toolbarTitle = intent.getStringExtra("com.yalantis.ucrop.UcropToolbarTitleText");
        // A missing or empty title falls back to the "editphoto" string resource.
        toolbarTitle = !TextUtils.isEmpty(toolbarTitle) ? toolbarTitle :
                EditActivity.this.getResources().getString(R.string.editphoto);
        setupAppBar();

    }
}
