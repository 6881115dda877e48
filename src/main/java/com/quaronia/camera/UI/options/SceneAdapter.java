/*
 * Lists scene modes in a RecyclerView. Each item key maps to a normal icon in sceneIcons, or to
 * the selected icon in selectedSceneIcons when it equals the stored "preference_scene_mode" value
 * (default "auto"). The preference is read again on every bind, and each known icon is animated
 * toward the public rotation angle. Callers therefore change rotation or the saved scene and then
 * notify the adapter. Clicks on rows with a known scene report the row position to the listener.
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

public final class SceneAdapter extends RecyclerView.Adapter {
    public SceneAdapter.OnSceneSelectedListener listener;
    private SharedPreferences preferences;
    /**
     * Keys are scene mode strings, and an item must match one exactly to get an icon. For example,
     * "night-portrait" uses a hyphen, not an underscore.
     */
    public Map<String, Integer> sceneIcons = new HashMap();
    public float rotation;
    /**
     * Needs an entry for every key of sceneIcons. The selected branch unboxes this lookup for
     * setImageResource, so a missing entry throws NullPointerException when that scene is the
     * saved one.
     */
    private Map<String, Integer> selectedSceneIcons = new HashMap();
    private List<String> items;
    private Context context;

    public SceneAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.sceneIcons.put("action", R.drawable.scn_action);
        this.sceneIcons.put("ar", R.drawable.scn_ar);
        this.sceneIcons.put("auto", R.drawable.scn_auto);
        this.sceneIcons.put("backlight", R.drawable.scn_backlight);
        this.sceneIcons.put("beach", R.drawable.scn_beach);
        this.sceneIcons.put("candlelight", R.drawable.scn_candlelight);
        this.sceneIcons.put("fireworks", R.drawable.scn_fireworks);
        this.sceneIcons.put("flowers", R.drawable.scn_flowers);
        this.sceneIcons.put("hdr", R.drawable.scn_hdr);
        this.sceneIcons.put("landscape", R.drawable.scn_landscape);
        this.sceneIcons.put("night", R.drawable.scn_night);
        this.sceneIcons.put("night-portrait", R.drawable.scn_night_portrait);
        this.sceneIcons.put("party", R.drawable.scn_party);
        this.sceneIcons.put("portrait", R.drawable.scn_portrait);
        this.sceneIcons.put("steadyphoto", R.drawable.scn_steadyphoto);
        this.sceneIcons.put("snow", R.drawable.scn_snow);
        this.sceneIcons.put("sports", R.drawable.scn_sports);
        this.sceneIcons.put("sunset", R.drawable.scn_sunset);
        this.sceneIcons.put("theatre", R.drawable.scn_theatre);
        this.selectedSceneIcons.put("action", R.drawable.scn_action_slt);
        this.selectedSceneIcons.put("ar", R.drawable.scn_ar_slt);
        this.selectedSceneIcons.put("auto", R.drawable.scn_auto_slt);
        this.selectedSceneIcons.put("backlight", R.drawable.scn_backlight_slt);
        this.selectedSceneIcons.put("beach", R.drawable.scn_beach_slt);
        this.selectedSceneIcons.put("candlelight", R.drawable.scn_candlelight_slt);
        this.selectedSceneIcons.put("fireworks", R.drawable.scn_fireworks_slt);
        this.selectedSceneIcons.put("flowers", R.drawable.scn_flowers_slt);
        this.selectedSceneIcons.put("hdr", R.drawable.scn_hdr_slt);
        this.selectedSceneIcons.put("landscape", R.drawable.scn_landscape_slt);
        this.selectedSceneIcons.put("night", R.drawable.scn_night_slt);
        this.selectedSceneIcons.put("night-portrait", R.drawable.scn_night_portrait_slt);
        this.selectedSceneIcons.put("party", R.drawable.scn_party_slt);
        this.selectedSceneIcons.put("portrait", R.drawable.scn_portrait_slt);
        this.selectedSceneIcons.put("steadyphoto", R.drawable.scn_steadyphoto_slt);
        this.selectedSceneIcons.put("snow", R.drawable.scn_snow_slt);
        this.selectedSceneIcons.put("sports", R.drawable.scn_sports_slt);
        this.selectedSceneIcons.put("sunset", R.drawable.scn_sunset_slt);
        this.selectedSceneIcons.put("theatre", R.drawable.scn_theatre_slt);
        this.preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_scene, parent, false);
        return new SceneViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Read on each bind, so a newly saved scene is highlighted as soon as its row is rebound.
        String selectedScene = this.preferences.getString("preference_scene_mode", "auto");
        String item = this.items.get(position);
        if (holder instanceof SceneViewHolder) {
            Integer icon = sceneIcons.get(item);
            // Unlike the other adapters, the click handler is attached only inside this branch. A
            // recycled row bound to an unknown scene drops the handler from its previous binding.
            if (icon != null) {
                // This is an exact, case-sensitive match against the saved key. A saved "night"
                // selects only the "night" row, not "night-portrait".
                if (item.equals(selectedScene)) {
                    ((SceneViewHolder)holder).iconView.setImageResource(this.selectedSceneIcons.get(item));
                } else {
                    ((SceneViewHolder)holder).iconView.setImageResource(this.sceneIcons.get(item));
                }

                ImageView rotatingView = ((SceneViewHolder)holder).iconView;
                // Turn the icon the short way round to the target angle
                float delta = this.rotation - rotatingView.getRotation();
                // With target 90 and the icon at -180, delta 270 wraps to -90, so the icon makes a
                // quarter turn the other way and ends at -270, which looks the same as 90.
                if (delta > 181.0F) {
                    delta -= 360.0F;
                } else if (delta < -181.0F) {
                    delta += 360.0F;
                }
                rotatingView.animate().rotationBy(delta).setDuration(100L).setInterpolator(new AccelerateDecelerateInterpolator()).start();

                // With no listener set, a row showing a known scene keeps any handler from a
                // previous binding.
                if (this.listener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public final void onClick(View view) {
                            SceneAdapter.this.listener.onSceneSelected(position);
                        }
                    });
                }
            } else {
                holder.itemView.setOnClickListener(null);
            }
        }
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public interface OnSceneSelectedListener {
        void onSceneSelected(int position);
    }

    private final class SceneViewHolder extends RecyclerView.ViewHolder {
        ImageView iconView;

        SceneViewHolder(View view) {
            super(view);
            this.iconView = view.findViewById(R.id.iv_scene);
        }
    }
}
