/*
 * Shows the checkout screen, where the user picks a subscription bundle and, when one is supplied,
 * sees a single paper issue they can pay for. onCreate runs setupToolbar, which does the real
 * setup: it reads the locally stored user, asks PaymentViewModel for bundles, binds the views,
 * decodes the optional "bundle", "promo" and "paper" JSON extras and finally calls
 * observeViewModel. The bundle observer then fills the ViewPager with a BundlePagerAdapter and
 * preselects a tab. initializeViews runs afterwards and only installs the toolbar as the action
 * bar with an up arrow that acts as back.
 */
package tz.co.smartcodes.mpaper.activities.payments.activities

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.Toolbar
import androidx.cardview.widget.CardView
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.google.android.material.tabs.TabLayout

import tz.co.smartcodes.mpaper.R
import tz.co.smartcodes.mpaper.activities.account.models.UserModel
import tz.co.smartcodes.mpaper.activities.common.dialogs.ToastHelper
import tz.co.smartcodes.mpaper.activities.common.localstorage.LocalStorageHelper
import tz.co.smartcodes.mpaper.activities.common.utils.Helper
import tz.co.smartcodes.mpaper.activities.common.utils.gson
import tz.co.smartcodes.mpaper.activities.payments.fragments.BundlePagerAdapter
import tz.co.smartcodes.mpaper.activities.payments.models.BundlesModal
import tz.co.smartcodes.mpaper.activities.payments.models.PromoCodeModal
import tz.co.smartcodes.mpaper.activities.payments.viewmodels.PaymentViewModel
import tz.co.smartcodes.mpaper.activities.publications.helper.PublicationHelper
import tz.co.smartcodes.mpaper.activities.publications.models.PaperModal

class Checkout : AppCompatActivity() {
    /**
     * Created on first access, which is the findBundles call when a user is stored, or otherwise
     * the observer setup, so the fetch and its observers share one ViewModelProvider-scoped
     * instance.
     */
    private val viewModel by lazy {
        ViewModelProvider(this)[PaymentViewModel::class.java]
    }

    /**
     * Assigned just before observeViewModel, because the bundle observer hides it as soon as any
     * non-null list arrives.
     */
    lateinit var progressBar: LinearLayout
    private var userModal: UserModel? = null
    private lateinit var noSubscription: TextView
    private lateinit var selectSubscription: TextView
    /**
     * Decoded from the "bundle" extra; when set, its id decides which tab is preselected instead
     * of the preferable flag.
     */
    private var bundleModal: BundlesModal? = null
    private var paperModal: PaperModal? = null
    private var promoCodeModal: PromoCodeModal? = null
    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager
    private lateinit var viewPaper: CardView
    private lateinit var horizontalLine: LinearLayout
    private lateinit var newspaper: TextView
    private lateinit var price: TextView
    private lateinit var date: TextView
    private lateinit var cover: ImageView
    private lateinit var payNow: AppCompatButton

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_checkout)
        setupToolbar()
        initializeViews()
    }

    private fun initializeViews() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        setSupportActionBar(toolbar)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        toolbar.setNavigationOnClickListener { onBackPressed() }
    }

    private fun setupToolbar() {
        findViewById<TextView>(R.id.toolbar_title).text = getString(R.string.payments)
        val actionBar = supportActionBar
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
        // With no stored user no bundles are requested, so the loader stays visible and the
        // empty-state text is never shown.
        userModal = LocalStorageHelper.getLocalUser(this)

        if (userModal != null) {
            // A missing country falls back to "TZ".
            viewModel.findBundles(userModal?.token, userModal?.country ?: "TZ")
        }

        viewPager = findViewById(R.id.viewPager)
        tabLayout = findViewById(R.id.tabLayout)
        tabLayout.setupWithViewPager(viewPager)
        tabLayout.tabMode = TabLayout.MODE_SCROLLABLE
        selectSubscription = findViewById(R.id.select_subscriptionId)
        noSubscription = findViewById(R.id.no_subscriptionId)
        viewPaper = findViewById(R.id.view_paper)
        horizontalLine = findViewById(R.id.horizontal_line)
        newspaper = findViewById(R.id.newspaper)
        price = findViewById(R.id.price)
        date = findViewById(R.id.date)
        cover = findViewById(R.id.cover)
        payNow = findViewById(R.id.pay_now)

        // Any non-null "profile" extra hides the paper card and its divider, leaving only the
        // bundle picker.
        if (intent.getStringExtra("profile") != null) {
            horizontalLine.visibility = View.GONE
            viewPaper.visibility = View.GONE
        }

        val bundle = intent.getStringExtra("bundle")
        if (bundle != null) {
            bundleModal = gson.fromJson(bundle, BundlesModal::class.java)
        }

        val promo = intent.getStringExtra("promo")
        if (promo != null) {
            promoCodeModal = gson.fromJson(promo, PromoCodeModal::class.java)
        }

        val paper = intent.getStringExtra("paper")
        if (paper != null) {
            paperModal = gson.fromJson(paper, PaperModal::class.java)

            Glide.with(cover).load(paperModal?.coverLink)
                .apply(RequestOptions().fitCenter().override(120, 150).placeholder(R.drawable.placeholder))
                .into(cover)

            // The issue price is converted to Int, dropping any fraction, before formatting; the
            // two parts of the returned pair are joined with one space.
            val price: Pair<String, String> = PublicationHelper.convertDisplayPaperPrice(this, paperModal!!.issue.price.toInt(), paperModal!!.issue.currency)
            price.let {
                this.price.text = "${it.first} ${it.second}"
            }
            // The pay button gets a listener only in this branch, so without a "paper" extra
            // tapping it does nothing; the paper is re-serialised to JSON for MobilePayment.
            payNow.setOnClickListener {
                val intent = Intent(this, MobilePayment::class.java)
                intent.putExtra("paper", gson.toJson(paperModal))
                startActivity(intent)
            }

            newspaper.text = paperModal?.issue?.title
            // A missing publication timestamp leaves a single space in the date field.
            paperModal?.publicationTimestamp?.let {
                date.text = Helper.customDateFormat(it)
            } ?: run {
                date.text = " "
            }
        }

        progressBar = findViewById(R.id.subscription_loader)
        observeViewModel()
    }

    private fun observeViewModel() {
        try {
            // A null list changes nothing, so the loader keeps showing; an empty list swaps to the
            // no-subscription text.
            viewModel.getBundles().observe(this) { bundles ->
                if (bundles != null) {
                    if (bundles.isNotEmpty()) {
                        noSubscription.visibility = View.GONE
                        selectSubscription.visibility = View.VISIBLE
                        progressBar.visibility = View.GONE
                        runOnUiThread {
                            // Preselect the bundle passed in, otherwise the preferred one
                            val selectedBundle = bundles.find {
                                if (bundleModal != null) {
                                    it.id == bundleModal?.id
                                } else {
                                    it.preferable == 1
                                }
                            }
                            val position = bundles.indexOf(selectedBundle)
                            // The adapter must be set before selecting, since setupWithViewPager
                            // builds the tabs from the adapter's pages and getTabAt relies on
                            // them.
                            viewPager.adapter = BundlePagerAdapter(supportFragmentManager, bundles, promoCodeModal)
                            tabLayout.getTabAt(position)?.select()
                        }
                    } else {
                        noSubscription.visibility = View.VISIBLE
                        selectSubscription.visibility = View.GONE
                        progressBar.visibility = View.GONE
                    }
                }
            }

            // Null or empty error messages are ignored; any other message is shown as a long
            // toast.
            viewModel.getViewModelLoadError().observe(this) {
                if (!it.isNullOrEmpty()) {
                    showToast(it)
                }
            }
        } catch (e: Exception) {
            showToast(getString(R.string.something_wrong))
        }
    }

    /**
     * Posts to the UI thread and uses the application context, so callers need not be on the main
     * thread.
     */
    private fun showToast(message: String) {
        runOnUiThread { ToastHelper.showToast(applicationContext, message, Toast.LENGTH_LONG) }
    }
}
