package com.welrerel.enstory.ui.pay;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.welrerel.enstory.App;
import com.welrerel.enstory.R;
import com.welrerel.enstory.bean.PriceEntity;

/* Selects one of the three price options (0, 1 or 2) on the buy screen. */
public final class PriceOptionClickListener implements View.OnClickListener {

    /**
     * Which option this listener selects; onClick handles only 0, 1 and 2 and throws for any other
     * value.
     */
    public final int priceIndex;
    /**
     * Always cast to BuyActivity in onClick, so it must be a BuyActivity or every click fails with
     * a ClassCastException.
     */
    public final Object target;

    @Override
    public final void onClick(View view) {
        // Each branch sets all three option backgrounds, so exactly one option looks selected
        // after any click.
        int i = this.priceIndex;
        if (i == 0) {
            ((LinearLayout) ((BuyActivity) this.target).findCachedView(R.id.price_0_layout)).setBackgroundResource(2131165494);
            ((LinearLayout) ((BuyActivity) this.target).findCachedView(R.id.price_1_layout)).setBackgroundResource(2131165492);
            ((LinearLayout) ((BuyActivity) this.target).findCachedView(R.id.price_2_layout)).setBackgroundResource(2131165492);
            BuyActivity buyActivity = (BuyActivity) this.target;
            PriceEntity priceEntity = App.sPriceEntity;
            // Reads the shared price list by position, so App.sPriceEntity must be loaded with at
            // least one entry before this option is tapped.
            Object obj = priceEntity.getData().get(0);
            BuyActivity.setPrice(buyActivity, ((PriceEntity.DataBean) obj).getAfpPrice());
            BuyActivity buyActivity2 = (BuyActivity) this.target;
            PriceEntity priceEntity2 = App.sPriceEntity;
            Object obj2 = priceEntity2.getData().get(0);
            // The id is read from the same entry as the price, so the amount shown and the id
            // stored always match.
            String afpId = ((PriceEntity.DataBean) obj2).getAfpId();
            BuyActivity.setAfpId(buyActivity2, afpId);
            TextView textView = (TextView) ((BuyActivity) this.target).findCachedView(R.id.price_txt);
            // The label is filled from the activity's stored price, not from the entry, so it
            // shows whatever setPrice kept.
            textView.setText(String.valueOf(BuyActivity.getPrice((BuyActivity) this.target)));
            Button button = (Button) ((BuyActivity) this.target).findCachedView(R.id.btn_get_coupon);
            // The coupon button is disabled and re-skinned for options 0 and 1; only option 2
            // enables it again.
            button.setClickable(false);
            ((Button) ((BuyActivity) this.target).findCachedView(R.id.btn_get_coupon)).setBackgroundResource(2131165372);
            // App.vipPeriod is global state, so the last option tapped decides the period for any
            // later step that reads it.
            App.vipPeriod = "月度";
            TextView textView2 = (TextView) ((BuyActivity) this.target).findCachedView(R.id.long_txt);
            textView2.setText("有效期31天");
        } else if (i == 1) {
            ((LinearLayout) ((BuyActivity) this.target).findCachedView(R.id.price_0_layout)).setBackgroundResource(2131165492);
            ((LinearLayout) ((BuyActivity) this.target).findCachedView(R.id.price_1_layout)).setBackgroundResource(2131165494);
            ((LinearLayout) ((BuyActivity) this.target).findCachedView(R.id.price_2_layout)).setBackgroundResource(2131165492);
            BuyActivity buyActivity3 = (BuyActivity) this.target;
            PriceEntity priceEntity3 = App.sPriceEntity;
            // Index 1 requires the price list to hold at least two entries.
            Object obj3 = priceEntity3.getData().get(1);
            BuyActivity.setPrice(buyActivity3, ((PriceEntity.DataBean) obj3).getAfpPrice());
            BuyActivity buyActivity4 = (BuyActivity) this.target;
            PriceEntity priceEntity4 = App.sPriceEntity;
            Object obj4 = priceEntity4.getData().get(1);
            String afpId2 = ((PriceEntity.DataBean) obj4).getAfpId();
            BuyActivity.setAfpId(buyActivity4, afpId2);
            TextView textView3 = (TextView) ((BuyActivity) this.target).findCachedView(R.id.price_txt);
            textView3.setText(String.valueOf(BuyActivity.getPrice((BuyActivity) this.target)));
            Button button2 = (Button) ((BuyActivity) this.target).findCachedView(R.id.btn_get_coupon);
            button2.setClickable(false);
            ((Button) ((BuyActivity) this.target).findCachedView(R.id.btn_get_coupon)).setBackgroundResource(2131165372);
            // The period text here must agree with the "有效期90天" label set just below.
            App.vipPeriod = "季度";
            TextView textView4 = (TextView) ((BuyActivity) this.target).findCachedView(R.id.long_txt);
            textView4.setText("有效期90天");
        } else if (i == 2) {
            ((LinearLayout) ((BuyActivity) this.target).findCachedView(R.id.price_0_layout)).setBackgroundResource(2131165492);
            ((LinearLayout) ((BuyActivity) this.target).findCachedView(R.id.price_1_layout)).setBackgroundResource(2131165492);
            ((LinearLayout) ((BuyActivity) this.target).findCachedView(R.id.price_2_layout)).setBackgroundResource(2131165494);
            BuyActivity buyActivity5 = (BuyActivity) this.target;
            PriceEntity priceEntity5 = App.sPriceEntity;
            // Index 2 requires the price list to hold at least three entries.
            Object obj5 = priceEntity5.getData().get(2);
            BuyActivity.setPrice(buyActivity5, ((PriceEntity.DataBean) obj5).getAfpPrice());
            BuyActivity buyActivity6 = (BuyActivity) this.target;
            PriceEntity priceEntity6 = App.sPriceEntity;
            Object obj6 = priceEntity6.getData().get(2);
            String afpId3 = ((PriceEntity.DataBean) obj6).getAfpId();
            BuyActivity.setAfpId(buyActivity6, afpId3);
            // The test price replaces only the amount; the id from entry 2 is kept, so the id and
            // the shown price can differ.
            if (App.useTestPrice) {
                BuyActivity.setPrice((BuyActivity) this.target, 9.9d);
            }
            // The label is set after the test override, so it shows 9.9 when that flag is on.
            TextView textView5 = (TextView) ((BuyActivity) this.target).findCachedView(R.id.price_txt);
            textView5.setText(String.valueOf(BuyActivity.getPrice((BuyActivity) this.target)));
            ((Button) ((BuyActivity) this.target).findCachedView(R.id.btn_get_coupon)).setBackgroundResource(2131165297);
            Button button3 = (Button) ((BuyActivity) this.target).findCachedView(R.id.btn_get_coupon);
            // Option 2 is the only one that lets the coupon button be clicked.
            button3.setClickable(true);
            App.vipPeriod = "永久";
            TextView textView6 = (TextView) ((BuyActivity) this.target).findCachedView(R.id.long_txt);
            textView6.setText("有效期永久");
        } else {
            // Throwing null raises a NullPointerException, so an index outside 0 to 2 crashes on
            // click instead of being ignored.
            throw null;
        }
    }

    public PriceOptionClickListener(int i, Object obj) {
        this.priceIndex = i;
        this.target = obj;
    }
}
