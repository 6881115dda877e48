/*
 * Shows sticker images in a RecyclerView. Each item is treated as a path inside the app's assets
 * and is opened and decoded every time its row is bound. Clicks report the row position to the
 * listener.
 */
package com.quaronia.camera.UI.options;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.xcamera.plus.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class StickerAdapter extends RecyclerView.Adapter {
    private List<String> items;
    private Context context;
    private AssetManager assets;
    public StickerAdapter.OnStickerSelectedListener listener;

    public StickerAdapter(Context context, List<String> items) {
        this.context = context;
        this.items = items;
        this.assets = this.context.getAssets();
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(this.context).inflate(R.layout.item_sticker, parent, false);
        return new StickerViewHolder(view);
    }

    @Override
    public final void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof StickerAdapter.StickerViewHolder) {
            Bitmap bitmap = null;

            try {
                // There is no caching, so scrolling back to a row opens and decodes the same asset
                // again on the thread doing the binding.
                InputStream stream = this.assets.open(this.items.get(position));
                Bitmap decoded = BitmapFactory.decodeStream(stream);
                // If close throws, the catch runs before the assignment below, so the freshly
                // decoded bitmap is discarded and the row is not updated.
                stream.close();
                bitmap = decoded;
            } catch (IOException e) {
                e.printStackTrace();
            }

            // A missing asset or undecodable data leaves the view untouched, so a recycled row
            // keeps showing the previous sticker.
            if (bitmap != null) {
                ((StickerViewHolder) holder).stickerView.setImageBitmap(bitmap);
            }

            // Without a listener no handler is attached, and a recycled row keeps the one from its
            // earlier bind.
            if (this.listener != null) {
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public final void onClick(View view) {
                        StickerAdapter.this.listener.onStickerSelected(position);
                    }
                });
            }
        }

    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    public interface OnStickerSelectedListener {
        void onStickerSelected(int position);
    }

    final class StickerViewHolder extends RecyclerView.ViewHolder {
        ImageView stickerView;

        StickerViewHolder(View view) {
            super(view);
            this.stickerView = view.findViewById(com.xcamera.plus.R.id.iv_sticker);
        }

    }
}
