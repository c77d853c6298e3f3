/*
 * Shows a label beside a grid of radio-style options, each cell an icon plus text, with one option
 * marked at a time. init reads the label, the option strings and the column count from XML into
 * radioName, dataList and numColumns, then builds the label and the grid. selectedPosition is
 * shared by the public setters, the getters and the adapter. A tap on a cell or a setter call
 * writes it, and each getView bind compares against it to choose the marked or unmarked icon. It
 * starts at 0, so the first option shows as marked before any input.
 */
package com.dalsavo.yhh.widget.bunny;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalsavo.yhh.R;
import com.dalsavo.yhh.widget.NoScrollGridView;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.buildins.UIUtil;

public class BunnyRadioView extends LinearLayout {
    private NoScrollGridView gridView;
    private GridViewAdapter gridViewAdapter;
    /**
     * Filled once from the radioItems attribute; the adapter reads this list directly as its data.
     */
    private List<String> dataList;

    private String radioName;


    /**
     * Stays 0 when the numColumns attribute is absent, and that 0 is passed to the grid as is.
     */
    private int numColumns;
    private int selectedPosition;

    public BunnyRadioView(Context context) {
        super(context);
        init(context, null, 0);
    }

    public BunnyRadioView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public BunnyRadioView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(Context context, AttributeSet attrs, int defStyleAttr) {
        dataList = new ArrayList<>();
        setOrientation(HORIZONTAL);

        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.BunnyRadioView, defStyleAttr,
                0);
        // Walking only the indices actually present leaves each field at its default when its
        // attribute is missing.
        int indexCount = typedArray.getIndexCount();
        for (int i = 0; i < indexCount; i++) {
            switch (typedArray.getIndex(i)) {
                case R.styleable.BunnyRadioView_radioName:
                    radioName = typedArray.getString(i);
                    break;
                case R.styleable.BunnyRadioView_radioItems:
                    CharSequence[] array = typedArray.getTextArray(i);
                    // A null or empty array adds nothing; otherwise each item is stored as a
                    // String, so three items give a dataList of size 3.
                    if (array != null && array.length > 0) {
                        for (CharSequence charSequence : array) {
                            dataList.add(charSequence.toString());
                        }
                    }
                    break;
                case R.styleable.BunnyRadioView_numColumns:
                    numColumns = typedArray.getInt(i, 0);
                    break;
            }
        }
        typedArray.recycle();

        LayoutParams layoutParams_text = new LayoutParams((int) getResources().getDimension(R.dimen.width_bunny_view_name), LayoutParams.WRAP_CONTENT);
        TextView textView = new TextView(getContext());
        if (!TextUtils.isEmpty(radioName)) {
            textView.setText(radioName);
        }
        textView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        layoutParams_text.setMargins((int) getResources().getDimension(R.dimen.margin_home_left), 0, 0, 0);
        textView.setLayoutParams(layoutParams_text);
        textView.setTextColor(ContextCompat.getColor(getContext(), R.color.textcolor_main_black));

        gridViewAdapter = new GridViewAdapter();
        gridView = new NoScrollGridView(getContext());
        gridView.setNumColumns(numColumns);
        gridView.setVerticalSpacing(UIUtil.dip2px(getContext(), 8));
        gridView.setAdapter(gridViewAdapter);

        addView(textView);
        addView(gridView);
    }

    /**
     * Looks up dataList at the current index. With an empty list, for example when radioItems was
     * absent, the lookup throws IndexOutOfBoundsException.
     */
    public String getSelectText() {
        return dataList.get(getSelectedPosition());
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void setNumColumns(int num) {
        gridView.setNumColumns(num);
    }

    /**
     * There is no range check. An index outside the list leaves every cell unmarked, and
     * getSelectText would then throw.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        gridViewAdapter.notifyDataSetChanged();
    }

    /**
     * Selects the first option equal to the string. Null, empty or unmatched input leaves the
     * selection unchanged.
     */
    public void setSelectedPosition(@org.jetbrains.annotations.Nullable String select) {
        if (!TextUtils.isEmpty(select)) {
            for (int i = 0; i < dataList.size(); i++) {
                if (dataList.get(i).equals(select)) {
                    setSelectedPosition(i);
                    return;
                }
            }
        }
    }

    private class GridViewAdapter extends BaseAdapter {
        /**
         * Icon resources for the marked and unmarked states.
         */
        private int select = R.mipmap.icon_radio_selet;
        private int unselect = R.mipmap.icon_radio_selet_un;
        private LayoutInflater inflater;

        GridViewAdapter() {
            inflater = LayoutInflater.from(getContext());
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public Object getItem(int i) {
            return dataList.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                view = inflater.inflate(R.layout.grid_view_bunnyradio, null);
                viewHolder = new ViewHolder();
                viewHolder.layout_bunny_radio = view.findViewById(R.id.layout_bunny_radio);
                viewHolder.text_bunny_radio = (TextView) view.findViewById(R.id.text_bunny_radio);
                viewHolder.image_bunny_radio = (ImageView) view.findViewById(R.id.image_bunny_radio);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            // The icon is set on every bind, because a recycled cell may still show the other
            // state.
            viewHolder.image_bunny_radio.setImageResource(selectedPosition == position ? select : unselect);
            viewHolder.text_bunny_radio.setText(dataList.get(position));

            // Attached to the cell's inner layout and reinstalled on every bind, so a recycled
            // cell reports its current position, not the one it was created for.
            viewHolder.layout_bunny_radio.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    selectedPosition = position;
                    // Redrawing every cell clears the previous mark. No callback reports the
                    // change, so outside code reads it through getSelectedPosition.
                    notifyDataSetChanged();
                }
            });

            return view;
        }

        private class ViewHolder {
            View layout_bunny_radio;
            TextView text_bunny_radio;
            ImageView image_bunny_radio;
        }
    }
}
