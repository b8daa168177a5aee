/*
 * Caches the views of a recording schedule row: a top group with an enable switch, title and time,
 * an arrow image, and an ExpandableLinearLayout with a RepeatView and save and delete text
 * actions. Every view is found once in the constructor and null-checked, so a layout missing any
 * id fails as soon as the holder is built. Binding code reads the views through the getters. The
 * expandable layout is initialized last, after all lookups succeed.
 */
package me.obtalor.radio.full.viewholders;

import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import com.github.aakira.expandablelayout.ExpandableLinearLayout;

import me.obtalor.radio.full.R;
import me.obtalor.radio.full.views.RepeatView;
import me.obtalor.ui.adapter.BaseViewHolder;

@SuppressWarnings("unused")
public final class RecordingScheduleViewHolder extends BaseViewHolder {
    private final ViewGroup top;
    /**
     * Assigned in the constructor but has no getter, so code outside this holder cannot reach it.
     */
    private final ViewGroup bottom;
    private final SwitchCompat enabled;
    /**
     * Filled from the view with id timeContainer; the getter keeps the field's spelling.
     */
    private final ViewGroup timerContainer;
    private final TextView title;
    private final TextView time;
    private final ExpandableLinearLayout el;
    private final ImageView arrow;
    private final RepeatView repeater;
    private final TextView save;
    private final TextView delete;


    public final ViewGroup getTop() {
        return this.top;
    }

    public final SwitchCompat getEnabled() {
        return this.enabled;
    }

    public final ViewGroup getTimerContainer() {
        return this.timerContainer;
    }

    public final TextView getTitle() {
        return this.title;
    }

    public final TextView getTime() {
        return this.time;
    }

    public final ExpandableLinearLayout getEl() {
        return this.el;
    }

    public final ImageView getArrow() {
        return this.arrow;
    }

    public final RepeatView getRepeater() {
        return this.repeater;
    }

    public final TextView getSave() {
        return this.save;
    }

    public final TextView getDelete() {
        return this.delete;
    }

    /**
     * The lookup order has no effect except that el must be assigned before initLayout runs at the
     * end.
     */
    public RecordingScheduleViewHolder(final View parent) {
        super(parent);

        View view = parent.findViewById(R.id.top);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.top)");
        this.top = (ViewGroup) view;
        view = parent.findViewById(R.id.bottom);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.bottom)");
        this.bottom = (ViewGroup) view;
        view = parent.findViewById(R.id.enabled);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.enabled)");
        this.enabled = (SwitchCompat) view;
        view = parent.findViewById(R.id.timeContainer);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.timeContainer)");
        this.timerContainer = (ViewGroup) view;
        // Title comes from the support preference library's R.id.title, not the app's R, unlike
        // the other ids here.
        view = parent.findViewById(android.support.v7.preference.R.id.title);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.title)");
        this.title = (TextView) view;
        view = parent.findViewById(R.id.time);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.time)");
        this.time = (TextView) view;
        view = parent.findViewById(R.id.el);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.el)");
        this.el = (ExpandableLinearLayout) view;
        view = parent.findViewById(R.id.arrow);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.arrow)");
        this.arrow = (ImageView) view;
        view = parent.findViewById(R.id.repeater);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.repeater)");
        this.repeater = (RepeatView) view;
        view = parent.findViewById(R.id.save);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.save)");
        this.save = (TextView) view;
        view = parent.findViewById(R.id.delete);
        Intrinsics.checkExpressionValueIsNotNull(view, "parent.findViewById(R.id.delete)");
        this.delete = (TextView) view;
        // Runs once per holder, after all child views are found, so the expandable layout is set
        // up before the adapter first binds or toggles it.
        this.el.initLayout();

    }
}
