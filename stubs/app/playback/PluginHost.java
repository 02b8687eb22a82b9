// Stands in for media3 MediaPeriodQueue (its analytics collector).
package app.playback;

public class PluginHost {
    public app.state.BindingState bindingState;
}
