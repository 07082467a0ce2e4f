/*
 * EventBus event with no fields; BetweenAdsFragment makes its no-ads button invisible when it
 * arrives.
 */
package aldanor.news;

public class BusEventHideHideAdsButton {
    public BusEventHideHideAdsButton() {
    }
}
