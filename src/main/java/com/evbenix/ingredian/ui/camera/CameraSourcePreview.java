/*
 * Hosts a single surface view that fills the group. It starts the camera source on that surface
 * only when three things hold: a start was requested, the surface exists and a camera source is
 * set. surfaceCreated retries the start, so a request made before the surface is ready takes
 * effect once the surface appears. The flags are plain fields, set by the surface callbacks and by
 * callers.
 */
package com.evbenix.ingredian.ui.camera;

import android.content.Context;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.io.IOException;

import app.ingredients.core.ui.camera.CameraSource;

/**
 * The camera preview: a surface that the camera source draws on, started once both the surface
 * and a start request are there.
 */
public class CameraSourcePreview extends ViewGroup implements SurfaceHolder.Callback {
    public final SurfaceView surfaceView;
    public boolean surfaceAvailable;
    public boolean startRequested;
    public boolean scanning;
    public boolean starting;
    public boolean stopping;
    public CameraSource cameraSource;

    public CameraSourcePreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView);
    }

    public void setIsStarting(boolean starting) {
        this.starting = starting;
    }

    /** Starts the camera source on the surface once both are ready; then it is scanning. */
    public void startIfReady() throws IOException {
        if (startRequested && surfaceAvailable && cameraSource != null) {
            // If start throws, startRequested stays set, so the next surfaceCreated tries again;
            // starting is cleared either way.
            try {
                cameraSource.start(surfaceView.getHolder());
                startRequested = false;
                scanning = true;
            } finally {
                starting = false;
            }
        }
    }

    public void stop() {
        if (cameraSource != null) {
            cameraSource.stop();
        }
        scanning = false;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceAvailable = true;
        try {
            startIfReady();
        } catch (IOException e) {
            android.util.Log.e("CameraSourcePreview", "Could not start camera source.", e);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Only the flag changes here; the camera source is not stopped.
        surfaceAvailable = false;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The surface takes the group's full size, in coordinates relative to the group.
        surfaceView.layout(0, 0, right - left, bottom - top);
    }
}
