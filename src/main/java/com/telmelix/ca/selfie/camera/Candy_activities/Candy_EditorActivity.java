/*
 * Runs a photo editing screen that stacks layers over one image: a tintable style overlay, a frame
 * image, a sticker layer, text stickers and a draggable caption field. The image comes from the
 * "image" intent path, or else from the shared StyleResources.originalBitmap, which every filter
 * reads as its source. Toolbar taps go through one onClick switch that shows one horizontal list
 * and hides the others; taps inside the lists then change the layers directly or open a grid of
 * asset images. Saving first calls showAdThen, which shows a cover fragment and a full-screen ad,
 * then calls saveCollage. saveCollage captures mainFrame, paints the caption onto it, writes a PNG
 * and opens the saved-image screen. onCreate must fill filterPresets before it calls initViews,
 * because initViews copies them into the filter list.
 */
package com.telmelix.ca.selfie.camera.Candy_activities;

import Candy_utils.Candy_FrameBtn;
import Candy_utils.Candy_StickerBtn;
import Candy_utils.FrameResources;
import Candy_utils.StyleResources;

import android.app.Dialog;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.telmelix.ca.selfie.camera.Candy_activities.Candy_SavedActivity;
import com.telmelix.ca.selfie.camera.Candy_activities.EditorItems.EmojiItem;
import com.telmelix.ca.selfie.camera.Candy_activities.EditorItems.FrameItem;
import com.telmelix.ca.selfie.camera.Candy_fragment.FrameStyleFragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.collage.Collage4Fragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.collage.Collage5Fragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.collage.Collage6Fragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.collage.Collage7Fragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.collage.Collage8Fragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.editor.ContrastFragment;
import com.telmelix.ca.selfie.camera.Candy_fragment.editor.SketchFragment;
import com.telmelix.ca.selfie.camera.R;
import com.telmelix.ca.selfie.camera.fragment.InterstitialFragment;
import com.telmelix.ca.selfie.camera.effects.BitmapFilter;
import com.telmelix.ca.selfie.camera.effects.OverlayFilter;
import com.telmelix.ca.selfie.camera.filters.LomoFilter;
import com.telmelix.ca.selfie.camera.model.FilterItem;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import org.fossasia.phimpme.editor.filter.PhotoProcessing;

import yuku.ambilwarna.AmbilWarnaDialog;

/**
 * Implements View.OnClickListener so that every toolbar view, and the caption field, share one
 * click handler that picks the action from the view id.
 */
public class Candy_EditorActivity extends AppCompatActivity
        implements GLSurfaceView.Renderer, View.OnClickListener {
    /**
     * Public and static, so these outlive the activity instance. onDestroy sets both to null only
     * when stickerView still refers to this screen's own sticker view, so a newer editor's layers
     * are kept.
     */
    public static Candy_StickerBtn stickerView;
    public static Candy_FrameBtn frameView;
    /**
     * Caption field inside tagContainer. saveCollage draws its text into the saved image only
     * while it is VISIBLE.
     */
    EditText tagEdit;
    ViewGroup tagContainer;
    SeekBar valueSeekBar;
    RelativeLayout styleLayout;
    /**
     * Shared with FilterRowAdapter as one list. Index 0 is "None" with a null filter, index 1 is
     * Lomo, and each filterPresets entry follows in order. filterIndex refers to positions in this
     * list.
     */
    List<FilterItem> filters;
    OverlayFilter overlayFilter;
    BitmapFilter bitmapFilter;
    FilterItem[] pencilPresets;
    FilterItem[] filterPresets;
    /**
     * Support fragment manager, assigned at the end of onCreate. showEditorFragment uses it, and
     * it is only called later from a click.
     */
    FragmentManager fragmentManagerCompat;
    /**
     * Cover fragment set by showEditorFragment and closed by the ad listener in showAdThen, which
     * depends on it being set before any ad callback arrives.
     */
    InterstitialFragment adFragment;
    /**
     * Last colour chosen in the background dialog. It starts at 0 and is passed back in as the
     * picker's starting colour each time.
     */
    int colorFilter;
    /**
     * Index into fontFiles. The dialog's spinner sets it and the OK button reads it, so the last
     * chosen font carries over to the next text dialog.
     */
    int fontIndex;
    /**
     * Position of the last tapped filter row, starting at 0. Releasing the seek bar runs this
     * filter again with the new slider value.
     */
    int filterIndex;
    /**
     * Applied as the drawable alpha through an int cast, on the 0 to 255 scale Drawable uses, so
     * 240 leaves the style overlay almost opaque.
     */
    float overlayAlpha = 240;
    int textColor = Color.BLACK;
    /**
     * Asset file names for Typeface.createFromAsset. Spinner positions index this array directly,
     * so the spinner row count and the font list are the same array.
     */
    String[] fontFiles = {
            "font1.ttf", "font2.ttf", "font3.ttf", "font4.ttf",
            "font5.ttf", "font6.ttf", "font7.ttf", "font8.ttf"
    };
    /**
     * While true, releasing the seek bar does not reprocess the image. Tapping the filter icon
     * sets it back to false.
     */
    boolean processing = false;
    boolean effectMode = false;
    /**
     * Chooses what onTagTouch does with a touch: drag the caption while true, or pass the event to
     * the sticker layer while false. Every click resets it to false first, and only the rl_tag and
     * layout_tag cases set it again.
     */
    boolean tagMode = false;
    /**
     * Set on ACTION_DOWN: [0] is the finger's Y inside the container and [1] is the caption's Y at
     * that moment. Both are needed to turn later moves into an offset.
     */
    final float[] touchDown = new float[2];
    /**
     * Finger offset since ACTION_DOWN, held in an array so the final field can be updated on each
     * move.
     */
    final float[] touchDelta = new float[1];
    private ImageView styleIcon;
    private ImageView bkgroundIcon;
    private ImageView emojiIcon;
    private ImageView textIcon;
    private ImageView backIcon;
    private ImageView effectIcon;
    private ImageView mainImage;
    private ImageView styleImage;
    private ImageView previewIcon;
    private ImageView cancelIcon;
    private ImageView frameImage;
    private StyleAdapter styleAdapter;
    private EmojiRowAdapter emojiRowAdapter;
    private LinearLayout tagLayout;
    private LinearLayout frameLayout;
    private LinearLayout crazyLayout;
    private FrameAdapter frameAdapter;
    private MenuAdapter menuAdapter;
    private StickerGridAdapter stickerGridAdapter;
    private FilterGridAdapter filterGridAdapter;
    private FrameLayout mainFrame;
    private GridView gridView;
    private AdView adView;
    TextView textView;
    /**
     * Horizontal lists for the toolbar panels. onClick shows one of them at a time by setting the
     * others to GONE.
     */
    public RecyclerView styleRecycler, filterRecycler, frameRecycler, effectRecycler;
    public RecyclerView crazyRecycler, stickerRecycler;
    public FilterRowAdapter filterAdapter;


    /**
     * Returns null when the asset cannot be opened. BitmapFactory.decodeStream also returns null
     * for data it cannot decode. The stream is closed once it is decoded.
     */
    private Bitmap loadAsset(Context context, String name) {
        AssetManager assetManager = context.getAssets();
        try (InputStream inputStream = assetManager.open(name)) {
            return BitmapFactory.decodeStream(inputStream);
        } catch (IOException e) {
            // missing asset: fall through and return null
        }
        return null;
    }


    /**
     * Shrinks a bitmap by an integer factor using a 1/factor matrix scale. The factor must be
     * positive. FilterRowAdapter uses factor 5 for thumbnails, so a 1000x800 original becomes a
     * thumbnail of about 200x160 before filtering.
     */
    private Bitmap scaleBitmap(Bitmap source, int factor) {
        float ratio = 1.0f / factor;
        Matrix matrix = new Matrix();
        matrix.postScale(ratio, ratio);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, false);
    }

    /**
     * Finds views, fills each list adapter and sets the starting image. It needs setContentView
     * and filterPresets from onCreate to have run first, because it reads filterPresets.length.
     */
    private void initViews() {
        styleLayout = (RelativeLayout) findViewById(R.id.r_style);

        styleIcon = (ImageView) findViewById(com.telmelix.ca.selfie.camera.R.id.icStyle);
        bkgroundIcon = (ImageView) findViewById(com.telmelix.ca.selfie.camera.R.id.icBkground);
        emojiIcon = (ImageView) findViewById(com.telmelix.ca.selfie.camera.R.id.icEmoji);
        textIcon = (ImageView) findViewById(com.telmelix.ca.selfie.camera.R.id.icText);
        backIcon = (ImageView) findViewById(com.telmelix.ca.selfie.camera.R.id.icBack);
        effectIcon = (ImageView) findViewById(com.telmelix.ca.selfie.camera.R.id.image_effect);
        frameImage = (ImageView) findViewById(com.telmelix.ca.selfie.camera.R.id.frame_image);
        stickerView = (Candy_StickerBtn) findViewById(com.telmelix.ca.selfie.camera.R.id.sticker_view);
        frameView = (Candy_FrameBtn) findViewById(com.telmelix.ca.selfie.camera.R.id.frame_view);
        mainImage = (ImageView) findViewById(R.id.mainImag);
        styleImage = (ImageView) findViewById(com.telmelix.ca.selfie.camera.R.id.styleImag);
        styleRecycler = (RecyclerView) findViewById(com.telmelix.ca.selfie.camera.R.id.recyclerStyles);
        stickerRecycler = (RecyclerView) findViewById(com.telmelix.ca.selfie.camera.R.id.recyclerSticker);
        frameRecycler = (RecyclerView) findViewById(com.telmelix.ca.selfie.camera.R.id.recyclerframe);
        crazyRecycler = (RecyclerView) findViewById(com.telmelix.ca.selfie.camera.R.id.recyclercrazy);
        effectRecycler = (RecyclerView) findViewById(com.telmelix.ca.selfie.camera.R.id.recyclercartoonfilter);
        filterRecycler = (RecyclerView) findViewById(com.telmelix.ca.selfie.camera.R.id.recyclerfilter);
        cancelIcon = (ImageView) findViewById(R.id.cancle_tag);
        gridView = (GridView) findViewById(R.id.gridView);
        mainFrame = (FrameLayout) findViewById(com.telmelix.ca.selfie.camera.R.id.mainFrame);
        tagLayout = (LinearLayout) findViewById(R.id.layout_tag);
        frameLayout = (LinearLayout) findViewById(R.id.layout_frame);
        crazyLayout = (LinearLayout) findViewById(R.id.layout_crazy);

        tagContainer = (ViewGroup) findViewById(R.id.rl_tag);
        // The caption field is looked up inside tagContainer rather than through the whole window.
        tagEdit = (EditText) tagContainer.findViewById(R.id.tag_edit_text);
        previewIcon = (ImageView) findViewById(com.telmelix.ca.selfie.camera.R.id.icPreview);


        styleAdapter = new StyleAdapter();
        LinearLayoutManager styleLayoutManager = new LinearLayoutManager(Candy_EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        styleRecycler.setLayoutManager(styleLayoutManager);
        styleRecycler.setAdapter(styleAdapter);

        filters = new ArrayList<>();

        // The "None" entry has no filter object, so FilterRowAdapter handles position 0 apart from
        // the rest and shows the original bitmap for it.
        filters.add(new FilterItem(null, "None"));
        filters.add(new FilterItem(new LomoFilter(), "Lomo"));
        // Presets land after None and Lomo, so preset i sits at list index i + 2. For example, the
        // first preset is at index 2.
        for (int i = 0; i < filterPresets.length; i++) {
            filters.add(filterPresets[i]);
        }
        filterAdapter = new FilterRowAdapter(filters);
        LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterRecycler.setAdapter(filterAdapter);
        menuAdapter = new MenuAdapter();
        LinearLayoutManager crazyLayoutManager = new LinearLayoutManager(Candy_EditorActivity.this, LinearLayoutManager.HORIZONTAL, false);
        crazyRecycler.setLayoutManager(crazyLayoutManager);
        crazyRecycler.setAdapter(menuAdapter);

        overlayFilter = new OverlayFilter();
        bitmapFilter = new BitmapFilter();

        ArrayList<EmojiItem> emojiRowItems = new ArrayList<>();

        // Each entry pairs a thumbnail drawable with a count. When row position p is tapped, the
        // sticker grid shows that many cells from asset folder p + 1. For example, position 0
        // opens folder 1 with cells 0.png to 28.png.
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga1, 29));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga2, 22));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga3, 30));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga4, 27));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga5, 27));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga6, 18));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga7, 29));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga8, 25));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga9, 30));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga10, 27));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga11, 30));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga12, 24));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga13, 28));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga14, 20));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga15, 27));
        emojiRowItems.add(new EmojiItem(com.telmelix.ca.selfie.camera.R.drawable.canddimga16, 30));


        emojiRowAdapter = new EmojiRowAdapter(emojiRowItems);
        LinearLayoutManager stickerLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        stickerRecycler.setLayoutManager(stickerLayoutManager);
        stickerRecycler.setAdapter(emojiRowAdapter);

        ArrayList<FrameItem> frameItems = new ArrayList<>();

        // Position 0 (count 0) clears the frame instead of opening a grid. Position p opens
        // assetsfilter/(p + 1)/ with count cells, so position 1 opens folder 2 with ten frames.
        frameItems.add(new FrameItem(com.telmelix.ca.selfie.camera.R.drawable.none, 0));
        frameItems.add(new FrameItem(com.telmelix.ca.selfie.camera.R.drawable.canddframe1, 10));
        frameItems.add(new FrameItem(com.telmelix.ca.selfie.camera.R.drawable.canddframe2, 10));


        frameAdapter = new FrameAdapter(frameItems);
        LinearLayoutManager frameLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        frameRecycler.setLayoutManager(frameLayoutManager);
        frameRecycler.setAdapter(frameAdapter);

        // The path extra is decoded as ARGB_8888 and shown. Filters and filter thumbnails still
        // read StyleResources.originalBitmap, not this decoded bitmap.
        if (getIntent().getStringExtra("image") != null) {
            String path = getIntent().getStringExtra("image");
            BitmapFactory.Options op = new BitmapFactory.Options();
            op.inPreferredConfig = Bitmap.Config.ARGB_8888;
            Bitmap bitmap = BitmapFactory.decodeFile(path, op);
            this.mainImage.setImageBitmap(bitmap);

        } else {
            this.mainImage.setImageBitmap(StyleResources.originalBitmap);
        }
        // Each of these views goes to onClick, which reads the view id to choose the action.
        mainImage.setOnClickListener(this);
        styleIcon.setOnClickListener(this);
        bkgroundIcon.setOnClickListener(this);
        emojiIcon.setOnClickListener(this);
        textIcon.setOnClickListener(this);
        backIcon.setOnClickListener(this);
        effectIcon.setOnClickListener(this);
        frameLayout.setOnClickListener(this);
        tagLayout.setOnClickListener(this);
        cancelIcon.setOnClickListener(this);
        previewIcon.setOnClickListener(this);
        crazyLayout.setOnClickListener(this);
        tagContainer.setOnClickListener(this);
        tagEdit.setOnClickListener(this);
        // Each touch on the caption container goes to onTagTouch, which either drags the caption
        // or passes the event on to the sticker layer.
        tagContainer.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return onTagTouch(v, event);
            }
        });
        valueSeekBar = (SeekBar) findViewById(R.id.sb_value);
        // Starts at 125. Tapping any filter row resets it to 50, the strength used for that row's
        // first render.
        valueSeekBar.setProgress(125);
        valueSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

                // Work happens only on release, not on each progress change, so the native filter
                // runs once per drag. Java filters (usesFilter) ignore the slider and are skipped.
                // For example, tapping a preset and sliding to 80 gives processImage(original,
                // code, 80).
                if (!processing && !filters.get(filterIndex).usesFilter) // native filters take the seek bar value as a parameter
                    mainImage.setImageBitmap(PhotoProcessing.processImage(StyleResources.originalBitmap, filters.get(filterIndex).code, seekBar.getProgress()));

            }
        });

    }

    /**
     * Captures the visible editor as one bitmap and writes it to storage. Sticker controls and the
     * caption's cancel icon are hidden first so they are not part of the capture.
     */
    private void saveCollage() {
        stickerView.hideControls();
        cancelIcon.setVisibility(View.GONE);
        mainFrame.setDrawingCacheEnabled(true);
        // The bitmap comes from mainFrame's drawing cache, so the caption drawn below is painted
        // straight into that cached bitmap.
        Bitmap collageBitmap = mainFrame.getDrawingCache();

        // The caption field is drawn by hand. Its top is taken relative to mainImage: with the
        // image at window Y 200 and the caption at window Y 470, the box spans from 270 to 270
        // plus the caption height.
        if (tagEdit.getVisibility() == View.VISIBLE) {
            Canvas tempCanvas = new Canvas(collageBitmap);
            int[] relativeLayoutPosition = new int[2];
            int[] editTextPosition = new int[2];
            mainImage.getLocationInWindow(relativeLayoutPosition);
            int y = relativeLayoutPosition[1];
            tagEdit.getLocationInWindow(editTextPosition);
            int xy = editTextPosition[1];

            final Paint paintBox = new Paint();
            // Semi-transparent black box the width of the caption field, painted behind the text.
            paintBox.setColor(Color.parseColor("#99000000"));

            Rect rect = new Rect(0, xy - y, tagEdit.getWidth(), tagEdit.getHeight() + (xy - y));
            tempCanvas.drawRect(rect, paintBox);

            Paint pText = new Paint();
            pText.setTextSize(tagEdit.getTextSize());
            pText.setColor(Color.WHITE);
            Rect bounds = new Rect();

            pText.getTextBounds(tagEdit.getText().toString(), 0, tagEdit.getText().length(), bounds);
            // Centres the text horizontally on the image. For example, an image 1080 wide and text
            // 400 wide give x = 340. The baseline is the box top plus the text bounds height, such
            // as 270 + 40 = 310.
            int x = (mainImage.getWidth() - bounds.width()) / 2;
            Log.e("ddsf", (tagEdit.getHeight() - bounds.height()) / 2 + "f");
            int yh = xy - y + bounds.height();
            tempCanvas.drawText(tagEdit.getText().toString(), x, yh, pText);
        }
        try {


            // Output goes to a "Pixel" folder at the root of external storage. mkdirs' result is
            // not checked, so a folder that cannot be made shows up as an exception when the
            // stream opens, which the catch below turns into a toast.
            File mediaStorageDir = new File(Environment.getExternalStorageDirectory() + "/Pixel");
            if (!mediaStorageDir.exists()) {
                mediaStorageDir.mkdirs();
            }

            // Filename is the second-resolution timestamp with a .png extension. Two saves within
            // the same second write to the same file.
            String timeStamp = new SimpleDateFormat("ddMMyyyy_HHmmss").format(new Date());


            File mediaFile = new File(mediaStorageDir.getAbsolutePath() + "/" + timeStamp + ".png");
            int width = collageBitmap.getWidth();
            int height = collageBitmap.getHeight();
            try (FileOutputStream outStream = new FileOutputStream(mediaFile)) {
                // Scales to the bitmap's own size and writes it as PNG. PNG is lossless, so the
                // quality value of 100 has no effect.
                Bitmap bmp = Bitmap.createScaledBitmap(collageBitmap, width, height, false);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            }
            // Asks the media scanner to index the new file so gallery apps can see it. The
            // completion callback does nothing.
            MediaScannerConnection.scanFile(Candy_EditorActivity.this, new String[]{mediaFile.toString()}, null, new MediaScannerConnection.OnScanCompletedListener() {
                public void onScanCompleted(String path, Uri uri) {

                }
            });
            // The drawing cache is turned off, and the saved-image screen is opened with the
            // file's absolute path as the "path" extra, only after the write succeeds.
            mainFrame.setDrawingCacheEnabled(false);
            Intent intent = new Intent(Candy_EditorActivity.this, Candy_SavedActivity.class);
            intent.putExtra("path", mediaFile.getAbsolutePath());
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(Candy_EditorActivity.this, R.string.save_failed, Toast.LENGTH_LONG).show();
        }


    }

    /**
     * Builds a non-cancelable dialog, so only its Cancel and OK buttons close it. OK turns the
     * typed text into a bitmap and adds it to the sticker layer.
     */
    private void showTextDialog() {

        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(com.telmelix.ca.selfie.camera.R.layout.candy_text_custom_dialog);
        dialog.setCancelable(false);
        final EditText et = (EditText) dialog.findViewById(com.telmelix.ca.selfie.camera.R.id.et_view);

        dialog.setTitle("Text Appearance");
        dialog.show();
        Spinner spinnerFont = (Spinner) dialog.findViewById(com.telmelix.ca.selfie.camera.R.id.spinner_text_style);
        // The spinner lists fontFiles through FontSpinnerAdapter, so each row previews its own
        // font.
        spinnerFont.setAdapter(new FontSpinnerAdapter(this, com.telmelix.ca.selfie.camera.R.layout.candy_spinner_row, fontFiles));
        spinnerFont.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id) {
                // Stored in the field so the OK handler and later dialogs use the same font. The
                // preview field switches typeface at once.
                fontIndex = pos;
                Typeface tf = Typeface.createFromAsset(getAssets(),
                        fontFiles[fontIndex]);
                et.setTypeface(tf);
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        final ImageButton btnColor = (ImageButton) dialog.findViewById(com.telmelix.ca.selfie.camera.R.id.ibtn_color_text);
        btnColor.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // The picker opens on the current textColor. OK stores the new colour and applies
                // it to the preview text and to the button background.
                AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(Candy_EditorActivity.this, textColor, new AmbilWarnaDialog.OnAmbilWarnaListener() {
                    @Override
                    public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                        textColor = color;
                        et.setTextColor(color);
                        btnColor.setBackgroundColor(color);
                    }

                    @Override
                    public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
                        // cancel was selected by the user
                    }
                });

                ambilWarnaDialog.show();

            }

        });
        Button btnCancel = (Button) dialog.findViewById(com.telmelix.ca.selfie.camera.R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        Button btnOk = (Button) dialog.findViewById(com.telmelix.ca.selfie.camera.R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new TextView is built on each OK, and the timer below reads the textView field
                // when it finishes.
                textView = null;
                textView = new TextView(Candy_EditorActivity.this);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT);
                textView.setLayoutParams(lp);
                textView.setTextColor(textColor);
                Typeface tf = Typeface.createFromAsset(getAssets(), fontFiles[fontIndex]);
                textView.setTypeface(tf);
                textView.setTextSize(60);
                // The input is trimmed and then padded with one space on each side. The check
                // trims again, so input that is only whitespace shows the enter_text toast and
                // keeps the dialog open.
                String text = et.getText().toString().trim();
                textView.setText(" " + text + " ");

                if (textView.getText().toString().trim().length() == 0) {

                    Toast.makeText(Candy_EditorActivity.this, getString(R.string.enter_text_toast),
                            Toast.LENGTH_SHORT).show();
                } else {
                    // The TextView is added to mainFrame as INVISIBLE so it takes part in layout
                    // without being shown. buildDrawingCache needs a measured size, so the cache
                    // is built a second later.
                    textView.setVisibility(View.INVISIBLE);
                    textView.setDrawingCacheEnabled(false);
                    mainFrame.addView(textView);

                    // One-second timer with a single interval. onTick does nothing, and onFinish
                    // turns the laid-out text into a bitmap, hands it to the sticker layer with
                    // mainImage's width and only then closes the dialog.
                    new CountDownTimer(1000, 1000) {
                        @Override
                        public void onTick(long millisUntilFinished) {
                        }

                        @Override
                        public void onFinish() {
                            textView.setDrawingCacheEnabled(true);
                            textView.buildDrawingCache();
                            stickerView.setVisibility(View.VISIBLE);
                            stickerView.addSticker(textView.getDrawingCache(), null, mainImage.getWidth());
                            dialog.dismiss();
                        }
                    }.start();
                }
            }
        });

    }




    /**
     * Picks a tint for the style overlay, starting from the last chosen colour.
     */
    private void showColorDialog() {

        AmbilWarnaDialog ambilWarnaDialog = new AmbilWarnaDialog(Candy_EditorActivity.this, colorFilter, false, new AmbilWarnaDialog.OnAmbilWarnaListener() {
            @Override
            public void onOk(AmbilWarnaDialog ambilWarnaDialog, int color) {
                try {
                    colorFilter = color;
                    // Tints the overlay and sets overlayAlpha on its drawable again. If no style
                    // image has been set, getDrawable gives null and setAlpha throws; the catch
                    // turns that into the please_select_style toast.
                    styleImage.setColorFilter(color);
                    Drawable drawable = styleImage.getDrawable();
                    drawable.setAlpha((int) overlayAlpha);
                    styleImage.setImageDrawable(drawable);
                } catch (Exception e) {
                    Toast.makeText(Candy_EditorActivity.this, R.string.please_select_style, Toast.LENGTH_LONG).show();
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(AmbilWarnaDialog ambilWarnaDialog) {
                // cancel was selected by the user
            }
        });

        ambilWarnaDialog.show();

    }

    /**
     * Runs action only after an interstitial ad: once the ad closes, or right away if loading
     * fails. A cover fragment is shown first and removed when the ad appears or fails.
     */
    void showAdThen(final Runnable action) {

        // show a cover fragment while the ad loads
        new Runnable() {
            @Override
            public void run() {
                Candy_EditorActivity.this.showEditorFragment();
            }
        }.run();

        final InterstitialAd interstitialAd = new InterstitialAd(Candy_EditorActivity.this);
        // The ad unit id comes from a string resource, and a default request is sent.
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // Shows the ad only if it reports itself loaded, then removes the cover fragment.
                // The action waits for onAdClosed.
                if (interstitialAd.isLoaded()) {
                    interstitialAd.show();
                    adFragment.close();
                }
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                super.onAdFailedToLoad(errorCode);
                adFragment.close();

                if (action != null)
                    action.run();
            }

            @Override
            public void onAdClosed() {
                super.onAdClosed();
                if (action != null)
                    action.run();
            }
        });
    }


    /**
     * In tag mode, drags the caption vertically only. For example, with the caption at Y 300 and
     * the finger down at 500, moving to 560 puts the caption at 360 and the cancel icon at 363.
     * The icon is hidden while dragging and shown on ACTION_UP. Outside tag mode, the event is
     * passed to the sticker layer. Returning true consumes each event, so the container keeps
     * getting the rest of the gesture.
     */
    public boolean onTagTouch(View view, MotionEvent event) {

        float x = event.getRawX();
        float y = event.getRawY();
        if (tagMode) {
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:
                    touchDown[0] = event.getY();
                    touchDown[1] = tagEdit.getY();
                    break;
                case MotionEvent.ACTION_MOVE:
                    Log.e("ddf", "==========");
                    touchDelta[0] = event.getY() - touchDown[0];
                    Log.e("a", "yDelta       " + touchDelta[0]);
                    Log.e("v", "event.getY() " + event.getY());
                    Log.e("f", "y            " + touchDown[0]);
                    Log.e("d", "btn.getY()   " + tagEdit.getY());
                    tagEdit.setY(touchDown[1] + (touchDelta[0]));
                    cancelIcon.setY(touchDown[1] + (touchDelta[0]) + 3);
                    cancelIcon.setVisibility(View.GONE);
                    break;

                case MotionEvent.ACTION_UP:
                    cancelIcon.setVisibility(View.VISIBLE);
                    break;
            }
        } else stickerView.dispatchTouchEvent(event);
        tagContainer.invalidate();

        return true;
    }

    /**
     * Adds the cover fragment over the whole window content (android.R.id.content) through the
     * support manager and puts it on the support back stack. The new instance replaces adFragment,
     * which showAdThen's listener later closes.
     */
    public void showEditorFragment() {

        adFragment = new InterstitialFragment();

        android.support.v4.app.FragmentTransaction fragmentTransaction = fragmentManagerCompat.beginTransaction();
        fragmentTransaction.setTransition(android.support.v4.app.FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        fragmentTransaction
                .add(android.R.id.content, adFragment)
                .addToBackStack(null)
                .commit();

    }


    /**
     * Checks the platform fragment manager, the one the menu fragments are added to. With one or
     * more entries on it, the whole activity finishes instead of popping; otherwise default back
     * handling runs.
     */
    @Override
    public void onBackPressed() {

        if (getFragmentManager().getBackStackEntryCount() == 1 || getFragmentManager().getBackStackEntryCount() > 1)
            finish();
        else
            super.onBackPressed();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The static layers are dropped with this screen, unless a newer editor has set its own.
        if (stickerView == findViewById(R.id.sticker_view)) {
            stickerView = null;
            frameView = null;
        }
    }

    /**
     * Every click first leaves tag mode and hides the cancel icon. The matching case may then turn
     * either back on.
     */
    @Override
    public void onClick(View view) {
        tagMode = false;
        cancelIcon.setVisibility(View.GONE);
        switch (view.getId()) {
            // Clears and hides the caption, so saveCollage no longer draws it.
            case R.id.cancle_tag:
                tagEdit.setText("");
                tagEdit.setVisibility(View.GONE);
                cancelIcon.setVisibility(View.GONE);
                break;
            // Each panel case shows its own list and sets the other lists, the grid and, where
            // listed, the seek bar to GONE. Only the filter case shows the seek bar.
            case R.id.icStyle:
                styleRecycler.setVisibility(View.VISIBLE);
                filterRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                crazyRecycler.setVisibility(View.GONE);
                valueSeekBar.setVisibility(View.GONE);
                break;

            // Saving waits for showAdThen, so saveCollage runs after the ad closes or fails to
            // load.
            case R.id.icPreview:
                showAdThen(new Runnable() {
                    @Override
                    public void run() {
                        saveCollage();
                    }
                });
                break;

            case R.id.icBkground:
                gridView.setVisibility(View.GONE);
                showColorDialog();
                break;

            case R.id.icEmoji:
                styleRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.VISIBLE);
                gridView.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);

                crazyRecycler.setVisibility(View.GONE);
                valueSeekBar.setVisibility(View.GONE);
                break;

            // Hides only the grid, the effect and menu lists and the seek bar before opening the
            // dialog. The style, filter, sticker and frame lists keep their current visibility.
            case R.id.icText:
                gridView.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);
                crazyRecycler.setVisibility(View.GONE);
                valueSeekBar.setVisibility(View.GONE);
                showTextDialog();
                break;

            case R.id.icBack:
                onBackPressed();
                break;

            // Enters tag mode so that later drags on the container move the caption.
            case R.id.rl_tag:
                cancelIcon.setVisibility(View.GONE);
                tagMode = true;
                break;

            case R.id.tag_edit_text:
                cancelIcon.setVisibility(View.VISIBLE);
                break;

            // Shows the filter row and the seek bar and clears processing, so releasing the seek
            // bar reprocesses with the chosen filter.
            case R.id.image_effect: /* filter */
                styleRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.VISIBLE);
                valueSeekBar.setVisibility(View.VISIBLE);
                processing = false;
                effectMode = true;
                effectRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                crazyRecycler.setVisibility(View.GONE);
                break;
            case R.id.layout_frame: /* frame */
                valueSeekBar.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.VISIBLE);
                styleRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                crazyRecycler.setVisibility(View.GONE);

                break;
            case R.id.layout_crazy:
                crazyRecycler.setVisibility(View.VISIBLE);
                effectRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                styleRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                valueSeekBar.setVisibility(View.GONE);

                break;

            // Shows the caption field and enters tag mode so it can be dragged. This is the last
            // case, so it needs no break.
            case R.id.layout_tag:
                tagMode = true;
                tagEdit.setVisibility(View.VISIBLE);
                crazyRecycler.setVisibility(View.GONE);
                effectRecycler.setVisibility(View.GONE);
                frameRecycler.setVisibility(View.GONE);
                styleRecycler.setVisibility(View.GONE);
                stickerRecycler.setVisibility(View.GONE);
                filterRecycler.setVisibility(View.GONE);
                gridView.setVisibility(View.GONE);
                tagEdit.setVisibility(View.VISIBLE);
                valueSeekBar.setVisibility(View.GONE);

        }
    }

    /**
     * Order matters: layout first, then the banner ad, then the presets, which initViews reads.
     * The layout listeners come next, and the support fragment manager is set last; it is used
     * only from later clicks.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.candy_activity_editor);
        adView = (AdView) findViewById(R.id.ad_view);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        // Pairs of a label and a native filter code, built the same way as filterPresets.
        pencilPresets = new FilterItem[]{
                new FilterItem("pencil sketch", 221),
                new FilterItem("palacia", 203),
                new FilterItem("grain", 209),
                new FilterItem("hist equai", 210),
                new FilterItem("threshold", 211),
                new FilterItem("cartoonify", 219),
                new FilterItem("edigify", 220)
        };

        // These are appended to the filter list after None and Lomo. Each code goes to
        // PhotoProcessing.processImage when its row is used.
        filterPresets = new FilterItem[]{
                new FilterItem("sajuno", 201),
                new FilterItem("manglow", 202),
                new FilterItem("palacia", 203),
                new FilterItem("anax", 204),
                new FilterItem("sepia", 205),
                new FilterItem("cyano", 206),
                new FilterItem("b/w", 207),
                new FilterItem("ansel", 208),
                new FilterItem("hist equai", 210),
                new FilterItem("green boost", 213),
                new FilterItem("boost red", 214),
                new FilterItem("blue boost", 215),
                new FilterItem("colour enhance", 216),
                new FilterItem("cyanisation", 217),
                new FilterItem("fade", 218),
                new FilterItem("violet tone", 222),
                new FilterItem("yellow enhance", 223),

        };


        initViews();
        // Runs once mainImage has been laid out, so its real width and height are known. It sizes
        // the style, frame, sticker and frame-button layers to match the image, then removes
        // itself so it runs only once.
        mainImage.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        LinearLayout.LayoutParams layoutParms = new LinearLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight());
                        ConstraintLayout.LayoutParams lp = new ConstraintLayout.LayoutParams(layoutParms.width, mainImage.getHeight());
                        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight());
                        frameImage.setLayoutParams(rl);
                        styleImage.setLayoutParams(rl);
                        styleImage.setLayoutParams(new RelativeLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight()));
                        frameImage.setLayoutParams(new RelativeLayout.LayoutParams(mainImage.getWidth(), mainImage.getHeight()));
                        stickerView.setLayoutParams(lp);
                        frameView.setLayoutParams(lp);

                        // Makes the caption field as wide as the image, keeping its own height.
                        ConstraintLayout.LayoutParams lpEdit = new ConstraintLayout.LayoutParams(layoutParms.width, tagEdit.getHeight());
                        tagEdit.setLayoutParams(lpEdit);

                        // Centres the caption on the image: its top Y plus half its height, less
                        // the integer half-height of the caption. For example, image Y 100, image
                        // height 400 and caption height 60 give 100 + 200 - 30 = 270.
                        tagEdit.setY(mainImage.getY() + ((mainImage.getHeight() / 2.0f) - (tagEdit.getHeight() / 2)));

                        ViewTreeObserver obs = mainImage.getViewTreeObserver();
                        // removeOnGlobalLayoutListener exists from API 16. Older versions use the
                        // deprecated removeGlobalOnLayoutListener name.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            obs.removeOnGlobalLayoutListener(this);
                        else
                            obs.removeGlobalOnLayoutListener(this);

                    }
                });
        // Repeats the centring once, when the caption's own layout pass fires, using its height at
        // that time. It then removes itself in the same way.
        tagEdit.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    @Override
                    public void onGlobalLayout() {
                        tagEdit.setY(mainImage.getY() + ((mainImage.getHeight() / 2.0f) - (tagEdit.getHeight() / 2)));
                        ViewTreeObserver obs = tagEdit.getViewTreeObserver();
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                            obs.removeOnGlobalLayoutListener(this);
                        else
                            obs.removeGlobalOnLayoutListener(this);

                    }
                });
        fragmentManagerCompat = getSupportFragmentManager();
    }


    @Override
    public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig) {

    }

    @Override
    public void onSurfaceChanged(GL10 gl10, int width, int height) {

    }

    @Override
    public void onDrawFrame(GL10 gl10) {

    }


    static {
        // Loads the native library when the class is first initialised, before any instance
        // exists. The PhotoProcessing.processImage calls in the seek bar listener and in FilterRowAdapter
        // rely on it already being loaded.
        System.loadLibrary("NativeImageProcessor");
    }


    /**
     * Builds each row, closed or in the dropdown, through getSpinnerView, which inflates a new row
     * on every call and does not reuse convertView.
     */
    private class FontSpinnerAdapter extends ArrayAdapter<String> {

        public FontSpinnerAdapter(Context context, int textViewResourceId,
                                  String[] objects) {
            super(context, textViewResourceId, objects);

        }


        public View getSpinnerView(int position, View convertView,
                                   ViewGroup parent) {
            LayoutInflater inflater = getLayoutInflater();
            View mySpinner = inflater.inflate(R.layout.candy_spinner_row, parent, false);
            TextView main_text = (TextView) mySpinner
                    .findViewById(R.id.textView1);
            // Every row shows the same sample text. Rows differ only by the typeface loaded from
            // fontFiles at that position.
            main_text.setText("Square Emoji");
            Typeface roboto = Typeface.createFromAsset(getAssets(), fontFiles[position]);
            main_text.setTypeface(roboto);

            return mySpinner;
        }

        @Override
        public View getDropDownView(int position, View convertView, ViewGroup parent) {
            return getSpinnerView(position, convertView, parent);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getSpinnerView(position, convertView, parent);
        }
    }



    /**
     * Lists FrameResources.menuIcons. A tap first pops the top platform back-stack entry, then
     * adds one fragment into mainFrame by position: 1 frame style, 2 sketch, 3 Collage5, 4
     * Collage4, 5 contrast, 6 Collage6, 7 Collage7, 8 Collage8. Other positions only pop.
     */
    private class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.MenuHolder> {

        @Override
        public int getItemCount() {
            return FrameResources.menuIcons.length;
        }

        @Override
        public MenuAdapter.MenuHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createMenuHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(MenuAdapter.MenuHolder menuHolder, int position) {
            bindMenuItem(menuHolder, position);
        }


        public void bindMenuItem(MenuHolder holder, final int position) {
            com.bumptech.glide.Glide.with(Candy_EditorActivity.this).load(FrameResources.menuIcons[position]).into(holder.thumb);
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removing the top entry first takes away a fragment added by an earlier tap,
                    // if there is one, before the new one is committed.
                    getFragmentManager().popBackStack();
                    try {
                        if (position == 1) {
                            FragmentTransaction fragmentTransactionStyle;

                            FrameStyleFragment frameStyle = new FrameStyleFragment();
                            fragmentTransactionStyle = getFragmentManager()
                                    .beginTransaction()
                                    .add(com.telmelix.ca.selfie.camera.R.id.mainFrame, frameStyle).addToBackStack(null);
                            fragmentTransactionStyle.commit();
                        } else if (position == 2) {
                            FragmentTransaction fragmentTransactionStyle;

                            SketchFragment frameStyle = new SketchFragment();
                            fragmentTransactionStyle = getFragmentManager()
                                    .beginTransaction()
                                    .add(com.telmelix.ca.selfie.camera.R.id.mainFrame, frameStyle).addToBackStack(Candy_EditorActivity.class.getSimpleName());

                            fragmentTransactionStyle.commit();

                        } else if (position == 3) {
                            FragmentTransaction fragmentTransactionStyle;

                            Collage5Fragment fragment = new Collage5Fragment();
                            fragmentTransactionStyle = getFragmentManager()
                                    .beginTransaction()
                                    .add(com.telmelix.ca.selfie.camera.R.id.mainFrame, fragment).addToBackStack(null);
                            fragmentTransactionStyle.commit();
                        } else if (position == 4) {
                            FragmentTransaction fragmentTransactionStyle;

                            Collage4Fragment fragment = new Collage4Fragment();
                            fragmentTransactionStyle = getFragmentManager()
                                    .beginTransaction()
                                    .add(com.telmelix.ca.selfie.camera.R.id.mainFrame, fragment).addToBackStack(Candy_EditorActivity.class.getSimpleName());
                            fragmentTransactionStyle.commit();
                        } else if (position == 5) {
                            FragmentTransaction fragmentTransactionStyle;

                            ContrastFragment fragment = new ContrastFragment();
                            fragmentTransactionStyle = getFragmentManager()
                                    .beginTransaction()
                                    .add(com.telmelix.ca.selfie.camera.R.id.mainFrame, fragment).addToBackStack(Candy_EditorActivity.class.getSimpleName());
                            fragmentTransactionStyle.commit();
                        } else if (position == 6) {
                            FragmentTransaction fragmentTransactionStyle;

                            Collage6Fragment fragment = new Collage6Fragment();
                            fragmentTransactionStyle = getFragmentManager()
                                    .beginTransaction()
                                    .add(com.telmelix.ca.selfie.camera.R.id.mainFrame, fragment).addToBackStack(Candy_EditorActivity.class.getSimpleName());
                            fragmentTransactionStyle.commit();
                        } else if (position == 7) {
                            FragmentTransaction fragmentTransactionStyle;

                            Collage7Fragment fragment = new Collage7Fragment();
                            fragmentTransactionStyle = getFragmentManager()
                                    .beginTransaction()
                                    .add(com.telmelix.ca.selfie.camera.R.id.mainFrame, fragment).addToBackStack(Candy_EditorActivity.class.getSimpleName());
                            fragmentTransactionStyle.commit();
                        } else if (position == 8) {
                            FragmentTransaction fragmentTransactionStyle;

                            Collage8Fragment fragment = new Collage8Fragment();
                            fragmentTransactionStyle = getFragmentManager()
                                    .beginTransaction()
                                    .add(com.telmelix.ca.selfie.camera.R.id.mainFrame, fragment).addToBackStack(Candy_EditorActivity.class.getSimpleName());
                            fragmentTransactionStyle.commit();
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        public MenuAdapter.MenuHolder createMenuHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.telmelix.ca.selfie.camera.R.layout.candy_frame_recycler_item, null);
            return new MenuHolder(itemView);
        }

        public class MenuHolder extends RecyclerView.ViewHolder {
            public ImageView thumb;


            public MenuHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.img_frame_1);

            }
        }
    }

    /**
     * Binds frame thumbnails. A tap on position 0 clears the frame layer, and a tap on any other
     * position opens the grid of frames from that item's asset folder.
     */
    private class FrameAdapter extends RecyclerView.Adapter<FrameAdapter.FrameHolder> {
        ArrayList<FrameItem> items;

        public FrameAdapter(ArrayList<FrameItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public FrameAdapter.FrameHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createFrameHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(FrameAdapter.FrameHolder frameHolder, int position) {
            bindFrame(frameHolder, position);
        }


        public void bindFrame(FrameHolder holder, final int position) {

            final FrameItem f = items.get(position);
            com.bumptech.glide.Glide.with(Candy_EditorActivity.this).load(f.resId).into(holder.thumb);

            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (position == 0) {
                        // A new ARGB_8888 bitmap starts fully transparent, so filling the frame
                        // view with one the size of the original shows no frame.
                        Bitmap dummyBitmap = Bitmap.createBitmap(
                                StyleResources.originalBitmap.getWidth(), StyleResources.originalBitmap.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        frameImage.setImageBitmap(dummyBitmap);
                    } else {
                        gridView.setVisibility(View.VISIBLE);
                        // The grid is built fresh on each tap, with the item's count as the cell
                        // count and position + 1 as the asset folder number.
                        filterGridAdapter = new FilterGridAdapter(Candy_EditorActivity.this, items.get(position).count, position + 1);
                        gridView.setAdapter(filterGridAdapter);
                    }
                }
            });
        }


        public FrameHolder createFrameHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(com.telmelix.ca.selfie.camera.R.layout.candy_frame_recycler_item, null);
            return new FrameHolder(itemView);
        }

        public class FrameHolder extends RecyclerView.ViewHolder {
            public ImageView thumb;


            public FrameHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.img_frame_1);
            }
        }
    }

    /**
     * Grid of count frames from assetsfilter/styleIndex/. getItem and getItemId return
     * placeholders, because each cell handles its own click.
     */
    private class FilterGridAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        int count, styleIndex;
        int selectedIndex;

        public FilterGridAdapter(Context c, int count, int styleIndex) {
            this.context = c;
            this.inflater = LayoutInflater.from(context);
            this.count = count;
            this.styleIndex = styleIndex;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {


            FilterGridHolder holder;

            // Reuses a recycled cell and its holder when there is one. The click listener is set
            // again on each bind so a reused cell uses its current position.
            if (view == null) {
                view = inflater.inflate(com.telmelix.ca.selfie.camera.R.layout.candy_frame_item, parent, false);
                holder = new FilterGridHolder();
                holder.thumb = (ImageView) view.findViewById(R.id.imgframe);
                view.setTag(holder);
            } else {
                holder = (FilterGridHolder) view.getTag();
            }

            com.bumptech.glide.Glide.with(Candy_EditorActivity.this).load("file:///android_asset/assetsfilter/" + styleIndex + "/" + position + ".png").into(holder.thumb);

            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridView.setVisibility(View.GONE);
                    selectedIndex = position;
                    Drawable d = null;
                    try {
                        // The full frame is read again from assets on click, and the stream is
                        // closed after. If the open fails, the IOException is only logged and the
                        // current frame stays in place.
                        try (InputStream in = context.getAssets().open("assetsfilter/" + styleIndex + "/" + selectedIndex + ".png")) {
                            d = Drawable.createFromStream(in, null);
                        }
                        frameImage.setImageDrawable(d);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }
            });
            return view;
        }

        private class FilterGridHolder {
            ImageView thumb;
        }
    }

    /**
     * Sticker category row. A tap shows the grid of stickers in asset folder position + 1, with
     * the item's count as the number of cells.
     */
    private class EmojiRowAdapter extends RecyclerView.Adapter<EmojiRowAdapter.EmojiRowHolder> {
        ArrayList<EmojiItem> items;

        public EmojiRowAdapter(ArrayList<EmojiItem> items) {
            this.items = items;
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public EmojiRowAdapter.EmojiRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createEmojiRowHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(EmojiRowAdapter.EmojiRowHolder emojiRowHolder, int position) {
            bindEmojiRow(emojiRowHolder, position);
        }


        public void bindEmojiRow(EmojiRowHolder holder, final int position) {

            final EmojiItem item = items.get(position);
            com.bumptech.glide.Glide.with(Candy_EditorActivity.this).load(item.resId).into(holder.thumb);

            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridView.setVisibility(View.VISIBLE);
                    stickerGridAdapter = new StickerGridAdapter(Candy_EditorActivity.this, items.get(position).count, position + 1);
                    gridView.setAdapter(stickerGridAdapter);
                }
            });
        }

        public EmojiRowHolder createEmojiRowHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.candy_frame_recycler_item, null);
            return new EmojiRowHolder(itemView);
        }

        public class EmojiRowHolder extends RecyclerView.ViewHolder {
            public ImageView thumb;

            public EmojiRowHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.img_frame_1);

            }
        }
    }

    /**
     * Style overlay picker over StyleResources.styleResIds. The chosen position is stored in
     * StyleResources.selectedStyle. Position 0 clears the overlay with a transparent bitmap, and
     * any other position shows that drawable at overlayAlpha.
     */
    private class StyleAdapter extends RecyclerView.Adapter<StyleAdapter.StyleHolder> {

        @Override
        public int getItemCount() {
            return StyleResources.styleResIds.length;
        }

        @Override
        public StyleAdapter.StyleHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createStyleHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(StyleAdapter.StyleHolder styleHolder, int position) {
            bindStyle(styleHolder, position);
        }

        public void bindStyle(StyleHolder holder, final int position) {
            com.bumptech.glide.Glide.with(Candy_EditorActivity.this).load(StyleResources.styleResIds[position]).into(holder.thumb);
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    if (position == 0) {
                        StyleResources.selectedStyle = position;
                        Bitmap dummyBitmap = Bitmap.createBitmap(
                                StyleResources.originalBitmap.getWidth(), StyleResources.originalBitmap.getHeight(),
                                Bitmap.Config.ARGB_8888);
                        styleImage.setImageBitmap(dummyBitmap);
                    } else {
                        StyleResources.selectedStyle = position;
                        styleImage.setImageResource(StyleResources.styleResIds[position]);
                        Drawable drawable = styleImage.getDrawable();
                        drawable.setAlpha((int) overlayAlpha);
                        styleImage.setImageDrawable(drawable);
                    }

                }
            });
        }

        public StyleAdapter.StyleHolder createStyleHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.candy_frame_recycler_item, null);
            return new StyleHolder(itemView);
        }

        public class StyleHolder extends RecyclerView.ViewHolder {
            public ImageView thumb;

            public StyleHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.img_frame_1);

            }
        }

    }

    /**
     * Grid of count stickers from asset folder stickerIndex. A tap hides the grid, makes the
     * sticker layer visible and adds the chosen image to it.
     */
    private class StickerGridAdapter extends BaseAdapter {
        Context context;
        LayoutInflater inflater;
        int count, stickerIndex;
        int selectedIndex;

        public StickerGridAdapter(Context c, int count, int stickerIndex) {
            this.context = c;
            this.inflater = LayoutInflater.from(context);
            this.count = count;
            this.stickerIndex = stickerIndex;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(final int position, View view, ViewGroup parent) {


            StickerGridHolder holder;

            if (view == null) {
                view = inflater.inflate(R.layout.candy_sticker_item, parent, false);
                holder = new StickerGridHolder();
                holder.thumb = (ImageView) view.findViewById(R.id.imgSticker);
                view.setTag(holder);
            } else {
                holder = (StickerGridHolder) view.getTag();
            }

            com.bumptech.glide.Glide.with(Candy_EditorActivity.this).load("file:///android_asset/" + stickerIndex + "/" + position + ".png").into(holder.thumb);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    gridView.setVisibility(View.GONE);
                    selectedIndex = position;

                    stickerView.setVisibility(View.VISIBLE);
                    stickerView.addSticker(loadAsset(Candy_EditorActivity.this, stickerIndex + "/" + position + ".png"), null, mainImage.getWidth());
                    int[] locs = new int[2];
                    mainImage.getLocationInWindow(locs);
                    int x = locs[0];
                    int y = locs[1];
                    // These only log mainImage's window position and right edge after the sticker
                    // is added.
                    Log.e("dd", x + "");
                    Log.e("dd", y + "");
                    Log.e("dd", (x + mainImage.getWidth()) + "");
                }
            });
            return view;
        }


        private class StickerGridHolder {
            ImageView thumb;
        }


    }

    /**
     * Filter row over the list shared with the activity. Each bind renders a thumbnail on a
     * one-fifth-size copy of the original: the Java filter for usesFilter items, the native filter
     * at strength 50 otherwise. So rows are filtered again whenever they are bound while
     * scrolling.
     */
    public class FilterRowAdapter extends RecyclerView.Adapter<FilterRowAdapter.FilterRowHolder> {
        List<FilterItem> filters;

        public FilterRowAdapter(List<FilterItem> items) {
            this.filters = items;
        }

        @Override
        public int getItemCount() {
            return filters.size();
        }

        @Override
        public FilterRowAdapter.FilterRowHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            return createFilterRowHolder(viewGroup, viewType);
        }

        @Override
        public void onBindViewHolder(FilterRowAdapter.FilterRowHolder filterRowHolder, int position) {
            bindFilterRow(filterRowHolder, position);
        }


        public void bindFilterRow(FilterRowHolder holder, final int position) {
            holder.label.setText(filters.get(position).label);
            if (position == 0)
                holder.thumb.setImageDrawable(getResources().getDrawable(R.drawable.none));
            else if (filters.get(position).usesFilter) {
                Bitmap thumb = scaleBitmap(StyleResources.originalBitmap, 5);
                Bitmap temp = filters.get(position).filter.apply(thumb);

                holder.thumb.setImageBitmap(temp);

            } else
                holder.thumb.setImageBitmap(PhotoProcessing.processImage(scaleBitmap(StyleResources.originalBitmap, 5), filters.get(position).code, 50));
            holder.thumb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Records the tap for the seek bar and sets it to 50, the strength used for
                    // this first render. Releasing the bar later runs the same filter with the new
                    // value.
                    filterIndex = position;
                    valueSeekBar.setProgress(50);
                    // add original bitmap to empty filter
                    if (position == 0)
                        mainImage.setImageBitmap(StyleResources.originalBitmap);
                    else {
                        Toast.makeText(Candy_EditorActivity.this,
                                getString(R.string.filter_image_set_toast), Toast.LENGTH_SHORT)
                                .show();

                        // Java filters run once on the full original. The seek bar release skips
                        // them, so their strength does not change.
                        if (filters.get(position).usesFilter) {
                            Bitmap temp = filters.get(position).filter.apply(StyleResources.originalBitmap);
                            mainImage.setImageBitmap(temp);

                        } else
                            mainImage.setImageBitmap(PhotoProcessing.processImage(StyleResources.originalBitmap, filters.get(position).code, 50));

                    }

                }
            });
        }


        /**
         * Inflates the filter row layout, which holds an image and a label.
         */
        public FilterRowHolder createFilterRowHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.candy_row_filter_view, null);
            return new FilterRowHolder(itemView);
        }

        public class FilterRowHolder extends RecyclerView.ViewHolder {
            public ImageView thumb;
            public TextView label;

            public FilterRowHolder(View itemView) {
                super(itemView);
                thumb = (ImageView) itemView.findViewById(R.id.img_filter_2);
                label = (TextView) itemView.findViewById(R.id.text_filter_2);

            }
        }
    }


}
