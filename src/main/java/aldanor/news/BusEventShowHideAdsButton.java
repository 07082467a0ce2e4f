/*
 * Empty EventBus event; BetweenAdsFragment makes its no-ads button visible when it arrives.
 */
package aldanor.news;

public class BusEventShowHideAdsButton {
    public BusEventShowHideAdsButton() {
    }
}
