/*
 * Empty public class with no fields or methods, so instances carry no state.
 */
package aldanor.news;

public class BusEventShowRewardedAd {
}
