/*
 * Supplies exercise names to an Android list and filters them by substring. The constructor keeps
 * the caller's list as the visible items and copies its entries into a backup list. filter
 * rebuilds the visible list from that backup and notifies the view. getView recycles rows through
 * a ViewHolder stored as the row's tag.
 */
package com.torvabex.app.sixgym.Clases;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.torvabex.app.sixgym.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ListViewAdapter extends BaseAdapter {

    // Declare Variables
    Context mContext;
    LayoutInflater inflater;
    /**
     * This is the caller's own list. filter clears and refills it, so the caller sees every
     * change.
     */
    private List<EjercicioNombres> nombreejercicios = null;
    /**
     * Snapshot of the full list taken at construction; later edits to the caller's list never
     * reach it.
     */
    private ArrayList<EjercicioNombres> arraylist;

    public ListViewAdapter(Context context, List<EjercicioNombres> nombreejercicios) {
        mContext = context;
        this.nombreejercicios = nombreejercicios;
        inflater = LayoutInflater.from(mContext);
        this.arraylist = new ArrayList<EjercicioNombres>();
        this.arraylist.addAll(nombreejercicios);
    }

    public class ViewHolder {
        TextView name;
    }

    @Override
    public int getCount() {
        return nombreejercicios.size();
    }

    @Override
    public EjercicioNombres getItem(int position) {
        return nombreejercicios.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position in the filtered list, so the same exercise can get a different id
        // after filtering.
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        final ViewHolder holder;
        // Only new rows are inflated. Recycled rows reuse the holder in their tag, which avoids
        // calling findViewById again.
        if (view == null) {
            holder = new ViewHolder();
            view = inflater.inflate(R.layout.list_view_items, null);
            // Locate the TextViews in list_view_items.xml
            holder.name = view.findViewById(R.id.name);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Set the results into TextViews
        holder.name.setText(nombreejercicios.get(position).getEjercicioNombre());

        return view;
    }

    // Keeps only the exercises whose name contains the text, ignoring case
    public void filter(String charText) {
        // A null query throws here.
        charText = charText.toLowerCase(Locale.getDefault());
        nombreejercicios.clear();
        // An empty query restores every item. Example: "Press" becomes "press", which keeps "Bench
        // Press" and drops "Squat".
        if (charText.length() == 0) {
            nombreejercicios.addAll(arraylist);
        } else {
            for (EjercicioNombres nombre : arraylist) {
                if (nombre.getEjercicioNombre().toLowerCase(Locale.getDefault()).contains(charText)) {
                    nombreejercicios.add(nombre);
                }
            }
        }
        notifyDataSetChanged();
    }

}
