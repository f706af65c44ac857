/*
 * Dashboard kinds. The chart adapter draws RevenueCost and Debt as a line chart and Pie as a pie
 * chart.
 */
package adapter;

enum DashboardType {
    RevenueCost, Debt, Pie
}
