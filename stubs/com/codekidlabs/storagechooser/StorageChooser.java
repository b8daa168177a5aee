// Stands in for Storage Chooser (com.github.codekidX:storage-chooser, package
// com.codekidlabs.storagechooser), which no registry serves: a small replacement written from this
// app's calls.
package com.codekidlabs.storagechooser;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Environment;
import android.text.format.Formatter;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks a folder in a plain dialog: it opens on the predefined path (external storage when there
 * is none), lists the parent ("..") and the subfolders to move into, and OK hands the folder shown
 * to the OnSelectListener.
 */
public class StorageChooser {
    public static final String DIRECTORY_CHOOSER = "dir";

    private final Activity activity;
    private final String predefinedPath;
    private final boolean memoryBar;
    private final boolean customPath;
    private OnSelectListener onSelectListener;

    StorageChooser(Builder builder) {
        activity = builder.activity;
        predefinedPath = builder.predefinedPath;
        memoryBar = builder.memoryBar;
        customPath = builder.customPath;
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        this.onSelectListener = onSelectListener;
    }

    public void show() {
        showFolder(predefinedPath != null ? new File(predefinedPath) : Environment.getExternalStorageDirectory());
    }

    private void showFolder(final File folder) {
        // Without a custom path only the predefined folder can be picked.
        final List<File> folders = new ArrayList<>();
        List<String> names = new ArrayList<>();
        if (customPath) {
            if (folder.getParentFile() != null) {
                folders.add(folder.getParentFile());
                names.add("..");
            }
            File[] files = folder.listFiles();
            if (files != null) {
                Arrays.sort(files);
                for (File file : files) {
                    if (file.isDirectory()) {
                        folders.add(file);
                        names.add(file.getName());
                    }
                }
            }
        }
        String title = folder.getAbsolutePath();
        if (memoryBar) {
            title += " (" + Formatter.formatShortFileSize(activity, folder.getFreeSpace()) + ")";
        }
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setItems(names.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showFolder(folders.get(which));
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onSelectListener.onSelect(folder.getAbsolutePath());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface OnSelectListener {
        void onSelect(String path);
    }

    /** The colour scheme is taken but not drawn: the dialog follows the activity's theme. */
    public static class Theme {
        public Theme(Context context) {
        }

        public void setScheme(int[] scheme) {
        }
    }

    public static class Builder {
        private Activity activity;
        private String predefinedPath;
        private boolean memoryBar;
        private boolean customPath;

        public Builder withActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        /** Not needed here: the dialog is shown on the activity. */
        public Builder withFragmentManager(FragmentManager fragmentManager) {
            return this;
        }

        /** Shows the free space of the folder in the title. */
        public Builder withMemoryBar(boolean memoryBar) {
            this.memoryBar = memoryBar;
            return this;
        }

        public Builder withPredefinedPath(String predefinedPath) {
            this.predefinedPath = predefinedPath;
            return this;
        }

        /** Lets the user move away from the predefined path. */
        public Builder allowCustomPath(boolean customPath) {
            this.customPath = customPath;
            return this;
        }

        /** Only DIRECTORY_CHOOSER is used, and it is what this chooser does. */
        public Builder setType(String type) {
            return this;
        }

        public Builder setTheme(Theme theme) {
            return this;
        }

        public StorageChooser build() {
            return new StorageChooser(this);
        }
    }
}
