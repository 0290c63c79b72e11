// Stand-in for Forge (not served): only what glacier uses.
package net.minecraftforge.eventbus.api;

/**
 * Lacks Forge's getResult() and setResult() event result.
 */
public class Event {
    private boolean canceled;

    public Event() {
    }

    public boolean isCancelable() {
        return getClass().isAnnotationPresent(Cancelable.class);
    }

    public boolean isCanceled() {
        return canceled;
    }

    public void setCanceled(boolean cancel) {
        if (!isCancelable()) {
            throw new IllegalStateException(
                    "Attempted to call Event#setCanceled() on a non-cancelable event of type: " + getClass().getName());
        }
        canceled = cancel;
    }
}
