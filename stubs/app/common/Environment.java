// Stands in for media3 Player.
package app.common;

public class Environment {
}
