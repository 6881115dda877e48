/*
 * Feeds a RecyclerView with one BeautyLevelView row per entry of the level string array. The row
 * whose string equals the stored "preference_beauty" value (default "0") is marked selected. Each
 * bind reads that preference again, so after the stored value changes the caller must notify the
 * adapter for the highlight to move. Clicks go out as the row position through the public
 * listener, which has to be set before rows are bound to take effect.
 */
package com.quaronia.camera.UI.options;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.xcamera.plus.R;
import com.quaronia.camera.UI.BeautyLevelView;

public final class BeautyLevelAdapter extends RecyclerView.Adapter {
    public BeautyLevelAdapter.OnLevelSelectedListener listener;
    /**
     * Each entry must parse as an int, because binding passes Integer.parseInt of it to the level
     * view. The selection test compares the raw strings, so an entry "05" draws level 5 yet never
     * matches a stored "5".
     */
    private String[] levels;
    private Context context;

    public BeautyLevelAdapter(String[] levels, Context context) {
        this.levels = levels;
        this.context = context;
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_beauty_level, parent, false);
        return new BeautyViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        // Fetched on every bind rather than kept in a field, so each row reflects the saved level
        // at the moment it is bound.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this.context);
        String selectedLevel = preferences.getString("preference_beauty", "0");
        if (holder instanceof BeautyLevelAdapter.BeautyViewHolder) {
            ((BeautyViewHolder) holder).levelView.setBeautyLevel(Integer.parseInt(this.levels[position]));
            if (selectedLevel.equals(this.levels[position])) {
                ((BeautyViewHolder) holder).levelView.setIsSelect(true);
            } else {
                ((BeautyViewHolder) holder).levelView.setIsSelect(false);
            }

            // Rows bound while the listener is null get no click handler, and a recycled row keeps
            // whatever handler an earlier bind gave it.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        BeautyLevelAdapter.this.listener.onLevelSelected(position);
                    }
                });
            }
        }

    }

    @Override
    public final int getItemCount() {
        return this.levels.length;
    }

    final class BeautyViewHolder extends RecyclerView.ViewHolder {
        BeautyLevelView levelView;

        public BeautyViewHolder(View view) {
            super(view);
            this.levelView = view.findViewById(com.xcamera.plus.R.id.level);
        }
    }

    public interface OnLevelSelectedListener {
        void onLevelSelected(int position);
    }
}
