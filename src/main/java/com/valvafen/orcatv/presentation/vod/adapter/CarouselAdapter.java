/*
 * Binds VOD sections into a RecyclerView using a row layout the caller chooses; each row shows the
 * section's name and an image chosen by whether its position is the selected one. selectedPosition
 * starts at 0, so the first section shows as selected until setSelectedPosition changes it. The
 * list is held as given and read on every bind.
 */
package com.valvafen.orcatv.presentation.vod.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.esp.technology.orca.pro.R;
import com.valvafen.orcatv.data.model.VodSection;

import java.util.List;

/**
 * The VOD sections of the carousel; the one at the selected position is highlighted.
 */
public class CarouselAdapter extends RecyclerView.Adapter<CarouselAdapter.SectionHolder> {
    private final LayoutInflater inflater;
    private final List<VodSection> sections;
    private final int layout;
    private int selectedPosition;

    public CarouselAdapter(Context context, List<VodSection> sections, int layout) {
        this.inflater = LayoutInflater.from(context);
        this.sections = sections;
        this.layout = layout;
    }

    /**
     * Only stores the position: rows already bound keep their look until the caller notifies the
     * adapter, e.g. notifyItemChanged for the old and the new positions.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    @Override
    public SectionHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SectionHolder(inflater.inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(SectionHolder holder, int position) {
        holder.name.setText(sections.get(position).getName());
        holder.image.setImageResource(position == selectedPosition ? R.drawable.vod_section_selected : R.drawable.vod_section);
        // The row's selected state follows the same test, so anything in the row that reacts to
        // that state matches the image.
        holder.itemView.setSelected(position == selectedPosition);
    }

    @Override
    public int getItemCount() {
        return sections.size();
    }

    /**
     * Finds the two views once per created row, so binding doesn't search the view tree again.
     */
    static class SectionHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final ImageView image;

        SectionHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.menu_item_name);
            image = itemView.findViewById(R.id.menu_item_image);
        }
    }
}
