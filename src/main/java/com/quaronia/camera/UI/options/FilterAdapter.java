/*
 * Shows one thumbnail per filter id in a RecyclerView. The row whose localized filter name equals
 * the stored "preference_filter" string (default "Original") gets a border in
 * FilterColors.selectedColor, and every other row gets normalColor. The thumbnail drawable is
 * picked by reading FilterSwitchMap.filterCases at the id minus one and switching on that value.
 * The preferences object is fetched once in the constructor but read again on each bind, so the
 * border follows a changed choice once the caller notifies the adapter. Clicks report the filter
 * id, not the row position, to the listener.
 */
package com.quaronia.camera.UI.options;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.xcamera.plus.R;
import com.quaronia.camera.FilterColors;
import com.quaronia.camera.FilterNames;
import com.quaronia.camera.FilterSwitchMap;

public final class FilterAdapter extends RecyclerView.Adapter {
    public FilterAdapter.OnFilterSelectedListener listener;
    private SharedPreferences preferences;
    /**
     * Ids are 1-based here, because binding indexes FilterSwitchMap.filterCases at id - 1. An id
     * of 0, or one past that array's length, throws ArrayIndexOutOfBoundsException.
     */
    int[] filterIds;
    private Context context;

    public FilterAdapter(Context context, int[] filterIds) {
        this.context = context;
        this.filterIds = filterIds;
        // The default SharedPreferences object is kept for the adapter's lifetime and reused on
        // every bind instead of being looked up each time.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_filter, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The stored value is a display name rather than an id. It is compared with the localized
        // string of the row's name resource, so it only matches text saved in the same language as
        // the current resources.
        String selectedFilter = this.preferences.getString("preference_filter", "Original");
        if (holder instanceof FilterAdapter.FilterViewHolder) {
            // String.equals makes this an exact, case-sensitive match. If the id's name resource
            // resolves to the same text as the preference, that row is framed as selected.
            if (selectedFilter.equals(this.context.getResources().getString(FilterNames.getNameRes(this.filterIds[position])))) {
                ((FilterViewHolder) holder).borderView.setBackgroundColor(FilterColors.selectedColor);
            } else {
                ((FilterViewHolder) holder).borderView.setBackgroundColor(FilterColors.normalColor);
            }

            // Pick the preview thumbnail for the filter
            ImageView iconView = ((FilterViewHolder) holder).iconView;
            int filterId = this.filterIds[position];
            int iconRes;
            // Case values 1 to 42 each pick the drawable with the same number. For id 5,
            // filterCases[4] is read, and if it holds 7 the row shows filter_7.
            switch (FilterSwitchMap.filterCases[filterId - 1]) {
                case 1:
                    iconRes = R.drawable.filter_1;
                    break;
                case 2:
                    iconRes = R.drawable.filter_2;
                    break;
                case 3:
                    iconRes = R.drawable.filter_3;
                    break;
                case 4:
                    iconRes = R.drawable.filter_4;
                    break;
                case 5:
                    iconRes = R.drawable.filter_5;
                    break;
                case 6:
                    iconRes = R.drawable.filter_6;
                    break;
                case 7:
                    iconRes = R.drawable.filter_7;
                    break;
                case 8:
                    iconRes = R.drawable.filter_8;
                    break;
                case 9:
                    iconRes = R.drawable.filter_9;
                    break;
                case 10:
                    iconRes = R.drawable.filter_10;
                    break;
                case 11:
                    iconRes = R.drawable.filter_11;
                    break;
                case 12:
                    iconRes = R.drawable.filter_12;
                    break;
                case 13:
                    iconRes = R.drawable.filter_13;
                    break;
                case 14:
                    iconRes = R.drawable.filter_14;
                    break;
                case 15:
                    iconRes = R.drawable.filter_15;
                    break;
                case 16:
                    iconRes = R.drawable.filter_16;
                    break;
                case 17:
                    iconRes = R.drawable.filter_17;
                    break;
                case 18:
                    iconRes = R.drawable.filter_18;
                    break;
                case 19:
                    iconRes = R.drawable.filter_19;
                    break;
                case 20:
                    iconRes = R.drawable.filter_20;
                    break;
                case 21:
                    iconRes = R.drawable.filter_21;
                    break;
                case 22:
                    iconRes = R.drawable.filter_22;
                    break;
                case 23:
                    iconRes = R.drawable.filter_23;
                    break;
                case 24:
                    iconRes = R.drawable.filter_24;
                    break;
                case 25:
                    iconRes = R.drawable.filter_25;
                    break;
                case 26:
                    iconRes = R.drawable.filter_26;
                    break;
                case 27:
                    iconRes = R.drawable.filter_27;
                    break;
                case 28:
                    iconRes = R.drawable.filter_28;
                    break;
                case 29:
                    iconRes = R.drawable.filter_29;
                    break;
                case 30:
                    iconRes = R.drawable.filter_30;
                    break;
                case 31:
                    iconRes = R.drawable.filter_31;
                    break;
                case 32:
                    iconRes = R.drawable.filter_32;
                    break;
                case 33:
                    iconRes = R.drawable.filter_33;
                    break;
                case 34:
                    iconRes = R.drawable.filter_34;
                    break;
                case 35:
                    iconRes = R.drawable.filter_35;
                    break;
                case 36:
                    iconRes = R.drawable.filter_36;
                    break;
                case 37:
                    iconRes = R.drawable.filter_37;
                    break;
                case 38:
                    iconRes = R.drawable.filter_38;
                    break;
                case 39:
                    iconRes = R.drawable.filter_39;
                    break;
                case 40:
                    iconRes = R.drawable.filter_40;
                    break;
                case 41:
                    iconRes = R.drawable.filter_41;
                    break;
                case 42:
                    iconRes = R.drawable.filter_42;
                    break;
                // Every branch assigns iconRes, so an unmatched case value, including 0, shows
                // filter_1 and the icon from a recycled row's earlier bind is always replaced.
                default:
                    iconRes = R.drawable.filter_1;
            }

            iconView.setImageResource(iconRes);
            // No handler is attached without a listener, and a recycled row then keeps the handler
            // from its previous bind.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // filterIds is read at click time using the position captured when the row
                        // was bound, so the id reported is whatever that slot holds then.
                        FilterAdapter.this.listener.onFilterSelected(FilterAdapter.this.filterIds[position]);
                    }
                });
            }
        }

    }

    @Override
    public final int getItemCount() {
        return this.filterIds.length;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int filterId);
    }

    private final class FilterViewHolder extends RecyclerView.ViewHolder {
        /**
         * The frame's background color is the only thing that shows whether the row is the
         * selected filter.
         */
        FrameLayout borderView;
        ImageView iconView;

        FilterViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(com.xcamera.plus.R.id.iv_filter);
            this.borderView = view.findViewById(com.xcamera.plus.R.id.fl_filter_border);
        }
    }
}
