/*
 * Fills the setup fragment's two PIN inputs from the inflated layout by id and nulls them on
 * unbind. unbind works once per binding and throws if repeated.
 */
package idx.privacy.pinsetup;

import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import idx.privacy.R;

public class PinSetupFragment_ViewBinding implements Unbinder {
  private PinSetupFragment target;

  public PinSetupFragment_ViewBinding(PinSetupFragment target, View source) {
    this.target = target;

    target.editTextNewPin = Utils.findRequiredViewAsType(source, R.id.new_pin, "field 'editTextNewPin'", EditText.class);
    target.editTextRepeatedPin = Utils.findRequiredViewAsType(source, R.id.repeat_pin, "field 'editTextRepeatedPin'", EditText.class);
  }

  @Override
  public void unbind() {
    // Reads target into a local so the field can be cleared before the views are released.
    PinSetupFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.editTextNewPin = null;
    target.editTextRepeatedPin = null;
  }
}
