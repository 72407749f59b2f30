/*
 * Keeps its own copy of the documents together with a set of selected paths. setDocuments replaces
 * the list and clears the selection, selectAll fills or empties the set, and each row's check box
 * reads and writes the set. Selection is keyed by path, so two items with the same path share one
 * check state.
 */
package idx.privacy.documentscanner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import idx.privacy.R;
import idx.privacy.model.ItemInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * One row per document found: its name, folder and what was detected in it, with a check box.
 */
public class DocumentListAdapter extends RecyclerView.Adapter<DocumentListAdapter.DocumentHolder> {

    private final List<ItemInfo> documents = new ArrayList<>();
    /**
     * Paths of the checked rows, kept apart from the holders so that a check survives row
     * recycling.
     */
    private final Set<String> selected = new HashSet<>();

    static class DocumentHolder extends RecyclerView.ViewHolder {

        final CheckBox checkBox;
        final TextView name;
        final TextView details;

        DocumentHolder(View itemView) {
            super(itemView);
            checkBox = itemView.findViewById(R.id.document_checkbox);
            name = itemView.findViewById(R.id.document_name);
            details = itemView.findViewById(R.id.document_details);
        }
    }

    public void setDocuments(List<ItemInfo> items) {
        documents.clear();
        documents.addAll(items);
        // A new list starts with nothing selected, including paths that were selected before.
        selected.clear();
        notifyDataSetChanged();
    }

    public void selectAll(boolean select) {
        selected.clear();
        if (select) {
            for (ItemInfo document : documents) {
                selected.add(document.getPath());
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public DocumentHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DocumentHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.document_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(DocumentHolder holder, int position) {
        final ItemInfo document = documents.get(position);
        File file = new File(document.getPath());
        String[] types = holder.itemView.getResources().getStringArray(R.array.document_detection_types);
        holder.name.setText(file.getName());
        // The detection type is used directly as an index into document_detection_types, so that
        // array's order must follow the stored type numbers: type 2 shows types[2], then " · " and
        // the parent folder.
        holder.details.setText(types[document.getDetectionType()] + " · " + file.getParent());
        // The listener is removed before setChecked. Otherwise restoring a recycled row's state
        // would fire the previous document's listener and change that document's selection.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setChecked(selected.contains(document.getPath()));
        // Captures this row's document, and every bind sets a new listener, so a recycled holder
        // never updates the old document.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    selected.add(document.getPath());
                } else {
                    selected.remove(document.getPath());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return documents.size();
    }
}
