package unnamed;

import android.util.Log;

import java.util.Arrays;

public class BlowAnalyzer {
	private static final String TAG = BlowAnalyzer.class.getSimpleName();
	
	private final float scale;
	private final int sampleRate;
	private final int windowSize;
	
	private float samples[];
	private float analysisBuffer[];
	int bufferPos = 0;
	short buffer[];
	
	private int state[] = {1, 0, 0, 0};
	private final IirFilter downsampler;

    /**
     * Create an analyzer object.
     * @param sampleRate sampling rate in Hz (16000 or 44100)
     * @param bitsPerSample resolution in bits (16)
     */
	public BlowAnalyzer(int sampleRate, int bitsPerSample) {
		// For 16 bits this is 2^-15, which maps shorts into [-1, 1).
		this.scale = (float)Math.pow(2.f, -(bitsPerSample-1));
		// 300 ms analysis window
		int windowSize = (int)(sampleRate*300*0.001);
		// The integer division already drops the odd sample, so 4800 stays 4800.
		this.windowSize = windowSize/2*2;  // window size is enforced to an even number (needed by the downsampling)
		
		int samplesDimension = 0;
		// downsampling from 44.1kHz to 22.05kHz (mono)
		if (sampleRate == 44100) {
			this.sampleRate = 22050;
			samplesDimension = windowSize/2;
			this.downsampler = this.createDownsampleFilter();
		}
		// 16kHz input is analyzed at its own rate
		else if (sampleRate == 16000) {
			this.sampleRate = sampleRate;
			samplesDimension = windowSize;
			this.downsampler = null;
		}
		else {
			// Any other rate leaves sampleRate at 0.
			Log.e(TAG, "Input sampling frequency not supported");
			this.sampleRate = 0;
			this.downsampler = null;
		}

		this.samples = new float[windowSize];
		this.analysisBuffer = new float[samplesDimension];
		this.buffer = new short[windowSize]; 
	}

    /**
     * Update the state given an input signal analysis frame.
     * @param frame array of shorts containing the audio frame
     * @return 2 if a blow has been recognized, 1 otherwise
     */
	public int analyze(short[] frame) {
		// frame must be no longer than samples; feed always passes the full window buffer.
		int len = frame.length;

		for (int k = 0; k < len; k++) {
			this.samples[k] = this.scale * frame[k];
		}

		if (this.downsampler != null) {
			this.samples = this.downsampler.filter(this.samples);
			// downsample through decimation
			for (int k = 0; k < len/2; k++) {
				this.analysisBuffer[k] = this.samples[2*k];
			}
			len = len/2;
		}
		else {
			// At 16 kHz analysisBuffer is the same array as samples, not a copy.
			this.analysisBuffer = this.samples;
		}

		// At 16 kHz the short average spans 81 samples (about 5 ms) and the long one 161 (about 10
		// ms).
		float shortLen = (float)Math.round(this.sampleRate * 0.005f) + 1.f;
		float longLen = (float)Math.round(this.sampleRate * 0.01f) + 1.f;

		// Initialize a mean filter for short and long term energy averaging
		float[] numeratorShort = new float[(int) shortLen];
		Arrays.fill(numeratorShort, 1.0f/shortLen);

		float[] numeratorLong = new float[(int) longLen];
		Arrays.fill(numeratorLong, 1.0f/longLen);

		// Square the signal
		float[] samplesSquared = new float[len];
		for (int k = 0; k < len; k++) {
			samplesSquared[k] = (float) Math.pow(this.analysisBuffer[k], 2);
		}

		// Mean filter design
		float[] denominatorShort = new float[numeratorShort.length];
		// A denominator of {1, 0, ...} makes each filter a plain moving average of the squared
		// samples.
		denominatorShort[0] = 1;
		IirFilter filterShort = new IirFilter(denominatorShort, numeratorShort, numeratorShort.length);

		float[] denominatorLong = new float[numeratorLong.length];
		denominatorLong[0] = 1;
		IirFilter filterLong = new IirFilter(denominatorLong, numeratorLong, numeratorLong.length);

		// Filter
		float[] avgEnergyShort = new float[numeratorShort.length];
		// New filters start from zero state, so the first 81 or 161 outputs of each window ramp
		// up.
		avgEnergyShort = filterShort.filter(samplesSquared);

		float[] avgEnergyLong = new float[numeratorLong.length];
		avgEnergyLong = filterLong.filter(samplesSquared);

		// Blow state machine
		BlowStateMachine stateMachine = new BlowStateMachine(this.sampleRate);

		boolean flag = false;
		for (int k = 0; k < len; k++) {
			// Update the state machine
			state = stateMachine.step(state, avgEnergyShort[k], avgEnergyLong[k], this.analysisBuffer[k]);

			// Blow has been detected
			if (state[0] == 3) {
				// A blow is reported if any sample in the window reached state 3, even if it
				// returned to stopped afterwards.
				flag = true;
			}
		}

		if (flag) {
			Log.i(TAG, "BLOW");
			return 2;
		} 
		else {
			Log.i(TAG, "NO BLOW");
			return 1;
		}
	}
	
    /**
     * Feed audio samples to the analyzer.
     * @param samples array of shorts containing the audio samples.
     * @return 0 while the analysis buffer is not full, else the result of {@link #analyze(short[])}
     */
	public int feed(short[] samples) {
		// Returns 0 whenever the window is not yet full.
		int msgRet = 0;
		int lenSamples = samples.length;
		
        // Example with a 4800 window and 1024-sample frames: four frames fill 4096, and the fifth
        // splits at 704. That triggers analysis and carries the other 320 samples over. A frame
        // must not be longer than the window.
        if (bufferPos + lenSamples < this.windowSize)
        {
    		// copy samples into the analyzer buffer and wait for the next frame
        	System.arraycopy(samples, 0, this.buffer, bufferPos, lenSamples);
        	bufferPos += lenSamples;
        }
        else {
        	int split = this.windowSize - bufferPos;
        	
    		// analyze the buffer as soon as is full
    		System.arraycopy(samples, 0, this.buffer, bufferPos, split);
			msgRet = this.analyze(this.buffer);
    		
    		// initialize the buffer with the frame remainder
    		bufferPos = lenSamples - split;
    		System.arraycopy(samples, split, buffer, 0, lenSamples - split);
        }
    	
    	return msgRet;
	}
	
	/**
	 * 36 symmetric taps, with an all-zero denominator, so it acts as a linear-phase FIR filter.
	 */
	private IirFilter createDownsampleFilter() {
		int filterOrder = 36;
		float[] filterNumerator = {0.0f, 0.0016006528f, 0.0013174535f, -0.0018692175f, -0.0043336134f,
                                   0.0f, 0.00846239f, 0.0070770504f, -0.009402724f, -0.019932922f,
                                   0.0f, 0.033512264f, 0.026943639f, -0.03560724f, -0.07875981f,
                                   0.0f, 0.19813289f, 0.3728592f, 0.3728592f, 0.19813289f,
                                   0.0f, -0.07875981f, -0.03560724f, 0.026943639f, 0.033512264f,
                                   0.0f, -0.019932922f, -0.009402724f, 0.0070770504f, 0.00846239f,
                                   0.0f, -0.0043336134f, -0.0018692175f, 0.0013174535f, 0.0016006528f, 0};

		float[] filterDenominator = new float[filterOrder];
		
		IirFilter downsampler = new IirFilter(filterDenominator, filterNumerator, filterOrder);
		return downsampler;
	}
}
