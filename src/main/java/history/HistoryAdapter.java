/*
 * Shows history rows as single TextViews, each joining date, remark, amount and type taken from
 * four parallel lists at the same index.
 */
package history;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class HistoryAdapter extends RecyclerView.Adapter<HistoryAdapter.ViewHolder> {
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView text;

        public ViewHolder(TextView text) {
            super(text);
            this.text = text;
        }
    }

    /**
     * Index i of each list belongs to row i; the lists are held as given, not copied.
     */
    public final List<String> date, remark, amount, type;

    public HistoryAdapter(Context context, List<String> date, List<String> remark, List<String> amount, List<String> type) {
        this.date = date;
        this.remark = remark;
        this.amount = amount;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Two spaces separate fields, e.g. d1, bonus, 50, credit becomes "d1  bonus  50  credit";
        // any list shorter than date throws IndexOutOfBoundsException here.
        holder.text.setText(date.get(position) + "  " + remark.get(position) + "  " + amount.get(position) + "  " + type.get(position));
    }

    @Override
    public int getItemCount() {
        // The row count comes from the date list alone.
        return date.size();
    }
}
