package yu.ji.layout.ui.activity.sample;

/**
 * How SampleActivityBase shows a hint.
 */
public class ActivitySampleConfig {
	public enum HintType {
		Alert, Toast
	}
}
