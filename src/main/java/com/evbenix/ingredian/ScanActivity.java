/*
 * Runs the camera scanning screen. A press on the preview builds a CameraSource whose frames pass
 * through a text recognizer into an IngredientFilter, which fills ingredientList and raises the
 * shared FlagHolder flags while holding scanLock. While scanningFlag is set, manualScanTask or
 * autoScanTask re-posts itself on the handler once a second, reads the list under the same lock,
 * and updates the count, the status line, the border colors and the spoken summary. stopScanning
 * ends a scan; when there are results it prepends category rows, shows the sorted list and counts
 * the scan toward the ad threshold. Settings come from a SharedPreferences file named after the
 * app, and text-to-speech exists only between onStart and onStop.
 */
package com.evbenix.ingredian;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.os.RemoteException;
import android.speech.tts.TextToSpeech;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewStub;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.drawerlayout.widget.DrawerLayout;

import app.ingredients.Additive;
import app.ingredients.AppState;
import app.ingredients.CloseDialogListener;
import app.ingredients.DetectedIngredientsAdapter;
import app.ingredients.FlagHolder;
import app.ingredients.core.FocusModeDialogListener;
import app.ingredients.Ingredient;
import app.ingredients.IngredientFilter;
import app.ingredients.MainDrawerActivity;
import app.ingredients.ScanStateListener;
import app.ingredients.ScanWebViewClient;
import app.ingredients.core.ui.camera.CameraSource;
import c.c.b.a.g.a.b10;
import c.c.b.a.g.a.q10;
import c.c.b.a.g.a.s00;
import c.c.b.a.g.a.x00;
import c.c.b.a.g.a.x20;
import c.c.b.a.g.a.y20;
import c.c.b.a.g.a.z20;
import app.ingredient.util.IngredientUtils;

import com.evbenix.ingredian.ui.camera.CameraSourcePreview;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.material.navigation.NavigationView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.locks.ReentrantLock;

public final class ScanActivity extends MainDrawerActivity implements View.OnClickListener, View.OnTouchListener {

    /**
     * Which screen is showing: 0 is the camera scan view, 1 is the detected list and 2 is the web
     * page. onBackPressed and the back buttons step it down one level, and the list item click
     * raises it to 2.
     */
    public int viewMode = 0;
    /**
     * Zoom percent plus 100, in steps of 10 from 100 to 200. The "N percent" menu item stores 100
     * + N, so the 20 percent item gives the default 120. The value is copied into
     * CameraSource.zoomLevel only when a scan starts, so a change applies to the next scan.
     */
    public int cameraZoom = 120;
    /**
     * Set by a press that starts a scan and cleared by stopScanning, or cleared right away when no
     * scan could start. Both polling tasks return without re-posting themselves once it is false.
     * The same holder object is also given to IngredientFilter.
     */
    public FlagHolder scanningFlag;
    /**
     * Cleared at each scan start and handed to both IngredientFilter and the new CameraSource. The
     * polling tasks skip all result handling until it is true again.
     */
    public FlagHolder detectorFlag;
    /**
     * Cleared at scan start and passed to IngredientFilter. When it is set while ingredientList is
     * empty, the polling tasks switch to the green "no selected ingredients" state.
     */
    public FlagHolder noSelectionFlag;
    /**
     * Only autoScanTask reads this flag. It handles results only when the flag is set, and clears
     * it after each locked pass, so the next pass waits until the flag is raised again.
     */
    public FlagHolder frameFlag;
    public ConstraintLayout messageLayout;
    public ProgressBar progressBar;
    public Button ingredientsButton;
    public TextView countTextView;
    public TextView ingredientsTextView;
    /**
     * Status line captured by stopScanning. It is put back when the user returns from the list or
     * web view to the scan view.
     */
    public String savedStatusText;
    public Button ingredientWebViewBackButton;
    public WebView ingredientWebView;
    public RelativeLayout ingredientWebViewParent;
    public RelativeLayout ingredListViewParent;
    public ListView ingredListView;
    public Button ingredListViewBackButton;
    /**
     * Wraps ingredientList itself, so any change to the list must be followed by
     * notifyDataSetChanged on the main thread.
     */
    public DetectedIngredientsAdapter ingredAdapter;
    public CameraSource cameraSource;
    /**
     * Shared with IngredientFilter. The polling tasks and stopScanning hold it while they read or
     * rebuild ingredientList, so they never see a frame's changes half done.
     */
    public final ReentrantLock scanLock = new ReentrantLock();
    /**
     * One of "GOOD", "BETTER" or "BEST". It is persisted and picks maxRetries: 5, 9 or 15.
     */
    public String scanAccuracy = "BETTER";
    /**
     * All known entries, loaded by IngredientUtils. Their selected marks are cleared at each scan
     * start. It is set to null when the diet or ingredient screens are opened from the drawer, and
     * onResume reloads it.
     */
    public ArrayList<Additive> ingredientDatabase;
    /**
     * Detections for the current scan. It is cleared at scan start, filled by IngredientFilter,
     * given category rows at index 0 by stopScanning, and shown by ingredAdapter.
     */
    public ArrayList<Additive> ingredientList;
    /**
     * Created during construction, so it posts to the main thread's Looper, and every scan task
     * runs there.
     */
    public Handler handler = new Handler();
    /**
     * "AUTO" or "MANUAL". It chooses the polling task, and whether lifting the finger ends the
     * scan.
     */
    public String scanModeValue = "AUTO";
    /**
     * Last page opened from the list. It is reused when the status line showing it is tapped.
     */
    public String currentUrl;
    /**
     * Boxed and null until onTouch sets it, which it does just before enabling
     * orientationListener, so onOrientationChanged never unboxes a null.
     */
    public Long nextToastTime;
    public Toast toast;
    /**
     * Whichever polling task this scan posted, kept so stopScanning can remove exactly that
     * callback.
     */
    public Runnable currentScanTask;
    /**
     * Size of ingredientList at the end of the last polling pass. Growth is detected by comparing
     * against it. stopScanning and the back handling also read it as "this scan found something".
     */
    public int previousCount;
    /**
     * Zero means no deadline yet. The manual task sets it on its first pass after the detector is
     * ready, and the next scan start resets it to 0.
     */
    public long scanDeadline;
    /**
     * Counts autoScanTask passes in which the list size did not change. It is reset only at scan
     * start, not when new items appear.
     */
    public int retryCount;
    /**
     * Limit for retryCount, set from scanAccuracy in onCreate or from the accuracy menu.
     */
    public int maxRetries;
    /**
     * Polling loop for press-and-hold scans. It re-posts itself every second until scanningFlag is
     * cleared. Before the deadline, an empty list only resets the display. After the deadline, or
     * once items exist, it takes scanLock and either shows the no-selection state, repeats speech,
     * or rebuilds the summary.
     */
    public Runnable manualScanTask = new Runnable() {
        @Override
        public void run() {
            if (!scanningFlag.flag) {
                return;
            }

            if (detectorFlag.flag) {
                // Wall-clock time in milliseconds, compared with scanDeadline.
                long now = new Date().getTime();

                // Timeout only when scanning for the first time
                if (scanDeadline == 0) {
                    scanDeadline = now + 10000;
                }

                // Example: the first ready pass at time t sets the deadline to t+10000. Passes at
                // t+1000 through t+9000 with an empty list stay in this waiting branch, and later
                // passes go on to the locked branch even if nothing was found.
                if (ingredientList.size() == 0 && scanDeadline > now) {
                    // Resets the display only when the previous pass had results, so an empty list
                    // that stays empty is not redrawn every second.
                    if (previousCount > 0) {
                        // Nothing detected yet: reset the count and the message
                        countTextView.setText("");
                        ingredientsTextView.setText(context.getString(R.string.detecting_ingredients_msg));
                        appState.cameraPreview.setBackgroundResource(R.drawable.gray_border);
                        messageLayout.setBackgroundResource(R.color.gray);
                    }
                } else {
                    try {
                        // Blocks while IngredientFilter holds the lock, so the size and the items
                        // read below belong to one state of the list.
                        scanLock.lock();

                        // The filter has flagged the "no selected ingredient" case with nothing in
                        // the list, so the count is hidden and the border goes green instead of
                        // listing anything.
                        if (noSelectionFlag.flag && ingredientList.size() == 0) {
                            countTextView.setVisibility(View.GONE);
                            ingredientsTextView.setText(context.getString(R.string.no_selected_ingredients_detected_yet_msg));
                            appState.cameraPreview.setBackgroundResource(R.drawable.green_border);
                            messageLayout.setBackgroundResource(R.color.darkGreen);
                        } else if (previousCount == ingredientList.size()) {
                            // Nothing new detected: repeat the speech only if it did not cover these results yet
                            if (appState.speechEnabled && !appState.textToSpeech.isSpeaking() && spokenCount < previousCount) {
                                spokenCount = previousCount;
                                appState.textToSpeech.speak(speechBuffer, TextToSpeech.QUEUE_FLUSH, null, "DEFAULT");
                            }
                        } else {
                            // First time this scan has any results: turns the border red, shows
                            // the count and, in scroll mode, hides the progress bar.
                            if (previousCount == 0) {
                                appState.cameraPreview.setBackgroundResource(R.drawable.red_border);
                                countTextView.setVisibility(View.VISIBLE);

                                if (appState.scrollEnabled) {
                                    progressBar.setVisibility(View.GONE);
                                }

                                messageLayout.setBackgroundResource(R.color.darkRed);
                            }

                            // Build the list of detected ingredients to speak and show
                            speechBuffer = new StringBuilder("");

                            for (Additive a : ingredientList) {
                                // Position of " /" in the description. Only the text before it is
                                // spoken and shown.
                                int p = a.description.indexOf(" /");
                                // Entries with sortOrder 80 are read with a "Product of " prefix.
                                // Example: "Spain / España" becomes "Product of Spain, ".
                                if (a.sortOrder == 80) {
                                    if (p != -1) {
                                        speechBuffer.append("Product of ").append(a.description.substring(0, p)).append(", ");
                                    } else {
                                        speechBuffer.append("Product of ").append(a.description).append(", ");
                                    }
                                } else {
                                    if (p != -1) {
                                        speechBuffer.append(a.description.substring(0, p)).append(", ");
                                    } else {
                                        speechBuffer.append(a.description).append(", ");
                                    }
                                }
                            }
                            // Drop the trailing separator
                            int len = speechBuffer.length();
                            // Removes the final ", ". For example, "Sugar, Salt, " (13 chars)
                            // becomes "Sugar, Salt" after deleting indexes 11 to 13.
                            speechBuffer.delete(len - 2, len);

                            // QUEUE_FLUSH replaces anything queued. Speech starts only when the
                            // engine is idle, and spokenCount records how many items this
                            // utterance covers so a later pass can catch up.
                            if (appState.speechEnabled && !appState.textToSpeech.isSpeaking()) {
                                spokenCount = ingredientList.size();
                                appState.textToSpeech.speak(speechBuffer, TextToSpeech.QUEUE_FLUSH, null, "DEFAULT");
                            }

                            // Shows the count as text. The string concatenation keeps setText from
                            // treating the int as a resource id.
                            countTextView.setText(ingredientList.size() + "");
                            // In scroll mode the marquee shows the whole summary. Otherwise the
                            // status line keeps the generic detecting message and the list view
                            // shows the items.
                            if (appState.scrollEnabled) {
                                ingredientsTextView.setText(speechBuffer);
                            } else {
                                ingredientsTextView.setText(context.getString(R.string.detecting_ingredients_msg));
                            }
                        }
                    } catch (Throwable t) {
                        // On any error the lock is released, the count is recorded and the next
                        // pass is posted before the exception is rethrown, so polling continues
                        // after a failed pass.
                        scanLock.unlock();
                        previousCount = ingredientList.size();
                        handler.postDelayed(this, 1000);
                        throw t;
                    }
                    scanLock.unlock();
                }

                // Recorded after both branches, so the next pass compares against this pass's
                // size.
                previousCount = ingredientList.size();
            }

            handler.postDelayed(this, 1000); // check the results again in one second
        }
    };
    /**
     * Number of items covered by the last summary that was spoken. Example: the list grows to 3
     * while speech is still playing, so spokenCount stays at 2. On the next idle pass with 3
     * items, 2 < 3 and the summary is spoken again.
     */
    public int spokenCount;
    /**
     * Summary text of the current detections, shared by both tasks and replayed when speech
     * catches up.
     */
    public StringBuilder speechBuffer;
    /**
     * Polling loop for auto scans. It works only when both the detector and frame flags are set,
     * and ends the scan itself after maxRetries passes with no change in size. Example with "GOOD"
     * (5): five such passes since the scan started, in a row or not, call stopScanning.
     */
    public Runnable autoScanTask = new Runnable() {
        @Override
        public void run() {
            if (!scanningFlag.flag) {
                return;
            }

            // Both flags must be up. A pass in which frameFlag is still clear does nothing and
            // does not count toward retries.
            if (detectorFlag.flag && frameFlag.flag) {
                if (previousCount == ingredientList.size()) {
                    // stopScanning clears scanningFlag and removes this task, so returning here
                    // without re-posting ends the loop.
                    if (++retryCount >= maxRetries) {
                        stopScanning();
                        return;
                    }
                }

                // retryCount is always below maxRetries here, because the branch above returns
                // once it reaches the limit. This branch therefore just waits on an empty list.
                if (ingredientList.size() == 0 && retryCount < maxRetries) {
                    if (previousCount > 0) {
                        // Nothing detected yet: reset the count and the message
                        countTextView.setText("");
                        ingredientsTextView.setText(context.getString(R.string.detecting_ingredients_msg));
                        appState.cameraPreview.setBackgroundResource(R.drawable.gray_border);
                        messageLayout.setBackgroundResource(R.color.gray);
                    }
                } else {
                    try {
                        scanLock.lock();
                        // Lowered so the next pass acts only after the flag is raised again.
                        // Passes in between do nothing.
                        frameFlag.flag = false;

                        // If no selected ingredients were detected, then messages should be static until reset to default
                        if (noSelectionFlag.flag && ingredientList.size() == 0) {
                            countTextView.setVisibility(View.GONE);
                            ingredientsTextView.setText(context.getString(R.string.no_selected_ingredients_detected_msg));
                            appState.cameraPreview.setBackgroundResource(R.drawable.green_border);
                            messageLayout.setBackgroundResource(R.color.darkGreen);
                        } else if (previousCount == ingredientList.size()) {
                            // Nothing new detected: repeat the speech only if it did not cover these results yet
                            if (appState.speechEnabled && !appState.textToSpeech.isSpeaking() && spokenCount < previousCount) {
                                spokenCount = previousCount;
                                appState.textToSpeech.speak(speechBuffer, TextToSpeech.QUEUE_FLUSH, null, "DEFAULT");
                            }
                        } else {
                            if (previousCount == 0) {
                                appState.cameraPreview.setBackgroundResource(R.drawable.red_border);
                                countTextView.setVisibility(View.VISIBLE);

                                if (appState.scrollEnabled) {
                                    progressBar.setVisibility(View.GONE);
                                }

                                messageLayout.setBackgroundResource(R.color.darkRed);
                            }

                            // Build the list of detected ingredients to speak and show
                            speechBuffer = new StringBuilder("");

                            for (Additive a : ingredientList) {
                                int p = a.description.indexOf(" /");
                                if (a.sortOrder == 80) {
                                    if (p != -1) {
                                        speechBuffer.append("Product of ").append(a.description.substring(0, p)).append(", ");
                                    } else {
                                        speechBuffer.append("Product of ").append(a.description).append(", ");
                                    }
                                } else {
                                    if (p != -1) {
                                        speechBuffer.append(a.description.substring(0, p)).append(", ");
                                    } else {
                                        speechBuffer.append(a.description).append(", ");
                                    }
                                }
                            }
                            // Drop the trailing separator
                            int len = speechBuffer.length();
                            speechBuffer.delete(len - 2, len);

                            if (appState.speechEnabled && !appState.textToSpeech.isSpeaking()) {
                                spokenCount = ingredientList.size();
                                appState.textToSpeech.speak(speechBuffer, TextToSpeech.QUEUE_FLUSH, null, "DEFAULT");
                            }

                            countTextView.setText(ingredientList.size() + "");

                            if (appState.scrollEnabled) {
                                ingredientsTextView.setText(speechBuffer);
                            } else {
                                ingredientsTextView.setText(context.getString(R.string.detecting_ingredients_msg));
                            }
                        }
                    } catch (Throwable t) {
                        scanLock.unlock();
                        previousCount = ingredientList.size();
                        handler.postDelayed(this, 1000);
                        throw t;
                    }
                    scanLock.unlock();
                }

                previousCount = ingredientList.size();
            }

            handler.postDelayed(this, 1000); // check the results again in one second
        }
    };
    /**
     * Position of the last ACTION_DOWN or ACTION_MOVE. Each move compares against it and then
     * replaces it, so zoom follows the latest step rather than the whole swipe.
     */
    public float downX;
    public float downY;
    /**
     * Sums of absolute movement since the scan started. They decide the swipe axis once either one
     * passes touchSlop.
     */
    public float totalDx;
    public float totalDy;
    /**
     * Set on the first drawer slide during a scan so stopScanning runs only once per opening. Both
     * open and close clear it.
     */
    public boolean drawerOpening;
    // -1: not decided yet, 0: vertical swipe (zoom), 3: other direction
    public int scrollAxis;
    /**
     * Platform touch slop in pixels, read once in onCreate.
     */
    public int touchSlop;
    /**
     * Warns while scanning when the phone is held other than upright. It is null when the device
     * cannot detect orientation, and every use checks for that.
     */
    public OrientationEventListener orientationListener;
    /**
     * Posted 5 seconds after an auto scan ends with no results. Because of the check below, a scan
     * started in the meantime keeps its own display.
     */
    public Runnable resetScanTask = new Runnable() {
        @Override
        public void run() {
            // Reset view back to initial scan ready state only if not actively scanning
            if (!scanningFlag.flag) {
                ingredientsTextView.setText(context.getString(R.string.auto_scan_label_msg));
                appState.cameraPreview.setBackgroundResource(R.drawable.gray_border);
                messageLayout.setBackgroundResource(R.color.gray);
            }
        }
    };

    /**
     * Request code for the camera permission prompt, matched in onRequestPermissionsResult.
     */
    private static final int RC_CAMERA_PERMISSION = 10;
    /**
     * Request code given to the Play services error dialog.
     */
    private static final int RC_HANDLE_GMS = 9001;

    /**
     * Time before which a new ACTION_DOWN is ignored, set one second after each accepted press.
     */
    public long lastTouchTime;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each activity instance gets its own AppState. Its defaults apply wherever a preference
        // is missing below.
        appState = new AppState();

        // Shows a rotated toast when the phone is turned away from upright, at most once every 2.5
        // seconds.
        orientationListener = new OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL){
            @Override
            public void onOrientationChanged(int orientation) {
                long now = new Date().getTime();
                // Throttles the toast. onTouch also sets this 2 seconds ahead when enabling the
                // listener, so no warning shows right at scan start.
                if (nextToastTime > now) {
                    return;
                }

                // Angles from 315 to 44 degrees count as upright and ORIENTATION_UNKNOWN is
                // ignored, so only the three other quadrants produce a warning.
                if (orientation >= 315 || orientation < 45 || orientation == OrientationEventListener.ORIENTATION_UNKNOWN) {
                    return;
                }

                nextToastTime = now + 2500;

                String text;
                float rotation;
                // Example: a reading of 90 falls in 45 to 134 and gets the sideways text turned by
                // 270 degrees. A reading of 180 gets the inverted text turned by 180 degrees, and
                // 270 falls to the last branch with 90 degrees.
                if (orientation >= 45 && orientation < 135) {
                    text = getString(R.string.unable_to_scan_sideways_text_msg);
                    rotation = 270f;
                } else if (orientation >= 135 && orientation < 225) {
                    text = getString(R.string.unable_to_scan_inverted_text_msg);
                    rotation = 180f;
                } else {
                    text = getString(R.string.unable_to_scan_sideways_text_msg);
                    rotation = 90f;
                }

                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                View toastView = toast.getView();

                // Turns the toast view by the matching angle and removes its background, so only
                // the text shows over the preview.
                toastView.setRotation(rotation);
                toastView.setElevation(250f);
                toastView.setBackground(null);
                // Offsets the toast from center by one and a half times the message bar height.
                // For example, a 120-pixel bar gives 180 pixels.
                toast.setGravity(Gravity.CENTER, 0, (messageLayout.getHeight() * 3) / 2);
                toast.show();
            }
        };
        // Dropped when the sensor cannot report orientation, so the enable and disable calls
        // elsewhere are skipped.
        if (!orientationListener.canDetectOrientation()) {
            orientationListener = null;
        }

        // Initialize the mobile ads SDK with the app id
        Context applicationContext = getApplicationContext();
        String adAppId = getString(R.string.admob_ingredian_app_id);
        // Under the lock object y20.d, the shared y20.c instance is created at most once. Its
        // field a is set up only while it is still null. A RemoteException is caught, so onCreate
        // goes on to build the screen.
        Object adsLock = y20.d;
        y20 adsSettingManager;
        synchronized (adsLock) {
            if (y20.c == null) {
                y20.c = new y20();
            }
            adsSettingManager = y20.c;
        }
        synchronized (adsLock) {
            if (adsSettingManager.a == null) {
                if (applicationContext == null) {
                    throw new IllegalArgumentException("Context cannot be null.");
                }
                try {
                    s00 adsClient = b10.c();
                    adsSettingManager.a = s00.a(applicationContext, false, new x00(adsClient, applicationContext));
                    adsSettingManager.a.M0();
                    if (adAppId != null) {
                        adsSettingManager.a.t4(adAppId, ObjectWrapper.wrap(new z20(adsSettingManager, applicationContext)));
                    }
                } catch (RemoteException ex) {
                    c.c.b.a.b.a_2.M0("MobileAdsSettingManager initialization failed", ex);
                }
            }
        }

        // Puts the scan content into the base drawer layout's stub. This must happen before any
        // findViewById below that looks up scan views.
        ViewStub stub = findViewById(R.id.activity_content_stub);
        stub.setLayoutResource(R.layout.content_scan_activity);
        stub.inflate();

        getWindow().setBackgroundDrawable(null);

        // The preferences file is named by the app_name string, and every read and write in this
        // class uses the same file.
        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);

        // Each saved value falls back to the AppState default when missing.
        appState.speechEnabled = sharedPref.getBoolean(getString(R.string.user_pref_speech), appState.speechEnabled);
        appState.scrollEnabled = sharedPref.getBoolean(getString(R.string.user_pref_scroll), appState.scrollEnabled);
        appState.flashEnabled = sharedPref.getBoolean(getString(R.string.user_pref_camera_flash), appState.flashEnabled);

        appState.firstTime = sharedPref.getBoolean(getString(R.string.user_pref_first_time), appState.firstTime);
        appState.termsAgreed = sharedPref.getBoolean(getString(R.string.user_pref_agree_to_terms), appState.termsAgreed);
        appState.videoModeSupported = sharedPref.getBoolean(getString(R.string.user_pref_supported_video_mode), appState.videoModeSupported);

        scanAccuracy = sharedPref.getString(getString(R.string.user_pref_scan_accuracy), scanAccuracy);
        // Maps the saved accuracy to a retry limit: "GOOD" gives 5, "BETTER" gives 9 and "BEST"
        // gives 15. Any other value gets 9, the same as the default.
        switch (scanAccuracy) {
            case "GOOD":
                maxRetries = 5;
                break;
            case "BETTER":
                maxRetries = 9;
                break;
            case "BEST":
                maxRetries = 15;
                break;
            default:
                maxRetries = 9;
        }

        // On first run the default "AUTO" is saved. Afterwards, a missing saved mode falls back to
        // "MANUAL".
        if (appState.firstTime) {
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString(getString(R.string.user_pref_scan_mode), scanModeValue);
            editor.commit();
        } else {
            scanModeValue = sharedPref.getString(getString(R.string.user_pref_scan_mode), "MANUAL");
        }

        // A stored zoom outside 100 to 200 in steps of 10 is still used, but onPrepareOptionsMenu
        // then checks no zoom item.
        cameraZoom = sharedPref.getInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
        appState.adActivityCount = sharedPref.getInt(getString(R.string.user_pref_admob_activity_cnt), appState.adActivityCount);

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        // This toggle, which stops a scan, takes the place of the base screen's.
        drawerLayout.removeDrawerListener(drawerToggle);
        // Both onDrawerOpened and onDrawerClosed clear drawerOpening, so a later slide can stop a scan again.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
            @Override
            public void onDrawerOpened(View view) {
                drawerOpening = false;
                super.onDrawerOpened(view);
            }

            @Override
            public void onDrawerSlide(View view, float slideOffset) {
                super.onDrawerSlide(view, slideOffset);
                // Stop scanning as soon as the drawer starts to open
                if (!drawerOpening && scanningFlag.flag) {
                    drawerOpening = true;
                    stopScanning();
                }
                view.bringToFront();
            }

            @Override
            public void onDrawerClosed(View view) {
                drawerOpening = false;
                super.onDrawerClosed(view);
            }
        };
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // The flags are created here and passed by reference to each scan's filter and camera
        // source, so all of them see the same objects.
        scanningFlag = new FlagHolder();
        detectorFlag = new FlagHolder();
        noSelectionFlag = new FlagHolder();
        frameFlag = new FlagHolder();

        appState.cameraPreview = findViewById(R.id.preview);
        // Touches on the preview drive scanning, zoom swipes and the drawer edge in onTouch.
        appState.cameraPreview.setOnTouchListener(this);
        appState.cameraPreview.setBackgroundResource(R.drawable.gray_border);

        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        scanningFlag.flag = false;

        messageLayout = findViewById(R.id.message);
        messageLayout.setBackgroundResource(R.color.gray);

        ingredientsButton = findViewById(R.id.ingredientsButton);
        ingredientsButton.setOnClickListener(this);
        // Hidden until a scan finishes with results. The back handling shows it again when
        // previousCount > 0.
        ingredientsButton.setVisibility(View.INVISIBLE);

        countTextView = findViewById(R.id.countTextView);
        countTextView.setVisibility(View.GONE);

        ingredientsTextView = findViewById(R.id.ingredients);
        ingredientsTextView.setOnClickListener(this);
        ingredientsTextView.setSelected(false);

        progressBar = findViewById(R.id.marker_progress);
        progressBar.setVisibility(View.GONE);

        // Marquee ellipsis only in scroll mode. With a single line and a null ellipsize, long text
        // is just clipped.
        ingredientsTextView.setEllipsize(appState.scrollEnabled ? TextUtils.TruncateAt.MARQUEE : null);
        ingredientsTextView.setSingleLine(true);
        ingredientsTextView.setText(getString(scanModeValue.equals("MANUAL") ? R.string.manual_scan_label_msg : R.string.auto_scan_label_msg));
        messageLayout.setBackgroundResource(R.color.gray);
        ingredientsTextView.setVisibility(View.VISIBLE);

        ingredientWebViewParent = findViewById(R.id.ingredientWebViewParent);
        ingredientWebViewParent.setVisibility(View.GONE);

        ingredientWebViewBackButton = findViewById(R.id.ingredientWebViewBackButton);
        ingredientWebViewBackButton.setOnClickListener(this);

        ingredListViewParent = findViewById(R.id.ingredListViewParent);
        ingredListView = findViewById(R.id.ingredListView);
        ingredListViewParent.setVisibility(View.GONE);

        ingredListViewBackButton = findViewById(R.id.ingredListViewBackButton);
        ingredListViewBackButton.setOnClickListener(this);

        // Opens a web page for a tapped list row. The URL is also written to the status line, and
        // onClick on that line reopens the page later.
        ingredListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Additive a = ingredientList.get(position);
                // Rows with sortOrder 0 open nothing.
                if (a.sortOrder == 0) {
                    return;
                }

                viewMode = 2;
                countTextView.setVisibility(View.GONE);

                if (a.sortOrder == 80) {
                    // sortOrder 80 entries get the imported-foods link followed by the description
                    // and " safe?".
                    currentUrl = getString(R.string.google_imported_foods_link) + a.description + " safe?";
                } else {
                    // A synonyms value starting with "?" switches to a search on the description.
                    // Otherwise the Wikipedia link gets the synonyms, or the description when
                    // synonyms is empty. Example: description "Citric acid" with empty synonyms
                    // gives the Wikipedia link plus "Citric acid".
                    if (a.synonyms.startsWith("?")) {
                        currentUrl = getString(R.string.google_search_link) + a.description;
                    } else {
                        currentUrl = getString(R.string.wikipedia_link);
                        if (a.synonyms.length() > 0) {
                            currentUrl += a.synonyms;
                        } else {
                            currentUrl += a.description;
                        }
                    }
                }

                ingredientsTextView.setText(currentUrl);
                // Selecting the TextView starts the marquee for a long URL.
                ingredientsTextView.setSelected(true);

                ingredientWebView.loadUrl(currentUrl);
                ingredientWebViewParent.setBackgroundResource(R.color.white);
                ingredientWebViewParent.setVisibility(View.VISIBLE);
                ingredientsButton.setVisibility(View.GONE);
            }
        });

        ingredListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {}

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
        });

        // This must be loaded before any scan, since each scan's IngredientFilter gets this list.
        ingredientDatabase = IngredientUtils.loadIngredientsWithStatus(context);

        // Holds detections. The initial capacity of 300 only avoids regrowth. The adapter and
        // every filter share this one instance, so it is cleared rather than replaced.
        ingredientList = new ArrayList<>(300);

        ingredientWebView = findViewById(R.id.ingredientWebView);
        // JavaScript, a custom user agent, and pinch zoom without on-screen zoom buttons for the
        // pages opened from the list.
        ingredientWebView.getSettings().setJavaScriptEnabled(true);
        ingredientWebView.getSettings().setUserAgentString(getString(R.string.web_user_agent));
        ingredientWebView.setWebViewClient(new ScanWebViewClient(this));
        ingredientWebView.getSettings().setBuiltInZoomControls(true);
        ingredientWebView.getSettings().setDisplayZoomControls(false);

        // Runtime Permissions
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int rc = checkPermission(
                    Manifest.permission.CAMERA,
                    Process.myPid(),
                    Process.myUid()
            );

            if (rc != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA},
                        RC_CAMERA_PERMISSION
                );
            }
        }

        // Bound once to the shared list. Later changes are shown through notifyDataSetChanged.
        ingredAdapter = new DetectedIngredientsAdapter(ingredientList, context);
        ingredListView.setAdapter(ingredAdapter);

        // Shows the terms screen on top of this one on first run or until the terms are accepted.
        if (appState.firstTime || !appState.termsAgreed) {
            startActivity(new Intent(context, TermsOfUseActivity.class));
        }

        c.c.b.a.a.h interstitialAd = new c.c.b.a.a.h(this);

        // Set the ad unit ID and set the ad listener for the interstitial ad.
        interstitialAd.c(getString(R.string.admob_prod_app_unit_id_1));
        interstitialAd.b(new ScanStateListener(this));

        appState.interstitialAd = interstitialAd;

        // On first run no ad request is made here. stopScanning requests one later if none is
        // ready.
        if (!appState.firstTime) {
            loadInterstitialAd();
        }
    }

    /**
     * Handles the option items. Each setting is flipped or chosen, saved at once with commit, and
     * confirmed with a centered toast. The scan mode items show a dialog instead of a toast.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        CharSequence text = "";

        SharedPreferences sharedPref = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();

        int id = item.getItemId();
        switch (id) {
            case R.id.cameraFlash:
                // The flash mode is copied into the CameraSource when a scan starts, so toggling
                // during a scan is ignored without feedback.
                if (scanningFlag.flag) {
                    return true;
                }

                appState.flashEnabled = !appState.flashEnabled;
                if (appState.flashEnabled) {
                    item.setIcon(getResources().getDrawable(R.drawable.ic_menu_flash_on, null));
                    text = getString(R.string.camera_flash_enabled);
                } else {
                    item.setIcon(getResources().getDrawable(R.drawable.ic_menu_flash_off, null));
                    text = getString(R.string.camera_flash_disabled);
                }

                editor.putBoolean(getString(R.string.user_pref_camera_flash), appState.flashEnabled);
                editor.commit();

                break;
            case R.id.speakIngredients:
                appState.speechEnabled = !appState.speechEnabled;
                item.setChecked(appState.speechEnabled);

                if (appState.speechEnabled) {
                    item.setIcon(getResources().getDrawable(R.drawable.ic_menu_speech_on, null));
                    text = getString(R.string.speak_enabled);
                } else {
                    item.setIcon(getResources().getDrawable(R.drawable.ic_menu_speech_off, null));
                    text = getString(R.string.speak_disabled);
                    // Turning speech off also cuts off any summary now playing.
                    if (appState.textToSpeech.isSpeaking()) {
                        appState.textToSpeech.stop();
                    }
                }

                editor.putBoolean(getString(R.string.user_pref_speech), appState.speechEnabled);
                editor.commit();
                break;
            case R.id.scrollIngredients:
                appState.scrollEnabled = !appState.scrollEnabled;
                item.setChecked(appState.scrollEnabled);

                if (appState.scrollEnabled) {
                    text = getString(R.string.scroll_enabled);
                    ingredientsTextView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
                } else {
                    text = getString(R.string.scroll_disabled);
                    ingredientsTextView.setEllipsize(null);
                }

                editor.putBoolean(getString(R.string.user_pref_scroll), appState.scrollEnabled);
                editor.commit();

                break;
            case R.id.autoScanModeSubMenuItem:
                // Scan mode items return early with an info dialog, so the shared toast at the end
                // is skipped.
                item.setChecked(true);
                scanModeValue = "AUTO";

                countTextView.setVisibility(View.GONE);
                ingredientsTextView.setText(getString(R.string.auto_scan_label_msg));
                editor.putString(getString(R.string.user_pref_scan_mode), scanModeValue);
                editor.commit();

                DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                };

                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                builder.setTitle("Auto Scan Mode").setIcon(R.drawable.ic_dialog_info).setMessage(R.string.auto_scan_mode_info_msg).setPositiveButton(R.string.ok, buttonListener).show();
                return true;
            case R.id.manualScanModeSubMenuItem:
                item.setChecked(true);
                scanModeValue = "MANUAL";

                countTextView.setVisibility(View.GONE);
                ingredientsTextView.setText(getString(R.string.manual_scan_label_msg));
                editor.putString(getString(R.string.user_pref_scan_mode), scanModeValue);
                editor.commit();

                buttonListener = new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Do nothing
                    }
                };

                builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                builder.setTitle("Manual Scan Mode").setIcon(R.drawable.ic_dialog_info).setMessage(R.string.manual_scan_mode_info_msg).setPositiveButton(R.string.ok, buttonListener).show();
                return true;
            // Each zoom item stores 100 plus its percentage. The menu is disabled while scanning,
            // so the new value is used from the next scan.
            case R.id.cameraZoom0PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 100;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_0_pct_msg);
                break;
            case R.id.cameraZoom10PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 110;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_10_pct_msg);
                break;
            case R.id.cameraZoom20PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 120;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_20_pct_msg);
                break;
            case R.id.cameraZoom30PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 130;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_30_pct_msg);
                break;
            case R.id.cameraZoom40PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 140;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_40_pct_msg);
                break;
            case R.id.cameraZoom50PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 150;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_50_pct_msg);
                break;
            case R.id.cameraZoom60PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 160;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_60_pct_msg);
                break;
            case R.id.cameraZoom70PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 170;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_70_pct_msg);
                break;
            case R.id.cameraZoom80PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 180;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_80_pct_msg);
                break;
            case R.id.cameraZoom90PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 190;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_90_pct_msg);
                break;
            case R.id.cameraZoom100PctSubMenuItem:
                item.setChecked(true);
                cameraZoom = 200;
                editor.putInt(getString(R.string.user_pref_camera_zoom), cameraZoom);
                editor.commit();

                text = getString(R.string.camera_zoom_100_pct_msg);
                break;
            // Each accuracy item sets the retry limit used by autoScanTask, saves the name, and
            // shows a toast.
            case R.id.scanGoodAccuracySubMenuItem:
                item.setChecked(true);
                maxRetries = 5;
                scanAccuracy = "GOOD";
                editor.putString(getString(R.string.user_pref_scan_accuracy), scanAccuracy);
                editor.commit();

                text = getString(R.string.scan_accuracy_good_msg);
                break;
            case R.id.scanBetterAccuracySubMenuItem:
                item.setChecked(true);
                maxRetries = 9;
                scanAccuracy = "BETTER";
                editor.putString(getString(R.string.user_pref_scan_accuracy), scanAccuracy);
                editor.commit();

                text = getString(R.string.scan_accuracy_better_msg);
                break;
            case R.id.scanBestAccuracySubMenuItem:
                item.setChecked(true);
                maxRetries = 15;
                scanAccuracy = "BEST";
                editor.putString(getString(R.string.user_pref_scan_accuracy), scanAccuracy);
                editor.commit();

                text = getString(R.string.scan_accuracy_best_msg);
                break;
            // Unknown items, including submenu headers, are consumed without any change.
            default:
                return true;
        }

        // Kept in a field. Every branch that reaches here has set text.
        toast = Toast.makeText(this, text, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
        return true;
    }

    /**
     * Updates the menu to match the current state each time it opens.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem flash = menu.findItem(R.id.cameraFlash);
        MenuItem speech = menu.findItem(R.id.speakIngredients);
        MenuItem scroll = menu.findItem(R.id.scrollIngredients);
        MenuItem scanMode = menu.findItem(R.id.scanModeMenu);
        MenuItem scanAccuracy = menu.findItem(R.id.scanAccuracyMenu);
        MenuItem cameraZoom = menu.findItem(R.id.cameraZoomMenu);

        // While scanning, every setting except flash is greyed out. Flash stays enabled, but
        // onOptionsItemSelected ignores it during a scan.
        if (scanningFlag.flag) {
            speech.setEnabled(false);
            scroll.setEnabled(false);
            scanMode.setEnabled(false);
            scanAccuracy.setEnabled(false);
            cameraZoom.setEnabled(false);
        } else {
            speech.setEnabled(true);
            scroll.setEnabled(true);
            scanMode.setEnabled(true);
            scanAccuracy.setEnabled(true);
            cameraZoom.setEnabled(true);
        }

        if (appState.flashEnabled) {
            flash.setIcon(getResources().getDrawable(R.drawable.ic_menu_flash_on, null));
        } else {
            flash.setIcon(getResources().getDrawable(R.drawable.ic_menu_flash_off, null));
        }

        speech.setChecked(appState.speechEnabled);
        if (appState.speechEnabled) {
            speech.setIcon(getResources().getDrawable(R.drawable.ic_menu_speech_on, null));
        } else {
            speech.setIcon(getResources().getDrawable(R.drawable.ic_menu_speech_off, null));
        }

        scroll.setChecked(appState.scrollEnabled);

        // Any mode other than "AUTO" checks the manual item.
        MenuItem scanModeSubMenuItem = scanMode.getSubMenu().findItem(scanModeValue.equals("AUTO") ? R.id.autoScanModeSubMenuItem : R.id.manualScanModeSubMenuItem);
        scanModeSubMenuItem.setChecked(true);

        MenuItem scanAccuracySubMenuItem;
        // The local MenuItem named scanAccuracy shadows the field, so the saved value is read
        // through this. Values other than "GOOD" and "BEST" check the "BETTER" item.
        switch (this.scanAccuracy) {
            case "GOOD":
                scanAccuracySubMenuItem = scanAccuracy.getSubMenu().findItem(R.id.scanGoodAccuracySubMenuItem);
                break;
            case "BEST":
                scanAccuracySubMenuItem = scanAccuracy.getSubMenu().findItem(R.id.scanBestAccuracySubMenuItem);
                break;
            default:
                scanAccuracySubMenuItem = scanAccuracy.getSubMenu().findItem(R.id.scanBetterAccuracySubMenuItem);
        }
        scanAccuracySubMenuItem.setChecked(true);

        MenuItem cameraZoomSubMenuItem;
        // A zoom value that matches no item returns early, leaving the zoom submenu with no
        // checked item.
        switch (this.cameraZoom) {
            case 100:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom0PctSubMenuItem);
                break;
            case 110:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom10PctSubMenuItem);
                break;
            case 120:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom20PctSubMenuItem);
                break;
            case 130:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom30PctSubMenuItem);
                break;
            case 140:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom40PctSubMenuItem);
                break;
            case 150:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom50PctSubMenuItem);
                break;
            case 160:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom60PctSubMenuItem);
                break;
            case 170:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom70PctSubMenuItem);
                break;
            case 180:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom80PctSubMenuItem);
                break;
            case 190:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom90PctSubMenuItem);
                break;
            case 200:
                cameraZoomSubMenuItem = cameraZoom.getSubMenu().findItem(R.id.cameraZoom100PctSubMenuItem);
                break;
            default:
                return true;
        }
        cameraZoomSubMenuItem.setChecked(true);
        return true;
    }

    /**
     * Handles touches on the preview. A press starts a scan, lifting ends a manual scan, and
     * vertical swipes zoom. Touches on other views, and actions not listed, return false.
     */
    @Override
    public boolean onTouch(View view, MotionEvent e) {
        switch (view.getId()) {
            case R.id.preview:
                float x = e.getX();
                float y = e.getY();

                switch (e.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // The left quarter of the preview is not consumed, so the drawer can still
                        // be opened with an edge swipe.
                        if (x < view.getWidth() / 4) {
                            return false; // Allow opening drawer menu
                        }

                        // Presses less than a second after the last accepted press are swallowed.
                        if (lastTouchTime > new Date().getTime())
                            return true;
                        lastTouchTime = new Date().getTime() + 1000;

                        CameraSourcePreview preview = appState.cameraPreview;
                        // A preview that is still starting, running or stopping refuses a new
                        // scan.
                        if (preview.scanning || preview.starting || preview.stopping) {
                            return true;
                        }

                        // Keeps the screen on while scanning. stopScanning removes the flag.
                        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                        scanningFlag.flag = true;
                        // The progress bar is shown only on API 23 and up.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            progressBar.setVisibility(View.VISIBLE);
                        }

                        if (orientationListener != null) {
                            nextToastTime = new Date().getTime() + 2000;
                            orientationListener.enable();
                        }

                        // Cleared so the polling tasks wait for the new detector. spokenCount is
                        // reset so the first summary of this scan is spoken.
                        detectorFlag.flag = false;
                        spokenCount = 0;

                        if (appState.textToSpeech.isSpeaking()) {
                            appState.textToSpeech.stop();
                        }

                        // Marks the preview as starting before the camera is built. stopScanning
                        // waits on this flag.
                        appState.cameraPreview.setIsStarting(true);

                        boolean flashEnabled = appState.flashEnabled;
                        Context applicationContext = getApplicationContext();
                        c.c.b.a.g.d.f recognizerSettings = new c.c.b.a.g.d.f();
                        c.c.b.a.g.d.e recognizerOptions = new c.c.b.a.g.d.e(applicationContext, recognizerSettings);
                        c.c.b.a.h.c.b_2 textRecognizer = new c.c.b.a.h.c.b_2(recognizerOptions, null);
                        // The filter gets the shared lock, the four flags, the database and the
                        // result list. Those objects are how results reach the polling tasks.
                        IngredientFilter ingredientFilter = new IngredientFilter(scanLock, scanningFlag, detectorFlag, noSelectionFlag, frameFlag, ingredientDatabase, ingredientList);
                        synchronized (textRecognizer.a) {
                            textRecognizer.b = ingredientFilter;
                        }

                        // The scan still goes ahead. The toast only explains why nothing may be
                        // detected yet.
                        if (textRecognizer.c.b() == null) {
                            Log.w("ScanActivity", "Detector dependencies are not yet available.");

                            // Check for low storage.  If there is low storage, the native library will not be
                            // downloaded, so detection will not become operational.
                            IntentFilter lowStorageFilter = new IntentFilter(Intent.ACTION_DEVICE_STORAGE_LOW);
                            // registerReceiver with a null receiver returns the current sticky
                            // ACTION_DEVICE_STORAGE_LOW intent, so a non-null result means storage
                            // is low now.
                            boolean hasLowStorage = registerReceiver(null, lowStorageFilter) != null;

                            int resId;
                            if (hasLowStorage) {
                                resId = R.string.low_storage_error;
                            } else {
                                resId = R.string.wait_for_play_svc;
                            }
                            Toast.makeText(this, resId, Toast.LENGTH_LONG).show();
                            Log.w("ScanActivity", getString(resId));
                        }

                        // Height and width are swapped on purpose. Example: a 1080-wide, 1920-tall
                        // preview asks for 1920x1080.
                        int[] resolution = new int[] {
                                appState.cameraPreview.getHeight(), appState.cameraPreview.getWidth()
                        };

                        // Configure the camera source for the text recognizer
                        Context sourceContext = getApplicationContext();
                        CameraSource source = new CameraSource();
                        if (sourceContext == null) {
                            throw new IllegalArgumentException("No context supplied.");
                        }
                        source.context = sourceContext;
                        source.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
                        int previewWidth = resolution[0];
                        int previewHeight = resolution[1];
                        // Sizes must be between 1 and 1000000 on both sides. A preview not laid
                        // out yet (size 0) throws IllegalArgumentException here.
                        if (previewWidth <= 0 || previewWidth > 1000000 || previewHeight <= 0 || previewHeight > 1000000) {
                            throw new IllegalArgumentException("Invalid preview size: " + previewWidth + "x" + previewHeight);
                        }
                        source.requestedPreviewWidth = previewWidth;
                        source.requestedPreviewHeight = previewHeight;
                        // Two frames per second go to the recognizer.
                        source.requestedFps = 2.0f;
                        // "torch" keeps the flash lit for the whole scan, and null leaves the
                        // camera's flash setting unchanged.
                        source.flashMode = flashEnabled ? "torch" : null;
                        source.focusMode = "continuous-picture";
                        source.detectorFlag = detectorFlag;
                        source.zoomLevel = cameraZoom;
                        // The frame processor passes frames to the recognizer built above.
                        source.frameProcessor = source.new FrameProcessor(textRecognizer);
                        cameraSource = source;

                        // Only devices not yet marked as lacking video mode try the camera.
                        // Otherwise the dialog below is shown instead.
                        if (appState.videoModeSupported) {
                            try {
                                startCamera();
                            } catch (IOException ioe) {
                                // A camera that fails to start is remembered as unsupported, so
                                // later presses skip straight to the dialog.
                                SharedPreferences.Editor editor = getSharedPreferences(getString(R.string.app_name), Context.MODE_PRIVATE).edit();

                                appState.videoModeSupported = false;
                                scanningFlag.flag = false; // no scan started: leaving must not stop one
                                editor.putBoolean(getString(R.string.user_pref_supported_video_mode), appState.videoModeSupported);
                                editor.commit();

                                DialogInterface.OnClickListener buttonListener = new CloseDialogListener(this);
                                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                                builder.setTitle(getString(R.string.app_name))
                                        .setCancelable(false)
                                        .setIcon(R.drawable.ic_dialog_alert)
                                        .setMessage(R.string.no_camera_cont_pic_focus_mode)
                                        .setPositiveButton(R.string.ok, buttonListener)
                                        .show();
                                return true;
                            }

                            // Clears the selected marks on every known entry before the new scan
                            // fills them.
                            for (Additive i : ingredientDatabase) {
                                i.selected = false;
                            }

                            // Blocks this touch handler, polling every 100 ms, until the preview
                            // reports it is scanning.
                            while (!appState.cameraPreview.scanning) {
                                try {
                                    Thread.sleep(100);
                                } catch(InterruptedException ex) { }
                            }

                            // Starts swipe tracking from this press for the zoom handling in
                            // ACTION_MOVE.
                            totalDx = totalDy = 0f;
                            downX = e.getX();
                            downY = e.getY();

                            // init
                            scrollAxis = -1;
                            // Per-scan state is reset only after the camera is running. A failed
                            // start leaves the previous results untouched.
                            noSelectionFlag.flag = false;
                            previousCount = 0;
                            ingredientList.clear();
                            countTextView.setText("0");
                            appState.cameraPreview.setBackgroundResource(R.drawable.gray_border);
                            messageLayout.setBackgroundResource(R.color.gray);
                            countTextView.setVisibility(View.GONE);
                            // The status line tells the user which mode is scanning, and the
                            // infinite marquee keeps long text moving.
                            ingredientsTextView.setText(getString(scanModeValue.equals("MANUAL") ? R.string.manual_scanning_msg : R.string.auto_scanning_msg));
                            ingredientsTextView.setMarqueeRepeatLimit(-1);
                            ingredientsTextView.setSelected(true);

                            ingredientsButton.setVisibility(View.GONE);
                            // Both are reset so the manual deadline and the auto retry count start
                            // fresh.
                            scanDeadline = 0;
                            retryCount = 0;

                            // The task is remembered so stopScanning can remove the one that was
                            // posted.
                            currentScanTask = scanModeValue.equals("MANUAL") ? manualScanTask : autoScanTask;
                            handler.postDelayed(currentScanTask, 1000); // initial delay before start of scanning

                            return true;
                        }

                        // Reached only when video mode was marked unsupported before this press.
                        scanningFlag.flag = false; // no scan started: leaving must not stop one
                        DialogInterface.OnClickListener buttonListener = new FocusModeDialogListener(this);
                        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                        builder.setTitle(getString(R.string.app_name))
                                .setCancelable(false)
                                .setIcon(R.drawable.ic_dialog_alert)
                                .setMessage(R.string.no_camera_cont_pic_focus_mode)
                                .setPositiveButton(R.string.ok, buttonListener)
                                .show();
                        return true;
                    // In manual mode, lifting the finger ends a running scan. Auto scans keep
                    // going until autoScanTask stops them.
                    case MotionEvent.ACTION_UP:
                        if (scanModeValue.equals("MANUAL") && appState.cameraPreview.scanning && !appState.cameraPreview.stopping)
                            stopScanning();
                        else return true;

                        return true;
                    case MotionEvent.ACTION_MOVE:
                        x = e.getX();
                        y = e.getY();

                        // Adds the size of each step to the totals, so a swipe's direction is
                        // decided over its whole path.
                        totalDx += Math.abs(x - downX);
                        totalDy += Math.abs(y - downY);

                        // The axis is decided once per scan. Example: with a slop of 24 and
                        // vertical steps of 10, 10 and 8 against 5 horizontal, totalDy reaches 28
                        // first and the axis becomes 0, which means zoom.
                        if (scrollAxis == -1 && ((totalDy > touchSlop) || (totalDx > touchSlop))) {
                            scrollAxis = Math.abs(totalDy) > Math.abs(totalDx) ? 0 : 3;
                        }

                        try {
                            // Only a vertical decision zooms. Axis 3 moves do nothing here, and
                            // nothing zooms before the camera source exists.
                            if (scrollAxis == 0) {
                                // swiping up (y decreasing) zooms in, swiping down zooms out
                                    if (y < downY && cameraSource != null) {
                                        cameraSource.doZoom(0.6f);
                                    } else if (y > downY && cameraSource != null) {
                                        cameraSource.doZoom(-0.6f);
                                    }
                            }
                        } finally {
                            // Runs even if doZoom throws, so the next move is still measured from
                            // this point.
                            downX = x;
                            downY = y;
                        }
                        return true;
                }
                break;
        }
        // A false result lets the event go on to other handlers, such as the drawer.
        return false;
    }

    /**
     * Builds a new request and passes it to the ad object, if there is one.
     */
    public final void loadInterstitialAd() {
        if (appState.interstitialAd != null) {
            c.c.b.a.a.c_2.a_2 builder = new c.c.b.a.a.c_2.a_2();
            c.c.b.a.a.c_2 adRequest = new c.c.b.a.a.c_2(builder,null);

            appState.interstitialAd.a(adRequest);
        }
    }

    /**
     * Ends a scan. It stops the camera feed, waits out a pending start, builds the results under
     * scanLock, removes the polling task, stops the preview source, and counts the scan toward the
     * ad threshold. It reads cameraSource, so it must run only after a scan has built one.
     */
    public final void stopScanning() {
        if (orientationListener != null) {
            orientationListener.disable();
        }

        progressBar.setVisibility(View.GONE);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Saved before any view change, so the back handling can restore this exact status.
        savedStatusText = ingredientsTextView.getText().toString();

        Camera camera = cameraSource.camera;
        if (camera != null) {
            camera.stopPreview();
        }

        // Polls every 250 ms until the preview is no longer starting, so stopping does not overlap
        // a start in progress.
        while (appState.cameraPreview.starting) {
            try {
                Thread.sleep(250);
            } catch(InterruptedException ex) { }
        }

        // Cleared before taking the lock, so both polling tasks return on their next pass.
        scanningFlag.flag = false;
        // A frame that the detector is still matching ends before the list is sorted and shown.
        scanLock.lock();
        // Holds one row per category id found on entries in the whole database, not only the
        // detected ones. An id that is already present is skipped.
        ArrayList<Ingredient> ingredientSet = new ArrayList<>(10);
        if (previousCount > 0) {
            // Sorts and shows the detected list first. The category rows are then added at the top
            // and the adapter refreshed.
            showIngredientList();

            for (Additive additive : ingredientDatabase) {
                if (additive.checkedCategoryIds != null) {
                    for (Integer id : additive.checkedCategoryIds) {
                        boolean isDuplicate = false;
                        for (Ingredient v : ingredientSet) {
                            if (v.key == id) {
                                isDuplicate = true;
                                break;
                            }
                        }

                        if (!isDuplicate) {
                            ingredientSet.add(new Ingredient(additive.description, additive.sortOrder, id, additive.ingredientId, additive.synonyms));
                        }
                    }
                }
            }

            if (!ingredientSet.isEmpty()) {
                // Sorted in reverse of Ingredient's natural order. Inserting each row at index 0
                // flips it back. Example: reverse order C, B, A inserted one by one gives A, B, C
                // at the top of the list.
                Collections.sort(ingredientSet, Collections.reverseOrder());
                for (Ingredient v : ingredientSet) {
                    for (Additive a : ingredientList) {
                        // A category row has visible cleared when any detected item carries its
                        // id.
                        if (a.checkedCategoryIds != null && a.checkedCategoryIds.contains(v.key)) {
                            v.visible = false;
                            break;
                        }
                    }

                    // The row's text comes from Ingredient.dietNames for its key.
                    ingredientList.add(0, new Additive(Ingredient.dietNames.get(v.key), v.key, v.visible));
                }

                ingredAdapter.notifyDataSetChanged();
                ingredListView.setSelection(0);
            }

            appState.cameraPreview.setBackgroundResource(R.drawable.gray_border);
            messageLayout.setBackgroundResource(R.color.gray);
        } else {
            // With no results, an auto scan shows the green "none detected" state and schedules
            // resetScanTask. A manual scan goes straight back to its ready label.
            if (scanModeValue.equals("AUTO")) {
                countTextView.setVisibility(View.GONE);
                ingredientsTextView.setText(getString(R.string.no_selected_ingredients_detected_msg));
                ingredientsTextView.setSelected(false);

                ingredientsButton.setVisibility(View.GONE);
                appState.cameraPreview.setBackgroundResource(R.drawable.green_border);
                messageLayout.setBackgroundResource(R.color.darkGreen);
                handler.postDelayed(resetScanTask, 5000);
            } else { // MANUAL
                countTextView.setVisibility(View.GONE);
                ingredientsTextView.setText(getString(R.string.manual_scan_label_msg));
                ingredientsTextView.setSelected(false);

                ingredientsButton.setVisibility(View.GONE);
                appState.cameraPreview.setBackgroundResource(R.drawable.gray_border);
                messageLayout.setBackgroundResource(R.color.gray);
            }
        }
        scanLock.unlock();

        // Drops a pending pass. Passes already running exit on their own because scanningFlag is
        // now false.
        handler.removeCallbacks(currentScanTask);

        // Stop the camera preview
        CameraSourcePreview preview = appState.cameraPreview;
        // The preview's stopping flag is set while the source stops, so onTouch refuses a new scan
        // until it finishes.
        preview.scanning = false;
        preview.stopping = true;
        CameraSource previewSource = preview.cameraSource;
        if (previewSource != null) {
            previewSource.stop();
        }
        preview.stopping = false;

        // Lets the final status scroll once more and then stop.
        if (appState.scrollEnabled) {
            ingredientsTextView.setMarqueeRepeatLimit(1);
        }

        // Show an interstitial ad once enough scans have been completed
        if (++appState.adActivityCount >= Integer.valueOf(getString(R.string.admob_activity_cnt_show))) {
            c.c.b.a.a.h ad = appState.interstitialAd;

            if (ad != null) {
                // Checks if interstitial ad is prepared to be shown.
                boolean loaded = false;
                x20 adImpl = ad.a;
                try {
                    q10 adManager = adImpl.e;
                    if (adManager != null) {
                        loaded = adManager.d1();
                    }
                } catch (RemoteException ex) {
                    c.c.b.a.b.a_2.T0("#008 Must be called on the main UI thread.", ex);
                }

                // When d1() returned true, e() is called on the ad object. Otherwise a new request
                // is made so one is ready by a later stop.
                if (loaded) {
                    appState.interstitialAd.e();
                } else {
                    loadInterstitialAd(); // prepare ad earlier
                }
            }
        }
    }

    /**
     * Starts the camera source, if it exists.
     */
    public final void startCamera() throws IOException {
        // A Play services problem only shows the error dialog. The camera start is still tried.
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int code = availability.isGooglePlayServicesAvailable(getApplicationContext());
        if (code != ConnectionResult.SUCCESS) {
            availability.getErrorDialog(this, code, RC_HANDLE_GMS, null).show();
        }

        // With no source built, this does nothing and throws nothing.
        if (cameraSource != null) {
            try {
                CameraSourcePreview preview = appState.cameraPreview;
                preview.cameraSource = cameraSource;
                preview.startRequested = true;
                preview.startIfReady();
            } catch (IOException e) {
                Log.e("ScanActivity", "Unable to start camera source.", e);
                // After a failed start, the source is stopped and its frame processor released
                // under the camera lock. The field is then cleared and the exception rethrown, so
                // onTouch marks video mode unsupported.
                CameraSource source = cameraSource;
                synchronized (source.cameraLock) {
                    source.stop();
                    source.frameProcessor.release();
                }
                cameraSource = null;
                throw(e);
            }
        }
    }

    /**
     * Silences speech before switching screens. Opening the diet or ingredient screens drops the
     * database so onResume reloads it on return.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        if (appState.textToSpeech.isSpeaking()) {
            appState.textToSpeech.stop();
        }

        int id = item.getItemId();
        if (id == R.id.nav_diets_subitem || id == R.id.nav_ingredients_subitem) {
            ingredientDatabase = null;
        }

        super.onNavigationItemSelected(item);
        return true;
    }

    /**
     * Steps back one view level: web view to list, list to camera, and from the camera view it
     * clears the web view data and leaves the screen through the base class.
     */
    @Override
    public void onBackPressed() {
        // Hidden before the switch, so the web view is gone in every case.
        ingredientWebViewParent.setVisibility(View.GONE);
        switch (viewMode) {
            case 2: // Web View
                viewMode = 1;
                ingredientWebView.stopLoading();
                ingredientWebViewParent.setVisibility(View.GONE);
                if (previousCount > 0) {
                    countTextView.setVisibility(View.VISIBLE);
                    // The list may be hidden when the page was reopened from the status line. The
                    // saved status and the list button come back in that case.
                    if (ingredListViewParent.getVisibility() == View.GONE) {
                        ingredientsButton.setVisibility(View.VISIBLE);
                        ingredientsTextView.setText(savedStatusText);
                    } else {
                        ingredientsTextView.setText(getString(R.string.ingredients_detected_msg));
                    }
                } else {
                    ingredientsTextView.setText(getString(scanModeValue.equals("MANUAL") ? R.string.manual_scan_label_msg : R.string.auto_scan_label_msg));
                }
                break;
            case 1: // List View
                viewMode = 0;
                ingredListViewParent.setVisibility(View.GONE);
                appState.cameraPreview.setVisibility(View.VISIBLE);
                if (previousCount > 0) {
                    ingredientsButton.setVisibility(View.VISIBLE);
                }
                ingredientsTextView.setText(savedStatusText);
                ingredientsTextView.setSelected(true);
                break;
            default: // Scan View
                // Clears the web view's forms, history and cache before the screen closes.
                if (ingredientWebView != null) {
                    ingredientWebView.stopLoading();
                    ingredientWebView.clearFormData();
                    ingredientWebView.clearHistory();
                    ingredientWebView.clearCache(true);
                }
                super.onBackPressed();
        }
    }

    /**
     * Handles taps on the back buttons, the status line and the ingredients button.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ingredientWebViewBackButton:
                viewMode = 1;
                ingredientWebView.stopLoading();
                // Loads a blank page after stopping, so the last page is no longer shown when the
                // web view is opened again.
                ingredientWebView.loadUrl("about:blank");
                ingredientWebViewParent.setVisibility(View.GONE);

                if (previousCount > 0) {
                    countTextView.setVisibility(View.VISIBLE);
                    if (ingredListViewParent.getVisibility() == View.GONE) {
                        ingredientsButton.setVisibility(View.VISIBLE);
                        ingredientsTextView.setText(savedStatusText);
                    } else {
                        ingredientsTextView.setText(getString(R.string.ingredients_detected_msg));
                    }
                } else {
                    ingredientsTextView.setText(getString(scanModeValue.equals("MANUAL") ? R.string.manual_scan_label_msg : R.string.auto_scan_label_msg));
                }
                break;
            case R.id.ingredients:
                // A status line that still shows a URL, as set by the list item click, reopens
                // that page. Any other text ignores the tap.
                if (ingredientsTextView.getText().toString().toLowerCase().startsWith("http")) {
                    ingredientsTextView.setText(currentUrl);
                    ingredientWebViewParent.setVisibility(View.VISIBLE);
                    ingredientWebView.loadUrl(currentUrl);
                }
                break;
            case R.id.ingredientsButton:
                // Opens the list only when the scan found something.
                if (ingredientList.size() > 0) {
                    showIngredientList();
                }
                break;
            case R.id.ingredListViewBackButton:
                viewMode = 0;
                ingredListViewParent.setVisibility(View.GONE);
                appState.cameraPreview.setVisibility(View.VISIBLE);
                if (previousCount > 0) {
                    ingredientsButton.setVisibility(View.VISIBLE);
                }

                // In scroll mode the saved summary is restored. Otherwise the generic detected
                // message is shown, matching what the polling tasks showed.
                ingredientsTextView.setText(appState.scrollEnabled ? savedStatusText : getString(R.string.ingredients_detected_msg));
                ingredientsTextView.setSelected(true);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.options_menu_scan_activity, menu);
        return true;
    }

    /**
     * Leaving the screen stops the preview, drops every pending handler task including
     * resetScanTask, and ends a running scan so the results are built before pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (appState.cameraPreview != null) {
            appState.cameraPreview.stop();
        }

        handler.removeCallbacksAndMessages(null);

        if (scanningFlag.flag) {
            stopScanning();
        }
    }

    /**
     * If the camera permission is denied, a dialog that cannot be dismissed closes the screen. An
     * empty result (a cancelled request) is ignored.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case RC_CAMERA_PERMISSION:
                if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    DialogInterface.OnClickListener buttonListener = new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    };

                    AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
                    builder.setTitle(getString(R.string.app_name))
                            .setCancelable(false)
                            .setIcon(R.drawable.ic_dialog_alert)
                            .setMessage(R.string.no_camera_permission)
                            .setPositiveButton(R.string.ok, buttonListener)
                            .show();
                }
                return;
        }
    }

    /**
     * Reloads the database if the drawer cleared it or it is missing.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (ingredientDatabase == null) {
            ingredientDatabase = IngredientUtils.loadIngredientsWithStatus(context);
        }
    }

    /**
     * A new engine is created on each start. onStop shuts it down, so speech calls are valid only
     * between the two.
     */
    @Override
    public void onStart() {
        super.onStart();

        TextToSpeech.OnInitListener textToSpeechListener = new TextToSpeech.OnInitListener() {
            @Override
            public void onInit(int status) {
                if(status == TextToSpeech.SUCCESS) {
                    appState.textToSpeech.setLanguage(Locale.US);
                } else {
                    Log.d("OnInitListener","Error starting the text to speech engine.");
                }
            }
        };

        // The engine starts asynchronously. Until onInit reports success the US language is not
        // set, and speak calls may do nothing.
        appState.textToSpeech = new TextToSpeech(getApplicationContext(), textToSpeechListener);
    }

    /**
     * Clears the web view's stored data, shuts down speech, stops the preview and drops any
     * pending handler task.
     */
    @Override
    public void onStop() {
        super.onStop();

        if (ingredientWebView != null) {
            ingredientWebView.clearFormData();
            ingredientWebView.clearHistory();
            ingredientWebView.clearCache(true);
        }

        // Shuts down the engine made in onStart. The next onStart creates a fresh one.
        appState.textToSpeech.shutdown();

        if (appState.cameraPreview != null) {
            appState.cameraPreview.stop();
        }

        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Sorts the shared list in its natural order, switches to list mode, hides the preview and the
     * list button, and scrolls the list to the top.
     */
    public void showIngredientList() {
        Collections.sort(ingredientList);

        viewMode = 1;
        ingredientsTextView.setText(getString(R.string.ingredients_detected_msg));
        appState.cameraPreview.setVisibility(View.GONE);
        ingredientsButton.setVisibility(View.GONE);

        ingredAdapter.notifyDataSetChanged();
        ingredListView.setSelection(0);
        ingredListViewParent.setVisibility(View.VISIBLE);
    }
}
