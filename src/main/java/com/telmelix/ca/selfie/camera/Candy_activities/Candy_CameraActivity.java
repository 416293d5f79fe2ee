/*
 * Runs a live camera screen: the preview is drawn through a filtering GL surface view, and a
 * horizontal thumbnail carousel selects which entry of Candy_MainActivity.filterConfigs is
 * applied. Taps on thumbnails, swipes on the preview and the initial layout all move the carousel
 * through the snap controller, and snapChanged turns the snapped item's label text back into
 * currentFilterIndex and applies that filter. The capture button saves a photo and sets
 * pictureTaken, which freezes later filter changes. Save then re-filters the saved file with the
 * chosen config, leaves the result in a static holder and opens the crop screen. The static
 * instance and snapController live from onCreate until this activity's onDestroy.
 */
package com.telmelix.ca.selfie.camera.Candy_activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.telmelix.ca.selfie.camera.Candy_CropActivity;
import com.telmelix.ca.selfie.camera.R;
import com.telmelix.ca.selfie.camera.helpers.SnapController;
import com.telmelix.ca.selfie.camera.helpers.SnapControllerImpl;
import com.telmelix.ca.selfie.camera.helpers.SnapListener;
import com.telmelix.ca.selfie.camera.helpers.SwipeTouchListener;

import org.wysaid.nativePort.CGENativeLibrary;
import org.wysaid.view.CameraRecordGLSurfaceView;

/**
 * Also receives carousel snap results as the SnapListener, so the carousel position is what drives
 * currentFilterIndex.
 */
public class Candy_CameraActivity extends AppCompatActivity implements SnapListener {
    public RecyclerView filterRecycler;
    /**
     * Replaced by a fresh, unattached inflation on every onCreateViewHolder call, and only filled
     * in when position 0 is bound.
     */
    View templateItemView;
    private final int initialDelayMs = 2000;
    /**
     * Stays null until a capture succeeds, and the save button refuses to continue while it is
     * null.
     */
    String capturedPath;
    Button takePicButton;
    TextView saveView;
    ImageView backButton;
    private final Handler uiHandler = new Handler();
    /**
     * Casts the clicked view, so it only works on a ConfigFilterView. The config is applied to the
     * live preview and kept in currentFilterConfig for the next capture.
     */
    private View.OnClickListener filterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ConfigFilterView view = (ConfigFilterView) v;
            cameraView.setFilterWithConfig(view.config);
            currentFilterConfig = view.config;
        }
    };
    /**
     * Reveals the intensity slider as well as applying the named filter, so the slider then scales
     * that filter.
     */
    private View.OnClickListener intensityClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            intensitySeekBar.setVisibility(View.VISIBLE);
            NamedFilterView view = (NamedFilterView) v;
            cameraView.setFilterWithConfig(view.name);

            currentFilterConfig = view.name;
        }
    };
    SeekBar intensitySeekBar;
    /**
     * Index into Candy_MainActivity.filterConfigs, which must line up with the thumbnail array
     * because carousel labels are adapter positions.
     */
    int currentFilterIndex = 0;
    /**
     * Once set by a successful capture it is never cleared here, so swipes and snaps stop changing
     * the filter for the rest of this activity.
     */
    boolean pictureTaken = false;
    boolean captureDone = false;
    private AdView adView;
    /**
     * Set near the end of onCreate, read by the back button, and cleared in onDestroy only if it
     * still points at this activity.
     */
    public static Candy_CameraActivity instance;
    public static SnapController snapController;

    public static class NamedFilterView extends TextView {
        public String name;

        protected NamedFilterView() {
            super(null);
        }
    }

    public static class ConfigFilterView extends ImageButton {
        public String config;

        protected ConfigFilterView() {
            super(null, null);
        }
    }

    /**
     * Cycles through the library's custom filters. With 5 filters, index 4 becomes 5 % 5 = 0. A
     * filter count of zero would make the modulo throw ArithmeticException.
     */
    int customFilterIndex = 0;

    public void customFilterClicked(View v) {
        customFilterIndex++;
        customFilterIndex = customFilterIndex % CGENativeLibrary.cgeGetCustomFilterNum();
        // Queued to the view's render thread so the native filter is built and set where the GL
        // context is available, not on the UI thread.
        cameraView.queueEvent(new Runnable() {
            @Override
            public void run() {
                long newFilter = CGENativeLibrary.cgeCreateCustomNativeFilter(customFilterIndex, 1.0f, true);
                cameraView.getRecorder().setNativeFilter(newFilter);
            }
        });
    }

    /**
     * Posted to the view so it can be called from the capture callback as well as from the UI
     * thread.
     */
    private void showToast(final String msg) {
        cameraView.post(new Runnable() {
            @Override
            public void run() {
                org.wysaid.myUtils.MsgUtil.toastMsg(Candy_CameraActivity.this, msg);
            }
        });
    }

    // UI
    private CameraRecordGLSurfaceView cameraView;
    /**
     * Created during field initialization with the activity as context, and shared by the
     * carousel, the decoration-driven snaps and the swipe handlers.
     */
    private final LinearLayoutManager filterLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);

    private String currentFilterConfig;

    /**
     * Pads the outer side of the first and last items so either edge item can sit in the screen's
     * horizontal centre.
     */
    public class CenteringItemDecoration extends RecyclerView.ItemDecoration {
        private Context context;

        public CenteringItemDecoration (Context context){
            this.context = context;
        }

        private int getScreenWidth(){
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int mScreenWidth = size.x;
            return mScreenWidth;
        }

        private void setEdgeOffset(Rect outRect, int Offset, boolean first){
            if(first){
               outRect.left = Offset;
            } else{
               outRect.right = Offset;
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            super.getItemOffsets(outRect, view, parent, state);

            // With a 1080 px screen, layout width 200 and measured width 200, this gives 540 - 100
            // - 100 = 340. Before the view is measured getWidth() is 0, so the same item gives
            // 440.
            int lastMargin = (int)((float) getScreenWidth() / 2.0f) - view.getLayoutParams().width / 2 - view.getWidth()/ 2;
            // With a single item, position 0 is also the last, but only this branch runs, so only
            // the left offset is applied.
            if(parent.getChildAdapterPosition(view) == 0){

                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).leftMargin = 0;

                setEdgeOffset(outRect, lastMargin, true);

            } else if(parent.getChildAdapterPosition(view) == state.getItemCount() - 1){

                ((ViewGroup.MarginLayoutParams)view.getLayoutParams()).rightMargin = 0;

                setEdgeOffset(outRect, lastMargin, false);

            }
        }
    }

    private int delayMs = 2000;

    /**
     * Picks a child index, not an adapter position. If the first attached child is not item 0 and
     * is not completely visible, it snaps to the child just right of the middle of the visible
     * span; otherwise it uses the tapped position as a child index.
     */
    void snapToRight(int pos) {
        TextView textView = filterLayoutManager.getChildAt(0).findViewById(R.id.textView);

        if (!textView.getText().toString().equals("0") && !filterLayoutManager.isViewPartiallyVisible(filterLayoutManager.getChildAt(0), true, false)) {
            int first = filterLayoutManager.findFirstVisibleItemPosition() - 1;
            int last = filterLayoutManager.findLastVisibleItemPosition();

            // Integer division happens before adding 1.5. With first visible 4 (so first = 3) and
            // last 8: 5 / 2 = 2, then 2 + 1.5 = 3.5, which truncates to child 3.
            int total = (int) ((last - first) / 2 + 1.5);

            Log.e("first", "" + first);
            Log.e("last", "" + last);
            Log.e("total", "" + total);

            snapController.snapTo(filterLayoutManager.getChildAt(total));
        } else {
            Log.e("dde", "" + pos);
            snapController.snapTo(filterLayoutManager.getChildAt(pos));
        }
    }

    void snapToLeft(int pos) {
        TextView textView = filterLayoutManager.getChildAt(0).findViewById(R.id.textView);

        if (!textView.getText().toString().equals("0") && !filterLayoutManager.isViewPartiallyVisible(filterLayoutManager.getChildAt(0), true, false)) {
            int first = filterLayoutManager.findFirstVisibleItemPosition() - 1;
            int last = filterLayoutManager.findLastVisibleItemPosition();

            // With the same span, 2 - 0.5 = 1.5 truncates to child 1, the mirror of snapToRight's
            // child 3 around the middle child 2. A half-span of 0 gives -0.5, which truncates to
            // 0.
            int total = (int) ((last - first) / 2 - 0.5);

            Log.e("first", "" + first);
            Log.e("last", "" + last);
            Log.e("total", "" + total);

            snapController.snapTo(filterLayoutManager.getChildAt(total));
        } else {
            Log.e("dde", "" + pos);
            snapController.snapTo(filterLayoutManager.getChildAt(pos));
        }
    }

    /**
     * Holds drawable ids, one per filter. Each item's label is set to its adapter position, and
     * that label is what the snap code reads back as the filter index.
     */
    class FilterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        class FilterViewHolder extends RecyclerView.ViewHolder {
            private ImageButton imageButton;
            private TextView label;

            FilterViewHolder(View itemView) {
                super(itemView);
                imageButton = itemView.findViewById(R.id.imageButton);
                label = itemView.findViewById(R.id.textView);
            }
        }

        private int[] data;

        FilterAdapter(int[] data) {
            this.data = data;
        }

        @Override
        public int getItemCount() {
            // A null array shows an empty carousel, which lets the adapter be built before data is
            // set.
            return data == null ? 0 : data.length;
        }

        @Override
        public int getItemViewType(int position) {
            return 1;
        }

        public void setData(int[] data) {
            this.data = data;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.candy_item, parent, false);
            // Inflated without attaching, so this view is never shown. It only receives position
            // 0's image and label during binding.
            templateItemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.candy_item, parent, false);
            FilterViewHolder vh = new FilterViewHolder(itemView);
            return vh;
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {

            final FilterViewHolder holder = (FilterViewHolder) genericHolder;

            if (position == 0) {

                ((ImageButton) templateItemView.findViewById(R.id.imageButton)).setImageResource(data[position]);
                ((TextView) templateItemView.findViewById(R.id.textView)).setText("" + position);

            }

            holder.imageButton.setImageResource(data[position]);

            // The listener captures the bound position, so it snaps from the position this holder
            // had when it was last bound.
            holder.imageButton.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View pressedView, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {

                        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
                        Display display = wm.getDefaultDisplay();
                        Point size = new Point();
                        display.getSize(size);
                        int[] location = new int[2];
                        // Uses the pressed view's left edge in window coordinates, not the touch
                        // point, to decide which side of the screen was tapped.
                        pressedView.getLocationInWindow(location);
                        int x = location[0];
                        int y = location[1];

                        Log.e("size.x", "" + size.x);
                        Log.e("size.y", "" + size.y);
                        Log.e("event.getX()", "" + event.getX());
                        Log.e("event.getY()", "" + event.getY());
                        Log.e("x", "" + x);
                        Log.e("y", "" + y);
                        // Snap in the direction of the side of the screen that was tapped
                        if (x > (size.x / 2)) {
                            snapToRight(position);
                        } else {
                            snapToLeft(position);
                        }
                    }
                    // Returning false leaves the event unconsumed, so the button's own touch
                    // handling still runs.
                    return false;
                }
            });

            // The position string here is parsed by snapChanged and compared with "0" in
            // snapToRight and snapToLeft, so it must stay a plain integer.
            holder.label.setText("" + position);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.candy_activity_camera_demo);
        saveView = (TextView)findViewById(R.id.save);
        backButton = (ImageView)findViewById(R.id.back);
        // Built before attachTo and the swipe handlers use it, and handed this activity, which
        // implements SnapListener.
        snapController = new SnapControllerImpl(this);
        adView = (AdView) findViewById(R.id.adView);
        AdRequest adRequest = new AdRequest.Builder()
                .build(); // Build the ad request.
        adView.loadAd(adRequest); // Load the adView with the ad request.
        try {
            // Wrapped so a failure to go fullscreen is only logged and does not stop the screen
            // from starting.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } catch (Exception e) {
            e.printStackTrace();
        }

        takePicButton = (Button) findViewById(R.id.takePicBtn);
        cameraView = (CameraRecordGLSurfaceView)findViewById(R.id.myGLSurfaceView);
        cameraView.presetCameraForward(false);
        intensitySeekBar = (SeekBar)findViewById(R.id.seekBar);


        // Handles swipes to step the filter, and also runs tap-to-focus on each touch down before
        // passing the event on.
        cameraView.setOnTouchListener(new SwipeTouchListener(Candy_CameraActivity.this) {
            @Override
            public void onSwipeRight() {
                Log.e("ddfds","onSwipeRight");
                Log.e("ddfds","b "+currentFilterIndex);
                if(currentFilterIndex>=1 && !pictureTaken){
                    currentFilterIndex-=1;
                    Log.e("first" ,""+filterLayoutManager.findFirstVisibleItemPosition());
                    Log.e("CURRENT_FILTER" ,""+currentFilterIndex);
                    Log.e("total" ,""+(currentFilterIndex-filterLayoutManager.findFirstVisibleItemPosition()));
                    // Converts the new filter index to a child index among attached views. Index 5
                    // with first visible position 3 targets child 2.
                    int total = (currentFilterIndex-filterLayoutManager.findFirstVisibleItemPosition());
                    snapController.smoothSnapTo(filterLayoutManager.getChildAt(total));
                }
                Log.e("ddfds","a "+currentFilterIndex);
            }
            @Override
            public void onSwipeLeft() {
                Log.e("ddfds","onSwipeLeft");
                Log.e("ddfds","b "+currentFilterIndex);
                // Moving forward stops at the last filter, filterConfigs.length - 1.
                if(currentFilterIndex<Candy_MainActivity.filterConfigs.length-1 && !pictureTaken){
                    currentFilterIndex+=1;
                    Log.e("first" ,""+filterLayoutManager.findFirstVisibleItemPosition());
                    Log.e("CURRENT_FILTER" ,""+currentFilterIndex);
                    Log.e("total" ,""+(currentFilterIndex-filterLayoutManager.findFirstVisibleItemPosition()));
                    int total = (currentFilterIndex-filterLayoutManager.findFirstVisibleItemPosition());
                    snapController.smoothSnapTo(filterLayoutManager.getChildAt(total));
                }
                Log.e("ddfds","a "+currentFilterIndex);
            }
            @Override
            public void onSwipeTop() {
                Log.e("ddfds","onSwipeTop");
            }
            @Override
            public void onSwipeBottom() {
                Log.e("ddfds","onSwipeBottom");
            }
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                int action = event.getActionMasked();

                final float normalizedX;
                final float normalizedY;

                switch (action) {
                    case MotionEvent.ACTION_DOWN:

                        Log.i("libCGE_java", String.format("Tap to focus: %g, %g", event.getX(), event.getY()));
                        // Scales the touch point to 0..1 of the preview. A tap at x 540 on a
                        // 1080-wide view gives 0.5.
                        normalizedX = event.getX() / cameraView.getWidth();
                        normalizedY = event.getY() / cameraView.getHeight();
                        cameraView.focusAtPoint(normalizedX, normalizedY, new Camera.AutoFocusCallback() {
                            @Override
                            public void onAutoFocus(boolean success, Camera camera) {
                                if (success) {
                                    Log.e("libCGE_java", String.format("Focus OK, pos: %g, %g", normalizedX, normalizedY));
                                } else {
                                    Log.e("libCGE_java", String.format("Focus failed, pos: %g, %g", normalizedX, normalizedY));
                                    // On a failed focus the camera is switched to continuous video
                                    // focus rather than keeping the failed point focus.
                                    cameraView.cameraInstance().setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
                                }
                            }
                        });
                        break;
                    default:
                        break;
                }
                // Delegates to the swipe listener so swipe detection still sees every event after
                // focusing.
                return super.onTouch(v, event);
            }

        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Relies on the static instance, which is assigned before any click can arrive.
                instance.onBackPressed();
            }
        });

        filterRecycler = findViewById(R.id.recyclerView);
        RecyclerView.ItemDecoration spacing = new CenteringItemDecoration(this);
        filterRecycler.addItemDecoration(spacing);

        final FilterAdapter filterAdapter = new FilterAdapter(null);

        // Data is set before the adapter and layout manager are attached, so the first layout
        // already has every thumbnail.
        filterAdapter.setData(Candy_MainActivity.filterThumbnails);
        filterRecycler.setLayoutManager(filterLayoutManager);
        filterRecycler.setAdapter(filterAdapter);

        // Snap helper for filters tab
        snapController.attachTo(filterRecycler);

        takePicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showToast("Taking Picture...");
                cameraView.takePicture(new org.wysaid.view.CameraGLSurfaceView.TakePictureCallback() {
                    @Override
                    public void takePictureOK(Bitmap bmp) {
                        // The button stays disabled after a capture until onResume re-enables it.
                        takePicButton.setClickable(false);
                        captureDone = true;

                        if (bmp != null) {
                            capturedPath = org.wysaid.myUtils.ImageUtil.saveBitmap(bmp);
                            // The bitmap is recycled right after saving, so it must not be used
                            // later in this callback.
                            bmp.recycle();
                            showToast("Take picture success!");
                            // A media scan broadcast for the saved file so the photo shows up in
                            // the device gallery.
                            sendBroadcast(
                                    new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                            Uri.parse("file://" + capturedPath)));
                            pictureTaken = true;
                        } else {
                            showToast("Take picture failed!");
                        }

                    }
                }, null, currentFilterConfig,
                        2.5f, true);
            }
        });

        saveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(capturedPath!=null) {
                    // Re-filters the saved file from disk with the config at currentFilterIndex at
                    // full intensity, and hands the result to the crop screen through a static
                    // field.
                    Candy_utils.StyleResources.bitmap = CGENativeLibrary.filterImage_MultipleEffects(
                            BitmapFactory.decodeFile(capturedPath),
                            Candy_MainActivity.filterConfigs[currentFilterIndex], 1.f);
                    Intent in = new Intent(Candy_CameraActivity.this, Candy_CropActivity.class);
                    // setFlags replaces any existing flags with CLEAR_TASK, then CLEAR_TOP is
                    // added on top. This screen finishes right after starting the crop screen.
                    in.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    in.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(in);
                    finish();
                }else{
                    showToast("Please Click Image First");
                }
            }
        });
        intensitySeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Maps slider progress to a 0..1 intensity. With a maximum of 100, progress 50
                // becomes 0.5.
                cameraView.setFilterIntensity(progress / 100.f);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });
        instance = this;
        ((ImageView) findViewById(R.id.switchCameraBtn)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                cameraView.switchCamera();
                // Reapplies the selected filter after switching cameras so the new camera's
                // preview keeps the same look.
                cameraView.setFilterWithConfig(Candy_MainActivity.filterConfigs[currentFilterIndex]);
            }
        });
        cameraView.setOnCreateCallback(new org.wysaid.view.CameraGLSurfaceView.OnCreateCallback() {
            @Override
            public void createOver() {
                Log.i("libCGE_java", "view onCreate");
            }
        });

        filterRecycler.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Initial snap to the fourth attached child once the carousel has laid out its
                // children.
                snapController.snapTo(filterLayoutManager.getChildAt(3));

                ViewTreeObserver obs = filterRecycler.getChildAt(0).getViewTreeObserver();

                // The listener unregisters itself after its first run so later layouts do not
                // re-snap. Older platforms only offer the older removal method name.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                    obs.removeOnGlobalLayoutListener(this);
                else
                    obs.removeGlobalOnLayoutListener(this);
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returns true without adding items, so the options menu has no entries.
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The statics are dropped with this screen, unless a newer one has set its own.
        if (instance == this) {
            instance = null;
            snapController = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        item.getItemId();

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // The shared camera is stopped and the ready callback dropped before the view pauses, so
        // no filter is applied while paused.
        org.wysaid.camera.CameraInstance.getInstance().stopCamera();
        Log.i("libCGE_java", "activity onPause...");
        cameraView.setOnReadyCallback(null);
        cameraView.onPause();

    }
    @Override
    protected void onPostResume() {
        super.onPostResume();
        Log.e("CURRENT_FILTER_2" ,""+currentFilterIndex);
    }
    @Override
    public void onResume() {
        super.onResume();
        // Re-enables capture, which a previous successful capture had disabled.
        takePicButton.setClickable(true);
        // Registered before cameraView.onResume so that, once the camera is ready again, the
        // filter at currentFilterIndex is reapplied.
        cameraView.setOnReadyCallback(new org.wysaid.view.CameraGLSurfaceView.OnReadyCallback() {
            @Override
            public void onReady() {
                Log.e("CURRENT_FILTER_3" ,""+currentFilterIndex);
                cameraView.setFilterWithConfig(Candy_MainActivity.filterConfigs[currentFilterIndex]);
            }
        });
        cameraView.onResume();
        saveView.clearFocus();
        Log.e("CURRENT_FILTER" ,""+currentFilterIndex);
    }

    @Override
    public void snapChanged(View currentView) {
        // Ignores a null snap target and, after a capture, leaves the filter unchanged.
        if (currentView != null) {
            if(!pictureTaken){
                TextView textView = currentView.findViewById(R.id.textView);
                String s = textView.getText().toString();
                // Parses the label back into a filter index. This works because onBindViewHolder
                // always writes the position as a plain integer.
                currentFilterIndex = Integer.parseInt(s);
                String tag = "mTag";
                Log.e(tag, "" + currentFilterIndex);
                cameraView.setFilterWithConfig(Candy_MainActivity.filterConfigs[currentFilterIndex]);
            }
        }
    }

}
