/*
 * Binds a row of camera option buttons in a RecyclerView. Each item string is a state key that is
 * looked up in iconMap for its icon, while the label text comes from the fixed labels array by
 * position. The label is white when the key appears in labelKeys and colorPrimary otherwise, and
 * only the row at selectedPosition shows its indicator. Callers set the public rotation and
 * selectedPosition fields and then notify the adapter. Each bind animates the icon toward rotation
 * and reports clicks by position.
 */
package com.quaronia.camera.UI.options;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.xcamera.plus.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class FunctionAdapter extends RecyclerView.Adapter {
    private List<String> items;
    private Context context;
    public FunctionAdapter.OnFunctionSelectedListener listener;
    /**
     * Keys are the state strings callers put in items, such as "flash_auto" or "3s". An item with
     * no entry leaves the reused view's icon as it was and does not rotate it.
     */
    private Map<String, Integer> iconMap = new HashMap<String, Integer>();
    /**
     * Indexed by row position, not by item key, so row 0 is labelled "Beauty" whatever its item
     * says. Binding any position of 9 or more throws ArrayIndexOutOfBoundsException, since there
     * are nine labels.
     */
    private String[] labels = new String[]{"Beauty", "Grid", "Scene", "HDR", "Timer", "Touch Shot", "Burst", "ISO", "White Balance"};
    /**
     * Item keys listed here draw their label in white. Any other key, for example "flash_on" or
     * "beauty_selected", draws it in colorPrimary.
     */
    private String[] labelKeys = new String[]{"beauty", "beauty_forbid", "flash_off", "none", "preference_ratio_fs", "preference_ratio_1x1", "preference_ratio_4x3", "std", "hdr_forbid", "0s", "touch_none", "1x", "scene", "iso", "white_balance", "led_off"};
    /**
     * Target angle in degrees shared by every icon. It only takes effect on rows bound after it is
     * set.
     */
    public float rotation;
    /**
     * Starts at -1, which matches no position, so no indicator shows until a caller picks a row.
     */
    public int selectedPosition;
    private List<String> whiteLabelKeys = new ArrayList<String>();

    public FunctionAdapter(Context context, List<String> items) {
        this.iconMap.put("beauty", R.drawable.beauty);
        this.iconMap.put("beauty_selected", R.drawable.beauty_slt);
        this.iconMap.put("beauty_forbid", R.drawable.beauty_forbid);
        this.iconMap.put("flash_off", R.drawable.flash_off);
        this.iconMap.put("flash_auto", R.drawable.flash_auto);
        this.iconMap.put("flash_on", R.drawable.flash_on);
        this.iconMap.put("none", R.drawable.grid_none);
        this.iconMap.put("2x2", R.drawable.grid_2x2);
        this.iconMap.put("3x3", R.drawable.grid_3x3);
        this.iconMap.put("preference_ratio_fs", com.xcamera.plus.R.drawable.ratio_none);
        this.iconMap.put("preference_ratio_1x1", com.xcamera.plus.R.drawable.ratio_1x1);
        this.iconMap.put("preference_ratio_4x3", com.xcamera.plus.R.drawable.ratio_3x4);
        this.iconMap.put("std", R.drawable.hdr_std);
        this.iconMap.put("dro", R.drawable.hdr_dro);
        this.iconMap.put("hdr", R.drawable.hdr);
        this.iconMap.put("expo_bracketing", R.drawable.expo_bracketing);
        this.iconMap.put("hdr_forbid", R.drawable.hdr_forbid);
        this.iconMap.put("0s", com.xcamera.plus.R.drawable.timer_0s);
        this.iconMap.put("3s", com.xcamera.plus.R.drawable.timer_3s);
        this.iconMap.put("5s", com.xcamera.plus.R.drawable.timer_5s);
        this.iconMap.put("10s", com.xcamera.plus.R.drawable.timer_10s);
        this.iconMap.put("15s", com.xcamera.plus.R.drawable.timer_15s);
        this.iconMap.put("touch_single", com.xcamera.plus.R.drawable.touch_on);
        this.iconMap.put("touch_none", com.xcamera.plus.R.drawable.touch_off);
        this.iconMap.put("1x", R.drawable.burst_1x);
        this.iconMap.put("2x", R.drawable.burst_2x);
        this.iconMap.put("3x", R.drawable.burst_3x);
        this.iconMap.put("4x", R.drawable.burst_4x);
        this.iconMap.put("5x", R.drawable.burst_5x);
        this.iconMap.put("10x", R.drawable.burst_10x);
        this.iconMap.put("scene", com.xcamera.plus.R.drawable.scene);
        this.iconMap.put("iso", R.drawable.iso);
        this.iconMap.put("white_balance", com.xcamera.plus.R.drawable.white_balance);
        this.iconMap.put("scene_selected", com.xcamera.plus.R.drawable.scene_slt);
        this.iconMap.put("iso_selected", com.xcamera.plus.R.drawable.iso_slt);
        this.iconMap.put("white_balance_selected", com.xcamera.plus.R.drawable.white_balance_slt);
        this.iconMap.put("led_off", com.xcamera.plus.R.drawable.led_off);
        this.iconMap.put("led_on", com.xcamera.plus.R.drawable.led_on);
        this.selectedPosition = -1;
        this.context = context;
        this.items = items;
        // Arrays.asList wraps labelKeys as a fixed-size list, which binding uses for its contains
        // test.
        this.whiteLabelKeys = Arrays.asList(this.labelKeys);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_function, parent, false);
        return new FunctionViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof FunctionAdapter.FunctionViewHolder) {
            ImageView iconView = ((FunctionViewHolder) holder).iconView;
            Integer iconRes = this.iconMap.get(this.items.get(position));
            if (iconRes != null) {
                iconView.setImageResource(iconRes.intValue());
                // Turn the icon the short way round to the target angle
                float delta = this.rotation - iconView.getRotation();
                // The wrap keeps the turn near the short way round. With rotation 270 and the icon
                // at 0, delta 270 becomes -90, so the icon turns back 90 degrees instead of
                // forward 270.
                if (delta > 181.0F) {
                    delta -= 360.0F;
                } else if (delta < -181.0F) {
                    delta += 360.0F;
                }

                iconView.animate().rotationBy(delta).setDuration(100L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }

            if (this.whiteLabelKeys.contains(this.items.get(position))) {
                ((FunctionViewHolder) holder).labelView.setTextColor(this.context.getResources().getColor(com.xcamera.plus.R.color.colorWhite));
            } else {
                ((FunctionViewHolder) holder).labelView.setTextColor(this.context.getResources().getColor(com.xcamera.plus.R.color.colorPrimary));
            }

            ((FunctionViewHolder) holder).labelView.setText(this.labels[position]);
            if (this.selectedPosition == position) {
                ((FunctionViewHolder) holder).selectIndicator.setVisibility(View.VISIBLE);
            } else {
                ((FunctionViewHolder) holder).selectIndicator.setVisibility(View.INVISIBLE);
            }

            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        // Reports the position rather than the key, using the position captured at
                        // bind time, so the listener has to look up items itself.
                        FunctionAdapter.this.listener.onFunctionSelected(position);
                    }
                });
            }
        }

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public interface OnFunctionSelectedListener {
        void onFunctionSelected(int position);
    }

    private final class FunctionViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;
        TextView labelView;
        ImageView selectIndicator;

        FunctionViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(com.xcamera.plus.R.id.iv_function);
            this.selectIndicator = view.findViewById(com.xcamera.plus.R.id.iv_select);
            this.labelView = view.findViewById(com.xcamera.plus.R.id.tv_text);
        }
    }
}
