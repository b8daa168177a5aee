/*
 * Builds the settings screen from a preference XML resource and wires two entries: one picks the
 * recording directory, the other opens it in a file explorer. The chosen directory is kept in
 * default shared preferences under the recording key, and that entry's summary mirrors the stored
 * value. Picking a directory first asks for write-storage permission, and only a grant leads to
 * the storage chooser, whose selection is saved and shown. The hosting activity, when it
 * implements FragmentCallback, receives the screen title.
 */
package me.obtalor.radio.full.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.widget.Toast;

import com.codekidlabs.storagechooser.StorageChooser;
import com.tbruyelle.rxpermissions2.RxPermissions;

import io.reactivex.functions.Consumer;

import timber.log.Timber;

import java.util.HashMap;

import me.obtalor.minimalradio.genre.italo_disco.R;
import me.obtalor.ui.fragment.FragmentCallback;

public final class RadioSettingFragment extends PreferenceFragmentCompat {

	/**
	 * Holds the preference keys, which must equal the keys in the preference XML, since
	 * findPreference looks entries up by these strings.
	 */
	public static final Companion Companion = new Companion();
	private static final String KEY_THEME = "theme";
	private static String KEY_OPEN_PATH = "open_path";
	private static String KEY_RECORDING = "recordingpath";

	private HashMap findViewCache;
	private SharedPreferences prefs;
	private Preference recordingpath;
	private Preference openRecordingPath;
	protected FragmentCallback callback;

	public static final class Companion {

		private Companion() {
		}

		private final String getKEY_OPEN_PATH() {
			return KEY_OPEN_PATH;
		}

		public final String getKEY_RECORDING() {
			return KEY_RECORDING;
		}
	}


	@Override
	public void onAttach(Context context) {
		super.onAttach(context);

		// The cast is made only when the activity implements FragmentCallback; otherwise callback
		// stays null.
		if (getActivity() instanceof FragmentCallback) {
			callback = (FragmentCallback) getActivity();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		callback.setTitle(getString(R.string.title_settings));

	}


	@Override
	public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
		// prefs must be set before updatePath and the click handlers run, since they all read the
		// recording path from it.
		prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
		addPreferencesFromResource(R.xml.pref_general);

		recordingpath = findPreference(Companion.getKEY_RECORDING());
		recordingpath.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return openChooser(preference);
			}
		});

		openRecordingPath = findPreference(Companion.getKEY_OPEN_PATH());

		openRecordingPath.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
			@Override
			public boolean onPreferenceClick(Preference preference) {
				return openPref(preference);
			}
		});
		// Shows the stored path as the summary at creation, or an empty summary when none is
		// stored yet.
		updatePath();

	}


	private boolean openChooser(Preference preference) {
		Activity activity = getActivity();
		// The permission request completes asynchronously; the chooser opens only when it reports
		// granted, and a denial does nothing.
		new RxPermissions(activity).request(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
				.subscribe(new Consumer<Boolean>() {
					@Override
					public void accept(Boolean granted) {
						if (granted) {
							startChooser();
						}
					}
				});


		// Returns true at once, marking the click as handled before the permission result arrives.
		return true;
	}

	private boolean openPref(Preference preference) {
		Timber.d("openPref");
		// Reads the stored recording directory and asks for a viewer of it with the folder MIME
		// type.
		Uri uri = Uri.parse(prefs.getString(Companion.getKEY_RECORDING(), null));
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(uri, "resource/folder");

		// Checks that some activity can handle the intent before starting it, so a device without
		// a file explorer gets a toast instead.
		if (intent.resolveActivityInfo(getContext().getPackageManager(), 0) != null) {
			startActivity(intent);
		} else {
			Toast.makeText(getContext(), R.string.error_no_file_explorer, Toast.LENGTH_LONG).show();
		}
		return true;
	}


	private void startChooser() {


		StorageChooser.Theme themeConfig = new StorageChooser.Theme(getContext());
		// Colors come from an integer array resource, applied as the chooser's scheme.
		themeConfig.setScheme(getResources().getIntArray(R.array.chooser_theme));

		// Directory mode with custom paths allowed.
		StorageChooser chooser = new StorageChooser.Builder().withActivity(getActivity())
				.withFragmentManager(getActivity().getFragmentManager())
				.withMemoryBar(true)
				.withPredefinedPath(prefs.getString(Companion.getKEY_RECORDING(), null))        // initial directory to be shown
				.allowCustomPath(true)
				.setType(StorageChooser.DIRECTORY_CHOOSER)
				.setTheme(themeConfig)
				.build();

		chooser.setOnSelectListener(new StorageChooser.OnSelectListener() {
			@Override
			public void onSelect(String path) {
				// Saves the selection with apply, which writes in the background, and sets the
				// summary from the same path so the screen matches the stored value.
				prefs.edit().putString(Companion.getKEY_RECORDING(), path).apply();
				recordingpath.setSummary(path);
			}
		});
		chooser.show();
	}

	private void updatePath() {
		recordingpath.setSummary(prefs.getString(Companion.getKEY_RECORDING(), ""));
	}

	public void clearFindViewByIdCache() {
		if (findViewCache != null) {
			findViewCache.clear();
		}
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		clearFindViewByIdCache();
	}


}
