/*
 * Shows one button that starts an in-app purchase and becomes a "you are premium" label once a
 * purchase is reported. onClick hands the product id and a PurchaseCallback to billingHelper from
 * the base class. onPremiumPurchased rewrites the button's text and removes its click listener.
 */
package ch.b3nz.lucidity.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import butterknife.ButterKnife;
import butterknife.InjectView;

import ch.b3nz.lucidity.R;

import unnamed.BaseFragment;

public class PremiumFragment extends BaseFragment implements View.OnClickListener {

    @InjectView(R.id.getPremiumBtn)
    Button getPremiumBtn;

    public static PremiumFragment newInstance() {
        return new PremiumFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_premium, container, false);
        ButterKnife.inject(this, view);
        return view;
    }

    @Override
    public void d(Bundle savedInstanceState) {
        super.d(savedInstanceState);
        d(true);
        getPremiumBtn.setOnClickListener(this);
    }

    @Override
    public void onPremiumPurchased() {
        getPremiumBtn.setText(a(R.string.premium_you_are_premium));
        // With the listener removed, later taps on the button do nothing, so the purchase flow is
        // not started again from this screen.
        getPremiumBtn.setOnClickListener(null);
    }

    @Override
    public void onClick(View view) {
        // The flow starts only for the purchase button's id; any other view is ignored.
        if (view.getId() == R.id.getPremiumBtn) {
            billingHelper.launchPurchaseFlow("inapp", "example.lucidity_premium", null, new PurchaseCallback());
        }
    }

    @Override
    protected String getTitle() {
        return "Get Premium";
    }
}
