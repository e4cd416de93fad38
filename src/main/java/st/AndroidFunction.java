/*
 * Carries the STA activity from the host into GameCore, which keeps it in its function field.
 */
package st;

/**
 * What the game core may ask of the Android host: the activity it runs in.
 */
public class AndroidFunction {
	public final STA activity;

	public AndroidFunction(STA activity) {
		this.activity = activity;
	}
}
