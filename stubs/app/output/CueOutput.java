// Stands in for media3's cue output (the ImmutableList.Builder a subtitle parser adds to).
package app.output;

public interface CueOutput {
    void onCue(app.media.subtitle.CueEvent cues);
}
