// Stands in for kotlin-stdlib's ModuleNameRetriever.Cache (declaration only, library fragment).
package debug;

import java.lang.reflect.Method;

public final class ProbeState {
    public final Method getModuleMethod;
    public final Method getDescriptorMethod;
    public final Method nameMethod;

    public ProbeState(Method getModuleMethod, Method getDescriptorMethod, Method nameMethod) {
        this.getModuleMethod = getModuleMethod;
        this.getDescriptorMethod = getDescriptorMethod;
        this.nameMethod = nameMethod;
    }
}
