/*
 * Adapter base that inflates item_wallpaper cells and loads each wallpaper's URL into the cell's
 * image with Glide, center-cropped. Subclasses supply getWallpaper and handle clicks in
 * onItemViewClicked.
 */
package xyz.elnevia.pixels.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import xyz.elnevia.pixels.R;
import xyz.elnevia.pixels.data.Wallpaper;

/**
 * One cell a wallpaper, its image loaded by Glide. Subclasses give the items and take the clicks.
 */
public abstract class WallpapersAdapter extends RecyclerView.Adapter<WallpapersAdapter.ViewHolder> {

    protected abstract void onItemViewClicked(View itemView, Wallpaper wallpaper);

    protected abstract Wallpaper getWallpaper(int position);

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallpaper, parent, false);
        final ViewHolder holder = new ViewHolder(itemView);
        // Set once per holder; the position is read at click time, because the holder is rebound
        // to other positions as it is recycled.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position = holder.getAdapterPosition();
                // NO_POSITION while the item is being removed or the data changed before the next
                // layout; such clicks are dropped.
                if (position != RecyclerView.NO_POSITION) {
                    onItemViewClicked(view, getWallpaper(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Loads with the image view's context, and centerCrop fills the cell.
        Glide.with(holder.image.getContext()).load(getWallpaper(position).getUrl()).centerCrop().into(holder.image);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView image;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.image);
        }
    }
}
