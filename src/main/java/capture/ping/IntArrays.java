/*
 * Static helpers over a fixed sequence 1 to 5. copyPrefix returns a new array holding the first n
 * values, so 3 gives {1, 2, 3}; n above 5 or below 0 throws.
 */
package capture.ping;

public abstract class IntArrays {

    // 定义常量数组，包含从1到5的连续整数
    public static final int[] SEQUENCE = new int[]{1, 2, 3, 4, 5};

    // 复制前n个元素的数组
    public static int[] copyPrefix(int n)
    {
        // 创建一个新数组，长度为n
        int[] result = new int[n];

        // 使用System.arraycopy方法复制数组元素
        System.arraycopy(SEQUENCE, 0, result, 0, n);

        // 返回复制的数组
        return result;
    }

    // 将整数减一，0 时抛出 NullPointerException
    public static int decrement(int value) {
        if(value == 0) {
            throw null;
        }

        // 返回减一后的整数
        return value - 1;
    }
}
