// Stands in for TimeDurationPicker (mobi.upod:time-duration-picker), which no registry serves: a
// small replacement written from this app's calls.
package mobi.upod.timedurationpicker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;

/**
 * A dialog with a TimeDurationPicker: OK passes the duration entered to onDurationSet, Cancel
 * cancels the dialog (onCancel).
 */
public abstract class TimeDurationPickerDialogFragment extends DialogFragment {

    /** The duration shown when the dialog opens, in milliseconds. */
    protected long getInitialDuration() {
        return 0;
    }

    public abstract void onDurationSet(TimeDurationPicker view, long duration);

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final TimeDurationPicker picker = new TimeDurationPicker(getActivity());
        picker.setDuration(getInitialDuration());
        return new AlertDialog.Builder(getActivity())
                .setView(picker)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onDurationSet(picker, picker.getDuration());
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create();
    }
}
