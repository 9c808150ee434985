/*
 * Shows a full-screen system overlay that locks behind a pattern, PIN or fingerprint view, and
 * tears it down again. showLock calls show to build the shared binding once, then picks one child
 * layout through showView and showLayout. It also mutes music, plays the lock sound, starts the
 * safe-drive blow check and loads the ad. Callbacks such as PatternCallback and
 * FingerprintCallback call the package-private methods to broadcast the result and then hide. hide
 * posts HideAnimationTask, whose listener calls dismiss, and dismiss posts message 1003 to
 * LockMessageHandler to remove the window.
 */
package unnamed;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.alnerex.a_lock.R;
import com.alnerex.unlock_methods.custom_stuff.GridPattern;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class LockScreen {

    /**
     * Runs after the hide animation ends and dismiss has been called, before unlockInProgress is
     * cleared.
     */
    public interface LockCallback {

        void onReady();
    }

    /**
     * Broadcasts that use the action constants below are sent with setPackage, so only receivers
     * in this app's own package get them.
     */
    public static final String extraFlagKey = String.valueOf(new char[]{'i', 's', 'P', 'a', 't', 't', 'e', 'r', 'n'});
    public static final String patternExtraKey = String.valueOf(new char[]{'s', 'e', 'q', 'u', 'e', 'n', 'c', 'e'});
    public static final String packageExtraKey = String.valueOf(new char[]{'p', 'a', 'c', 'k', 'a', 'g', 'e'});

    public static final String pinExtraKey = String.valueOf(new char[]{'c', 'o', 'm', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '.',
            'l', 'o', 'c', 'k', 'e', 'r', '.', 'r', 'e', 'g', 'i', 's', 't', 'e', 'r', 'e', 'd'});
    public static final String unlockBroadcastAction = String.valueOf(new char[]{'c', 'o', 'm', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '.',
            'l', 'o', 'c', 'k', 'e', 'r', '.', 'u', 'n', 'l', 'o', 'c', 'k'});
    public static final String lockBroadcastAction = String.valueOf(new char[]{'c', 'o', 'm', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '.',
            'l', 'o', 'c', 'k', 'e', 'r', '.', 'l', 'o', 'c', 'k'});
    public static final String privacySoundKey = String.valueOf(new char[]{'i', 's', 'P', 'r', 'i', 'v', 'a', 'c', 'y', 'S', 'o',
            'u', 'n', 'd', 'E', 'n', 'a', 'b', 'l', 'e', 'd'});
    /**
     * Preference flag that saveAndUnlock sets after too many wrong patterns and clearUnlockFlag
     * removes on a pattern match.
     */
    public static final String errorKey = String.valueOf(new char[]{'o', 'n', 'T', 'h', 'r', 'e', 'e', 'E', 'r', 'r', 'o', 'r'});

    public static final String fingerprintPrintKey = String.valueOf(new char[]{'f', 'i', 'n', 'g', 'e', 'r', '_', 'p', 'r', 'i', 'n', 't'});
    public static final String lockDeviceKey = String.valueOf(new char[]{'l', 'o', 'c', 'k', '_', 'd', 'e', 'v', 'i', 'c', 'e'});
    public static final String safeDriveKey = String.valueOf(new char[]{'s', 'a', 'f', 'e', '_', 'd', 'r', 'i', 'v', 'e'});

    /**
     * Key under which recordUnlockTime saves the whole unlockTimes list.
     */
    public static final String errorEmailsKey = String.valueOf(new char[]{'E', 'r', 'r', 'o', 'r', 'E', 'm', 'a', 'i', 'l', 's'});
    public static final String thiefEmailKey = String.valueOf(new char[]{'t', 'h', 'i', 'e', 'f', '_', 'e', 'm', 'a', 'i', 'l'});
    public static final String emailKey = String.valueOf(new char[]{'e', 'm', 'a', 'i', 'l'});
    public static final String backendUrl = String.valueOf(new char[]{'h', 't', 't', 'p', ':', '/', '/', 'b', 'a', 'c', 'k',
            'e', 'n', 'd', '.', 'e', 'x', 'a', 'm', 'p', 'l', 'e', '/', 'b', 'a', 'c', 'k', 'e', 'n', 'd'});

    /**
     * True from showLock until dismiss, or until the overlay fails to attach. reset() does
     * nothing while it is true.
     */
    public static boolean locked;
    public static String pendingTag;
    /**
     * Set by hide and cleared by HideAnimationListener once the overlay is gone; being static, it
     * is shared by every LockScreen.
     */
    public static boolean unlockInProgress = false;
    /**
     * Created lazily and only ever appended to within this class, one timestamp per
     * recordUnlockTime call.
     */
    public static ArrayList<Long> unlockTimes;

    SharedPreferences prefs;
    /**
     * Main-looper handler created in showLock. It runs the hide task, the delayed lock sound and
     * the teardown messages, and reset sets it to null right after posting 1004.
     */
    Handler handler;
    Animation bottomToTopAnim;

    /**
     * Copied from showLock's playSound argument; playSound does nothing while this is false.
     */
    boolean soundEnabled = true;
    /**
     * Set from showLock's screenOff or from setInstantUnlock; while true, checkSafeDrive stops the
     * blow check instead of starting it.
     */
    boolean instantUnlock = false;
    AdView adView;
    WindowManager windowManager;
    /**
     * Model of the layout now shown; each showLayout call replaces it and message 1004 sets it to
     * null.
     */
    PatternState currentScreen;
    BlowCheckController blowCheck;
    /**
     * Non-null only from startFingerprint until message 1003 cancels the scan and clears it.
     */
    FingerprintHelper fingerprintController;
    private WindowManager.LayoutParams windowParams;
    private RelativeLayout.LayoutParams rootParams;
    private AudioManager audioManager;
    private MediaPlayer lockSound, unlockSound;
    private Animation topToBottomAnim;

    private PinController pinController;
    /**
     * When true, sendUnlockBroadcast skips analytics, saveAndUnlock does nothing and applyFlags
     * marks the screen model as selected.
     */
    private boolean deviceLock = false;
    /**
     * Items from the last showLock call, kept so that setInstantUnlock can run checkSafeDrive
     * again with them.
     */
    private ArrayList<Integer> pendingIds;
    private String titleSuffix = "";

    /**
     * Root binding that show inflates once; it holds the finger, pattern and pin child bindings,
     * and reset unbinds and drops it.
     */
    private LockLayoutBinding binding;

    public final static byte[] publicKeyBytes = new byte[]{'Y', 'O', 'U', 'R', '_', 'P', 'U', 'B', 'L', 'I', 'C', '_', 'K', 'E', 'Y'};

    /**
     * Builds, on demand, what the overlay needs, so repeat calls reuse whatever already exists.
     * That covers the portrait, non-focusable, translucent system-alert window params filling the
     * screen, the root layout params, both sound players and the root binding.
     */
    public void show(Context context, boolean playSound) {

        initAudio(context);

        if(windowManager == null) {

            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            windowParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.TYPE_SYSTEM_ALERT, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
            windowParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        }

        if(rootParams == null) {

            rootParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        }

        // The two players are created together here and released together by reset, which is why
        // reset checks only lockSound before releasing both.
        if(lockSound == null && unlockSound == null && playSound) {

            lockSound = MediaPlayer.create(context, R.raw.lock);
            lockSound.setAudioStreamType(AudioManager.STREAM_MUSIC);

            unlockSound = MediaPlayer.create(context, R.raw.unlock);
            unlockSound.setAudioStreamType(AudioManager.STREAM_MUSIC);
        }


        if(binding == null) {

            binding = DataBinder.inflate(LayoutInflater.from(context), R.layout.lock_layout, null, false);
            // Its first pass pushes its own (unset) model into the children: run it before the children get theirs.
            binding.executePendingBindings();
        }
    }

    /**
     * Releases the players, unbinds the three child bindings before the root one, destroys the ad
     * and drops every cached window and view object, so the next show rebuilds them from scratch.
     */
    public void reset() {

        if(!locked) {

            GridPattern.release();
            if(pinController != null) {

                pinController.detach();
            }

            if(lockSound != null) {

                lockSound.release();
                unlockSound.release();
            }

            if(binding != null && binding.pin != null) {

                binding.pin.unbind();
            }

            if(binding != null && binding.finger != null) {

                binding.finger.unbind();
            }

            if(binding != null && binding.pattern != null) {

                binding.pattern.unbind();
            }

            if(binding != null) {

                binding.unbind();
            }

            windowManager = null;
            windowParams = null;
            rootParams = null;
            audioManager = null;
            lockSound = null;
            unlockSound = null;
            binding = null;
            topToBottomAnim = null;
            bottomToTopAnim = null;
            pinController = null;

            if(adView != null) {

                adView.removeAllViews();
                adView.setAdListener(null);
                adView.destroy();
            }

            if(handler != null) {

                // Unbinding the current screen is posted as message 1004; the message keeps its
                // own reference to the handler even though the field is cleared next, and the next
                // showLock creates a new handler.
                handler.sendEmptyMessage(1004);
            }

            handler = null;
            adView = null;
        }
    }

    /**
     * Stops and drops the blow check, pauses the ad, clears locked, then leaves the window removal
     * to message 1003 on the main looper.
     */
    public void dismiss() {

        if(blowCheck != null) {

            blowCheck.stop();
            blowCheck = null;
        }

        try {

            if(adView != null) {

                adView.pause();
            }

            LockScreen.locked = false;
            if(handler != null) {

                handler.sendEmptyMessage(1003);
            }

        } catch (IllegalArgumentException ignored) {
        }
    }

    /**
     * Does nothing without overlay permission. Otherwise it stores the flags, shows one lock
     * layout, then starts the safe-drive check and the ad.
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void showLock(final Context context, final String packageName, Drawable icon, String label, final Bitmap bitmap,
                         ArrayList<Integer> items, boolean hasPattern, boolean wasData, boolean playSound,
                         final boolean autoSaved, boolean hasFingerprint, boolean deviceLock, boolean hasPin, boolean screenOff) {

        if(AppUtils.checkOverlayPermission(context)) {

            this.soundEnabled = playSound;
            this.deviceLock = deviceLock;
            this.instantUnlock = screenOff;
            pendingIds = items;

            if(handler == null) {

                handler = new Handler(Looper.getMainLooper(), new LockMessageHandler(this));
            }

            prefs = PreferenceManager.getDefaultSharedPreferences(context);

            // Muting music, the delayed lock sound and the lock broadcast happen only when wasData
            // is false.
            if(!wasData) {

                initAudio(context);

                // privacySoundKey defaults to true, so music is muted unless that preference was
                // turned off.
                if(prefs.getBoolean(privacySoundKey, true)) {

                    duckMusic();
                }

                if (!isSilent()) {

                    // The lock sound waits 500 ms on the handler and is skipped when the ringer
                    // volume is zero or there is no audio manager.
                    handler.postDelayed(new PlayLockSoundTask(this), TimeUnit.MILLISECONDS.toMillis(500));
                }

                context.sendBroadcast(new Intent(lockBroadcastAction).setPackage(context.getPackageName())
                        .putExtra(String.valueOf(packageExtraKey), packageName));
            }

            titleSuffix = "";

            // The suffix stays empty for the device lock or an empty package name.
            // sendAppUnlockBroadcast logs analytics only while it is empty.
            if(!deviceLock && packageName.length() > 0) {

                titleSuffix = ": " + AppUtils.getAppLabel(context, packageName);
            }

            // Set before a screen is built so that checkSafeDrive below sees the lock as active.
            locked = true;

            // The condition reduces to hasPattern, so the pattern view wins whenever it is set.
            // Example: hasPattern false, hasPin false and hasFingerprint true gives the
            // fingerprint layout, while all three false falls back to the PIN layout.
            if((hasPattern && hasPin) || hasPattern) {

                showPattern(context, bitmap, icon, wasData, label, packageName, autoSaved);

            } else if(hasPin || !hasFingerprint) {

                showPin(context, bitmap, icon, wasData, label, packageName, autoSaved);

            } else if(showView(context, bitmap, R.layout.finger_layout) != null) {

                currentScreen.setIconImage(icon);
                startFingerprint(context, packageName);
            }

            // Runs after the layout is shown, so locked already reflects any attach failure in
            // showView.
            checkSafeDrive(context, items);
            // autoSaved decides whether the ad is requested or hidden, but loadAd only does this
            // while adView is still null.
            loadAd(autoSaved);
        }
    }

    /**
     * Runs the safe-drive check again with the stored items; passing true stops a running blow
     * check. prefs must already be set by showLock.
     */
    public void setInstantUnlock(Context context, boolean saveInstantly) {

        instantUnlock = saveInstantly;
        checkSafeDrive(context, pendingIds);
    }

    /**
     * Unmutes music without the unlock sound and dismisses at once, skipping the hide animation
     * and any callback.
     */
    public void close() {

        restoreAudio(false);
        dismiss();
    }

    /**
     * Only the first callback is used, and it runs after dismiss.
     */
    public void hide(boolean playUnlockSound, LockCallback... postProcess) {

        unlockInProgress = true;

        restoreAudio(playUnlockSound);
        // binding must exist, so hide works only after show has run; the context comes from the
        // root view.
        postAnimateOut(binding.getRoot().getContext(), postProcess.length > 0 ? postProcess[0] : null);
    }

    @TargetApi(23)
    private void startFingerprint(final Context context, final String lastPackage) {

        // Each call makes a new helper; the callback carries the package name that the unlock
        // broadcast will report.
        fingerprintController = new FingerprintHelper(context);
        fingerprintController.authenticate(new FingerprintCallback(this, context, lastPackage));
    }

    /**
     * Arguments arrive by position from showLock: autoSaved here receives its wasData, and
     * oldState receives its autoSaved, which PatternCallback later passes to restoreUnlock.
     */
    private void showPattern(Context context, Bitmap image, Drawable icon, boolean autoSaved,
                             String instruction, final String recentApp, final boolean oldState) {

         GridPattern.display(showView(context, image, R.layout.pattern_layout), icon, autoSaved, instruction,
                 new PatternCallback(this, context, recentApp, image, oldState));
    }

    private void showPin(Context context, Bitmap image, Drawable icon, boolean wasSaved, String reason,
                         final String recovery, final boolean autoSaved) {

        // Created once and reused across locks until reset drops it; the ImageCallback receives
        // showLock's package name as recovery.
        if(pinController == null) {

            pinController = new PinController();
        }

        pinController.attach(showView(context, image, R.layout.pin_layout),
                icon, wasSaved, reason, new ImageCallback(this, context, recovery, image, autoSaved));
    }

    /**
     * Analytics are skipped for the device lock, but the broadcast is always sent, limited to
     * this package.
     */
    void sendUnlockBroadcast(Context context, String packageName, String lockMethod) {

        if(!deviceLock) {

            AnalyticsHelper.logSelectContent(context, "lock", "lockRegister" + titleSuffix, "type unlock: " + lockMethod);
        }

        context.sendBroadcast(new Intent(unlockBroadcastAction).setPackage(context.getPackageName())
                .putExtra(String.valueOf(packageExtraKey), packageName));
    }

    /**
     * Sends the pinExtraKey action with the first string under patternExtraKey, the second under
     * packageExtraKey and isInvalid under extraFlagKey; PatternCallback passes the saved pattern
     * first and the package name second.
     */
    void sendAppUnlockBroadcast(Context context, String packageName, String takenUrl,
                                String lockMethod, boolean isInvalid) {

        if(titleSuffix.length() == 0) {

            AnalyticsHelper.logSelectContent(context, "lock", "lockApp", "type unlock: " + lockMethod);
        }

        context.sendBroadcast(new Intent(pinExtraKey)
                .setPackage(context.getPackageName())
                .putExtra(String.valueOf(patternExtraKey), packageName)
                .putExtra(String.valueOf(packageExtraKey), takenUrl)
                .putExtra(extraFlagKey, isInvalid));
    }

    /**
     * Acts only when items are given, the safeDriveKey preference is on and the lock is showing.
     * The controller is created once and kept until dismiss, and the blow pattern result goes to
     * ItemsCallback. prefs is read here, so showLock must run first.
     */
    private void checkSafeDrive(Context context, ArrayList<Integer> blowPattern) {

        if(blowPattern != null && prefs.getBoolean(safeDriveKey, false) && locked) {

            if(blowCheck == null) {

                blowCheck = new BlowCheckController();
            }

            if(instantUnlock) {

                blowCheck.stop();

            } else {

                blowCheck.checkBlowPattern(context, blowPattern, new ItemsCallback(this, context, blowPattern));
            }
        }
    }

    /**
     * Does nothing for the device lock. Otherwise errorKey is set, then the hide animation runs
     * and ReadyCallback fires after dismiss.
     */
    private void saveAndUnlock(Context context, Bitmap image, boolean isSaved, boolean autoSaved,
                               SharedPreferences prefs) {

        if(!deviceLock) {

            prefs.edit().putBoolean(errorKey, true).apply();
            hide(true, new ReadyCallback(this, context, image, isSaved, autoSaved, prefs));
        }
    }

    void clearUnlockFlag(SharedPreferences prefs) {

        prefs.edit().remove(errorKey).apply();
    }

    void restoreUnlock(Context context, Bitmap savedSequence, SharedPreferences prefs, final boolean oldState) {

        // The background request starts on every call, whether or not the unlock below happens.
        runAsyncCheck(context); //Async call

        // Saving the error flag and unlocking happen only when the lockDeviceKey preference is on.
        if(PreferenceManager.getDefaultSharedPreferences(context).getBoolean(lockDeviceKey, false)) {

            // A missing value gives -1, so isSaved is true only when the stored int is exactly 1.
            int stateCheck = prefs.getInt(extraFlagKey, -1);

            saveAndUnlock(context, savedSequence, stateCheck == 1, oldState, prefs);
        }
    }

    private void runAsyncCheck(Context context) {

        // Runs on the shared thread pool, so it does not queue behind other AsyncTasks on the
        // serial executor.
        new RequestTask(this, context).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void recordUnlockTime(Context context, long timestamp) {

        // Saves the whole list on every call, so the stored copy matches the in-memory list after
        // each append.
        if(unlockTimes == null) {

            unlockTimes = new ArrayList<>();
        }

        unlockTimes.add(timestamp);
        AppUtils.saveObject(context, errorEmailsKey, unlockTimes);
    }

    private void loadAd(boolean adVisible) {

        // The ad view is looked up in the current screen only once; later calls keep whatever
        // visibility and listener were set then. currentScreen must have a view here.
        if(adView == null) {

            adView = currentScreen.getView().findViewById(R.id.adView);

            if(!adVisible) {

                adView.setVisibility(View.GONE);

            } else {

                adView.setAdListener(new AdOpenedListener(this));

                BannerRequest adRequest = new BannerRequest.Builder().build();
                adView.loadAd(adRequest);

            }
        }
    }

    /**
     * Music is always unmuted first.
     */
    private void restoreAudio(boolean playUnlockSound) {

        // Nothing happens before initAudio has run, because audioManager is still null.
        if(audioManager != null) {

            // API 23 and later unmute through adjustStreamVolume. Older releases undo both the
            // mute and the solo that duckMusic set.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_UNMUTE, 0);
            } else {

                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                audioManager.setStreamSolo(AudioManager.STREAM_MUSIC, false);
            }

            // The unlock sound plays only when asked for and the ringer volume is above zero.
            if(playUnlockSound && !isSilent()) {

                playSound(R.raw.unlock);
            }
        }
    }

    private void duckMusic() {

        // Mutes music only while music is playing; restoreAudio unmutes whether or not anything
        // was muted here.
        if(audioManager != null && audioManager.isMusicActive()) {

            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_MUTE, 0);
            } else {

                audioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                audioManager.setStreamSolo(AudioManager.STREAM_MUSIC, true);
            }
        }
    }

    private boolean isSilent() {

        // A missing audio manager counts as silent, as does a ring-stream volume of 0.
        return audioManager == null || audioManager.getStreamVolume(AudioManager.STREAM_RING) == 0;
    }

    void playSound(int resource) {

        // Any resource other than R.raw.lock plays the unlock sound. Both players must already
        // exist, which show ensures only when called with playSound true.
        if (soundEnabled) {

            if (resource == R.raw.lock) {

                lockSound.start();

            } else {

                unlockSound.start();
            }
        }
    }

    /**
     * Attach failures clear locked, and currentScreen is returned either way.
     */
    private PatternState showView(Context context, Bitmap background, int layoutIndex) {

        try {

            // Order matters: showLayout sets currentScreen, which the background, the window
            // attach and the entry animation all use, and the animation starts only after the view
            // is attached.
            showLayout(context, layoutIndex);
            setBackground(background);

            // getRootView of a child layout gives the top of its hierarchy, so the whole lock
            // layout becomes one window and showLayout's visibility settings pick which child
            // shows.
            windowManager.addView(currentScreen.getView().getRootView(), windowParams);

            animateIn(context);

            if(adView != null) {

                adView.resume();
            }

        } catch (IllegalArgumentException | WindowManager.BadTokenException | SecurityException | IllegalStateException ignored) {

            // Nothing is on screen, so the lock is not shown.
            locked = false;
        }

        return currentScreen;
    }

    /**
     * Each branch builds a fresh PatternState, binds it to one child layout, shows that child,
     * hides the other two and then applies the device-lock flag. Any other layout id leaves
     * currentScreen unchanged.
     */
    private void showLayout(Context context, int layoutIndex) {

        // show runs first because the child bindings used below come from the root binding it
        // inflates.
        show(context, soundEnabled);

        if(layoutIndex == R.layout.finger_layout) {

            binding.finger.setModel(currentScreen = new PatternState());

            currentScreen.setView(binding.finger.getRoot());
            currentScreen.setBinding(binding.finger);

            binding.finger.container.setVisibility(View.VISIBLE);

            binding.pattern.gridContainer.setVisibility(View.GONE);
            binding.pin.rootLayout.setVisibility(View.GONE);
            applyFlags();

        } else if(layoutIndex == R.layout.pattern_layout) {

            binding.pattern.setModel(currentScreen = new PatternState());

            currentScreen.setView(binding.pattern.getRoot());
            currentScreen.setBinding(binding.pattern);

            binding.pattern.gridContainer.setVisibility(View.VISIBLE);

            binding.finger.container.setVisibility(View.GONE);
            binding.pin.rootLayout.setVisibility(View.GONE);
            applyFlags();

        } else if(layoutIndex == R.layout.pin_layout) {

            binding.pin.setScreen(currentScreen = new PatternState());

            currentScreen.setView(binding.pin.getRoot());
            currentScreen.setBinding(binding.pin);

            binding.pin.rootLayout.setVisibility(View.VISIBLE);

            binding.finger.container.setVisibility(View.GONE);
            binding.pattern.gridContainer.setVisibility(View.GONE);
            applyFlags();
        }
    }

    private void applyFlags() {

        // Must run after currentScreen is assigned. It mirrors the device lock as the selected
        // state.
        currentScreen.setSelected(deviceLock);
    }

    private void setBackground(Bitmap background) {

        // The highlight follows whether a background bitmap was given; null clears both highlight
        // and image.
        if(background != null) {

            currentScreen.setHighlighted(true);
            currentScreen.setBackgroundImage(background);

        } else {

            currentScreen.setHighlighted(false);
            currentScreen.setBackgroundImage(null);
        }
    }

    private void postAnimateOut(Context context, LockCallback postProcess) {

        // Posted rather than run directly, so the hide animation starts on the main looper
        // whichever thread calls hide.
        handler.post(new HideAnimationTask(this, context, postProcess));
    }

    private void animateIn(Context context) {

        if(topToBottomAnim == null) {

            topToBottomAnim = AnimationUtils.loadAnimation(context, R.anim.top_to_bottom);
        }

        // Shows in 100 ms, while HideAnimationTask hides over 300 ms.
        topToBottomAnim.setDuration(TimeUnit.MILLISECONDS.toMillis(100));
        currentScreen.getView().startAnimation(topToBottomAnim);
    }

    Animation.AnimationListener createAnimListener(LockCallback postProcess) {

        // HideAnimationTask calls this on each run, so every hide gets a listener carrying its own
        // callback.
        return new HideAnimationListener(this, postProcess);
    }

    private void initAudio(Context context) {

        if(audioManager == null) {

            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
    }
}
