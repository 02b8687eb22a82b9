/*
 * Binds a tree uri and handler into a one-argument function, so code walking the tree passes only
 * a document id. The static listChildDocuments does the listing, and its result is returned
 * unchanged.
 */
package app.tts;

import android.net.Uri;

import kotlin.jvm.functions.Function1;

/** Lists the children of one document of the picked legacy tree. */
public final class LegacyTreeChildren implements Function1 {
    public final Uri treeUri;
    public final ShareExportHandler handler;

    public LegacyTreeChildren(Uri treeUri, ShareExportHandler handler) {
        this.treeUri = treeUri;
        this.handler = handler;
    }

    @Override
    public final Object invoke(Object documentId) {
        return ShareExportHandler.listChildDocuments(this.treeUri, this.handler, (String) documentId);
    }
}
