// Stands in for media3's Loader.UnexpectedLoaderException under its obfuscated name (declaration only, library fragment).
package l0;

import java.io.IOException;

public class m_2 extends IOException {
}
