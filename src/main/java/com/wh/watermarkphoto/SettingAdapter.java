/*
 * Binds each MarkModel of a list to a row holding its title, its value and an on/off switch, and
 * sends user actions to one listener. Tapping a row calls onItemClick. Toggling the switch calls
 * switchButtonChangeListener with the new checked state. The list is kept by reference and never
 * copied, so when the caller edits a model, the row shows the change once the caller notifies the
 * adapter.
 */
package com.wh.watermarkphoto;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * The rows of the settings screen: each item's title, value and on/off switch.
 */
public class SettingAdapter extends RecyclerView.Adapter<SettingAdapter.ViewHolder> {
    private final List<MarkModel> markList;
    private OnItemClickInterface<MarkModel> onItemClickInterface;

    public SettingAdapter(List<MarkModel> markList) {
        this.markList = markList;
    }

    public void setOnItemClickInterface(OnItemClickInterface<MarkModel> onItemClickInterface) {
        this.onItemClickInterface = onItemClickInterface;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_setting, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MarkModel mark = markList.get(position);
        holder.title.setText(mark.title);
        holder.value.setText(mark.value);
        // The listener is removed while the switch shows this item's state, so only a user's
        // change is reported.
        holder.switchButton.setOnCheckedChangeListener(null);
        // A null disiable counts as on. For example, models with null, false and true show
        // switches that are on, off and on.
        holder.switchButton.setChecked(mark.disiable == null || mark.disiable);
        // The lambda captures this bind's model, so a recycled holder reports the item it shows
        // now, at its position at the moment of the tap.
        holder.switchButton.setOnCheckedChangeListener((button, isChecked) ->
                onItemClickInterface.switchButtonChangeListener(button, mark, holder.getAdapterPosition(), isChecked));
        // A tap on the row itself reports the model, so the listener can open an editor for that
        // one item.
        holder.itemView.setOnClickListener(view ->
                onItemClickInterface.onItemClick(view, mark, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return markList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView value;
        final SwitchCompat switchButton;

        ViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.setting_title);
            value = itemView.findViewById(R.id.setting_value);
            switchButton = itemView.findViewById(R.id.setting_switch);
        }
    }
}
