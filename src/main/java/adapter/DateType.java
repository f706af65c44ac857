/*
 * Dashboard date ranges. At item 1, an AllMonth RevenueCost item skips the second listener.
 */
package adapter;

enum DateType {
    Day, Month, AllMonth
}
