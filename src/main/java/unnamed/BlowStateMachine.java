/*
 * Detects a blow sample by sample with a three-state machine. State 1 waits for a positive sample
 * near clipping. State 2 runs a bounded countdown that counts clipped samples and samples with
 * loud short-term energy. State 3 waits for enough quiet long-term energy before going back to 1.
 * step reads only the state code from the array it is given; the countdown and both counters live
 * in fields, so a new instance starts them at zero.
 */
package unnamed;

public class BlowStateMachine {

	private int countdown;
	private int highCount;
	private int sampleCount;

	private final int bitsPerSample;
	private final double clipMargin;
	private final double maxSample;
	private final double clipThreshold;
	private final float minDurationSec;
	private final float lowThreshold;
	private final float quietThreshold;
	private final float highCountThreshold;
	private final float minValue;
	private float minDurationSamples;
	private float minSamples;
	private int initialCount;

	/**
	 * At 16 kHz, initialCount is 1601 samples (about 100 ms) and minSamples is 321.
	 * clipThreshold is about 0.999 of full scale.
	 */
	public BlowStateMachine(int sampleRate) {
		this.clipMargin = 1e-3f;
		this.bitsPerSample = 16;
		this.maxSample = 1.0 - Math.pow(2.0, -(this.bitsPerSample - 1));
		this.clipThreshold = this.maxSample * (1 - clipMargin);
		this.minDurationSec = 0.02f;
		this.lowThreshold = 0.1f;
		this.quietThreshold = 0.004f;
		this.highCountThreshold = 10f;
		this.minValue = lowThreshold;

		this.initialCount = Math.round(sampleRate * 0.1f) + 1;
		this.minDurationSamples = Math.round(sampleRate * minDurationSec) + 1;
		this.minSamples = Math.round(minDurationSamples);
	}

	public int[] step(int[] state, float energyShort, float energyLong, float x) {
		// state {state, countdown, highCount, sampleCount}
		// states: 1 = stopped, 2 = started, 3 = in progress
		int[] newState = null;
		switch(state[0]) {
		case 1:
			// Only a positive peak opens a candidate; in state 2, clipped samples of either sign
			// are counted.
			if (x > clipThreshold) {
				countdown = initialCount;
				highCount = 0;
				sampleCount = 0;

				newState = new int[] {2, countdown, highCount, sampleCount};
				state = newState;
			}
			break;
		case 2:
			countdown--;

			if (Math.abs(x) > clipThreshold) {
				highCount++;

			}
			if (energyShort >= minValue) {
				sampleCount++;
			}

			// At 16 kHz this needs more than 10 clipped samples and at least 321 loud ones within
			// 1601 samples; the returned array keeps the count from before the reset.
			if (highCount > highCountThreshold && countdown >= 0 && sampleCount >= minSamples) {
				newState = new int[] {3, countdown, highCount, sampleCount};
				sampleCount = 0;
				state = newState;
			}
			else if (countdown <= 0) {
				newState = new int[] {1, countdown, highCount, sampleCount};
				state = newState;
			}
			break;
		case 3:
			// Quiet samples need not be consecutive; at 16 kHz the 322nd quiet sample ends the
			// blow.
			if (energyLong <= quietThreshold) {
				sampleCount++;
			}
			if (sampleCount > minSamples) {
				newState = new int[] {1, countdown, highCount, sampleCount};
				state = newState;
			}

			break;
		default:
			newState = new int[4];
			state = newState;
			break;
		}
		return state;
	}
}
