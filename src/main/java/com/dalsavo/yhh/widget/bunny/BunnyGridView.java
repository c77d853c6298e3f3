/*
 * Lays out a fixed-width label beside a three-column grid of text cells, and tracks which cell was
 * last tapped. The grid's adapter reads the same list object that setDataArray and setDataList
 * refill. The item-click listener writes clickPosition, and getView reads it to paint one cell
 * highlighted and the rest plain. clickPosition starts at 0, so the first cell shows as selected
 * before any tap.
 */
package com.dalsavo.yhh.widget.bunny;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BunnyGridView extends RelativeLayout {
    private NoScrollGridView gridView;
    private GridViewAdapter gridViewAdapter;
    /**
     * Created here and passed by reference to the adapter. The setters clear and refill this same
     * list rather than replacing it, so the adapter keeps reading the current data.
     */
    private List<String> gridList;
    private TextView textView;
    private int color_select;
    private int color_select_un;

    /**
     * Index of the highlighted cell. Loading new data does not reset it, so after a list shorter
     * than clickPosition + 1 is loaded, no cell matches and none is highlighted.
     */
    private int clickPosition;

    public int getClickPosition() {
        return clickPosition;
    }

    public BunnyGridView(Context context) {
        super(context);
        init();
    }

    public BunnyGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BunnyGridView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Selected cells get this background with white text; unselected cells get a white
        // background with gray text (see getView).
        color_select = ContextCompat.getColor(getContext(), R.color.colorPrimary_lite);
        color_select_un = Color.WHITE;

        LayoutParams layoutParams_text = new LayoutParams((int) getResources().getDimension(R.dimen.width_bunny_grid_item), (int) getResources().getDimension(R.dimen.height_bunny_grid_item));
        LayoutParams layoutParams_edit = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        textView = new TextView(getContext());
        // The id gives the grid's RIGHT_OF rule below a target to anchor to; without it the grid
        // would not sit beside the label.
        textView.setId(R.id.text_cfl_remain);
        textView.setGravity(Gravity.END | Gravity.CENTER_VERTICAL);
        layoutParams_text.setMargins((int) getResources().getDimension(R.dimen.margin_home_left), 0, 0, 0);
        layoutParams_text.addRule(ALIGN_PARENT_TOP);
        textView.setLayoutParams(layoutParams_text);

        gridView = new NoScrollGridView(getContext());
        layoutParams_edit.addRule(RelativeLayout.RIGHT_OF, textView.getId());
        layoutParams_edit.setMargins(0, 0, (int) getResources().getDimension(R.dimen.margin_home_right), 0);
        gridView.setLayoutParams(layoutParams_edit);

        gridList = new ArrayList<>();
        gridViewAdapter = new GridViewAdapter(gridList);
        gridView.setAdapter(gridViewAdapter);
        gridView.setNumColumns(3);
        // Spacing values are in pixels, not dp.
        gridView.setHorizontalSpacing(15);
        gridView.setVerticalSpacing(15);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // Records the tap, then redraws every cell so the old highlight clears and the new
                // one appears.
                clickPosition = position;
                gridViewAdapter.notifyDataSetChanged();
            }
        });

        addView(textView);
        addView(gridView);
    }

    /**
     * Copies the array into the shared list and refreshes the grid; the previous clickPosition is
     * kept as it was.
     */
    public void setDataArray(String[] array) {
        gridList.clear();
        gridList.addAll(Arrays.asList(array));
        gridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Same as setDataArray but copies from a list; the caller's list is not kept, so later changes
     * to it are not seen.
     */
    public void setDataList(List<String> list) {
        gridList.clear();
        gridList.addAll(list);
        gridViewAdapter.notifyDataSetChanged();
    }

    public void setNumColumns(int numColumns) {
        gridView.setNumColumns(numColumns);
    }

    public void setText(String text) {
        textView.setText(text);
    }

    private class GridViewAdapter extends BaseAdapter {
        private List<String> list;
        private LayoutInflater inflater;

        GridViewAdapter(List<String> list) {
            this.list = list;
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int i) {
            return list.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                viewHolder = new ViewHolder();
                view = inflater.inflate(R.layout.grid_bunny_input, null);
                viewHolder.text_bunny_grid = (TextView) view.findViewById(R.id.text_bunny_grid);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // Both colors are set on every bind, because a recycled cell may still carry the
            // highlight it had at another position.
            view.setBackgroundColor(clickPosition == position ? color_select : color_select_un);
            viewHolder.text_bunny_grid.setText(list.get(position));
            viewHolder.text_bunny_grid.setTextColor(clickPosition == position ? Color.WHITE : 0xff8d8d8d);

            return view;
        }

        private class ViewHolder {
            TextView text_bunny_grid;
        }
    }
}
