/*
 * Holds everything drawn on one page of one document in an ElementManager and applies remote
 * stroke events to it. onStrokeAdd builds a path element from the stroke's points, or hands type-6
 * strokes to the shared SccPaintToolManager, which builds an image element. onStrokeAppend and
 * onStrokeModify find the existing element through findItemByStroke, and onStrokeRemove drops one
 * by stroke id and owner uid. The sort methods reorder elements by creation time and keep plain
 * strokes at the front.
 */
package tb.sccengine.annotation;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import tb.sccengine.annotation.component.SccPaintToolManager;
import tb.sccengine.annotation.component.element.CreateTimeComparator;
import tb.sccengine.annotation.component.element.ElementManager;
import tb.sccengine.annotation.component.element.StrokeTouchHandler;
import tb.sccengine.annotation.component.item.AnnotationShape;
import tb.sccengine.annotation.component.item.ElementType;
import tb.sccengine.annotation.component.item.PathShape;
import tb.sccengine.annotation.component.item.Point2D;
import tb.sccengine.annotation.component.item.StrokeItem;
import tb.sccengine.annotation.component.util.BitmapLoadUtil;
import tb.sccengine.annotation.component.util.ColorUtil;
import tb.sccengine.annotation.component.util.SCCAntLocalLog;
import tb.sccengine.annotation.model.SccPointTrack;
import tb.sccengine.annotation.model.SccStroke;

/**
 * 该类保存了当前docID下某一页的所有笔迹、图片
 */
public final class AnnotationPage {

    //文档ID
    public long docID = 0;
    //当前白板页面ID
    public long pageID = 0;
    //自己id
    public int selfUid = 0;
    //老师或文档的id
    public int ownerUid = 0;
    //背景图
    public int backgroundWidth = 0;
    public int backgroundHeight = 0;
    //画布上笔迹的真实宽高，默认取缓存的最大宽高
    public int profileWidth = BitmapLoadUtil.maxWidth;
    /**
     * Both profile sizes are copied from BitmapLoadUtil's static maximums when the page is
     * constructed. A later updateCacheSize therefore changes only pages created after it.
     */
    public int profileHeight = BitmapLoadUtil.maxHeight;

    //每个页面维护一份数据源
    public ElementManager mPageDataController;

    /**
     * This context is passed to SccPaintToolManager.getInstance on each image add or stroke
     * modify. That call re-runs the manager's initData with it.
     */
    public Context context;

    /**
     * The page starts with an empty ElementManager and holds no elements until onStrokeAdd is
     * called.
     */
    public AnnotationPage(int selfUid, int ownerUid, long docID, long pageID, Context context) {
        this.selfUid = selfUid;
        this.ownerUid = ownerUid;
        this.docID = docID;
        this.pageID = pageID;
        this.context = context;
        mPageDataController = new ElementManager();

        SCCAntLocalLog.info("[AnnotationPage] SSQQLL --> docID = " + docID + " profileWidth = " + profileWidth
                + ",  profileHeight = " + profileHeight);
    }

    public final int getProfileWidth() {
        return profileWidth;
    }

    public final int getProfileHeight(){
        return profileHeight;
    }

    /**
     * A null stroke or one with no points is ignored. isHistory matters only for image strokes,
     * where it is forwarded to insertRemoteImage.
     */
    public final void onStrokeAdd(SccStroke stroke, boolean isHistory) {
        if (stroke == null || stroke.points.size() <= 0) {
            return;
        }

        //判断点类型 增加, 6 为图片
        if (stroke.type == 6) {
            SCCAntLocalLog.info("[AnnotationPage]: onStrokeAdd kAnnotationImage filePath = " + stroke.text + " id = " + stroke.id+"  uidOwner = " + stroke.uidOwner+" timeStamp = "+stroke.timestamp);
            //创建一个图片元素
            AnnotationShape result = null;
            result = SccPaintToolManager.getInstance(context).insertRemoteImage(stroke , isHistory);
            // insertRemoteImage returns null when the bitmap cache refuses the image. In that case
            // nothing is added and the focused item stays as it was.
            if (result != null) {
                mPageDataController.focusedItem = result;
                mPageDataController.addItem(false, result);
            }
        } else {
            SCCAntLocalLog.info("[onStrokeAdd_Received] --> length = " + stroke.points.size() +" uidOwner = " + stroke.uidOwner +",  id = " + stroke.id+", type = "+(int) stroke.type);

            // Points stay in stroke units in the stroke and are multiplied by the page scale for
            // drawing. With scale 1.5, point (100, 40) is drawn at (150, 60).
            float scale = mPageDataController.scale;
            AnnotationShape annotationShape = new AnnotationShape(stroke.timestamp,
                    new PathShape(), ElementType.PATH);
            annotationShape.path.stroke = stroke;
            // Strokes of type 2 get alpha 100 out of 255; every other type is drawn fully opaque.
            annotationShape.path.color = ColorUtil.withAlpha(stroke.color ,(2 == stroke.type) ? 100 : 255);
            annotationShape.path.zOrder = stroke.width;
            annotationShape.path.phase = stroke.type;
            for (int i = 0 ; i < stroke.points.size() ; i++) {
                SccPointTrack point = stroke.points.get(i);
                if (i == 0) {
                    annotationShape.path.moveTo(false, point.x * scale, point.y * scale, new Point2D());
                } else {
                    annotationShape.path.lineTo(false, point.x * scale, point.y * scale, new Point2D());
                }
            }
            mPageDataController.addItem(false, annotationShape);
        }
    }

    public final void onStrokeAppend(SccStroke stroke) {
        // When no element matches the stroke, the appended points are dropped silently.
        if (stroke == null || stroke.points.size() <= 0) {
            return;
        }
        float scale = mPageDataController.scale;
        AnnotationShape item = mPageDataController.findItemByStroke(stroke);
        if (item != null ) {
            for (int i = 0; i < stroke.points.size(); i++) {
                SccPointTrack point = stroke.points.get(i);
                item.path.lineTo(false, point.x * scale, point.y * scale, new Point2D());
                // The raw, unscaled point is also stored on the element's stroke, so its track
                // grows with every append.
                item.path.stroke.points.add(point);
            }
        }

    }

    /**
     * Path elements are matched through path.stroke and image elements through stroke.stroke. Both
     * id and owner uid must match, and the matching counter is decremented. Elements of any other
     * kind are never removed here.
     */
    public final void onStrokeRemove(int removeUserId, int removeId) {
        ElementManager manager = mPageDataController;
        for (int i = 0; i < manager.items.size(); ++i) {
            AnnotationShape item = manager.items.get(i);

            if (item.kind == ElementType.PATH && item.path.stroke != null && item.path.stroke.id == removeId &&
                    item.path.stroke.uidOwner == removeUserId) {
                manager.items.remove(i);
                manager.strokeCount--;
                // Stopping at the first match keeps the index from shifting after remove(i). If
                // two elements share an id and owner, only the first goes.
                break;
            } else if (item.kind == ElementType.IMAGE && item.stroke.stroke != null && item.stroke.stroke.id == removeId &&
                    item.stroke.stroke.uidOwner == removeUserId) {
                manager.items.remove(i);
                manager.imageCount--;
                break;
            }
        }
    }

    public final void onRemoveAllStroke() {
        mPageDataController.clearStrokeItems();
    }

    // 按修改后的笔迹更新图片位置（当前正在被选中变换的图片除外）
    public final void onStrokeModify(final SccStroke stroke) {
        AnnotationShape item = mPageDataController.findItemByStroke(stroke);
        if (item != null) {
            StrokeTouchHandler c = SccPaintToolManager.getInstance(context).getBoardTouchController();
            // Only image elements move; a matching path element is left unchanged.
            boolean isSelectItem = c.canTransform && (c.selectedElement == item);
            if (!isSelectItem && item.kind == ElementType.IMAGE) {
                StrokeItem sitem = item.stroke;
                // Points 0 and 1 are the two corners in stroke units, each multiplied by the
                // item's own scale and cast to int. With scale 2, a corner at (10.4, 20) becomes
                // left 20, top 40.
                SccPointTrack p1 = stroke.points.get(0);
                SccPointTrack p2 = stroke.points.get(1);
                sitem.bounds.left = (int) (p1.x * sitem.scale);
                sitem.bounds.top = (int) (p1.y * sitem.scale);
                sitem.bounds.right = (int) (p2.x * sitem.scale);
                sitem.bounds.bottom = (int) (p2.y * sitem.scale);

                sitem.displayRect.left = sitem.bounds.left;
                sitem.displayRect.top = sitem.bounds.top;
                sitem.displayRect.right = sitem.bounds.right;
                sitem.displayRect.bottom = sitem.bounds.bottom;

                // The old path is reset before the stroke is replaced, so getPath rebuilds it
                // from the new corners.
                sitem.path.reset();
                sitem.stroke = stroke;
                sitem.getPath();

                if (mPageDataController.transform != null) {
                    item.stroke.computeVisibleRect(mPageDataController.transform.boardRect);
                }
            }
        }
    }

    //重新排序笔迹和图片
    public final void sortPaintElementListsByCreateTime() {
        // The manager's bitmap list is sorted first. Plain strokes are only counted. Every other
        // element gets its id from path.stroke.timestamp and is moved into a side list.
        if (mPageDataController != null) {
            mPageDataController.sortBitmapElementListsByCreateTime();
            ArrayList<AnnotationShape> list = new ArrayList<>();
            int idx = 0;
            for (int i = 0; i < mPageDataController.items.size(); i++)
            {
                if (mPageDataController.items.get(i).isPlainStroke())
                {
                    idx++;
                    continue;
                }

                mPageDataController.items.get(i).id = mPageDataController.items.get(i).path.stroke.timestamp;
                list.add(mPageDataController.items.get(i));
            }

            if (!list.isEmpty())
            {
                mPageDataController.items.removeAll(list);
                Collections.sort(list, new CreateTimeComparator(mPageDataController));
                // All non-plain items were removed, so index idx lands right after the plain
                // strokes. For example, [S, X, S, Y] becomes [S, S, then X and Y in comparator
                // order].
                mPageDataController.items.addAll(idx, list);
            }
        }

    }

    public final void sortBitmapElementListsByCreateTime() {
        if (mPageDataController != null) {
            mPageDataController.sortBitmapElementListsByCreateTime();
        }
    }

    public final int getImageCount() {
        // Returns 0 when the page has no ElementManager.
        if (mPageDataController == null) {
            return 0;
        } else {
            return mPageDataController.imageCount;
        }
    }


}
