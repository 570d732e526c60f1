/*
 * A vertical LinearLayout that turns privacy links into stacked, clickable text rows. Each row
 * shows the item's link name. Clicking a row passes the item's address, name and local HTML to
 * PermitManager.openWebPage.
 */
package com.talriro.wypermitsdk.permit.ui;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talriro.wypermitsdk.core.PermitManager;
import com.talriro.wypermitsdk.util.DisplayUtil;
import com.talriro.wypermitsdk.permit.bean.PrivacyItem;

import java.util.List;

public class NegView extends LinearLayout {
    public NegView(Context context) {
        this(context, null);
    }

    public NegView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NegView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(LinearLayout.VERTICAL);
    }

    /**
     * Each call appends rows without clearing existing ones, so calling twice shows every link
     * twice. A null list throws NullPointerException at the for-each.
     */
    public void addPrivacyLinks(List<PrivacyItem> itemList,String color) {
        for (final PrivacyItem item:itemList) {
            TextView textView = new TextView(getContext());
            textView.setText(item.getLinkName());
            // A null or empty color falls back to the default blue before the first row is drawn.
            // The reassigned value is then reused for the remaining rows.
            if(TextUtils.isEmpty(color)){
                color= "#396BFF";
            }
            // Color.parseColor throws IllegalArgumentException for a non-empty string it cannot
            // parse, which stops adding rows.
            textView.setTextColor(Color.parseColor(color));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            // A newly created TextView has no layout params yet, so the null branch normally
            // supplies wrap_content params.
            LayoutParams layoutParams = (LayoutParams) textView.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.topMargin = DisplayUtil.dp2px(getContext(), 5.0F);
            textView.setLayoutParams(layoutParams);
            // item is final in the loop, so each listener captures its own row's item rather than
            // the last one.
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermitManager.getInstance().openWebPage(
                            getContext(), item.getLinkAddr(), item.getLinkName(),item.getLocalInnerHtml(),true);
                }
            });
            addView(textView);
        }
    }
}
