/*
 * Handles actions on recordings in a list: playing one in an external app, and editing or deleting
 * it through dialogs. Playing builds a file URI from the recording's path and starts a viewer for
 * audio. Editing opens a form with the current name; saving a changed name renames the file in its
 * directory and stores the new path through the content provider, while the delete button opens a
 * confirmation that removes the file and the row. Each store or delete is followed by a change
 * notification on the recordings URI, so registered observers learn of it.
 */
package me.obtalor.radio.full.fragments;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.StrictMode;
import android.support.design.widget.TextInputEditText;
import android.view.View;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.CupboardFactory;

import java.io.File;
import java.lang.reflect.Method;

import me.obtalor.common.file.FileUtils;
import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.radio.full.adapter.RecordingAdapter;
import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.entitiy.RecordingBean;
import me.obtalor.radio.full.extract.RecordingExtract;

/**
 * Serves as the adapter's RecordListener for edit clicks; click is called directly by the list
 * fragment.
 */
public final class RecordingHandler implements RecordingAdapter.RecordListener {

    private final Context context;

    public Context getContext(){
        return context;
    }

    public RecordingHandler(Context context) {
        this.context = context;
    }

    public void click(RecordingExtract recording) {
        // allow handing a file:// uri to the external player
        if (Build.VERSION.SDK_INT >= 24) {
            try {
                // Looks the StrictMode method up by reflection and invokes it statically; any
                // failure is only printed, and the intent below is started regardless.
                Method m = StrictMode.class.getMethod("disableDeathOnFileUriExposure");
                m.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        File file = new File(recording.getFilePath());
        intent.setDataAndType(Uri.fromFile(file), "audio/*");
        context.startActivity(intent);

    }

    private void onDelete(final RecordingBean recording){
        // The helper turns the RecordingBean class into its content URI under the provider's
        // authority.
        final UriHelper helper = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());
        new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .content(R.string.msg_delete_confirm)
                .positiveText(android.R.string.ok)
                .negativeText(android.R.string.cancel)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        File file = new File(recording.filePath);

                        // The file is deleted only if present, but the row is removed either way,
                        // so a recording whose file is already gone still leaves the list.
                        if(file.exists()){
                            file.delete();
                        }

                        CupboardFactory.cupboard().withContext(getContext()).delete(helper.getUri(RecordingBean.class), recording);
                        getContext().getContentResolver().notifyChange(StationContentProvider.Companion.getRECORDINGS(), null);
                    }
                })
                .show();
    }


    private MaterialDialog form;
    private TextInputEditText formName;

    @Override
    public void onRecordEditClicked(final RecordingBean recording, int originalPosition) {
        final UriHelper helper = UriHelper.with(StationContentProvider.Companion.getAUTHORITY());
        form = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .customView(R.layout.dialog_recording, true)
                .title(R.string.title_recording_edit)
                .positiveText(R.string.action_save)
                .negativeColor(context.getResources().getColor(R.color.button))
                .neutralText(android.R.string.cancel)
                .negativeText(R.string.action_delete)
                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        String newName = formName.getText().toString();
                        // Renames only when the stored name is non-null and the entry is non-empty
                        // and different; unchanged text or a cleared field closes the dialog
                        // without any change.
                        if(recording.name != null && !newName.isEmpty() && !recording.name.equals(newName)){
                            recording.name = newName;
                            String filePath = recording.filePath;
                            File file = new File(filePath);
                            if(!file.exists()){
                                return;
                            }
                            String dir = file.getParent();
                            // The new file stays in the old directory, named from the sanitized
                            // name plus ".mp3", whatever the old extension was.
                            String fileName = FileUtils.INSTANCE.sanitizeFileName(recording.name) + ".mp3";
                            File _new = new File(dir, fileName);
                            // Refuses to overwrite: an existing target shows a toast and leaves
                            // the file and the row untouched.
                            if(_new.exists()){
                                Toast.makeText(getContext(), R.string.error_file_already_exists, Toast.LENGTH_LONG).show();
                                return;
                            }
                            file.renameTo(_new);
                            // A failed rename stores nothing: the row keeps the file it has.
                            if(!_new.exists()){
                                return;
                            }
                            recording.filePath = _new.getAbsolutePath();

                            // put writes the bean with its new name and path through the provider.
                            CupboardFactory.cupboard().withContext(getContext()).put(helper.getUri(RecordingBean.class), recording);
                            getContext().getContentResolver().notifyChange(StationContentProvider.Companion.getRECORDINGS(), null);
                        }
                    }
                })
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(MaterialDialog dialog, DialogAction which) {
                        onDelete(recording);
                    }
                })
                .show();

        //noinspection ConstantConditions
        View root = form.getCustomView();
        // The field is found in the custom view after show and filled with the current name; the
        // Save callback reads it only later, when pressed.
        formName = (TextInputEditText) root.findViewById(me.obtalor.radio.full.R.id.formName);
        formName.setText(recording.name);

    }
}
