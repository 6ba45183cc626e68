/*
 * Maps an index to minValue + index, so index 0 shows minValue and the last index shows maxValue.
 */
package service.suteng.com.suteng.util.wheelview;

/**
 * 滚轮的数字数据：从 minValue 到 maxValue 的整数，可按 format 格式化（如 "%02d"）。
 */
public class NumericWheelAdapter {

    private final int minValue;
    private final int maxValue;
    private final String format;

    public NumericWheelAdapter(int minValue, int maxValue) {
        this(minValue, maxValue, null);
    }

    public NumericWheelAdapter(int minValue, int maxValue, String format) {
        this.minValue = minValue;
        this.maxValue = maxValue;
        this.format = format;
    }

    /**
     * 第 index 项的文字；超出范围时为 null
     */
    public String getItem(int index) {
        if (index >= 0 && index < getItemsCount()) {
            int value = minValue + index;
            // With format "%02d", value 5 becomes "05"; with no format it is "5".
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    public int getItemsCount() {
        // The range is inclusive: 1 to 12 gives 12 items. If maxValue is below minValue the count
        // is zero or negative, and getItem then returns null for every index.
        return maxValue - minValue + 1;
    }
}
