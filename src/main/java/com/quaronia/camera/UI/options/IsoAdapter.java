/*
 * Lists ISO choices in a RecyclerView. Each item is shown through isoIcons, or through the
 * matching entry of selectedIsoIcons when it equals the stored "preference_iso" value (default
 * "auto"). Each bind reads that preference again and animates the icon toward the public rotation
 * angle, so callers change rotation or the stored choice and then notify the adapter. Clicks
 * report the row position to the listener.
 */
package com.quaronia.camera.UI.options;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageView;

import com.xcamera.plus.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class IsoAdapter extends RecyclerView.Adapter {
    public IsoAdapter.OnIsoSelectedListener listener;
    private SharedPreferences preferences;
    public float rotation;
    private List<String> items;
    private Context context;
    /**
     * Bare keys ("100") and prefixed keys ("ISO100") map to the same drawable, so items spelled
     * either way get an icon.
     */
    public Map<String, Integer> isoIcons = new HashMap <String, Integer>();
    /**
     * Must hold every key of isoIcons. The selected branch unboxes this lookup, so a missing entry
     * throws NullPointerException when that item is the stored choice.
     */
    private Map<String, Integer> selectedIsoIcons = new HashMap <String, Integer>();

    public IsoAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.isoIcons.put("auto", R.drawable.iso_auto);
        this.isoIcons.put("ISO_HJR", R.drawable.iso_hjr);
        this.isoIcons.put("100", R.drawable.iso_100);
        this.isoIcons.put("200", R.drawable.iso_200);
        this.isoIcons.put("400", R.drawable.iso_400);
        this.isoIcons.put("800", R.drawable.iso_800);
        this.isoIcons.put("1600", R.drawable.iso_1600);
        this.isoIcons.put("3200", R.drawable.iso_3200);
        this.isoIcons.put("ISO100", R.drawable.iso_100);
        this.isoIcons.put("ISO200", R.drawable.iso_200);
        this.isoIcons.put("ISO400", R.drawable.iso_400);
        this.isoIcons.put("ISO800", R.drawable.iso_800);
        this.isoIcons.put("ISO1600", R.drawable.iso_1600);
        this.isoIcons.put("ISO3200", R.drawable.iso_3200);
        this.selectedIsoIcons.put("auto", R.drawable.iso_auto_slt);
        this.selectedIsoIcons.put("ISO_HJR", R.drawable.iso_hjr_slt);
        this.selectedIsoIcons.put("100", R.drawable.iso_100_slt);
        this.selectedIsoIcons.put("200", R.drawable.iso_200_slt);
        this.selectedIsoIcons.put("400", R.drawable.iso_400_slt);
        this.selectedIsoIcons.put("800", R.drawable.iso_800_slt);
        this.selectedIsoIcons.put("1600", R.drawable.iso_1600_slt);
        this.selectedIsoIcons.put("3200", R.drawable.iso_3200_slt);
        this.selectedIsoIcons.put("ISO100", R.drawable.iso_100_slt);
        this.selectedIsoIcons.put("ISO200", R.drawable.iso_200_slt);
        this.selectedIsoIcons.put("ISO400", R.drawable.iso_400_slt);
        this.selectedIsoIcons.put("ISO800", R.drawable.iso_800_slt);
        this.selectedIsoIcons.put("ISO1600", R.drawable.iso_1600_slt);
        this.selectedIsoIcons.put("ISO3200", R.drawable.iso_3200_slt);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_iso, parent, false);
        return new IsoViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // The match below is an exact string comparison, so a stored "ISO400" does not select an
        // item "400", even though both show the same icon.
        String selectedIso = this.preferences.getString("preference_iso", "auto");
        if (holder instanceof IsoAdapter.IsoViewHolder) {
            String item = this.items.get(position);
            Integer icon = this.isoIcons.get(item);
            // Both the icon choice and the rotation sit inside this check, so an item unknown to
            // isoIcons keeps its recycled icon and angle.
            if (icon != null) {
                if (selectedIso.equals(item)) {
                    ((IsoViewHolder) holder).iconView.setImageResource(this.selectedIsoIcons.get(item).intValue());
                } else {
                    ((IsoViewHolder) holder).iconView.setImageResource(this.isoIcons.get(item).intValue());
                }

                ImageView rotatingView = ((IsoViewHolder) holder).iconView;
                // Turn the icon the short way round to the target angle
                float delta = this.rotation - rotatingView.getRotation();
                // Wrapping the delta keeps the turn short. With target 0 and the icon at 350,
                // delta -350 becomes 10.
                if (delta > 181.0F) {
                    delta -= 360.0F;
                } else if (delta < -181.0F) {
                    delta += 360.0F;
                }

                rotatingView.animate().rotationBy(delta).setDuration(100L).setInterpolator(new AccelerateDecelerateInterpolator()).start();
            }

            // A handler is set only when a listener exists. Otherwise a recycled row keeps the
            // handler from its earlier bind.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        IsoAdapter.this.listener.onIsoSelected(position);
                    }
                });
            }
        }

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public interface OnIsoSelectedListener {
        void onIsoSelected(int position);
    }

    private final class IsoViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        IsoViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.iv_iso);
        }
    }
}
