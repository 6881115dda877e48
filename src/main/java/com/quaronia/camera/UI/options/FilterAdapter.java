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

import com.facebook.ads.R;
import com.quaronia.camera.FilterColors;
import com.quaronia.camera.FilterNames;
import com.quaronia.camera.FilterSwitchMap;

/**
 * Shows one thumbnail per filter id. The row for the filter named in "preference_filter" gets the
 * selected border color.
 */
public final class FilterAdapter extends RecyclerView.Adapter {
    public FilterAdapter.OnFilterSelectedListener listener;
    private SharedPreferences preferences;
    int[] filterIds;
    private Context context;

    public FilterAdapter(Context context, int[] filterIds) {
        this.context = context;
        this.filterIds = filterIds;
        // The preferences object is fetched once, but the selection is read again on every bind. A
        // changed selection therefore shows once the rows are rebound.
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.color.button_material_dark, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        String selectedFilter = this.preferences.getString("preference_filter", "Original");
        if (holder instanceof FilterAdapter.FilterViewHolder) {
            // Matches the stored value against the filter's name resource text in the current
            // locale. "Original" is the default when nothing is stored.
            if (selectedFilter.equals(this.context.getResources().getString(FilterNames.getNameRes(this.filterIds[position])))) {
                ((FilterViewHolder) holder).borderView.setBackgroundColor(FilterColors.selectedColor);
            } else {
                ((FilterViewHolder) holder).borderView.setBackgroundColor(FilterColors.normalColor);
            }

            // Pick the preview thumbnail for the filter
            ImageView iconView = ((FilterViewHolder) holder).iconView;
            int filterId = this.filterIds[position];
            int iconRes;
            // Filter ids are 1-based, so id 1 reads filterCases[0]. An id of 0, or one past the
            // array length, throws ArrayIndexOutOfBoundsException. The mapped case number, not the
            // id itself, picks the thumbnail.
            switch (FilterSwitchMap.filterCases[filterId - 1]) {
                case 1:
                    iconRes = R.attr.paddingTopNoTitle;
                    break;
                case 2:
                    iconRes = R.attr.resize_mode;
                    break;
                case 3:
                    iconRes = R.attr.listLayout;
                    break;
                case 4:
                    iconRes = R.attr.preserveIconSpacing;
                    break;
                case 5:
                    iconRes = R.attr.progressBarPadding;
                    break;
                case 6:
                    iconRes = R.attr.listPreferredItemHeightLarge;
                    break;
                case 7:
                    iconRes = R.attr.listPreferredItemPaddingRight;
                    break;
                case 8:
                    iconRes = R.attr.logo;
                    break;
                case 9:
                    iconRes = R.attr.logoDescription;
                    break;
                case 10:
                    iconRes = R.attr.panelMenuListWidth;
                    break;
                case 11:
                    iconRes = R.attr.popupMenuStyle;
                    break;
                case 12:
                    iconRes = R.attr.ratingBarStyleSmall;
                    break;
                case 13:
                    iconRes = R.attr.listChoiceBackgroundIndicator;
                    break;
                case 14:
                    iconRes = R.attr.listMenuViewStyle;
                    break;
                case 15:
                    iconRes = R.attr.listPopupWindowStyle;
                    break;
                case 16:
                    iconRes = R.attr.listPreferredItemPaddingLeft;
                    break;
                case 17:
                    iconRes = R.attr.maxButtonHeight;
                    break;
                case 18:
                    iconRes = R.attr.multiChoiceItemLayout;
                    break;
                case 19:
                    iconRes = R.attr.navigationContentDescription;
                    break;
                case 20:
                    iconRes = R.attr.navigationIcon;
                    break;
                case 21:
                    iconRes = R.attr.navigationMode;
                    break;
                case 22:
                    iconRes = R.attr.paddingBottomNoButtons;
                    break;
                case 23:
                    iconRes = R.attr.layoutManager;
                    break;
                case 24:
                    iconRes = R.attr.paddingEnd;
                    break;
                case 25:
                    iconRes = R.attr.panelBackground;
                    break;
                case 26:
                    iconRes = R.attr.panelMenuListTheme;
                    break;
                case 27:
                    iconRes = R.attr.popupTheme;
                    break;
                case 28:
                    iconRes = R.attr.progressBarStyle;
                    break;
                case 29:
                    iconRes = R.attr.radioButtonStyle;
                    break;
                case 30:
                    iconRes = R.attr.ratingBarStyle;
                    break;
                case 31:
                    iconRes = R.attr.ratingBarStyleIndicator;
                    break;
                case 32:
                    iconRes = R.attr.reverseLayout;
                    break;
                case 33:
                    iconRes = R.attr.listDividerAlertDialog;
                    break;
                case 34:
                    iconRes = R.attr.paddingStart;
                    break;
                case 35:
                    iconRes = R.attr.listItemLayout;
                    break;
                case 36:
                    iconRes = R.attr.measureWithLargestChild;
                    break;
                case 37:
                    iconRes = R.attr.queryBackground;
                    break;
                case 38:
                    iconRes = R.attr.listPreferredItemHeight;
                    break;
                case 39:
                    iconRes = R.attr.overlapAnchor;
                    break;
                case 40:
                    iconRes = R.attr.queryHint;
                    break;
                case 41:
                    iconRes = R.attr.listPreferredItemHeightSmall;
                    break;
                case 42:
                    iconRes = R.attr.popupWindowStyle;
                    break;
                // Any case value outside 1 to 42 falls back to the same thumbnail as case 1.
                default:
                    iconRes = R.attr.paddingTopNoTitle;
            }

            iconView.setImageResource(iconRes);
            // Without a listener, rows get no click handler from this bind.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Reports the filter id rather than the position. The id is read from
                        // filterIds when clicked, using the position captured at bind time.
                        FilterAdapter.this.listener.onFilterSelected(FilterAdapter.this.filterIds[position]);
                    }
                });
            }
        }

    }

    @Override
    public final int getItemCount() {
        // One row per filter id. An empty array shows an empty list.
        return this.filterIds.length;
    }

    public interface OnFilterSelectedListener {
        void onFilterSelected(int filterId);
    }

    private final class FilterViewHolder extends RecyclerView.ViewHolder {
        FrameLayout borderView;
        ImageView iconView;

        FilterViewHolder(View view) {
            super(view);
            this.iconView = (ImageView) view.findViewById(com.xcamera.plus.R.id.iv_filter);
            this.borderView = (FrameLayout) view.findViewById(com.xcamera.plus.R.id.fl_filter_border);
        }
    }
}
