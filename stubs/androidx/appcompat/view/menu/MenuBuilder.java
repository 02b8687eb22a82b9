// Stands in for androidx.appcompat's MenuBuilder (declaration only, library fragment).
package androidx.appcompat.view.menu;

public class MenuBuilder {
}
