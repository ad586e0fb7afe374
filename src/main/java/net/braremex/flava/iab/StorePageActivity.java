/*
 * Hosts the store screen: it inflates the store layout, attaches a StoreFragment unless one
 * already exists, and forwards activity results to that fragment. Leaving the screen, by the back
 * key or the navigation bar's center icon, goes through one closing routine that waits for the
 * fragment to allow user interaction. The ACTIVITY_ANIMATION extra, default true, decides whether
 * closing plays the custom exit transition; StoreHelper's purchase dialog sends false.
 */
package net.braremex.flava.iab;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;

import net.braremex.flava.R;
import net.braremex.flava.app.activity.FlavaActivity;
import net.braremex.flava.interfaces.OnClickNevigationBar;
import net.braremex.flava.util.ViewUnbindHelper;
import net.braremex.flava.view.NavigationBarView;

public class StorePageActivity extends FlavaActivity {
    private StoreFragment storeFragment;
    private Activity activity = this;
    private NavigationBarView navigationBar;
    /**
     * Defaults to true and is overwritten from the intent in onCreate, so a caller that sets no
     * extra still gets the exit animation.
     */
    private boolean animateTransition = true;

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ViewUnbindHelper.unbindReferences(getWindow().getDecorView());
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Does not call super, so the back key never finishes the activity directly and is ignored
        // while the fragment blocks interaction.
        connectTapjoy();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.act_store);

        animateTransition = getIntent().getBooleanExtra(StoreHelper.ACTIVITY_ANIMATION, true);

        navigationBar = (NavigationBarView) findViewById(R.id.nevi);
        navigationBar.setOnClickNevigationBar(new OnClickNevigationBar() {
            @Override
            public void onCLickRightButton() {

            }

            @Override
            public void onClickCenterIcon() {
                connectTapjoy();
            }

            @Override
            public void onClickCenterText() {

            }

            @Override
            public void onClickSubRightButton() {

            }
        });

        // Looks the fragment up first, so one already in the layout or restored by the fragment
        // manager is reused and a new one is added only when none exists.
        storeFragment = (StoreFragment) activity.getFragmentManager().findFragmentById(R.id.storeFragment);
        if (storeFragment == null) {
            storeFragment = StoreFragment.newInstance(0);
            FragmentTransaction transaction = activity.getFragmentManager().beginTransaction();
            transaction.replace(R.id.storeFragment, storeFragment, InappType.InApp.FRAGMENT_TAG_SETTING.getField());
            transaction.show(storeFragment);
            transaction.commit();
        }
    }

    // 사용자 입력이 허용된 경우에만 화면을 닫음
    private void connectTapjoy() {
        if (storeFragment != null) {
            if (storeFragment.getUserInteraction()) {
                finish();
                if (animateTransition) {
                    // overridePendingTransition follows finish so that the transition applies to
                    // this exit.
                    overridePendingTransition(R.anim.anim_extend_fade_in_for_detail, R.anim.slide_out_to_right);
                }
            }
        } else {
            // With no fragment there is nothing to wait on, so the screen closes at once.
            finish();
            if (animateTransition) {
                overridePendingTransition(R.anim.anim_extend_fade_in_for_detail, R.anim.slide_out_to_right);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Every result is also passed to the fragment; with no fragment only the superclass
        // handles it.
        if (storeFragment != null) {
            storeFragment.onActivityResult(requestCode, resultCode, data);
        }
    }
}
