/*
 * Shows a list of breach names, one text row each: onCreateViewHolder inflates breaches_item from
 * the parent's context, and BreachHolder looks up its name view once, so onBindViewHolder only
 * sets the text.
 */
package idx.privacy.darkwebscannerresults;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.R;

import java.util.List;

/**
 * One row per breach the email was found in.
 */
public class BreachesAdapter extends RecyclerView.Adapter<BreachesAdapter.BreachHolder> {

    /**
     * Held by reference; the adapter is not notified when this list changes later.
     */
    private final List<String> breaches;

    public BreachesAdapter(List<String> breaches) {
        this.breaches = breaches;
    }

    static class BreachHolder extends RecyclerView.ViewHolder {

        final TextView name;

        BreachHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.breach_name);
        }
    }

    @Override
    public BreachHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BreachHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.breaches_item, parent, false));
    }

    @Override
    public void onBindViewHolder(BreachHolder holder, int position) {
        holder.name.setText(breaches.get(position));
    }

    @Override
    public int getItemCount() {
        return breaches.size();
    }
}
