/*
 * Each click switches between a two-line, end-ellipsized display and unlimited lines, with
 * _applyState setting both properties from the single expanded flag.
 */
package tb.mtguiengine.mtgui.view.textview;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

/**
 * 可展开的文本: 默认最多显示两行, 点击展开全文, 再次点击收起.
 */
public class MtgUIExpandableTextView extends AppCompatTextView {

    private static final int COLLAPSED_LINES = 2;
    private boolean mbExpanded = false;

    public MtgUIExpandableTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mbExpanded = !mbExpanded;
                _applyState();
            }
        });
        // Applied in the constructor, so the two-line limit replaces any maxLines or ellipsize
        // value set in XML.
        _applyState();
    }

    public void setContent(String content) {
        // New content always starts collapsed, even if the previous text was expanded.
        mbExpanded = false;
        setText(content);
        _applyState();
    }

    private void _applyState() {
        setMaxLines(mbExpanded ? Integer.MAX_VALUE : COLLAPSED_LINES);
        // The ellipsis is cleared when expanded so the full text shows without a truncation
        // marker.
        setEllipsize(mbExpanded ? null : TextUtils.TruncateAt.END);
    }
}
