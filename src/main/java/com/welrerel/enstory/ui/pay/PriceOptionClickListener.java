/*
 * Runs when one of three price options on the buy screen is tapped, and makes the screen match
 * that option. The chosen option is highlighted and the other two are reset. It reads that
 * option's price and id from the shared App.priceListBean list by position and stores them on
 * BuyActivity through its static setters, then shows the stored price. It also sets the coupon
 * button, App.vipPeriod and the validity text. Only option 2 enables the coupon button and can
 * take the test price when App.useTestPrice is set.
 */
package com.welrerel.enstory.ui.pay;

import android.view.View;
import android.widget.TextView;

import com.welrerel.enstory.App;
import com.welrerel.enstory.R;

/* Selects one of the three price options (0, 1 or 2) on the buy screen. */
public final class PriceOptionClickListener implements View.OnClickListener {

    /**
     * Position in App.priceListBean's data list that this listener reads; onClick handles only 0,
     * 1 and 2.
     */
    public final int priceIndex;
    /** The buy screen whose options, price and labels a click sets. */
    public final BuyActivity target;

    /**
     * Each tap rewrites all shared state from scratch, so the last option tapped wins no matter
     * what was chosen before.
     */
    @Override
    public final void onClick(View view) {
        // Each branch marks exactly one of the three layouts as selected and resets the other two,
        // so only one option is ever highlighted.
        if (this.priceIndex == 0) {
            target.findViewById(R.id.price_0_layout).setBackgroundResource(R.drawable.bg_price_option_selected);
            target.findViewById(R.id.price_1_layout).setBackgroundResource(R.drawable.bg_price_option_normal);
            target.findViewById(R.id.price_2_layout).setBackgroundResource(R.drawable.bg_price_option_normal);
            // Reads the shared price list by position, so App.priceListBean must be loaded with at
            // least one entry before this option is tapped.
            BuyActivity.setPrice(target, App.priceListBean.getData().get(0).getAfpPrice());
            // The id comes from the same list entry as the price, so the activity holds a matching
            // price and id pair.
            BuyActivity.setAfpId(target, App.priceListBean.getData().get(0).getAfpId());
            ((TextView) target.findViewById(R.id.price_txt)).setText(String.valueOf(BuyActivity.getPrice(target)));
            // For options 0 and 1 the coupon button is made unclickable and also given the
            // disabled background, so it both looks and acts off.
            target.findViewById(R.id.btn_get_coupon).setClickable(false);
            target.findViewById(R.id.btn_get_coupon).setBackgroundResource(R.drawable.bg_coupon_btn_disabled);
            // App.vipPeriod is a shared static, so the period label of the last option tapped
            // stays set after this screen closes.
            App.vipPeriod = "月度";
            ((TextView) target.findViewById(R.id.long_txt)).setText("有效期31天");
        } else if (this.priceIndex == 1) {
            target.findViewById(R.id.price_0_layout).setBackgroundResource(R.drawable.bg_price_option_normal);
            target.findViewById(R.id.price_1_layout).setBackgroundResource(R.drawable.bg_price_option_selected);
            target.findViewById(R.id.price_2_layout).setBackgroundResource(R.drawable.bg_price_option_normal);
            BuyActivity.setPrice(target, App.priceListBean.getData().get(1).getAfpPrice());
            BuyActivity.setAfpId(target, App.priceListBean.getData().get(1).getAfpId());
            ((TextView) target.findViewById(R.id.price_txt)).setText(String.valueOf(BuyActivity.getPrice(target)));
            target.findViewById(R.id.btn_get_coupon).setClickable(false);
            target.findViewById(R.id.btn_get_coupon).setBackgroundResource(R.drawable.bg_coupon_btn_disabled);
            App.vipPeriod = "季度";
            ((TextView) target.findViewById(R.id.long_txt)).setText("有效期90天");
        } else if (this.priceIndex == 2) {
            target.findViewById(R.id.price_0_layout).setBackgroundResource(R.drawable.bg_price_option_normal);
            target.findViewById(R.id.price_1_layout).setBackgroundResource(R.drawable.bg_price_option_normal);
            target.findViewById(R.id.price_2_layout).setBackgroundResource(R.drawable.bg_price_option_selected);
            BuyActivity.setPrice(target, App.priceListBean.getData().get(2).getAfpPrice());
            BuyActivity.setAfpId(target, App.priceListBean.getData().get(2).getAfpId());
            // The test override runs after the list price is stored and before the text is filled,
            // so 9.9 is what the screen shows, while afpId still comes from entry 2.
            if (App.useTestPrice) {
                BuyActivity.setPrice((BuyActivity) this.target, 9.9d);
            }
            ((TextView) target.findViewById(R.id.price_txt)).setText(String.valueOf(BuyActivity.getPrice(target)));
            // Only this option turns the coupon button back on; tapping 0 or 1 afterwards disables
            // it again.
            target.findViewById(R.id.btn_get_coupon).setBackgroundResource(R.drawable.bg_coupon_btn_enabled);
            target.findViewById(R.id.btn_get_coupon).setClickable(true);
            App.vipPeriod = "永久";
            ((TextView) target.findViewById(R.id.long_txt)).setText("有效期永久");
        } else {
            // `throw null` raises a NullPointerException, so a listener built with any other index
            // fails when clicked.
            throw null;
        }
    }

    public PriceOptionClickListener(int priceIndex, BuyActivity target) {
        this.priceIndex = priceIndex;
        this.target = target;
    }
}
