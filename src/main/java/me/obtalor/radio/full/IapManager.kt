/*
 * Keeps in-app purchase entitlements and a recording quota in the default SharedPreferences. init
 * must run before anything else: it loads prefs, seeds a quota of 10 on first run and builds the
 * fixed list of four products. Flags change in two ways: directly through onItemBought, or through
 * fetchInfo, which passes the billing library's owned-product list to updateStates. The query
 * members (isAddFree, canRecord, isFullUser and the rest) only read those flags. Every write uses
 * commit(), so it is stored before the call returns.
 */
package me.obtalor.radio.full

import android.annotation.SuppressLint
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager
import android.support.annotation.DrawableRes
import com.anjlab.android.iab.v3.BillingProcessor
import com.anjlab.android.iab.v3.SkuDetails
import timber.log.Timber
import me.obtalor.minimalradio.genre.italo_disco.R

@SuppressLint("ApplySharedPref")
object IapManager {
    private lateinit var prefs: SharedPreferences
    private lateinit var items: List<IAPItem>


    /**
     * One row for a purchase list, built by fetchInfo from the store's details for an item.
     */
    data class FullInfo(
        val item: IAPItem,
        val title: String,
        val subtitle: String,
        val price: String,
        val available: Boolean
    )

    /**
     * consumable items are consumed after purchase and stay available in fetchInfo even when they
     * appear among owned products.
     */
    data class IAPItem(
        val sku: String,
        @DrawableRes val icon: Int,
        val alt: Array<String> = arrayOf(),
        val consumable: Boolean = false
    )

    fun init(context: Context) {
        prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // Seeding only when the key is absent means later init calls never reset the counter; a
        // user who has spent down to 0 stays at 0.
        if (!prefs.contains("remaining_recordings")) {
            prefs.edit().putInt("remaining_recordings", 10).commit()
        }
        items = listOf(
            IAPItem(
                "add_recordings",
                R.drawable.ic_add_recordings,
                consumable = true
            ),
            IAPItem("adfree", R.drawable.ic_removeads, arrayOf("premium")),
            IAPItem("unlock_recordings", R.drawable.ic_record_active),
            IAPItem("full", R.drawable.ic_crown)
        )
    }

    fun  isRecordingUnlocked(): Boolean {
        return isUnlockRecordings() || isFullUser
    }

    /**
     * Unlocked or full users can always record; otherwise the quota decides, e.g. quota 1 gives
     * true, and after one decreaseRecordings it is 0 and gives false.
     */
    val canRecord: Boolean
        get() = isRecordingUnlocked() || remainRecordings > 0

    fun isUnlockRecordings( ) = prefs.getBoolean("unlock_recordings", false)

    val isFullUser: Boolean
        get() = prefs.getBoolean("full", false)
    
    /**
     * Any of three flags grants ad-free: is_premium (set when "premium" is owned), adfree, or
     * full.
     */
    fun isAddFree(): Boolean {
        if (prefs.getBoolean("is_premium", false)) return true
        return prefs.getBoolean("adfree", false) || isFullUser
    }


    /**
     * Non-consumable purchases just set their flag. add_recordings adds to the quota and is then
     * consumed so it can be bought again. Unknown ids change nothing.
     */
    fun onItemBought(id: String, purchaseProcessor: BillingProcessor) {
        when (id) {
            "adfree" -> {
                prefs.edit().putBoolean(id, true).commit()
            }
            "full" -> {
                prefs.edit().putBoolean(id, true).commit()
            }
            "add_recordings" -> {
                // Adds 20 to the current count, e.g. 3 becomes 23.
                prefs.edit().putInt("remaining_recordings", remainRecordings + 20).commit()
                purchaseProcessor.consumePurchase(id)
            }
            "unlock_recordings" -> {
                prefs.edit().putBoolean("unlock_recordings", true).commit()
            }

            else -> {

            }
        }
    }


    // Cuts the title at the first '(' and trims the rest.
    private fun sanitizeName(title: String): String {
        // Example: "Remove ads (Radio)" becomes "Remove ads".
        return title.substring(0, title.indexOf('(')).trim()
    }

    val remainRecordings: Int
        get() = prefs.getInt("remaining_recordings", 0)

    fun decreaseRecordings() {
        // Users with unlimited recording keep their counter untouched.
        if (!isRecordingUnlocked()) {
            val left = remainRecordings - 1
            prefs.edit().putInt("remaining_recordings", left).commit()
            Timber.d("decreaseRecordings left: $left")
        }

    }

    fun fetchInfo(purchaseProcessor: BillingProcessor): List<FullInfo> {
        // Asks for details of all four SKUs in one request.
        val skuDetails = purchaseProcessor.getPurchaseListingDetails(ArrayList(items.map { it.sku }))
        val list = purchaseProcessor.listOwnedProducts()

        // If either query returns null, no flags are updated and the caller gets an empty list.
        if (skuDetails != null && list != null) {
            // Flags are refreshed from the owned list before the rows are built, so the rest of
            // the app sees the same ownership the rows show.
            updateStates(list)

            // Rows keep the order of items, and items the store returned no details for are
            // dropped.
            return this.items
                .map { i -> Pair(i, skuDetails.find { it.productId == i.sku }) }
                .filter { it.second != null }
                .map {
                    val skuInfo: SkuDetails = it.second!!
                    val title = sanitizeName(skuInfo.title)
                    val description = skuInfo.description
                    val price = skuInfo.priceText
                    // Example: an owned "full" gives available = false, while add_recordings is
                    // always true.
                    val available = it.first.consumable || !list.contains(
                        it.first.sku
                    )
                    FullInfo(
                        it.first,
                        title,
                        description,
                        price,
                        available
                    )
                }
        }
        return ArrayList()
    }

    /**
     * Overwrites all four flags from the owned list, so a flag set earlier by onItemBought is
     * cleared if the SKU is not listed. The recording quota is not touched.
     */
    private fun updateStates(list: List<String>) {
        prefs.edit()
            .putBoolean("adfree", list.contains("adfree"))
            .putBoolean("is_premium", list.contains("premium"))
            .putBoolean("unlock_recordings", list.contains("unlock_recordings"))
            .putBoolean("full", list.contains("full"))
            .commit()
        // Only hides ads; nothing here shows them again when the flags turn false.
        if (isAddFree()) AdWrapper.INSTANCE.hideAds()
    }

    fun increaseFreeVideo() {
        // Example: quota 0 becomes 2; skipped for users who already have unlimited recording.
        if (!isRecordingUnlocked()) {
            val left = remainRecordings + 2
            prefs.edit().putInt("remaining_recordings", left).commit()
            Timber.d("increaseFreeVideo left: $left")
        }

    }


}
