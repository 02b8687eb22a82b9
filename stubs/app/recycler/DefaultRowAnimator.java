// Stands in for androidx DefaultItemAnimator (the lists and durations read).
package app.recycler;

import java.util.ArrayList;

public class DefaultRowAnimator extends RowAnimator {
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
