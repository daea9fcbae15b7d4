/*
 * Shows a list of history strings, each as a row of text with a delete button, and sends taps on
 * either to one listener. A tap on the text goes to onItemClick with the string, and a tap on
 * delete goes to historyDeleteClick. The adapter keeps the caller's list by reference.
 * setHistoryList only swaps that reference and does not notify the RecyclerView, so a new list
 * shows only after the caller notifies the adapter.
 */
package com.wh.watermarkphoto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The input dialog's history: earlier inputs of the item, each with a delete button.
 */
public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    private List<String> historyList;
    private OnItemClickInterface<String> onItemClickInterface;

    public HistoryAdapter(List<String> historyList) {
        this.historyList = historyList;
    }

    public void setHistoryList(List<String> historyList) {
        this.historyList = historyList;
    }

    public void setOnItemClickInterface(OnItemClickInterface<String> onItemClickInterface) {
        this.onItemClickInterface = onItemClickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The parent is passed so that the row's layout params come from the RecyclerView, but the
        // row is not attached: the RecyclerView attaches rows itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_history, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String history = historyList.get(position);
        holder.text.setText(history);
        // The position is read when the tap happens, not taken from the bind, so it still matches
        // the row after items above it are added or removed.
        holder.text.setOnClickListener(view ->
                onItemClickInterface.onItemClick(view, history, holder.getAdapterPosition()));
        // A delete tap passes the string bound here along with its current position, so the
        // listener can remove the entry both from its list and from where it is stored.
        holder.delete.setOnClickListener(view ->
                onItemClickInterface.historyDeleteClick(history, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return historyList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;
        final Button delete;

        ViewHolder(View itemView) {
            super(itemView);
            text = itemView.findViewById(R.id.history_text);
            delete = itemView.findViewById(R.id.history_delete);
        }
    }
}
