package app.ingredients;

import android.speech.tts.TextToSpeech;

import com.evbenix.ingredian.ui.camera.CameraSourcePreview;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * State shared by the screens; the scan screen creates it and the others reach it through
 * MainDrawerActivity.appState.
 */
public class AppState {
    public CameraSourcePreview cameraPreview;
    public TextToSpeech textToSpeech;
    public c.c.b.a.a.h interstitialAd;
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    public String newsLink;
    public int adActivityCount;
    /** 1 once an ad has opened and stopped the speech. */
    public int speechState;
    public boolean speechEnabled = true;
    public boolean scrollEnabled = true;
    public boolean flashEnabled;
    public boolean firstTime = true;
    public boolean termsAgreed;
    public boolean videoModeSupported = true;
    /** Set when the ingredient selection changed and is still to be saved. */
    public boolean selectionChanged;
    /** Set when the diet selection changed and is still to be saved. */
    public boolean dietSelectionChanged;
}
