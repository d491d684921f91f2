/*
 * Shows the disguise options and marks the one stored in ConfigStore as an integer: 300 marks
 * "none", 100 marks the fc option, and any other value marks fingerprint. Choosing "none" stores
 * 300 at once. The other two options open their own activities for a result, and the marks are
 * re-read when those activities return with this fragment's request code. A tutorial card stays
 * hidden once acknowledged. Its "Got it" button fades the card out and slides the option list up
 * into the card's space.
 */
package com.zenlanor.privacysecurity.Fragment;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.zenlanor.privacysecurity.DisguiseFcActivity;
import com.zenlanor.privacysecurity.DisguiseFingerprintActivity;
import com.zenlanor.privacysecurity.o.GoogleAnalyticsProxy;
import com.zenlanor.privacysecurity.util.ConfigStore;
import com.dolphin.locx.R;

public final class ChameleonFragment extends BaseFragment implements View.OnClickListener {
    LinearLayout chameleonCard;
    private TextView gotItButton;
    private LinearLayout chameleonLayout;
    private LinearLayout fcLayout;
    private LinearLayout fingerprintLayout;
    private LinearLayout noneLayout;
    /**
     * Makes the dismiss animations run only on the first "Got it" tap, while later taps still log
     * the event and mark the card as shown.
     */
    private boolean gotItClicked = false;

    /**
     * Sent with both activity launches and matched in onActivityResult to decide whether to
     * refresh.
     */
    private int requestCode = 100;

    @Override
    public int getLayoutResId() {
        return R.layout.activity_disguise;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View v = super.onCreateView(inflater, container, savedInstanceState);

        setActionBarTitle(R.string.chameleon);

        chameleonCard = (LinearLayout) findView(R.id.card_chameleon);
        gotItButton = (TextView) findView(R.id.card_got_it);
        chameleonLayout = (LinearLayout) findView(R.id.ll_chameleon);
        fcLayout = (LinearLayout) findView(R.id.ll_fc);
        fingerprintLayout = (LinearLayout) findView(R.id.ll_fingerprint);
        noneLayout = (LinearLayout) findView(R.id.ll_none);

        // Hides the tutorial card at once if it was acknowledged before.
        if (ConfigStore.getInstance(getActivity()).hasShownDisguiseCard()) {
            chameleonCard.setVisibility(View.GONE);
        }

        refreshSelection();

        gotItButton.setOnClickListener(this);
        fcLayout.setOnClickListener(this);
        fingerprintLayout.setOnClickListener(this);
        noneLayout.setOnClickListener(this);
        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        GoogleAnalyticsProxy.trackEvent("Screen is started", "Chameleon", "None");
        GoogleAnalyticsProxy.trackScreen("Chameleon");
    }

    /**
     * Clears all three marks before showing one, so exactly one is visible. A value other than 300
     * or 100, such as 200, falls to the fingerprint mark.
     */
    private void refreshSelection() {
        findView(R.id.iv_none_choose)
                .setVisibility(View.GONE);
        findView(R.id.iv_fc_choose)
                .setVisibility(View.GONE);
        findView(R.id.iv_finger_choose)
                .setVisibility(View.GONE);


        int disguiseType = ConfigStore.getInstance(getHostContext()).getDisguiseType();
        if (disguiseType == 300) {
            findView(R.id.iv_none_choose)
                    .setVisibility(View.VISIBLE);
        } else if (disguiseType == 100) {
            findView(R.id.iv_fc_choose)
                    .setVisibility(View.VISIBLE);
        } else {
            findView(R.id.iv_finger_choose)
                    .setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {

            // The home case falls through to default, so every item goes to the superclass.
            case android.R.id.home:

            default:
                break;
        }
        return super.onOptionsItemSelected(menuItem);
    }

    @Override
    public boolean isActivityUnavailable() {
        return super.isActivityUnavailable();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_fc:
                // The new choice is saved by the launched activity. This fragment only re-reads it
                // in onActivityResult, whatever result code comes back.
                startActivityForResult(new Intent(getActivity(), DisguiseFcActivity.class), requestCode);
                getActivity().overridePendingTransition(R.animator.activityin, R.animator.activityout);
                break;
            case R.id.ll_fingerprint:
                startActivityForResult(new Intent(getActivity(), DisguiseFingerprintActivity.class), requestCode);
                getActivity().overridePendingTransition(R.animator.activityin, R.animator.activityout);
                break;
            case R.id.ll_none:
                GoogleAnalyticsProxy.trackEvent("Chameleon", "Time when Chameleon is appled", "None");
                // Stored directly because the "none" option has no activity of its own.
                // refreshSelection then moves the mark.
                ConfigStore.getInstance(getHostContext()).setDisguiseType(300);
                Toast.makeText(getHostContext(), getResources().getString(R.string.applicd), Toast.LENGTH_SHORT).show();
                refreshSelection();
                break;
            case R.id.card_got_it:
                GoogleAnalyticsProxy.trackEvent("Tutorials - card on Chameleon", "\"Got it\" button clicks", null);
                ConfigStore.getInstance(getActivity()).markDisguiseCardShown();
                if (!gotItClicked) {
                    gotItClicked = true;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                        if (getActivity() != null) {
                            Animation sharePanelOut = AnimationUtils.loadAnimation(getActivity(), R.anim.card_out);
                            // fillAfter keeps the card in the fade-out animation's end state after
                            // it finishes.
                            sharePanelOut.setFillAfter(true);
                            chameleonCard.startAnimation(sharePanelOut);
                        }

                        // The card's height at click time sets the distance. For a card 240 px
                        // high, the list moves to translationY -240.
                        float moveUpY = chameleonCard.getHeight();

                        // Slide the option list up into the space of the dismissed card
                        ObjectAnimator anim = ObjectAnimator
                                .ofFloat(chameleonLayout, "translationY", new float[]{-moveUpY});
                        anim.setDuration(300);
                        anim.setInterpolator(new DecelerateInterpolator());
                        anim.start();
                        // The listener is added right after start, but the 300 ms animation runs
                        // on later frames, so onAnimationEnd still fires.
                        anim.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                // INVISIBLE keeps the card's layout slot. The translated list
                                // covers that slot instead of the layout reflowing under it.
                                chameleonCard.setVisibility(View.INVISIBLE);
                            }
                        });
                    } else {
                        // Before Honeycomb the card is simply removed from layout, with no
                        // animation.
                        chameleonCard.setVisibility(View.GONE);
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only results from this fragment's own launches trigger a refresh.
        if (requestCode == this.requestCode) {
            refreshSelection();
        }
    }
}
