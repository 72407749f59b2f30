/*
 * Assigns the fragment's old, new and repeated PIN fields and its save button from the inflated
 * layout by id. unbind nulls them again, so the fragment holds no views after its own view is
 * destroyed.
 */
package idx.privacy.pinchange;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class PinChangeFragment_ViewBinding implements Unbinder {
  private PinChangeFragment target;

  public PinChangeFragment_ViewBinding(PinChangeFragment target, View source) {
    this.target = target;

    // Fields are filled in order, so if a later lookup throws because an id is absent, the earlier
    // fields stay assigned.
    target.editTextOldPin = Utils.findRequiredViewAsType(source, R.id.old_pin, "field 'editTextOldPin'", EditText.class);
    target.editTextNewPin = Utils.findRequiredViewAsType(source, R.id.new_pin, "field 'editTextNewPin'", EditText.class);
    target.editTextRepeatedPin = Utils.findRequiredViewAsType(source, R.id.repeat_pin, "field 'editTextRepeatedPin'", EditText.class);
    target.buttonSave = Utils.findRequiredViewAsType(source, R.id.button_save_pin, "field 'buttonSave'", TextView.class);
  }

  @Override
  public void unbind() {
    PinChangeFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextOldPin = null;
    target.editTextNewPin = null;
    target.editTextRepeatedPin = null;
    target.buttonSave = null;
  }
}
