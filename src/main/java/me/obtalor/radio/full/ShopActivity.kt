package me.obtalor.radio.full

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.b.a.a.a.c_2
import com.b.a.a.a.i_2
import com.google.android.gms.analytics.h_2

import me.obtalor.ads.results.RewardResult
import me.obtalor.radio.full.util.sendEvent
import me.obtalor.radio.full.util.sendScreen
import me.obtalor.ui.activity.BaseActivity

/**
 * Shop screen that lists a rewarded-video entry followed by one row per in-app product, and hosts
 * both the billing callbacks and the rewarded-ad callbacks.
 */
class ShopActivity : BaseActivity(), c_2.b_2, com.google.android.gms.ads.reward.c_2 {
    private lateinit var bp: c_2
    lateinit var tracker: h_2
    private lateinit var rewarder: RewardResult

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShopActivity::class.java))
        }

        /**
         * Opens exactly the same screen as start; the caller's reason is not passed along in the
         * intent.
         */
        fun startNotEnoughRecordings(context: Context) {
            context.startActivity(Intent(context, ShopActivity::class.java))
        }
    }

    /**
     * Looked up on every access rather than cached, so each use repeats findViewById.
     */
    val container: ViewGroup
        get() = findViewById<ViewGroup>(R.id.container)

    val remaining: TextView
        get() = findViewById<TextView>(R.id.remaining)

    /**
     * The reward row is always the first row, ahead of the products, because setupViews adds it
     * right after clearing the container.
     */
    private fun addRewardItem() {
        val item = layoutInflater.inflate(R.layout.item_shop, null, false)

        item.setOnClickListener { onRewardClicked() }

        val icon = item.findViewById<ImageView>(R.id.icon)
        val title = item.findViewById<TextView>(R.id.title)
        val subtitle = item.findViewById<TextView>(R.id.subtitle)
        icon.setImageResource(R.drawable.ic_video)
        title.text = getString(R.string.label_reward_title)
        subtitle.text = getString(R.string.label_reward_subtitle)
        container.addView(item)
    }

    private fun onProductClicked(sku: String?) {
        bp.a(this, sku)
    }

    private fun onRewardClicked() {
        rewarder.showAd()
    }

    /**
     * Hidden once recording is unlocked. Otherwise the remaining free count is shown, in the
     * warning colour when it is below 2 (0 or 1 left).
     */
    private fun updateRemaining() {
        if (IapManager.isRecordingUnlocked()) {
            remaining.visibility = View.GONE
        }else{
            remaining.visibility = View.VISIBLE
            val remainRecordings = IapManager.getRemainRecordings()
            remaining.text = getString(R.string.msg_free_recordings_remaining, remainRecordings)
            if (remainRecordings < 2) {
                remaining.setTextColor(resources.getColor(R.color.warn))
            } else {
                remaining.setTextColor(resources.getColor(R.color.primary_text))

            }
        }
    }

    /**
     * The billing object gets the result first, and the result is passed to super only when
     * billing does not consume it.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent) {
        if (!bp.a(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBillingError(i: Int, throwable: Throwable?) {
        j.a.a_2.b("onBillingError %d", i)
    }

    /**
     * The list is built only after billing is ready, because the product rows come from
     * fetchInfo(bp).
     */
    override fun onBillingInitialized() {
        j.a.a_2.b("onBillingInitialized")
        setupViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        // The billing object is created before the reward ad and the tracker. Until
        // onBillingInitialized runs, the container stays empty.
        bp = c_2(this, "YOUR_PLAY_LICENSE_KEY", this)
        rewarder =  AdWrapper.getReward(this)
        rewarder.load(this)

        tracker = FullApp.getTracker(this)
        tracker.sendScreen("shop")
    }

    override fun onDestroy() {
        super.onDestroy()
        // The billing object is released after super.onDestroy, so it remains usable for the whole
        // lifetime of the activity.
        bp.c()
    }

    /**
     * details is force-unwrapped here, so a null value throws before the purchase is recorded.
     */
    override fun onProductPurchased(productId: String, details: i_2?) {
        j.a.a_2.b("productId %s details %s", productId, details!!.toString())
        IapManager.onItemBought(productId, bp)
        // The whole list is rebuilt so the bought product switches to the bought label and stops
        // responding to clicks.
        setupViews()

        tracker.sendEvent("shop", "buy", null,productId)


    }

    override fun onPurchaseHistoryRestored() {
        j.a.a_2.b("onPurchaseHistoryRestored items: " + bp.e())
    }

    /**
     * Each reward adds free recordings and refreshes only the counter, not the product list.
     */
    override fun onRewarded(reward: com.google.android.gms.ads.reward.a_2?) {
        j.a.a_2.b("onRewarded")
        IapManager.increaseFreeVideo()
        updateRemaining()
    }

    override fun onRewardedVideoAdClosed() {
        j.a.a_2.b("onRewardedVideoAdClosed")

    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        j.a.a_2.b("onRewardedVideoAdFailedToLoad")
    }

    override fun onRewardedVideoAdLeftApplication() {
        j.a.a_2.b("onRewardedVideoAdLeftApplication")
    }

    override fun onRewardedVideoAdLoaded() {
        j.a.a_2.b("onRewardedVideoAdLoaded")
    }

    override fun onRewardedVideoAdOpened() {
        j.a.a_2.b("onRewardedVideoAdOpened")

    }

    override fun onRewardedVideoStarted() {
        j.a.a_2.b("onRewardedVideoStarted")
    }


    /**
     * Running this again is harmless, because the container is emptied first and cannot collect
     * duplicate rows.
     */
    fun setupViews() {
        updateRemaining()

        container.removeAllViews()

        addRewardItem()


        for (info in IapManager.fetchInfo(bp)) {
            val item = layoutInflater.inflate(R.layout.item_shop, null, false)
            val price = item.findViewById<TextView>(R.id.price)

            // Products that are not available are treated as already bought. They get no click
            // listener, so they cannot be purchased again.
            if(info.available){
                item.setOnClickListener { onProductClicked(info.item.sku) }
                price.text = info.price
            } else{
                price.text = getString(R.string.label_bought)
                item.isClickable = false
            }
            val icon = item.findViewById<ImageView>(R.id.icon)
            val title = item.findViewById<TextView>(R.id.title)
            val subtitle = item.findViewById<TextView>(R.id.subtitle)
            icon.setImageResource(info.item.icon)
            title.text = info.title
            subtitle.text = info.subtitle
            container.addView(item)
        }
    }

}
