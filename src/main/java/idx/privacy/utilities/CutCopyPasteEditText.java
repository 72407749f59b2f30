/*
 * An edit text that reports cut, copy and paste from its text context menu to an optional
 * listener. The normal edit text performs the menu action first, and then the matching listener
 * method is called, so the listener sees the text and clipboard after the change.
 */
package idx.privacy.utilities;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

public class CutCopyPasteEditText extends AppCompatEditText
{


    private CutCopyPasteListener listener;

    public CutCopyPasteEditText(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    /**
     * Only notifies the listener; it copies nothing itself and does nothing when no listener is
     * set.
     */
    public void copy()
    {
        if (listener != null)
            listener.onCopy();
    }

    public void cut()
    {
        if (listener != null)
            listener.onCut();
    }

    public void paste()
    {
        if (listener != null)
            listener.onPaste();
    }

    @Override
    public boolean onTextContextMenuItem(int id)
    {
        // super runs first so the action is complete before the listener is notified. Its result
        // is returned unchanged, and ids other than cut, copy and paste simply pass through.
        boolean consumed = super.onTextContextMenuItem(id);
        switch (id)
        {
            case android.R.id.cut:
                cut();
                break;
            case android.R.id.copy:
                copy();
                break;
            case android.R.id.paste:
                paste();
                break;
        }
        return consumed;
    }


    public void setOnCutCopyPasteListener(CutCopyPasteListener listener)
    {
        this.listener = listener;
    }

    public interface CutCopyPasteListener
    {
        void onCut();

        void onCopy();

        void onPaste();
    }
}
