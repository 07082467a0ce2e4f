/*
 * Empty EventBus event; it carries no data, and subscribers react to its type.
 */
package aldanor.news;

public class BusEventReloadNews {
    public BusEventReloadNews() {
    }
}
