package app.animation;

public abstract class ArrayUtils {
    /**
     * The values 1 to n, one per constant of an enum held as ints.
     */
    public static int[] indices(int n) {
        int[] values = new int[n];
        for (int i = 0; i < n; i++) {
            values[i] = i + 1;
        }
        return values;
    }
}
