package app.ingredients.core.ui.camera;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.List;

import app.ingredients.FlagHolder;

/**
 * Opens the camera with the requested settings and hands its preview frames, on the frame
 * processor's own thread, to the detector.
 */
public class CameraSource {
    public Context context;
    /** Camera.CameraInfo.CAMERA_FACING_BACK or _FRONT. */
    public int facing;
    public int requestedPreviewWidth;
    public int requestedPreviewHeight;
    public float requestedFps;
    /** "torch", or null for no flash. */
    public String flashMode;
    public String focusMode;
    /** Raised once detection runs on a frame. */
    public FlagHolder detectorFlag;
    /** 100 means no zoom, up to 200 for twice the size. */
    public int zoomLevel;
    public Camera camera;
    public final Object cameraLock = new Object();
    public FrameProcessor frameProcessor;
    /** The zoom index, kept as a float so that small steps add up. */
    public float zoom;

    /**
     * Opens the camera and starts its preview on the holder's surface.
     *
     * @throws IOException when the camera can't be opened or can't use the focus mode
     */
    public void start(SurfaceHolder holder) throws IOException {
        synchronized (cameraLock) {
            if (camera != null) {
                return;
            }
            int id = -1;
            Camera.CameraInfo info = new Camera.CameraInfo();
            for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
                Camera.getCameraInfo(i, info);
                if (info.facing == facing) {
                    id = i;
                    break;
                }
            }
            if (id == -1) {
                throw new IOException("No camera faces " + facing);
            }
            camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusMode != null && (focusModes == null || !focusModes.contains(focusMode))) {
                camera.release();
                camera = null;
                throw new IOException("Focus mode " + focusMode + " is not supported");
            }
            if (focusMode != null) {
                parameters.setFocusMode(focusMode);
            }
            Camera.Size size = closestSize(parameters.getSupportedPreviewSizes());
            if (size != null) {
                parameters.setPreviewSize(size.width, size.height);
            }
            int[] fpsRange = closestFpsRange(parameters.getSupportedPreviewFpsRange());
            if (fpsRange != null) {
                parameters.setPreviewFpsRange(fpsRange[0], fpsRange[1]);
            }
            List<String> flashModes = parameters.getSupportedFlashModes();
            if (flashMode != null && flashModes != null && flashModes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
            }
            if (parameters.isZoomSupported()) {
                zoom = zoomIndex(parameters.getZoomRatios(), parameters.getMaxZoom());
                parameters.setZoom(Math.round(zoom));
            }
            camera.setParameters(parameters);
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(frameProcessor);
            frameProcessor.start();
            camera.startPreview();
        }
    }

    /** Stops the preview, the frame processor's thread and frees the camera. */
    public void stop() {
        synchronized (cameraLock) {
            if (frameProcessor != null) {
                frameProcessor.pause();
            }
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    /**
     * Steps the zoom by the given number of zoom indices (negative zooms out), within the
     * camera's range, and returns the zoom index set.
     */
    public int doZoom(float step) {
        synchronized (cameraLock) {
            if (camera == null) {
                return 0;
            }
            Camera.Parameters parameters = camera.getParameters();
            if (!parameters.isZoomSupported()) {
                return 0;
            }
            zoom = Math.max(0, Math.min(parameters.getMaxZoom(), zoom + step));
            parameters.setZoom(Math.round(zoom));
            camera.setParameters(parameters);
            return Math.round(zoom);
        }
    }

    /** The largest zoom index whose ratio (in hundredths) does not pass zoomLevel. */
    public int zoomIndex(List<Integer> ratios, int maxZoom) {
        int index = 0;
        if (ratios != null) {
            for (int i = 0; i < ratios.size() && i <= maxZoom; i++) {
                if (ratios.get(i) <= zoomLevel) {
                    index = i;
                }
            }
        }
        return index;
    }

    /** The preview size nearest to the requested one. */
    public Camera.Size closestSize(List<Camera.Size> sizes) {
        Camera.Size best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (sizes != null) {
            for (Camera.Size size : sizes) {
                int diff = Math.abs(size.width - requestedPreviewWidth) + Math.abs(size.height - requestedPreviewHeight);
                if (diff < bestDiff) {
                    best = size;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /** The fps range (in thousandths) nearest to the requested rate. */
    public int[] closestFpsRange(List<int[]> ranges) {
        int wanted = (int) (requestedFps * 1000.0f);
        int[] best = null;
        int bestDiff = Integer.MAX_VALUE;
        if (ranges != null) {
            for (int[] range : ranges) {
                int diff = Math.abs(wanted - range[0]) + Math.abs(wanted - range[1]);
                if (diff < bestDiff) {
                    best = range;
                    bestDiff = diff;
                }
            }
        }
        return best;
    }

    /**
     * Takes the preview frames and runs the detector on the newest one on its own thread; frames
     * that come while the detector is busy replace each other.
     */
    public class FrameProcessor implements Camera.PreviewCallback, Runnable {
        public final c.c.b.a.h.a_2<?> detector;
        public final Object lock = new Object();
        public Thread thread;
        public byte[] pendingFrame;

        public FrameProcessor(c.c.b.a.h.a_2<?> detector) {
            this.detector = detector;
        }

        public void start() {
            synchronized (lock) {
                if (thread == null) {
                    thread = new Thread(this, "FrameProcessor");
                    thread.start();
                }
            }
        }

        /** Ends the thread; a later start begins a new one. */
        public void pause() {
            synchronized (lock) {
                thread = null;
                pendingFrame = null;
                lock.notifyAll();
            }
        }

        /** Ends the thread and drops the detector's processor. */
        public void release() {
            pause();
            synchronized (detector.a) {
                detector.b = null;
            }
        }

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            synchronized (lock) {
                if (thread != null && data != null) {
                    pendingFrame = data;
                    lock.notifyAll();
                }
            }
        }

        @Override
        public void run() {
            while (true) {
                byte[] frame;
                synchronized (lock) {
                    while (thread == Thread.currentThread() && pendingFrame == null) {
                        try {
                            lock.wait();
                        } catch (InterruptedException e) {
                            return;
                        }
                    }
                    if (thread != Thread.currentThread()) {
                        return;
                    }
                    frame = pendingFrame;
                    pendingFrame = null;
                }
                detector.receiveFrame(frame);
                if (detectorFlag != null) {
                    detectorFlag.flag = true;
                }
            }
        }
    }
}
