/*
 * Provides a compound view that edits a RepeatInfo: an enabled checkbox, a row of tappable
 * modifier bubbles and a clickable "until" date. Each user edit changes the shared repeatInfo
 * object, redraws through updateUI and pushes that same object through the change subject. setInfo
 * must run before any interaction, since every handler dereferences repeatInfo with !!. updateUI
 * rebuilds the modifier row from scratch on each call.
 */
package me.obtalor.radio.full.views

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.RelativeLayout
import android.widget.TextView

import rx.subjects.PublishSubject

import me.obtalor.minimalradio.genre.italo_disco.R
import me.obtalor.radio.full.FullApp
import me.obtalor.radio.full.dto.RepeatInfo
import me.obtalor.radio.full.rx.RxPicker
import me.obtalor.radio.full.rx.RxHelperKt

import org.joda.time.DateTime

class RepeatView : RelativeLayout, CompoundButton.OnCheckedChangeListener {

    /**
     * Stays null until setInfo is called.
     */
    var repeatInfo: RepeatInfo? = null
    /**
     * Emits the same RepeatInfo instance that this view edits, not a snapshot of it.
     */
    lateinit var change: PublishSubject<RepeatInfo>

    lateinit var enabled: CheckBox

    lateinit var until: TextView
    lateinit var untilContainer: ViewGroup

    lateinit var parent: ViewGroup
    lateinit var flow: ViewGroup
    /**
     * Obtained once from the system service, then used by updateUI to inflate one item per
     * modifier.
     */
    lateinit var inflater: LayoutInflater

    constructor(context: Context) : super(context) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initViews()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        initViews()
    }

    /**
     * Every constructor calls this; it inflates view_repeat into this layout and wires the
     * listeners. The change subject is created here, so subscriptions are only possible after
     * construction.
     */
    private fun initViews() {
        inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        parent = View.inflate(context, R.layout.view_repeat, this) as ViewGroup
        flow = parent.findViewById(R.id.flow)
        enabled = parent.findViewById(R.id.enabled)
        enabled.setOnCheckedChangeListener(this)
        untilContainer = parent.findViewById(R.id.untilContainer)
        untilContainer.setOnClickListener{ untilClicked() }
        until = parent.findViewById(R.id.untilText)
        change = PublishSubject.create<RepeatInfo>()
    }


    /**
     * Called for user toggles only, because updateUI detaches this listener while it sets the
     * checkbox.
     */
    public override fun onCheckedChanged(buttonView: CompoundButton?, isChecked: Boolean) {
        timber.log.Timber.d("onCheckedChanged ${isChecked}")
        repeatInfo!!.enabled = isChecked; change.onNext(repeatInfo!!); updateUI(); triggerChange()

    }


    /**
     * normalize runs on the passed object before it is stored and shown; setInfo itself emits
     * nothing on change.
     */
    fun setInfo(repeat: RepeatInfo) {
        timber.log.Timber.d("setInfo ${repeat.toJson()}")
        repeat.normalize(context)
        repeatInfo = repeat;
       updateUI()
    }

    /**
     * position matches the order in which updateUI added the items, so item i toggles
     * modifiers[i].
     */
    fun toggleIndex(position: Int) {
        val enabled = repeatInfo!!.modifiers!![position].isEnabled
        repeatInfo!!.modifiers!![position].isEnabled = !enabled
        updateUI()
        triggerChange()
    }

    fun triggerChange() {
        change.onNext(repeatInfo!!)
    }


    /**
     * The picker opens on the current maxRepeat, or on the value from DateTime.now() when none is set.
     */
    fun untilClicked() {
        (repeatInfo!!.maxRepeat ?: DateTime.now()).let {
            // Each date delivered by this chain becomes maxRepeat, and then the change is emitted
            // and the view redrawn.
            RxHelperKt.downFilter(
                    RxHelperKt.liftEither(RxPicker.Companion!!.pickDay(
                            context,
                            null,
                            it
                    ))
            ).subscribe{ date ->
                repeatInfo!!.maxRepeat = date
                triggerChange()
                updateUI()
            }
        }
    }

    fun updateUI() {
        val repeat = repeatInfo!!
        // Detached meanwhile: showing the info is no edit, so no change is sent for it.
        enabled.setOnCheckedChangeListener(null)
        enabled.setChecked(repeat.enabled);
        enabled.setOnCheckedChangeListener(this)
        timber.log.Timber.d("enabled ${repeat.enabled}")
        // Clearing first keeps repeated calls from stacking duplicate items.
        flow.removeAllViews()
        for ((index, modifier) in repeat.modifiers!!.withIndex()) {
            // attachToRoot is false so the item gets layout params from this view but is added to
            // flow by hand below.
            val layout = inflater.inflate(R.layout.view_repeater_item, this, false)
            // Each item's click listener captures its own position.
            val position = index
            layout.setOnClickListener{toggleIndex(position)}
            val text = layout.findViewById(R.id.repeater_text) as TextView
            text.text = modifier.short
            // Enabled modifiers show white text on the circle background; disabled ones show
            // primary_dark text and have their background cleared with 0.
            if (modifier.isEnabled) {
                text.setTextColor(context.resources.getColor(R.color.white))
                layout.setBackgroundResource(R.drawable.circle)
            } else {
                text.setTextColor(context.resources.getColor(R.color.primary_dark))
                layout.setBackgroundResource(0)
            }
            flow.addView(layout)

        }
        // The until text is only written when a date is set.
        if (repeat.maxRepeat!=null) {
            until.setText(
                    FullApp.DATE_FORMAT
                            .format(repeat.maxRepeat!!.toDate())
            )


        }

        if (repeat.enabled) {
            flow.visibility = View.VISIBLE
            untilContainer.visibility = View.VISIBLE
        } else {
            // INVISIBLE keeps the space of the modifier row, while GONE removes the until row from
            // the layout.
            flow.visibility = View.INVISIBLE
            untilContainer.visibility = View.GONE
        }
    }


}
