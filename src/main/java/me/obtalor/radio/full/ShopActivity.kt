/*
 * Shows a shop screen with one rewarded-video row followed by one row per in-app product, letting
 * the user buy products or watch an ad to earn free recordings. onCreate creates the billing
 * processor and the reward wrapper, but the list is only built once billing reports itself
 * initialized, because product info is read through it. A purchase result comes back through
 * onActivityResult into the billing processor, which calls onProductPurchased; IapManager records
 * the item and the list is rebuilt. A finished rewarded video reaches onRewarded, which raises the
 * free count and refreshes only the remaining label.
 */
package me.obtalor.radio.full

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.TransactionDetails
import com.google.android.gms.analytics.Tracker

import me.obtalor.ads.results.RewardResult
import me.obtalor.minimalradio.genre.italo_disco.R
import me.obtalor.radio.full.util.sendEvent
import me.obtalor.radio.full.util.sendScreen
import me.obtalor.ui.activity.BaseActivity

class ShopActivity : BaseActivity(), BillingProcessor.IBillingHandler, com.google.android.gms.ads.reward.RewardedVideoAdListener {
    /**
     * Created in onCreate and released in onDestroy; setupViews reads product info through it, so
     * views must not be built before onBillingInitialized.
     */
    private lateinit var bp: BillingProcessor
    lateinit var tracker: Tracker
    private lateinit var rewarder: RewardResult

    companion object {
        fun start(context: Context) {
            context.startActivity(Intent(context, ShopActivity::class.java))
        }

        fun startNotEnoughRecordings(context: Context) {
            context.startActivity(Intent(context, ShopActivity::class.java))
        }
    }

    /**
     * Looked up on every access rather than cached, so it only works after setContentView in
     * onCreate.
     */
    val container: ViewGroup
        get() = findViewById<ViewGroup>(R.id.container)

    val remaining: TextView
        get() = findViewById<TextView>(R.id.remaining)

    /**
     * Always the first row, because setupViews clears the container and calls this before adding
     * products.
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
        bp.purchase(this, sku)
    }

    private fun onRewardClicked() {
        rewarder.showAd()
    }

    /**
     * Hides the label once recording is unlocked; otherwise shows the free count, in the warning
     * colour below 2, so 0 or 1 warns while 2 uses the normal text colour.
     */
    private fun updateRemaining() {
        if (IapManager.isRecordingUnlocked()) {
            remaining.visibility = View.GONE
        }else{
            remaining.visibility = View.VISIBLE
            val remainRecordings = IapManager.remainRecordings
            remaining.text = getString(R.string.msg_free_recordings_remaining, remainRecordings)
            if (remainRecordings < 2) {
                remaining.setTextColor(resources.getColor(R.color.warn))
            } else {
                remaining.setTextColor(resources.getColor(R.color.primary_text))

            }
        }
    }

    /**
     * Lets the billing library claim the result first; only results it does not handle reach the
     * default handling.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (!bp.handleActivityResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBillingError(errorCode: Int, throwable: Throwable?) {
        timber.log.Timber.d("onBillingError %d", errorCode)
    }

    /**
     * The list is built here rather than in onCreate since fetchInfo needs an initialized
     * processor.
     */
    override fun onBillingInitialized() {
        timber.log.Timber.d("onBillingInitialized")
        setupViews()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop)
        bp = BillingProcessor(this, "YOUR_PLAY_LICENSE_KEY", this)
        rewarder =  AdWrapper.INSTANCE.getReward(this)
        rewarder.load(this)

        tracker = FullApp.getTracker(this)
        tracker.sendScreen("shop")
    }

    override fun onDestroy() {
        super.onDestroy()
        bp.release()
    }

    /**
     * Records the purchase before rebuilding, so the bought product's row turns into the
     * non-clickable bought state; the analytics event carries the product id.
     */
    override fun onProductPurchased(productId: String, details: TransactionDetails?) {
        timber.log.Timber.d("productId %s details %s", productId, details!!.toString())
        IapManager.onItemBought(productId, bp)
        setupViews()

        tracker.sendEvent("shop", "buy", null,productId)


    }

    override fun onPurchaseHistoryRestored() {
        timber.log.Timber.d("onPurchaseHistoryRestored items: " + bp.listOwnedProducts())
    }

    /**
     * Only the label changes on a reward, so the list is not rebuilt.
     */
    override fun onRewarded(reward: com.google.android.gms.ads.reward.RewardItem?) {
        timber.log.Timber.d("onRewarded")
        IapManager.increaseFreeVideo()
        updateRemaining()
    }

    override fun onRewardedVideoAdClosed() {
        timber.log.Timber.d("onRewardedVideoAdClosed")

    }

    override fun onRewardedVideoAdFailedToLoad(errorCode: Int) {
        timber.log.Timber.d("onRewardedVideoAdFailedToLoad")
    }

    override fun onRewardedVideoAdLeftApplication() {
        timber.log.Timber.d("onRewardedVideoAdLeftApplication")
    }

    override fun onRewardedVideoAdLoaded() {
        timber.log.Timber.d("onRewardedVideoAdLoaded")
    }

    override fun onRewardedVideoAdOpened() {
        timber.log.Timber.d("onRewardedVideoAdOpened")

    }

    override fun onRewardedVideoStarted() {
        timber.log.Timber.d("onRewardedVideoStarted")
    }


    /**
     * Clearing first keeps repeated calls, on init and after each purchase, from duplicating rows.
     */
    fun setupViews() {
        container.removeAllViews()

        addRewardItem()


        for (info in IapManager.fetchInfo(bp)) {
            val item = layoutInflater.inflate(R.layout.item_shop, null, false)
            val price = item.findViewById<TextView>(R.id.price)

            // Available products get a click-to-buy handler and their price; owned ones show the
            // bought label and ignore taps.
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
        // Done after the rows so the label reflects the state IapManager holds after any purchase.
        updateRemaining()
    }

}
