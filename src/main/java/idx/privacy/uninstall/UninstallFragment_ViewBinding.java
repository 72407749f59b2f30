/*
 * Binds an UninstallFragment's three text views and sends clicks on the remove-from-administrators
 * view to its abstract handler, so the subclass's implementation runs. The clicked view is kept in
 * a field so that unbind can detach the listener as well as null the fields.
 */
package idx.privacy.uninstall;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import idx.privacy.R;

public class UninstallFragment_ViewBinding implements Unbinder {
    private UninstallFragment target;

    private View removeFromAdministratorsView;

    public UninstallFragment_ViewBinding(final UninstallFragment target, View source) {
        this.target = target;

        View view;
        target.stepTextView = Utils.findRequiredViewAsType(source, R.id.step, "field 'stepTextView'", TextView.class);
        target.uninstallTextView = Utils.findRequiredViewAsType(source, R.id.uninstall_text_view, "field 'uninstallTextView'", TextView.class);
        // This view is both a field and a click target, so it is looked up once, cast for the
        // field, and reused for the listener; a missing or non-TextView view throws here.
        view = Utils.findRequiredView(source, R.id.remove_from_administrators, "field 'removeFromAdmin' and method 'removeFromAdministrators'");
        target.removeFromAdmin = Utils.castView(view, R.id.remove_from_administrators, "field 'removeFromAdmin'", TextView.class);
        removeFromAdministratorsView = view;
        // The debouncing listener swallows a rapid second tap, so a double tap calls
        // removeFromAdministrators once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.removeFromAdministrators(v);
            }
        });
    }

    @Override
    public void unbind() {
        UninstallFragment target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.stepTextView = null;
        target.uninstallTextView = null;
        target.removeFromAdmin = null;

        // Detaching the anonymous listener, which holds target, stops the view from keeping the
        // fragment reachable.
        removeFromAdministratorsView.setOnClickListener(null);
        removeFromAdministratorsView = null;
    }
}
