// Stands in for media3 CueGroup.
package app.text;

public class CaptionGroup {
}
