/*
 * Empty event that BetweenAdsFragment posts when the user confirms the no-ads subscription dialog.
 */
package aldanor.news;

public class BusEventStartSubscription{
    public BusEventStartSubscription() {
    }
}
