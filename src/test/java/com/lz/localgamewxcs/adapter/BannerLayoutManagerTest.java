/*
 * Lays out a RecyclerView of five fixed-size items with BannerLayoutManager in a 1080 by 400 box
 * and checks where the first pass puts them: item 0 centred, the next items to its right, and item
 * 4 placed directly to its left.
 */
package com.lz.localgamewxcs.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** BannerLayoutManager, which no screen uses today: its first layout in loop mode. */
@RunWith(RobolectricTestRunner.class)
public class BannerLayoutManagerTest {

    @Test
    public void loopPutsTheLastItemLeftOfTheFirst() {
        Context context = RuntimeEnvironment.getApplication();
        RecyclerView list = new RecyclerView(context);
        list.setLayoutManager(new BannerLayoutManager(context));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View item = new View(parent.getContext());
                // A fixed 300-pixel width makes every left edge computable from the 1080-pixel
                // width of the list.
                item.setLayoutParams(new RecyclerView.LayoutParams(300, 200));
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 5;
            }
        });
        // Exact specs give the list its full 1080 by 400 size, so the centring arithmetic below
        // holds.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 400);

        // items 0 to 2 from the centred first one, then item 4 wrapped to its left
        assertEquals(4, list.getChildCount());
        View first = list.getLayoutManager().findViewByPosition(0);
        View last = list.getLayoutManager().findViewByPosition(4);
        // Centred: (1080 - 300) / 2 = 390, and items 1 and 2 follow at 690 and 990 if laid edge to
        // edge.
        assertEquals(390, first.getLeft());
        assertEquals(90, last.getLeft());
        // Item 4 ends where item 0 starts, so its left edge is 390 - 300 = 90.
        assertEquals(first.getLeft(), last.getRight());
    }
}
