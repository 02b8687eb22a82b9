// Stands in for androidx DefaultItemAnimator (the lists and durations read).
package androidx.recyclerview.widget;

import java.util.ArrayList;

public class DefaultItemAnimator extends RecyclerView.ItemAnimator {
    public ArrayList pendingRemovals;
    public ArrayList pendingMoves;
    public ArrayList pendingChanges;
    public ArrayList pendingAdditions;
    public ArrayList movesList;
    public ArrayList changesList;
    public ArrayList additionsList;
    public long moveDuration;
    public long changeDuration;
}
