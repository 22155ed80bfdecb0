/*
 * The subclass fills config, subscriptionStore and the two containers before setupViews runs.
 * setupViews adds a row per configured feature and a button per visible subscription product, then
 * creates a BillingProcessor with the config's licence key. Tapping a product subscribes through
 * that processor; a completed purchase makes SubscriptionStore re-read the owned subscriptions and
 * closes the screen. Restore does the same re-read without buying, and onDestroy releases the
 * processor.
 */
package com.alravik.bonnie.subscription;

import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cincinnati.IndyPacers.R;
import com.alravik.bonnie.config.ConfigManager;
import com.alravik.bonnie.models.config.IapItem;
import com.anjlab.android.iab.v3.BillingProcessor;
import com.anjlab.android.iab.v3.TransactionDetails;

import java.util.List;

/**
 * Lists the subscription products from the config with their features, and buys or restores them
 * through the store. Only the store's owned subscriptions, read back by SubscriptionStore, unlock
 * content.
 */
public class SubscriptionOptionsActivity extends AppCompatActivity {

    ConfigManager config;

    SubscriptionStore subscriptionStore;

    LinearLayout featuresContainer;

    LinearLayout productsContainer;

    private BillingProcessor billing;

    void setupViews() {
        setTitle(R.string.subscription_options_title);
        LayoutInflater inflater = getLayoutInflater();

        // A null list adds no rows; each row is inflated with the container for its layout params
        // but attached only by addView.
        List<String> features = config.getSubscriptionFeatures();
        if (features != null) {
            for (String feature : features) {
                TextView featureView = (TextView) inflater.inflate(R.layout.item_subscription_feature, featuresContainer, false);
                featureView.setText(feature);
                featuresContainer.addView(featureView);
            }
        }

        List<IapItem> products = config.getIapItems();
        if (products != null) {
            for (final IapItem product : products) {
                // Hidden items and items with no subscription type get no button.
                if (product.hide || product.subscriptionType == null) {
                    continue;
                }
                Button productButton = (Button) inflater.inflate(R.layout.item_subscription_product, productsContainer, false);
                productButton.setText(describe(product));
                productButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // product is final so each listener keeps its own loop item.
                        buy(product.productId);
                    }
                });
                productsContainer.addView(productButton);
            }
        }

        billing = new BillingProcessor(this, config.getGooglePlayIapLicenseKey(), new BillingCallback() {
            // Empty: nothing is read from the store until a product is tapped.
            @Override
            public void onBillingInitialized() {
            }

            @Override
            public void onProductPurchased(String productId, TransactionDetails details) {
                // The purchase counts once the store lists it as owned.
                subscriptionStore.restorePurchases(config.getGooglePlayIapLicenseKey());
                // Finishes at once; the re-read runs in the app-wide SubscriptionStore, so its
                // result lands after this screen is gone.
                finish();
            }

            @Override
            public void onBillingError(int errorCode, Throwable error) {
                Toast.makeText(SubscriptionOptionsActivity.this, R.string.subscription_purchase_failed, Toast.LENGTH_LONG).show();
            }
        });
    }

    private String describe(IapItem product) {
        IapItem.SubscriptionType type = product.subscriptionType;
        // For example, with the months format and a length of 6 the text is that string filled
        // with 6, and a promo item wraps that text in the promo string.
        int format = type.isFullAccess() ? R.string.subscription_product_full_access : R.string.subscription_product_months;
        String text = getString(format, type.getLengthMonths());
        return product.promo ? getString(R.string.subscription_product_promo, text) : text;
    }

    void buy(String productId) {
        billing.subscribe(this, productId);
    }

    void restorePurchases() {
        subscriptionStore.restorePurchases(config.getGooglePlayIapLicenseKey());
        // The toast shows immediately, while the restore finishes later or not at all when billing
        // is unavailable or a restore is already running.
        Toast.makeText(this, R.string.subscription_restoring, Toast.LENGTH_SHORT).show();
    }

    @Override
    protected void onDestroy() {
        // Still null if setupViews never ran.
        if (billing != null) {
            billing.release();
        }
        super.onDestroy();
    }
}
