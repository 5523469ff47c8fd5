/*
 * A dialog fragment that returns a preassigned dialog if one is set. Otherwise it builds an empty
 * AlertDialog once, on first use, and reuses it. Cancellation is forwarded to an optional
 * listener.
 */
package unnamed;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import java.util.Objects;

public class AlertDialogFragment extends BaseDialogFragment {
    public Dialog dialog;
    public DialogInterface.OnCancelListener cancelListener;
    public AlertDialog alertDialog;

    @Override
    public final Dialog createDialog() {
        Dialog existingDialog = dialog;
        if (existingDialog != null) {
            return existingDialog;
        }
        // Clears showsDialog only on the path that builds or reuses the AlertDialog, not when a
        // dialog was preassigned.
        showsDialog = false;
        if (alertDialog == null) {
            Context context = getContext();
            Objects.requireNonNull(context);
            alertDialog = new AlertDialog.Builder(context).create();
        }
        return alertDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        DialogInterface.OnCancelListener listener = cancelListener;
        if (listener != null) {
            listener.onCancel(dialogInterface);
        }
    }
}
