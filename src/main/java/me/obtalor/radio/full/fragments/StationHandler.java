/*
 * Handles the station list's add, edit, favorite and unfavorite requests. Add and edit both open
 * one dialog form through showForm, which builds a StationBean from the entered name and link and
 * passes it to a callback. The add callback stores the bean as a new own station with a fresh id;
 * the edit callback stores the bean built from the existing extract. Each save writes through
 * Cupboard to the station content provider and then notifies observers of the stations URI. The
 * dialog and its two text fields live in fields, so each showForm call replaces those from the
 * previous call, and favorite changes go straight to FavHelper.
 */
package me.obtalor.radio.full.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.design.widget.TextInputEditText;
import android.support.v7.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.afollestad.materialdialogs.internal.MDButton;

import nl.littlerobots.cupboard.tools.provider.UriHelper;
import nl.qbusict.cupboard.CupboardFactory;

import me.obtalor.radio.full.content.StationContentProvider;
import me.obtalor.radio.full.entitiy.OwnStationBean;
import me.obtalor.radio.full.entitiy.StationBean;
import me.obtalor.radio.full.extract.StationExtract;
import me.obtalor.radio.full.fragments.stations.StationListFragment;
import me.obtalor.radio.full.fragments.stations.StationListListener;
import me.obtalor.radio.full.util.FavHelper;

public final class StationHandler implements StationListListener {
    private final Context context;
    /**
     * The dialog from the latest showForm call; the text watcher reads this field, not a captured
     * local, to find the save button.
     */
    private MaterialDialog form;

    /**
     * Name and link inputs looked up from the dialog's custom view; both stay null until showForm
     * has run.
     */
    private TextInputEditText formName;

    private TextInputEditText formLink;

    public StationHandler(Context context){
        Intrinsics.checkParameterIsNotNull(context, "context");
        this.context=context;
    }

    // Own stations take their id from a counter kept in the preferences, starting at 1,000,000.
    private void formFinished(StationBean station, boolean own){
        // Maps each bean class to its content URI under the provider's authority, for the put
        // calls below.
        final UriHelper uriHelper= UriHelper.with(StationContentProvider.Companion.getAUTHORITY());
        if(own){
            final SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
            // On the first own station the key is absent, so id 1,000,000 is used and 1,000,001 is
            // written back for the next one.
            long ownId = defaultSharedPreferences.getLong(StationListFragment.Companion.getKEY_OWN_ID(), 1_000_000L);
            station.setId(ownId);
            CupboardFactory.cupboard().withContext(context).put(uriHelper.getUri(StationBean.class),station);
            // A second row of OwnStationBean with the same id records the station in the
            // own-station table.
            CupboardFactory.cupboard().withContext(context).put(uriHelper.getUri(OwnStationBean.class), new OwnStationBean(Long.valueOf(ownId)));

            // The counter is advanced only after both rows are put; commit writes it
            // synchronously.
            defaultSharedPreferences.edit().putLong(StationListFragment.Companion.getKEY_OWN_ID(),ownId+1).commit();

        }else{
            // Edits keep whatever id the bean already carries, so the counter is neither read nor
            // advanced.
            CupboardFactory.cupboard().withContext(context).put(uriHelper.getUri(StationBean.class),station);

        }
        // Both branches notify the stations URI, so any loader or observer registered on it
        // re-queries.
        context.getContentResolver().notifyChange(StationContentProvider.Companion.getSTATIONS(),null);

    }

    /**
     * Opens an empty form under the add label; on save the bean goes through the own-station path
     * of formFinished.
     */
    public void add(){

        showForm(me.obtalor.minimalradio.genre.italo_disco.R.string.label_add,null, new Function1<StationBean, Unit>(){
            @Override
            public Unit invoke(StationBean stationBean) {
                formFinished(stationBean, true);
                return Unit.INSTANCE;
            }
        }, null);

    }





    @Override
    public void edit(final StationExtract bean) {
        showForm(me.obtalor.minimalradio.genre.italo_disco.R.string.label_edit,bean, new Function1<StationBean, Unit>(){
            @Override
            public Unit invoke(StationBean stationBean) {
                formFinished(stationBean,false);
                return Unit.INSTANCE;
            }
        }, null);

    }

    @Override
    public void favorite(long id) {
        FavHelper.favorite(context, id);
    }

    @Override
    public void unfavorite(long id) {
        FavHelper.unFavorite(context, id);
    }

    /**
     * Shows the station form.
     *
     * @param title title of the form
     * @param stationExtract the values to set
     * @param callback callback called on finish
     * @param defaultLink default value for the link
     */
    protected final void  showForm(int title, final StationExtract stationExtract, final Function1<? super StationBean, Unit> callback,
                                   String defaultLink) {
        // The builder shows the dialog at once; the name and link fields are looked up afterwards
        // from its custom view.
        form = new MaterialDialog.Builder(context)
                .theme(Theme.LIGHT)
                .customView(me.obtalor.minimalradio.genre.italo_disco.R.layout.dialog_add, true)
                .title(title)
                .positiveText(me.obtalor.minimalradio.genre.italo_disco.R.string.action_save)

                .onPositive(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public final void onClick( MaterialDialog dialog, com.afollestad.materialdialogs.DialogAction which) {
                        Intrinsics.checkParameterIsNotNull(dialog, "dialog");
                        Intrinsics.checkParameterIsNotNull(which, "which");

                        StationBean result;
                        // Editing starts from a bean made from the extract and replaces only name
                        // and link; adding builds a fresh bean from the two texts. If a field is
                        // null, String.valueOf turns that null into the text "null".
                        if(stationExtract!=null) {
                            result = new StationBean(stationExtract);
                            result.setName(String.valueOf(formName  !=null?formName.getText():null));
                            result.setStreamLink(String.valueOf(formLink !=null?formLink.getText():null));
                        }else{
                            result = new StationBean(String.valueOf(formName  !=null?formName .getText():null),
                                    String.valueOf(formLink!=null?formLink.getText():null));

                        }
                        // Add and edit each pass a callback that calls formFinished, with own set
                        // to true or false.
                        callback.invoke( result);

                    }
                })
                .show();
        if(form!=null){
            MDButton btn = form.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE);
            if(btn!=null){
                // Save starts enabled only when editing, because the form is then prefilled; an
                // empty add form stays unsavable until the watcher enables the button.
                btn.setEnabled(stationExtract !=null);
            }

        }
        View formView = form!=null ?form.getCustomView():null;
        // Intrinsics.throwNpe raises a NullPointerException, so a dialog without a custom view
        // fails here, before any field is used.
        if(formView== null) Intrinsics.throwNpe();
        formName  =  (TextInputEditText) formView.findViewById(me.obtalor.radio.full.R.id.formName);

        formView = form!=null ?form.getCustomView():null;
        if(formView== null) Intrinsics.throwNpe();
        formLink = (TextInputEditText) formView.findViewById(me.obtalor.radio.full.R.id.formLink);

        // Prefill happens before the watcher is attached, so setting these texts does not run the
        // enable check.
        if(stationExtract!=null){
            if(formName  !=null) formName.setText(stationExtract.getName());
            if(formLink!=null) formLink.setText(stationExtract.getStreamLink());
        }
        // A default link overrides the extract's link when both are given.
        if(defaultLink!=null){
            if(formLink!=null) formLink.setText(defaultLink);

        }


        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                Intrinsics.checkParameterIsNotNull(charSequence, "charSequence");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Intrinsics.checkParameterIsNotNull(charSequence, "charSequence");
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Intrinsics.checkParameterIsNotNull(editable, "editable");
                // Save is enabled only when both fields hold at least one character; for example,
                // name "Jazz" with an empty link keeps it disabled, and a single space counts as
                // content.
                boolean enabled = (formName  !=null && formName.getText()!=null && String.valueOf(formName.getText()).length()!=0) &&
                        (formLink!=null && formLink.getText()!=null && String.valueOf(formLink.getText()).length()!=0);
                if(form!=null){
                    MDButton btn = form.getActionButton(com.afollestad.materialdialogs.DialogAction.POSITIVE);
                    if(btn!=null){
                        btn.setEnabled(enabled);
                    }
                }
            }
        };
        // One watcher serves both fields, so typing in either one re-checks the pair.
        if(formName==null) Intrinsics.throwNpe();
        formName.addTextChangedListener( watcher);

        if(formLink==null) Intrinsics.throwNpe();
        formLink.addTextChangedListener( watcher);

    }

    /**
     * Each of these getters returns null before the first showForm call.
     */
    public final MaterialDialog getForm() {
        return this.form;
    }

    public final TextInputEditText getFormName() {
        return this.formName;
    }

    public final TextInputEditText getFormLink() {
        return this.formLink;
    }
}
