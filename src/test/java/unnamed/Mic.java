package unnamed;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays a script on the microphone, paced to real time (16 kHz): milliseconds of silence and of a
 * full-scale square wave in turn, starting with silence, then silence for good. A reader running
 * late catches up at once, so each sound is heard when the script says.
 */
class Mic implements ShadowAudioRecord.AudioRecordSource {

    private final int[] script;
    private long sample;
    private volatile long start; // of the script's clock, set by the first read
    private volatile AudioRecord record;
    static volatile int reads;

    private Mic(int... script) {
        this.script = script;
    }

    private static final Set<AudioRecord> heard = Collections.synchronizedSet(new HashSet<AudioRecord>());

    /** The next AudioRecord to read for the first time plays the script; any other one hears silence. */
    static Mic play(int... script) {
        final Mic mic = new Mic(script);
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            @Override
            public synchronized ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
                if (mic.record == null && heard.add(record)) mic.record = record;
                reads++;
                return record == mic.record ? mic : new Mic();
            }
        });
        return mic;
    }

    /** Waits (at most 20 s) for the first read, then until the script has played for ms. */
    void await(long ms) throws InterruptedException {
        for (int i = 0; i < 1000 && start == 0; i++) Thread.sleep(20);
        Thread.sleep(Math.max(0, start + ms - System.currentTimeMillis()));
    }

    /** Waits (at most 20 s) until the AudioRecord playing the script has been read, then stopped. */
    void awaitStopped() throws InterruptedException {
        for (int i = 0; i < 1000 && (record == null || record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING); i++) Thread.sleep(20);
    }

    private boolean loud(long ms) {
        boolean loud = false;
        for (int part : script) {
            if (ms < part) return loud;
            ms -= part;
            loud = !loud;
        }
        return false;
    }

    @Override
    public int readInShortArray(short[] audio, int offset, int size, boolean blocking) {
        for (int i = 0; i < size; i++, sample++) {
            audio[offset + i] = loud(sample / 16) ? (short) (sample % 2 == 0 ? 32767 : -32767) : 0;
        }
        if (start == 0) start = System.currentTimeMillis();
        try {
            Thread.sleep(Math.max(0, start + sample / 16 - System.currentTimeMillis()));
        } catch (InterruptedException ignored) {
        }
        return size;
    }
}
