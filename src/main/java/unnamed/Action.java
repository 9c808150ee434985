/*
 * Abstract base for work a subclass both executes and cancels.
 */
package unnamed;

public abstract class Action {
    abstract public void execute();
    abstract public void cancel();
}
