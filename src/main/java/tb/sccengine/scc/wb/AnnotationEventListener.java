package tb.sccengine.scc.wb;

import tb.mtgengine.mtg.wb.AnnotationListener;

/**
 * Remote annotation changes for a (document, page), handed to the kit that keeps the pages: the
 * meeting engine's AnnotationListener under the name the scc files use.
 */
public interface AnnotationEventListener extends AnnotationListener {
}
