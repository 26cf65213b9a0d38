package kankan.wheel.widget;

/**
 * Small replacement for android-wheel's change listener (outside code that can't be had): told of
 * every change of a wheel's current item.
 */
public interface OnWheelChangedListener {
	void onChanged(WheelView wheel, int oldValue, int newValue);
}
