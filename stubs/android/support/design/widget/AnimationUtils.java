// Stand-in for the design library's AnimationUtils: linear interpolation between two values.
package android.support.design.widget;

public class AnimationUtils {
    public static int lerp(int start, int end, float fraction) {
        return start + Math.round(fraction * (end - start));
    }
}
