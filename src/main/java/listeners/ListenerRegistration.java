/*
 * Single-method interface; each implementation decides what unregister releases.
 */
package listeners;

public interface ListenerRegistration {
	void unregister();
}
