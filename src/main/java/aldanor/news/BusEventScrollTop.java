/*
 * EventBus event with no fields whose type alone tells subscribers to act.
 */
package aldanor.news;

public class BusEventScrollTop {
    public BusEventScrollTop() {
    }
}
