/*
 * Stand-in for ReadableBottomBar (com.iammert.library.readablebottombar), a bottom navigation bar
 * that is not served here. Its tabs come from the XML resource its rbb_tabs attribute names, one
 * <tab text="..." icon="@drawable/..."/> each; every tab shows its icon over its text, the
 * selected one in full colour, and a tap selects the tab and tells the listener its index.
 * Members: the ones the app calls.
 */
package com.iammert.library.readablebottombar;

import android.content.Context;
import android.content.res.TypedArray;
import android.content.res.XmlResourceParser;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;

public class ReadableBottomBar extends LinearLayout {

    public interface ItemSelectListener {
        void onItemSelected(int index);
    }

    private ItemSelectListener listener;

    public ReadableBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        int attr = context.getResources().getIdentifier("rbb_tabs", "attr", context.getPackageName());
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{attr});
        int tabs = a.getResourceId(0, 0);
        a.recycle();
        if (tabs != 0) readTabs(tabs);
        select(0);
    }

    private void readTabs(int xml) {
        XmlResourceParser parser = getResources().getXml(xml);
        try {
            for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                if (e == XmlPullParser.START_TAG && "tab".equals(parser.getName())) {
                    addTab(parser.getAttributeValue(null, "text"), parser.getAttributeResourceValue(null, "icon", 0));
                }
            }
        } catch (XmlPullParserException | IOException e) {
            throw new IllegalStateException("bad tabs resource", e);
        } finally {
            parser.close();
        }
    }

    private void addTab(String text, int icon) {
        TextView tab = new TextView(getContext());
        tab.setText(text);
        tab.setGravity(Gravity.CENTER);
        tab.setCompoundDrawablesWithIntrinsicBounds(0, icon, 0, 0);
        int index = getChildCount();
        tab.setOnClickListener(v -> {
            select(index);
            if (listener != null) listener.onItemSelected(index);
        });
        addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
    }

    private void select(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setSelected(i == index);
            getChildAt(i).setAlpha(i == index ? 1f : 0.45f);
        }
    }

    public void setOnItemSelectListener(ItemSelectListener listener) {
        this.listener = listener;
    }
}
