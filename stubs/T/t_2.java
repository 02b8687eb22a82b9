// Stands in for a media3 data-source exception under its obfuscated name (declaration only, library fragment).
package T;

import java.io.IOException;

public class t_2 extends IOException {
}
