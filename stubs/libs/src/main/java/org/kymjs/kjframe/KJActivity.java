// Stand-in for KJFrame's KJActivity: onCreate runs setRootView, binds @BindView fields, then initData and
// initWidget; changeFragment adds a fragment once and afterwards hides and shows it.
package org.kymjs.kjframe;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import org.kymjs.kjframe.ui.KJFragment;
import org.kymjs.kjframe.ui.ViewBinder;

public abstract class KJActivity extends Activity {

    private final View.OnClickListener clickToWidget = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            widgetClick(v);
        }
    };

    public Activity aty;

    private KJFragment currentFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        aty = this;
        setRootView();
        ViewBinder.bind(this, KJActivity.class, getWindow().getDecorView(), clickToWidget);
        initData();
        initWidget();
    }

    public abstract void setRootView();

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    public void showActivity(Activity aty, Class<?> cls) {
        aty.startActivity(new Intent(aty, cls));
    }

    public void showActivity(Activity aty, Intent it) {
        aty.startActivity(it);
    }

    public void skipActivity(Activity aty, Intent it) {
        aty.startActivity(it);
        aty.finish();
    }

    /** Shows target in the container resView: added the first time, hidden and shown again afterwards. */
    public void changeFragment(int resView, KJFragment targetFragment) {
        if (targetFragment == currentFragment) {
            return;
        }
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        if (currentFragment != null) {
            transaction.hide(currentFragment);
        }
        boolean shownAgain = targetFragment.isAdded();
        if (shownAgain) {
            transaction.show(targetFragment);
        } else {
            transaction.add(resView, targetFragment, targetFragment.getClass().getName());
        }
        transaction.commitAllowingStateLoss();
        getFragmentManager().executePendingTransactions();
        currentFragment = targetFragment;
        if (shownAgain) {
            targetFragment.onChange();
        }
    }
}
