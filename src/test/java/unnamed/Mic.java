package unnamed;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

/**
 * Plays a script on the microphone, paced to real time (16 kHz): milliseconds of silence and of a
 * full-scale square wave in turn, starting with silence, then silence for good.
 */
class Mic implements ShadowAudioRecord.AudioRecordSource {

    private final int[] script;
    private long sample, start;
    static volatile int reads;

    private Mic(int... script) {
        this.script = script;
    }

    private static final Set<AudioRecord> heard = Collections.synchronizedSet(new HashSet<AudioRecord>());

    /** The next AudioRecord to read for the first time plays the script; any other one hears silence. */
    static void play(int... script) {
        final Mic mic = new Mic(script);
        ShadowAudioRecord.setSourceProvider(new ShadowAudioRecord.AudioRecordSourceProvider() {
            AudioRecord first;

            @Override
            public synchronized ShadowAudioRecord.AudioRecordSource get(AudioRecord record) {
                if (first == null && heard.add(record)) first = record;
                reads++;
                return record == first ? mic : new Mic();
            }
        });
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
