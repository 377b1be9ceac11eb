package waco.citylife.wheel.widget.adapters;

import android.content.Context;

/**
 * 数字滚轮：条目为 minValue 到 maxValue，可用 format（如 "%02d"）格式化
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

	private int minValue;
	private int maxValue;
	private String format;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, null, 0);
	}

	/**
	 * @param textLength 调用处传 2，与 "%02d" 的位数一致；文字长度由 format 决定，这里不再使用
	 */
	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int textLength) {
		super(context);
		this.minValue = minValue;
		this.maxValue = maxValue;
		this.format = format;
	}

	@Override
	protected CharSequence getItemText(int index) {
		// Index 0 is minValue: min 1, index 4 shows 5.
		int value = minValue + index;
		return format != null ? String.format(format, value) : Integer.toString(value);
	}

	@Override
	public int getItemsCount() {
		// Both ends included: 0 to 59 gives 60 items.
		return maxValue - minValue + 1;
	}
}
