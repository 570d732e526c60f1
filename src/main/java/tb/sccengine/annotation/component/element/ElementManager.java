/*
 * Keeps the ordered list of annotation shapes along with an undo list, and keeps counters of paint
 * and non-paint items that the add, remove, undo and redo methods adjust alongside the list. Items
 * later in the list sit on top, and lookups by stroke or by point scan from the end backwards, so
 * the topmost match wins. addItem places bitmap items in a block at the front and re-sorts that
 * leading run by timestamp. undo moves the most recent eligible item to undoneItems, and redo
 * appends it back at the end. Interaction state (pressed, focused, pending and input item), the
 * viewport transform and the view scale are also held here for callers.
 */
package tb.sccengine.annotation.component.element;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import tb.sccengine.annotation.component.item.AnnotationShape;
import tb.sccengine.annotation.component.item.ElementType;
import tb.sccengine.annotation.component.item.ItemTypeMap;
import tb.sccengine.annotation.component.item.PathShape;
import tb.sccengine.annotation.component.item.Point2D;
import tb.sccengine.annotation.component.item.StrokeItem;
import tb.sccengine.annotation.model.SccStroke;

public final class ElementManager {
    private static final int NOT_FOUND = -1;
    private static final int DEFAULT_SIZE = 10;
    public AnnotationShape pressedItem;
    public AnnotationShape focusedItem;
    public AnnotationShape pendingItem;
    public AnnotationShape inputItem;
    /**
     * Set by the first initStrokeScale call, so the stroke rescale runs at most once for this
     * manager.
     */
    private boolean strokeScaleInitialized = false;
    public ViewportBounds transform;
    public float scale = 1.0f;
    /**
     * strokeCount tracks PAINT items in items and imageCount tracks every other kind; each add and
     * remove path updates them by hand rather than recounting the list.
     */
    public int strokeCount = 0;
    public int imageCount = 0;
    /**
     * Drawing order: index 0 is the bottom and the end is the top; addItem inserts bitmap items
     * into a leading block.
     */
    public ArrayList<AnnotationShape> items;
    /**
     * Holds items taken off by undo in the order they were removed; redo pops from the end, so the
     * most recently undone item returns first.
     */
    public ArrayList<AnnotationShape> undoneItems;
    /**
     * setScale copies scale here before overwriting it, so this holds the value from just before
     * the latest change.
     */
    float lastScale = 1.0f;

    /**
     * Stores consumed on the item and sets its index to the list size before insertion; for a
     * bitmap this can differ from where it actually lands. A null item is ignored and leaves both
     * counters unchanged.
     */
    public final void addItem(boolean consumed, AnnotationShape item) {
        if (item != null) {
            int insertIndex = this.items.size();
            item.consumed = consumed;
            item.index = this.items.size();

            // Bitmap elements are kept together at the front of the list
            if (item.kind == ElementType.BITMAP) {
                // Walks past the existing run of BITMAP items; e.g. with [B, B, P, P] the new
                // bitmap goes to index 2, after the other bitmaps and before the paint items.
                int i = 0;
                while (i < this.items.size() && this.items.get(i).kind == ElementType.BITMAP) {
                    i++;
                }
                insertIndex = i;
            }

            this.items.add(insertIndex, item);

            if (item.kind == ElementType.BITMAP) {
                // Re-sorts the leading items that pass isPlainStroke by their stroke timestamp, so
                // the new bitmap may move within that block.
                sortBitmapElementListsByCreateTime();
            }

            // Any kind other than PAINT counts as an image.
            if (item.kind == ElementType.PAINT) {
                this.strokeCount++;
            } else {
                this.imageCount++;
            }
        }
    }

    /**
     * Decrements the counter for the item's kind without first checking that the list held it;
     * removeItemIfPresent checks membership before touching the counters.
     */
    private void removeItem(AnnotationShape item) {
        if (item != null) {
            this.items.remove(item);
            if (item.kind == ElementType.PAINT) {
                this.strokeCount--;
            } else {
                this.imageCount--;
            }
        }
    }

    private void removeItemIfPresent(AnnotationShape item) {
        if (item != null && this.items.contains(item)) {
            this.items.remove(item);
            if (item.kind == ElementType.PAINT) {
                this.strokeCount--;
            } else {
                this.imageCount--;
            }
        }
    }

    /**
     * Scans from the top of the list down and returns the first PAINT or BITMAP item whose stroke
     * has the same id and uidOwner as the given one, or null when nothing matches or stroke is
     * null. PAINT items compare through item.path.stroke and BITMAP items through
     * item.stroke.stroke.
     */
    public final AnnotationShape findItemByStroke(SccStroke stroke) {
        AnnotationShape result = null;
        for (int i = this.items.size() - 1; i >= 0; i--) {
            AnnotationShape item = this.items.get(i);

            if (item.kind == ElementType.PAINT) {
                boolean bLogicallyEqual = false;
                PathShape pathObj = item.path;
                // Both fields must match, so the same stroke id under two different owners counts
                // as two different strokes.
                if (pathObj.stroke != null && stroke != null && pathObj.stroke.id == stroke.id) {
                    bLogicallyEqual = pathObj.stroke.uidOwner == stroke.uidOwner;
                }
                if (bLogicallyEqual) {
                    result = item;
                    break;
                }
            }

            if (item.kind == ElementType.BITMAP) {
                boolean bImageEqual = false;
                StrokeItem strokeObj = item.stroke;
                if (strokeObj.stroke != null && stroke != null && strokeObj.stroke.id == stroke.id) {
                    bImageEqual = strokeObj.stroke.uidOwner == stroke.uidOwner;
                }
                if (bImageEqual) {
                    result = item;
                    break;
                }
            }
        }
        return result;
    }

    private int getItemCount() {
        return this.items.size();
    }

    /**
     * Removes every non-BITMAP item, empties the whole undo list and zeroes strokeCount while
     * leaving imageCount as it is. Unlike clearItems, it does not call clear() on the removed
     * items.
     */
    public final boolean clearStrokeItems() {
        ArrayList<AnnotationShape> strokesToRemove = new ArrayList<>();
        for (AnnotationShape item : this.items) {
            if (!(item.kind == ElementType.BITMAP)) {
                strokesToRemove.add(item);
            }
        }

        this.items.removeAll(strokesToRemove);
        this.undoneItems.clear();
        this.strokeCount = 0;
        return false;
    }

    /**
     * Calls clear() on each item before dropping them all and resets both counters; returns true
     * only when the list was non-empty.
     */
    private boolean clearItems() {
        if (this.items.size() > 0) {
            Iterator<AnnotationShape> it = this.items.iterator();
            while (it.hasNext()) {
                it.next().clear();
            }
            this.items.clear();
            this.strokeCount = 0;
            this.imageCount = 0;
            return true;
        }
        return false;
    }

    /**
     * Calls clear() on each undone item before emptying the list; returns true only when there was
     * something to discard.
     */
    public final boolean clearUndoneItems() {
        if (this.undoneItems.size() > 0) {
            Iterator<AnnotationShape> it = this.undoneItems.iterator();
            while (it.hasNext()) {
                it.next().clear();
            }
            this.undoneItems.clear();
            return true;
        }
        return false;
    }

    /**
     * Reads the item's kind to pick the counter before removing it, since afterwards the index
     * would refer to a different item. The index must be non-negative; indexes at or past the size
     * return false.
     */
    private boolean removeElement(int index) {
        boolean result = false;
        if (this.items.size() > index) {
            if (this.items.get(index).kind == ElementType.PAINT) {
                this.strokeCount--;
            } else {
                this.imageCount--;
            }
            this.items.remove(index);
            result = true;
        }
        return result;
    }

    /**
     * Removes only the first item from the bottom whose PAINT path stroke or BITMAP stroke matches
     * both owner and stroke id, then decrements the counter for its kind.
     */
    private void removeItemByStrokeId(int uidOwner, int strokeId) {
        for (int i = 0; i < this.items.size(); i++) {
            AnnotationShape item = this.items.get(i);

            boolean matched = false;
            if (item.kind == ElementType.PAINT && item.path.stroke != null) {
                if (item.path.stroke.id == strokeId) {
                    if (item.path.stroke.uidOwner == uidOwner) {
                        matched = true;
                    }
                }
            }

            if (matched) {
                this.items.remove(i);
                this.strokeCount--;
                break;
            }

            boolean imageMatched = false;
            if (item.kind == ElementType.BITMAP && item.stroke.stroke != null) {
                if (item.stroke.stroke.id == strokeId) {
                    if (item.stroke.stroke.uidOwner == uidOwner) {
                        imageMatched = true;
                    }
                }
            }

            if (imageMatched) {
                this.items.remove(i);
                this.imageCount--;
                break;
            }
        }
    }

    /**
     * Removes every PAINT item whose path stroke belongs to uidOwner and lowers strokeCount by the
     * number removed; bitmap items of that owner stay in the list.
     */
    private boolean removeItemsByUid(int uidOwner) {
        ArrayList<AnnotationShape> itemsToRemove = new ArrayList<>();
        for (AnnotationShape item : this.items) {
            if (item.kind == ElementType.PAINT && item.path.stroke != null && item.path.stroke.uidOwner == uidOwner) {
                itemsToRemove.add(item);
            }
        }
        this.items.removeAll(itemsToRemove);
        this.strokeCount -= itemsToRemove.size();
        return false;
    }

    // Returns 0 when an item was moved to the undo list, 1 when nothing could be undone
    private int undo() {
        int result = 1;
        // Searches from the top for the most recent item that is consumed, not active and fails
        // isPlainStroke. Items made active through setPendingItem are passed over, e.g. with [A
        // consumed, B active] undo removes A.
        int i = this.items.size() - 1;
        while (true) {
            if (i < 0) {
                break;
            }
            if (this.items.get(i).consumed && !this.items.get(i).active && !this.items.get(i).isPlainStroke()) {
                this.strokeCount--;
                AnnotationShape item = this.items.remove(i);
                this.undoneItems.add(item);
                result = 0;
                break;
            }
            i--;
        }
        return result;
    }

    // Returns 0 when an item was restored, 1 when the undo list is empty
    private int redo() {
        int result;
        if (this.undoneItems.size() > 0) {
            // Takes the last undone item, so undo and redo behave as a stack. Its index is reset
            // to the end position because it is appended on top rather than returned to its former
            // slot.
            AnnotationShape item = this.undoneItems.remove(this.undoneItems.size() - 1);
            item.index = this.items.size();
            this.items.add(item);
            if (item.kind == ElementType.PAINT) {
                this.strokeCount++;
            } else {
                this.imageCount++;
            }
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }

    /**
     * Shifts an item by delta, with the branch chosen by the ItemTypeMap.elementTypes entry at
     * kind - 1, so kind values start at 1. Case 1 offsets the path; cases 2 and 3 move the stroke
     * item and recompute its visible rect against viewportRect.
     */
    private static void moveItem(RectF viewportRect, AnnotationShape item, Point2D delta) {
        float dx = delta.posX;
        float dy = delta.posY;

        switch (ItemTypeMap.elementTypes[item.kind - 1]) {
            case 1:
                if (item.path != null) {
                    PathShape pathShape = item.path;
                    pathShape.path.offset(dx, dy);
                    // Resets boundsPath and calls getSelectionPath after the offset, so any
                    // outline built there comes from the moved path.
                    pathShape.boundsPath.reset();
                    pathShape.getSelectionPath();
                }
                break;
            case 2:
            case 3:
                if (item.stroke != null) {
                    StrokeItem strokeItem = item.stroke;
                    strokeItem.moveBy(dx, dy);
                    item.stroke.computeVisibleRect(viewportRect);
                }
                break;
        }
    }

    /**
     * Applies a drag to a stroke item according to its dragHandle: 0 moves it, 1 through 8 resize
     * it by the delta, and other values leave it in place. The visible rect is recomputed whenever
     * item.stroke exists.
     */
    private static void transformItem(RectF viewportRect, AnnotationShape item, Point2D delta) {
        float originalX = delta.posX;
        float originalY = delta.posY;

        switch (ItemTypeMap.elementTypes[item.kind - 1]) {
            case 1:
                if (item.path != null) {
                }
                break;
            case 2:
            case 3:
                if (item.stroke != null) {
                    StrokeItem strokeItem = item.stroke;
                    switch (strokeItem.dragHandle) {
                        case 0:
                            strokeItem.moveBy(originalX, originalY);
                            break;
                        case 1:
                        case 2:
                        case 3:
                        case 4:
                            strokeItem.resizeBy(originalX, originalY);
                            break;
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            strokeItem.resizeBy(originalX, originalY);
                            break;
                    }
                    item.stroke.computeVisibleRect(viewportRect);
                }
                break;
        }
    }

    /**
     * Moves the item to the end of the list, the top of the drawing order, and returns its new
     * index; an item that was not in the list is still appended.
     */
    private int moveItemToTop(AnnotationShape item) {
        this.items.remove(item);
        this.items.add(item);
        return this.items.size() - 1;
    }

    /**
     * Performs the same reordering as moveItemToTop and returns the same last index.
     */
    private int moveItemToFront(AnnotationShape item) {
        this.items.remove(item);
        this.items.add(item);
        return this.items.size() - 1;
    }

    /**
     * Takes the leading run of items for which isPlainStroke holds, stopping at the first that
     * does not. It copies each one's stroke timestamp into id, sorts the run ascending and puts it
     * back at index 0. E.g. leading timestamps 30, 10, 20 come back as 10, 20, 30, and the items
     * after the run keep their places.
     */
    public final void sortBitmapElementListsByCreateTime() {
        ArrayList<AnnotationShape> itemsToSort = new ArrayList<>();
        for (int i = 0; i < this.items.size() && this.items.get(i).isPlainStroke(); i++) {
            this.items.get(i).id = this.items.get(i).stroke.stroke.timestamp;
            itemsToSort.add(this.items.get(i));
        }
        if (!itemsToSort.isEmpty()) {
            this.items.removeAll(itemsToSort);
            Collections.sort(itemsToSort, new BitmapCreateTimeComparator(this));
            this.items.addAll(0, itemsToSort);
        }
    }

    /**
     * First sorts the leading run, then sorts every item that fails isPlainStroke by its path
     * stroke timestamp and reinserts them after the isPlainStroke items. E.g. [P1 t=5, S, P2 t=2],
     * with S the only plain item, becomes [S, P2, P1].
     */
    private void sortPaintElementListsByCreateTime() {
        sortBitmapElementListsByCreateTime();
        ArrayList<AnnotationShape> itemsToSort = new ArrayList<>();
        int i = 0;
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            if (this.items.get(i2).isPlainStroke()) {
                i++;
            } else {
                this.items.get(i2).id = this.items.get(i2).path.stroke.timestamp;
                itemsToSort.add(this.items.get(i2));
            }
        }

        if (!itemsToSort.isEmpty()) {
            this.items.removeAll(itemsToSort);
            Collections.sort(itemsToSort, new CreateTimeComparator(this));
            this.items.addAll(i, itemsToSort);
        }
    }

    /**
     * Does the same as the second half of sortPaintElementListsByCreateTime, without re-sorting
     * the leading run first.
     */
    private void sortPaintItemsByCreateTime() {
        ArrayList<AnnotationShape> itemsToSort = new ArrayList<>();
        int i = 0;
        for (int i2 = 0; i2 < this.items.size(); i2++) {
            if (this.items.get(i2).isPlainStroke()) {
                i++;
            } else {
                this.items.get(i2).id = this.items.get(i2).path.stroke.timestamp;
                itemsToSort.add(this.items.get(i2));
            }
        }

        if (!itemsToSort.isEmpty()) {
            this.items.removeAll(itemsToSort);
            Collections.sort(itemsToSort, new CreateTimeComparator(this));
            this.items.addAll(i, itemsToSort);
        }
    }

    /**
     * Returns the index of the topmost PAINT item whose path has been drawn and contains the
     * point, or -1 when none does.
     */
    private int findHitStrokeIndex(Point2D point) {
        int result = -1;
        for (int i = this.items.size() - 1; i >= 0; i--) {
            AnnotationShape item = this.items.get(i);
            if ((item.kind == ElementType.PAINT) && item.path.drawn && item.path.contains(point)) {
                result = i;
                break;
            }
        }
        return result;
    }

    /**
     * Hit-tests from the top down and returns the first match, or null. Type code 1 from
     * ItemTypeLookup is tested on its drawn path and skipped when rectOnly is true; type code 3 is
     * tested through its stroke item; other codes never match.
     */
    public final AnnotationShape findItemAt(Point2D point, boolean rectOnly) {
        for (int i = this.items.size() - 1; i >= 0; i--) {
            AnnotationShape item = this.items.get(i);
            switch (ItemTypeLookup.elementTypes[item.kind - 1]) {
                case 1:
                    if (!rectOnly && item.path.drawn && item.path.contains(point)) {
                        return item;
                    }
                    break;
                case 3:
                    if (item.stroke.contains(point)) {
                        return item;
                    }
                    break;
            }
        }
        return null;
    }

    /**
     * Acts only on its first call, applying scale(1.0f, newScale) to every PAINT item's path;
     * later calls do nothing, even with a different scale.
     */
    private void initStrokeScale(float newScale) {
        if (!this.strokeScaleInitialized) {
            this.strokeScaleInitialized = true;
            for (int i = this.items.size() - 1; i >= 0; i--) {
                AnnotationShape item = this.items.get(i);
                if (item.kind == ElementType.PAINT) {
                    item.path.scale(1.0f, newScale);
                }
            }
        }
    }

    public ElementManager() {
        this.transform = null;
        this.items = new ArrayList<>();
        this.undoneItems = new ArrayList<>();
    }

    private void setScale(float newScale) {
        this.lastScale = this.scale;
        this.scale = newScale;
    }

    private float getLastScale() {
        return this.lastScale;
    }

    private float getScale() {
        return this.scale;
    }

    private AnnotationShape getPressedItem() {
        return this.pressedItem;
    }

    private void setPressedItem(AnnotationShape item) {
        this.pressedItem = item;
    }

    private AnnotationShape getFocusedItem() {
        return this.focusedItem;
    }

    private void setFocusedItem(AnnotationShape item) {
        this.focusedItem = item;
    }

    /**
     * Marks the item consumed and active before storing it; being active keeps undo from taking
     * it. A null argument leaves the current pending item in place.
     */
    private void setPendingItem(AnnotationShape item) {
        if (item != null) {
            item.consumed = true;
            item.active = true;
            this.pendingItem = item;
        }
    }

    private AnnotationShape getPendingItem() {
        return this.pendingItem;
    }

    /**
     * Returns a new list holding the same item objects, so reordering the copy leaves items
     * untouched, while changes to the shapes themselves are shared.
     */
    private ArrayList<AnnotationShape> copyItems() {
        ArrayList<AnnotationShape> copy = new ArrayList<>();
        copy.addAll(this.items);
        return copy;
    }

    /**
     * Returns the live undo list rather than a copy, so callers' changes affect redo.
     */
    private ArrayList<AnnotationShape> getUndoneItems() {
        return this.undoneItems;
    }

    private void setTransform(ViewportBounds newTransform) {
        this.transform = newTransform;
    }

    private ViewportBounds getTransform() {
        return this.transform;
    }

    /**
     * Out-of-range indexes, including negative ones, give null instead of throwing.
     */
    public final AnnotationShape getItem(int i) {
        AnnotationShape item = null;
        if (i >= 0 && i < this.items.size()) {
            item = this.items.get(i);
        }
        return item;
    }

    private int getStrokeCount() {
        return this.strokeCount;
    }

    private int getImageCount() {
        return this.imageCount;
    }
}
