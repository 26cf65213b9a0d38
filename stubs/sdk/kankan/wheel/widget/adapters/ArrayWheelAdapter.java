package kankan.wheel.widget.adapters;

import android.content.Context;

/**
 * Small replacement for android-wheel's array adapter (outside code that can't be had): the items
 * of an array, counted and shown as their text.
 */
public class ArrayWheelAdapter<T> {
	private final T[] items;

	public ArrayWheelAdapter(Context context, T[] items) {
		this.items = items;
	}

	public int getItemsCount() {
		return items.length;
	}

	public CharSequence getItemText(int index) {
		return index >= 0 && index < items.length ? String.valueOf(items[index]) : null;
	}
}
