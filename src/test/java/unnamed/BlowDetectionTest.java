/*
 * Tests blow detection from raw samples up. BlowAnalyzer scores single 4800-sample windows, which
 * are 300 ms at 16 kHz. WaveDetector turns a Mic script of alternating silence and full-scale tone
 * into event codes. BlowCheckController compares what it hears with an expected pattern. The tests
 * also start and stop the detector and its processor thread, which must not hang or crash.
 * Mic.play installs the AudioRecord source before each run, and tearDown clears that source after
 * a short pause.
 */
package unnamed;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

/** Blows are placed in the detector's 300 ms windows to keep gaps far from the 500 ms, 1 s and 3 s limits. */
@RunWith(RobolectricTestRunner.class)
public class BlowDetectionTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Both the microphone feature and the RECORD_AUDIO permission are granted, so any check
        // for either one finds it.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_MICROPHONE, true);
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        Thread.sleep(300);
        ShadowAudioRecord.clearSource();
    }

    @Test
    public void aBlowIsAShortFullScaleBurstThatGoesAboveZero() {
        // Only the 400-sample alternating burst scores 2. A 200-sample burst, a 3800-sample burst
        // that never goes above zero, and plain silence all score 1.
        assertEquals(2, analyze(burst(400, (short) 32767, (short) -32767)));
        assertEquals(1, analyze(burst(200, (short) 32767, (short) -32767)));
        assertEquals(1, analyze(burst(4800, (short) -32767, (short) -32767)));
        assertEquals(1, analyze(new short[4800]));
    }

    @Test
    public void at44kHzABurstIsTimedAsAt16kHz() {
        // 25 ms and 12.5 ms of a clipped pop, as in the 400 and 200 sample bursts at 16 kHz
        assertEquals(2, new BlowAnalyzer(44100, 16).analyze(burst(1102, (short) 32767, (short) 32767)));
        assertEquals(1, new BlowAnalyzer(44100, 16).analyze(burst(551, (short) 32767, (short) 32767)));
    }

    @Test
    public void aStopRightAfterTheStartEndsTheProcessor() throws Exception {
        // The processor belongs to a fresh WaveDetector that has no adapter selected.
        final SequenceHandler<WaveEvent, WaveListener>.ProcessorThread processor = new WaveDetector().new ProcessorThread();
        // Start and stop run on another thread, so a hang shows up as that thread still being
        // alive after the 2 s join instead of blocking the test.
        Thread caller = new Thread(new Runnable() {
            @Override
            public void run() {
                processor.startThread();
                processor.stopThread();
            }
        });
        caller.start();
        caller.join(2000);
        assertFalse(caller.isAlive());
    }

    @Test
    public void aStoppedDetectorStartedAgainDoesNotCrash() throws Exception {
        final List<Throwable> crashes = new CopyOnWriteArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // The default handler catches exceptions thrown on any thread, so a crash on a detector
        // thread ends up in crashes; the old handler is put back afterwards.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable e) {
                crashes.add(e);
            }
        });
        // An empty script means the record that reads it only ever hears silence.
        Mic.play();
        BlowDetector detector = new BlowDetector();
        detector.start();
        detector.stop();
        detector.start();
        Thread.sleep(500);
        Thread.setDefaultUncaughtExceptionHandler(old);
        assertEquals(new ArrayList<Throwable>(), crashes);
    }

    /**
     * Scripts give milliseconds that alternate, starting with silence. In the first call,
     * 600,100,1500,... means 0.6 s quiet, a 0.1 s blow, then 1.5 s quiet, and so on. The parts add
     * up to 6900 ms, so listening for 9000 ms leaves 2.1 s of silence after the 2 s tone.
     */
    @Test
    public void shapesGiveCodesAndSilenceEndsABlow() throws Exception {
        // single, double, steady for 2 s, then silence
        assertEquals(Arrays.asList(2, 5, 0, 1), codes(new WaveDetector(), 9000, 600, 100, 1500, 100, 500, 100, 2000, 2000));
        // short blow followed by a steady one
        assertEquals(Arrays.asList(3, 4), codes(new WaveDetector(), 6000, 1200, 100, 500, 2200));
        // steady for 2 s without repeats
        assertEquals(Arrays.asList(0), codes(new WaveDetector(1000, 500, 0), 3500, 600, 2000));
    }

    @Test
    public void aCheckComparesEarlyWhenThreeSecondsPassWithoutABlow() throws Exception {
        // Both scripts are two 100 ms blows checked against the pattern [2, 2]. They are 1.5 s
        // apart in the first and 4.5 s apart in the second, which is past the 3 s limit.
        assertEquals("pass", check(600, 100, 1500, 100));
        assertEquals("fail", check(600, 100, 4500, 100));
    }

    private static int analyze(short[] window) {
        return new BlowAnalyzer(16000, 16).analyze(window);
    }

    /**
     * Fills alternating up and down samples from index 1000 of a zeroed 4800-sample window and
     * stops at the window's end. For example, burst(400, ...) fills indices 1000 to 1399.
     */
    private static short[] burst(int length, short up, short down) {
        short[] window = new short[4800];
        for (int i = 0; i < length && 1000 + i < window.length; i++) window[1000 + i] = i % 2 == 0 ? up : down;
        return window;
    }

    /**
     * Events are collected in a CopyOnWriteArrayList because the listener can run on a detector
     * thread while the test thread reads the list.
     */
    private List<Integer> codes(WaveDetector detector, long listenMs, int... script) throws Exception {
        // The script is installed before the detector starts, so the detector's AudioRecord is the
        // first one read and plays it.
        Mic mic = Mic.play(script);
        final List<Integer> codes = new CopyOnWriteArrayList<>();
        detector.selectAdapter(new MicrophoneSensorAdapter(detector, app));
        detector.addListener(new WaveListener() {
            @Override
            public void onDetectorEvent(WaveEvent event) {
                codes.add(event.getValue());
            }
        });
        detector.start();
        // The wait counts from the first read, not from start(), so a slow start doesn't cut the
        // script short.
        mic.await(listenMs);
        detector.stop();
        // The copy keeps events that arrive after stop() out of the result.
        return new ArrayList<>(codes);
    }

    private String check(int... script) throws Exception {
        Mic.play(script);
        final BlockingQueue<String> results = new LinkedBlockingQueue<>();
        BlowCheckController controller = new BlowCheckController();
        // The expected pattern is two blows that each score 2.
        controller.checkBlowPattern(app, new ArrayList<>(Arrays.asList(2, 2)), new BlowCheckController.CheckListener() {
            @Override
            public void onPass() {
                results.add("pass");
            }

            @Override
            public void onFail() {
                results.add("fail");
            }
        });
        String first = results.poll(20, TimeUnit.SECONDS);
        // the app stops itself on a pass; stop() must not run twice
        String next = "pass".equals(first) ? null : results.poll(2, TimeUnit.SECONDS);
        if (!"pass".equals(first) && !"pass".equals(next)) controller.stop();
        // When the first result is not a pass, a second one may follow; for example, a fail and
        // then a pass gives "fail, pass".
        return next == null ? first : first + ", " + next;
    }
}
