/*
 * Runs a filter in transposed direct form II and keeps its delay state between filter calls, so
 * successive blocks join without a break; denominator[0] is never read and is taken as 1.
 */
package unnamed;

public class IirFilter {
	private float[] state;
	private float[] denominator;
	private float[] numerator;
	private int order;

    public IirFilter(float[] denominator, float[] numerator, int order) {
    	this.denominator = denominator;
    	this.numerator = numerator;
    	this.order = order;
    	
    	this.state = new float[order];
	}
    
    private float filterSample(float x) {
    	float y = numerator[0] * x + state[0];
    	
    	// The last state slot is never written and stays zero.
    	for(int i = 0; i < this.order - 1; i++)
    		state[i] = numerator[i + 1] * x + state[i+1] - denominator[i + 1] * y;

    	return y;
    }
    
    public float[] filter(float[] x) {
      int K = x.length;
      float[] y = new float[K];
      
      for (int k = 0; k < K; k++)
        y[k] = filterSample(x[k]);
      
      return y;
    }
}
