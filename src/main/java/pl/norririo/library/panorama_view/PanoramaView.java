/*
 * Shows a panoramic image on a 3D object inside a PanoramaGLSurfaceView and overlays named marker
 * clouds on it. startRender resets the child views and marker state, then loads the image either
 * straight from a resource or from a URL through DownloadTask. Once a Drawable exists,
 * initPanoramaView builds the GL view, converts the markers' scaled coordinates to degrees, and
 * adds the GL view with a transparent marker layer above it. The renderer reports projected marker
 * positions back, which first create and then place and scale each cloud, and it starts a
 * repeating check that lets CloudCreator inspect its clouds.
 */
package pl.norririo.library.panorama_view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutionException;

import pl.norririo.library.panorama_view.util.RecalculatePointPosition;
import pl.norririo.library.panorama_view.viewer.CloudCreator;
import pl.norririo.library.panorama_view.viewer.GameRenderer;
import pl.norririo.library.panorama_view.viewer.PanoramaGLSurfaceView;

/**
 * Custom View extension class, that shows a panoramic image
 */
public class PanoramaView extends FrameLayout {

    /**
     * The clouds are scaled by SCALE_STATIC / renderer scale, so a renderer scale of 1 gives 0.5
     * and a scale of 0.25 gives 2.
     */
    public static final float SCALE_STATIC = 0.5f;
    private static final int INTERVAL = 400;
    private PanoramaGLSurfaceView mPanoramaGLSurfaceView = null;
    /**
     * -1 means no image resource; startRender and initGLSurfaceView test for this value.
     */
    private int imageResource = -1;
    private int objectResource = R.raw.sphere;
    /**
     * Holds the markers as degree positions handed to the GL view, filled from markers or replaced
     * directly by setRawMarkers.
     */
    private List<RawMarker> rawMarkers = new ArrayList<>();
    private List<Marker> markers = new ArrayList<>();
    private FrameLayout mMarkerLayout;
    private ProgressBar progress;
    private String imageUrl;
    private CloudCreator cloudCreator;
    private DownloadTask downloadTask;
    private Drawable drawable;
    private int northRotation;
    private TextView errorText;
    private StatusListener statusListener;

    //Periodically lets the cloud creator check its clouds
    private Handler handler = new Handler();
    /**
     * Re-posts itself every INTERVAL ms while cloudCreator is non-null; the loop ends only when
     * onDetachedFromWindow removes the callback.
     */
    private Runnable runnable = new Runnable() {
        public void run() {
            if (cloudCreator != null) {
                cloudCreator.checkIfContains();
                handler.postDelayed(this, INTERVAL);
            }
        }
    };
    /**
     * Guards against posting the runnable twice from updatePos; it is reset on detach so that the
     * next position update restarts the loop.
     */
    private boolean runnableRunning = false;

    public PanoramaView(@NonNull Context context) {
        super(context);
        startRender();
    }

    public PanoramaView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanoramaView);
        // If the attribute is absent, the layout constructors store -1 here, replacing the
        // R.raw.sphere default that only the one-argument constructor keeps, and startRender then
        // skips the GL view.
        imageResource = typedArray.getResourceId(R.styleable.PanoramaView_image_resource, -1);
        objectResource = typedArray.getResourceId(R.styleable.PanoramaView_object_resource, -1);
        typedArray.recycle();
        startRender();
    }

    public PanoramaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanoramaView);
        imageResource = typedArray.getResourceId(R.styleable.PanoramaView_image_resource, -1);
        objectResource = typedArray.getResourceId(R.styleable.PanoramaView_object_resource, -1);
        typedArray.recycle();
        startRender();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public PanoramaView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.PanoramaView);
        imageResource = typedArray.getResourceId(R.styleable.PanoramaView_image_resource, -1);
        objectResource = typedArray.getResourceId(R.styleable.PanoramaView_object_resource, -1);
        typedArray.recycle();
        startRender();
    }

    /**
     * Every call discards the previous clouds, child views and raw markers, then shows a fresh
     * progress bar and a hidden error text before the image is loaded again.
     */
    public void startRender() {
        cloudCreator = new CloudCreator(getContext());

        if (mMarkerLayout != null) {
            mMarkerLayout.removeAllViews();
        }

        removeAllViews();
        cloudCreator.getViewHashMap().clear();
        rawMarkers.clear();

        progress = new ProgressBar(getContext());
        errorText = new TextView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER);
        progress.setLayoutParams(params);
        errorText.setLayoutParams(params);
        errorText.setText(R.string.downloading_error_occurred);
        errorText.setTextSize(15);
        errorText.setVisibility(GONE);
        addView(progress);
        addView(errorText);

        // && binds tighter than ||, so rendering is skipped when there is neither a resource nor a
        // URL, or when there is no object resource.
        if (imageResource == -1 && imageUrl == null || objectResource == -1) {
            if (objectResource == -1)
                Log.e("", "Object resource is NOT implemented!");

        } else {
            initGLSurfaceView();
        }
    }

    /**
     * Display the image
     */
    private void initGLSurfaceView() {
        // A URL takes precedence over a resource, though the setImage methods clear whichever
        // source they are not setting.
        progress.setVisibility(VISIBLE);

        //Download the image if it's url
        if (imageUrl != null) {

            downloadTask = new DownloadTask();
            downloadTask.execute(imageUrl);

        } else if (imageResource != -1) {

            drawable = getResources().getDrawable(imageResource);
            initPanoramaView(drawable);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Cancelling the download means its onPostExecute will not build a GL view for a detached
        // view.
        cancelDownloadTask();
        handler.removeCallbacks(runnable);
        runnableRunning = false;
    }

    private void cancelDownloadTask() {
        if (downloadTask != null) {
            downloadTask.cancel(true);
        }
    }

    private void initPanoramaView(Drawable drawable) {
        this.drawable = drawable;
        // The GL view has to exist before setMarkers, which passes raw markers and the north
        // rotation to it.
        mPanoramaGLSurfaceView = new PanoramaGLSurfaceView(getContext(), objectResource, drawable, northRotation);

        // false because startRender has already cleared rawMarkers before this first fill.
        setMarkers(drawable, false);
        startRendering();
    }

    /**
     * Fill the raw marker list with positions recalculated from the markers' scaled coordinates.
     * @param drawable Image, to have information of its size
     * @param clear Is the raw marker list should be cleared before filling it.
     */
    private void setMarkers(Drawable drawable, boolean clear) {

        if (clear) {
            rawMarkers.clear();
        }

        RecalculatePointPosition recalculator = new RecalculatePointPosition(getContext(), drawable, objectResource);

        // Each marker's x/y goes through RecalculatePointPosition.calculateByScale to become a
        // degree pair; with clear false, a second call would append duplicates.
        for (Marker marker : markers) {

            double[] degrees = recalculator.calculateByScale(marker.getX(), marker.getY());
            rawMarkers.add(new RawMarker(marker.getName(), degrees));
        }

        mPanoramaGLSurfaceView.setRawMarkers(rawMarkers);
        mPanoramaGLSurfaceView.setNorthRotation(northRotation);
    }

    /**
     * Add the image then contains all of the markers and cloud images.
     */
    private void startRendering() {

        // FrameLayout draws later children on top, so the marker layer added after the GL view
        // shows its clouds over the panorama, and both sit above the progress bar and error text.
        addView(mPanoramaGLSurfaceView);
        mMarkerLayout = new FrameLayout(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mMarkerLayout.setLayoutParams(params);
        addView(mMarkerLayout);
        mMarkerLayout.setBackgroundColor(Color.TRANSPARENT);

        mPanoramaGLSurfaceView.setRawMarkers(rawMarkers);
        mPanoramaGLSurfaceView.setViews(cloudCreator.getViewHashMap());
        mPanoramaGLSurfaceView.setMarkerLayout(mMarkerLayout);

        //Needed for image scale and position based on markers coordinates. Listen for cloud markers coordinates and scaling values
        mPanoramaGLSurfaceView.setUpdatePosListener(new GameRenderer.OnUpdatePosListener() {
            @Override
            public void updatePos(float[] pos, RawMarker rawMarker, float scale) {

                cloudCreator.setScale(scale);
                final float finalScale = SCALE_STATIC / scale;

                //First call for a marker only creates its cloud
                if (!cloudCreator.getViewHashMap().containsKey(rawMarker.getId())) {
                    mMarkerLayout.addView(cloudCreator.createCloud(rawMarker));
                    return;
                }

                //Set cloud values
                View cloudView = cloudCreator.getViewHashMap().get(rawMarker.getId());

                if (cloudView == null) {
                    return;
                }

                // A height of 0 means the cloud has not been measured yet, and the offsets below
                // depend on its size.
                if (cloudView.getHeight() == 0) {
                    return;
                }

                int mWidth = mPanoramaGLSurfaceView.getWidth();
                int mHeight = mPanoramaGLSurfaceView.getHeight();

                // pos is mapped from -1..1 onto pixels: with width 1000, pos[0] = -1 gives 0, 0
                // gives 500 and 1 gives 1000.
                int x = (int) (mWidth * (pos[0] + 1) / 2f);
                int y = (int) (mHeight * (pos[1] + 1) / 2f);
                // Example: cloud height 100 with finalScale 0.5 gives -100 + 25 = -75, lifting the
                // cloud above the point while allowing for the height lost to scaling; scaleXDelta
                // centres it horizontally.
                int scaleYDelta = -cloudView.getHeight() + (int)((1 - finalScale)*cloudView.getHeight()/2);
                int scaleXDelta = -cloudView.getWidth() / 2;
                cloudView.setTranslationX(x + scaleXDelta);
                // y is measured from the bottom of the view, so it is subtracted from the view
                // height to get a top-based offset.
                cloudView.setTranslationY((mHeight - y) + scaleYDelta );

                //Scale the cloud based on the distance to the camera
                cloudView.setScaleX(finalScale);
                cloudView.setScaleY(finalScale);

                //Start the periodic cloud check once
                if(!runnableRunning){
                    handler.postDelayed(runnable, INTERVAL);
                    runnableRunning = true;
                }
            }

            @Override
            public void execute(final List<Runnable> topLayerRunnableList) {
                //Performs the list of runnables
                ((Activity) getContext()).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        for (Runnable runnable : topLayerRunnableList) {
                            runnable.run();
                        }
                    }
                });
            }
        });
    }

    /**
     * Set the markers with the angle parameters
     *
     * @param northRotation fraction of a full turn; the panorama is rotated by 360 * (1 - northRotation) degrees
     * @param markers       Markers list
     */
    public void setMarkers(float northRotation, List<Marker> markers) {

        this.markers = markers;
        // Example: 0.25 becomes (int)(360 × 0.75) = 270; the cast truncates any fraction of a
        // degree.
        this.northRotation = (int) (360 * (1.0f - northRotation));

        // Markers are applied at once only when the GL view exists and no download is pending;
        // otherwise they are stored and picked up by initPanoramaView.
        if (mPanoramaGLSurfaceView != null
                && (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            setMarkers(drawable, true);
        }
    }

    /**
     * Set markers by degrees.
     *
     * @param rawMarkers List
     */
    public void setRawMarkers(List<RawMarker> rawMarkers) {

        // The caller's list is kept by reference, so startRender clearing rawMarkers and
        // initPanoramaView appending converted markers both act on that same list.
        this.rawMarkers = rawMarkers;

        if (mPanoramaGLSurfaceView != null
                && (downloadTask == null || downloadTask.getStatus() == AsyncTask.Status.FINISHED)) {
            mPanoramaGLSurfaceView.setRawMarkers(this.rawMarkers);
        }
    }

    public int getImageResource() {
        return imageResource;
    }

    /**
     * @param imageResource Set image resource
     */
    public void setImage(int imageResource) {
        this.imageResource = imageResource;
        // Clearing the URL makes initGLSurfaceView use the resource, and cancelling first keeps a
        // running download from building a view with the old image.
        this.imageUrl = null;

        cancelDownloadTask();
        startRender();
    }

    /**
     * @param imageUrl Set image resource by url
     * @param listener if needed.
     */
    public void setImage(String imageUrl, StatusListener listener) {
        this.imageUrl = imageUrl;
        this.imageResource = -1;
        // The listener is called from doInBackground, so onSuccess and onError run on the
        // background thread.
        this.statusListener = listener;
        cancelDownloadTask();
        startRender();
    }

    /**
     * @param imageUrl Set image resource by url
     */
    public void setImage(String imageUrl) {
        // Passing null also drops any listener set by an earlier call.
        setImage(imageUrl, null);
    }

    public int getObjectResource() {
        return objectResource;
    }

    /**
     * @param objectResource Object Raw resource
     */
    public void setObjectResource(int objectResource) {
        this.objectResource = objectResource;
        // Restarts rendering so the new object is used with the current image source.
        startRender();
    }

    @SuppressLint("StaticFieldLeak")
    class DownloadTask extends AsyncTask<String, Void, Drawable> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(VISIBLE);
            errorText.setVisibility(GONE);
        }

        @Override
        protected Drawable doInBackground(String... strings) {

            // Stays null if the task is cancelled or the load throws, and onPostExecute then shows
            // the error text.
            Drawable drawable = null;
            if (!isCancelled()) {
                RequestOptions options = new RequestOptions()
                        .diskCacheStrategy(DiskCacheStrategy.ALL);

                // submit().get() blocks this worker thread until the image is loaded;
                // DiskCacheStrategy.ALL lets a repeated URL come from Glide's disk cache.
                FutureTarget<Drawable> futureTarget =
                        Glide.with(getContext())
                                .asDrawable()
                                .apply(options)
                                .load(imageUrl)
                                .submit();
                // cancel(true) can interrupt the wait on get(), which lands in the
                // InterruptedException branch and reports onError.
                try {
                    drawable = futureTarget.get();
                    if (statusListener != null) {
                        statusListener.onSuccess();
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    if (statusListener != null) {
                        statusListener.onError();
                    }
                } catch (ExecutionException e) {
                    e.printStackTrace();
                    if (statusListener != null) {
                        statusListener.onError();
                    }
                }
            }

            return drawable;
        }

        @Override
        protected void onPostExecute(Drawable drawable) {
            super.onPostExecute(drawable);

            // After cancellation nothing is changed, so a replaced image source leaves the newer
            // render's progress and error views alone.
            if (!isCancelled()) {

                if (drawable != null) {
                    initPanoramaView(drawable);
                } else {
                    errorText.setVisibility(VISIBLE);
                }
                progress.setVisibility(GONE);
            }
        }
    }
}
