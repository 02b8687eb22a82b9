package app.tts;

import android.net.Uri;

/** Lists the children of one document of the picked legacy tree. */
public final class LegacyTreeChildren implements u2.l {
    public final Uri treeUri;
    public final ShareExportHandler handler;

    public LegacyTreeChildren(Uri treeUri, ShareExportHandler handler) {
        this.treeUri = treeUri;
        this.handler = handler;
    }

    @Override
    public final Object a(Object documentId) {
        return ShareExportHandler.listChildDocuments(this.treeUri, this.handler, (String) documentId);
    }
}
