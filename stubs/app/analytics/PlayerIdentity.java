// Stands in for media3 PlayerId.
package app.analytics;

public class PlayerIdentity {
}
