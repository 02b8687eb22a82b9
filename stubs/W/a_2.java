// Stands in for media3's AnalyticsListener.EventTime under its obfuscated name: alias of app.analytics.EventContext.
package W;

public class a_2 extends app.analytics.EventContext {
    /** timeline. */
    public Object b;
    /** mediaPeriodId. */
    public h0.D_2 d;
}
