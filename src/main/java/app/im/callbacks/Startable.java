/*
 * Component with a paired start and stop lifecycle.
 */
package app.im.callbacks;

public interface Startable {

    void start();

    void stop();
}
